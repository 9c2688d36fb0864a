// Stand-in for the camera device: Robolectric's camera gives an empty picture, this one gives the
// bytes of the JPEG that the system property hypocam.camera_picture names, else a plain grey frame
// of the picture size.
package com.pellevan.hypocam.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowStandInCamera extends ShadowCamera {
    public static final String PICTURE_PROPERTY = "hypocam.camera_picture";

    @RealObject private Camera mCamera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, mCamera);
        // The device stops the preview for the picture; the app starts it again.
        stopPreview();
        if (jpeg != null) jpeg.onPictureTaken(picture(), mCamera);
    }

    private byte[] picture() {
        try {
            String path = System.getProperty(PICTURE_PROPERTY);
            if (path != null) return Files.readAllBytes(Paths.get(path));
            Camera.Size size = mCamera.getParameters().getPictureSize();
            BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = frame.getGraphics();
            graphics.setColor(Color.GRAY);
            graphics.fillRect(0, 0, size.width, size.height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
