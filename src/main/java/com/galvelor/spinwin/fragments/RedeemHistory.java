/*
 * Shows the user's redeem history as a vertical list and runs ads around it. onCreateView inflates
 * the layout, retitles the activity header and gives the RecyclerView a layout manager. It also
 * creates mSharedPrefs, which must exist before onViewCreated starts the history request, because
 * the request parameters read the stored API key. ApiConnection passes the result back to
 * onResponse under the endpoint name, and a non-empty list is bound to a RedeemHistoryAdapter.
 * onViewCreated also loads a banner, shows a loader and, after a delay, loads an interstitial that
 * stops the loader once it loads or fails.
 */
package com.galvelor.spinwin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.adapters.RedeemHistoryAdapter;
import com.galvelor.controller.infobean.RedeemHistoryInfo;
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
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RedeemHistory extends BaseFragment implements ApiResponseCallback
{
    private RecyclerView redeemHistory;
    private AdView adView;
    private ApiInterface apiService;
    private Context mContext;
    private SharedPrefs mSharedPrefs;

    /**
     * The map holds at most the single "key" entry. When no key is stored, a toast is shown and an
     * empty map is still returned, so the request is sent without a key.
     */
    private Map<String,String> getRedeemHistoryParams()
    {
        HashMap<String,String> params = new HashMap<>();
        String apiKey = mSharedPrefs.getStringFromPrefs("apikey");

        if (!TextUtils.isEmpty(apiKey))
        {
            params.put("key",apiKey);
        }
        else
        {
            toastMsg("Apikey not found!");
        }

        return params;
    }

    private void getRedeemHistory()
    {
        // The Retrofit service is created on the first request and reused for later ones.
        if (apiService == null)
        {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }

        Call<RedeemHistoryInfo> call = apiService.getRedeemHistory(getRedeemHistoryParams());

        // The endpoint string is the tag that comes back to onResponse, so it must match the
        // comparison made there.
        new ApiConnection<RedeemHistoryInfo>(this).makeServiceConnection(call,mContext,"include/redeem_history.php");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.redeem_history,container,false);
        // mContext must be set before initUIView, because that method builds the layout manager
        // with it.
        mContext = getActivity();

        initUIView(view);
        mSharedPrefs = new SharedPrefs(mContext);
        return view;
    }

    private void initUIView(View view)
    {
        setHeaderViewData();
        adView = view.findViewById(R.id.adView);
        redeemHistory = view.findViewById(R.id.lv_redeem_history);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        redeemHistory.setLayoutManager(layoutManager);
    }
    private void setHeaderViewData()
    {
        // These views belong to the activity's layout, not this fragment's, so the changes persist
        // in the shared header after this fragment is gone.
        AppCompatTextView headerName = getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView walletPoint = getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView bellIcon = getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView coinIcon = getActivity().findViewById(R.id.iv_coin);

        bellIcon.setVisibility(View.GONE);
        coinIcon.setVisibility(View.GONE);
        walletPoint.setVisibility(View.GONE);
        headerName.setText(R.string.redeem_history);
    }

    @Override
    public void onResponse(Object object, String apiName)
    {
        if (apiName.equalsIgnoreCase("include/redeem_history.php"))
        {
            if (object != null)
            {
                RedeemHistoryInfo historyInfo = (RedeemHistoryInfo)object;
                List<RedeemHistoryInfo.RedeemHistory> redeemHistoryList = historyInfo.getRedeemHistory();

                // With an empty list no adapter is set and the list stays blank, leaving only the
                // toast.
                if (redeemHistoryList.isEmpty())
                {
                    toastMsg("You have no Redeem History yet!");
                }
                else
                {
                    RedeemHistoryAdapter redeemHistoryAdapter = new RedeemHistoryAdapter(mContext, redeemHistoryList);
                    redeemHistory.setAdapter(redeemHistoryAdapter);
                }
            }
        }
    }

    @Override
    public void onErrorMessage(Object object) {
        // Every failure shows the same fixed message, and the error object is ignored.
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The history request starts before any ad work, so the list can fill while the loader
        // covers the screen.
        getRedeemHistory();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Show AdMob Interstitial
        BaseActivity.showLoader(mContext);
        // The loader shown above stays up until the interstitial listener stops it.
        UtilityHandler.delay(2, () -> showAdMobInterstitial());
    }
    public void showAdMobInterstitial() {

        // Each call builds a new interstitial, so nothing is kept between showings.
        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {}
            public void onAdLoaded() {
                super.onAdLoaded();

                // The ad is shown only if it reports as loaded. The loader is stopped in both
                // cases.
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }

                BaseActivity.stopLoader();
            }
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only removes the loader, and the screen stays as it is.
                BaseActivity.stopLoader();
            }
        });
    }

    @Override
    public void showNetworkToast(String msg) {
        // Network messages from ApiConnection are shown as toasts.
        toastMsg(msg);
    }
}
