/*
 * Builds a login request from the given credentials, sends it through Retrofit with RxJava, and
 * reports the result to an MVPView. doLogin picks one of three builders by login type. Each
 * builder stores the request in mLoginRequestModel and then starts a request method that reads
 * that field, so the model must be set before the request starts. Only the standard path validates
 * input and checks connectivity first. Responses and errors both arrive on the main thread, hide
 * progress, and end in onSuccess, onError or a session-expiry check.
 */
package com.selmerix.authcontactno.presenter

import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.authcontactno.constants.Constants
import com.selmerix.authcontactno.model.Request.LoginRequestModel
import com.selmerix.authcontactno.model.Response.LoginResponseModel
import com.selmerix.authcontactno.restapiInterface.LoginNetworkApi
import com.selmerix.authcontactno.restapiInterface.LoginUsingContactNoNetworkApi
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants.ErrorIdentityCode
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.util.Utilites
import com.selmerix.util.ValidationsUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LogInPresenterImpl(private var mLoginView: MVPView) : LogInPresenter {
    /**
     * Holds the request built by the latest doLogin call. It is overwritten on each call and read
     * with !! by both request methods.
     */
    private var mLoginRequestModel: LoginRequestModel? = null
    /**
     * Set by checkAllCredentialValid when a check fails, then passed to onError by
     * initializeStandardModel.
     */
    private var mValidationErrorMessage: String? = null

    override fun doLogin(pUser: String, pContactNo: String, pPassword: String, pName: String, pToken: String, pLoginType: Constants.LoginType, pFaceBookId: String) {
        // A login type that matches none of the three branches sends no request and calls no view
        // method.
        if (pLoginType is Constants.LoginType.StandardLogin) {
            initializeStandardModel(pUser, pPassword, pToken, Constants.Miscellaneous.sStandardLogin)
        } else if (pLoginType is Constants.LoginType.FaceBookLogin) {
            initializeFacebookModel(pUser, pPassword, pName, pToken, Constants.Miscellaneous.sFacebookLogin, pFaceBookId)
        } else if (pLoginType is Constants.LoginType.ContactLogin) {
            initializeLoginContactModel(pUser, pContactNo, pPassword, pName, pToken, Constants.Miscellaneous.sFacebookLogin, pFaceBookId)
        }
    }

    /**
     * The checks run in order and stop at the first failure, so with user "" and password "" only
     * the empty_email message is stored. Returns true only when both fields are non-empty and the
     * user matches the email pattern.
     */
    private fun checkAllCredentialValid(mUser: String, mPassword: String): Boolean {
        when {
            !ValidationsUtility.isFieldNotEmpty(mUser) -> {
                mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.empty_email)
                return false
            }
            !ValidationsUtility.isFieldNotEmpty(mPassword) -> {
                mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.empty_password)
                return false
            }
            !ValidationsUtility.isEmailPatternValid(mUser) -> {
                mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.invalid_email_pattern)
                return false
            }
        }
        return true
    }

    private fun initializeStandardModel(mUser: String, mPassword: String, mToken: String, LoginType: Int) {
        if (checkAllCredentialValid(mUser, mPassword)) {
            // When offline, no request is sent and the view is not told.
            if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                // For a standard login the contact number is null, and the name and Facebook id
                // are empty strings.
                mLoginRequestModel = LoginRequestModel(mUser, null, mPassword, "", mToken,
                        Constants.Miscellaneous.sDEVICE_TYPE,
                        LoginType,
                        "")
                loginApiRequest()
            }
        } else {
            mLoginView.onError(mValidationErrorMessage!!, ErrorIdentityCode.SVALIDATION_ERROR)
        }
    }

    /**
     * No validation or connectivity check runs here; the request is sent straight away.
     */
    private fun initializeFacebookModel(mUser: String, mPassword: String, mName: String, mToken: String, LoginType: Int, mFacebookId: String) {
        mLoginRequestModel = LoginRequestModel(mUser, null, mPassword, mName, mToken,
                Constants.Miscellaneous.sDEVICE_TYPE,
                LoginType,
                mFacebookId)
        loginApiRequest()
    }

    /**
     * Fills in the contact number and sends the request to LoginUsingContactNoNetworkApi instead
     * of LoginNetworkApi.
     */
    private fun initializeLoginContactModel(mUser: String, mContact: String, mPassword: String, mName: String, mToken: String, LoginType: Int, mFacebookId: String) {
        mLoginRequestModel = LoginRequestModel(mUser, mContact, mPassword, mName, mToken,
                Constants.Miscellaneous.sDEVICE_TYPE,
                LoginType,
                mFacebookId)
        loginUsingContactNoApiRequest()
    }

    private fun loginApiRequest() {
        // Progress is shown before subscribing, so the hideProgress in handleResponse or
        // handleError can close it.
        mLoginView.showProgress()
        val api = ApiClientConfig().retrofit.create(LoginNetworkApi::class.java)
        // A response that takes longer than sREQUEST_TIMEOUT seconds ends the stream with an
        // error, which goes to handleError.
        val observable = api.doLoginApiCall(mLoginRequestModel!!)
            .timeout(com.selmerix.constants.Constants.sREQUEST_TIMEOUT, TimeUnit.SECONDS)
        // The network call runs on the io scheduler and the callbacks run on the Android main
        // thread, so view methods are always called on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pLoginApiResponseModel -> handleResponse(pLoginApiResponseModel) }, { error -> handleError(error) })
    }

    /**
     * Follows the same flow as loginApiRequest through the contact-number API and uses the same
     * handlers.
     */
    private fun loginUsingContactNoApiRequest() {
        mLoginView.showProgress()
        val api = ApiClientConfig().retrofit.create(LoginUsingContactNoNetworkApi::class.java)
        val observable = api.doLoginApiCall(mLoginRequestModel!!)
            .timeout(com.selmerix.constants.Constants.sREQUEST_TIMEOUT, TimeUnit.SECONDS)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pLoginApiResponseModel -> handleResponse(pLoginApiResponseModel) }, { error -> handleError(error) })
    }

    private fun handleResponse(pLoginApiResponseModel: LoginResponseModel) {
        mLoginView.hideProgress()
        when {
            // The two special status values are checked before the enum lookup. A session-token
            // status passes the message and current activity to Utilites.checksessionisExpire and
            // skips the view.
            pLoginApiResponseModel.pStatus == Constants.Miscellaneous.sSESSION_TOKEN -> Utilites.checksessionisExpire(COKTvApplication.mCurrentInstance!!.mActivity!!, pLoginApiResponseModel.pMessage)
            // An unregistered contact number still goes to onSuccess, and the view must tell it
            // apart by pStatus.
            pLoginApiResponseModel.pStatus == Constants.Miscellaneous.sCONTACTNO_NOT_REGSITER -> mLoginView.onSuccess(pLoginApiResponseModel)
            else -> when (Constants.RestApiCallbackResponse.values()[pLoginApiResponseModel.pStatus]) {
                Constants.RestApiCallbackResponse.Response_Failure -> mLoginView.onError(pLoginApiResponseModel.pMessage, ErrorIdentityCode.SAPI_ERROR)
                Constants.RestApiCallbackResponse.Response_Success -> mLoginView.onSuccess(pLoginApiResponseModel)
                else -> {
                }
            }
        }
    }

    private fun handleError(error: Throwable) {
        mLoginView.hideProgress()
        // When offline, an error only hides progress. Otherwise onError receives the error
        // message, or the throwable's toString when the message is null.
        if (!COKTvApplication.mCurrentInstance!!.isConnected()) return
        mLoginView.onError(error.message ?: error.toString(), ErrorIdentityCode.SAPI_ERROR)
    }
}
