/*
 * Retrofit interface for phone-based login: it posts a LoginRequestModel body to
 * users/authenticateUsingPhone/ and emits the LoginResponseModel through an RxJava Observable.
 */
package com.selmerix.authcontactno.restapiInterface

import com.selmerix.authcontactno.model.Request.LoginRequestModel
import com.selmerix.authcontactno.model.Response.LoginResponseModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface LoginUsingContactNoNetworkApi {
    @POST("users/authenticateUsingPhone/")
    fun doLoginApiCall(@Body pLoginRequestModel: LoginRequestModel): Observable<LoginResponseModel>
}
