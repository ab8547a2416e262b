/*
 * Turns connectivity broadcasts into String events on the default EventBus: "Disconnected" when
 * the status text reports no Internet, "Connected" otherwise.
 */
package com.galvelor.controller.reciever;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.galvelor.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    EventBus eventBus = EventBus.getDefault();

    public NetworkChangeReceiver() {
    }


    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);
        // A null status posts nothing at all.
        if (status != null) {
            // The match is exact and case-sensitive, so any other non-null text counts as
            // connected.
            if (status.equals("Not connected to Internet")) {
                try {
                    // Subscribers to String events on the shared default bus receive this;
                    // exceptions thrown while posting are only printed.
                    eventBus.post("Disconnected");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    eventBus.post("Connected");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
