/*
 * Shows the user's profile, point totals and the stored redeem cost and amount, plays an
 * interstitial after the view is created, and sends a redeem request when the ly_paytm row is
 * tapped. onCreateView finds the views and fills the redeem rows, and onViewCreated fills the
 * profile and totals and starts the ad behind a loader. The request goes through ApiConnection
 * with this fragment as its callback, and onResponse only shows the server's status message. The
 * ly_upi and ly_home_wallet rows show a coming-soon toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.PaytmRedeemInfo;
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

public class RedeemFragment extends BaseFragment implements View.OnClickListener, ApiResponseCallback
{
    /**
     * Clickable rows for the three payout options, all routed to onClick.
     */
    private LinearLayout paytmWallet, upiWallet, homeWallet;
    private TextView userName, mobileNumber, email, spinPoints, earnCoin, redeemPointPaytm,
            redeemAmountPaytm, redeemPointUPI, redeemAmountUPI, redeemPointBank, redeemAmountBank;
    private AdView adView;
    private Context mContext;
    private ApiInterface apiService;
    private SharedPrefs mSharedPrefs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.redeem_fragment, container, false);
        mContext = getActivity();
        initUIView(view);
        // Created after initUIView, which reads no prefs, but before setDataRedeem, which does;
        // moving it below setDataRedeem would leave mSharedPrefs null there.
        mSharedPrefs = new SharedPrefs(mContext);
        setDataRedeem();
        return view;
    }

    private void initUIView(View view)
    {
        setHeaderViewData();
        adView = view.findViewById(R.id.adView);
        userName = view.findViewById(R.id.tv_username);
        mobileNumber = view.findViewById(R.id.tv_mobile_number);
        email = view.findViewById(R.id.tv_email);
        paytmWallet = view.findViewById(R.id.ly_paytm);
        upiWallet = view.findViewById(R.id.ly_upi);
        homeWallet = view.findViewById(R.id.ly_home_wallet);
        redeemPointPaytm = view.findViewById(R.id.tv_redeem_point_paytm);
        redeemAmountPaytm = view.findViewById(R.id.tv_redeem_amount_paytm);
        spinPoints = view.findViewById(R.id.tv_spin_points);
        earnCoin = view.findViewById(R.id.tv_coin_earn);
        redeemPointUPI = view.findViewById(R.id.tv_redeem_point_upi);
        redeemAmountUPI = view.findViewById(R.id.tv_redeem_amount_upi);
        redeemPointBank = view.findViewById(R.id.tv_redeem_point_bank);
        redeemAmountBank = view.findViewById(R.id.tv_redeem_amount_bank);

        paytmWallet.setOnClickListener(this);
        upiWallet.setOnClickListener(this);
        homeWallet.setOnClickListener(this);
    }

    /**
     * All three rows show the same redeem_point and redeem_amount values; with redeem_amount 50,
     * each amount line reads "= Rs.50".
     */
    private void setDataRedeem()
    {
        redeemPointPaytm.setText("" + mSharedPrefs.getIntFromPrefs("redeem_point"));
        String redeemPaytmAmount = "= Rs." + mSharedPrefs.getIntFromPrefs("redeem_amount");
        redeemAmountPaytm.setText(redeemPaytmAmount);

        redeemPointUPI.setText("" + mSharedPrefs.getIntFromPrefs("redeem_point"));
        String redeemUPIAmount = "= Rs." + mSharedPrefs.getIntFromPrefs("redeem_amount");
        redeemAmountUPI.setText(redeemUPIAmount);

        redeemPointBank.setText("" + mSharedPrefs.getIntFromPrefs("redeem_point"));
        String redeemBankAmount = "= Rs." + mSharedPrefs.getIntFromPrefs("redeem_amount");
        redeemAmountBank.setText(redeemBankAmount);
    }

    /**
     * Needs the fragment attached, because these views belong to the activity; it hides the bell,
     * the coin and the wallet points and titles the header with the redeem string.
     */
    private void setHeaderViewData()
    {
        AppCompatTextView tvName = getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView tvWalletPoints = getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView ivBellIcon = getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView ivCoin = getActivity().findViewById(R.id.iv_coin);
        ivBellIcon.setVisibility(View.GONE);
        ivCoin.setVisibility(View.GONE);
        tvWalletPoints.setVisibility(View.GONE);
        tvName.setText(R.string.redeem);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        userName.setText(mSharedPrefs.getStringFromPrefs("name"));
        mobileNumber.setText(mSharedPrefs.getStringFromPrefs("mobile"));
        email.setText(mSharedPrefs.getStringFromPrefs("email"));

        int spinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        // A negative stored value is shown as 0 here instead of being left as the layout set it.
        if (spinPoint >= 0)
        {
            spinPoints.setText("" + spinPoint);
        } else
        {
            spinPoints.setText("0");
        }

        int walletPoint = mSharedPrefs.getIntFromPrefs("wallet_point");

        if (walletPoint >= 0)
        {
            earnCoin.setText("" + walletPoint);
        } else
        {
            earnCoin.setText("0");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The loader stays up until the interstitial loads or fails to load.
        BaseActivity.showLoader(mContext);
        // The interstitial is requested later through UtilityHandler.delay with 2, not loaded at
        // once.
        UtilityHandler.delay(2, () -> showAdMobInterstitial());
    }

    // Method to show admob interstitial ad
    public void showAdMobInterstitial()
    {
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        // set the ad unit ID
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequestInterstitial);

        // Shows the ad as soon as it loads and clears the loader on load or on failure.
        interstitialAd.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                super.onAdLoaded();

                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
                BaseActivity.stopLoader();
            }

            public void onAdClosed()
            {
            }

            public void onAdFailedToLoad(int errorCode)
            {
                BaseActivity.stopLoader();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only ly_paytm makes a network call; the other two rows just show a toast.
        switch (v.getId())
        {
            case R.id.ly_paytm:
            {
                getPaytmRedeem();
                break;
            }
            case R.id.ly_upi:
            {
                toastMsg(getString(R.string.coming_soon_functionality));
                break;
            }
            case R.id.ly_home_wallet:
            {
                toastMsg(getString(R.string.coming_soon_functionality));
                break;
            }
        }
    }

    /**
     * Creates the Retrofit service on first use and reuses it; the path string passed here is the
     * name that onResponse matches.
     */
    private void getPaytmRedeem()
    {
        if (apiService == null)
        {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }

        Call<PaytmRedeemInfo> paytmRedeem = apiService.getPaytmRedeem(getPaytmRedeemParams());
        ApiConnection<PaytmRedeemInfo> paytmRedeemConnection = new ApiConnection<>(this);
        paytmRedeemConnection.makeServiceConnection(paytmRedeem, mContext, "include/paytm_redeem.php");
    }

    /**
     * Sends the stored apikey unencrypted as the field key. When the key is empty, a toast is
     * shown and an empty map is returned, and getPaytmRedeem still sends the request with that
     * map.
     */
    private Map<String, String> getPaytmRedeemParams()
    {
        Map<String, String> params = new HashMap<>();
        String apiKey = mSharedPrefs.getStringFromPrefs("apikey");

        if (!TextUtils.isEmpty(apiKey))
        {
            params.put("key", apiKey);
        } else
        {
            toastMsg("Apikey not found!");
        }

        return params;
    }

    @Override
    public void onResponse(Object response, String apiName)
    {
        // Must match the path passed in getPaytmRedeem; the status message is shown whatever
        // getError returns, and the stored totals are not changed.
        if (apiName.equalsIgnoreCase("include/paytm_redeem.php"))
        {
            if (response != null)
            {
                PaytmRedeemInfo paytmRedeemInfo = (PaytmRedeemInfo) response;
                boolean isError = paytmRedeemInfo.getError();
                toastMsg(paytmRedeemInfo.getStatusMessage());
            }
        }
    }

    @Override
    public void onErrorMessage(Object data)
    {
        // Every failed call shows the same api_not_responding toast, whatever the data holds.
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void showNetworkToast(String msg)
    {
        toastMsg(msg);
    }
}
