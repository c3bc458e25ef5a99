package com.selmerix

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.app.Dialog
import android.view.ViewGroup
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.selmerix.constants.NetworkConstants
import com.selmerix.util.SharedPreferenceUtility
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import stubs.backend.StubBackend
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The host's part, as a device would do it: Firebase's init provider created, the package signed,
 * the stub backend behind the app's local-server switch, the main looper run until the app has moved on.
 */
object Host {
    private var backendUrl: String? = null

    fun start() {
        if (backendUrl == null) backendUrl = StubBackend().start()
        NetworkConstants.mUseLocalServer = true
        NetworkConstants.sBASE_URL = backendUrl!!
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.selmerix.firebaseinitprovider")
        val app = RuntimeEnvironment.getApplication()
        // An installed package is signed; Robolectric's has no signature until given one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("5e1f"))
        SharedPreferenceUtility.clearAllData(app)
    }

    private var answer = ""
    private val answeringServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { call -> answer.toByteArray().let { call.sendResponseHeaders(200, it.size.toLong()); call.responseBody.use { out -> out.write(it) } } }
            start()
        }
    }

    /** Points the app at a server that answers every call with [json], as the real one may (a status the app handles). */
    fun answering(json: String) {
        answer = json
        NetworkConstants.sBASE_URL = "http://127.0.0.1:${answeringServer.address.port}/"
    }

    /** Runs the main looper (and waits for the backend) until [what] gives a value. */
    fun <T> until(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("the app did not get there in 10 s")
    }

    fun nextStarted(): Intent = until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** Opens the screen the app started, from the app's own intent. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent = nextStarted()): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private val shownSnackbars = HashSet<View>()

    /** The text of the next snackbar the activity shows. */
    fun snackbar(activity: Activity): String = until {
        views(activity.window.decorView).firstOrNull { it.id == R.id.snackbar_text && shownSnackbars.add(it) }
            ?.let { (it as TextView).text.toString() }
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The newest dialog the app showed with a message, and that message. */
    fun dialog(): Dialog = until {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null }
    }

    fun alert(): String = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Taps into the field (Robolectric's activity reports focus only when told) and types. */
    fun type(view: EditText, text: String) {
        view.requestFocus()
        shadowOf(view.context as Activity).setCurrentFocus(view)
        view.setText(text)
    }
}
