/*
 * Defines the login request body; Gson writes each property under its SerializedName key, and
 * Serializable allows Java serialization of the whole object.
 */
package com.selmerix.authcontactno.model.Request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * pContactNo alone is nullable and defaults to an empty string, so callers may leave it out.
 */
data class LoginRequestModel(
    @SerializedName("emailId")
    val pEmailId: String,
    @SerializedName("contactNo")
    val pContactNo: String?="",
    @SerializedName("password")
    val pPassword: String,
    @SerializedName("name")
    val pName: String,
    @SerializedName("deviceToken")
    val pDeviceToken: String,
    @SerializedName("deviceType")
    val pDeviceType: Int,
    @SerializedName("loginType")
    val pLoginType: Int,
    @SerializedName("facebookId")
    val pFacebookId: String
):Serializable
