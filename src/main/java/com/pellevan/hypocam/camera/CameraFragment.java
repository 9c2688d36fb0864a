/*
 * Opens the camera in onResume and releases it in onPause. The preview starts once both the camera
 * and the preview surface exist, whichever comes last. A shot takes a new album file name,
 * captures with takePicture, and hands the JPEG bytes to SavePictureTask, which writes them in the
 * background and posts the path on MyBus. The mTakingPicture flag allows only one capture at a
 * time.
 */
package com.pellevan.hypocam.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyBus;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.album.AlbumHelper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start page: a live preview of the back camera. Shoot saves the picture as a new photo of
 * the album and posts its path on MyBus. The camera is held only while the page is resumed.
 */
public class CameraFragment extends MyFragment implements SurfaceHolder.Callback {
    /**
     * Package-visible so the static SavePictureTask can log with it.
     */
    static final String TAG = "CameraFragment";

    @BindView(R.id.preview) SurfaceView mPreview;
    private Camera mCamera;
    /**
     * Set only while the preview surface exists, so startPreview can tell whether there is one.
     */
    private SurfaceHolder mHolder;
    private boolean mTakingPicture = false;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        mPreview.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Camera.open without an id opens the first back-facing camera.
            mCamera = Camera.open();
            // Turns the preview 90 degrees for a portrait screen.
            mCamera.setDisplayOrientation(90);
            startPreview();
        } catch (RuntimeException e) {
            // open throws when the camera is in use or absent; mCamera is then null and shoot does
            // nothing.
            Log.e(TAG, "camera not available", e);
            mCamera = null;
        }
    }

    @Override
    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            // Releasing lets other apps open the camera while this page isn't resumed.
            mCamera.release();
            mCamera = null;
        }
        // Clearing the flag lets the page shoot again after the next resume, even if a capture was
        // still pending.
        mTakingPicture = false;
        super.onPause();
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; whichever runs second finds both ready and
        // starts the preview.
        if (mCamera == null || mHolder == null) return;
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        // The preview is stopped while its surface is going away.
        if (mCamera != null) mCamera.stopPreview();
    }

    @OnClick(R.id.shoot) void onClickShoot() {
        if (mCamera == null || mTakingPicture) return;
        mTakingPicture = true;
        // The name is chosen before the capture and carried into the callback.
        final String filename = AlbumHelper.newPhotoFilename(getContext());
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                new SavePictureTask(filename).execute(data);
                // Cleared once the bytes are handed off rather than when the file is written, so
                // the next shot can start while the save runs.
                mTakingPicture = false;
                // Taking a picture stops the preview.
                if (mCamera != null) mCamera.startPreview();
            }
        });
    }

    @OnClick(R.id.library) void onClickAlbum() {
        ((MainActivity) getActivity()).showAlbumPage();
    }

    @OnClick(R.id.menu) void onClickMenu() {
        ((MainActivity) getActivity()).openOrCloseMenu();
    }

    /**
     * Writes the JPEG off the main thread, then posts its path on MyBus; nothing when it failed,
     * since the bus takes no null.
     */
    static class SavePictureTask extends AsyncTask<byte[], Void, String> {
        private final String mFilename;

        SavePictureTask(String filename) {
            mFilename = filename;
        }

        @Override
        protected String doInBackground(byte[]... data) {
            // try-with-resources closes the file on success and on failure, and returning the path
            // marks success.
            try (FileOutputStream out = new FileOutputStream(mFilename)) {
                out.write(data[0]);
                return mFilename;
            } catch (IOException e) {
                Log.e(TAG, "saving failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String filename) {
            if (filename != null) MyBus.getInstance().post(filename);
        }
    }
}
