/*
 * Groups two enums that name the supported login methods and the user categories, each constant
 * built with a string label.
 */
package com.selmerix.application.appconstants

object AppFlavourConstants {
    enum class LoginType(pLoginType: String) {
        EMAIL("EMAIL"),
        CONTACTS("CONTACTS")
    }
    enum class UserTypes(pUserType: String) {
        COMMING("COMMING"),
        BETA("BETA"),
        NORMALUSER("NORMAL"),
        DEVELOPERS("DEVELOPERS"),
        INVALIDUSERS("INVALIDUSERS")

    }
}
