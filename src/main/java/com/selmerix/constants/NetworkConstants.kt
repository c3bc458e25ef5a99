/*
 * Mutable network settings: a base URL, a timeout value and flags for choosing a local or
 * developer server, plus fixed alternative base URLs.
 */
package com.selmerix.constants

object NetworkConstants {
    var sBASE_URL = "https://tvservice.example/app/webservices/"
    var sTIME_OUT = 150

    var mUseLocalServer = false

    var mUseDeveloperServer = false

    val sBASE_INTERNET_NETWORK_URL = "https://tvservice.example/app/webservices/"
    val sDeveloperNETWORK_URL = "https://tvservice.example/app/webservices/"

}
