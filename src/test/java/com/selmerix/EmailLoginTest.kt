/*
 * Drives the email login screen under Robolectric against the stub backend that Host.start wires
 * in before each test. The tests check what the user sees and what ends up in preferences.
 * Accounts are registered through the app's own Retrofit API with a random address, so each test
 * has a fresh one. login() fills both fields through Host.type and taps the button, and the
 * assertions then wait on Host for the started activity, the snackbar or the dialog. The cases
 * cover success, validation, a server error status, a wrong password, offline, skip and Facebook
 * login.
 */
package com.selmerix

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.facebook.FacebookActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.login.activities.LoginScreenActivity
import com.selmerix.login.constants.Constants
import com.selmerix.login.restapiInterface.RegisterNetworkApi
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.signup.model.Request.SignUpRequestModel
import com.selmerix.util.SharedPreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class EmailLoginTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    private fun open() = Robolectric.buildActivity(LoginScreenActivity::class.java).setup().get()

    /** A user the backend knows, registered through the app's own API. */
    private fun registeredEmail(): String {
        // Eight characters of a random UUID keep addresses distinct, since every test shares the
        // one backend that Host starts only once.
        val email = "user${UUID.randomUUID().toString().take(8)}@mail.example"
        // blockingFirst waits for the register call to finish, so the account exists before the
        // screen tries to log in.
        ApiClientConfig().retrofit.create(RegisterNetworkApi::class.java)
            .doRegisterApiCall(SignUpRequestModel(email, "secret1", "Jane", "token", "9876543210", 0)).blockingFirst()
        return email
    }

    private fun login(screen: LoginScreenActivity, email: String, password: String) {
        // Host.type also tells Robolectric that the field has focus, which Robolectric reports
        // only when told.
        Host.type(screen.findViewById<EditText>(R.id.et_email), email)
        Host.type(screen.findViewById<EditText>(R.id.et_password), password)
        screen.findViewById<Button>(R.id.bt_login).performClick()
    }

    @Test
    fun registeredUserLogsInAndTheSessionIsStored() {
        val email = registeredEmail()
        val screen = open()
        login(screen, email, "secret1")
        // nextStarted keeps running the main looper until an activity is started, so this line
        // waits for the login call's answer.
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertTrue(SharedPreferenceUtility.isLoggedIn(app))
        assertEquals(email, SharedPreferenceUtility.getEmailId(app))
        // A 36-character token is the length of a hyphenated UUID string, for example 8+4+4+4+12
        // hex digits plus 4 hyphens.
        assertEquals(36, SharedPreferenceUtility.getAuthToken(app)!!.length)
        assertTrue(SharedPreferenceUtility.getCurrentUser(app)!!.contains(email))
        // Once home is started, the login screen finishes itself.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eachInvalidInputShowsItsMessage() {
        // Login tapped before any field is touched, so no view has focus.
        open().let { it.findViewById<Button>(R.id.bt_login).performClick(); assertEquals(app.getString(R.string.empty_email), Host.snackbar(it)) }
        // Each triple pairs the inputs with the string resource its snackbar must show. A fresh
        // screen per case keeps an earlier snackbar or typed text from carrying over.
        for ((email, password, message) in listOf(
            Triple("", "secret1", R.string.empty_email),
            Triple("jane@mail.example", "", R.string.empty_password),
            Triple("jane.mail.example", "secret1", R.string.invalid_email_pattern))) {
            val screen = open()
            login(screen, email, password)
            assertEquals(app.getString(message), Host.snackbar(screen))
        }
    }

    @Test
    fun sessionExpiredAnswerShowsTheServersMessageNotAnEarlierOne() {
        val screen = open()
        login(screen, "jane@mail.example", "")
        // The validation snackbar comes first, so the later check proves the alert shows the
        // server's message rather than this earlier text.
        assertEquals(app.getString(R.string.empty_password), Host.snackbar(screen))
        // From here on, Host's answering server replies to every call with status 440 and this
        // message.
        Host.answering("""{"status":440,"message":"Session expired."}""")
        login(screen, "jane@mail.example", "secret1")
        // A 440 answer is shown in an alert dialog, not in a snackbar.
        assertEquals("Session expired.", Host.alert())
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        val screen = open()
        login(screen, registeredEmail(), "wrong-password")
        // The backend's wrong-password message appears as a snackbar, and the logged-in flag stays
        // false.
        assertEquals("Invalid email id or password.", Host.snackbar(screen))
        assertFalse(SharedPreferenceUtility.isLoggedIn(app))
    }

    @Test
    fun offlineLoginShowsTheCheckConnectionAlert() {
        val screen = open()
        // Clearing the active network makes the app's connectivity check see no network.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        login(screen, "jane@mail.example", "secret1")
        assertEquals(app.getString(R.string.check_connection), Host.alert())
    }

    @Test
    fun skipOpensHomeWithoutLogoutAndSignOutClosesTheApp() {
        // Skip reaches home without a session, so the drawer's logout entry is disabled and the
        // bottom bar's sign-out finishes the home screen.
        open().findViewById<View>(R.id.et_skip).performClick()
        val home = Host.open<HomeScreenActivity>()
        assertFalse(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_logout).isEnabled)
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_signout
        assertTrue(home.isFinishing)
    }

    @Test
    fun facebookButtonStartsFacebookLoginAndItsProfileLogsIn() {
        val screen = open()
        screen.findViewById<View>(R.id.bt_fbLogin).performClick()
        // Only the Facebook SDK's own activity is started. The presenter is then called directly
        // with a profile.
        assertEquals(FacebookActivity::class.java.name, Host.nextStarted().component!!.className)
        // What the Graph "me" callback does with the profile it gets: Facebook's servers are the host.
        screen.mLoginPresenter!!.doLogin("fb.user@mail.example", "", "FB User", "", Constants.LoginType.FaceBookLogin, "fb-1")
        // Facebook login also ends at home, with a 36-character session token from the backend.
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertEquals(36, SharedPreferenceUtility.getAuthToken(app)!!.length)
    }
}
