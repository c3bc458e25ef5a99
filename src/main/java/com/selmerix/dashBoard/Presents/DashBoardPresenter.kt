/*
 * Presenter contract for ending the current session, given its session token.
 */
package com.selmerix.dashBoard.Presents

interface DashBoardPresenter {
    fun doLogout(pSessionToken: String)
}
