// Puts the stand-ins of stubs/ in place for a run under Robolectric: the news server (and the app
// pointed at it), the media store provider, and a device with OpenGL ES 2, which GPUImageView asks for.
// It also sets the device's clock to the real time: MainActivity is instrumented for the native-library
// shadow, so it reads Robolectric's clock, which starts in 1970. The native-library and camera shadows
// come with robolectric.properties.
package com.pellevan.hypocam.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public class StandIns {
    public static void install() throws IOException {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        NewsServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }
}
