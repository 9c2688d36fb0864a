package io.face.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the kits once for the app; later calls keep the first set.
 */
public class face {
    private static face sInstance;

    private final List<Kit> mKits;

    private face(List<Kit> kits) {
        mKits = kits;
    }

    public static synchronized face with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new face(Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return sInstance;
    }
}
