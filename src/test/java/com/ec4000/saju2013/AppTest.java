/*
 * Runs the app's activities inside the JVM under Robolectric and checks what they show and load:
 * the launch flow through the phone permission, the id added to the main page URL, link routing,
 * the JavaScript bridge, back-key handling, the options menu and the two text screens. Most tests
 * call startRun, which keeps the activity and its WebView in fields, then act on the shadow and
 * read back loaded URLs, started intents and the latest dialog. The helpers idle the main looper
 * before reading a dialog and after a click, so work posted there has run. The launch tests reuse
 * Start's launcher and follow to walk activities the way the home screen would.
 */
package com.ec4000.saju2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Every expected URL is SITE plus a path, compared as a whole string, so the scheme, port and
     * trailing slash must match what the app builds exactly.
     */
    private static final String SITE = "https://fortune.example:40000/";
    /**
     * Expected both from the clickOnAndroid bridge call and from menu item 3.
     */
    private static final String MARKET = "market://details?id=com.ec4000.saju2013";

    /**
     * Its shadow holds the granted permissions and the queue of started intents that the tests set
     * and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * run and wv are set only by startRun, so tests that do not call it must not read them.
     */
    private RunActivity run;
    private WebView wv;

    /**
     * setup() takes the activity through create, start and resume, so by the time the shadow is
     * returned the first page has already been loaded and the WebViewClient and JavaScript
     * interface are registered.
     */
    private ShadowWebView startRun() {
        run = Robolectric.buildActivity(RunActivity.class).setup().get();
        wv = run.findViewById(R.id.wview);
        return shadowOf(wv);
    }

    /**
     * Each call removes the intent it returns, so a second call sees the next one; null means
     * nothing else was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * getLatestAlertDialog only tracks android.app.AlertDialog and gives null when none was shown,
     * which one test relies on; the permission library's androidx dialogs are read through
     * ShadowDialog instead.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The button's listener and the dismissal may run as posted messages, so idling lets them
     * finish before the caller asserts.
     */
    private static void press(Button button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Passing null for no skips the negative button check, for dialogs that have only a close
     * button.
     */
    private static void assertDialog(AlertDialog dialog, String title, String message, String yes, String no) {
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(yes, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        if (no != null) assertEquals(no, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void startWithPermissionOpensRunActivityWithPhoneNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");

        Activity launcher = Start.launcher();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);   // user_confirm's layout
        // Each started intent is built in turn, and the last activity built is the one the user
        // lands on.
        Activity landed = Start.follow(launcher);

        assertTrue(launcher.isFinishing());
        assertTrue(landed instanceof RunActivity);
        assertEquals(SITE + "index_2018.asp?id=01012345678",
                shadowOf((WebView) landed.findViewById(R.id.wview)).getLastLoadedUrl());
    }

    @Test
    public void startDeniedFinishesWithoutRunActivity() throws Exception {
        // Nothing is granted here, so the launcher's first started intent is the library's
        // permission activity.
        Activity launcher = Start.launcher();
        Intent permission = nextStarted();
        assertEquals(TedPermissionActivity.class.getName(), permission.getComponent().getClassName());
        // It is built from the same intent, so it reads the requested permissions from that
        // intent's extras.
        Activity asking = Robolectric.buildActivity(TedPermissionActivity.class, permission).setup().get();

        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("본 어플은 사용자 고유아이디를 다루기 위해서 전화접근 권한이 필요합니다..",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The app's confirm label sits on the negative button, and pressing it goes on to the
        // system permission request.
        assertEquals("동의", rationale.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(rationale.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Manifest.permission.READ_PHONE_NUMBERS, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric delivers no permission result by itself, so the test feeds a denial using
        // the request code the activity used.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_PHONE_NUMBERS}, new int[] {PackageManager.PERMISSION_DENIED});

        androidx.appcompat.app.AlertDialog denied = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("앱에서 요구하는 권한설정이 필요합니다.\n [설정] > [권한]에서 사용으로 활성화 해주세요.",
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        assertEquals("직접설정", denied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button closes the denial dialog without opening settings, after which the
        // launcher must be finishing.
        press(denied.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(launcher.isFinishing());
        // The loop drains the queue; an intent for RunActivity would fail the action check.
        for (Intent next; (next = nextStarted()) != null; ) {   // the system's permission request, no RunActivity
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }
    }

    @Test
    public void mainPageWithoutPermissionHasEmptyId() {
        // Without the permission the id is empty, but the parameter is still present in the URL.
        assertEquals(SITE + "index_2018.asp?id=", startRun().getLastLoadedUrl());
    }

    @Test
    public void linksStayOnTheSiteAndOthersOpenElsewhere() {
        ShadowWebView web = startRun();
        // This host carries no port while SITE has port 40000, yet the page stays in the WebView,
        // so the check goes by host rather than by the full SITE prefix.
        String page = "https://fortune.example/saju/today.asp";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, page));
        assertEquals(page, web.getLastLoadedUrl());
        assertNull(nextStarted());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "https://other.example/x"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/x", view.getDataString());

        // From here startActivity throws ActivityNotFoundException for an intent that nothing
        // resolves; tel: has no handler, so the client must catch it, still return true and start
        // nothing.
        shadowOf(app).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, "tel:0212345678"));
        assertNull(nextStarted());
    }

    @Test
    public void javascriptBridgeCalls() throws Exception {
        ShadowWebView web = startRun();
        // The interface is registered under the name "jsandroid", which page scripts call.
        RunActivity.MyJavaScriptInterface js = (RunActivity.MyJavaScriptInterface) web.getJavascriptInterface("jsandroid");
        // From API 17 only methods annotated with @JavascriptInterface can be called from page
        // scripts, so each bridge method is checked for it.
        for (String name : new String[] {"bokche_5000_req", "exit_app", "clickOnAndroid", "clickOnAndroid2"}) {
            for (java.lang.reflect.Method m : js.getClass().getMethods()) {
                if (m.getName().equals(name)) assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
            }
        }

        js.bokche_5000_req("abc");
        // The argument becomes the id query: "abc" gives guide/google_5000.asp?id=abc.
        assertEquals(SITE + "guide/google_5000.asp?id=abc", web.getLastLoadedUrl());

        js.clickOnAndroid();
        // The bridge posts its work to the main thread, so the looper is idled before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(MARKET, nextStarted().getDataString());

        js.clickOnAndroid2("결제 완료");
        // The message comes back with a space on each side and only a close button.
        assertDialog(latestDialog(), "알림", " 결제 완료 ", "닫기", null);

        js.exit_app();
        AlertDialog exit = latestDialog();
        assertDialog(exit, "사주 운세", "앱을 종료하시겠습니까?", "예", "아니오");
        press(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(run.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeReturningToAPayingPage() {
        ShadowWebView web = startRun();
        // History ends on the result page with the google_5000 page behind it; going back to that
        // page is what triggers the question.
        web.pushEntryToHistory(SITE + "guide/google_5000.asp?id=abc");
        web.pushEntryToHistory(SITE + "guide/result.asp?id=abc");

        assertTrue(run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = latestDialog();
        assertDialog(ask, "뒤로가기", "뒤로가시면 복채가 삭감되는 페이지 입니다.\n 그래도 뒤로가기를 시행하시겠습니까?", "예", "아니오");
        press(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Answering no leaves the WebView where it is.
        assertEquals(0, web.getGoBackInvocations());

        run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Answering yes goes back exactly once.
        press(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void backKeyGoesBackAtOnceElsewhereAndWithoutHistoryLeaves() {
        ShadowWebView web = startRun();
        web.pushEntryToHistory(SITE + "index_2018.asp?id=");
        web.pushEntryToHistory(SITE + "guide/saju.asp?id=abc");
        web.pushEntryToHistory(SITE + "guide/result.asp?id=abc");

        // Neither page behind the result page is a google_5000 page, so each press goes back at
        // once and no dialog is shown.
        run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        assertNull(latestDialog());

        // With no history left, the key is passed to the default handling; dispatchKeyEvent is
        // used so that the ACTION_UP reaches onKeyUp, where the activity finishes.
        assertTrue(run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        assertTrue(run.isFinishing());
    }

    @Test
    public void optionsMenu() {
        ShadowWebView web = startRun();
        assertNotNull(run.getActionBar());
        // A RoboMenu stands in for the action bar's menu; items are looked up by ids 1 to 3, in
        // that order.
        Menu menu = new RoboMenu(run);
        run.onCreateOptionsMenu(menu);
        String[] titles = {"나가기", "도움말", "댓글달러가기"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.findItem(i + 1).getTitle());
            assertNotNull(menu.findItem(i + 1).getIcon());
        }

        assertTrue(shadowOf(run).clickMenuItem(2));
        // The help page is loaded with an empty pn parameter.
        assertEquals(SITE + "help.asp?pn=", web.getLastLoadedUrl());

        assertTrue(shadowOf(run).clickMenuItem(3));
        assertEquals(MARKET, nextStarted().getDataString());

        assertTrue(shadowOf(run).clickMenuItem(1));
        AlertDialog exit = latestDialog();
        // The title differs from the bridge's exit dialog, though the message is the same; yes
        // finishes the activity.
        assertDialog(exit, "사주", "앱을 종료하시겠습니까?", "예", "아니오");
        press(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(run.isFinishing());
    }

    @Test
    public void textScreensShowTheirHtml() {
        Activity sub1 = Robolectric.buildActivity(Sub1_Activity.class).setup().get();
        String privacy = ((TextView) sub1.findViewById(R.id.agree1)).getText().toString();
        // The heading line followed by a newline and the absence of '<' show that the HTML markup
        // was converted to text.
        assertTrue(privacy, privacy.startsWith("개인정보 처리방침\n") && !privacy.contains("<"));

        Activity sub2 = Robolectric.buildActivity(Sub2_Activity.class).setup().get();
        String child = ((TextView) sub2.findViewById(R.id.agree2)).getText().toString();
        assertTrue(child, child.startsWith("청소년 보호정책\n") && !child.contains("<"));
    }

    @Test
    public void finishAffinityFinishesTheTask() {
        startRun();
        // The static helper takes the activity and a result code, and must leave that activity
        // finishing.
        RunActivity.finishAffinity(run, Activity.RESULT_OK);
        assertTrue(run.isFinishing());
    }
}
