/*
 * Declares the sign-up action, which takes a name, an email and a contact number.
 */
package com.selmerix.signupAuthContactNo.presenter

interface SignUpPresenter{
    fun doSignUp(pName: String, pUser: String, pContactNo:String)
}
