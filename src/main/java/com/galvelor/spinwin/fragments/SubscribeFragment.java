/*
 * Shows a banner, then an interstitial, then opens a YouTube link stored in preferences, and
 * returns to the dashboard when that link's activity finishes. onViewCreated loads the banner,
 * shows a loader and, after a delay, loads the interstitial. Closing the ad opens the link. The
 * link is opened with ACTION_VIEW under a request code, and onActivityResult then replaces this
 * fragment with DashboardFragment.
 */
package com.galvelor.spinwin.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvelor.spinwin.R;
import com.galvelor.spinwin.activity.BaseActivity;
import com.galvelor.utils.SharedPrefs;
import com.galvelor.utils.UtilityHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SubscribeFragment extends BaseFragment {
    private AdView adView;
    private Context mContext;
    private SharedPrefs mSharedPrefs;
    private ProgressBar progress;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.subscribe_fragment,container,false);
        mContext = getActivity();
        // The listener reads the link from mSharedPrefs, so it must be created here, before
        // onViewCreated schedules the ad.
        mSharedPrefs = new SharedPrefs(mContext);

        initUIView(v);
        return v;
    }
    private void initUIView(View v)
    {
        adView = v.findViewById(R.id.adView);
        progress = v.findViewById(R.id.progress);

        setHeaderViewData();
    }

    private void setHeaderViewData()
    {
        AppCompatTextView headerName = getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView walletPoint = getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView bellIcon = getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView coinIcon = getActivity().findViewById(R.id.iv_coin);
        headerName.setText(R.string.subscribe);

        bellIcon.setVisibility(View.GONE);
        coinIcon.setVisibility(View.GONE);
        walletPoint.setVisibility(View.GONE);
    }

    private void showYouTubeLink(String youtubeLink)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
        try {
            // This uses a request code so that onActivityResult runs when the user comes back from
            // the link.
            startActivityForResult(intent,1111);
        } catch (ActivityNotFoundException e)
        {
            // If no installed app can handle the link, only a toast is shown and the fragment
            // stays open.
            toastMsg(getString(R.string.no_app_to_open_link));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked, so every returning activity
        // result leads to the dashboard.
        replaceFragment(new DashboardFragment());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show AdMob Banner
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Show AdMob Interstitial
        BaseActivity.showLoader(mContext);
        UtilityHandler.delay(2, () -> showAdMobInterstitial());

    }
    public void showAdMobInterstitial() {

        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            // The link is opened after the user closes the ad, or at once if the ad fails to load.
            public void onAdClosed() {
                // The progress bar is hidden both when the ad closes and, through the failure
                // path, when it fails to load.
                progress.setVisibility(View.GONE);

                //Show YouTube Link
                String youTubeLink = mSharedPrefs.getStringFromPrefs("youtube_link");
                // A missing or empty link gives a toast and no navigation, so the user stays on
                // this screen.
                if (!TextUtils.isEmpty(youTubeLink))
                {
                    showYouTubeLink(youTubeLink);
                }
                else
                {
                    toastMsg("Youtube link not found!");
                }
            }
            public void onAdLoaded() {
                super.onAdLoaded();
                // The progress bar and the loader are cleared as soon as the ad loads, whether or
                // not it is then shown.
                progress.setVisibility(View.GONE);
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }

                BaseActivity.stopLoader();
            }
            public void onAdFailedToLoad(int errorCode) {
                BaseActivity.stopLoader();
                onAdClosed();
            }
        });
    }
}
