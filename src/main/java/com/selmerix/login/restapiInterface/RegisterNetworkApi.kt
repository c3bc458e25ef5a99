/*
 * Retrofit service contract for registration: it POSTs a SignUpRequestModel as the request body
 * and emits the parsed SignUpResponseModel through an RxJava Observable.
 */
package com.selmerix.login.restapiInterface

import com.selmerix.signup.model.Request.SignUpRequestModel
import com.selmerix.signup.model.Response.SignUpResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface RegisterNetworkApi {

    @POST("users/register/")
    fun doRegisterApiCall(@Body pSignUpRequestModel: SignUpRequestModel): Observable<SignUpResponseModel>


}
