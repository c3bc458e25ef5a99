/*
 * Robolectric tests of email sign-up, driven through the real screens: the email login screen's
 * sign-up link, then the terms, then the form. form() reaches a fresh form, and fill() types the
 * five fields and submits them. The checks cover landing on Home with the login state and email
 * saved, the terms gate, one message per invalid field, a session-expired answer, and an email
 * registered twice.
 */
package com.selmerix

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.login.activities.LoginScreenActivity
import com.selmerix.signup.activities.SignUpActivity
import com.selmerix.signup.activities.TermAndConditions
import com.selmerix.util.SharedPreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class SignUpTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    /** Email login → sign-up link → terms, ticked and accepted → the sign-up form. */
    private fun form(): SignUpActivity {
        // This is the email login screen from com.selmerix.login, not the phone login under
        // authcontactno.
        Robolectric.buildActivity(LoginScreenActivity::class.java).setup().get()
            .findViewById<View>(R.id.et_signup).performClick()
        val terms = Host.open<TermAndConditions>()
        // The box must be ticked first, because while it is unticked the accept button does
        // nothing (see the terms test).
        terms.findViewById<CheckBox>(R.id.term_condition_checked).isChecked = true
        terms.findViewById<Button>(R.id.bt_tearm_condition).performClick()
        return Host.open()
    }

    private fun fill(form: SignUpActivity, vararg values: String) {
        // values follow the order of these ids: name, email, password, confirmation, contact
        // number. Passing fewer than five values throws from values[i].
        listOf(R.id.et_name, R.id.et_email, R.id.et_password, R.id.et_confirm_password, R.id.et_contactNo)
            .forEachIndexed { i, id -> Host.type(form.findViewById<EditText>(id), values[i]) }
        form.findViewById<Button>(R.id.bt_signup).performClick()
    }

    @Test
    fun newUserSignsUpFromTheLoginScreenAndLandsOnHome() {
        // The random eight-character suffix keeps the address unused, since a repeated email gets
        // the already-registered message instead of Home.
        val email = "new${UUID.randomUUID().toString().take(8)}@mail.example"
        fill(form(), "Jane", email, "secret1", "secret1", "9876543210")
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertTrue(SharedPreferenceUtility.isLoggedIn(app))
        assertEquals(email, SharedPreferenceUtility.getEmailId(app))
    }

    @Test
    fun termsLoadTheirPageAndAcceptOnlyWhileTicked() {
        val terms = Robolectric.buildActivity(TermAndConditions::class.java).setup().get()
        assertEquals(Constants.constDashBoard.sTerm_Url, shadowOf(terms.findViewById<WebView>(R.id.terms_andconditions_web_view)).lastLoadedUrl)
        val accept = terms.findViewById<Button>(R.id.bt_tearm_condition)
        // performClick runs the listener even on a disabled view, so the next two checks prove
        // that the handler itself refuses while unticked.
        assertFalse(accept.isEnabled)
        accept.performClick()
        assertNull(shadowOf(terms).nextStartedActivity)
        assertFalse(SharedPreferenceUtility.getAcceptTermAndConditions(app)!!)
        terms.findViewById<CheckBox>(R.id.term_condition_checked).isChecked = true
        assertTrue(accept.isEnabled)
        accept.performClick()
        assertTrue(SharedPreferenceUtility.getAcceptTermAndConditions(app)!!)
        assertEquals(SignUpActivity::class.java.name, Host.nextStarted().component!!.className)
    }

    @Test
    fun eachInvalidFormShowsItsMessage() {
        // One form serves every case because each fill retypes all five fields. Each case breaks
        // one rule: an empty name, an email without @, a nine-digit number, a different
        // confirmation, or the five-character password "short", where the seven-character
        // "secret1" passes.
        val form = form()
        for ((values, message) in listOf(
            arrayOf("", "jane@mail.example", "secret1", "secret1", "9876543210") to R.string.empty_field,
            arrayOf("Jane", "jane.mail.example", "secret1", "secret1", "9876543210") to R.string.invalid_email_pattern,
            arrayOf("Jane", "jane@mail.example", "secret1", "secret1", "987654321") to R.string.invalid_phone_pattern,
            arrayOf("Jane", "jane@mail.example", "secret1", "secret2", "9876543210") to R.string.password_not_match,
            arrayOf("Jane", "jane@mail.example", "short", "short", "9876543210") to R.string.password_length)) {
            fill(form, *values)
            assertEquals(app.getString(message), Host.snackbar(form))
        }
    }

    @Test
    fun sessionExpiredAnswerShowsTheServersMessage() {
        val form = form()
        // The test expects this status-440 body's message in an alert, not in a snackbar.
        Host.answering("""{"status":440,"message":"Session expired."}""")
        fill(form, "Jane", "jane@mail.example", "secret1", "secret1", "9876543210")
        assertEquals("Session expired.", Host.alert())
    }

    @Test
    fun takenEmailShowsTheBackendsMessageAndBackReturnsToLogin() {
        val email = "taken${UUID.randomUUID().toString().take(8)}@mail.example"
        fill(form(), "Jane", email, "secret1", "secret1", "9876543210")
        // Takes the Home start of the first sign-up, so the check after back reads the start that
        // back causes.
        Host.nextStarted()
        val form = form()
        fill(form, "Jane", email, "secret1", "secret1", "9876543210")
        assertEquals("This email id is already registered.", Host.snackbar(form))
        form.onBackPressed()
        assertEquals(LoginScreenActivity::class.java.name, Host.nextStarted().component!!.className)
    }
}
