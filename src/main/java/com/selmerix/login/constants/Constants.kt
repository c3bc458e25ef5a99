/*
 * Groups app-wide constants: integer outcome and login codes, device values, and key strings, plus
 * a sealed type naming the two login kinds as singleton objects.
 */
package com.selmerix.login.constants

class Constants
{
     enum class RestApiCallbackResponse(val value: Int)
    {
            Response_Failure(0),
            Response_Success(1);

    }

     object Miscellaneous
    {
        var sDEVICE_TYPE = 0
        var sStandardLogin = 0
        var sFacebookLogin = 1
        val sDEVICE_TOKEN: String? = "android-emu"
        var sSESSION_TOKEN = 440
        public val sName = "name"
        public val sEmail = "email"
        public val sid = "id"
        public val sField = "fields"
        // Joins the values of sid, sName and sEmail, comma-separated, in that order.
        public val sRequiredField = "id,name,email"
    }


    sealed class LoginType{
        object StandardLogin : LoginType()
        object FaceBookLogin : LoginType()
    }

}
