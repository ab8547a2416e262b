/*
 * Covers the earn-spin screen. Its tile shows an entry interstitial, and play game then opens a
 * second ad that must be clicked and kept open past fifteen seconds for one spin point to be
 * added. That earned spin sets isBlockUserAfterEarnSpin, and while the block lasts the tile shows
 * a wait dialog with the time left instead of the screen. A blockTimeStamp older than five minutes
 * clears the flag and opens the screen. Ads that fail to load must leave neither a loader nor a
 * disabled button.
 */
package com.galvelor.spinwin;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galvelor.apiserver.ApiServer;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.DashboardFragment;
import com.galvelor.spinwin.fragments.EarnSpinFragment;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Earn a spin through the play-game ad, then the 5-minute block. */
public class EarnSpinTest extends AppTest {

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Taps the earn-spin tile and closes the screen's entry interstitial; returns the play-game ad. */
    private static Dialog playGame(MainActivity main) throws InterruptedException {
        tap(main, R.id.ly_earn_spin);
        assertTrue(screen(main) instanceof EarnSpinFragment);
        closeAd(ad());
        tap(main, R.id.bt_play_game);
        return ad();
    }

    /**
     * The wait dialog is recognised by its tv_left_time view, so any other latest dialog does not
     * count.
     */
    private static boolean waitDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_left_time) != null;
    }

    @Test
    public void earnSpinAfterFifteenSecondsThenWait() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000001");
        MainActivity main = openDashboard();
        Dialog game = playGame(main);
        clickAd(game);
        // Sixteen seconds is past the fifteen the ad must stay open; leavingEarlyEarnsNothing
        // advances only 10000 to stay under it.
        advance(16000);
        closeAd(game);
        waitFor(() -> screen(main) instanceof DashboardFragment);
        // The earned spin raises the user's starting 3 to 4.
        assertEquals(4, user.spinPoint);
        assertTrue(prefs().getBoolean("isBlockUserAfterEarnSpin", false));

        tap(main, R.id.ly_earn_spin);
        assertTrue(waitDialogShown());
        Dialog wait = ShadowDialog.getLatestDialog();
        // The block lasts five minutes and only seconds have passed since the spin was earned, so
        // the minutes may read 4 or 5.
        assertTrue(((TextView) wait.findViewById(R.id.tv_left_time)).getText().toString()
                .matches("Time Remaining:- [45] minutes \\d+ +seconds"));
        wait.findViewById(R.id.bt_ok).performClick();
        assertFalse(wait.isShowing());
        assertTrue(screen(main) instanceof DashboardFragment);
    }

    @Test
    public void leavingEarlyEarnsNothing() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000002");
        MainActivity main = openDashboard();
        Dialog game = playGame(main);
        // Closing at once, without clicking the ad, also counts as leaving.
        closeAd(game);
        assertEquals(main.getString(R.string.you_left), lastToast());
        tap(main, R.id.bt_play_game);
        game = ad();
        clickAd(game);
        advance(10000);
        closeAd(game);
        assertEquals(main.getString(R.string.you_left), lastToast());
        // Neither try added a spin, so the count stays at 3 and no block is set.
        assertEquals(3, user.spinPoint);
        assertTrue(screen(main) instanceof EarnSpinFragment);
        assertFalse(prefs().getBoolean("isBlockUserAfterEarnSpin", false));
    }

    @Test
    public void blockEndsAfterFiveMinutes() throws InterruptedException {
        loggedIn("9200000003");
        // Both stamps are older than the five-minute block, one by over an hour, and each must
        // clear the block and open the screen.
        for (int minutesAgo : new int[] {6, 62}) {
            // The stamp is written as a date plus 24-hour time in the default locale, in the form
            // this test stores under blockTimeStamp.
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
            prefs().edit().putBoolean("isBlockUserAfterEarnSpin", true).putString("blockTimeStamp", stamp).commit();
            MainActivity main = openDashboard();
            tap(main, R.id.ly_earn_spin);
            assertFalse(minutesAgo + " min", waitDialogShown());
            assertTrue(screen(main) instanceof EarnSpinFragment);
            assertFalse(prefs().getBoolean("isBlockUserAfterEarnSpin", true));
        }
    }

    @Test
    public void adsThatFailToLoadLeaveTheScreenUsable() throws InterruptedException {
        ApiServer.User user = loggedIn("9200000004");
        MainActivity main = openDashboard();
        InterstitialAd.failLoads(true);
        tap(main, R.id.ly_earn_spin);
        advance(2000);
        assertFalse("entry ad", loaderShowing());
        tap(main, R.id.bt_play_game);
        // The play-game ad fails as well, yet no loader may stay up, the button stays clickable
        // and no spin point is added.
        assertFalse("play-game ad", loaderShowing());
        assertTrue(main.findViewById(R.id.bt_play_game).isClickable());
        assertEquals(3, user.spinPoint);
    }
}
