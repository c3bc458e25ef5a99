/*
 * Collects name, email and contact number and, once the terms flag in shared preferences is set,
 * passes them to SignUpPresenterImpl, which answers through the MVPView callbacks. On success it
 * stores the email, contact number, logged-in status, token and user JSON, then opens
 * HomeScreenActivity and clears the task. Errors appear in a snackbar on the root view. The
 * contact number must arrive as an intent extra keyed by this class's simple name, as
 * TermAndConditions sends it; without it the task is closed.
 */
package com.selmerix.signupAuthContactNo.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.signupAuthContactNo.model.Response.SignUpResponseModel
import com.selmerix.signupAuthContactNo.presenter.SignUpPresenter
import com.selmerix.signupAuthContactNo.presenter.SignUpPresenterImpl
import com.selmerix.util.SharedPreferenceUtility

/**
 * SignUpActivity will handle new user entry
 */
class SignUpActivity : AppCompatActivity(), MVPView {
    /**
     * Built in onCreate with this activity as the view, so the presenter's progress, success and
     * error calls return to the overrides below.
     */
    private var mSignUpPresenter: SignUpPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_signup_auth_contact)
        // Registers this activity with the application object, which supplies the progress dialog
        // and snackbar used below.
        COKTvApplication.mCurrentInstance!!.setActivity(this)
        mSignUpPresenter = SignUpPresenterImpl(this)
        getDataFromPrevIntent()
        findViewById<TextView>(R.id.et_login).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.bt_signup).setOnClickListener {
            // TermAndConditions stores this flag when its accept button is pressed; while it is
            // false the tap does nothing.
            val acceptTermAndConditions = SharedPreferenceUtility.getAcceptTermAndConditions(this@SignUpActivity)
            if (acceptTermAndConditions!!) {
                mSignUpPresenter!!.doSignUp(
                    findViewById<EditText>(R.id.et_name).text.toString(),
                    findViewById<EditText>(R.id.et_email).text.toString(),
                    findViewById<EditText>(R.id.et_contactNo).text.toString(),
                )
            }
        }
    }

    /**
     * method to get the intent data from the previous activity
     */
    private fun getDataFromPrevIntent() {
            // The key is this class's simple name, the same key TermAndConditions passes to
            // putExtra.
            val hasExtras = intent.hasExtra(SignUpActivity::class.java.simpleName)
            if (hasExtras) {
                findViewById<EditText>(R.id.et_contactNo)
                    .setText(
                        intent.getStringExtra(
                            SignUpActivity::class.java.simpleName
                        )
                    )
            } else {
                // Without a contact number sign-up cannot go on, so every activity in the task is
                // finished.
                finishAffinity()
            }
        }

    /**
     * This method will handle api response
     * @param pSignUpApiResponseModel Api response model
     */
    private fun onSuccessResponse(pSignUpApiResponseModel: SignUpResponseModel) {
        SharedPreferenceUtility.setEmailId(
            pContext = this@SignUpActivity,
            pEmailId = findViewById<EditText>(R.id.et_email).text.toString()
        )
        SharedPreferenceUtility.setAuthContactNo(
            pContext = this@SignUpActivity,
            pAuthPhoneNo = pSignUpApiResponseModel.pUserData.pContactNo
        )
        SharedPreferenceUtility.setLoggedInStatus(
            pContext = this@SignUpActivity,
            pStatus = true
        )
        SharedPreferenceUtility.setAuthToken(
            pContext = this@SignUpActivity,
            pToken = pSignUpApiResponseModel.pSessionToken
        )
        val strJson = Gson().toJson(pSignUpApiResponseModel.pUserData)
        SharedPreferenceUtility.setCurrentUser(pContext = this@SignUpActivity, pCurrentUserDetail = strJson)
        // Reassigns the activity's own intent property, so later reads of intent see the
        // home-screen intent instead of the one that started sign-up.
        intent = Intent(
            this@SignUpActivity,
            HomeScreenActivity::class.java
        )
        startActivity(intent)
        // The preferences are written first so the home screen finds the user logged in;
        // finishAffinity removes this and earlier screens so back does not return here.
        finishAffinity()
    }

    /**
     * Back opens LoginScreenActivity instead of the previous screen; the et_login link reuses this
     * path.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@SignUpActivity, LoginScreenActivity::class.java))
        finish()
    }

    /**
     * When we have to show progress
     */
    override fun showProgress() {
        COKTvApplication.mCurrentInstance!!.showProgress(this)
    }

    /**
     * When we have to hide progress
     */
    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }

    /**
     * when the response we have to parse
     * @param pResponse api response
     */
    override fun onSuccess(pResponse: Any) {
        // Casts the untyped payload to SignUpResponseModel before it is stored.
        onSuccessResponse(pResponse as SignUpResponseModel)
    }

    /**
     * We will get all errors here
     * @param pErrorMessage error message
     * @param pType error type
     */
    override fun onError(pErrorMessage: String, pType: Int) {
        // pType is used as an ordinal of ErrorIdentification; the four kinds listed all show the
        // message, and any other constant is ignored.
        when (Constants.ErrorIdentification.values()[pType]) {
            Constants.ErrorIdentification.Error_Validation ->
                onFailureResponse(pErrorMessage)
            Constants.ErrorIdentification.Error_API ->
                onFailureResponse(pErrorMessage)
            Constants.ErrorIdentification.Error_Other ->
                onFailureResponse(pErrorMessage)
            Constants.ErrorIdentification.EMPTY_LIST ->
                onFailureResponse(pErrorMessage)
            else -> {
            }
        }
    }

    /**
     * Handling failure message on UI
     * @param pErrorMessage failure message from server
     */
    private fun onFailureResponse(pErrorMessage: String) {
        // Skips the snackbar while the activity is finishing, since its views are being torn down.
        if (!isFinishing) {
            COKTvApplication.mCurrentInstance!!.setSnackBar(
                findViewById<FrameLayout>(R.id.root_view),
                pErrorMessage
            )
        }
    }
}
