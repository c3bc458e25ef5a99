/*
 * Keeps login state, tokens, contact details, location and order data in one private Android
 * SharedPreferences file, through static companion functions. Every accessor first opens the file
 * through a shared cached handle if that has not happened yet, then reads or writes exactly one
 * key; clearAllData is the exception and wipes them all. Writes go through an Editor and apply(),
 * so the in-memory values change at once and reach disk in the background. String getters return
 * SEmptyString for a missing key, and boolean getters return false.
 */
package com.selmerix.util

import android.content.Context
import android.content.SharedPreferences

import com.selmerix.constants.Constants

/**
 * Has no instance state; callers use the companion functions directly on the class name.
 */
class SharedPreferenceUtility {
    companion object {
        /**
         * This handle is shared by every accessor and stays null until the first call of any of
         * them. Which Context arrives first does not matter, because the file name comes from a
         * fixed constant.
         */
        private var mSharedPreferences: SharedPreferences? = null

        /**
         * MODE_PRIVATE limits access to the file to this app. Every accessor calls this only while
         * the handle is still null.
         */
        private fun initSharedPreferences(pContext: Context) {
            mSharedPreferences =
                pContext.getSharedPreferences(Constants.SSHARED_PREFERENCES, Context.MODE_PRIVATE)
        }


        fun setLoggedInStatus(pContext: Context, pStatus: Boolean) {
            // This null check comes before each `!!` in the class. It makes the first call of any
            // accessor open the file, so no order of calls is needed.
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            // A fresh Editor is created per call, so each setter commits only its own single
            // change.
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putBoolean(Constants.SKEY_FOR_LOGGED_IN_STATUS, pStatus)
            // apply() returns nothing and reports no disk error. A read straight after still sees
            // the new value, because the in-memory map is updated at once.
            editor.apply()
        }

        /**
         * Reads the flag written by setLoggedInStatus under the same SKEY_FOR_LOGGED_IN_STATUS
         * key.
         */
        fun isLoggedIn(pContext: Context): Boolean {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            // Returns false when the flag was never written or was wiped by clearAllData, so both
            // cases read as logged out.
            return mSharedPreferences!!.getBoolean(Constants.SKEY_FOR_LOGGED_IN_STATUS, false)
        }

        fun setAuthToken(pContext: Context, pToken: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SAuthToken, pToken)
            editor.apply()
        }

        /**
         * The return type is nullable because getString is declared nullable. With a default
         * supplied, a missing key yields SEmptyString.
         */
        fun getAuthToken(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SAuthToken,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Stores under SDeviceToken, a key separate from the auth token, so setting one never
         * overwrites the other.
         */
        fun setDeviceToken(pContext: Context, pToken: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SDeviceToken, pToken)
            editor.apply()
        }

        fun getDeviceToken(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SDeviceToken,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Stores the given string as is; any check on its form must happen in the caller.
         */
        fun setEmailId(pContext: Context, pEmailId: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SEmailId, pEmailId)
            editor.apply()
        }

        fun getEmailId(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SEmailId,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Pairs with getAuthContactNo through the shared SAuthPhoneNo key.
         */
        fun setAuthContactNo(pContext: Context, pAuthPhoneNo: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SAuthPhoneNo, pAuthPhoneNo)
            editor.apply()
        }

        fun getAuthContactNo(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SAuthPhoneNo,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * clear() removes every key in this file, including the login flag, both tokens and terms
         * acceptance. Afterwards isLoggedIn and getAcceptTermAndConditions return false, and the
         * string getters return SEmptyString.
         */
        fun clearAllData(pContext: Context) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.clear()
            editor.apply()
        }

        /**
         * Overwrites any earlier value under SFullName.
         */
        fun setFullName(pContext: Context, pFullName: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SFullName, pFullName)
            editor.apply()
        }

        fun getFullName(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SFullName,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Reads SLatitude, which is not the SCurrLatitude key read by getCurrentLatitude. After
         * setUserCurrentLatitude(ctx, "12.9"), getCurrentLatitude still returns SEmptyString
         * unless setCurrentLatitude was also called.
         */
        fun getUserCurrentLatitude(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SLatitude,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Pairs with setUserCurrentLongitude through SLongitude, and is independent of
         * getCurrentLangitude.
         */
        fun getUserCurrentLangitude(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SLongitude,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Coordinates are kept as strings, so callers must parse them back into numbers
         * themselves.
         */
        fun setUserCurrentLatitude(pContext: Context, pLatitude: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SLatitude, pLatitude)
            editor.apply()
        }

        fun setUserCurrentLongitude(pContext: Context, pLongitude: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SLongitude, pLongitude)
            editor.apply()
        }

        /**
         * Reads SCurrLatitude, which only setCurrentLatitude writes.
         */
        fun getCurrentLatitude(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SCurrLatitude,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Reads SCurrLongitude, which only setCurrentLongitude writes.
         */
        fun getCurrentLangitude(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SCurrLongitude,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Writes the SCurrLatitude key. It is separate from the SLatitude key that
         * setUserCurrentLatitude uses.
         */
        fun setCurrentLatitude(pContext: Context, pLatitude: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SCurrLatitude, pLatitude)
            editor.apply()
        }

        /**
         * Writes the SCurrLongitude key. It is separate from the SLongitude key that
         * setUserCurrentLongitude uses.
         */
        fun setCurrentLongitude(pContext: Context, pLongitude: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SCurrLongitude, pLongitude)
            editor.apply()
        }

        /**
         * The user detail is one opaque string; how it is built and parsed is left to the callers
         * of this pair.
         */
        fun getCurrentUser(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SCurrUserDetail,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Replaces the whole stored user string in one step; no fields are merged.
         */
        fun setCurrentUser(pContext: Context, pCurrentUserDetail: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SCurrUserDetail, pCurrentUserDetail)
            editor.apply()
        }

        /**
         * The whole order list is stored as one string under SCurrUserOrderDetail, so each call
         * replaces the earlier list in full.
         */
        fun setListOfOrder(pContext: Context, pListoFOrder: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SCurrUserOrderDetail, pListoFOrder)
            editor.apply()
        }

        /**
         * Reads back the string saved by setListOfOrder, or SEmptyString if none is stored.
         */
        fun getListOfOder(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SCurrUserOrderDetail,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Uses SCurrOrderDetail, so the single current order is stored apart from the order list.
         */
        fun setCurrentOrder(pContext: Context, pCurrentOrder: String) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putString(Constants.SharedPreferences.SCurrOrderDetail, pCurrentOrder)
            editor.apply()
        }

        /**
         * Returns SEmptyString when no current order has been stored or after clearAllData.
         */
        fun getCurrentOrder(pContext: Context): String? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getString(
                Constants.SharedPreferences.SCurrOrderDetail,
                Constants.SharedPreferences.SEmptyString
            )
        }

        /**
         * Persists the choice as a boolean, so no conversion is needed on reading.
         */
        fun setAcceptTermAndConditions(pContext: Context, pAccepted: Boolean) {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }
            val editor: SharedPreferences.Editor = mSharedPreferences!!.edit()
            editor.putBoolean(Constants.SharedPreferences.SAcceptTermAndConditions, pAccepted)
            editor.apply()
        }

        /**
         * The declared type is nullable, but getBoolean returns a non-null value, so this yields
         * only true or false. It returns false until setAcceptTermAndConditions(ctx, true) is
         * called.
         */
        fun getAcceptTermAndConditions(pContext: Context): Boolean? {
            if (mSharedPreferences == null) {
                initSharedPreferences(pContext)
            }

            return mSharedPreferences!!.getBoolean(
                Constants.SharedPreferences.SAcceptTermAndConditions,
                false
            )
        }
    }
}
