/*
 * Logout reply that Gson fills from the JSON status and message fields.
 */
package com.selmerix.dashBoard.model.Request

import com.google.gson.annotations.SerializedName

data class LogOutResponse(@SerializedName("status") val pStatus: Int,
                          @SerializedName("message") val pMessage: String
)
