package com.pellevan.hypocam.news;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the news server's files under MainActivity.newsBaseUrl(): lists and articles made of
 * CRLF-ended key=value lines, and their pictures.
 */
public class NewsClient {
    /**
     * Downloads the file's lines as key and value pairs into lines, on the main thread, and shows
     * them in view. A failed download leaves the list empty.
     */
    public static void fetch(String file, final List<String[]> lines, final RecyclerView view) {
        AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(MainActivity.newsBaseUrl() + file), new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                final List<String[]> fetched = new ArrayList<>();
                if (e != null || result == null) {
                    Log.e("NewsClient", "download failed", e);
                } else {
                    for (String line : result.split("\r\n")) {
                        String[] values = line.split("=", 2);
                        if (values.length == 2) fetched.add(values);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        lines.clear();
                        lines.addAll(fetched);
                        view.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Shows the server's picture in imageView, with the progress view showing while it loads. The
     * view is cleared first, so a recycled row never shows another row's picture, and a picture
     * that fails to load shows the error placeholder.
     */
    public static void displayImage(String file, ImageView imageView, final View progressView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).showImageOnFail(R.drawable.error).build();
        ImageLoader.getInstance().displayImage(MainActivity.newsBaseUrl() + file, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
