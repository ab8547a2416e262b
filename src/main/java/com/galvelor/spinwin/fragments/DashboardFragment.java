/*
 * Runs the app's home dashboard. On creation it picks one of seven layouts at random, wires each
 * tile to open another screen, and fills the user's name, contact details, spin points and wallet
 * points from shared preferences. When the view is created it also asks the server for the user's
 * amounts, writes the reply back to preferences and redraws from them. A server version that
 * differs from this build opens an update dialog the user can't cancel, and onResume reopens it
 * from the saved version. The earn-spin tile is held back for five minutes after a block timestamp
 * stored in preferences, during which a dialog shows a countdown that a handler runnable reposts
 * every second.
 */
package com.galvelor.spinwin.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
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
import com.galvelor.controller.infobean.UserAmountInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.BuildConfig;
import com.galvelor.spinwin.R;
import com.galvelor.spinwin.activity.AppsListActivity;
import com.galvelor.spinwin.activity.BaseActivity;
import com.galvelor.utils.SharedPrefs;
import com.galvelor.utils.UtilityHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

/**
 * One instance listens for clicks on every tile and receives the result of the get_user_info
 * request through ApiResponseCallback.
 */
public class DashboardFragment extends BaseFragment implements View.OnClickListener, ApiResponseCallback {
    private AdView adView;
    private TextView userName;
    private TextView mobileNumber;
    private TextView email;
    private TextView spinPoints;
    private TextView earnCoin;
    private SharedPrefs mSharedPrefs;
    private Context mContext;
    /**
     * Replaced each time getRestrictUserAlert runs, and the countdown runnable dismisses whichever
     * dialog is current.
     */
    private Dialog userRestrictDialog = null;
    /**
     * Holds the most recent update dialog so getAppUpdateAlert can skip building a second one
     * while it is still showing.
     */
    private Dialog appUpdateDialog = null;
    private Handler countDownHandler;
    /**
     * The stored blockTimeStamp must be in this same pattern, or parsing it throws ParseException
     * and the block check does nothing.
     */
    private SimpleDateFormat simpleDateFormat;
    private AppCompatTextView leftTime;
    /**
     * Set from a server reply and shown in the next update dialog; a later reply without a notice
     * leaves the earlier text in place.
     */
    private String updateNotice;
    private Random random = new Random();
    private AppCompatTextView tvWalletPoints;
    /**
     * Chosen once per fragment instance in onCreate, so a recreated view of the same instance
     * keeps the same layout.
     */
    private int randomNum;
    private ApiInterface apiService;

    // Updates the remaining block time every second until the five minute block has passed
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            String timeStamp = mSharedPrefs.getStringFromPrefs("blockTimeStamp");
            // Formatting and then parsing the current time drops its milliseconds, so it compares
            // at the same whole-second precision as the stored stamp.
            String currentDateTime = simpleDateFormat.format(Calendar.getInstance().getTime());
            try {
                Date currentDate = simpleDateFormat.parse(currentDateTime);
                Date d2 = simpleDateFormat.parse(timeStamp);
                long diffInMinutes = getDiffInMinutes(d2, currentDate);
                // Example: a stamp of 10:00:00 with the time now 10:03:20 gives 3, so the
                // countdown updates. At 10:05:00 the count reaches 5, and the dialog closes and
                // the runnable stops.
                if (diffInMinutes < 5) {
                    leftTime.setText(getDateTimeDifference(d2, currentDate));
                } else {
                    if (userRestrictDialog != null) {
                        userRestrictDialog.dismiss();
                    }
                    countDownHandler.removeCallbacks(runnableCode);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reschedules itself every second. The ways out are the return above and the dialog's
            // closing, by the OK button or otherwise, removing the callback.
            countDownHandler.postDelayed(this, 1000);
        }
    };

    public DashboardFragment() {

    }

    /**
     * Maps 1 to 7 onto the seven dashboard layouts and returns 0 for anything else. The value
     * picked in onCreate always falls within 1 to 7.
     */
    public int getLayout(int inflateNumber) {
        if (inflateNumber == 1) {
            return R.layout.dashboard_fragment;
        } else if (inflateNumber == 2) {
            return R.layout.dashboard_fragment_1;
        } else if (inflateNumber == 3) {
            return R.layout.dashboard_fragment_2;
        } else if (inflateNumber == 4) {
            return R.layout.dashboard_fragment_3;
        } else if (inflateNumber == 5) {
            return R.layout.dashboard_fragment_4;
        } else if (inflateNumber == 6) {
            return R.layout.dashboard_fragment_5;
        } else if (inflateNumber == 7) {
            return R.layout.dashboard_fragment_6;
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nextInt(7) yields 0 to 6, so adding 1 gives 1 to 7, matching every case in getLayout.
        randomNum = random.nextInt((7 - 1) + 1) + 1;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(randomNum), container, false);
        mContext = getActivity();
        // initUIView only looks up views, sets listeners and touches the activity header, so it
        // can run before mSharedPrefs exists. The handlers that read preferences run only on later
        // clicks.
        initUIView(view);
        mSharedPrefs = new SharedPrefs(mContext);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        countDownHandler = new Handler();
        return view;
    }

    /**
     * Counts down from 300000 ms, which is five minutes. Example: a difference of 200000 ms leaves
     * 100000 ms, shown as 1 minute (100000 / 60000) and 40 seconds ((100000 % 60000) / 1000). The
     * modulo by one hour only matters past an hour, and the caller uses this only while under five
     * minutes.
     */
    private String getDateTimeDifference(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffMinutes = (300000 - (diff % (60 * 60 * 1000))) / (60 * 1000);
        long diffSeconds = ((300000 - (diff % (60 * 60 * 1000))) % (60 * 1000)) / (1000);

        return "Time Remaining:- " + diffMinutes + " minutes " + diffSeconds + "  seconds";
    }

    /**
     * d1 is the earlier stamp and d2 the later time. A stamp in the future gives a negative count,
     * which stays below five and keeps the user blocked.
     */
    private long getDiffInMinutes(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        // The whole difference in minutes, truncated toward zero. For example, 90 seconds gives 1,
        // 4 minutes 59 seconds gives 4 and 62 minutes gives 62.
        return diff / (60 * 1000);
    }

    /**
     * Opens EarnSpinFragment straight away unless the block flag is set. If it is set, the
     * fragment opens only once five whole minutes have passed since blockTimeStamp.
     */
    private void getEarnSpinData() {
        boolean isBlockedUser = mSharedPrefs.getBooleanFromPrefs("isBlockUserAfterEarnSpin");
        if (isBlockedUser) {
            String timeStamp = mSharedPrefs.getStringFromPrefs("blockTimeStamp");
            String currentDateTime = simpleDateFormat.format(Calendar.getInstance().getTime());
            try {
                Date currentDate = simpleDateFormat.parse(currentDateTime);
                Date d2 = simpleDateFormat.parse(timeStamp);
                long diffInMinutes = getDiffInMinutes(d2, currentDate);
                if (diffInMinutes < 5) {
                    // The flag stays true here, so the next tap checks the time again.
                    getRestrictUserAlert();
                } else {
                    // Clearing the flag means later taps skip the time check until the flag is set
                    // true again.
                    mSharedPrefs.putBooleanInPrefs("isBlockUserAfterEarnSpin", false);
                    replaceFragment(new EarnSpinFragment());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            replaceFragment(new EarnSpinFragment());
        }
    }

    private void getRateUs() {
        try {
            // The market: scheme opens the store app. If no activity handles it,
            // ActivityNotFoundException falls back to the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    private void getRestrictUserAlert() {
        userRestrictDialog = new Dialog(mContext);
        if (userRestrictDialog.getWindow() != null) {
            userRestrictDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        userRestrictDialog.setContentView(R.layout.dialog_wait_for_five_minutes);
        // post only queues the runnable on the main thread, so it first runs after this method
        // returns. By then leftTime below has been assigned.
        countDownHandler.post(runnableCode);
        AppCompatButton btn_ok = (AppCompatButton) userRestrictDialog.findViewById(R.id.bt_ok);
        leftTime = (AppCompatTextView) userRestrictDialog.findViewById(R.id.tv_left_time);
        btn_ok.setOnClickListener(v -> {
            userRestrictDialog.dismiss();
            countDownHandler.removeCallbacks(runnableCode);
        });
        // Runs on every dismissal, including the back key or a touch outside, so the countdown
        // never outlives the dialog. The OK button's own removeCallbacks then just repeats this.
        userRestrictDialog.setOnDismissListener(d -> countDownHandler.removeCallbacks(runnableCode));
        userRestrictDialog.show();
    }

    /**
     * Every id looked up here must exist in whichever of the seven layouts was inflated, because
     * the results are used with no null checks.
     */
    private void initUIView(View view) {
        setHeaderViewData();
        LinearLayout earnSpinLayout = (LinearLayout) view.findViewById(R.id.ly_earn_spin);
        LinearLayout sharingLayout = (LinearLayout) view.findViewById(R.id.ly_sharing);
        LinearLayout spinWinLayout = (LinearLayout) view.findViewById(R.id.ly_spin_win);
        LinearLayout subscribeLayout = (LinearLayout) view.findViewById(R.id.ly_subscribe);
        LinearLayout dailyCheckinLayout = (LinearLayout) view.findViewById(R.id.ly_daily_checkin);
        LinearLayout voucherLayout = (LinearLayout) view.findViewById(R.id.ly_voucher);
        LinearLayout promotionalAppsLayout = (LinearLayout) view.findViewById(R.id.ly_promotional_apps);
        userName = (TextView) view.findViewById(R.id.tv_username);
        mobileNumber = (TextView) view.findViewById(R.id.tv_mobile_number);
        email = (TextView) view.findViewById(R.id.tv_email);
        LinearLayout rateUsLayout = (LinearLayout) view.findViewById(R.id.ly_rate_us);
        LinearLayout redeemLayout = (LinearLayout) view.findViewById(R.id.ly_redeem);
        LinearLayout redeemHistory = (LinearLayout) view.findViewById(R.id.ly_redeem_history);
        adView = (AdView) view.findViewById(R.id.adView);
        spinPoints = (TextView) view.findViewById(R.id.tv_spin_points);
        earnCoin = (TextView) view.findViewById(R.id.tv_coin_earn);
        earnSpinLayout.setOnClickListener(this);
        sharingLayout.setOnClickListener(this);
        spinWinLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        redeemLayout.setOnClickListener(this);
        redeemHistory.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        dailyCheckinLayout.setOnClickListener(this);
        promotionalAppsLayout.setOnClickListener(this);
    }

    /**
     * Reads views from the host activity's header, so that activity must contain these ids.
     * tvWalletPoints is kept so updateDashboardData can show the server's wallet value there.
     */
    private void setHeaderViewData() {
        AppCompatTextView appTitle = (AppCompatTextView) getActivity().findViewById(R.id.tv_name_header);
        tvWalletPoints = (AppCompatTextView) getActivity().findViewById(R.id.tv_wallet_points);
        AppCompatImageView ppMessage = (AppCompatImageView) getActivity().findViewById(R.id.iv_bell_icon);
        AppCompatImageView coinImage = (AppCompatImageView) getActivity().findViewById(R.id.iv_coin);
        ppMessage.setVisibility(View.VISIBLE);
        coinImage.setVisibility(View.VISIBLE);
        tvWalletPoints.setVisibility(View.VISIBLE);
        appTitle.setText(R.string.app_name_text);
    }

    private void getShareData() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text carries the store link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "==>> Download the app and get a signing bonus" + "of Rs.20 and you can redeem your earning when you earn Rs.50.*****   " + "==>> http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    @Override
    public void showNetworkToast(String message) {
        toastMsg(message);
    }

    @Override
    public void onClick(View view) {
        // Tiles that start an activity, share, or run the block check return early. The others set
        // fragment and fall through to replaceFragment, and default returns so a null fragment is
        // never passed.
        BaseFragment fragment = null;
        switch (view.getId()) {
            case R.id.ly_earn_spin:
                getEarnSpinData();
                return;
            case R.id.ly_sharing:
                getShareData();
                return;
            case R.id.ly_spin_win:
                fragment = new SpinWinFragment();
                break;
            case R.id.ly_subscribe:
                fragment = new SubscribeFragment();
                break;
            case R.id.ly_daily_checkin:
                fragment = new DailyCheckin();
                break;
            case R.id.ly_redeem:
                fragment = new RedeemFragment();
                break;
            case R.id.ly_redeem_history:
                fragment = new RedeemHistory();
                break;
            case R.id.ly_voucher:
                fragment = new VoucherFragment();
                break;
            case R.id.ly_promotional_apps:
                startActivity(new Intent(mContext, AppsListActivity.class));
                return;
            case R.id.ly_rate_us:
                getRateUs();
                return;
            default:
                return;
        }
        replaceFragment(fragment);
    }

    private Map<String, String> getParameters() {
        Map<String, String> params = new HashMap<>();
        // The key saved in preferences goes with every amount request.
        params.put("key", mSharedPrefs.getStringFromPrefs("apikey"));
        // The update dialog shows whenever the server's version differs from this one.
        params.put("app", BuildConfig.VERSION_NAME);
        return params;
    }


    /**
     * Although named as a version, the argument is the update link. An empty link opens the store
     * page for this package, and anything else is parsed as a URI and opened as given.
     */
    private void getAppUpdateAlert(String updatedAppVersionOnServer) {
        // One update dialog at a time: onResume and the server's reply may both ask for it.
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            return;
        }
        Dialog dialog = new Dialog(mContext);
        appUpdateDialog = dialog;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.update_app_alert);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnim;
        // Not cancelable, so back and outside touches don't close it; only the update button
        // dismisses it.
        dialog.setCancelable(false);
        AppCompatTextView updateNoticeView = (AppCompatTextView) dialog.findViewById(R.id.tv_update_notice);
        AppCompatButton btnUpdateApp = (AppCompatButton) dialog.findViewById(R.id.bt_app_update);
        // With no notice from the server, the text from the layout stays.
        if (!TextUtils.isEmpty(updateNotice)) {
            updateNoticeView.setText(updateNotice);
        }
        btnUpdateApp.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent;
            if (TextUtils.isEmpty(updatedAppVersionOnServer)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updatedAppVersionOnServer));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Each non-null field overwrites its preference, and a null field leaves the earlier stored
     * value.
     */
    private void updateDashboardData(UserAmountInfo userAmountInfo) {
        // Stays empty when the server sends no link, which makes the dialog's button open the
        // store page.
        String updateLinkValue = "";
        if (userAmountInfo.getRedeemAmount() != null) {
            mSharedPrefs.putIntInPrefs("redeem_amount", userAmountInfo.getRedeemAmount());
        }
        if (userAmountInfo.getRedeemPoint() != null) {
            mSharedPrefs.putIntInPrefs("redeem_point", userAmountInfo.getRedeemPoint());
        }
        if (userAmountInfo.getWalletPoint() != null) {
            mSharedPrefs.putIntInPrefs("wallet_point", userAmountInfo.getWalletPoint());
        }
        if (userAmountInfo.getSpinPoint() != null) {
            mSharedPrefs.putIntInPrefs("spin_point", userAmountInfo.getSpinPoint());
        }
        if (userAmountInfo.getYoutube() != null) {
            mSharedPrefs.putStringInPrefs("youtube_link", userAmountInfo.getYoutube());
        }
        if (userAmountInfo.getVersionName() != null) {
            mSharedPrefs.putStringInPrefs("updated_app_version", userAmountInfo.getVersionName());

            if (userAmountInfo.getUpdateLink() != null) {
                updateLinkValue = userAmountInfo.getUpdateLink();
                mSharedPrefs.putStringInPrefs("update_link", userAmountInfo.getUpdateLink());
            } else {
                // Clears any older link so onResume falls back to the store page instead of
                // reusing a stale URL.
                mSharedPrefs.putStringInPrefs("update_link", "");
            }
            if (userAmountInfo.getUpdateNotice() != null) {
                updateNotice = userAmountInfo.getUpdateNotice();
            }
            // Any server version other than exactly this build's triggers the dialog, whether it
            // is higher or lower.
            if (!BuildConfig.VERSION_NAME.equals(userAmountInfo.getVersionName())) {
                getAppUpdateAlert(updateLinkValue);
            }
        }

        // Reading back from preferences shows the last known value when the reply omitted a field.
        // Only values of zero or more are written to the views.
        int currentSpinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        if (currentSpinPoint >= 0) {
            spinPoints.setText("" + currentSpinPoint);
        }
        int walletPointFromServer = mSharedPrefs.getIntFromPrefs("wallet_point");
        if (walletPointFromServer >= 0) {
            earnCoin.setText("" + walletPointFromServer);
            // Only this path updates the header wallet view; onViewCreated sets just the
            // dashboard's own coin view.
            tvWalletPoints.setText("" + walletPointFromServer);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached values appear at once, and getAmountInformation then refreshes them when the
        // server replies.
        userName.setText(mSharedPrefs.getStringFromPrefs("name"));
        mobileNumber.setText(mSharedPrefs.getStringFromPrefs("mobile"));
        email.setText(mSharedPrefs.getStringFromPrefs("email"));

        int currentSpinPoint = mSharedPrefs.getIntFromPrefs("spin_point");
        if (currentSpinPoint >= 0) {
            spinPoints.setText("" + currentSpinPoint);
        }
        int walletPointFromServer = mSharedPrefs.getIntFromPrefs("wallet_point");
        if (walletPointFromServer >= 0) {
            earnCoin.setText("" + walletPointFromServer);
        }
        getAmountInformation();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Stays false until an interstitial has been closed, so the ad is tried again on each view
        // creation until then.
        boolean isAdShow = mSharedPrefs.getBooleanFromPrefs("isShowAdOnHomeScreen");
        if (!isAdShow) {
            // The loader stays visible until onAdLoaded or onAdFailedToLoad stops it.
            BaseActivity.showLoader(mContext);
            UtilityHandler.delay(2, this::showAdMobInterstitial);
        }
    }

    private void getAmountInformation() {
        // Built once per fragment instance and reused by later requests.
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<UserAmountInfo> call = apiService.getAmountInfo(getParameters());
        ApiConnection<UserAmountInfo> apiConnection = new ApiConnection<>(this);
        // This API name must match the check in onResponse, or the reply is ignored.
        apiConnection.makeServiceConnection(call, mContext, "include/get_user_info.php");
    }

    @Override
    public void onErrorMessage(Object error) {
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void onResponse(Object response, String apiName) {
        // Replies for any other API name, and null replies, are dropped without a message.
        if (apiName.equalsIgnoreCase("include/get_user_info.php")) {
            if (response != null) {
                UserAmountInfo userAmountInfo = (UserAmountInfo) response;
                updateDashboardData(userAmountInfo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so while the saved version differs from this build, leaving and
        // coming back shows the dialog again. The showing check in getAppUpdateAlert keeps this
        // from stacking with the dialog opened by the server reply.
        String savedAppVersion = mSharedPrefs.getStringFromPrefs("updated_app_version");
        if (!TextUtils.isEmpty(savedAppVersion)) {
            String updateLink = mSharedPrefs.getStringFromPrefs("update_link");
            if (!BuildConfig.VERSION_NAME.equals(savedAppVersion)) {
                getAppUpdateAlert(updateLink);
            }
        }
    }

    public void showAdMobInterstitial() {
        // A new interstitial is created and loaded on each call. A failed load leaves the
        // preference flag false, so the ad is tried again next time.
        InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only a closed ad sets the flag that stops interstitials on the home screen.
                mSharedPrefs.putBooleanInPrefs("isShowAdOnHomeScreen", true);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // The loader stops whether or not the loaded ad was shown.
                BaseActivity.stopLoader();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                BaseActivity.stopLoader();
            }
        });
    }
}
