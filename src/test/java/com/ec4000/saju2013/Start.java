/*
 * The launch steps are shared helpers, so AppTest's launch tests and this command-line run walk
 * the same activities in the same way. launcher and follow must be called in that order, since
 * follow only sees intents started after the launcher was built. The start test sets the phone
 * state before launching, because the launcher reads it while it is being built.
 */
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

    /** Builds the manifest's launcher activity as the home screen starts it. */
    static Activity launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // When the manifest names no launcher activity this intent is null, and build then throws
        // a NullPointerException.
        return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Builds each activity started after the given one, until none is left; returns the last one built. */
    static Activity follow(Activity activity) throws Exception {
        Intent next;
        // Each getNextStartedActivity call removes its intent, so the loop ends once the
        // activities it builds start nothing further.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = build(next);
        }
        return activity;
    }

    private static Activity build(Intent intent) throws Exception {
        // Only intents with an explicit component can be built; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed along so the built activity sees its extras and data.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        // The line1 system property overrides the number; it defaults to the number that AppTest
        // uses.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("line1", "01012345678"));
        Activity landed = follow(launcher());
        System.out.println(landed.getClass().getSimpleName());
        System.out.println(shadowOf((WebView) landed.findViewById(R.id.wview)).getLastLoadedUrl());
    }
}
