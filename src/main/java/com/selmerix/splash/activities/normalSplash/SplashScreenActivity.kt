package com.selmerix.splash.activities.normalSplash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.selmerix.R
import com.selmerix.application.appconstants.AppFlavourConstants
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.login.activities.LoginScreenActivity
import com.selmerix.util.SharedPreferenceUtility

/**
 * An class contains method to perform
 * operation on loading splash screen
 */
@SuppressLint("Registered")
class SplashScreenActivity : AppCompatActivity() {
    /**
     * Stored a [Handler]
     */
    private var mDelayHandler: Handler? = null

    /**
     * This variable contains the instance of [Runnable]
     */
    private val mRunnable: Runnable = Runnable {
        // The activity may already be finishing, for example after Back during the delay. In that
        // case nothing is started.
        if (!isFinishing) {
            // Logged-in users skip login, and the splash is finished so Back does not return to
            // it.
            if (SharedPreferenceUtility.isLoggedIn(this)) {
                val mainIntent =
                    Intent(this.applicationContext, HomeScreenActivity::class.java)
                startActivity(mainIntent)
                finish()
            } else {
                // There is no else branch, so any other login type leaves the splash on screen
                // with nothing further happening.
                when (Constants.LoginSettings.MDEFAULTLOGINTYPE) {
                    AppFlavourConstants.LoginType.EMAIL ->
                        openEmailBasedLogin()
                    AppFlavourConstants.LoginType.CONTACTS ->
                        openContactNoBasedLogin()
                }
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

        // Handler() uses the creating thread's looper, here the main thread. onDestroy removes the
        // pending callback.
        mDelayHandler = Handler()

        // Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, Constants.SDELAY_SPLASH_SCREEN)
    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    override fun onDestroy() {
        // Remove callback

        mDelayHandler?.removeCallbacks(mRunnable)

        super.onDestroy()
    }

    /**
     * Both openers finish the splash so it is not left in the back stack.
     */
    private fun openEmailBasedLogin() {
        val loginIntent =
            Intent(this.applicationContext, LoginScreenActivity::class.java)
        startActivity(loginIntent)
        finish()

    }

    private fun openContactNoBasedLogin() {
        val loginIntent =
            Intent(this.applicationContext, com.selmerix.authcontactno.activities.LoginScreenActivity::class.java)
        startActivity(loginIntent)
        finish()

    }

}
