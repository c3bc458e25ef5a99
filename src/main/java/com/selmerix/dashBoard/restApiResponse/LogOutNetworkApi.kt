/*
 * Retrofit interface whose single POST to the logout endpoint sends a LogOutRequest body and emits
 * the parsed LogOutResponse as an RxJava Observable.
 */
package com.selmerix.dashBoard.restApiResponse

import com.selmerix.dashBoard.model.Request.LogOutRequest
import com.selmerix.dashBoard.model.Request.LogOutResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LogOutNetworkApi {

    @POST("users/logout/")
    fun doLogOut(@Body pLogOutRequest: LogOutRequest): Observable<LogOutResponse>
}
