/*
 * Gathers login constants: Int-coded response outcomes, three login kinds, and one shared object
 * of device, session and login-type values plus string keys.
 */
package com.selmerix.authcontactno.constants

class Constants {
    enum class RestApiCallbackResponse(val value: Int) {
        Response_Failure(0),
        Response_Success(1)
    }

    /**
     * Each kind is a singleton object, so a when over LoginType can cover all three without an
     * else branch.
     */
    sealed class LoginType(){
        object StandardLogin:LoginType()
        object FaceBookLogin:LoginType()
        object ContactLogin:LoginType()
    }

    object Miscellaneous{
        val sDEVICE_TOKEN: String? = "android-emu"
        /**
         * These are var inside a single object, so a change made anywhere is seen by every later
         * reader.
         */
        var sSESSION_TOKEN: Int = 440
        var sDEVICE_TYPE: Int = 0
        var sStandardLogin: Int = 0
        var sFacebookLogin: Int = 1
        var sCONTACTNO_NOT_REGSITER: Int = -1

        val sName:String="name"
        val sEmail:String="email"
        val sPhonePrimary:String="phone"
        val sPhoneSecondry:String=""
        val sid:String="id"
        val sField:String="fields"
        val sRequiredField:String="id,name,email"

    }

}
