/*
 * Exports album images on a background thread. For each input path it loads the saved edit params
 * and decodes any filter and grain bitmaps, then has MainActivity.invokeEffect write the result to
 * a free path in the configured output folder. Progress goes through publishProgress to
 * onProgressUpdate on the main thread. There an empty path marks the start, and any other path is
 * a finished output that is recorded and passed to Util.addFile. At the end the listener gets the
 * constructor's service string and all output paths in order.
 */
package com.pellevan.hypocam.album;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pellevan.hypocam.FilenameHelper;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.Util;
import com.pellevan.hypocam.edit.EditFilterView;
import com.pellevan.hypocam.edit.EditNoiseView;
import com.pellevan.hypocam.edit.Params;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavingTask extends AsyncTask<Object, Object, Integer> {
    public SavingTask(Context context, String share_service, OnProcessListener listener) {
        mSharingService = share_service;
        mContext = context;
        mOnProcessListener = listener;
        mOutputFilenames = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Returns folder plus the input's base name and extension if that is free, otherwise the first
     * free of base_1 up to base_9999: with a.jpg and a_1.jpg present it returns a_2.jpg. folder is
     * joined with no separator, so it must end in one. If every candidate exists, the last one
     * tried is returned.
     */
    private String getFilename(String input_filename, String folder) {
        FilenameHelper helper = new FilenameHelper(input_filename);
        String filename = helper.filename() + "." + helper.extension();

        if(new File(folder + filename).exists()) {
            for (int i = 0; i < 9999; ++i) {
                filename = helper.filename() + "_" + (i + 1) + "." + helper.extension();
                if (new File(folder + filename).exists() == false) break;
            }
        }

        return folder + filename;
    }

    @Override
    protected Integer doInBackground(Object... _params) {
        // The single execute argument is the list of input paths. Publishing an empty path first
        // makes onProgressUpdate report the total count.
        List<String> filenames = (List<String>)_params[0];

        publishProgress("", filenames.size());

        int counter = 0;
        for(String filename: filenames) {
            Params params = new Params();
            AlbumHelper.loadEffect(filename, params);

            // Scales the stored fade for invokeEffect: 10 becomes 0.7 and 5 becomes 0.35.
            params.fade = (params.fade / 10.0f) * 0.7f;
            int quality = SettingsHelper.getOutputQuality(mContext);
            String output_filename = getFilename(filename, SettingsHelper.getOutputFolder(mContext));

            // A failed decode, including OutOfMemoryError, leaves the bitmap null, and the image
            // is still processed with null passed in its place.
            Bitmap filter_bitmap = null;
            if (params.filterIndex != 0) {
                int id = EditFilterView.getFilterId(mContext, params.filterIndex);
                try {
                    filter_bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
                } catch (Exception | OutOfMemoryError e) { }
            }

            Bitmap grain_bitmap = null;
            if (params.noiseIndex != EditNoiseView.EDIT_NOISE_NONE) {
                int id = EditNoiseView.mNoiseId[params.noiseIndex];
                try {
                    grain_bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
                } catch (Exception | OutOfMemoryError e) { }
            }

            // A null cropRect sends all four crop edges as 0.
            MainActivity.invokeEffect(filename, output_filename, quality,
                    (params.cropRect == null) ? 0.0f : params.cropRect.left, (params.cropRect == null) ? 0.0f : params.cropRect.top, (params.cropRect == null) ? 0.0f : params.cropRect.right, (params.cropRect == null) ? 0.0f : params.cropRect.bottom,
                    params.straightenBaseRotation, params.straightenRotation, params.color, 0.0f, params.contrast, params.exposure,
                    params.filterIndex, params.filterIntensity, filter_bitmap, params.vignette, params.fade, params.highlights, params.shadows, params.tone,
                    params.noiseIntensity, grain_bitmap);

            // Both bitmaps are decoded for each file and used only by this call, so they are
            // recycled before the next file is decoded.
            if(filter_bitmap != null)
                filter_bitmap.recycle();

            if(grain_bitmap != null)
                grain_bitmap.recycle();

            // Integer percent: with 3 files the steps are 33, 66 and 100.
            publishProgress(output_filename, ++counter*100/filenames.size());
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(mOnProcessListener != null)
            mOnProcessListener.onProcessFinished(mSharingService, mOutputFilenames);
    }

    /**
     * This runs on the main thread, as onPostExecute does, so mOutputFilenames is only touched
     * there. values[1] is the file count on the start message and a percentage afterwards.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        int counter = (int)values[1];

        if (((String) values[0]).isEmpty()) {
            if (mOnProcessListener != null)
                mOnProcessListener.onProcessStarted(counter);
        }else {
            mOutputFilenames.add((String) values[0]);

            ContentResolver contentResolver = mContext.getContentResolver();
            try {
                // An Exception from Util.addFile is ignored, so the path stays recorded and the
                // listener still gets the update.
                Util.addFile(contentResolver, null, 0L, null, (String) values[0]);
            } catch (Exception exc) {
            }
            if (mOnProcessListener != null)
                mOnProcessListener.onProcessUpdated(counter);
        }
    }

    public interface OnProcessListener {
        void onProcessStarted(int count);
        void onProcessUpdated(int progress);
        void onProcessFinished(String service, ArrayList<String> files);
    }
    /**
     * Not read by the task; it is handed back unchanged to onProcessFinished.
     */
    private String mSharingService;
    private ArrayList<String> mOutputFilenames;
    private Context mContext;
    private OnProcessListener mOnProcessListener;
}
