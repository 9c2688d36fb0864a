package com.pellevan.hypocam.edit;

import android.graphics.RectF;

/**
 * The edits of one photo. The defaults are the panels' neutral values, so a new Params changes
 * nothing.
 */
public class Params {
    public float exposure = 0.0f;
    public float contrast = 1.0f;
    public float fade = 0.0f;
    public float tone = 0.0f;
    public float vignette = 0.0f;
    public float highlights = 0.0f;
    public float shadows = 0.0f;

    /** Colour filter index, as MyGPUImageGrayscaleFilter.setColor takes it. */
    public int color = 0;

    /** Position in the filter strip; 0 is no filter. */
    public int filterIndex = 0;
    public float filterIntensity = 1.0f;

    /** Index into EditNoiseView.mNoiseId; 0 is no grain. */
    public int noiseIndex = 0;
    public float noiseIntensity = 0.0f;

    /** Crop ratio chosen in the crop panel. */
    public int cropIndex = 0;
    /** Crop in fractions of the image, null when uncropped. */
    public RectF cropRect = null;

    /** Quarter turns in degrees: 0, 90, 180 or 270. */
    public int straightenBaseRotation = 0;
    /** Fine angle in degrees. */
    public float straightenRotation = 0.0f;
}
