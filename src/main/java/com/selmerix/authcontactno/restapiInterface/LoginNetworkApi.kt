/*
 * Retrofit interface with one POST to users/authenticate/ that sends a LoginRequestModel as the
 * request body and emits the LoginResponseModel through an RxJava Observable.
 */
package com.selmerix.authcontactno.restapiInterface

import com.selmerix.authcontactno.model.Request.LoginRequestModel
import com.selmerix.authcontactno.model.Response.LoginResponseModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface LoginNetworkApi {
    @POST("users/authenticate/")
    fun doLoginApiCall(@Body pLoginRequestModel: LoginRequestModel): Observable<LoginResponseModel>
}
