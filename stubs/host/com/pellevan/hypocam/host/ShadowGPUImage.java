// Stand-in for the device's GPU, which Robolectric doesn't have: GPUImage renders a bitmap through
// its filters on a GL thread that never draws here, so that render would wait for ever. This shadow
// gives the image as it is instead; the edit page's thumbnail then shows the crop and rotation only.
package com.pellevan.hypocam.host;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
