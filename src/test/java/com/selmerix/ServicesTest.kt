/*
 * Robolectric tests of the app's background services. They check that the push-message service
 * posts a notification and stores new device tokens, that a device token request leaves the login
 * screen open, and that the sensor service is sticky and starts itself again when destroyed. setUp
 * runs Host.start() before every test. posted() reads notification id 121 from the shadow
 * NotificationManager, so each check sees whatever was last posted under that id.
 */
package com.selmerix

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.selmerix.application.COKTvApplication
import com.selmerix.application.services.MyFirebaseInstanceIdService
import com.selmerix.application.services.SensorService
import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.constants.Constants
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity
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

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    /**
     * Both messages in the first test are read through this id, so the second message must replace
     * the first under 121 for the later text check to pass.
     */
    private fun posted(): android.app.Notification =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(121)

    @Test
    fun pushMessagesPostNotificationsThatOpenTheSplashWithOpenOrders() {
        val service = Robolectric.buildService(MyFirebaseInstanceIdService::class.java).create().get()
        // A data-only message carrying an order gets the fixed orders text, not anything taken
        // from its payload.
        service.onMessageReceived(RemoteMessage.Builder("orders@gcm.example").addData("order", "42").build())
        assertEquals("You have some new Orders.Tap to check new Orders!", shadowOf(posted()).contentText)
        assertEquals(app.getString(R.string.app_name), shadowOf(posted()).contentTitle)
        // savedIntent is the Intent wrapped in the notification's PendingIntent, which is what a
        // tap would start.
        val opens = shadowOf(posted().contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, opens.component!!.className)
        assertTrue(opens.getBooleanExtra(Constants.sOpenOrders, false))

        // With gcm.n.e set to "1", the bundle counts as a notification message, so gcm.n.body
        // reaches the service as the notification body and is expected as the text.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "Live at 8 pm") }))
        assertEquals("Live at 8 pm", shadowOf(posted()).contentText)
    }

    @Test
    fun newTokenIsStoredWhereLoginReadsIt() {
        Robolectric.buildService(MyFirebaseInstanceIdService::class.java).create().get().onNewToken("device-token-1")
        assertEquals("device-token-1", SharedPreferenceUtility.getDeviceToken(app))
    }

    @Test
    fun deviceTokenRequestWithoutPlayServicesLeavesTheLoginScreenOpen() {
        val screen = Robolectric.buildActivity(LoginScreenActivity::class.java).setup().get()
        COKTvApplication.mCurrentInstance!!.getDeviceToken()
        Host.pass(100)
        // The test expects no token to be stored, which reads back as an empty string.
        assertEquals("", SharedPreferenceUtility.getDeviceToken(app))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun sensorServiceIsStickyAndRestartedWhenDestroyed() {
        val controller = Robolectric.buildService(SensorService::class.java).create()
        assertTrue(SensorService.mIsServiceRunning)
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(Intent(), 0, 1))
        // The system recreates a killed sticky service with no intent.
        val service: Service = controller.get()
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2))
        // destroy() runs onDestroy. The service is expected to clear the flag and to ask for
        // SensorService to start again, a request the shadow application records and
        // nextStartedService returns.
        controller.destroy()
        assertFalse(SensorService.mIsServiceRunning)
        val restart = Host.until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        assertEquals(SensorService::class.java.name, restart.component!!.className)
    }
}
