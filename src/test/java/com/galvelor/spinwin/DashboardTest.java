/*
 * Opens the dashboard for a logged-in user and checks the profile, the points and the
 * shared-preference copies of those points. It also checks the share, rate and redeem-history
 * tiles, the update dialog shown for a newer server version, and the home interstitial. The
 * interstitial is driven by the isShowAdOnHomeScreen preference, which one test sets to false
 * before opening, expects to be true after the ad is closed, and expects to stay false when an
 * offline load fails, so that the ad is asked for again next time. latestDialogWith tells a
 * specific showing dialog apart from any other.
 */
package com.galvelor.spinwin;

import android.app.Dialog;
import android.content.Intent;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.RedeemHistory;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, its points, intents, tiles, update dialog and home interstitial. */
public class DashboardTest extends AppTest {

    /**
     * Returns the latest dialog only when it is still showing and contains the given view, so a
     * dismissed or unrelated dialog counts as none.
     */
    private static Dialog latestDialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    @Test
    public void dashboardShowsProfileAndPointsAndOpensTiles() throws InterruptedException {
        ApiServer.User user = loggedIn("9100000001");
        user.walletPoint = 2345;
        user.spinPoint = 7;
        MainActivity main = openDashboard();
        assertEquals("Asha", text(main, R.id.tv_username));
        assertEquals("9100000001", text(main, R.id.tv_mobile_number));
        assertEquals("asha@example.com", text(main, R.id.tv_email));
        assertEquals("2345", text(main, R.id.tv_coin_earn));
        assertEquals("2345", text(main, R.id.tv_wallet_points));
        assertEquals("7", text(main, R.id.tv_spin_points));
        // The points are also stored in shared preferences; the default of -1 tells a missing key
        // apart from a stored zero.
        assertEquals(2345, prefs().getInt("wallet_point", -1));
        assertEquals(7, prefs().getInt("spin_point", -1));
        // With the server version left unchanged no update dialog may show, unlike the next test,
        // where the server reports 1.3.0.
        assertNull(latestDialogWith(R.id.bt_app_update));

        tap(main, R.id.ly_sharing);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galvelor.spinwin"));
        tap(main, R.id.ly_rate_us);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.galvelor.spinwin", rate.getDataString());

        tap(main, R.id.ly_redeem_history);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RedeemHistory);
        // The empty-history toast may arrive after the history request returns, hence the wait
        // rather than a direct check.
        waitFor(() -> "You have no Redeem History yet!".equals(lastToast()));
    }

    @Test
    public void newerServerVersionAsksForTheUpdate() throws InterruptedException {
        loggedIn("9100000002");
        server.setAppVersion("1.3.0");
        MainActivity main = openDashboard();
        Dialog update = latestDialogWith(R.id.bt_app_update);
        assertNotNull(update);
        // The update button must both dismiss the dialog and open the https store page.
        update.findViewById(R.id.bt_app_update).performClick();
        assertFalse(update.isShowing());
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galvelor.spinwin", view.getDataString());
    }

    @Test
    public void homeInterstitialShowsUntilClosedOnce() throws InterruptedException {
        loggedIn("9100000003");
        // With the flag stored as false the dashboard shows its interstitial; closing the ad must
        // set the flag, so the second open skips it.
        prefs().edit().putBoolean("isShowAdOnHomeScreen", false).commit();
        openDashboard();
        closeAd(ad());
        assertTrue(prefs().getBoolean("isShowAdOnHomeScreen", false));
        openDashboard();
        advance(2000);
        // Two seconds after the second open, the latest dialog must hold no Advertisement text, so
        // no second interstitial appeared.
        assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Advertisement"));
    }

    @Test
    public void homeInterstitialThatFailsToLoadOfflineStopsTheLoader() {
        loggedIn("9100000004");
        prefs().edit().putBoolean("isShowAdOnHomeScreen", false).commit();
        goOffline();
        InterstitialAd.failLoads(true);
        // The activity is built directly so the loader can be seen before any clock time passes.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(loaderShowing());
        advance(2000);
        assertFalse(loaderShowing());
        // The default of true means this assertion passes only if false was actually stored.
        assertFalse("asked for again next time", prefs().getBoolean("isShowAdOnHomeScreen", true));
    }
}
