/*
 * Verifies the one-time code sent at registration and lets the user request a new one after a
 * countdown. Submitting sends the entered code with the device ID to reg_verify_otp.php. On
 * success the returned profile and a logged-in flag go into SharedPrefs and the user moves on to
 * AppsListActivity. Resending posts the stored mobile number to resend_otp.php and restarts the
 * countdown, which hides the resend button until it ends. Both requests go through ApiConnection;
 * their results arrive in onResponse and are told apart by the tag string each request passed.
 */
package com.galvelor.spinwin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.ResendOTPInfo;
import com.galvelor.controller.infobean.VerifyOTPInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.R;
import com.galvelor.utils.SharedPrefs;
import com.galvelor.utils.otpview.OtpView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class OTPActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback {

    private Context mContext;
    private OtpView etOTP;
    private AppCompatButton btResendOtp;
    private ProgressBar progressBar;
    private TextView tvChronometer;
    private SharedPrefs mSharedPrefs;
    private LinearLayoutCompat lyOtpSubmit;
    private ApiInterface apiService;

    /**
     * Remaining countdown time in milliseconds. It is kept across onStop so onStart resumes from
     * it, and is reset to 25000 only when it runs out.
     */
    private long timeLeft = 25000L;
    /**
     * A new Handler replaces this on each startCountDown call; onStop and the runnable remove
     * callbacks only from the latest one.
     */
    private Handler countDownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mContext = this;
        mSharedPrefs = new SharedPrefs(mContext);
        initUIView();
    }

    private void initUIView() {
        etOTP = (OtpView) findViewById(R.id.et_OTP);
        tvChronometer = (TextView) findViewById(R.id.tv_chronometer);
        lyOtpSubmit = (LinearLayoutCompat) findViewById(R.id.ly_otp_submit);
        btResendOtp = (AppCompatButton) findViewById(R.id.bt_resend_otp);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyOtpSubmit.setOnClickListener(this);
        btResendOtp.setOnClickListener(this);
    }

    @SuppressLint("HardwareIds")
    public Map<String, String> getOTPParams(final String otp) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("otp", otp);
        // Both requests send the same device ID from SpinWinApplication.
        mParams.put("device_id", SpinWinApplication.getAndroidID());
        return mParams;
    }

    @SuppressLint("HardwareIds")
    public Map<String, String> getOTPResendParams() {
        Map<String, String> mParams = new HashMap<>();
        // The mobile number comes from SharedPrefs rather than this screen, so it must already be
        // saved under the key mobile when this activity opens.
        mParams.put("mobile", mSharedPrefs.getStringFromPrefs("mobile"));
        mParams.put("device_id", SpinWinApplication.getAndroidID());
        return mParams;
    }


    private void getVerifyOTP(String strOTP) {
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<VerifyOTPInfo> call = apiService.getVerifyOTP(getOTPParams(strOTP));
        // The tag reg_verify_otp.php must match the check in onResponse for the reply to be
        // handled.
        new ApiConnection<VerifyOTPInfo>(this).makeServiceConnection(call, mContext,
                "reg_verify_otp.php");
    }

    private void getResendOTP() {
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<ResendOTPInfo> call = apiService.getResendOTP(getOTPResendParams());
        new ApiConnection<ResendOTPInfo>(this).makeServiceConnection(call, mContext,
                "resend_otp.php");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_otp_submit:
                String strOTP = etOTP.getText().toString().trim();
                // An empty or whitespace-only code is rejected locally without a request.
                // Otherwise the submit button is swapped for the progress bar until a reply or an
                // error restores it.
                if (!TextUtils.isEmpty(strOTP)) {
                    lyOtpSubmit.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getVerifyOTP(strOTP);
                } else {
                    toastMsg(getString(R.string.please_enter_otp));
                }
                break;
            case R.id.bt_resend_otp:
                // The countdown starts before the request, so the resend button stays hidden for
                // the full period even if the request fails.
                startCountDown();
                btResendOtp.setVisibility(View.GONE);
                tvChronometer.setVisibility(View.VISIBLE);
                getResendOTP();
                break;
        }
    }


    @Override
    public void showNetworkToast(String msg) {
        toastMsg(msg);
    }

    @Override
    public void onResponse(Object object, final String apiName) {
        if (object != null) {
            if (apiName.equalsIgnoreCase("reg_verify_otp.php")) {
                VerifyOTPInfo verifyOTPInfo = (VerifyOTPInfo) object;
                boolean error = verifyOTPInfo.getError();
                String message = verifyOTPInfo.getMessage();
                // Restored on every verify reply, success or not, so a rejected code can be
                // entered again.
                progressBar.setVisibility(View.GONE);
                lyOtpSubmit.setVisibility(View.VISIBLE);
                toastMsg(message);
                if (!error) {
                    // Only an error-free reply logs the user in; the profile fields are copied one
                    // by one into SharedPrefs before the screen switches.
                    mSharedPrefs.putBooleanInPrefs("isUserLoggedIn", true);
                    mSharedPrefs.putStringInPrefs("name", verifyOTPInfo.getProfile().getName());
                    mSharedPrefs.putStringInPrefs("email", verifyOTPInfo.getProfile().getEmail());
                    mSharedPrefs.putStringInPrefs("mobile", verifyOTPInfo.getProfile().getMobile());
                    mSharedPrefs.putStringInPrefs("apikey", verifyOTPInfo.getProfile().getApikey());
                    Intent intent = new Intent(mContext, AppsListActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the promotions list does not
                    // return to code entry.
                    finish();
                }
            }
            if (apiName.equalsIgnoreCase("resend_otp.php")) {
                ResendOTPInfo mResendOTPInfo = (ResendOTPInfo) object;
                boolean error = mResendOTPInfo.getError();
                String message = mResendOTPInfo.getMessage();
                toastMsg(message);
                if (!error) {
                    // On success a second toast follows the server's message, asking for the new
                    // code.
                    toastMsg(getString(R.string.enter_recieved_otp_text));
                }
            }
        }
    }

    @Override
    public void onErrorMessage(Object object) {
        // Only the submit controls are restored here; the resend button comes back only when the
        // countdown ends.
        progressBar.setVisibility(View.GONE);
        lyOtpSubmit.setVisibility(View.VISIBLE);
        toastMsg(getString(R.string.error));
    }

    // Ticks once a second; when the time runs out the resend button is shown again
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // Subtracting before showing makes the first label 24 seconds. From 25000 the labels
            // run 24 down to 0, and the next tick takes timeLeft to -1000 and ends the countdown,
            // about 25 s after it started.
            timeLeft = timeLeft - 1000L;
            if (timeLeft < 0) {
                timeLeft = 25000L;
                tvChronometer.setVisibility(View.GONE);
                btResendOtp.setVisibility(View.VISIBLE);
                // Dropping any pending tick stops the loop, and the reset of timeLeft above
                // readies the next resend.
                countDownHandler.removeCallbacks(runnableCode);
            } else {
                String s = (String.valueOf(timeLeft / 1000L) + " " + getString(R.string.seconds_left));
                tvChronometer.setText(s);
                // Each tick schedules the next one a second later on the same handler.
                countDownHandler.postDelayed(runnableCode, 1000L);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        startCountDown();
    }

    public void startCountDown() {
        countDownHandler = new Handler();
        countDownHandler.post(runnableCode);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart starts the countdown again from timeLeft.
        countDownHandler.removeCallbacks(runnableCode);
    }


}
