/*
 * Retrofit service contract for login: it POSTs a LoginRequestModel as the request body and emits
 * the parsed LoginResponseModel through an RxJava Observable.
 */
package com.selmerix.login.restapiInterface

import com.selmerix.login.model.Request.LoginRequestModel
import com.selmerix.login.model.Response.LoginResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginNetworkApi {

    @POST("users/authenticate/")
    fun doLoginApiCall(@Body pLoginRequestModel: LoginRequestModel): Observable<LoginResponseModel>

}
