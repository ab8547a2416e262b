package com.galvelor.spinwin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.widget.Toast;

import com.galvelor.controller.reciever.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every activity: toasts, the shared loader, and the network status while started.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so there is one loader for all activities. Whichever screen calls stopLoader closes
     * it, even if another screen opened it.
     */
    private static ProgressDialog progressDialog;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * One loader for the whole app: a new one replaces any that is showing.
     */
    public static void showLoader(Context context) {
        // Dismissing first keeps at most one loader on screen.
        stopLoader();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back cannot close it; only stopLoader does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void stopLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second stopLoader does nothing.
        progressDialog = null;
    }

    public void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty string gives false; a null email throws.
     */
    public boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Leaves the app.
     */
    public void exitApp() {
        // Finishes this activity and every activity below it in the task with the same affinity.
        finishAffinity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receivers declared in the manifest get no connectivity broadcast since Android 7.
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Registered here and unregistered in onStop, so network toasts appear only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Undone in reverse order of onStart, before super.onStop.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkChangeReceiver);
        super.onStop();
    }

    /**
     * The status NetworkChangeReceiver posts: "Connected" or "Disconnected".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(String status) {
        if ("Disconnected".equals(status)) {
            toastMsg("No Internet Connection");
        }
    }
}
