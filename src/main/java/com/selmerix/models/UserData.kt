/*
 * Holds a user's profile as immutable strings, with SerializedName fixing the JSON keys Gson uses,
 * so the key contactNo fills pContactNo; Serializable permits Java serialization.
 */
package com.selmerix.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserData(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("emailId")
    val emailId: String,
    @SerializedName("referalCode")
    val referalCode: String,
    @SerializedName("contactNo")
    val pContactNo: String,
    @SerializedName("paymentAutorizationToken")
    val paymentAutorizationToken: String
) : Serializable
