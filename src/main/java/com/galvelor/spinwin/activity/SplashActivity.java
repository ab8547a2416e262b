/*
 * Startup screen shown full screen with a custom-font title. After 2500 ms it opens MainActivity
 * if the stored isUserLoggedIn flag is true, or SignUpActivity otherwise, and then finishes
 * itself. It also stores the device's ANDROID_ID in SpinWinApplication for later requests. The
 * delayed jump is cancelled in onStop and scheduled again in onRestart.
 */
package com.galvelor.spinwin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.view.Window;
import android.view.WindowManager;

import com.galvelor.spinwin.R;
import com.galvelor.utils.SharedPrefs;

public class SplashActivity extends BaseActivity {

    private Context mContext;
    private SharedPrefs mSharedPrefs;
    private final Handler nextScreenHandler = new Handler();

    public void getNextScreen() {
        nextScreenHandler.postDelayed(() -> {
            Intent intent = mSharedPrefs.getBooleanFromPrefs("isUserLoggedIn") ? new Intent(mContext, MainActivity.class) : new Intent(mContext, SignUpActivity.class);
            startActivity(intent);
            // Finishing takes the splash off the back stack, so Back on the next screen does not
            // return here.
            finish();
        }, 2500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these two calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        mSharedPrefs = new SharedPrefs(mContext);


        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.spinwin_tv);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Courgette-Regular.ttf");
        textView.setTypeface(custom_font);
        getNextScreen();
        // getNextScreen is called first, but its posted task runs on this thread only after
        // onCreate returns, so the ID is already stored when the next screen opens.
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SpinWinApplication.setAndroidID(android_id);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getNextScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A splash left before the delay ends opens nothing; onRestart schedules the delay again.
        nextScreenHandler.removeCallbacksAndMessages(null);
    }
}
