/*
 * Checks the subscribe tile. It opens SubscribeFragment with an interstitial, and only once the ad
 * closes or fails to load does it start the stored youtube_link for a result. When that result
 * comes back, the dashboard is shown again. If no app can open the link, the user gets a toast and
 * SubscribeFragment stays on screen.
 */
package com.galvelor.spinwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.DashboardFragment;
import com.galvelor.spinwin.fragments.SubscribeFragment;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribe. */
public class SubscribeTest extends AppTest {

    @Test
    public void closingTheAdOpensTheYouTubeLinkAndComingBackShowsTheDashboard() throws InterruptedException {
        loggedIn("9500000001");
        MainActivity activity = openDashboard();
        tap(activity, R.id.ly_subscribe);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SubscribeFragment);
        Dialog ad = ad();
        // peek rather than get leaves the queue of started activities untouched for the checks
        // that follow.
        assertNull("nothing opens while the ad shows", shadowOf(activity).peekNextStartedActivity());
        closeAd(ad);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The link is started for a result, which is what lets receiveResult return to the
        // fragment below.
        Intent youTube = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        assertEquals(prefs().getString("youtube_link", null), youTube.getDataString());
        assertEquals("https://www.youtube.com/channel/UCsw1nStandInChannel0001", youTube.getDataString());

        // Delivering RESULT_OK and idling the main looper must bring back DashboardFragment with
        // the subscribe tile showing.
        shadowOf(activity).receiveResult(youTube, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DashboardFragment);
        assertTrue(activity.findViewById(R.id.ly_subscribe).isShown());
    }

    @Test
    public void linkOpensWhenTheAdFailsToLoad() throws InterruptedException {
        loggedIn("9500000002");
        MainActivity activity = openDashboard();
        InterstitialAd.failLoads(true);
        tap(activity, R.id.ly_subscribe);
        advance(2000);
        assertFalse(loaderShowing());
        assertEquals(prefs().getString("youtube_link", null),
                shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void linkNoAppCanOpenIsToldAndTheScreenStays() throws InterruptedException {
        loggedIn("9500000003");
        MainActivity activity = openDashboard();
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves; the link must then end in a toast while SubscribeFragment stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, R.id.ly_subscribe);
        closeAd(ad());
        assertEquals(activity.getString(R.string.no_app_to_open_link), lastToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SubscribeFragment);
    }
}
