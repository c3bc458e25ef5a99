/*
 * Custom Application class that holds app-wide UI helpers and a static handle to itself.
 * setActivity records the current activity, and isConnected and getDeviceToken need that activity
 * to be set first. showAlert and showProgress each keep a single dialog: a call made while one is
 * already showing is ignored. onCreate starts Crashlytics, while the Facebook SDK and the Firebase
 * token are only set up when their methods are called.
 */
package com.selmerix.application

import android.annotation.SuppressLint
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.selmerix.R
import com.selmerix.networkUtil.apiConfig.NetworkUtilites
import com.selmerix.util.SharedPreferenceUtility

import io.fabric.sdk.android.Fabric

@SuppressLint("Registered")

class COKTvApplication : Application() {

    /**
     * Written by setActivity and read by isConnected and getDeviceToken; null until an activity
     * registers.
     */
    var mActivity: AppCompatActivity? = null
    /**
     * Kept so a second showAlert call while this dialog is visible is ignored, and its message
     * dropped.
     */
    private var mAlertDialog: AlertDialog? = null
    private var mProgressDialog: ProgressDialog? = null
    var auth: FirebaseAuth? = null

    var mCurrentLocation: Location? = null

    init {
        // Set in the constructor, before onCreate, so the companion's applicationContext works as
        // soon as the object exists.
        COKTvApplication.mCurrentInstance = this
    }

    fun showAlert(pMessage: String, pContext: Context?) {

        // A null context shows nothing, with no error.
        if (pContext == null) {
            return
        }
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            return
        }
        val builder = AlertDialog.Builder(pContext)
        // Not cancelable, so only the OK button closes it.
        builder.setTitle(pContext.getString(R.string.alert_title))
            .setMessage(pMessage).setCancelable(false)
            .setPositiveButton(
                pContext.getResources().getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
        mAlertDialog = builder.create()
        mAlertDialog!!.show()
    }

    fun setActivity(pActivity: AppCompatActivity) {
        mActivity = pActivity
    }

    fun getmActivity(): AppCompatActivity? {
        return mActivity
    }


    /**
     * Returns false in two cases: when there is no live activity, with no alert, and when the
     * activity is alive but offline, with the alert. It returns true only for a live, online
     * activity.
     */
    fun isConnected(): Boolean {
        var connected = false
        if (mActivity != null && !mActivity!!.isFinishing) {
            if (!NetworkUtilites.isInternetAvailable(mActivity!!) && !mActivity!!.isFinishing) {
                showAlert(
                    mActivity!!.resources.getString(R.string.check_connection),
                    mActivity
                )
                connected = false
            } else {
                connected = true
            }
        }
        return connected
    }

    fun showProgress(pContext: Context?) {
        // The context must be an AppCompatActivity; any other context fails the cast.
        if (pContext == null || (pContext as AppCompatActivity).isFinishing) {
            return
        }
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            return
        }
        // Creates and shows the dialog at once; its content is replaced below with a tinted
        // spinner.
        mProgressDialog = ProgressDialog.show(pContext, null, null)
        val pBar = ProgressBar(
            pContext,
            null,
            android.R.attr.progressBarStyle
        )
        // SRC_IN tints the spinner with colorAccent.
        pBar.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(pContext, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        // A transparent window background leaves only the spinner visible.
        if (mProgressDialog!!.getWindow() != null) {
            mProgressDialog!!.getWindow()!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        mProgressDialog!!.setContentView(pBar)
        // Back cannot dismiss it; only hideProgressDialog closes it.
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog?.dismiss()
            // Cleared so the next showProgress builds a fresh dialog.
            mProgressDialog = null
        }
    }

    fun initFacebookSdk() {
        FacebookSdk.sdkInitialize(this)

    }

    override fun onCreate() {
        super.onCreate()
        // Starts Crashlytics through Fabric when the application is created.
        Fabric.with(this, Crashlytics())
    }


    fun setSnackBar(coordinatorLayout: View, snackTitle: String) {
        val snackbar = Snackbar
            .make(coordinatorLayout, snackTitle, Snackbar.LENGTH_SHORT)
        val mView: View = snackbar.view
        val mtextView = mView.findViewById<TextView>(R.id.snackbar_text)
        // Centers the Snackbar text found by the snackbar_text id.
        mtextView.gravity = Gravity.CENTER_HORIZONTAL
        snackbar.show()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var mCurrentInstance: COKTvApplication? = null

        val applicationContext: Context
            get() {
                // Throws if no instance has been constructed yet.
                return mCurrentInstance!!.getApplicationContext()
            }
    }

    fun getDeviceToken() {
        val instanceId = FirebaseInstanceId.getInstance().instanceId
        // The listener is scoped to mActivity, which must be non-null here.
        instanceId.addOnSuccessListener(mActivity!!, object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                val newToken = instanceIdResult.getToken()
                // Saves the token in shared preferences under the application context.
                SharedPreferenceUtility.setDeviceToken(this@COKTvApplication, newToken)

                Log.e("newToken", newToken)
            }
        })

    }
}
