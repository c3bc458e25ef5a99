/*
 * Builds a Retrofit instance whose base URL is chosen from NetworkConstants flags. It adds RxJava2
 * call adapters and Gson conversion, and its OkHttp client uses Constants.sREQUEST_TIMEOUT seconds
 * for read and connect timeouts.
 */
package com.selmerix.networkUtil.apiConfig

import com.selmerix.constants.Constants
import com.selmerix.constants.NetworkConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClientConfig {

    /**
     * Each read builds a new Retrofit and OkHttp client. The developer flag takes precedence over
     * the local flag, and the internet URL is used when neither is set.
     */
    val retrofit: Retrofit
        get() = if (NetworkConstants.mUseDeveloperServer) {
            initializeRetrofitService(NetworkConstants.sDeveloperNETWORK_URL)
        } else if (NetworkConstants.mUseLocalServer) {
            initializeRetrofitService(NetworkConstants.sBASE_URL)
        } else {
            initializeRetrofitService(NetworkConstants.sBASE_INTERNET_NETWORK_URL)
        }

    private fun initializeRetrofitService(pBaseUrl: String): Retrofit {
        //Create Retrofit2 instances
        val builder = Retrofit.Builder()
            .baseUrl(pBaseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())

        val clientBuilder = OkHttpClient.Builder()

        //Set the timeout
        clientBuilder.readTimeout(Constants.sREQUEST_TIMEOUT, TimeUnit.SECONDS)
        clientBuilder.connectTimeout(Constants.sREQUEST_TIMEOUT, TimeUnit.SECONDS)

        // Attaching the configured client is what makes the timeouts apply to every call made
        // through this Retrofit.
        return builder.client(clientBuilder.build()).build()
    }

}
