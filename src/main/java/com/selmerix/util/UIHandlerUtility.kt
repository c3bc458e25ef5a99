package com.selmerix.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.selmerix.R
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity

object UIHandlerUtility{

    /**
     * Shared builder for every dialog here. Because it is not cancelable, back and outside touches
     * do nothing, so the positive button each caller adds is the only way to close it.
     */
    private fun dialog(pContext: Context, pTitle: String, pMessage: String): AlertDialog.Builder {
        return AlertDialog.Builder(pContext).setTitle(pTitle)
                .setMessage(pMessage).setCancelable(false)
    }

    /**
     * This method is used to show the dialog with title and description.
     *
     * @param pContext context of the calling activity
     * @param pTitle Title of the dialog
     * @param pMessage Description of the dialog
     */
    fun showDialog(pContext: Context, pTitle: String, pMessage: String) {
        val builder = dialog(pContext, pTitle, pMessage)

        builder.setPositiveButton(pContext.resources.getString(R.string.ok)) { di, id -> di.dismiss() }

        builder.show()
    }

    /**
     * This method is used to show the dialog with title and description on session expire
     *
     * @param pActivity context of the calling activity
     * @param pTitle Title of the dialog
     * @param pMessage Description of the dialog
     */
    fun showExpireDialog(pActivity: Activity, pTitle: String, pMessage: String) {
        val builder = dialog(pActivity, pTitle, pMessage)
        builder.setPositiveButton(pActivity.resources.getString(R.string.ok)) { di, id ->
            SharedPreferenceUtility.clearAllData(pActivity)
            di.dismiss()
            val mIntent = Intent(pActivity, SplashScreenActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back cannot
            // return to screens from the expired session.
            mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            pActivity.startActivity(mIntent)
            pActivity.finish()
        }
        builder.show()
    }

    /**
     * This method is used to show the dialog on forget button click with title and description.
     *
     * @param pActivity context of the calling activity
     * @param pTitle Title of the dialog
     * @param pMessage Description of the dialog
     */
    fun showForgetPasswordDialog(pActivity: Activity, pTitle: String, pMessage: String) {
        val builder = dialog(pActivity, pTitle, pMessage)
        // Unlike the expiry dialog, existing activities are kept; only the calling activity is
        // finished after the splash screen starts.
        builder.setPositiveButton(pActivity.resources.getString(R.string.ok)) { di, id ->
            di.dismiss()
            //OPENING SPLASH SCREEN ACTIVITY
            pActivity.startActivity(Intent(pActivity, SplashScreenActivity::class.java))
            pActivity.finish()
        }
        builder.show()
    }

    /**
     * This method is used to show the dialog on change password button click with title and description.
     *
     * @param pActivity context of the calling activity
     * @param pTitle Title of the dialog
     * @param pMessage Description of the dialog
     */
    fun showChangePasswordDialog(pActivity: Activity, pTitle: String, pMessage: String) {
        val builder = dialog(pActivity, pTitle, pMessage)
        // No navigation here: finishing the activity goes back to whatever is under it on the
        // stack.
        builder.setPositiveButton(pActivity.resources.getString(R.string.ok)) { di, id ->
            di.dismiss()
            // Finish activity
            pActivity.finish()
        }
        builder.show()
    }
}
