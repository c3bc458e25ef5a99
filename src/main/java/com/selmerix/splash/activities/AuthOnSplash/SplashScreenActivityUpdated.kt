/*
 * Shows the splash layout, then after Constants.SDELAY_SPLASH_SCREEN either opens the home screen
 * for a logged-in user or swaps the logo for the login choices on this same screen. onCreate posts
 * mRunnable on mDelayHandler, runs the inherited presenter and Facebook setup from
 * LoginScreenActivity and wires the mobile-number and Facebook buttons. onDestroy removes the
 * runnable so it cannot fire once the activity is gone. The mobile-number button goes through
 * openLogin, which picks the email or contact-number login screen from
 * Constants.LoginSettings.MDEFAULTLOGINTYPE.
 */
package com.selmerix.splash.activities.AuthOnSplash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.login.LoginManager
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.application.appconstants.AppFlavourConstants
import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.authcontactno.presenter.LogInPresenterImpl
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.util.SharedPreferenceUtility

/**
 * An class contains method to perform
 * operation on loading splash screen
 */
@SuppressLint("Registered")
class SplashScreenActivityUpdated : LoginScreenActivity() {

    /**
     * Stored a [Handler]
     */
    private var mDelayHandler: Handler? = null

    /**
     * This variable contains the instance of [Runnable]
     */
    private val mRunnable: Runnable = Runnable {
        // Skips everything when the activity is already finishing, for example when it was closed
        // during the delay.
        if (!isFinishing) {
            if (SharedPreferenceUtility.isLoggedIn(this)) {
                val mainIntent =
                        Intent(this.applicationContext, HomeScreenActivity::class.java)
                startActivity(mainIntent)
                // Finishing the splash keeps it out of the back stack, so pressing back on the
                // home screen does not return here.
                finish()
            } else {
                // When the user is not logged in, no navigation happens. The logo block is hidden
                // and the content block is shown in its place.
                val relativeLayout = findViewById<RelativeLayout>(R.id.splash_logo)
                relativeLayout.visibility = View.GONE
                val linearLayout = findViewById<View>(R.id.splash_content)
                linearLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * All the subclasses that override onCreate must always call the superclass's first. Elsewhere in
     * the class hierarchy.
     *
     * @param savedInstanceState it's a reference of a Bundle object. It contains the data it most
     * recently supplied in onSaveInstanceState(Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        mDelayHandler = Handler()

        // Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, Constants.SDELAY_SPLASH_SCREEN)
        mLoginPresenter = LogInPresenterImpl(this)
        super.initializeSDKS()
        super.facebookLoginSetup()
        super.registerFaceBookButton()
        super.printHash();
        super.facebookLoginSetup()
        findViewById<RelativeLayout>(R.id.bt_mobile_no).setOnClickListener {
            openLogin()
        }
        // Facebook login starts with the public_profile and email read permissions only when the
        // application reports a connection. Without a connection the tap does nothing, and the !!
        // throws if COKTvApplication.mCurrentInstance is null.
        findViewById<LinearLayout>(R.id.bt_facebook).setOnClickListener {
            val application = COKTvApplication.mCurrentInstance
            if(application!!.isConnected())
                LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    listOf("public_profile", "email")
                )
        }

    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    override fun onDestroy() {
        // Remove callback

        mDelayHandler?.removeCallbacks(mRunnable)

        super.onDestroy()
    }

    private fun openEmailBasedLogin() {
        // Fully qualified names tell apart the two LoginScreenActivity classes, and this class
        // itself extends the authcontactno one. Calling finish removes the splash from the back
        // stack.
        val loginIntent =
                Intent(this.applicationContext, com.selmerix.login.activities.LoginScreenActivity::class.java)
        startActivity(loginIntent)
        finish()

    }

    private fun openContactNoBasedLogin() {
        val loginIntent =
                Intent(this.applicationContext, com.selmerix.authcontactno.activities.LoginScreenActivity::class.java)
        startActivity(loginIntent)
        finish()

    }

    private fun openLogin() {
        // The when has no else branch, so any other login type leaves the user on the splash
        // screen.
        when (Constants.LoginSettings.MDEFAULTLOGINTYPE) {
            AppFlavourConstants.LoginType.EMAIL ->
                openEmailBasedLogin()
            AppFlavourConstants.LoginType.CONTACTS ->
                openContactNoBasedLogin()
        }
    }
}
