// Puts the stand-ins of stubs/ in place for a run under Robolectric: the news server (and the app
// pointed at it), the media store provider, and a device with OpenGL ES 2, which GPUImageView asks for.
// It also lays out the device's storage as a device has it, the public folders inside external
// storage (Robolectric puts them beside it, in a new folder for each test, which the FileProvider's
// cached roots must follow), and sets the device's clock to the real time: MainActivity is
// instrumented for the native-library shadow, so it reads Robolectric's clock, which starts in 1970.
// The native-library and camera shadows come with robolectric.properties.
package com.pellevan.hypocam.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class StandIns {
    public static void install() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        NewsServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }
}
