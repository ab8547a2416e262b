/*
 * Runs the app end to end under Robolectric against a local ApiServer and prints what the first
 * real screen shows. The base-URL property is set before any activity is built, so
 * RetrofitApiClient talks to the local server. The first activity is taken from the package's
 * launch intent rather than a fixed class. Robolectric only records the intents an activity
 * starts, so after the clock moves on, the activity the splash asked for is built by hand.
 * collectTexts then lists the texts visible on its screen.
 */
package com.galvelor.spinwin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelor.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host here, Robolectric. It starts the API
 * server stand-in, points the app's base-URL setting at it, starts SplashActivity as the launcher
 * intent would, lets the splash pass and prints the screen that it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinWinLauncher {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // RetrofitApiClient reads this property on every getClient call and rebuilds its client
        // when the value differs.
        System.setProperty("spinwin.base_url", server.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            // The class comes from the launch intent's component, so this follows whatever
            // activity the manifest marks as launcher; a package with none gives a null intent
            // here.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            System.out.println("Started " + splash.getClass().getSimpleName());
            // Moves the main looper's clock 2500 ms forward, running everything posted with a
            // delay inside that window.
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            // Null when the splash started nothing in that window, which makes the next line
            // throw.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            StringBuilder texts = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen reached: " + screen.getClass().getSimpleName() + texts);
        } finally {
            // Runs even when building a screen throws, so the server's port is released.
            server.stop();
        }
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE ends the walk for its whole
     * subtree. Buttons are TextViews, so their labels are listed too. An empty TextView prints its
     * hint in brackets, for example "[Mobile number]", or "[null]" when it has no hint.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            texts.append("\n  ").append(textView.length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
