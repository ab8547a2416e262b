/*
 * Shows the user's profile and point totals from SharedPrefs, plays interstitial ads, and rewards
 * a play when the user clicks the play-game ad and keeps it open until a countdown ends.
 * onViewCreated fills the views and shows a first interstitial behind a loader. A tap on
 * bt_play_game loads a second interstitial, whose listener starts runnableCode on a click and
 * decides on close whether to call getEarnSpin. The listener and the runnable share timeLeft,
 * isGamePlayAdClicked and isCountDownCancelledByUser through the main-thread Handler, and
 * onAdClosed resets all three. The server reply reaches onResponse, which updates the totals,
 * records a block timestamp and may switch to DashboardFragment.
 */
package com.galvelor.spinwin.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.SpinEarnInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.R;
import com.galvelor.spinwin.activity.BaseActivity;
import com.galvelor.utils.MCrypt;
import com.galvelor.utils.SharedPrefs;
import com.galvelor.utils.UtilityHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class EarnSpinFragment extends BaseFragment implements View.OnClickListener, ApiResponseCallback
{
    private AppCompatButton playGame;
    private AdView adView;
    private Context mContext;
    private ApiInterface apiService;
    private SharedPrefs mSharedPrefs;
    private TextView userName, mobileNumber, email, spinPoints, earnCoin;
    private Handler countDownHandler;
    /**
     * True while a countdown is still ticking; runnableCode sets it false only when the count runs
     * out, and onAdClosed reads it to tell an early close from a finished one.
     */
    private boolean isCountDownCancelledByUser = false;
    /**
     * Milliseconds left in the countdown; each tick subtracts 1000, and the value goes back to
     * 15000 when the count ends or the ad closes.
     */
    private long timeLeft = 15 * 1000;
    /**
     * Set only in onAdClicked, so closing the ad without clicking it never earns a spin.
     */
    private boolean isGamePlayAdClicked = false;
    /**
     * Formats the time stored as blockTimeStamp; it is built in onCreateView, so setSpinEarnData
     * relies on the view having been created.
     */
    private SimpleDateFormat simpleDateFormat;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.earnspin_fragment, container, false);
        mContext = getActivity();
        // Must exist before onViewCreated reads the stored profile and points through it.
        mSharedPrefs = new SharedPrefs(mContext);
        initUIView(view);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return view;
    }

    /**
     * Looks up the views used later and wires the play button to onClick; setHeaderViewData runs
     * first and edits the host activity's header, not this fragment's layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initUIView(View view)
    {
        setHeaderViewData();
        adView = view.findViewById(R.id.adView);
        userName = view.findViewById(R.id.tv_username);
        mobileNumber = view.findViewById(R.id.tv_mobile_number);
        email = view.findViewById(R.id.tv_email);
        playGame = view.findViewById(R.id.bt_play_game);
        spinPoints = view.findViewById(R.id.tv_spin_points);
        earnCoin = view.findViewById(R.id.tv_coin_earn);
        TextView tvEarnSpinContent = view.findViewById(R.id.tv_earn_spin_content);
        playGame.setOnClickListener(this);


        tvEarnSpinContent.setMovementMethod(new ScrollingMovementMethod());
        // Lets the content text scroll inside a scrolling parent: on ACTION_DOWN the parent is
        // told not to intercept, so drags move the text, and ACTION_UP hands control back. The
        // event is passed to the view itself and true is returned, so every touch is consumed
        // here.
        tvEarnSpinContent.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            v.onTouchEvent(event);
            return true;
        });

    }

    /**
     * Reads the header views from the activity, so the fragment must be attached; it hides the
     * bell, the coin and the wallet points and sets the title to the earnspin string.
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
        tvName.setText(R.string.earnspin);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        userName.setText(mSharedPrefs.getStringFromPrefs("name"));
        mobileNumber.setText(mSharedPrefs.getStringFromPrefs("mobile"));
        email.setText(mSharedPrefs.getStringFromPrefs("email"));

        int spinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        // A negative stored value leaves the text as the layout set it.
        if (spinPoint >= 0)
        {
            spinPoints.setText("" + spinPoint);
        }

        int walletPoint = mSharedPrefs.getIntFromPrefs("wallet_point");
        if (walletPoint >= 0)
        {
            earnCoin.setText("" + walletPoint);
        }
        // Bound to the looper of the thread running onViewCreated and used by runnableCode and the
        // play-game ad listener; it must exist before that ad can be clicked.
        countDownHandler = new Handler();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The loader stays up until the interstitial loads or fails to load.
        BaseActivity.showLoader(mContext);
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

        // Shows the ad as soon as it loads and clears the loader on load or on failure; closing it
        // does nothing further.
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
        if (v.getId() == R.id.bt_play_game)
        {
            // Block repeat taps until this ad closes or fails to load, when they are restored.
            playGame.setClickable(false);
            playGame.setFocusable(false);
            BaseActivity.showLoader(mContext);
            showPlayGameAd();
        }
    }

    /**
     * A countdown tick that runs once a second while the play-game ad is open. Starting from
     * 15000, the ticks show 14 down to 0, and each one reposts itself and keeps
     * isCountDownCancelledByUser true. The sixteenth tick takes timeLeft to -1000, so the runnable
     * resets it to 15000, stops, clears the flag and shows got_points. A close before that tick
     * leaves the flag true, so no spin is earned.
     */
    private Runnable runnableCode = new Runnable()
    {
        @Override
        public void run()
        {
            timeLeft = timeLeft - 1000;
            if (timeLeft < 0)
            {
                timeLeft = 15 * 1000;
                countDownHandler.removeCallbacks(runnableCode);
                isCountDownCancelledByUser = false;
                toastMsg(getString(R.string.got_points));
            } else
            {
                toastMsg(getString(R.string.time_remaining) + (timeLeft / 1000));
                countDownHandler.postDelayed(runnableCode, 1000); //1000 milli sec 1 sec delay.
                isCountDownCancelledByUser = true;
            }
        }
    };

    // Method to show play game ad
    private void showPlayGameAd()
    {
        // Each tap builds a new InterstitialAd, so the play state lives in the fragment's fields,
        // not in the ad.
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        // Add the ad id
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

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

            @Override
            public void onAdClicked()
            {
                super.onAdClicked();
                isGamePlayAdClicked = true;
                // Runs the first tick at once, so 14 is shown right after the click.
                countDownHandler.post(runnableCode);

            }

            public void onAdClosed()
            {
                // Needs both conditions: the ad was clicked and the countdown finished before the
                // close. For example, a click followed by a close with 5 seconds left keeps
                // isCountDownCancelledByUser true and shows you_left.
                if (!isCountDownCancelledByUser && isGamePlayAdClicked)
                {
                    getEarnSpin();
                } else
                {
                    toastMsg(getString(R.string.you_left));
                }
                playGame.setClickable(true);
                playGame.setFocusable(true);
                // Reset the timer, the click and pending ticks so the next play starts a fresh 15
                // seconds.
                timeLeft = 15 * 1000;
                countDownHandler.removeCallbacks(runnableCode);
                isGamePlayAdClicked = false;
            }

            // No ad means no countdown; the button is enabled again so the user can retry.
            public void onAdFailedToLoad(int errorCode)
            {
                BaseActivity.stopLoader();
                playGame.setClickable(true);
                playGame.setFocusable(true);
            }
        });
    }


    /**
     * Creates the Retrofit service on first use and reuses it afterwards; this fragment is the
     * callback, and the path string passed here is the name that onResponse checks.
     */
    private void getEarnSpin()
    {
        if (apiService == null)
        {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }

        Call<SpinEarnInfo> earnSpinCall = apiService.getSpinEarn(getEarnSpinParams());
        ApiConnection<SpinEarnInfo> spinEarnConnection = new ApiConnection<>(this);
        spinEarnConnection.makeServiceConnection(earnSpinCall, mContext, "include/spin_earn.php");
    }

    /**
     * Builds one form field, key, holding a JSON object of the stored apikey and three fresh
     * random UUIDs, encrypted with MCrypt and hex-encoded. If the encryption throws, the exception
     * is printed and key is sent as null.
     */
    private Map<String, String> getEarnSpinParams()
    {
        Map<String, String> params = new HashMap<>();
        String apiKey = mSharedPrefs.getStringFromPrefs("apikey");
        String UUID1 = UUID.randomUUID().toString();
        String UUID2 = UUID.randomUUID().toString();
        String UUID3 = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try
        {
            data.put("id1", UUID1);
            data.put("key", apiKey);
            data.put("id2", UUID2);
            data.put("id", UUID3);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        String jsonData = null;
        MCrypt mCrypt = new MCrypt();
        try
        {
            jsonData = MCrypt
                    .bytesToHex(mCrypt.encrypt(data.toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        params.put("key", jsonData);
        return params;

    }

    @Override
    public void onResponse(Object response, String apiName)
    {
        // Must match the path given to makeServiceConnection in getEarnSpin; a null response is
        // ignored.
        if (apiName.equalsIgnoreCase("include/spin_earn.php"))
        {
            if (response != null)
            {
                setSpinEarnData((SpinEarnInfo) response);
            }
        }
    }

    /**
     * Shows the server message, then shows each returned total. Zero or negative totals are shown
     * as 0, and a view is left untouched when its field is null.
     */
    private void setSpinEarnData(SpinEarnInfo spinEarnInfo)
    {
        boolean isBlocked = spinEarnInfo.getError();
        String msg = spinEarnInfo.getMsg();
        toastMsg(msg);

        if (spinEarnInfo.getSpinPoint() != null)
        {
            int spinPoint = spinEarnInfo.getSpinPoint();

            if (spinPoint > 0)
            {
                spinPoints.setText("" + spinPoint);
            } else
            {
                spinPoints.setText("0");
            }
        }

        if (spinEarnInfo.getWalletPoint() != null)
        {
            int walletPoint = spinEarnInfo.getWalletPoint();

            if (walletPoint > 0)
            {
                earnCoin.setText("" + walletPoint);
            } else
            {
                earnCoin.setText("0");
            }
        }

        // The block flag and the current time are stored whatever getError returns; only a reply
        // without an error also turns off the home-screen ad and opens DashboardFragment.
        mSharedPrefs.putBooleanInPrefs("isBlockUserAfterEarnSpin", true);
        String currentTimeStamp = simpleDateFormat.format(Calendar.getInstance().getTime());
        mSharedPrefs.putStringInPrefs("blockTimeStamp", currentTimeStamp);

        if (!isBlocked)
        {
            mSharedPrefs.putBooleanInPrefs("isShowAdOnHomeScreen", false);
            replaceFragment(new DashboardFragment());
        }
    }

    @Override
    public void onErrorMessage(Object data)
    {
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void showNetworkToast(String msg)
    {
        toastMsg(msg);
    }
}
