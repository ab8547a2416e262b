/*
 * Checks how the app tells the user about connectivity. A connectivity broadcast while online adds
 * no toast, while the same broadcast after going offline shows the offline message. Opening
 * MainActivity while offline shows that message and must never store wallet_point, so no server
 * data arrives.
 */
package com.galvelor.spinwin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galvelor.spinwin.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Connectivity broadcasts and offline calls tell the user. */
public class NetworkTest extends AppTest {

    private static final String OFFLINE = "No Internet Connection";

    private static void broadcastConnectivity() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openScreenToldWhenNetworkDrops() throws InterruptedException {
        loggedIn("9300000001");
        openDashboard();
        int toasts = ShadowToast.shownToastCount();
        broadcastConnectivity();
        // While online the broadcast must leave the toast count unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());
        goOffline();
        broadcastConnectivity();
        assertEquals(OFFLINE, lastToast());
    }

    @Test
    public void offlineCallToastsAndStaysOffTheServer() throws InterruptedException {
        loggedIn("9300000002");
        goOffline();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(OFFLINE, lastToast());
        // Forty rounds of idling and 25 ms sleeps, about one second, give any late request time to
        // land; wallet_point staying absent shows no response was stored.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(prefs().contains("wallet_point"));
    }
}
