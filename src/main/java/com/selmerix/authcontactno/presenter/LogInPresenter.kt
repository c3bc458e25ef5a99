/*
 * Declares the single login entry point, taking credentials, device token, login type and Facebook
 * id.
 */
package com.selmerix.authcontactno.presenter

import com.selmerix.authcontactno.constants.Constants

interface LogInPresenter {
    fun doLogin(pUser: String, pContactNo: String, pPassword: String, pName: String, pToken: String, pLoginType: Constants.LoginType, pFaceBookId: String)
}
