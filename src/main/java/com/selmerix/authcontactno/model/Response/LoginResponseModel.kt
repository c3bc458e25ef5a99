/*
 * Defines the login reply that Gson reads, mapping each JSON key to the p-prefixed Kotlin property
 * named in its SerializedName annotation.
 */
package com.selmerix.authcontactno.model.Response

import com.google.gson.annotations.SerializedName
import com.selmerix.models.UserData

/**
 * All fields are constructor vals, so a parsed reply is read-only; unlike the request model it
 * does not implement Serializable, and pUserData holds a nested UserData read from the userData
 * key.
 */
data class LoginResponseModel(@SerializedName("status")
                              val pStatus: Int,
                              @SerializedName("contactNo")
                              val pContactNo: String,
                              @SerializedName("emailId")
                              val pEmailId:String,
                              @SerializedName("sessionToken")
                              val pSessionToken:String,
                              @SerializedName("referalCode")
                              val pReferalCode:String,
                              @SerializedName("userData")
                              val pUserData:UserData,
                              @SerializedName("message")
                              val pMessage: String)
