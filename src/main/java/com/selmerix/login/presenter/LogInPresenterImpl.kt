/*
 * Validates login input, builds a request model and sends it through Retrofit with RxJava,
 * reporting progress, success and errors to the MVPView. doLogin picks the path by login type.
 * Standard logins are checked for a non-empty user and password and a valid email pattern, and are
 * sent only when the app reports a connection. Facebook logins are sent straight away. The request
 * model and the last validation message live in fields that later steps read, so each doLogin call
 * overwrites them before loginApiRequest uses them.
 */
package com.selmerix.login.presenter

import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.login.constants.Constants
import com.selmerix.login.model.Request.LoginRequestModel
import com.selmerix.login.model.Response.LoginResponseModel
import com.selmerix.login.restapiInterface.LoginNetworkApi
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.util.Utilites
import com.selmerix.util.ValidationsUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LogInPresenterImpl(private val mLoginView: MVPView) : LogInPresenter {
    private var mLoginRequestModel: LoginRequestModel? = null
    private var mValidationErrorMessage: String? = null
    override fun doLogin(
        pUser: String,
        pPassword: String,
        pName: String,
        pToken: String,
        pLoginType: Constants.LoginType,
        pFaceBookId: String
    ) {
        // Login types other than these two do nothing.
        if (pLoginType is Constants.LoginType.StandardLogin) {
            initializeStandardModel(pUser, pPassword, pToken, Constants.Miscellaneous.sStandardLogin)
        } else if (pLoginType is Constants.LoginType.FaceBookLogin) {
            initializeFacebookModel(pUser, pPassword, pName, pToken, Constants.Miscellaneous.sFacebookLogin, pFaceBookId)
        }
    }

    /**
     * Checks run in order, so an empty user is reported before an empty password, and the email
     * pattern is checked only when both are filled; the first failing check stores its message in
     * mValidationErrorMessage.
     */
    private fun checkAllCredentialValid(mUser: String, mPassword: String): Boolean {
        if (!ValidationsUtility.isFieldNotEmpty(mUser)) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources
                .getString(R.string.empty_email)
            return false
        } else if (!ValidationsUtility.isFieldNotEmpty(mPassword)) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources
                .getString(R.string.empty_password)
            return false
        } else if (!ValidationsUtility.isEmailPatternValid(mUser)) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources
                .getString(R.string.invalid_email_pattern)
            return false
        }
        return true
    }

    private fun initializeStandardModel(
        pUser: String,
        pPassword: String,
        mToken: String,
        loginType: Int
    ) {
        // If validation passes but the device is offline, no request is made and no view callback
        // fires.
        if (checkAllCredentialValid(pUser, pPassword)) {
            if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                // Standard logins send empty strings in the name and Facebook id slots.
                mLoginRequestModel = LoginRequestModel(
                    pUser,
                    pPassword,
                    "",
                    mToken,
                    Constants.Miscellaneous.sDEVICE_TYPE,
                    loginType,
                    ""
                )
                loginApiRequest()
            }
        } else {
            // checkAllCredentialValid sets the message on each false return, so it is non-null
            // when this branch runs.
            mLoginView.onError(
                mValidationErrorMessage!!,
                com.selmerix.constants.Constants.ErrorIdentityCode.SVALIDATION_ERROR
            )
        }
    }

    private fun initializeFacebookModel(
        pUser: String,
        pPassword: String,
        pName: String,
        pToken: String,
        loginType: Int,
        pFacebookId: String
    ) {
        // This path runs no validation and no connectivity check, so the fields go into the model
        // as given.
        mLoginRequestModel = LoginRequestModel(
            pUser, pPassword, pName, pToken, Constants.Miscellaneous.sDEVICE_TYPE, loginType,
            pFacebookId
        )
        loginApiRequest()
    }

    private fun loginApiRequest() {
        // Progress is shown here and hidden in either handleResponse or handleError, whichever the
        // subscription reaches.
        mLoginView.showProgress()
        // The timeout is in seconds; if it runs out, the stream errors and handleError runs.
        val observable = ApiClientConfig().retrofit
            .create(LoginNetworkApi::class.java)
            .doLoginApiCall(mLoginRequestModel!!)
            .timeout(com.selmerix.constants.Constants.sREQUEST_TIMEOUT, TimeUnit.SECONDS)
        // The network call runs on the io scheduler, and results are delivered on the Android main
        // thread, so the view callbacks can touch the UI.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleResponse(it) }) { handleError(it) }
    }

    private fun handleResponse(pLoginApiResponseModel: LoginResponseModel) {
        mLoginView.hideProgress()
        // A status equal to the session token constant is treated as an expired session, using the
        // response message, before any enum lookup.
        if (pLoginApiResponseModel.pStatus == Constants.Miscellaneous.sSESSION_TOKEN) {
            Utilites.checksessionisExpire(
                COKTvApplication.mCurrentInstance!!.mActivity!!,
                pLoginApiResponseModel.pMessage
            )
        } else {
            // Otherwise the status is used as an ordinal into RestApiCallbackResponse; for
            // example, status 0 selects the first declared constant.
            val restApiCallback =
                Constants.RestApiCallbackResponse.values()[pLoginApiResponseModel.pStatus]
            // Only success and failure reach the view; any other value leaves progress hidden with
            // no further callback.
            when (restApiCallback) {
                Constants.RestApiCallbackResponse.Response_Success -> mLoginView.onSuccess(
                    pLoginApiResponseModel
                )
                Constants.RestApiCallbackResponse.Response_Failure -> mLoginView.onError(
                    pLoginApiResponseModel.pMessage,
                    com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR
                )
                else -> {
                }
            }
        }
    }

    private fun handleError(error: Throwable) {
        mLoginView.hideProgress()
        // When offline, the error is dropped after progress is hidden; otherwise the view gets the
        // throwable's message, or its toString when the message is null.
        if (!COKTvApplication.mCurrentInstance!!.isConnected()) return
        mLoginView.onError(error.message ?: error.toString(), com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
    }
}
