/*
 * Process-wide holder: onCreate records the Application instance for getInstance and starts the
 * Mobile Ads SDK. The device ID is kept in a static field that SplashActivity writes and
 * SignUpActivity reads.
 */
package com.galvelor.spinwin.activity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class SpinWinApplication extends Application {
    private static SpinWinApplication sInstance;
    private static String androidID;

    public static String getAndroidID() {
        return androidID;
    }

    public static SpinWinApplication getInstance() {
        return sInstance;
    }

    public static void setAndroidID(String androidID) {
        SpinWinApplication.androidID = androidID;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    }
}
