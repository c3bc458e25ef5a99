/*
 * Declares the presenter contract that takes every login input, including the login type and
 * Facebook id.
 */
package com.selmerix.login.presenter

import com.selmerix.login.constants.Constants

interface LogInPresenter {
    fun doLogin(
        pUser: String, pPassword: String, pName: String, pToken: String, pLoginType: Constants.LoginType,
        pFaceBookId: String
    )
}
