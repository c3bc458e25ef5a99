/*
 * Request body for sign-up, sent as JSON through Gson. Each SerializedName sets the JSON key, so
 * mEmailId goes out as "emailId". Only the contact number may be null, and Serializable lets the
 * object travel in a Bundle.
 */
package com.selmerix.signup.model.Request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SignUpRequestModel(
    @SerializedName("emailId")
    val mEmailId: String,
    @SerializedName("password")
    val mPassword: String,
    @SerializedName("name")
    val mName: String,
    @SerializedName("deviceToken")
    val mDeviceToken: String,
    @SerializedName("contactNo")
    val mContactNo: String?,
    @SerializedName("deviceType")
    val mDeviceType: Int
) : Serializable {
}
