/*
 * Exercises the home screen: its link buttons, the mail button, the drawer and bottom bar entries,
 * recreation, logout, an expired session and the location permission flow. home() builds the
 * activity, waits until the fragment's buttons exist, and clears the permission screen that the
 * first start opened. That way each later nextStarted sees only the step under test. A logged-in
 * state is set up either with a real session from the stub backend or with a token the backend
 * does not know. Permission results are passed straight to onRequestPermissionsResult, while
 * shadows decide grants, rationale and location providers.
 */
package com.selmerix

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.assignment.loaction.utility.LocationUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.constants.Constants
import com.selmerix.constants.Constants.URLS.URls
import com.selmerix.dashBoard.activities.AboutUS
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.dashBoard.fragment.HomeScreen
import com.selmerix.login.restapiInterface.RegisterNetworkApi
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.signup.model.Request.SignUpRequestModel
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.util.Webview.ContactWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * These five permissions, in this order, are what the home screen requests; the grant and deny
     * arrays below are sized to match.
     */
    private val locationPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)

    @Before
    fun setUp() = Host.start()

    private fun home(): HomeScreenActivity {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        // The buttons live in the fragment, which appears only after the looper runs, so finding
        // one means the home screen is ready.
        Host.until { home.findViewById<View>(R.id.bt_youtube) }
        // Its first start asks for permissions through the system's screen; the next start looked for is a step's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return home
    }

    private fun click(home: HomeScreenActivity, id: Int) = home.findViewById<View>(id).performClick()

    /**
     * performIdentifierAction runs the drawer item as a tap would, reaching the activity's
     * navigation handler.
     */
    private fun drawer(home: HomeScreenActivity, id: Int) =
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    private fun bottomBar(home: HomeScreenActivity, id: Int) {
        // Setting selectedItemId fires the bottom bar's selection listener just as a tap does.
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = id
    }

    private fun loggedInWithABackendSession() {
        // Registers a random address so the backend returns a real session token, then stores the
        // token with the logged-in flag.
        val response = ApiClientConfig().retrofit.create(RegisterNetworkApi::class.java).doRegisterApiCall(
            SignUpRequestModel("h${UUID.randomUUID().toString().take(8)}@mail.example", "secret1", "Jane", "", "9876543210", 0)).blockingFirst()
        SharedPreferenceUtility.setLoggedInStatus(app, true)
        SharedPreferenceUtility.setAuthToken(app, response.pSessionToken)
    }

    @Test
    fun eachLinkOpensTheWebViewOnItsAddress() {
        val home = home()
        // Each button is paired with its URls entry. The web view is opened from the intent that
        // the button started and must load exactly that entry's pUrls.
        for ((id, url) in listOf(R.id.bt_youtube to URls.YOUTUBE, R.id.bt_contactus to URls.CONTACTUS, R.id.bt_donate to URls.DONATE,
            R.id.bt_website to URls.WEBSITE, R.id.bt_news to URls.NEWS, R.id.bt_live to URls.LIVE, R.id.bt_facebook to URls.FACEBOOK)) {
            click(home, id)
            val web = Host.open<ContactWeb>()
            assertEquals(url.pUrls, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun aboutUsMailAndTheDrawersEntries() {
        val home = home()
        click(home, R.id.bt_aboutus)
        assertEquals(AboutUS::class.java.name, Host.nextStarted().component!!.className)

        // The floating button starts a chooser that wraps a mail intent, and the test checks its
        // first recipient.
        home.findViewById<View>(R.id.fab).performClick()
        val chooser = Host.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("info@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        drawer(home, R.id.nav_share)
        // Share puts text into its intent that ends with the app's store page address.
        assertTrue(Host.nextStarted().getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/apps/com.selmerix"))
        drawer(home, R.id.nav_aboutUs)
        assertEquals(AboutUS::class.java.name, Host.nextStarted().component!!.className)
        drawer(home, R.id.nav_donate)
        // The drawer's donate entry hands the donate address to the web view under the "Message"
        // extra.
        assertEquals(URls.DONATE.pUrls, Host.nextStarted().getStringExtra("Message"))
    }

    @Test
    fun recreatedHomeKeepsOneHomeScreenThatItsButtonsReach() {
        val controller = Robolectric.buildActivity(HomeScreenActivity::class.java).setup()
        Host.until { controller.get().findViewById<View>(R.id.bt_youtube) }
        // Recreation brings back the fragment. The count of exactly one HomeScreen shows that the
        // new instance does not add a second copy, and the fab still works on it.
        controller.recreate()
        Host.pass(0)
        val home = controller.get()
        assertEquals(1, home.supportFragmentManager.fragments.count { it is HomeScreen })
        home.findViewById<View>(R.id.fab).performClick()
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted().action)
    }

    @Test
    fun bottomBarHomeOpensTheDrawerAndDashboardShowsTheFragment() {
        val home = home()
        bottomBar(home, R.id.navigation_home)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer slides as frames are drawn; the host draws one every 16 ms.
        Host.until { drawer.computeScroll(); Host.pass(16); drawer.isDrawerOpen(Gravity.START).takeIf { it } }
        // Dashboard then shows the fragment tagged "HomeScreen", and Host.pass(0) lets its
        // transaction run.
        bottomBar(home, R.id.navigation_dashboard)
        Host.pass(0)
        assertTrue(home.supportFragmentManager.findFragmentByTag("HomeScreen")!!.isVisible)
    }

    @Test
    fun logoutEndsTheSessionAndOpensTheDefaultLogin() {
        loggedInWithABackendSession()
        val home = home()
        // With a valid backend session, logout clears the flag and token, starts the
        // contact-number login screen and finishes home.
        drawer(home, R.id.nav_logout)
        assertEquals(LoginScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertFalse(SharedPreferenceUtility.isLoggedIn(app))
        assertEquals("", SharedPreferenceUtility.getAuthToken(app))
        assertTrue(home.isFinishing)
    }

    @Test
    fun expiredSessionShowsItsDialogWhoseOkClearsDataAndOpensTheSplash() {
        SharedPreferenceUtility.setLoggedInStatus(app, true)
        // The backend does not know this token, so signing out gets the expired-session dialog.
        SharedPreferenceUtility.setAuthToken(app, "no-such-session")
        val home = home()
        bottomBar(home, R.id.navigation_signout)
        assertEquals("Your session has expired. Please log in again.", Host.alert())
        (Host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(SplashScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertFalse(SharedPreferenceUtility.isLoggedIn(app))
    }

    @Test
    fun grantedPermissionsStartLocationWhichAsksToTurnLocationOn() {
        val home = home()
        // The request made on first start is still recorded, because home() cleared only the
        // started activities.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(Constants.SREQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode)
        assertEquals(locationPermissions.toList(), request.requestedPermissions.toList())

        // Granting on the application makes later permission checks pass, in line with the
        // all-granted result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*locationPermissions)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With both the GPS and network providers off, starting location leads to the
        // turn-on-location alert.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        home.onRequestPermissionsResult(request.requestCode, locationPermissions, IntArray(5) { PackageManager.PERMISSION_GRANTED })
        // mLocationUtils is private, so reflection reads it to check that the Google API client
        // was built.
        val location = HomeScreenActivity::class.java.getDeclaredField("mLocationUtils").apply { isAccessible = true }.get(home) as LocationUtils
        assertNotNull(location.mGoogleApiClient)
        assertEquals(app.getString(R.string.location_message), Host.alert())
        (Host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK on that alert opens the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted().action)
    }

    @Test
    fun deniedPermissionsWithRationaleAskAgain() {
        val home = home()
        val request = shadowOf(home).lastRequestedPermission
        // With the rationale flag set for both location permissions, the all-denied result shows
        // the permission explanation dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        home.onRequestPermissionsResult(request.requestCode, locationPermissions, IntArray(5) { PackageManager.PERMISSION_DENIED })
        assertEquals(app.getString(R.string.permission_string), Host.alert())
        (Host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK asks again, so the wait is for a recorded request that is not the same object as the
        // first one.
        Host.until { shadowOf(home).lastRequestedPermission.takeIf { it !== request } }
    }
}
