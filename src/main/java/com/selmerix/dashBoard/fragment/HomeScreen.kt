/*
 * Builds the home dashboard screen from layout_home and gives each button a destination. Most
 * buttons pass a URL from Constants to openWebView, which starts ContactWeb; the about button
 * opens AboutUS instead. The Facebook button first asks getFacebookPageURL for an app deep link
 * and falls back to the web view when none is returned. onCreateView must set mView before
 * setEventListiners runs, because every button lookup searches that view.
 */
package com.selmerix.dashBoard.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.selmerix.R
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.activities.AboutUS
import com.selmerix.util.Webview.ContactWeb

class HomeScreen : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View;

    /**
     * Wrapped into the deep link when the installed Facebook app is new enough.
     */
    var FACEBOOK_URL: String = Constants.URLS.URls.FACEBOOK.pUrls;
    /**
     * Used only for the deep link built for older Facebook app builds.
     */
    var FACEBOOK_PAGE_ID: String = "examplepage"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.layout_home, container, false)
        // Listeners go on only after inflation, since findViewById searches the freshly inflated
        // mView.
        setEventListiners()
        return mView;
    }

    fun setEventListiners() {
        val btnYoutube: LinearLayout = mView.findViewById(R.id.bt_youtube)
        btnYoutube.setOnClickListener {
            openWebView(Constants.URLS.URls.YOUTUBE.pUrls);
        }
        val btnContactus: LinearLayout = mView.findViewById(R.id.bt_contactus)
        btnContactus.setOnClickListener {
            openWebView(Constants.URLS.URls.CONTACTUS.pUrls);
        }
        val btnDonate: LinearLayout = mView.findViewById(R.id.bt_donate)
        btnDonate.setOnClickListener {
            openWebView(Constants.URLS.URls.DONATE.pUrls);
        }
        val btnFacebook: LinearLayout = mView.findViewById(R.id.bt_facebook)
        btnFacebook.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW);
            // The fragment must be attached when the click arrives, because context!! throws
            // otherwise.
            val url = this.getFacebookPageURL(context!!);
            // A null result means the Facebook package is not installed, so the page opens in the
            // in-app web view.
            if (url == null) {
                openWebView(Constants.URLS.URls.FACEBOOK.pUrls);
            }
            else {
                browserIntent.data = Uri.parse(url);
                startActivity(browserIntent);
            }
        }
        val btnWebsite: LinearLayout = mView.findViewById(R.id.bt_website)
        btnWebsite.setOnClickListener {
            openWebView(Constants.URLS.URls.WEBSITE.pUrls);
        }
        val btnNews: LinearLayout = mView.findViewById(R.id.bt_news)
        btnNews.setOnClickListener {
            openWebView(Constants.URLS.URls.NEWS.pUrls);
        }
        val btnLive: LinearLayout = mView.findViewById(R.id.bt_live)
        btnLive.setOnClickListener {
            openWebView(Constants.URLS.URls.LIVE.pUrls);
        }

        val btnAboutus: LinearLayout = mView.findViewById(R.id.bt_aboutus)
        btnAboutus.setOnClickListener {
            openAboutUs();
        }
    }

    // Open the web view screen
    fun openWebView(pString: String) {
        // The URL travels under the "Message" extra key, so the receiving screen has to read that
        // same key.
        var intent = Intent(activity, ContactWeb::class.java)
        intent.putExtra("Message", pString);
        context?.startActivity(intent);
    }

    fun getFacebookPageURL(context: Context): String? {
        val packageManager = context.getPackageManager();
        return try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // NameNotFoundException is the only case that yields null.
            null; //fb app not installed
        }
    }

    /**
     * Offers a text/plain share chooser with a fixed recipient and subject; if no activity can
     * handle it, the exception is caught and nothing happens.
     */
    fun sendEmail() {
        val TO = arrayOf("info@mail.example");
        val CC = arrayOf("");
        val emailIntent = Intent(Intent.ACTION_SEND);
        emailIntent.data = Uri.parse("mailto:");
        emailIntent.type = "text/plain";
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Tv");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ex: ActivityNotFoundException) {
        }
    }

    private fun openAboutUs() {
        // Skips the launch when the host activity is finishing; a detached fragment makes the !!
        // throw.
        if (!activity?.isFinishing!!) {
            val intent = Intent(activity, AboutUS::class.java)
            activity?.startActivity(intent);
        }

    }

}
