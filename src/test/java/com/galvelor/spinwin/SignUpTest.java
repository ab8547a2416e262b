/*
 * Walks through start-up, sign-up and OTP login. The splash waits between 2000 and 2500 ms before
 * it starts SignUpActivity for a new user or MainActivity for a logged-in one. register() feeds
 * the splash's intent into SignUpActivity, fills name, email and mobile, and taps register.
 * Validation reports name, then email, then mobile, and a mobile number that is already taken
 * starts no OTP screen. The OTP screen refuses an empty or wrong code. It hides resend until its
 * countdown ends, and a correct code stores the login and opens the apps list.
 */
package com.galvelor.spinwin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.galvelor.spinwin.activity.AppsListActivity;
import com.galvelor.spinwin.activity.MainActivity;
import com.galvelor.spinwin.activity.OTPActivity;
import com.galvelor.spinwin.activity.SignUpActivity;
import com.galvelor.spinwin.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign up, verify OTP, resend OTP. */
public class SignUpTest extends AppTest {

    /**
     * Each test gets its own ANDROID_ID from System.nanoTime, so no two tests share a device id.
     */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    /**
     * Nothing has started by 2000 ms, while by 2500 ms the splash is finishing and its next screen
     * has started; the caller reads that intent.
     */
    private static Intent startedAfterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(500);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Activity register(String name, String email, String mobile) {
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, startedAfterSplash()).setup().get();
        ((EditText) signUp.findViewById(R.id.et_fullname)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_emailId)).setText(email);
        ((EditText) signUp.findViewById(R.id.et_number)).setText(mobile);
        tap(signUp, R.id.ly_register);
        return signUp;
    }

    @Test
    public void startRoutesNewAndLoggedInUsers() {
        assertEquals(SignUpActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
        loggedIn("9000000001");
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void signUpVerifyOtpAndOpenApps() throws InterruptedException {
        Activity signUp = register("Ravi", "ravi@example.com", "9000000002");
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent otpIntent = shadowOf(signUp).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        // A valid sign-up shows this toast and starts the OTP screen.
        assertEquals("OTP sent to 9000000002", lastToast());

        Activity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        tap(otp, R.id.ly_otp_submit);
        // An empty OTP gives the prompt toast before anything is sent.
        assertEquals(otp.getString(R.string.please_enter_otp), lastToast());
        ((EditText) otp.findViewById(R.id.et_OTP)).setText(server.lastOtp("9000000002"));
        tap(otp, R.id.ly_otp_submit);
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(AppsListActivity.class.getName(),
                shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("isUserLoggedIn", false));
        assertEquals("Ravi", prefs().getString("name", null));
        assertEquals("9000000002", prefs().getString("mobile", null));
        // The apikey stored at login finds the new server account, which starts with 2000 points.
        assertEquals(2000, server.user(prefs().getString("apikey", null)).walletPoint);
    }

    @Test
    public void signUpChecksNameEmailAndMobileInThatOrder() throws InterruptedException {
        // The name is empty and the email and mobile are bad too, yet only the name message shows,
        // so the name is checked first.
        Activity signUp = register("", "not-an-email", "12");
        assertEquals(signUp.getString(R.string.enter_your_details), lastToast());
        register("Ravi", "not-an-email", "12");
        assertEquals(signUp.getString(R.string.invalid_email), lastToast());
        // Ten digits with a space are refused as a mobile number.
        register("Ravi", "ravi@example.com", "98765 43210");
        assertEquals(signUp.getString(R.string.enter_valid_number), lastToast());
        // loggedIn registers this number first, so signing up with it again must start nothing.
        loggedIn("9000000003");
        Activity taken = register("Ravi", "ravi@example.com", "9000000003");
        // Waits until the last toast differs from the earlier invalid-number one, which marks the
        // reply for the taken number.
        waitFor(() -> !lastToast().equals(signUp.getString(R.string.enter_valid_number)));
        assertNull(shadowOf(taken).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefused() throws InterruptedException {
        Activity signUp = register("Ravi", "ravi@example.com", "9000000004");
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        shadowOf(signUp).getNextStartedActivity();
        Activity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Picks a code sure to differ from the one sent: if the server sent 0000 then 1111 is
        // typed, otherwise 0000.
        String wrong = server.lastOtp("9000000004").equals("0000") ? "1111" : "0000";
        ((EditText) otp.findViewById(R.id.et_OTP)).setText(wrong);
        tap(otp, R.id.ly_otp_submit);
        waitFor(() -> "Invalid OTP".equals(lastToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(prefs().getBoolean("isUserLoggedIn", false));
    }

    @Test
    public void resendOtpAfterTheCountdown() throws InterruptedException {
        Activity signUp = register("Ravi", "ravi@example.com", "9000000005");
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        shadowOf(signUp).getNextStartedActivity();
        Activity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        assertEquals(android.view.View.GONE, otp.findViewById(R.id.bt_resend_otp).getVisibility());
        // At 20 seconds the countdown still shows its seconds-left text and resend stays hidden;
        // by 26 seconds the button is shown.
        advance(20000);
        assertTrue(text(otp, R.id.tv_chronometer).endsWith(" " + otp.getString(R.string.seconds_left)));
        assertEquals(android.view.View.GONE, otp.findViewById(R.id.bt_resend_otp).getVisibility());
        advance(6000);
        assertEquals(android.view.View.VISIBLE, otp.findViewById(R.id.bt_resend_otp).getVisibility());
        tap(otp, R.id.bt_resend_otp);
        waitFor(() -> otp.getString(R.string.enter_recieved_otp_text).equals(lastToast()));
        // Resending hides the button again, and the newest OTP still logs the user in.
        assertEquals(android.view.View.GONE, otp.findViewById(R.id.bt_resend_otp).getVisibility());
        ((EditText) otp.findViewById(R.id.et_OTP)).setText(server.lastOtp("9000000005"));
        tap(otp, R.id.ly_otp_submit);
        waitFor(() -> prefs().getBoolean("isUserLoggedIn", false));
    }
}
