/*
 * Drives the app's scratch-card voucher screen through Robolectric against the in-memory ApiServer
 * and the stub interstitial ad. openVouchers reaches the voucher fragment and dismisses the ad
 * shown on entry. scratch taps scratch-to-win, checks that the server spends a spin point while
 * the ad is still up, and waits for the card dialog after the ad closes. The tests cover the
 * revealed result and balance refresh, the refusal at zero spin points, and the card showing when
 * the ad fails to load.
 */
package com.galvelor.spinwin;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.VoucherFragment;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Scratch voucher. */
public class VoucherTest extends AppTest {

    private static MainActivity openVouchers() throws InterruptedException {
        MainActivity activity = openDashboard();
        tap(activity, R.id.ly_voucher);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof VoucherFragment);
        closeAd(ad());
        // The entry ad and the post-scratch ad use the same close path, so closing the entry ad
        // must not open the card.
        assertNull("closing the entry ad opens no card", card(activity));
        return activity;
    }

    private static DialogFragment card(MainActivity activity) {
        // The card is found by its fragment tag "Add Event"; null means no card is open.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Add Event");
    }

    /** Scratch to win, close the ad that follows: the card shows. */
    private static View scratch(MainActivity activity, ApiServer.User user) throws InterruptedException {
        int spins = user.spinPoint;
        tap(activity, R.id.rl_scratch_to_win);
        Dialog ad = ad();
        // The server has already spent one spin point before the ad is closed.
        assertEquals(spins - 1, user.spinPoint);
        assertNull("no card before the ad closes", card(activity));
        closeAd(ad);
        waitFor(() -> card(activity) != null && card(activity).getDialog().isShowing());
        return card(activity).getDialog().getWindow().getDecorView();
    }

    @Test
    public void scratchCardShowsTheServersResultAndRefreshesBalances() throws InterruptedException {
        ApiServer.User user = loggedIn("9300000001");
        MainActivity activity = openVouchers();
        View card = scratch(activity, user);
        // A new user starts with 2000 wallet points, and scratch.php adds 0 to 50 points. For
        // example, a wallet of 2037 gives won = 37 and the text "You have won 37 points", while
        // 2000 gives the better-luck text.
        int won = user.walletPoint - 2000;

        View cover = card.findViewById(R.id.iv_scratch_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to hide the cover.
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(won > 0 ? "You have won " + won + " points" : "Better luck! Next time",
                ((TextView) card.findViewById(R.id.tv_result)).getText().toString());

        // With the card still open, the screen shows the starting 3 even though the server already
        // holds 2.
        assertEquals("3", text(activity, R.id.tv_spin_points));
        card.findViewById(R.id.bt_close).performClick();
        advance(500);
        assertNull(card(activity));
        assertEquals("2", text(activity, R.id.tv_spin_points));
        assertEquals("" + user.walletPoint, text(activity, R.id.tv_coin_earn));
    }

    @Test
    public void noScratchAfterTheLastSpinPoint() throws InterruptedException {
        ApiServer.User user = loggedIn("9300000002");
        // The server value is set before the screen opens, so the app reads 1, which the
        // spin_point preference check confirms.
        user.spinPoint = 1;
        MainActivity activity = openVouchers();
        assertEquals(1, prefs().getInt("spin_point", -1));
        scratch(activity, user).findViewById(R.id.bt_close).performClick();
        advance(500);
        assertEquals("0", text(activity, R.id.tv_spin_points));

        // The newest dialog is kept so that any loader or ad opened by the next tap would change
        // it.
        Dialog loader = ShadowDialog.getLatestDialog();
        tap(activity, R.id.rl_scratch_to_win);
        assertEquals(activity.getString(R.string.no_spin_points), lastToast());
        advance(2000);
        assertSame("no request, so no loader or ad", loader, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cardShowsWhenTheAdAfterTheScratchFailsToLoad() throws InterruptedException {
        ApiServer.User user = loggedIn("9300000003");
        MainActivity activity = openVouchers();
        // The flag is static in the stub, so every later loadAd in this test reports no fill
        // instead of loading.
        InterstitialAd.failLoads(true);
        tap(activity, R.id.rl_scratch_to_win);
        waitFor(() -> card(activity) != null && card(activity).getDialog().isShowing());
        assertFalse(loaderShowing());
        // 3 starting spin points minus the one scratch.
        assertEquals(2, user.spinPoint);
    }
}
