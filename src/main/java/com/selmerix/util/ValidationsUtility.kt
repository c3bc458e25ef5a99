package com.selmerix.util

import android.util.Patterns
import java.util.regex.Pattern

class ValidationsUtility {

    companion object{

        /**
         * This method is used to check the length of the edit text greater then 0.
         *
         * @param pValue edit text value
         * @return false if empty else true
         */
        fun isFieldNotEmpty(pValue: String): Boolean {
            // There is no trimming here, so a string of spaces counts as not empty.
            return pValue.length > 0
        }

        /**
         * This method is used to check the edit text with email pattern and returns the result in boolean.
         *
         * @param pValue emailid to be checked
         * @return true if pattern matches else false
         */
        fun isEmailPatternValid(pValue: String): Boolean {
            var value = true
            // Leading and trailing spaces are ignored when matching. The caller's string is not
            // changed.
            if (!Patterns.EMAIL_ADDRESS.matcher(pValue.trim()).matches()) {
                value = false
            }
            return value
        }

        /**
         * This method is used to check if string contain only alphanumeric characters or special characters.
         *
         * @param pValue value to validate
         * @return false if string contain special characters else true
         */
        fun checkContainSpecialCharacter(pValue: String): Boolean {
            // "*" accepts the empty string. Only ASCII letters and digits pass, so "é" or "_"
            // returns false.
            val pattern = Pattern.compile("[a-zA-Z0-9]*")
            return pattern.matcher(pValue).matches()
        }

    }
}
