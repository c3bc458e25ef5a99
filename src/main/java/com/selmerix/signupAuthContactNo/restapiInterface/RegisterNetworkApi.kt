package com.selmerix.signupAuthContactNo.restapiInterface

import com.selmerix.signupAuthContactNo.model.Request.SignUpRequestModel
import com.selmerix.signupAuthContactNo.model.Response.SignUpResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * An interface which will contains method to make Register request
 */
interface RegisterNetworkApi {

    /**
     * Network Methods
     */

    /**
     * This method will make Register API call
     */
    @POST ("users/registerusingphone/")
    /**
     * Returns an Observable that emits the parsed SignUpResponseModel. The path has no leading
     * slash, so Retrofit appends it to the base URL.
     */
    fun doRegisterApiCall(
            @Body pSignUpRequestModel: SignUpRequestModel) :
            Observable<SignUpResponseModel>
}
