/*
 * Registers a new user: onClick reads and checks the name, email and mobile fields, swaps the
 * register button for a progress bar and sends them with the device ID as a "register.php" request
 * through ApiConnection. ApiConnection reports back to this activity through the
 * ApiResponseCallback methods. Both onErrorMessage and onResponse bring the button back, and a
 * response whose error flag is false opens OTPActivity.
 */
package com.galvelor.spinwin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvelor.controller.ApiConnection;
import com.galvelor.controller.RetrofitApiClient;
import com.galvelor.controller.infobean.RegisterInfo;
import com.galvelor.controller.interfaces.ApiInterface;
import com.galvelor.controller.interfaces.ApiResponseCallback;
import com.galvelor.spinwin.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback {

    private Context mContext;
    private EditText fullName, emailId, number;
    private LinearLayoutCompat lyRegister;
    private ProgressBar progressBar;
    /**
     * Created on the first registration attempt and reused by later attempts.
     */
    private ApiInterface apiService;

    private void getRegisterUser(String name, String email, String mobileNo) {
        if (apiService == null) {
            apiService = RetrofitApiClient.getClient().create(ApiInterface.class);
        }
        Call<RegisterInfo> call = apiService.getRegister(getRegisterParams(name, email, mobileNo));

        // The "register.php" tag passed here is what onResponse matches to recognise this result.
        new ApiConnection<RegisterInfo>(this).makeServiceConnection(call, mContext, "register.php");
    }

    private void initUIView() {
        lyRegister = (LinearLayoutCompat) findViewById(R.id.ly_register);
        fullName = (EditText) findViewById(R.id.et_fullname);
        emailId = (EditText) findViewById(R.id.et_emailId);
        number = (EditText) findViewById(R.id.et_number);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyRegister.setOnClickListener(this);
    }

    private static boolean isValidPhoneNumber(String number) {
        // Requires exactly ten ASCII digits and nothing else: "9876543210" passes, while "98765
        // 43210", "+919876543210" or an empty field fail.
        return number.matches("^[0-9]{10}$");

    }

    public Map<String, String> getRegisterParams(String name, String email, String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("mobile", mobile);
        // The value SplashActivity stored in SpinWinApplication at startup, sent as it is.
        String deviceId = SpinWinApplication.getAndroidID();
        params.put("device_id", deviceId);
        return params;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ly_register) {
            String fullname = fullName.getText().toString().trim();
            String emailID = emailId.getText().toString().trim();
            String mobileNo = number.getText().toString().trim();
            // The checks run in order: name and email present, email format, then phone, so only
            // the first failing rule is reported. The phone is left out of the presence check
            // because an empty number already fails the regex.
            if (fullname.length() != 0 && emailID.length() != 0) {
                if (validateEmail(emailID)) {
                    if (isValidPhoneNumber(mobileNo)) {
                        // Hiding the button while the request is out stops a second submission;
                        // both callbacks show it again.
                        lyRegister.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        getRegisterUser(fullname, emailID, mobileNo);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.enter_valid_number, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    toastMsg(getString(R.string.invalid_email));
                }
            } else {
                toastMsg(getString(R.string.enter_your_details));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        initUIView();
    }

    @Override
    public void onErrorMessage(Object errorMessage) {
        progressBar.setVisibility(View.GONE);
        lyRegister.setVisibility(View.VISIBLE);
        toastMsg(getString(R.string.api_not_responding));
    }

    @Override
    public void onResponse(Object result, String webServiceMethod) {
        // Only results tagged with the name used in getRegisterUser are handled.
        if (webServiceMethod.equalsIgnoreCase("register.php") && result != null) {
            RegisterInfo registerInfo = (RegisterInfo) result;
            boolean isError = registerInfo.getError();
            String toastMessage = registerInfo.getMessage();
            progressBar.setVisibility(View.GONE);
            lyRegister.setVisibility(View.VISIBLE);
            // The server's message is shown whether or not registration succeeded.
            toastMsg(toastMessage);
            if (!isError) {
                // SignUpActivity is not finished, so it stays under OTPActivity on the back stack.
                Intent intent = new Intent(mContext, OTPActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showNetworkToast(String message) {
        toastMsg(message);
    }
}
