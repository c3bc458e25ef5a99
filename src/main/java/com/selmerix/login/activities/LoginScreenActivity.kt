/*
 * Login screen offering two paths into HomeScreenActivity: email and password login, or Facebook
 * login followed by a Graph "me" request. Both paths call the presenter's doLogin with a
 * LoginType. The presenter answers through the MVPView callbacks onSuccess or onError. onSuccess
 * stores the session and user in SharedPreferenceUtility, then opens the home screen. Skip,
 * sign-up and forgot-password only navigate or close. The Facebook flow depends on callbackManager
 * being created in onCreate and receiving onActivityResult, so the registered callback can fire.
 */
package com.selmerix.login.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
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
import com.google.gson.Gson
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants.ErrorIdentification
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.login.constants.Constants.LoginType
import com.selmerix.login.constants.Constants.Miscellaneous
import com.selmerix.login.model.Response.LoginResponseModel
import com.selmerix.login.presenter.LogInPresenter
import com.selmerix.login.presenter.LogInPresenterImpl
import com.selmerix.signup.activities.TermAndConditions
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.util.Utilites
import kotlinx.android.synthetic.main.activity_login_screen.*
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class LoginScreenActivity : AppCompatActivity(), MVPView {

    /**
     * Shared by the click handlers and onSuccessResponse and reassigned before every
     * startActivity, so it always holds the last Intent launched.
     */
    private lateinit var pIntent: Intent
    private var mFbLoginButton: LoginButton? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Token from the most recent successful Facebook login, read by the Graph request callback.
     */
    var mAccessToken: AccessToken? = null
    lateinit var mCurrentAccessToken: AccessToken
    /**
     * Lateinit, so reading it before a Graph response has supplied the name key throws, which the
     * Graph callback's catch absorbs.
     */
    lateinit var mFacebookUserName: String
    lateinit var mFacebookId: String

    var mLoginPresenter: LogInPresenter? = null
    /**
     * Set only by the email button; tells onSuccessResponse to save the typed email, because the
     * Facebook path saves its own email before logging in.
     */
    private var isStandloneMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_screen)
        // Registers this activity and initialises the Facebook SDK before the presenter and the
        // Facebook callback are set up.
        COKTvApplication.mCurrentInstance!!.setActivity(this)
        COKTvApplication.mCurrentInstance!!.initFacebookSdk()
        mLoginPresenter = LogInPresenterImpl(this)
        facebookLoginSetup()
        printHash()
        setActionListiners()
        COKTvApplication.mCurrentInstance!!.getDeviceToken()
    }

    /**
     * Persists logged-in status, the session token and the user data serialised by Gson, then
     * finishes so Back does not return to the login screen.
     */
    private fun onSuccessResponse(pLoginApiResponseModel: LoginResponseModel) {
        if (isStandloneMode) {
            SharedPreferenceUtility.setEmailId(this, et_email.text.toString())
        }
        SharedPreferenceUtility.setLoggedInStatus(this, true)
        SharedPreferenceUtility.setAuthToken(this, pLoginApiResponseModel.pSessionToken)
        val json = Gson().toJson(pLoginApiResponseModel.pUserData)
        SharedPreferenceUtility.setCurrentUser(this, json)
        pIntent = Intent(this, HomeScreenActivity::class.java)
        startActivity(pIntent)
        finish()
    }

    private fun setDummyValues() {
        et_email.setText("jane.doe@mail.example")
        et_password.setText("PASSWORD_PLACEHOLDER")
    }

    override fun showProgress() {
        COKTvApplication.mCurrentInstance!!.showProgress(this)
    }

    private fun setActionListiners() {
        bt_login.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // Marks this attempt as standard login so a later success stores et_email's text.
                isStandloneMode = true
                // Arguments are email, password, name, device token, login type and Facebook id;
                // standard login sends empty strings for name and id. The device token is asserted
                // non-null, so a missing stored token throws here.
                mLoginPresenter!!.doLogin(
                    et_email.text.trim().toString(),
                    et_password.text.trim().toString(),
                    "", SharedPreferenceUtility.getDeviceToken(this@LoginScreenActivity)!!,
                    LoginType.StandardLogin, ""
                )
            }
        })

        et_forgotPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Forgot-password only closes this screen.
                finish()
            }
        })
        et_signup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                pIntent = Intent(this@LoginScreenActivity, TermAndConditions::class.java)
                startActivity(pIntent)
                finish()
            }
        })
        et_skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                pIntent = Intent(
                    this@LoginScreenActivity,
                    HomeScreenActivity::class.java
                )
                // Boolean extra keyed by this class's simple name, set only on the skip path, so
                // HomeScreenActivity can tell a skipped login apart.
                pIntent.putExtra(LoginScreenActivity::class.java.simpleName, true)
                startActivity(pIntent)
                finish()
            }
        })
    }

    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }

    /**
     * Any response that is not a LoginResponseModel fails this cast with ClassCastException.
     */
    override fun onSuccess(pResponse: Any) {
        onSuccessResponse(pResponse as LoginResponseModel)
    }

    override fun onError(pErrorMessage: String, pType: Int) {
        Utilites.hideKeyboard(this, root_view)
        // pType is used as an ordinal index into ErrorIdentification, so a value outside its range
        // throws; every branch shows the message the same way.
        when (ErrorIdentification.values()[pType]) {
            ErrorIdentification.Error_Validation -> {
                onFailureResponse(pErrorMessage)
            }
            ErrorIdentification.EMPTY_LIST -> {
                onFailureResponse(pErrorMessage)
            }
            ErrorIdentification.Error_API -> {
                onFailureResponse(pErrorMessage)
            }
            ErrorIdentification.Error_Other -> {
                onFailureResponse(pErrorMessage)
            }
        }
    }

    private fun onFailureResponse(pErrorMessage: String) {
        // Skips the snackbar once the activity is closing, for example after a success has already
        // called finish().
        if (!isFinishing) {
            COKTvApplication.mCurrentInstance!!.setSnackBar(root_view, pErrorMessage)
        }
    }

    private fun facebookLoginSetup() {
        bt_fbLogin.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // With no connection the click does nothing and shows no message.
                if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                    LoginManager.getInstance().logInWithReadPermissions(
                        this@LoginScreenActivity,
                        Arrays.asList("public_profile", "email")
                    )
                }
            }
        })
        registerFaceBookButton()
    }

    private fun registerFaceBookButton() {
        // Callback registration
        callbackManager = CallbackManager.Factory.create()
        getUserProfile()
    }

    private fun getUserProfile() {

        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    Log.d("MainActivity", "Facebook onCancel.")

                }

                override fun onError(error: FacebookException) {
                    Log.d("MainActivity", "Facebook onError.")
                }

                // A successful Facebook login does not go to the backend directly; it first
                // fetches the profile asynchronously and logs in from that callback.
                override fun onSuccess(loginResult: LoginResult) {
                    mAccessToken = loginResult.accessToken
                    val request = GraphRequest.newMeRequest(
                        mAccessToken,
                        GraphRequest.GraphJSONObjectCallback { jsonObject, response ->
                            mCurrentAccessToken = mAccessToken!!
                            try {
                                // Name and id are assigned only when their keys are present;
                                // otherwise the lateinit check below throws and is caught.
                                if (jsonObject.has(Miscellaneous.sName)) mFacebookUserName =
                                    jsonObject.getString(Miscellaneous.sName)
                                if (jsonObject.has(Miscellaneous.sid)) mFacebookId =
                                    jsonObject.getString(Miscellaneous.sid)

                                // Uses the non-short-circuit and, so all three operands are
                                // evaluated; a missing email key makes getString throw into the
                                // catch.
                                if (((mFacebookId.length > 0) and
                                            (mFacebookUserName.length > 0)) and
                                    (jsonObject.getString(Miscellaneous.sEmail).length > 0)
                                ) {
                                    SharedPreferenceUtility.setEmailId(
                                        this@LoginScreenActivity,
                                        jsonObject.getString(Miscellaneous.sEmail)
                                    )
                                    // The Facebook id and name go to the backend together with the
                                    // Graph email; the password argument is whatever et_password
                                    // currently holds.
                                    mLoginPresenter!!.doLogin(
                                        jsonObject.getString(Miscellaneous.sEmail),
                                        et_password.text.trim().toString(), mFacebookUserName,
                                        SharedPreferenceUtility.getDeviceToken(this@LoginScreenActivity)!!, LoginType.FaceBookLogin, mFacebookId
                                    )

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                    val bundle = Bundle()
                    // Restricts the Graph "me" request to the fields named by
                    // Miscellaneous.sRequiredField so the name, id and email keys are returned.
                    bundle.putString(Miscellaneous.sField, Miscellaneous.sRequiredField)
                    request.setParameters(bundle)
                    request.executeAsync()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the Facebook login activity result to callbackManager; without it the
        // registered FacebookCallback never runs.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("PackageManagerGetSignatures")
    private fun printHash() {
        try {
            val info =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // "SHA" selects SHA-1, and each signing certificate's digest is logged in Base64,
                // the key-hash form that Facebook login registration uses.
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
}
