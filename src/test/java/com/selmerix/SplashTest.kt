/*
 * Robolectric tests of two splash screens. After Constants.SDELAY_SPLASH_SCREEN, the plain splash
 * opens the phone login screen and finishes itself, or opens Home when the stored login state says
 * logged in. After the same wait, the splash with choices hides its logo and shows buttons for
 * Facebook and phone login, or opens Home when logged in. Login state is written before the
 * activity is built.
 */
package com.selmerix

import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import android.view.View
import com.facebook.FacebookActivity
import com.selmerix.splash.activities.AuthOnSplash.SplashScreenActivityUpdated
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity
import com.selmerix.util.SharedPreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun setUp() = Host.start()

    @Test
    fun launcherOpensPhoneLoginAfterTheDelayWhenLoggedOut() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        Host.pass(Constants.SDELAY_SPLASH_SCREEN)
        assertEquals(LoginScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assert(splash.isFinishing)
    }

    @Test
    fun launcherOpensHomeWhenLoggedIn() {
        // Written before the splash is built, so it is already in place whenever the splash reads
        // it.
        SharedPreferenceUtility.setLoggedInStatus(RuntimeEnvironment.getApplication(), true)
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        Host.pass(Constants.SDELAY_SPLASH_SCREEN)
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
    }

    @Test
    fun splashWithChoicesShowsThemAfterTheDelayAndOpensPhoneLoginOrFacebook() {
        val splash = Robolectric.buildActivity(SplashScreenActivityUpdated::class.java).setup().get()
        Host.pass(Constants.SDELAY_SPLASH_SCREEN)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.splash_logo).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_content).visibility)

        // Each click is checked right after it, which pairs every nextStarted with one click.
        // FacebookActivity is the Facebook SDK's login activity.
        splash.findViewById<View>(R.id.bt_facebook).performClick()
        assertEquals(FacebookActivity::class.java.name, Host.nextStarted().component!!.className)
        splash.findViewById<View>(R.id.bt_mobile_no).performClick()
        assertEquals(LoginScreenActivity::class.java.name, Host.nextStarted().component!!.className)
    }

    @Test
    fun splashWithChoicesOpensHomeWhenLoggedIn() {
        SharedPreferenceUtility.setLoggedInStatus(RuntimeEnvironment.getApplication(), true)
        Robolectric.buildActivity(SplashScreenActivityUpdated::class.java).setup()
        Host.pass(Constants.SDELAY_SPLASH_SCREEN)
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
    }
}
