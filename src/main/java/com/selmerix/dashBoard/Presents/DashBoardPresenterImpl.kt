/*
 * Logs a user out. doLogout signs out the application-level auth object if there is one, stores a
 * LogOutRequest built from the session token, then posts it through a Retrofit LogOutNetworkApi on
 * the IO scheduler. Replies arrive on the Android main thread. Success and failure statuses go to
 * the MVPView, a session-token status goes to the session-expiry helper, and transport errors are
 * reported to the view and logged. Progress is shown before the request and hidden on every reply
 * path.
 */
package com.selmerix.dashBoard.Presents

import android.util.Log

import com.selmerix.application.COKTvApplication
import com.selmerix.basePresenter.MVPView
import com.selmerix.dashBoard.model.Request.LogOutRequest
import com.selmerix.dashBoard.model.Request.LogOutResponse
import com.selmerix.dashBoard.restApiResponse.LogOutNetworkApi
import com.selmerix.login.constants.Constants
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.util.Utilites

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DashBoardPresenterImpl(private var mLogOutView: MVPView) : DashBoardPresenter {
    private var mValidationErrorMessage: String? = null
    /**
     * doLogout sets this before logOutApiRequest reads it; calling logOutApiRequest first would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mLogOutRequestModel: LogOutRequest
    override fun doLogout(pSessionToken: String) {
        if (COKTvApplication.mCurrentInstance?.auth != null)
            COKTvApplication.mCurrentInstance?.auth?.signOut()
        mLogOutRequestModel= LogOutRequest(pSessionToken)
        logOutApiRequest()
    }
    private fun logOutApiRequest() {
        mLogOutView.showProgress()
        val logOutApi: LogOutNetworkApi = ApiClientConfig().retrofit.create(LogOutNetworkApi::class.java)
        // Network work runs on the IO pool, while the callbacks, and so every view call, run on
        // the main thread.
        val observable = logOutApi.doLogOut(mLogOutRequestModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(
            { response -> handleResponse(response) },
            { error -> handleError(error) }
        )
    }

    private fun handleResponse(pLogOutResponseModel: LogOutResponse) {
        mLogOutView.hideProgress()
        if (pLogOutResponseModel.pStatus == Constants.Miscellaneous.sSESSION_TOKEN) {
            // the field is never assigned here, so the response message is used instead
            Utilites.checksessionisExpire(COKTvApplication.mCurrentInstance!!.mActivity!!, mValidationErrorMessage ?: pLogOutResponseModel.pMessage)
        }  else {
            // pStatus is used as an ordinal into RestApiCallbackResponse, so it must lie within
            // the bounds of values(); enum entries other than these two are ignored.
            when (Constants.RestApiCallbackResponse.values()[pLogOutResponseModel.pStatus]) {
                Constants.RestApiCallbackResponse.Response_Failure -> mLogOutView.onError(pLogOutResponseModel.pMessage,com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
                Constants.RestApiCallbackResponse.Response_Success -> mLogOutView.onSuccess(pLogOutResponseModel)
                else -> {}
            }
        }
    }

    private fun handleError(error: Throwable) {
        mLogOutView.hideProgress()
        // Falls back to toString() when the throwable carries no message.
        mLogOutView.onError(error.message ?: error.toString(),com.selmerix.constants.Constants.ErrorIdentityCode.SAPI_ERROR)
        Log.e(javaClass.name, error.message ?: error.toString())
    }
}
