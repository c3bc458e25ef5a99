// Stand-in for the OTP input field (not served here): an EditText that hands the code to its
// completion listener once the typed length reaches its number of digits.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {
    private static final int DIGITS = 6;

    public interface OnOtpCompletionListener {
        void onOtpCompleted(String otp);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == DIGITS) {
                    listener.onOtpCompleted(s.toString());
                }
            }
        });
    }
}
