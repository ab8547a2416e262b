/*
 * Checks spin and win. A spin disables the spin button and sends nothing until the wheel's
 * animation ends. Then one spin point is spent and the amount won is added to the server wallet,
 * the stored preferences, the labels and a toast. With the choreographer paused, frames() moves
 * the clock in frame-sized steps so the animation runs, and the tests wait on the stored
 * spin_point to know the request has finished. Once no spin points are left, a tap shows a toast,
 * sends no request and leaves the button enabled.
 */
package com.galvelor.spinwin;

import android.app.Dialog;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.SpinWinFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Spin and win. */
public class SpinWinTest extends AppTest {

    private static MainActivity openSpinWin(ApiServer.User user) throws InterruptedException {
        MainActivity activity = openDashboard();
        tap(activity, R.id.ly_spin_win);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SpinWinFragment);
        assertEquals("" + user.spinPoint, text(activity, R.id.tv_spin_points));
        ShadowChoreographer.setPaused(true);   // a frame per clock step: the wheel turns as the clock moves
        return activity;
    }

    /** Moves the clock on frame by frame, so the wheel's animation runs its course. */
    private static void frames(long millis) {
        // Each step is 16 ms, about one frame at 60 per second: frames(2500) runs 157 steps, 2512
        // ms in all, and frames(1000) runs 63 steps, 1008 ms.
        for (long t = 0; t < millis; t += 16) {
            advance(16);
        }
    }

    @Test
    public void pointsWonGoToTheWalletWhenTheWheelStops() throws InterruptedException {
        ApiServer.User user = loggedIn("9100000001");
        MainActivity activity = openSpinWin(user);
        tap(activity, R.id.bt_spin);
        frames(2500);
        // About 2.5 seconds in, the wheel is still turning, so the button stays disabled and the
        // count is still the user's starting 3.
        assertFalse("no second spin while the wheel turns", activity.findViewById(R.id.bt_spin).isEnabled());
        assertEquals("nothing is sent before the wheel stops", 3, user.spinPoint);
        frames(1000);
        // The stored spin_point falling from 3 to 2 shows that the request sent after the wheel
        // stopped has finished.
        waitFor(() -> prefs().getInt("spin_point", -1) == 2);

        int won = user.walletPoint - 2000;
        // The amount won is the wallet's gain over 2000 and must be one of the eight values
        // listed.
        assertTrue("won " + won, Arrays.asList(5, 10, 15, 20, 25, 30, 40, 50).contains(won));
        assertEquals(2, user.spinPoint);
        assertEquals(2000 + won, prefs().getInt("wallet_point", -1));
        assertEquals("2", text(activity, R.id.tv_spin_points));
        assertEquals("" + (2000 + won), text(activity, R.id.tv_coin_earn));
        assertEquals(won + " points added to your wallet", lastToast());
        assertTrue(activity.findViewById(R.id.bt_spin).isEnabled());
    }

    @Test
    public void spinIsRefusedOnceTheLastSpinPointIsUsed() throws InterruptedException {
        ApiServer.User user = loggedIn("9100000002");
        user.spinPoint = 1;
        MainActivity activity = openSpinWin(user);
        tap(activity, R.id.bt_spin);
        frames(3500);
        waitFor(() -> prefs().getInt("spin_point", -1) == 0);
        assertEquals("0", text(activity, R.id.tv_spin_points));
        int wallet = user.walletPoint;

        // The latest dialog is kept so the check below can show that a refused spin opened no new
        // dialog and so sent no request.
        Dialog loader = ShadowDialog.getLatestDialog();
        tap(activity, R.id.bt_spin);
        frames(3500);
        assertEquals(activity.getString(R.string.no_spin_points), lastToast());
        assertSame("no request, so no loader", loader, ShadowDialog.getLatestDialog());
        assertEquals(0, user.spinPoint);
        assertEquals(wallet, user.walletPoint);
        assertTrue(activity.findViewById(R.id.bt_spin).isEnabled());
    }
}
