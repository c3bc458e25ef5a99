/*
 * Holds the sign-up request body, and Gson writes each property under the JSON key named in its
 * SerializedName annotation.
 */
package com.selmerix.signupAuthContactNo.model.Request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only mContactNo may be null, and deviceType is sent as an integer.
 */
data class SignUpRequestModel(@field:SerializedName("emailId") val mEmailId: String, @field:SerializedName("name") val mName: String, @field:SerializedName("deviceToken") val mDeviceToken: String,@field:SerializedName("contactNo") val mContactNo: String?, @field:SerializedName("deviceType") val mDeviceType: Int): Serializable
