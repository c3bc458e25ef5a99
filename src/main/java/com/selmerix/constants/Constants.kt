/*
 * Keeps fixed values in nested objects, so callers reach them as
 * Constants.SharedPreferences.SAuthToken, Constants.URLS.URls.LIVE and so on. The error codes are
 * taken from the ErrorIdentification enum's ordinals, which ties the codes to the order of its
 * entries. The default login type is read from AppFlavourConstants when LoginSettings is first
 * used. The permission request code is the one the home screen asks with and then matches in its
 * permission result.
 */
package com.selmerix.constants

import com.selmerix.application.appconstants.AppFlavourConstants

/**
 * App-wide constants: timeouts, preference keys, error kinds and the addresses the home screen opens.
 */
object Constants {
    // Seconds, as OkHttp and RxJava take it.
    const val sREQUEST_TIMEOUT: Long = 60
    // Milliseconds the splash stays before it moves on.
    const val SDELAY_SPLASH_SCREEN: Long = 3000
    /**
     * The home screen asks for its permissions with this code, and HomeTest expects the recorded
     * request to carry it.
     */
    const val SREQUEST_ID_MULTIPLE_PERMISSIONS = 101
    const val SSHARED_PREFERENCES = "com.selmerix.preferences"
    const val SKEY_FOR_LOGGED_IN_STATUS = "isLoggedIn"
    const val sEMPTY_STRING = ""
    const val sOpenOrders = "openOrders"

    /**
     * Screens index values() with the code a presenter passes, so each code is its kind's ordinal.
     */
    enum class ErrorIdentification {
        /**
         * Order matters, because ErrorIdentityCode uses ordinals: Error_Validation is 0, Error_API
         * 1, Error_Other 2 and EMPTY_LIST 3. Inserting or reordering entries changes every code a
         * presenter passes and every index a screen reads.
         */
        Error_Validation,
        Error_API,
        Error_Other,
        EMPTY_LIST
    }

    object ErrorIdentityCode {
        /**
         * Evaluated once, when the object is first accessed: 0 for validation errors and 1 for API
         * errors. Error_Other and EMPTY_LIST have no named code here.
         */
        val SVALIDATION_ERROR = ErrorIdentification.Error_Validation.ordinal
        val SAPI_ERROR = ErrorIdentification.Error_API.ordinal
    }

    object LoginSettings {
        /**
         * Comes from the flavour constants; the CONTACTS value selects the contact-number login.
         */
        val MDEFAULTLOGINTYPE = AppFlavourConstants.LoginType.CONTACTS
    }

    object SharedPreferences {
        const val SAuthToken = "authToken"
        const val SDeviceToken = "deviceToken"
        const val SEmailId = "emailId"
        const val SAuthPhoneNo = "authPhoneNo"
        const val SFullName = "fullName"
        const val SLatitude = "latitude"
        const val SLongitude = "longitude"
        const val SCurrLatitude = "currentLatitude"
        const val SCurrLongitude = "currentLongitude"
        const val SCurrUserDetail = "currentUserDetail"
        const val SCurrUserOrderDetail = "currentUserOrderDetail"
        const val SCurrOrderDetail = "currentOrderDetail"
        const val SAcceptTermAndConditions = "acceptTermAndConditions"
        const val SEmptyString = ""
    }

    object URLS {
        /**
         * Each entry carries its address in pUrls, and HomeTest checks that each home button loads
         * exactly its entry's pUrls in the web view.
         */
        enum class URls(val pUrls: String) {
            YOUTUBE("https://tvservice.example/youtube"),
            CONTACTUS("https://tvservice.example/contact-us"),
            DONATE("https://tvservice.example/donate"),
            FACEBOOK("https://tvservice.example/facebook"),
            WEBSITE("https://tvservice.example/"),
            NEWS("https://tvservice.example/news"),
            LIVE("https://tvservice.example/live")
        }
    }

    object constDashBoard {
        const val sTerm_Url = "https://tvservice.example/terms-and-conditions"
    }

    object constantsSignUp {
        const val SPASSWORD_LENGTH = 6
    }
}
