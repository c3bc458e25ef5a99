/*
 * Verifies a phone number by OTP and then logs in. onCreate registers the activity with the
 * application and creates the presenter. It reads the contact number and verification value from
 * the intent, then wires the listeners. Completing the OTP view or pressing validate runs
 * checkOTPValid, which signs in to Firebase with a phone credential. On success, setAuthToServer
 * asks the presenter to log in with the number and the stored device token. The presenter answers
 * through the MVPView callbacks. onSuccessResponse then either saves the session and opens
 * HomeScreenActivity, or sends an unregistered number to TermAndConditions.
 */
package com.selmerix.authcontactno.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.Gson
import com.mukesh.OtpView
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.authcontactno.constants.Constants
import com.selmerix.authcontactno.model.Response.LoginResponseModel
import com.selmerix.authcontactno.presenter.LogInPresenter
import com.selmerix.authcontactno.presenter.LogInPresenterImpl
import com.selmerix.basePresenter.MVPView
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.signupAuthContactNo.activities.TermAndConditions
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.constants.Constants as App

class OTPScreenActivity : AppCompatActivity(), MVPView {
    /**
     * Despite the name, this is passed as the verification id, the first argument of
     * PhoneAuthProvider.getCredential, not compared with typed digits.
     */
    private var mOriginalOTP: String? = null
    private lateinit var pIntent: Intent
    private var mLoginPresenter: LogInPresenter? = null
    private var mContactNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_auth_otp)
        // Repeated in onResume so application-level dialogs target this screen again after
        // returning to it.
        COKTvApplication.mCurrentInstance!!.setActivity(this)
        COKTvApplication.mCurrentInstance!!.initFacebookSdk()
        mLoginPresenter = LogInPresenterImpl(this)
        COKTvApplication.mCurrentInstance!!.getDeviceToken()
        getDataFromPrevIntent()
        setListeners()
    }

    private fun setListeners() {
        // Fires once all digits are entered; the assertion throws if the intent carried no
        // verification value.
        findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener {
            if (!it.isNullOrEmpty())
                checkOTPValid(it, mOriginalOTP!!)
        }

        findViewById<Button>(R.id.validate_button).setOnClickListener {
            if (findViewById<OtpView>(R.id.otp_view).text.toString().isNotEmpty()) {
                checkOTPValid(findViewById<OtpView>(R.id.otp_view).text.toString(), mOriginalOTP!!)
            }

        }

        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    private fun getDataFromPrevIntent() {
        // Extras are keyed by the simple class name, "OTPScreenActivity" for the number and
        // "OTPScreenActivityVerificationCode" for the verification value.
        if (intent != null && intent.hasExtra(OTPScreenActivity::class.java.simpleName)) {
            mContactNo = intent.getStringExtra(OTPScreenActivity::class.java.simpleName)
            findViewById<TextView>(R.id.tv_phnno).text = resources.getString(R.string.verification_code_subtext, mContactNo)

        }

        if (intent != null && intent.hasExtra(OTPScreenActivity::class.java.simpleName+"VerificationCode")) {
            mOriginalOTP = intent.getStringExtra(OTPScreenActivity::class.java.simpleName+"VerificationCode")

        }
    }


    private fun onSuccessResponse(pLoginApiResponseModel: LoginResponseModel) {
        // Any status other than the not-registered constant is treated as a completed login.
        if (pLoginApiResponseModel.pStatus != Constants.Miscellaneous.sCONTACTNO_NOT_REGSITER) {
            SharedPreferenceUtility.setEmailId(this, pLoginApiResponseModel.pUserData.emailId)
            SharedPreferenceUtility.setAuthContactNo(this, pLoginApiResponseModel.pUserData.pContactNo)
            SharedPreferenceUtility.setLoggedInStatus(this, true)
            SharedPreferenceUtility.setAuthToken(this, pLoginApiResponseModel.pSessionToken)
            // The whole user object is kept as a Gson JSON string.
            SharedPreferenceUtility.setCurrentUser(this, Gson().toJson(pLoginApiResponseModel.pUserData))
            pIntent = Intent(this, HomeScreenActivity::class.java)
            startActivity(pIntent)
            // Closes this and the activities beneath it in the task, so Back cannot return to the
            // login flow.
            finishAffinity()
        } else {
            pIntent = Intent(this, TermAndConditions::class.java)
            pIntent.putExtra(TermAndConditions::class.java.simpleName, mContactNo)
            startActivity(pIntent)
            finish()

        }
    }

    override fun showProgress() {
        COKTvApplication.mCurrentInstance!!.showProgress(this)
    }

    private fun setAuthToServer(pAuthPhnNo: String) {
        mLoginPresenter!!.doLogin("", pAuthPhnNo, "", "", SharedPreferenceUtility.getDeviceToken(this)!!,
                Constants.LoginType.ContactLogin, "")

    }

    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }

    override fun onSuccess(pResponse: Any) {
        onSuccessResponse(pResponse as LoginResponseModel)
    }

    override fun onError(pErrorMessage: String, pType: Int) {
        // pType is used as an ordinal, so 0 maps to the first declared ErrorIdentification
        // constant. Every branch ends in the same alert.
        when (App.ErrorIdentification.values()[pType]) {
            App.ErrorIdentification.Error_Validation -> onFailureResponse(pErrorMessage)

            App.ErrorIdentification.Error_API -> onFailureResponse(pErrorMessage)

            App.ErrorIdentification.Error_Other -> onFailureResponse(pErrorMessage)
            App.ErrorIdentification.EMPTY_LIST -> onFailureResponse(pErrorMessage)
        }

    }

    private fun onFailureResponse(pErrorMessage: String) {
        // Skips the alert when the activity is already closing, avoiding a dialog on a departing
        // window.
        if (!isFinishing) {
            COKTvApplication.mCurrentInstance!!.showAlert(pErrorMessage, this)
        }
    }

    private fun checkOTPValid(pOTP: String, pOriginalOTP: String) {
        // The Firebase sign-in is asynchronous, and the result arrives in the completion listener.
        val credential = PhoneAuthProvider.getCredential(pOriginalOTP, pOTP)
        COKTvApplication.mCurrentInstance?.auth?.signInWithCredential(credential)?.addOnCompleteListener { pTask ->
            if (pTask.isSuccessful()) {
                // Requires the number extra; without it this assertion throws after a successful
                // sign-in.
                setAuthToServer(mContactNo!!)
            } else {
                COKTvApplication.mCurrentInstance?.showAlert("Incorrect OTP", this)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Re-registers the activity, because another screen may have replaced it while this one
        // was paused.
        COKTvApplication.mCurrentInstance!!.setActivity(this)

    }

}
