/*
 * Shows the terms page in a WebView and lets the user accept it only while a check box is ticked.
 * Accepting stores the acceptance flag in SharedPreferenceUtility and opens SignUpActivity with
 * the contact number this screen got as an intent extra under its own simple name. Links in the
 * page stay in the WebView, except mailto links, which go to another app. Back asks for
 * confirmation before closing the whole task.
 */
package com.selmerix.signupAuthContactNo.activities

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.selmerix.R
import com.selmerix.constants.Constants
import com.selmerix.util.SharedPreferenceUtility

class TermAndConditions : AppCompatActivity() {

    /**
     * Null until getDataFromPrevIntent reads it; the accept button forwards it to SignUpActivity.
     */
    private var pContactNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_and_conditions)
        getDataFromPrevIntent()
        printWebView()
        setEventListeners()

    }

    private fun getDataFromPrevIntent() {
        // If the extra is missing the task is closed, since sign-up needs the number.
        val hasExtras = intent.hasExtra(TermAndConditions::class.java.simpleName)
        if(hasExtras)
         pContactNo = intent.getStringExtra(TermAndConditions::class.java.simpleName)
        else
            finishAffinity()

    }

    private fun setEventListeners() {
        //close button just closes this screen
        findViewById<ImageView>(R.id.bt_close).setOnClickListener {
            finish()
        }
        //the accept button is only usable while the check box is checked
        findViewById<CheckBox>(R.id.term_condition_checked).setOnCheckedChangeListener { buttonView, isChecked ->
            if ( isChecked){
                // Full opacity and enabled while ticked; 0.5 alpha and disabled otherwise, so the
                // button looks inactive.
                findViewById<Button>(R.id.bt_tearm_condition).alpha = 1f
                findViewById<Button>(R.id.bt_tearm_condition).isEnabled = true
            }else{
                findViewById<Button>(R.id.bt_tearm_condition).alpha = 0.5f
                findViewById<Button>(R.id.bt_tearm_condition).isEnabled = false

            }
        }
        findViewById<Button>(R.id.bt_tearm_condition).setOnClickListener {
            // Reads the box again at click time instead of relying only on the button's enabled
            // state.
            val loCheckAndAccept =findViewById<CheckBox>(R.id.term_condition_checked).isChecked

            if (loCheckAndAccept){
                SharedPreferenceUtility.setAcceptTermAndConditions(this@TermAndConditions,true)
                val intent = Intent(
                    this@TermAndConditions,
                    SignUpActivity::class.java
                )
                // SignUpActivity reads the number back under its own simple name, so this key must
                // match.
                intent.putExtra(
                    SignUpActivity::class.java.simpleName,
                    pContactNo!!
                )
                startActivity(intent)
                // Finishing here keeps this screen off the back stack behind sign-up.
                finish()
            }
        }
    }

    private fun printWebView() {
        // Transparent, so the layout background shows behind the page.
        findViewById<WebView>(R.id.terms_andconditions_web_view).setBackgroundColor(Color.TRANSPARENT)

        findViewById<WebView>(R.id.terms_andconditions_web_view).webViewClient = object : WebViewClient() {
            // This overload takes a WebResourceRequest, available from Lollipop, and passes its
            // URL string to the shared handler.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return shouldOverrideUrlLoadingImpl(view, request.url.toString())
            }

            override fun onPageFinished(view: WebView, url: String) {

            }
        }

        findViewById<WebView>(R.id.terms_andconditions_web_view).loadUrl(Constants.constDashBoard.sTerm_Url)
    }

    private fun shouldOverrideUrlLoadingImpl(view: WebView, url: String): Boolean {
        // Any URL containing mailto: goes to the system with ACTION_VIEW so a mail app can open
        // it; other URLs load in the same WebView. Returning true tells the WebView the load was
        // handled here.
        if (url.contains("mailto:")) {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }else{
            view.loadUrl(url)
        }
        return  true
    }

    //Dialog message on you want to exit
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener?) {
            // One listener serves both buttons and tells them apart by its which argument.
            val dialog = AlertDialog.Builder(this@TermAndConditions)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .create()
            if (!dialog.isShowing) {
                dialog.show()
            }
    }

    override fun onBackPressed() {
        if (!isFinishing) {
            val  sMessage = resources.getString(R.string.close_alert)
            // Cancel only dismisses the dialog; OK runs the default back handling and then
            // finishes every activity in the task.
            showDialogOK(sMessage) { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        super.onBackPressed()
                        finishAffinity()
                    }
                }
            }
        }
    }
}
