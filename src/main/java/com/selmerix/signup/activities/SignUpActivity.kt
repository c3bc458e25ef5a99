/*
 * Sign-up screen that serves as the MVPView for SignUpPresenterImpl. The sign-up button passes the
 * five form fields to the presenter, and the view callbacks below show progress, handle success
 * and surface errors. On success, the email, logged-in flag, session token and user data JSON are
 * saved to shared preferences before the home screen opens. Errors appear in a snack bar.
 */
package com.selmerix.signup.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants.ErrorIdentification
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.login.activities.LoginScreenActivity
import com.selmerix.signup.model.Response.SignUpResponseModel
import com.selmerix.signup.presenter.SignUpPresenter
import com.selmerix.signup.presenter.SignUpPresenterImpl
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.util.Utilites
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUpActivity : AppCompatActivity(), MVPView {

    private var mSignUpPresenter: SignUpPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Registers this activity with the application instance, which the progress and snack bar
        // calls below also go through.
        COKTvApplication.mCurrentInstance!!.setActivity(this)

        mSignUpPresenter = SignUpPresenterImpl(this)
        et_login.setOnClickListener {
            onBackPressed()
        }

        bt_signup.setOnClickListener {
            val acceptTermAndConditions =
                SharedPreferenceUtility.getAcceptTermAndConditions(this@SignUpActivity)
            // The presenter is called only when the stored terms-and-conditions preference is
            // true; otherwise the tap does nothing.
            if (acceptTermAndConditions!!) {
                mSignUpPresenter!!.doSignUp(
                    et_name.text.toString(),
                    et_email.text.toString(),
                    et_password.text.toString(),
                    et_confirm_password.text.toString(),
                    et_contactNo.text.toString()
                )
            }
        }
    }

    private fun onSuccessResponse(pSignUpApiResponseModel: SignUpResponseModel) {
        // The saved email comes from the form field, not from the response.
        SharedPreferenceUtility.setEmailId(this@SignUpActivity, et_email.text.toString())
        SharedPreferenceUtility.setLoggedInStatus(this@SignUpActivity, true)
        SharedPreferenceUtility.setAuthToken(
            this@SignUpActivity,
            pSignUpApiResponseModel.pSessionToken
        )
        // User data is stored as a Gson JSON string, so it must be parsed back with Gson when
        // read.
        val userData = Gson().toJson(pSignUpApiResponseModel.pUserData)
        SharedPreferenceUtility.setCurrentUser(this, userData)

        intent = Intent(this@SignUpActivity, HomeScreenActivity::class.java)
        startActivity(intent)
        // Finishing after starting the home screen removes sign-up from the back stack.
        finish()
    }

    // Back always opens the login screen and closes this one; the login link on the form uses this
    // same path.
    override fun onBackPressed() {

        startActivity(Intent(this@SignUpActivity, LoginScreenActivity::class.java))
        finish()
    }

    override fun showProgress() {
        COKTvApplication.mCurrentInstance!!.showProgress(this)
    }

    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }

    override fun onSuccess(pResponse: Any) {
        // The cast expects a SignUpResponseModel and throws ClassCastException for any other type.
        onSuccessResponse(pResponse as SignUpResponseModel)
    }

    override fun onError(pErrorMessage: String, pType: Int) {
        Utilites.hideKeyboard(this@SignUpActivity, root_view)
        // pType is used as an ErrorIdentification ordinal; for example, 0 selects the first
        // constant. Each listed branch shows the message the same way.
        val mErrorType = ErrorIdentification.values()[pType]
        when (mErrorType) {
            ErrorIdentification.Error_Validation -> onFailureResponse(pErrorMessage)
            ErrorIdentification.Error_API -> onFailureResponse(pErrorMessage)
            ErrorIdentification.Error_Other -> onFailureResponse(pErrorMessage)
            ErrorIdentification.EMPTY_LIST -> onFailureResponse(pErrorMessage)
        }
    }

    private fun onFailureResponse(pErrorMessage: String) {
        // The snack bar is skipped while the activity is finishing, so it is not attached to a
        // view being torn down.
        if (!isFinishing) {
            COKTvApplication.mCurrentInstance!!.setSnackBar(root_view, pErrorMessage)
        }
    }
}
