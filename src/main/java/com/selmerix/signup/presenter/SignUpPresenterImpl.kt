/*
 * Validates sign-up input, sends a registration request and reports the outcome to the given view.
 * isAllCredentialValid stores the first failing rule's message, which doSignUp passes to onError.
 * When all rules pass and the app reports a connection, doSignUp stores the request model that
 * registerApiRequest then reads. The call runs on the IO scheduler and returns on the main thread
 * to handleResponse or handleError, each hiding progress before notifying the view.
 */
package com.selmerix.signup.presenter

import android.util.Log

import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.login.constants.Constants
import com.selmerix.login.restapiInterface.RegisterNetworkApi
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.signup.model.Request.SignUpRequestModel
import com.selmerix.signup.model.Response.SignUpResponseModel
import com.selmerix.util.Utilites
import com.selmerix.util.ValidationsUtility

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignUpPresenterImpl(private val mSignUpView: MVPView) : SignUpPresenter {

    /**
     * Holds the message for the first failed check; it is set only when validation fails and is
     * read by doSignUp right after.
     */
    private var mValidationErrorMessage: String? = null
    private var mSignUpRequestModel: SignUpRequestModel? = null


    override fun doSignUp(pName: String, pUser: String, pPassword: String, pConfirmPassword: String, pContactNo: String) {

        if (isAllCredentialValid(pName, pUser, pPassword, pConfirmPassword, pContactNo)) {
            if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                val sDeviceToken = Constants.Miscellaneous.sDEVICE_TOKEN
                val sDeviceType = Constants.Miscellaneous.sDEVICE_TYPE
                mSignUpRequestModel = SignUpRequestModel(pUser, pPassword, pName, sDeviceToken!!, pContactNo, sDeviceType)
                registerApiRequest()
            }
        } else {
            mSignUpView.onError(mValidationErrorMessage!!, com.selmerix.constants.Constants.ErrorIdentityCode.SVALIDATION_ERROR)
        }
    }

    private fun isAllCredentialValid(pName: String, pUser: String, pPassword: String, pConfirmPassword: String, pContactNo: String): Boolean {
        var mValidation = false
        // The checks run in order and the first failing one sets the message. For example, an
        // empty password with a mismatched confirmation reports empty_field, not
        // password_not_match. The contact number is not in this emptiness test; an empty one fails
        // the length check below.
        if (!ValidationsUtility.isFieldNotEmpty(pName) or !ValidationsUtility.isFieldNotEmpty(pUser) or !ValidationsUtility.isFieldNotEmpty(pPassword) or
                        !ValidationsUtility.isFieldNotEmpty(pConfirmPassword)) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.empty_field)
        } else if (!ValidationsUtility.isEmailPatternValid(pUser)) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.invalid_email_pattern)
        } else if (pContactNo.length < 10) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.invalid_phone_pattern)
        } else if (pPassword != pConfirmPassword) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.getString(R.string.password_not_match)
        } else if (pPassword.length < com.selmerix.constants.Constants.constantsSignUp.SPASSWORD_LENGTH || pConfirmPassword.length < com.selmerix.constants.Constants.constantsSignUp.SPASSWORD_LENGTH) {
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.getString(R.string.password_length)
        } else {
            mValidation = true
        }
        return mValidation
    }


    private fun registerApiRequest() {
        mSignUpView.showProgress()
        val apiInterface = ApiClientConfig().retrofit.create(RegisterNetworkApi::class.java)
        // Observing on the main thread lets the callbacks update the view directly.
        val observable: Observable<SignUpResponseModel> = apiInterface.doRegisterApiCall(mSignUpRequestModel!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(this::handleResponse, this::handleError)
    }

    private fun handleResponse(pSignUpApiResponseModel: SignUpResponseModel) {
        mSignUpView.hideProgress()
        // A status equal to the session token constant goes to session-expiry handling instead of
        // the success/failure mapping.
        if (pSignUpApiResponseModel.pStatus == Constants.Miscellaneous.sSESSION_TOKEN) {
            Utilites.checksessionisExpire(COKTvApplication.mCurrentInstance!!.mActivity!!, pSignUpApiResponseModel.pMessage)

        } else {
            // The status code is used as an ordinal into RestApiCallbackResponse, so status n
            // selects the enum's constant at index n counting from 0. Any constant other than the
            // two below leaves the view with only the progress hidden.
            val mResponse = Constants.RestApiCallbackResponse.values()[pSignUpApiResponseModel.pStatus]
            when (mResponse) {
                Constants.RestApiCallbackResponse.Response_Success ->
                    mSignUpView.onSuccess(pSignUpApiResponseModel)

                Constants.RestApiCallbackResponse.Response_Failure ->
                    mSignUpView.onError(pSignUpApiResponseModel.pMessage, com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)

                else -> {
                }
            }
        }
    }

    // Handle Error
    private fun handleError(error: Throwable) {
        mSignUpView.hideProgress()
        // Falls back to toString when the throwable has no message, so onError always gets a
        // non-null string.
        mSignUpView.onError(error.message ?: error.toString(), com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
        Log.e(this.javaClass.name, error.message ?: error.toString())
    }
}
