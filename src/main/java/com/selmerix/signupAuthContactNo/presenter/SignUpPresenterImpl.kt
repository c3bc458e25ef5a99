/*
 * Checks the sign-up input, sends the request through Retrofit and RxJava, and reports progress,
 * errors or success to the MVPView. Validation runs first and stores the error message that the
 * failure path reads. Only valid input with a network connection builds the request that
 * registerApiRequest sends. Results come back on the main thread, where handleResponse sorts them
 * by status code.
 */
package com.selmerix.signupAuthContactNo.presenter

import android.util.Log

import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.login.constants.Constants
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.signupAuthContactNo.model.Request.SignUpRequestModel
import com.selmerix.signupAuthContactNo.model.Response.SignUpResponseModel
import com.selmerix.signupAuthContactNo.restapiInterface.RegisterNetworkApi
import com.selmerix.util.Utilites
import com.selmerix.util.ValidationsUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignUpPresenterImpl(private var mSignUpView: MVPView): SignUpPresenter {

    /**
     * doSignUp sets this just before registerApiRequest, which reads it with !!, so that call
     * order is required.
     */
    private var mSignUpRequestModel: SignUpRequestModel? = null
    /**
     * isAllCredentialValid writes this only when it returns false, and doSignUp reads it only in
     * that case.
     */
    private var mValidationErrorMessage: String? = null

    override fun doSignUp(pName: String, pUser: String,pContactNo:String) {
        if(isAllCredentialValid(pName,pUser, pContactNo))
        {
            // Without a connection, no request is made and the view gets no callback.
            if (COKTvApplication.mCurrentInstance!!.isConnected()) {
                // pUser is the email, so it is passed first to match the emailId parameter, and
                // the device token and type come from shared constants.
                mSignUpRequestModel = SignUpRequestModel(pUser,pName, Constants.Miscellaneous.sDEVICE_TOKEN!!, pContactNo,Constants.Miscellaneous.sDEVICE_TYPE )
                registerApiRequest()
            }
        }
        else
            mSignUpView.onError(mValidationErrorMessage!!, com.selmerix.constants.Constants.ErrorIdentityCode.SVALIDATION_ERROR)
    }

    private fun isAllCredentialValid(pName: String, pUser: String, pContactNo:String): Boolean{
        // `or` evaluates both checks, and an empty name or email gives the empty-field message
        // before the email pattern is checked.
        if (!ValidationsUtility.isFieldNotEmpty(pName) or
                !ValidationsUtility.isFieldNotEmpty(pUser)){

            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.empty_field)
            return false
        }
        if(!ValidationsUtility.isEmailPatternValid(pUser)){
            mValidationErrorMessage = COKTvApplication.mCurrentInstance!!.resources.getString(R.string.invalid_email_pattern)
            return false
        }

        return true
    }

    private fun registerApiRequest(){
        mSignUpView.showProgress()
        val apiClientConfig = ApiClientConfig()
        val mRestApiEndPoint = apiClientConfig.retrofit.create(RegisterNetworkApi::class.java)
        // The request runs on the io scheduler and results come back on the main thread, so the
        // handlers can update the view.
        val registerObservable = mRestApiEndPoint.doRegisterApiCall(mSignUpRequestModel!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        registerObservable.subscribe(this::handleResponse, this::handleError)
    }

    private fun handleResponse(pSignUpApiResponseModel: SignUpResponseModel){
        mSignUpView.hideProgress()
        // The session-token status is checked first, before the status is used as an enum index.
        if(pSignUpApiResponseModel.pStatus == Constants.Miscellaneous.sSESSION_TOKEN){
            Utilites.checksessionisExpire(COKTvApplication.mCurrentInstance!!.mActivity!!,pSignUpApiResponseModel.pMessage)
        }else{
            // pStatus is used as an ordinal into RestApiCallbackResponse, and any value other than
            // failure or success does nothing.
            when(Constants.RestApiCallbackResponse.values()[pSignUpApiResponseModel.pStatus]){
                Constants.RestApiCallbackResponse.Response_Failure -> mSignUpView.onError(pSignUpApiResponseModel.pMessage, com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
                Constants.RestApiCallbackResponse.Response_Success -> mSignUpView.onSuccess(pSignUpApiResponseModel)
                else -> {}
            }
        }
    }

    /**
     * The view gets the throwable's message, or its toString when the message is null, and the
     * same text is logged.
     */
    private fun handleError(error: Throwable){
        mSignUpView.hideProgress()
        mSignUpView.onError(error.message ?: error.toString(), com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
        Log.e(javaClass.name, error.message ?: error.toString())
    }
}
