/*
 * Sign-up reply parsed by Gson. SerializedName maps each JSON key to a property, so "sessionToken"
 * fills pSessionToken and the nested "userData" object becomes a UserData.
 */
package com.selmerix.signup.model.Response

import com.google.gson.annotations.SerializedName
import com.selmerix.models.UserData

class SignUpResponseModel(

    @SerializedName("status")
    val pStatus: Int,
    @SerializedName("sessionToken")
    val pSessionToken: String,
    @SerializedName("referalCode")
    val pReferalCode: String,
    @SerializedName("userData")
    val pUserData: UserData,
    @SerializedName("message")
    val pMessage: String
) {

}
