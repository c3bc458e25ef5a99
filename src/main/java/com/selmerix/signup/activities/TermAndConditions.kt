/*
 * Shows the terms page in a web view and lets the user go on to sign-up only after ticking the
 * acceptance box. onCreate loads the page first, then wires the close button, the checkbox and the
 * continue button. The checkbox sets the continue button's alpha and enabled state; until the box
 * is first changed, the button keeps whatever state the layout gives it. On continue, acceptance
 * is stored through SharedPreferenceUtility, SignUpActivity is started and this screen closes.
 */
package com.selmerix.signup.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.selmerix.R
import com.selmerix.constants.Constants
import com.selmerix.util.SharedPreferenceUtility

class TermAndConditions : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_and_conditions)

        printWebView()
        setEventListeners()

    }

    private fun setEventListeners() {
        findViewById<ImageView>(R.id.bt_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // The continue button is only usable while the terms are accepted
        findViewById<CheckBox>(R.id.term_condition_checked)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    if (checked) {
                        // Checked gives full opacity and an enabled button; unchecked drops it to
                        // half opacity and disables it, so the look matches whether a tap does
                        // anything.
                        findViewById<Button>(R.id.bt_tearm_condition).alpha = 1.0f
                        findViewById<Button>(R.id.bt_tearm_condition).isEnabled = true
                    } else {
                        findViewById<Button>(R.id.bt_tearm_condition).alpha = 0.5f
                        findViewById<Button>(R.id.bt_tearm_condition).isEnabled = false
                    }
                }
            })

        findViewById<Button>(R.id.bt_tearm_condition)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Reading the box again here means a tap does nothing unless the terms are
                    // ticked, even if the layout left the button enabled before the box was ever
                    // changed.
                    if (findViewById<CheckBox>(R.id.term_condition_checked).isChecked()) {
                        SharedPreferenceUtility.setAcceptTermAndConditions(
                            this@TermAndConditions,
                            true
                        )
                        startActivity(
                            Intent(
                                this@TermAndConditions,
                                SignUpActivity::class.java
                            )
                        )
                        // Finishing after starting sign-up takes this screen off the back stack,
                        // so Back from sign-up does not land here again.
                        finish()
                    }
                }
            })


    }

    private fun printWebView() {
        // A transparent background lets the layout behind the web view show through the page.
        findViewById<WebView>(R.id.terms_andconditions_web_view).setBackgroundColor(Color.TRANSPARENT);
        findViewById<WebView>(R.id.terms_andconditions_web_view).webViewClient = object : WebViewClient() {
            @RequiresApi(21)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // On API 21 and up, each navigation request's URL is passed as a string to the
                // shared handler below.
                return shouldOverrideUrlLoadingImpl(view, request.url.toString())
            }

            override fun onPageFinished(view: WebView, url: String) {
            }
        }
        findViewById<WebView>(R.id.terms_andconditions_web_view).loadUrl(Constants.constDashBoard.sTerm_Url)
    }

    // Mail links are handed to an external app, everything else stays in the web view
    private fun shouldOverrideUrlLoadingImpl(view: WebView, url: String): Boolean {
        // A plain substring test, so a link such as "mailto:" plus an address opens an external
        // app through an ACTION_VIEW intent instead of loading in the page.
        if (url.contains("mailto:")) {
            val emailIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view.context.startActivity(emailIntent)
        } else {
            view.loadUrl(url)
        }
        // Returning true tells the WebView the navigation is already handled; non-mail links still
        // open in this view because loadUrl was called on it explicitly.
        return true
    }

}
