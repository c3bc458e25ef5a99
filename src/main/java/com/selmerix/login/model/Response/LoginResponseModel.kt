/*
 * Holds a parsed login reply. Gson fills each property from the JSON key named in its
 * @SerializedName, so pStatus reads "status" and pReferalCode reads "referalCode".
 */
package com.selmerix.login.model.Response

import com.google.gson.annotations.SerializedName
import com.selmerix.models.UserData

data class LoginResponseModel(@SerializedName("status") val pStatus: Int,
                              @SerializedName("sessionToken") val pSessionToken: String,
                              @SerializedName("referalCode") val pReferalCode: String,
                              @SerializedName("userData") val pUserData: UserData,
                              @SerializedName("message") val pMessage: String)
