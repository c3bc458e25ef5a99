/*
 * Declares the single sign-up action implemented by presenter classes.
 */
package com.selmerix.signup.presenter

interface SignUpPresenter {
    fun doSignUp(pName: String, pUser: String, pPassword: String, pConfirmPassword: String, pContactNo: String)
}
