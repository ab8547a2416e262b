/*
 * Base class for the app tests. Before every test it points the app at one shared ApiServer. It
 * also supplies helpers that prepare state, such as a logged-in user or no network, and helpers
 * that move the app along by clicks and looper clock steps. waitFor waits for replies handled on
 * the main looper; advance runs timed tasks. Other helpers read the outcome back from views,
 * preferences, toasts and dialogs.
 */
package com.galvelor.spinwin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the API server stand-in, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one server serves every test in the JVM; it is started on first use and not
     * stopped here.
     */
    protected static ApiServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = ApiServer.start();
        }
        // Reset before each test, so one test's version change does not leak into the next.
        server.setAppVersion("1.2.1");
        System.setProperty("spinwin.base_url", server.baseUrl());
    }

    @After
    public void adsLoadAgain() {
        // Runs after every test so a failLoads setting made by one test does not carry over.
        InterstitialAd.failLoads(false);
    }

    protected static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkUtil reports "Not connected to Internet".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Whether BaseActivity's loader is up. */
    protected static boolean loaderShowing() {
        // Scans every dialog shown so far; dismissed ones stay in the list, so isShowing()
        // decides.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Idles the main looper, in a bounded loop, until a server reply has been handled. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s; the real sleep lets work off the main thread
        // advance between idles.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Moves the app's clock on, running what falls due. */
    protected static void advance(long millis) {
        // Moves Robolectric's clock, not real time, running posts that fall due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SpinWinPrefs", Context.MODE_PRIVATE);
    }

    /** A user known to the server and logged in on the phone, as OTPActivity leaves it. */
    protected static ApiServer.User loggedIn(String mobile) {
        // The server knows this user, and commit() writes preferences at once, before any activity
        // reads them.
        ApiServer.User user = server.addUser("Asha", "asha@example.com", mobile);
        prefs().edit().putBoolean("isUserLoggedIn", true).putString("name", user.name)
                .putString("email", user.email).putString("mobile", user.mobile)
                .putString("apikey", user.apikey).putBoolean("isShowAdOnHomeScreen", true).commit();
        return user;
    }

    /** MainActivity with the dashboard, after its first server reply. */
    protected static MainActivity openDashboard() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The presence of "redeem_point" in preferences is taken as the sign that the first reply
        // was handled.
        waitFor(() -> prefs().contains("redeem_point"));
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The interstitial of the ads stand-in: waits the screen's delay out and returns it. */
    protected static Dialog ad() throws InterruptedException {
        // Covers the screen's 2 s delay, then waits for a dialog that contains the "Advertisement"
        // text.
        advance(2000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Advertisement") != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickAd(Dialog ad) {
        ((View) findText(ad.getWindow().getDecorView(), "Advertisement").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void closeAd(Dialog ad) {
        findText(ad.getWindow().getDecorView(), "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static TextView findText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first; the first match in child order wins.
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
