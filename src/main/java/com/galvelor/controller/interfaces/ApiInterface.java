/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into request objects. Every
 * method but the last is a form-encoded POST whose map entries become form fields. Each returns a
 * Call that the caller must run; the activities hand these calls to ApiConnection together with
 * the endpoint path as a tag. Paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance creates the interface.
 */
package com.galvelor.controller.interfaces;

import com.galvelor.controller.infobean.DailyCheckinInfo;
import com.galvelor.controller.infobean.PaytmRedeemInfo;
import com.galvelor.controller.infobean.Promotions;
import com.galvelor.controller.infobean.RedeemHistoryInfo;
import com.galvelor.controller.infobean.RegisterInfo;
import com.galvelor.controller.infobean.ResendOTPInfo;
import com.galvelor.controller.infobean.SpinEarnInfo;
import com.galvelor.controller.infobean.SpinPointAddtoWalletInfo;
import com.galvelor.controller.infobean.UserAmountInfo;
import com.galvelor.controller.infobean.VerifyOTPInfo;
import com.galvelor.controller.infobean.VouchersInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Abstract Interface to hit apis
 */
public interface ApiInterface {


    @FormUrlEncoded
    @POST("register.php")
    Call<RegisterInfo> getRegister(@FieldMap Map<String, String> params);

    /**
     * Called with a map of otp and device_id, built by OTPActivity.getOTPParams.
     */
    @FormUrlEncoded
    @POST("reg_verify_otp.php")
    Call<VerifyOTPInfo> getVerifyOTP(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resend_otp.php")
    Call<ResendOTPInfo> getResendOTP(@FieldMap Map<String, String> params);

    /**
     * Paths under include/ resolve to a subdirectory of the base URL, unlike the registration and
     * OTP endpoints above.
     */
    @FormUrlEncoded
    @POST("include/get_user_info.php")
    Call<UserAmountInfo> getAmountInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/daily_checkin.php")
    Call<DailyCheckinInfo> getDailyCheckIn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/scratch.php")
    Call<VouchersInfo> getIncludeScratch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/redeem_history.php")
    Call<RedeemHistoryInfo> getRedeemHistory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/spin_earn.php")
    Call<SpinEarnInfo> getSpinEarn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/wallet_point.php")
    Call<SpinPointAddtoWalletInfo> getSpinAddToWallet(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("include/paytm_redeem.php")
    Call<PaytmRedeemInfo> getPaytmRedeem(@FieldMap Map<String, String> params);

    /**
     * The body comes back as a plain String rather than a typed bean.
     */
    @FormUrlEncoded
    @POST("include/paytm_redeem_status.php")
    Call<String> getPaytmHistory(@FieldMap Map<String, String> params);

    /**
     * It takes no parameters and is not form-encoded, so the POST goes out with no form body.
     */
    @POST("promotion.php")
    Call<Promotions> getPromotions();
}
