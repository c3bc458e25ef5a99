/*
 * Checks the app's shared helpers one at a time under Robolectric: elapsed-time text, fragment
 * placement, the seek bar label, image download, the dialog helpers, the application's alert and
 * progress dialogs, preference keys and validation rules. Each test starts from Host.start's
 * state, with empty preferences and the backend wired in. Asynchronous helpers are awaited with
 * Host.until or Host.pass rather than fixed sleeps. The image test serves the launcher icon from a
 * loopback HTTP server, so no outside network is needed.
 */
package com.selmerix

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selmerix.application.COKTvApplication
import com.selmerix.dashBoard.activities.AboutUS
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.dashBoard.fragment.HomeScreen
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity
import com.selmerix.util.SharedPreferenceUtility
import com.selmerix.util.UIHandlerUtility
import com.selmerix.util.Utilites
import com.selmerix.util.ValidationsUtility
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    /**
     * Formats the moment ms milliseconds ago in the pattern getElapsedTime reads. The month has no
     * leading zero (M) while the day keeps one (dd).
     */
    private fun ago(ms: Long) = SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() - ms))

    @Test
    fun elapsedTimeSaysDaysAndHoursOrMinutesAndSecondsAgo() {
        // ((24 + 2) * 60 + 3) minutes is one day, two hours and three minutes back; past a day the
        // text gives days and hours and drops the minutes.
        assertEquals("1 days 2 hours ago", Utilites.getElapsedTime(ago(((24 + 2) * 60 + 3) * 60_000L), app))
        // Five minutes and seven seconds stays under an hour, so the text gives minutes and
        // seconds.
        assertEquals("5 minutes 7 seconds ago", Utilites.getElapsedTime(ago(5 * 60_000L + 7_000), app))
        // Text that does not match the date pattern yields null rather than an exception.
        assertNull(Utilites.getElapsedTime("yesterday", app))
    }

    @Test
    fun fragmentInitializerShowsTheFragmentInTheContainer() {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        val fragment = HomeScreen()
        // The fragment transaction runs on a later looper turn, so Host.pass(0) runs the looper
        // before the container is checked.
        Utilites.fragmentInitializer(home, fragment, true)
        Host.pass(0)
        assertSame(fragment, home.supportFragmentManager.findFragmentById(R.id.container))
    }

    @Test
    fun seekBarLabelShowsTheDistanceInKm() {
        val seekBar = SeekBar(app)
        val label = TextView(app)
        Utilites.setProgressBarListener(seekBar, label)
        // Setting the progress fires the listener, which writes the value followed by " km", so 25
        // becomes "25 km".
        seekBar.progress = 25
        assertEquals("25 km", label.text.toString())
    }

    @Test
    fun imageFromAnAddressIsLoadedIntoItsView() {
        val png = app.resources.openRawResource(R.mipmap.ic_launcher).readBytes()
        // Port 0 lets the system pick a free port, and the URL below is built from the port
        // actually bound.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/logo.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        try {
            // The layout params give the view a 48 by 48 size to load into.
            val view = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(48, 48) }
            Utilites.downloadImagefromPath("http://127.0.0.1:${server.address.port}/logo.png", view)
            // The download completes asynchronously, so the test waits until the view holds a
            // drawable. The finally block stops the server even if that wait fails after 10 s.
            Host.until { view.drawable }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun dialogsCloseOrMoveOnWithTheirOkButton() {
        val screen = Robolectric.buildActivity(AboutUS::class.java).setup().get()
        // Taps the positive button of the newest showing dialog that has a message.
        fun ok() = (Host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        UIHandlerUtility.showDialog(screen, "Title", "Saved")
        assertEquals("Saved", Host.alert())
        ok()
        // The plain dialog's OK only dismisses it, so the wait is for the latest dialog to stop
        // showing.
        Host.until { ShadowDialog.getLatestDialog().takeIf { !it.isShowing } }
        UIHandlerUtility.showForgetPasswordDialog(screen, "Title", "Mail sent")
        ok()
        // The forgot-password dialog's OK instead starts the splash screen and finishes the
        // activity.
        assertEquals(SplashScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertTrue(screen.isFinishing)

        val other = Robolectric.buildActivity(AboutUS::class.java).setup().get()
        UIHandlerUtility.showChangePasswordDialog(other, "Title", "Changed")
        ok()
        // The change-password dialog's OK finishes its activity, which can take a looper turn,
        // hence the wait.
        Host.until { other.isFinishing.takeIf { it } }
    }

    @Test
    fun applicationShowsOneAlertAtATimeAndItsProgressUntilHidden() {
        val screen = Robolectric.buildActivity(AboutUS::class.java).setup().get()
        val application = COKTvApplication.mCurrentInstance!!
        application.showAlert("first", screen)
        application.showAlert("second", screen)
        // While the first alert is showing, the second call does not replace it, so the newest
        // message dialog still reads "first".
        assertEquals("first", Host.alert())
        application.showProgress(screen)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        application.hideProgressDialog()
        // hideProgressDialog dismisses the dialog that showProgress put up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun preferencesKeepTheirKeysApartUntilCleared() {
        // User and current coordinates use separate keys, so each of the nine values reads back
        // unchanged.
        SharedPreferenceUtility.setUserCurrentLatitude(app, "1")
        SharedPreferenceUtility.setCurrentLatitude(app, "2")
        SharedPreferenceUtility.setUserCurrentLongitude(app, "3")
        SharedPreferenceUtility.setCurrentLongitude(app, "4")
        SharedPreferenceUtility.setListOfOrder(app, "list")
        SharedPreferenceUtility.setCurrentOrder(app, "order")
        SharedPreferenceUtility.setFullName(app, "Jane")
        SharedPreferenceUtility.setAuthToken(app, "token")
        SharedPreferenceUtility.setDeviceToken(app, "device")
        assertEquals(listOf("1", "2", "3", "4", "list", "order", "Jane", "token", "device"), listOf(
            SharedPreferenceUtility.getUserCurrentLatitude(app), SharedPreferenceUtility.getCurrentLatitude(app),
            SharedPreferenceUtility.getUserCurrentLangitude(app), SharedPreferenceUtility.getCurrentLangitude(app),
            SharedPreferenceUtility.getListOfOder(app), SharedPreferenceUtility.getCurrentOrder(app),
            SharedPreferenceUtility.getFullName(app), SharedPreferenceUtility.getAuthToken(app), SharedPreferenceUtility.getDeviceToken(app)))
        // After clearAllData the getters give back an empty string, not null.
        SharedPreferenceUtility.clearAllData(app)
        assertEquals("", SharedPreferenceUtility.getCurrentOrder(app))
        assertEquals("", SharedPreferenceUtility.getDeviceToken(app))
    }

    @Test
    fun validationRules() {
        assertFalse(ValidationsUtility.isFieldNotEmpty(""))
        // Only the empty string fails, and a single space counts as filled.
        assertTrue(ValidationsUtility.isFieldNotEmpty(" "))
        // Surrounding spaces do not stop the email pattern from matching.
        assertTrue(ValidationsUtility.isEmailPatternValid(" jane@mail.example "))
        assertFalse(ValidationsUtility.isEmailPatternValid("jane@"))
        // Letters and digits alone return true, and the underscore makes the result false.
        assertTrue(ValidationsUtility.checkContainSpecialCharacter("Jane42"))
        assertFalse(ValidationsUtility.checkContainSpecialCharacter("jane_42"))
    }
}
