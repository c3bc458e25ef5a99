/*
 * Runs the login screen, which signs a user in either with a phone number or with a Facebook
 * account. The phone path sends the number to Firebase PhoneAuthProvider, shows a 40-second
 * countdown wheel and opens OTPScreenActivity with the number and verification id once a code is
 * sent. The Facebook path asks LoginManager for profile and email permissions, then reads id, name
 * and email through a Graph "me" request and passes them to the LogInPresenter. The presenter
 * answers through the MVPView methods: onSuccess saves the session and opens the home screen, and
 * onError shows a snackbar.
 */
package com.selmerix.authcontactno.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.Gson
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.authcontactno.constants.Constants as AuthConstants
import com.selmerix.authcontactno.model.Response.LoginResponseModel
import com.selmerix.authcontactno.presenter.LogInPresenter
import com.selmerix.authcontactno.presenter.LogInPresenterImpl
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.util.Utilites
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.layout_auth_phn.*

open class LoginScreenActivity : AppCompatActivity(), MVPView {

    // Created in registerFaceBookButton during onCreate; onActivityResult forwards every result to
    // it, so it must exist before any activity result arrives.
    private var callbackManager: CallbackManager? = null
    private lateinit var pIntent: Intent
    private var isStandloneMode = false

    private var mFbLoginButton: LoginButton? = null
    // These three lateinit fields are assigned only inside the Graph request callback in
    // getUserProfile.
    lateinit var mFacebookUserName: String
    lateinit var mFacebookId: String
    lateinit var mCurrentAccessToken: AccessToken
    // Built in onCreate with this activity as its MVPView, so the presenter's results return
    // through onSuccess and onError.
    var mLoginPresenter: LogInPresenter? = null
    var mAccessToken: AccessToken? = null
    private var timer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before facebookLoginSetup and setActionListeners, because both
        // reach views through the synthetic layout properties.
        setContentView(R.layout.layout_auth_phn)
        COKTvApplication.mCurrentInstance!!.setActivity(this@LoginScreenActivity)
        // Runs before facebookLoginSetup, so the application's Facebook SDK init call comes before
        // any LoginManager use.
        initializeSDKS()
        mLoginPresenter = LogInPresenterImpl(this)
        /****************Facebook Login Setup **************/
        facebookLoginSetup()
        printHash()
        setActionListeners()
    }

    /*
   * Initialize SDKS
   * */

    fun initializeSDKS() {
        COKTvApplication.mCurrentInstance!!.initFacebookSdk()
        COKTvApplication.mCurrentInstance!!.getDeviceToken()
    }

    /*
    * Success Handling
    * */
    private fun onSuccessResponse(pLoginApiResponseModel: LoginResponseModel) {
        // Saves the logged-in flag, the session token and the user data as JSON before starting
        // the home screen. finishAffinity then clears this task's activities, so Back does not
        // return to login.
        SharedPreferenceUtility.setLoggedInStatus(this, true)
        SharedPreferenceUtility.setAuthToken(this@LoginScreenActivity, pLoginApiResponseModel.pSessionToken)
        val userData = Gson().toJson(pLoginApiResponseModel.pUserData)
        SharedPreferenceUtility.setCurrentUser(this@LoginScreenActivity, userData)
        pIntent = Intent(this@LoginScreenActivity, HomeScreenActivity::class.java)
        startActivity(pIntent)
        finishAffinity()
    }

    override fun showProgress() {
        COKTvApplication.mCurrentInstance!!.showProgress(this@LoginScreenActivity)
    }

    private fun setActionListeners() {
        bt_gen_otp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Utilites.hideKeyboard(this@LoginScreenActivity, view)
                // An empty field does nothing, and the number sent is the picker's code with its
                // plus sign joined to the typed digits, for example "+44" and "7000000000" give
                // "+447000000000".
                if (!(et_phn_no.text == null || et_phn_no.text.length == 0)) {
                    generateOTP(ccp.getSelectedCountryCodeWithPlus() + et_phn_no.text.toString())
                }
            }
        })

        et_phn_no.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Six characters or fewer hide the OTP button, and seven or more show it, so the
                // click handler above normally sees at least seven characters.
                if (charSequence.length >= 7) {
                    bt_gen_otp.visibility = View.VISIBLE
                } else {
                    bt_gen_otp.visibility = View.GONE
                }
            }
        })
    }

    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }


    override fun onSuccess(pResponse: Any) {
        // The cast assumes the presenter always reports success with a LoginResponseModel.
        onSuccessResponse(pResponse as LoginResponseModel)
    }


    override fun onError(pErrorMessage: String, pType: Int) {
        // pType is used as an ordinal of ErrorIdentification; the four listed kinds each show the
        // message, and any other kind shows nothing.
        when (Constants.ErrorIdentification.values()[pType]) {
            Constants.ErrorIdentification.Error_Validation -> {
                onFailureResponse(pErrorMessage)
            }
            Constants.ErrorIdentification.Error_API -> {
                onFailureResponse(pErrorMessage)
            }
            Constants.ErrorIdentification.Error_Other -> {
                onFailureResponse(pErrorMessage)
            }
            Constants.ErrorIdentification.EMPTY_LIST -> {
                onFailureResponse(pErrorMessage)
            }
            else -> {
            }
        }

    }

    private fun onFailureResponse(pErrorMessage: String) {

        // The snackbar is skipped once the activity is finishing, because a late presenter reply
        // can arrive after the user leaves.
        if (!this.isFinishing) {
            COKTvApplication.mCurrentInstance!!.setSnackBar(root_view, pErrorMessage)
        }

    }

    // FB Login setup
    fun facebookLoginSetup() {
        et_facebook_login.setOnClickListener {
            if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                // Nothing happens when offline. The login result comes back through
                // onActivityResult, then callbackManager, then the callback registered in
                // getUserProfile.
                LoginManager.getInstance().logInWithReadPermissions(this@LoginScreenActivity, Arrays.asList("public_profile", "email"))
            }
        }
        registerFaceBookButton()
    }

    /** Register FaceBook Button in SDKs */

    fun registerFaceBookButton() {
        callbackManager = CallbackManager.Factory.create()
        // this request data from user Persmission for FB account.

        getUserProfile()
    }

    /** Get Logged In User Profile ***/
    fun getUserProfile() {

        // The callback is registered once per onCreate. On success it starts a Graph request whose
        // reply handler does the real login work.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                mAccessToken = loginResult.getAccessToken()
                val request = GraphRequest.newMeRequest(mAccessToken) { jsonObject, response ->
                    mCurrentAccessToken = mAccessToken!!
                    try {
                        if (jsonObject.has(AuthConstants.Miscellaneous.sName)) {
                            mFacebookUserName = jsonObject.getString(AuthConstants.Miscellaneous.sName)
                        }

                        if (jsonObject.has(AuthConstants.Miscellaneous.sid)) {
                            mFacebookId = jsonObject.getString(AuthConstants.Miscellaneous.sid)
                        }
                        // Login goes ahead only when id, name and email are all non-empty;
                        // getString throws when the email key is missing, and the catch below then
                        // swallows it.
                        val hasFacebookData: Boolean = mFacebookId.isNotEmpty() and mFacebookUserName.isNotEmpty() and (jsonObject.getString(AuthConstants.Miscellaneous.sEmail).isNotEmpty())


                        /* logged in by FB with id, name and email available */
                        if (hasFacebookData) {
                            /***********Email id save to Shared prefrence **********/
                            SharedPreferenceUtility
                                .setEmailId(
                                    this@LoginScreenActivity,
                                    jsonObject.getString(AuthConstants.Miscellaneous.sEmail)
                                )
                            // The phone argument uses the primary phone key, falling back to the
                            // secondary key and then to an empty string. The empty third argument
                            // and the device token saved earlier complete the presenter call.
                            mLoginPresenter!!.doLogin(
                                jsonObject.getString(AuthConstants.Miscellaneous.sEmail), jsonObject
                                    .optString(
                                        AuthConstants.Miscellaneous.sPhonePrimary,
                                        jsonObject
                                            .optString(AuthConstants.Miscellaneous.sPhoneSecondry, "")
                                    ), "", mFacebookUserName,
                                SharedPreferenceUtility.getDeviceToken(this@LoginScreenActivity)!!,
                                AuthConstants.LoginType.FaceBookLogin,
                                mFacebookId
                            )
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val parameters = Bundle()
                // Sets the fields parameter so the Graph reply holds the fields listed in
                // sRequiredField.
                parameters.putString(AuthConstants.Miscellaneous.sField, AuthConstants.Miscellaneous.sRequiredField)
                request.setParameters(parameters)
                request.executeAsync()
            }

            override fun onCancel() {
                Log.d("MainActivity", "Facebook onCancel.")
            }

            override fun onError(error: FacebookException) {
                Log.d("MainActivity", "Facebook onError.")
            }
        })
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the Facebook SDK; without this, the LoginManager callbacks would
        // never fire.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)

    }

    @SuppressLint("PackageManagerGetSignatures")
    fun printHash() {
        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("KeyHash:", e.message)
        } catch (e: NoSuchAlgorithmException) {
            Log.d("KeyHash:", e.message)
        }

    }

    private fun generateOTP(pAuthContactNo: String) {
        // Offline taps do nothing. When connected, the countdown starts before the verification
        // request, so it is already visible while Firebase works.
        if (COKTvApplication.mCurrentInstance?.isConnected()!!) {
            COKTvApplication.mCurrentInstance!!.auth = FirebaseAuth.getInstance()
            hideOTPTimer(false)

            // The 60-second timeout ties callbacks to this activity. Either onCodeSent or
            // onVerificationFailed hides the countdown.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                pAuthContactNo,
                60L,
                TimeUnit.SECONDS,
                this,
                object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                        // Logs only; this screen takes no further action on automatic
                        // verification.
                        Log.e("OTP", "VERIFIED")
                    }

                    override fun onVerificationFailed(e: FirebaseException) {
                        Log.e("OTP", e.localizedMessage)
                        Log.e("OTP", e.message)
                        hideOTPTimer(true)
                        COKTvApplication.mCurrentInstance!!.showAlert(e.message!!, this@LoginScreenActivity)
                    }

                    override fun onCodeSent(s: String?, forceResendingToken: PhoneAuthProvider.ForceResendingToken?) {
                        super.onCodeSent(s, forceResendingToken)
                        hideOTPTimer(true)
                        val intent = Intent(this@LoginScreenActivity, OTPScreenActivity::class.java)
                        intent.putExtra(OTPScreenActivity::class.java.simpleName, pAuthContactNo)
                        // OTPScreenActivity reads these extras under its simple class name, for
                        // the number, and that name plus "VerificationCode", for the verification
                        // id.
                        intent.putExtra(OTPScreenActivity::class.java.simpleName + "VerificationCode", s)
                        startActivity(intent)
                        Log.e("OTP", "CODE SENT")
                    }
                }
            )

        }
    }


    // true hides the layout and cancels the countdown. false shows the layout, disables it and
    // starts a new countdown; the else branch's test is always true when reached.
    private fun hideOTPTimer(isHideTimer: Boolean = true) {
        if (isHideTimer) {
            ly_otp_timer.visibility = View.GONE
            ly_otp_timer.isEnabled = true
            stopOTPTimers()
        } else if (!isHideTimer) {
            ly_otp_timer.visibility = View.VISIBLE
            ly_otp_timer.isClickable = true
            ly_otp_timer.isEnabled = false
            startOTPTimer()
        }
    }


    override fun onResume() {
        super.onResume()
        // Passes this activity to setActivity again each time it comes to the foreground, as
        // onCreate does at start.
        COKTvApplication.mCurrentInstance!!.setActivity(this@LoginScreenActivity)
    }

    override fun onDestroy() {
        // Cancelling here stops the countdown callbacks from running after the activity is
        // destroyed.
        stopOTPTimers()
        super.onDestroy()
    }

    private fun startOTPTimer() {
        // This 40 s timer is independent of the 60 s verification timeout. If neither onCodeSent
        // nor onVerificationFailed cancels it first, onFinish shows the "OTP not sent" alert. A
        // countdown still running from an earlier tap is cancelled first.
        stopOTPTimers()
        // Ticks once a second for 40 seconds, so the step text counts down from 39 to 1 in whole
        // seconds.
        this.timer = object : CountDownTimer(40000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!this@LoginScreenActivity.isFinishing()) {
                    // Integer division comes before the multiply: with 39,000 ms left, 39000 / 400
                    // = 97, and 97 * 2.5 = 242.5, which gives 242; with 1,000 ms left it gives 5.
                    val progress = (millisUntilFinished / 400 * 2.5).toInt()
                    wheelprogress.setStepCountText((millisUntilFinished / 1000).toString())
                    wheelprogress.setPercentage(progress)
                    Log.e("Tick", progress.toString())
                }
            }

            override fun onFinish() {
                if (!this@LoginScreenActivity.isFinishing()) {
                    // Cancelling and then hiding also re-enables the layout, so the user can try
                    // again after the alert.
                    this@LoginScreenActivity.stopOTPTimers()
                    this@LoginScreenActivity.hideOTPTimer(true)
                    COKTvApplication.mCurrentInstance!!.showAlert(
                        this@LoginScreenActivity.getString(R.string.otp_not_sent_err_mssg),
                        this@LoginScreenActivity
                    )
                }

            }
        }
        this.timer!!.start()
    }


    private fun stopOTPTimers() {
        // A null timer means no countdown has started yet, so there is nothing to cancel.
        if (this.timer != null) {
            this.timer!!.cancel()
        }
    }

}
