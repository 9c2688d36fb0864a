/*
 * Hosts the app's single fragment container and side drawer, loads the native image library, and
 * runs start-up work. onCreate shows the camera page on a fresh start, wires the drawer entries,
 * sets up the image loader, and registers on the event bus. It also counts the launch for the rate
 * prompt, may show a one-time promo dialog, and runs checkUpdate 100 ms later. checkUpdate fetches
 * a key=value text file at most once every two days and offers each new entry name through an
 * alert or an AdFragment, remembering answered names in settings. Page methods swap the fragment
 * in R.id.container, and back and key events go to that fragment first, so it must be a
 * MyFragment.
 */
package com.pellevan.hypocam;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.otto.Subscribe;
import com.pellevan.hypocam.album.AlbumFragment;
import com.pellevan.hypocam.camera.CameraFragment;
import com.pellevan.hypocam.edit.EditFragment;
import com.pellevan.hypocam.news.NewsFragment;
import com.pellevan.hypocam.settings.CreditsFragment;
import com.pellevan.hypocam.settings.SettingsFragment;
import com.pellevan.hypocam.store.StoreFragment;

import io.fabric.sdk.android.Fabric;

import java.nio.ByteBuffer;

public class MainActivity extends AppCompatActivity {

    static final String TAG = "MainActivity";

    /**
     * Worked out once per activity instance, when the activity is constructed.
     */
    final private String NEWS_BASE_URL = newsBaseUrl();

    /**
     * Where the update check, the news page and the store read their files: the system property
     * hypocam.news_url when set, else the app's server.
     */
    public static String newsBaseUrl() {
        // The system property wins when set; otherwise the built-in server address is used.
        return System.getProperty("hypocam.news_url", "http://www.app-ads.example/ads/");
    }

//------------------ javajnicall -----------------------

    static {
        // Runs when the class loads, so the library is in place before any native method below can
        // be called; if it can't be loaded, class initialisation fails.
        System.loadLibrary("hypocam-library");
    }

    public static native int invokeEffect(
            String input, String output, int quality, float crop_left,
            float crop_top, float crop_right, float crop_bottom, int base_rotation,
            float rotation, int color, float saturation, float contrast, float exposure,
            int filter_index, float filter_intensity, Bitmap filter_bitmap,
            float vignette, float fade, float highlights, float shadows, float tone, float grain_intensity,
            Bitmap grain_bitmap);

    public static native int invokeInit();

    public static native int invokeExit();

    public static native int invokeSetBitmap(Bitmap img);

    public static native Bitmap invokeGetOrgBitmap();

    public static native Bitmap invokeGetGreyedBitmap();

    public static native Bitmap invokeLoad(String file, int max_width, int max_height);
//-------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.showRate(this);
        Fabric.with(this, new Crashlytics());
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);

        // On recreation the fragment manager restores the fragment that was showing, so adding the
        // camera page again would put a second fragment in the container.
        if (savedInstanceState == null) {
            showCameraPage();
        }

        // Needs the layout set above, because it looks up the drawer entries by id.
        initMenu();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The fragment transactions committed above run only after onCreate returns, so the loader
        // is set up before their views can ask it for images.
        ImageLoader.getInstance().init(config);
        // Paired with the unregister in onDestroy; while registered, onAsyncTaskResult receives
        // String events.
        MyBus.getInstance().register(this);
        AppRater.app_launched(this);


        SettingsHelper.setFilterState("hypocam_ny", this, true);

        // Both buttons set "promo", and the dialog can't be cancelled, so it is shown until the
        // user answers once.
        if( Config.hasPromo && SettingsHelper.getBooleanValue( MainActivity.this, "promo" ) == false ) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("SPECIAL OFFER\nAll filters for a smaller price!\n\nAre you interested?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Answers.getInstance().logCustom(new CustomEvent("Store").putCustomAttribute("Item", "Special Offer"));
                            SettingsHelper.setBooleanValue(MainActivity.this, "promo", true);
                            showStorePage();
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SettingsHelper.setBooleanValue(MainActivity.this, "promo", true);
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        // The delay lets onCreate finish first; the Handler posts to the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Assumes the container always holds a MyFragment; a false answer falls back to default
        // back handling, which pops the back stack or finishes the activity.
        MyFragment fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment.onBackPressed() == false) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        MyFragment fragment = (MyFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // true means the fragment consumed the key, so normal dispatch is skipped.
        if (fragment.onDispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    void checkUpdate() {
        // A missing value reads as 0 here, so the first run always checks.
        long last_check = SettingsHelper.getLongValue(this, "last_check");
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which still fits in an int.
        if (System.currentTimeMillis() >= last_check + (2 * 24 * 60 * 60 * 1000)) {
            // Stored before the request, so a failed download also waits two more days.
            SettingsHelper.setLongValue(this, "last_check", System.currentTimeMillis());
            final String url = NEWS_BASE_URL + "hypocam_update_android.txt";

            // The callback runs on the HTTP client's thread, which is why every UI step below goes
            // through runOnUiThread.
            AsyncHttpClient.getDefaultInstance().executeByteBufferList(new AsyncHttpGet(url), new AsyncHttpClient.DownloadCallback() {
                @Override
                public void onCompleted(Exception e, AsyncHttpResponse source, ByteBufferList _result) {
                    if (_result == null) return;
                    ByteBuffer b = _result.getAll();
                    if (b == null) return;
                    byte[] t = new byte[b.remaining()]; b.get(t);

                    String result = "";
                    try {
                        result = new String(t, "UTF-8");
                    } catch (Exception ignored) {
                    }
                    // The error is checked only after decoding; with an error nothing is shown and
                    // the stored check time stays.
                    if (e != null) {
                        e.printStackTrace();
                        return;
                    }

                    // Lines must end in CRLF; a file with bare LF line ends reads as one line.
                    // Example: "type=news\r\nname=n5" gives type "news" and name "n5".
                    String[] str = result.split("\r\n");
                    String _type = "";
                    String _name = "";
                    for (int i = 0; i < str.length; i++) {
                        String[] values = str[i].split("=");
                        // A line with no '=' or with more than one is skipped, and a later key
                        // overwrites an earlier one.
                        if (values.length != 2) continue;
                        if (values[0].contentEquals("type")) _type = values[1];
                        else if (values[0].contentEquals("name")) _name = values[1];
                    }
                    final String name = _name;
                    final String type = _type;

                    // Example: type "ad1" with new name "n5" goes to the AdFragment branch. Type
                    // "news" or "filters" with new name "n5" reaches the alert. An empty name, or
                    // one already answered, returns at the next line with nothing shown.
                    if (name.isEmpty() || !type.startsWith("ad") || SettingsHelper.getBooleanValue(MainActivity.this, "update_" + name) == true) {
                        if (name.isEmpty() || SettingsHelper.getBooleanValue(MainActivity.this, "update_" + name) == true)
                            return;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                // Only the exact type "news" gets the news message; any other
                                // type, empty included, is offered as a filter pack.
                                builder.setMessage((type.compareTo("news") == 0) ? "News have been updated\n\nDo you want to check it?" : "NEW Filter Pack" + "\n\n" + "Do you want to check it?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Answers.getInstance().logCustom(new CustomEvent("Store").putCustomAttribute("Item", (type.compareTo("news") == 0) ? "News" : "Filter"));
                                                // Either answer marks the name, so the same entry is
                                                // never offered twice.
                                                SettingsHelper.setBooleanValue(MainActivity.this, "update_" + name, true);
                                                if (type.compareTo("news") == 0)
                                                    showNewsPage();
                                                else showStorePage();
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                SettingsHelper.setBooleanValue(MainActivity.this, "update_" + name, true);
                                                dialog.cancel();
                                            }
                                        });
                                // If create or show throws, the error is swallowed and the name
                                // stays unmarked, so it can be offered again on a later check.
                                try {
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } catch (Exception ignore) {
                                }
                            }
                        });
                    } else {
                        // "ad" entries are shown in an AdFragment
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdFragment frag = AdFragment.newInstance("");
                                frag.setOnResultListener(new AdFragment.OnResultListener() {
                                    @Override
                                    public void onOk() {
                                        // Both outcomes mark the name; only onOk opens the store
                                        // listing.
                                        SettingsHelper.setBooleanValue(MainActivity.this, "update_" + name, true);
                                        startActivity(new Intent(Intent.ACTION_VIEW)
                                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pellevan.inmage")));
                                    }

                                    @Override
                                    public void onCancel() {
                                        SettingsHelper.setBooleanValue(MainActivity.this, "update_" + name, true);
                                    }
                                });
                                try {
                                    // As with the alert, a failed show leaves the name unmarked.
                                    frag.show(getSupportFragmentManager(), "ad");
                                } catch (Exception ignore) {
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Subscribe
    public void onAsyncTaskResult(String filepath)
    {
        if( filepath != null ) {
            Log.d(MainActivity.TAG, "Event received : " + filepath);
            ContentResolver resolver = getContentResolver();
            try {
                // Any failure while adding the file is swallowed, and the event is otherwise
                // ignored.
                Util.addFile(resolver, null, 0, null, filepath);
            }
            catch( Exception e ) {}
        }
    }

    public void showNewsPage() {
        // Not added to the back stack, so back on this page uses the default handling instead of
        // returning to the previous page.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, NewsFragment.newInstance())
                .commit();
    }

    public void showCameraPage() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, CameraFragment.newInstance())
                .commit();
    }

    public void showEditPage(String filepath) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        EditFragment frag = EditFragment.newInstance();
        ft.replace(R.id.container, frag);
        // On the back stack, so back returns to the page shown before editing.
        ft.addToBackStack("edit");
        ft.commit();

        // The commit runs later, so load is called before the fragment is attached;
        // EditFragment.load must work on an unattached fragment.
        frag.load(filepath);
    }

    public void showAlbumPage() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, AlbumFragment.newInstance())
                .commit();
    }

    public void showCreditsPage() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first so it doesn't stay open over the new page.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, CreditsFragment.newInstance());
        // On the back stack like settings and store, so back leaves the page.
        ft.addToBackStack("credits");
        ft.commit();
    }

    public void showSettingsPage() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, SettingsFragment.newInstance());
        ft.addToBackStack("settings");
        ft.commit();
    }

    public void showStorePage() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, StoreFragment.newInstance());
        ft.addToBackStack("store");
        ft.commit();
    }

    public void initMenu() {
        findViewById(R.id.layoutStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStorePage();
            }
        });
        findViewById(R.id.layoutContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent through a chooser, so the user picks the mail app; the body starts empty.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");
                Email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                Email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hypocam_Support");
                Email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(Email, "Send mail..."));
            }
        });
        findViewById(R.id.layoutCredits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreditsPage();
            }
        });
        findViewById(R.id.layoutSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsPage();
            }
        });

        findViewById(R.id.linkText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-homepage.example"));
                startActivity(browserIntent);
            }
        });
    }

    public void openOrCloseMenu() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Toggles the drawer on the start edge.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }
}
