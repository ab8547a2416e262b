/*
 * Runs the daily check-in. The fragment retitles the host's header, loads a banner ad, shows a
 * loader and, after a delay, loads an interstitial ad. When that ad is closed or fails to load, it
 * sends the check-in request with the stored apikey through ApiConnection, which answers through
 * the ApiResponseCallback methods. A response carrying check-in points opens ShowVoucherFragment
 * with them; otherwise the server's message is toasted and DashboardFragment is added.
 */
package com.galvelor.spinwin.fragments;

import android.content.Context;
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

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.DailyCheckinInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.R;
import com.galvelor.spinwin.activity.BaseActivity;
import com.galvelor.utils.SharedPrefs;
import com.galvelor.utils.UtilityHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class DailyCheckin extends BaseFragment implements ApiResponseCallback {
    private Context mContext;
    private SharedPrefs mSharedPrefs;
    private AdView adView;
    /**
     * Created on the first check-in call and reused after that.
     */
    private ApiInterface apiService;
    private ProgressBar progress;

    private void getDailyCheckIn() {
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<DailyCheckinInfo> call = apiService.getDailyCheckIn(getDailyCheckInParams());
        // The tag passed here must match the one onResponse compares against.
        new ApiConnection<DailyCheckinInfo>(this).makeServiceConnection(call, mContext, "include/daily_checkin.php");
    }

    private Map<String, String> getDailyCheckInParams() {
        Map<String, String> params = new HashMap<>();
        String token = mSharedPrefs.getStringFromPrefs("apikey");
        if (!TextUtils.isEmpty(token)) {
            params.put("key", token);
        } else {
            // Without a stored key the user is told, but the map is still returned and the request
            // is sent with no key entry.
            toastMsg("Apikey not found!");
        }
        return params;
    }

    private void initUIView(View view) {
        adView = (AdView) view.findViewById(R.id.adView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        setHeaderViewData();
    }

    private void setHeaderViewData() {
        // These views belong to the host activity's layout, not this fragment's, so the host must
        // contain these IDs. The header is retitled, and its bell, coin and wallet points are
        // hidden.
        AppCompatTextView headerName = (AppCompatTextView) getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView tv_wallet_points = (AppCompatTextView) getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView bell_icon = (AppCompatImageView) getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView iv_coin = (AppCompatImageView) getActivity().findViewById(R.id.iv_coin);
        headerName.setText(R.string.daily_check_in);
        bell_icon.setVisibility(View.GONE);
        iv_coin.setVisibility(View.GONE);
        tv_wallet_points.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daily_checkin, container, false);
        mContext = getActivity();
        initUIView(view);
        // mSharedPrefs is first needed when the check-in request is built, which happens only
        // after the ad callbacks, so creating it after initUIView is enough.
        mSharedPrefs = new SharedPrefs(mContext);
        return view;
    }

    @Override
    public void onErrorMessage(Object errorMessage) {
        // Only a toast is shown; no retry or navigation follows.
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void onResponse(Object result, String webServiceMethod) {
        if (webServiceMethod.equalsIgnoreCase("include/daily_checkin.php") && result != null) {
            DailyCheckinInfo checkinInfo = (DailyCheckinInfo) result;
            String message = checkinInfo.getMsg();
            // A null check-in point means no reward, while a non-null value is unboxed into
            // showVoucher's int parameter.
            if (checkinInfo.getCheckinPoint() != null) {
                showVoucher("win", message, checkinInfo.getCheckinPoint());
            } else {
                toastMsg(message);
                addFragment(new DashboardFragment());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The loader is shown now and stopped in onAdLoaded or onAdFailedToLoad. The interstitial
        // request starts after a delay of 2 (in UtilityHandler.delay's units).
        BaseActivity.showLoader(mContext);
        UtilityHandler.delay(2, () -> {
            showAdMobInterstitial();
        });
    }

    /**
     * The check-in request is made from onAdClosed, so it runs after the user dismisses the
     * interstitial, or from onAdFailedToLoad when no interstitial can be shown.
     */
    public void showAdMobInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Hides the fragment's own progress bar before the check-in request starts.
                progress.setVisibility(View.GONE);
                getDailyCheckIn();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progress.setVisibility(View.GONE);
                // The ad is shown only while the SDK reports it as loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                BaseActivity.stopLoader();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                BaseActivity.stopLoader();
                // Reusing onAdClosed sends a failed ad straight to the check-in request, so the
                // check-in still happens when no ad can be shown.
                onAdClosed();
            }
        });
    }

    @Override
    public void showNetworkToast(String message) {
        toastMsg(message);
    }

    /**
     * The arguments go in under the keys contentType, message and scratchPoints; onResponse passes
     * "win" as the content type.
     */
    public void showVoucher(String contentType, String message, int scratchPoints) {
        ShowVoucherFragment showVoucherFragment = new ShowVoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contentType", contentType);
        bundle.putString("message", message);
        bundle.putInt("scratchPoints", scratchPoints);
        showVoucherFragment.setArguments(bundle);
        addFragment(showVoucherFragment);
    }

}
