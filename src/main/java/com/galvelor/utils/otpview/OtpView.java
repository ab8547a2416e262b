/*
 * An EditText that opens the numeric keyboard for typing the OTP.
 */
package com.galvelor.utils.otpview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The field for the OTP's digits.
 */
public class OtpView extends AppCompatEditText {

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has applied XML attributes, so this overrides any inputType set in the
        // layout.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
