// Stand-in for Firebase Authentication's phone sign-in (firebase-auth is not served here): a code
// is accepted only when it is the one PhoneAuthProvider issued for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<String> signInWithCredential(PhoneAuthCredential credential) {
        String code = PhoneAuthProvider.sIssued.get(credential.mVerificationId);
        if (code == null || !code.equals(credential.mCode)) {
            return Tasks.forException(new FirebaseException("The verification code is invalid."));
        }
        return Tasks.forResult(PhoneAuthProvider.sNumbers.get(credential.mVerificationId));
    }

    /** The stand-in keeps no signed-in state, so there is nothing to end. */
    public void signOut() {
    }
}
