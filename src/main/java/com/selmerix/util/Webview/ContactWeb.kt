package com.selmerix.util.Webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.selmerix.R

/**
 * In-app web view: loads the URL handed over under the "Message" extra.
 */
class ContactWeb : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_web)
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(intent.getStringExtra("Message")!!)
    }
}
