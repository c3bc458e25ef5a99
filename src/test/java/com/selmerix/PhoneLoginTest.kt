/*
 * Walks through the contact-number login flow: sending a one-time code, the OTP screen, the
 * countdown wheel, refused numbers and codes, an expired session, the terms and phone sign-up
 * path, and Facebook login. Each test instance gets a random ten-digit number starting with 9. The
 * number the app sends is the picker's "+code" followed by those digits. The texted code is the
 * last six characters of the final log line under the PhoneAuthProvider tag. otpScreen() bundles
 * opening login, sending the code and opening the OTP screen from the intent that the send
 * started.
 */
package com.selmerix

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.progresviews.ProgressWheel
import com.facebook.FacebookActivity
import com.hbb20.CountryCodePicker
import com.mukesh.OtpView
import com.selmerix.authcontactno.activities.LoginScreenActivity
import com.selmerix.authcontactno.activities.OTPScreenActivity
import com.selmerix.authcontactno.constants.Constants
import com.selmerix.dashBoard.activities.HomeScreenActivity
import com.selmerix.networkUtil.apiConfig.ApiClientConfig
import com.selmerix.signupAuthContactNo.activities.SignUpActivity
import com.selmerix.signupAuthContactNo.activities.TermAndConditions
import com.selmerix.signupAuthContactNo.model.Request.SignUpRequestModel
import com.selmerix.signupAuthContactNo.restapiInterface.RegisterNetworkApi
import com.selmerix.util.SharedPreferenceUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A 9 followed by nine random digits gives each test instance a ten-digit number, so
     * registrations across tests rarely collide.
     */
    private val digits = "9" + (1..9).map { Random.nextInt(10) }.joinToString("")

    @Before
    fun setUp() = Host.start()

    /**
     * Returns the controller rather than the activity, so a test can pause, stop and resume the
     * screen.
     */
    private fun login() = Robolectric.buildActivity(LoginScreenActivity::class.java).setup()

    /** The number as the screen sends it: the picker's "+code" and the typed digits. */
    private fun number(screen: LoginScreenActivity) =
        screen.findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus + digits

    /**
     * By default the test's own digits are typed; a test passes other text to see how a number is
     * refused.
     */
    private fun sendOtp(screen: LoginScreenActivity, typed: String = digits) {
        Host.type(screen.findViewById<EditText>(R.id.et_phn_no), typed)
        screen.findViewById<View>(R.id.bt_gen_otp).performClick()
    }

    /** The code the sign-in service texted, as its stand-in writes it to the log. */
    private fun textedCode() = ShadowLog.getLogsForTag("PhoneAuthProvider").last().msg.takeLast(6)

    /**
     * The number is read before sending, because the later steps compare against it.
     */
    private fun otpScreen(): Pair<OTPScreenActivity, String> {
        val screen = login().get()
        val number = number(screen)
        sendOtp(screen)
        return Host.open<OTPScreenActivity>() to number
    }

    @Test
    fun registeredNumberLogsInWithTheTextedCode() {
        val screen = login().get()
        val number = number(screen)
        // Registering the number first means the backend knows it, so the right code leads to home
        // rather than to the terms screen.
        ApiClientConfig().retrofit.create(RegisterNetworkApi::class.java)
            .doRegisterApiCall(SignUpRequestModel("p$digits@mail.example", "Jane", "", number, 0)).blockingFirst()
        sendOtp(screen)
        val otp = Host.open<OTPScreenActivity>()
        // The OTP screen shows the full number inside the verification_code_subtext string.
        assertEquals(app.getString(R.string.verification_code_subtext, number), otp.findViewById<TextView>(R.id.tv_phnno).text.toString())
        // Typing all six digits into the OtpView submits the code with no button press.
        Host.type(otp.findViewById<OtpView>(R.id.otp_view), textedCode())
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertTrue(SharedPreferenceUtility.isLoggedIn(app))
        assertEquals(number, SharedPreferenceUtility.getAuthContactNo(app))
        // A 36-character token is the length of a hyphenated UUID string.
        assertEquals(36, SharedPreferenceUtility.getAuthToken(app)!!.length)
    }

    @Test
    fun facebookButtonStartsFacebookLoginAndItsProfileLogsIn() {
        val screen = login().get()
        screen.findViewById<View>(R.id.et_facebook_login).performClick()
        // Only the Facebook SDK's own activity is started, and the presenter is then called
        // directly with a profile.
        assertEquals(FacebookActivity::class.java.name, Host.nextStarted().component!!.className)
        // What the Graph "me" callback does with the profile it gets: Facebook's servers are the host.
        screen.mLoginPresenter!!.doLogin("fb$digits@mail.example", "", "", "FB User", "", Constants.LoginType.FaceBookLogin, "fb$digits")
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertTrue(SharedPreferenceUtility.isLoggedIn(app))
    }

    @Test
    fun otpButtonShowsFromSevenCharacters() {
        val screen = login().get()
        val field = screen.findViewById<EditText>(R.id.et_phn_no)
        Host.type(field, "987654")
        // Six characters keep the send button hidden, and a seventh shows it.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bt_gen_otp).visibility)
        Host.type(field, "9876543")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bt_gen_otp).visibility)
    }

    @Test
    fun wheelCountsDownWhileWaitingAndFortySecondsWithoutACodeSayNotSent() {
        val controller = login()
        val screen = controller.get()
        sendOtp(screen)
        // The person leaves before the code arrives: callbacks tied to the screen are dropped.
        controller.pause().stop()
        // One second into the wait the timer layout is visible, and the wheel's content
        // description reads 39, one below 40.
        Host.pass(1000)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ly_otp_timer).visibility)
        assertEquals("39", screen.findViewById<ProgressWheel>(R.id.wheelprogress).contentDescription)
        // Back in the foreground, 40 more seconds with no code bring up the not-sent alert and
        // hide the timer.
        controller.start().resume()
        Host.pass(40000)
        assertEquals(app.getString(R.string.otp_not_sent_err_mssg), Host.alert())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ly_otp_timer).visibility)
    }

    @Test
    fun refusedNumberShowsTheVerificationErrorAndHidesTheWheel() {
        val screen = login().get()
        // The verification service refuses this number's format. Its error message appears as an
        // alert, and the timer hides.
        sendOtp(screen, "98765-43210")
        assertEquals("The format of the phone number provided is incorrect.", Host.alert())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ly_otp_timer).visibility)
    }

    @Test
    fun wrongCodeIsRefused() {
        val (otp, _) = otpScreen()
        // Adding one modulo 1000000 and padding to six digits always yields a different six-digit
        // code; for example, 999999 becomes 000000.
        val wrong = ((textedCode().toInt() + 1) % 1000000).toString().padStart(6, '0')
        Host.type(otp.findViewById<OtpView>(R.id.otp_view), wrong)
        assertEquals("Incorrect OTP", Host.alert())
    }

    @Test
    fun sessionExpiredAnswerToTheRightCodeShowsTheServersMessage() {
        val (otp, _) = otpScreen()
        // The code is right, but the server's 440 answer is shown as an alert carrying its own
        // message.
        Host.answering("""{"status":440,"message":"Session expired."}""")
        Host.type(otp.findViewById<OtpView>(R.id.otp_view), textedCode())
        assertEquals("Session expired.", Host.alert())
    }

    @Test
    fun newNumberGoesThroughTermsToPhoneSignUpAndHome() {
        val (otp, number) = otpScreen()
        Host.type(otp.findViewById<OtpView>(R.id.otp_view), textedCode())
        // An unknown number goes to the terms screen. Ticking the box and tapping its button opens
        // sign-up with the number already filled in.
        val terms = Host.open<TermAndConditions>()
        terms.findViewById<CheckBox>(R.id.term_condition_checked).isChecked = true
        terms.findViewById<Button>(R.id.bt_tearm_condition).performClick()
        val form = Host.open<SignUpActivity>()
        assertEquals(number, form.findViewById<EditText>(R.id.et_contactNo).text.toString())

        // Both cases are submitted on the same form: an empty name gives empty_field, and an
        // address without "@" gives invalid_email_pattern.
        for ((name, email, message) in listOf(
            Triple("", "jane@mail.example", R.string.empty_field),
            Triple("Jane", "jane.mail.example", R.string.invalid_email_pattern))) {
            Host.type(form.findViewById<EditText>(R.id.et_name), name)
            Host.type(form.findViewById<EditText>(R.id.et_email), email)
            form.findViewById<Button>(R.id.bt_signup).performClick()
            assertEquals(app.getString(message), Host.snackbar(form))
        }
        // A valid name and an address built from the digits complete sign-up, which reaches home
        // with the number stored as the contact number.
        Host.type(form.findViewById<EditText>(R.id.et_name), "Jane")
        Host.type(form.findViewById<EditText>(R.id.et_email), "p$digits@mail.example")
        form.findViewById<Button>(R.id.bt_signup).performClick()
        assertEquals(HomeScreenActivity::class.java.name, Host.nextStarted().component!!.className)
        assertEquals(number, SharedPreferenceUtility.getAuthContactNo(app))
    }

    @Test
    fun backOnPhoneSignUpOpensPhoneLoginAndBackOnTermsAsksToExit() {
        // Each screen gets the number under an extra named after that screen.
        val terms = Robolectric.buildActivity(TermAndConditions::class.java,
            android.content.Intent(app, TermAndConditions::class.java).putExtra("TermAndConditions", "+19876543210")).setup().get()
        terms.onBackPressed()
        // Back on terms asks before closing, while back on sign-up starts the contact-number login
        // screen.
        assertEquals(app.getString(R.string.close_alert), Host.alert())

        val form = Robolectric.buildActivity(SignUpActivity::class.java,
            android.content.Intent(app, SignUpActivity::class.java).putExtra("SignUpActivity", "+19876543210")).setup().get()
        form.onBackPressed()
        assertEquals(LoginScreenActivity::class.java.name, Host.nextStarted().component!!.className)
    }
}
