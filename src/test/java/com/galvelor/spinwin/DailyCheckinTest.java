/*
 * Checks the daily check-in tile. Tapping it shows an interstitial, and the check-in is sent only
 * once that ad is closed or fails to load. A first check-in moves a 2000-point wallet to 2010 and
 * swaps in ShowVoucherFragment with the won layout. A user whose last check-in day is today stays
 * on DashboardFragment, gets a refusal toast and keeps the same wallet. current() reads whichever
 * fragment holds fl_container, and the tests poll it until the expected screen appears.
 */
package com.galvelor.spinwin;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.DashboardFragment;
import com.galvelor.spinwin.fragments.ShowVoucherFragment;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Daily check-in. */
public class DailyCheckinTest extends AppTest {

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Opens the check-in tile and closes its interstitial, which sends the check-in. */
    private static MainActivity checkIn(ApiServer.User user) throws InterruptedException {
        MainActivity activity = openDashboard();
        tap(activity, R.id.ly_daily_checkin);
        Dialog ad = ad();
        // This is checked while the ad is still open: 2000 is the starting balance, so an early
        // check-in would already show here.
        assertEquals("no check-in while the ad shows", 2000, user.walletPoint);
        closeAd(ad);
        return activity;
    }

    @Test
    public void checkInWinsTenPoints() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000001");
        MainActivity activity = checkIn(user);
        waitFor(() -> current(activity) instanceof ShowVoucherFragment);
        View card = current(activity).getView();
        assertEquals("You have won 10 points", text(activity, R.id.tv_win));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ly_won).getVisibility());
        // The lose layout must be hidden whenever the won layout shows.
        assertEquals(View.GONE, card.findViewById(R.id.ly_lose).getVisibility());
        assertEquals("You got 10 points for today's check-in", text(activity, R.id.tv_message));
        assertEquals(2010, user.walletPoint);
    }

    @Test
    public void secondCheckInTheSameDayIsRefused() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000002");
        // LocalDate.now().toString() gives today in ISO year-month-day form, which marks today's
        // check-in as already used.
        user.lastCheckinDay = LocalDate.now().toString();
        MainActivity activity = checkIn(user);
        waitFor(() -> current(activity) instanceof DashboardFragment);
        assertEquals("You have already checked in today", lastToast());
        assertEquals(2000, user.walletPoint);
        assertTrue(current(activity).getView().findViewById(R.id.ly_daily_checkin).isShown());
    }

    @Test
    public void checkInIsSentWhenTheAdFailsToLoad() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000003");
        MainActivity activity = openDashboard();
        InterstitialAd.failLoads(true);
        tap(activity, R.id.ly_daily_checkin);
        // Two seconds of clock let the failed load settle before the screen and the loader are
        // checked.
        advance(2000);
        waitFor(() -> current(activity) instanceof ShowVoucherFragment);
        assertFalse(loaderShowing());
        assertEquals(2010, user.walletPoint);
    }
}
