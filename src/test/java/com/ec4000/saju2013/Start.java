package com.ec4000.saju2013;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android would:
 * mvn -q test -Dtest=Start -Dline1=01012345678
 * It grants the phone permission, launches the manifest's launcher activity, builds each activity
 * that is started after it, and prints the activity it lands on and the URL that it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Builds the launcher and each activity started after it; returns the last one built. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            next = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("line1", "01012345678"));
        Activity landed = launch();
        System.out.println(landed.getClass().getSimpleName());
        System.out.println(shadowOf((WebView) landed.findViewById(R.id.wview)).getLastLoadedUrl());
    }
}
