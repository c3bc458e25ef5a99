// Stand-in for Firebase Authentication's phone verification (firebase-auth is not served here).
// verifyPhoneNumber issues a verification id and a six-digit one-time code; the code is written to
// the log under the tag "PhoneAuthProvider", standing for the text message the number would get.
// As with the real service, callbacks tied to an activity are dropped once that activity stops.
package com.google.firebase.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    static final Map<String, String> sIssued = new ConcurrentHashMap<>();
    static final Map<String, String> sNumbers = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        StopWatch watch = new StopWatch(activity);
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]+")) {
            watch.post(main, () -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", mRandom.nextInt(1000000));
        sIssued.put(verificationId, code);
        sNumbers.put(verificationId, phoneNumber);
        Log.i("PhoneAuthProvider", "code for " + phoneNumber + ": " + code);
        watch.post(main, () -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Runs a callback on the main thread unless its activity has stopped since it was asked. */
    private static class StopWatch implements Application.ActivityLifecycleCallbacks {
        private final Activity mActivity;
        private boolean mStopped;

        StopWatch(Activity activity) {
            mActivity = activity;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        void post(Handler main, Runnable callback) {
            main.post(() -> {
                mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (!mStopped) callback.run();
            });
        }

        public void onActivityStopped(Activity activity) {
            mStopped |= activity == mActivity;
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
