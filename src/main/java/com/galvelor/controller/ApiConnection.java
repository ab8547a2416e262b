/*
 * Runs a Retrofit call for a screen and reports the result to an ApiResponseCallback.
 * makeServiceConnection stores the Context and checks connectivity with it, then either sends a
 * no-connection message or enqueues the call. The async callback stops the loader, then passes
 * back either the body with its endpoint name or a flag that tells connection failures from other
 * errors.
 */
package com.galvelor.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.activity.BaseActivity;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiConnection<T> {

    private ApiResponseCallback apiResponseCallback;

    private Context mContext;

    public ApiConnection(ApiResponseCallback apiResponseCallback) {
        this.apiResponseCallback = apiResponseCallback;
    }

    /**
     * Reads mContext, so it works only after makeServiceConnection has set it. A missing
     * ConnectivityManager and no active network both count as offline.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager conManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (conManager != null) {
            networkInfo = conManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    public void makeServiceConnection(Call<T> call, Context context, String endPoint) {
        this.mContext = context;
        if (isInternetAvailable()) {
            // endPoint must be non-null. register.php and reg_verify_otp.php skip showLoader in
            // any letter case, though stopLoader still runs for them.
            if(!(endPoint.equalsIgnoreCase("register.php") || endPoint.equalsIgnoreCase("reg_verify_otp.php")))
            BaseActivity.showLoader(context);
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(@NonNull Call<T> call, Response<T> response) {
                    BaseActivity.stopLoader();
                    // A non-2xx status reaches neither callback method, and the body is passed on
                    // as is.
                    if(response.isSuccessful()) {
                        T data = response.body();
                        apiResponseCallback.onResponse(data, endPoint);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<T> call, Throwable t) {
                    BaseActivity.stopLoader();
                    t.printStackTrace();
                    Log.d("Error", "Error " + t.getMessage());
                    // Only a ConnectException, such as a refused connection, yields true; timeouts
                    // and parse errors yield false.
                    if (t instanceof ConnectException)
                        apiResponseCallback.onErrorMessage(true);
                    else
                        apiResponseCallback.onErrorMessage(false);

                }
            });
        } else {
            apiResponseCallback.showNetworkToast("No Internet Connection");
        }
    }
}
