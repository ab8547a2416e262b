/*
 * Scratch-to-win screen. It shows the user's profile and balances from preferences and asks the
 * scratch endpoint for a result when the tile is tapped. onResponse stores the returned balances
 * and, on success, sets isShowScratchCard and shows an interstitial. Closing that ad, or a failed
 * load, sends the saved points and message to setVoucherToShow, which opens a VoucherScratchCard
 * dialog with a "win" or "lose" status. The interstitial opened at view creation shares the same
 * listener code but opens nothing, because the flag is still false then. addScratchCardAmount, the
 * ScratchAmount callback, rereads both balances from preferences to refresh the labels.
 */
package com.galvelor.spinwin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.VouchersInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.controller.interfaces.ScratchAmount;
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

public class VoucherFragment extends BaseFragment implements View.OnClickListener, ApiResponseCallback, ScratchAmount
{
    private TextView userName, mobileNumber,email,spinPointsTv, earnCoinTv;
    private AdView adView;
    private Context mContext;
    private SharedPrefs mSharedPrefs;
    private String message;
    /**
     * scratchPoints and message hold the last scratch response until the interstitial closes and
     * hands them to the card.
     */
    private int scratchPoints = 0;
    private int spinPoint = 0;
    private ApiInterface apiService;
    /**
     * True from a successful scratch request until its card is shown, so only the interstitial
     * after that request opens a scratch card when it is closed.
     */
    private boolean isShowScratchCard = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.voucher_fragment,container,false);
        mContext = getActivity();
        initUIView(view);
        // initUIView does not use preferences, so creating them here is early enough for
        // onViewCreated.
        mSharedPrefs = new SharedPrefs(mContext);
        return view;
    }

    private void initUIView(View view)
    {
        setHeaderViewData();
        adView = view.findViewById(R.id.adView);
        userName = view.findViewById(R.id.tv_username);
        mobileNumber = view.findViewById(R.id.tv_mobile_number);
        email = view.findViewById(R.id.tv_email);
        spinPointsTv = view.findViewById(R.id.tv_spin_points);
        earnCoinTv = view.findViewById(R.id.tv_coin_earn);
        RelativeLayout scratchToWin = view.findViewById(R.id.rl_scratch_to_win);
        scratchToWin.setOnClickListener(this);
    }

    private void setHeaderViewData()
    {
        AppCompatTextView headerName = getActivity().findViewById(R.id.tv_name_header);
        AppCompatTextView walletPoint = getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView bellIcon = getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView coinIcon = getActivity().findViewById(R.id.iv_coin);

        headerName.setText(R.string.vouchers);
        bellIcon.setVisibility(View.GONE);
        coinIcon.setVisibility(View.GONE);
        walletPoint.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //Set UserInfo from SharedPrefs
        userName.setText(mSharedPrefs.getStringFromPrefs("name"));
        mobileNumber.setText(mSharedPrefs.getStringFromPrefs("mobile"));
        email.setText(mSharedPrefs.getStringFromPrefs("email"));

        spinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        // A negative stored value leaves the label with its layout text.
        if (spinPoint >= 0)
        {
            spinPointsTv.setText(spinPoint + "");
        }

        int earnCoin = mSharedPrefs.getIntFromPrefs("wallet_point");
        if (earnCoin >= 0)
        {
            earnCoinTv.setText(earnCoin + "");
        }

        // Show AdMob Banner
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Show AdMob Interstitial
        BaseActivity.showLoader(mContext);
        // This first interstitial runs while isShowScratchCard is false, so closing it opens no
        // card.
        UtilityHandler.delay(2, () -> showAdMobInterstitial());

    }

    public void showAdMobInterstitial() {

        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // For example, after a successful scratch worth 15 points, closing the ad clears
                // the flag and opens a "win" card with 15 points.
                if (isShowScratchCard)
                {
                    isShowScratchCard = false;
                    setVoucherToShow(scratchPoints,message);
                }
            }
            public void onAdLoaded() {
                super.onAdLoaded();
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
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.rl_scratch_to_win)
        {
            // Uses the balance read when the view was created, updated when a scratch card closes.
            if (spinPoint > 0)
            {
                getVouchers();
            }
            else
            {
                toastMsg(getString(R.string.no_spin_points));
            }
        }
    }

    private void getVouchers()
    {
        if (apiService == null)
        {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }

        // The request carries only the stored API key.
        Call<VouchersInfo> call = apiService.getIncludeScratch(getVoucherParams());
        new ApiConnection<VouchersInfo>(this).makeServiceConnection(call, mContext, "include/scratch.php");
    }

    @Override
    public void onResponse(Object object, String apiName)
    {
        // A null result or another endpoint's result is ignored without any message.
        if (apiName.equalsIgnoreCase("include/scratch.php") && object != null)
        {
            VouchersInfo vouchersInfo = (VouchersInfo)object;
            boolean error = vouchersInfo.getError();
            message = vouchersInfo.getMsg();
            scratchPoints = vouchersInfo.getScratch();

            // Balances are saved only when the response includes them. The labels on screen change
            // only later, in addScratchCardAmount.
            if (vouchersInfo.getSpinPoint() != null)
            {
                mSharedPrefs.putIntInPrefs("spin_point",vouchersInfo.getSpinPoint());

            }

            if (vouchersInfo.getWalletPoint() != null)
            {
                mSharedPrefs.putIntInPrefs("wallet_point",vouchersInfo.getWalletPoint());
            }

            if (!error)
            {
                // Cleared when the card is shown, so a later interstitial close does not reopen it.
                isShowScratchCard = true;

                // Show AdMob Interstitial
                BaseActivity.showLoader(mContext);
                showAdMobInterstitial();
            }
            else
            {
                // On an error the server's message is shown, and no ad or card follows.
                toastMsg(message);
            }
        }
    }
    public void showVoucher(String contentType,String message, int scratchPoints) {
        FragmentManager fragManager = getFragmentManager();
        VoucherScratchCard scratchCard = new VoucherScratchCard();

        Bundle args = new Bundle();
        args.putString("contentType", contentType);
        args.putString("message", message);
        args.putInt("scratchPoints", scratchPoints);
        scratchCard.setArguments(args);
        // The dialog is shown with the tag "Add Event". This fragment is then set as its target
        // with request code 1.
        scratchCard.show(fragManager, "Add Event");
        scratchCard.setTargetFragment(this, 1);
    }

    public Map<String,String> getVoucherParams()
    {
        HashMap<String,String> params = new HashMap<>();
        String apiKey = mSharedPrefs.getStringFromPrefs("apikey");

        // When no key is stored, the request still goes out with an empty map after the toast.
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

    @Override
    public void onErrorMessage(Object object)
    {
        // Every scratch failure shows the same generic error string.
        toastMsg(getString(R.string.error));
    }

    @Override
    public void addScratchCardAmount(int scratchCardAmount)
    {
        int earnCoin = mSharedPrefs.getIntFromPrefs("wallet_point");
        // The wallet balance is read from preferences, where onResponse stored it, not taken from
        // the argument.
        earnCoinTv.setText(earnCoin+"");

        // Updates the field, so the click check in onClick uses the new balance.
        spinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        spinPointsTv.setText(spinPoint+"");
    }

    @Override
    public void showNetworkToast(String msg) {
        toastMsg(msg);
    }

    private void setVoucherToShow(int scratchPoints, String message)
    {
        String status = "";
        // Any count of zero or less gives "lose". For example, 0 points opens a "lose" card with
        // the server message.
        if (scratchPoints > 0)
        {
            status = "win";
            showVoucher(status,message,scratchPoints);
        }
        else
        {
            status = "lose";
            showVoucher(status,message,scratchPoints);
        }

    }
}
