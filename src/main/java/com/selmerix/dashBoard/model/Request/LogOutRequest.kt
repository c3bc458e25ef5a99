/*
 * Logout request body whose token Gson serializes under the key sessionToken.
 */
package com.selmerix.dashBoard.model.Request

import com.google.gson.annotations.SerializedName

data class LogOutRequest(
        @SerializedName("sessionToken") val pSessionToken: String
)
