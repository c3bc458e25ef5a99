/*
 * Callbacks a presenter uses to report results, errors and progress to its view.
 */
package com.selmerix.basePresenter

interface MVPView  {
    fun onSuccess(pResponse: Any)
    fun onError(pErrorMessage: String, pType: Int)
    fun showProgress()
    fun hideProgress()
}
