package com.galvelor.spinwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.fragments.DashboardFragment;
import com.galvelor.spinwin.fragments.SubscribeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: subscribe. */
public class SubscribeTest extends AppTest {

    @Test
    public void closingTheAdOpensTheYouTubeLinkAndComingBackShowsTheDashboard() throws InterruptedException {
        loggedIn("9500000001");
        MainActivity activity = openDashboard();
        tap(activity, R.id.ly_subscribe);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SubscribeFragment);
        Dialog ad = ad();
        assertNull("nothing opens while the ad shows", shadowOf(activity).peekNextStartedActivity());
        closeAd(ad);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent youTube = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        assertEquals(prefs().getString("youtube_link", null), youTube.getDataString());
        assertEquals("https://www.youtube.com/channel/UCsw1nStandInChannel0001", youTube.getDataString());

        shadowOf(activity).receiveResult(youTube, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof DashboardFragment);
        assertTrue(activity.findViewById(R.id.ly_subscribe).isShown());
    }
}
