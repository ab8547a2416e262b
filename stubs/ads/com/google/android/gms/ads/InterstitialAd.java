// Stand-in for the Google Mobile Ads SDK's interstitial. loadAd posts onAdLoaded on the main
// looper; show() opens a plain full-screen dialog: a tap on its body is the ad click
// (onAdClicked), its close button ends the ad (onAdClosed). After a test's own call to
// failLoads(true), loadAd posts onAdFailedToLoad in place of onAdLoaded.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

    /** The SDK's error code for a request that no ad fills. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private static boolean failLoads;

    private final Context mContext;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    /**
     * The id is ignored here; the SDK throws on loadAd when no ad unit id is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                return;
            }
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    /** Test hook: makes every later load fail, or load again. */
    public static void failLoads(boolean fail) {
        failLoads = fail;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This opens even when nothing is loaded, unlike the SDK, which then shows nothing.
     */
    public void show() {
        loaded = false;
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout body = new LinearLayout(mContext);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(Color.DKGRAY);
        TextView word = new TextView(mContext);
        word.setText("Advertisement");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        Button close = new Button(mContext);
        close.setText("Close");
        body.addView(word);
        body.addView(close);
        body.setOnClickListener(v -> adListener.onAdClicked());
        close.setOnClickListener(v -> {
            dialog.dismiss();
            adListener.onAdClosed();
        });
        dialog.setCancelable(false);
        dialog.setContentView(body);
        dialog.show();
    }
}
