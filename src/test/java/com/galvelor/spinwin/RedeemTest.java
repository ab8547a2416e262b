/*
 * Checks the redeem screen and the redeem history. Paytm redeems 5000 points as Rs.50 when the
 * wallet has enough, otherwise it refuses with a toast. UPI and home wallet only answer that they
 * are coming soon. History rows are bound from the server's entries, an empty history gives a
 * toast and no adapter, and both screens' loaders must stop when an offline interstitial fails to
 * load. open() reaches each screen from the dashboard tile and checks the fragment in
 * fl_container.
 */
package com.galvelor.spinwin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.RedeemFragment;
import com.galvelor.spinwin.fragments.RedeemHistory;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Redeem and redeem history. */
public class RedeemTest extends AppTest {

    private static MainActivity open(int tile, Class<?> screen) throws InterruptedException {
        MainActivity activity = openDashboard();
        tap(activity, tile);
        assertTrue(screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container)));
        return activity;
    }

    /**
     * Closes the screen's interstitial, then taps Paytm and waits for a toast that differs from
     * the one shown before the tap, so an older toast is not mistaken for the reply.
     */
    private static void redeemWithPaytm(MainActivity activity) throws InterruptedException {
        closeAd(ad());
        String before = lastToast();
        tap(activity, R.id.ly_paytm);
        waitFor(() -> lastToast() != null && !lastToast().equals(before));
    }

    @Test
    public void paytmRedeemsTheRedeemPoints() throws InterruptedException {
        ApiServer.User user = loggedIn("9400000001");
        user.walletPoint = 6000;
        MainActivity activity = open(R.id.ly_redeem, RedeemFragment.class);
        assertEquals("5000", text(activity, R.id.tv_redeem_point_paytm));
        // The 5000 points are shown as Rs.50, so 100 points make one rupee.
        assertEquals("= Rs.50", text(activity, R.id.tv_redeem_amount_paytm));
        assertEquals("6000", text(activity, R.id.tv_coin_earn));

        redeemWithPaytm(activity);
        assertEquals("Your redeem request of Rs. 50 has been placed", lastToast());
        // 6000 minus the 5000 redeemed leaves 1000, with exactly one history entry recorded.
        assertEquals(1000, user.walletPoint);
        assertEquals(1, user.history.size());

        for (int option : new int[] {R.id.ly_upi, R.id.ly_home_wallet}) {
            tap(activity, option);
            assertEquals(activity.getString(R.string.coming_soon_functionality), lastToast());
        }
    }

    @Test
    public void tooFewPointsRedeemNothing() throws InterruptedException {
        ApiServer.User user = loggedIn("9400000002");
        MainActivity activity = open(R.id.ly_redeem, RedeemFragment.class);
        redeemWithPaytm(activity);
        // The default 2000 points are under the 5000 needed, so the wallet and the history stay as
        // they were.
        assertEquals("You need 5000 points to redeem", lastToast());
        assertEquals(2000, user.walletPoint);
        assertTrue(user.history.isEmpty());
    }

    @Test
    public void negativeStoredSpinPointShowsZero() throws InterruptedException {
        loggedIn("9400000003");
        MainActivity activity = openDashboard();
        // The -1 is written after the dashboard has loaded; the redeem screen must show it as 0
        // while the wallet still reads 2000.
        prefs().edit().putInt("spin_point", -1).commit();
        tap(activity, R.id.ly_redeem);
        assertEquals("0", text(activity, R.id.tv_spin_points));
        assertEquals("2000", text(activity, R.id.tv_coin_earn));
    }

    @Test
    public void historyListsTheRedemption() throws InterruptedException {
        ApiServer.User user = loggedIn("9400000004");
        // LinkedHashMap keeps insertion order; each key names a field that one history row shows
        // or carries.
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("date", "2024-05-01 10:00:00");
        entry.put("payout_amt", "50");
        entry.put("tn_status", "Pending");
        entry.put("TransactionId", "TXN1");
        user.history.add(entry);
        MainActivity activity = open(R.id.ly_redeem_history, RedeemHistory.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_redeem_history);
        waitFor(() -> list.getAdapter() != null);
        // Measuring and laying out makes RecyclerView bind its rows, and one entry gives one
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("Pending", text(activity, R.id.tv_transaction_status));
        assertEquals("50", text(activity, R.id.tv_transaction_amount));
        assertEquals("TXN1", text(activity, R.id.tv_transaction_Id));
    }

    @Test
    public void emptyHistoryIsToasted() throws InterruptedException {
        loggedIn("9400000005");
        MainActivity activity = open(R.id.ly_redeem_history, RedeemHistory.class);
        waitFor(() -> "You have no Redeem History yet!".equals(lastToast()));
        // With no entries, no adapter is ever set on the list.
        assertNull(((RecyclerView) activity.findViewById(R.id.lv_redeem_history)).getAdapter());
    }

    @Test
    public void loadersStopWhenTheInterstitialFailsToLoadOffline() {
        loggedIn("9400000009");
        goOffline();
        InterstitialAd.failLoads(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tile must show a loader that stops within two seconds; back is pressed so the next
        // tile can be tapped.
        for (int tile : new int[] {R.id.ly_redeem, R.id.ly_redeem_history}) {
            tap(activity, tile);
            assertTrue(loaderShowing());
            advance(2000);
            assertFalse(loaderShowing());
            activity.onBackPressed();
        }
    }
}
