// Stand-in for Firebase Authentication's phone credential: a verification id with the code typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String mVerificationId;
    final String mCode;

    PhoneAuthCredential(String verificationId, String code) {
        mVerificationId = verificationId;
        mCode = code;
    }
}
