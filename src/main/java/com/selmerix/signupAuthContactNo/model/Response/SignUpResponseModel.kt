/*
 * Holds the sign-up reply that Gson parses, with each JSON key mapped to a property.
 */
package com.selmerix.signupAuthContactNo.model.Response

import com.google.gson.annotations.SerializedName
import com.selmerix.models.UserData

/**
 * pStatus decides how the presenter handles the reply, and pMessage is what it shows on failure or
 * session expiry.
 */
class SignUpResponseModel(@SerializedName(
    "status") val pStatus: Int,
                          @SerializedName(
                              "sessionToken") val pSessionToken: String,
                          @SerializedName(
                              "referalCode") val pReferalCode: String,
                          @SerializedName("userData") val pUserData : UserData,
                          @SerializedName("message") val pMessage: String
)
