/*
 * Hosts the home fragment inside a navigation drawer with a bottom navigation bar, and sends
 * drawer, bottom-bar and button actions to the fragment, the presenter or other screens. onCreate
 * registers the activity with the application object and creates the presenter with this activity
 * as its view. It then adds the fragment, or restores it, wires the listeners and sets up the
 * drawer. Logout from either menu calls the presenter; a LogOutResponse in onSuccess clears stored
 * data and opens the configured login screen. On the first onStart the activity checks location
 * permissions, and connects the location client once they are granted, either then or in
 * onRequestPermissionsResult.
 */
package com.selmerix.dashBoard.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.assignment.loaction.utility.LocationUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.application.appconstants.AppFlavourConstants
import com.selmerix.basePresenter.MVPView
import com.selmerix.constants.Constants
import com.selmerix.dashBoard.Presents.DashBoardPresenter
import com.selmerix.dashBoard.Presents.DashBoardPresenterImpl
import com.selmerix.dashBoard.fragment.HomeScreen
import com.selmerix.dashBoard.model.Request.LogOutResponse
import com.selmerix.login.activities.LoginScreenActivity
import com.selmerix.util.Permissions
import com.selmerix.util.SharedPreferenceUtility

class HomeScreenActivity : AppCompatActivity(), MVPView, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set only when the dashboard tab is chosen; being lateinit, reading it before that throws.
     */
    private lateinit var active: Any
    private lateinit var mDashBoardPresenter: DashBoardPresenter
    /**
     * Not saved in the bundle, so a re-created activity gets true again and repeats the location
     * fetch on its first onStart.
     */
    private var isFirstStart: Boolean = true
    lateinit var navView: NavigationView
    var drawerLayout: DrawerLayout? = null
    /**
     * Built with this activity at construction; setCurrentLocation calls initLocation on it before
     * using its client.
     */
    private val mLocationUtils = LocationUtils(this)

    //Manager to get Fragments
    private var fm = supportFragmentManager

    //Fragments
    private var mHomeScreenFragment: HomeScreen = HomeScreen()

    //This listener depends upon to handle fragment transaction for Bottom Navigation.
    @SuppressLint("WrongConstant")
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            // drawerLayout is assigned in setUpNavigationDrawer, which onCreate calls, so the !!
            // holds for any tap after onCreate.
            R.id.navigation_home -> {
                drawerLayout!!.openDrawer(Gravity.START)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_dashboard -> {
                // There is only one fragment, so showing it needs no matching hide of another.
                fm.beginTransaction().show(mHomeScreenFragment).commit()
                active = mHomeScreenFragment
                return@OnNavigationItemSelectedListener true
            }

            // Follows the drawer's logout item: enabled means a real logout through the presenter,
            // and disabled means the activity was started with the login-screen extra. In that
            // case finishAffinity closes this activity and those below it in the task.
            R.id.navigation_signout -> {
                val logoutItem = navView.menu.findItem(R.id.nav_logout)
                val enabled = logoutItem.isEnabled
                // getAuthToken is forced with !!, so a missing stored token throws here.
                if (enabled) {
                    //we are currently "LoggedIn"
                    val authToken: String = SharedPreferenceUtility.getAuthToken(this)!!

                    /** Calling Logout Api **/
                    mDashBoardPresenter.doLogout(authToken)
                } else {
                    if (!enabled) {
                        finishAffinity()
                    }
                }

                // Returning true marks the tapped item as selected; ids not matched above fall
                // through to false.
                return@OnNavigationItemSelectedListener true

            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)

        //set instance
        COKTvApplication.mCurrentInstance!!.setActivity(this)

        //Create Presenter Implementation instance
        mDashBoardPresenter = DashBoardPresenterImpl(this)

        //Start with First Fragment; on a re-creation the restored one is kept
        if (savedInstanceState == null)
            // The tag is the class's simple name, and the restore branch looks the fragment up by
            // that same tag, so both must stay in step.
            fm.beginTransaction().add(R.id.container, mHomeScreenFragment, mHomeScreenFragment.javaClass.simpleName).commit()
        else mHomeScreenFragment = fm.findFragmentByTag(mHomeScreenFragment.javaClass.simpleName) as HomeScreen

        // Init Bottom navigation and assign its listener
        val bottomNavView: BottomNavigationView = findViewById(R.id.bottom_nav_view)
        bottomNavView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // The floating button does nothing unless the fragment is attached.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                if(mHomeScreenFragment.isAdded) {

                    mHomeScreenFragment.sendEmail()
                }
            }
        })

        // Must run before the intent check below, because that check reads navView, which is only
        // assigned here.
        this.setUpNavigationDrawer()


        // Only the presence of the extra counts; its value is never read.
        if (intent.hasExtra(LoginScreenActivity::class.java.simpleName)) {
            //disable logout when started with the login screen extra
            val logoutItem = navView.menu.findItem(R.id.nav_logout)
            logoutItem.isEnabled = false
        }
    }




    /**
     * The intent is first tied to the Instagram package; if no such activity exists, the same URI
     * is retried without a package so any viewer can open it.
     */
    private fun openInstagramIntent(pUrl: String) {
        val uri = Uri.parse(pUrl)
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)

        instagramIntent.setPackage("com.instagram.android")

        try {
            startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)))
        }

    }

    override fun showProgress() {
        // Progress UI is delegated to the application object; a null mCurrentInstance throws here
        // and in hideProgress.
        COKTvApplication.mCurrentInstance!!.showProgress(this)
    }

    override fun hideProgress() {
        COKTvApplication.mCurrentInstance!!.hideProgressDialog()
    }

    /**
     * Any response other than LogOutResponse is ignored.
     */
    override fun onSuccess(pResponse: Any) {

        //check response type
        if (pResponse is LogOutResponse) {
            //Log the response
            Log.e("LogOutResposne MVP", Gson().toJson(pResponse))
            // The logged-in flag is cleared, then all stored data.
            SharedPreferenceUtility.setLoggedInStatus(this, false)

            SharedPreferenceUtility.clearAllData(this)
            /**
             * This section will open deafault login screen which is option Selected in
             *Constants.kt
             * mDefaultLoginType
             */
            when (Constants.LoginSettings.MDEFAULTLOGINTYPE) {
                // If the configured type matches neither branch, no login screen opens and this
                // activity stays.
                AppFlavourConstants.LoginType.CONTACTS -> {

                    openContactNoBasedLogin()

                }

                AppFlavourConstants.LoginType.EMAIL -> {
                    openEmailBasedLogin()
                }
            }


        }
    }

    /**
     * Open Email Based Login option if Default login type is Email
     */
    private fun openEmailBasedLogin() {

        // finish() keeps Back from returning to the logged-out home screen.
        startActivity(Intent(applicationContext, LoginScreenActivity::class.java))
        finish()
    }

    /**
     * Open Contact Based Login option if Default login type is set for contact
     */
    private fun openContactNoBasedLogin() {
        // Same pattern as the email login, but it targets the contact-number login activity of the
        // other package.
        startActivity(Intent(applicationContext, com.selmerix.authcontactno.activities.LoginScreenActivity::class.java))
        finish()
    }

    override fun onError(pErrorMessage: String, pType: Int) {
        // pType is used as an ordinal of ErrorIdentification: 0 picks the first constant, and a
        // value below 0 or at or above the constant count throws an index exception. The three
        // listed kinds all show a snackbar, and any other constant is silently ignored.
        when (Constants.ErrorIdentification.values()[pType]) {
            Constants.ErrorIdentification.Error_Validation -> onFailureResponse(pErrorMessage)
            Constants.ErrorIdentification.Error_API -> onFailureResponse(pErrorMessage)
            Constants.ErrorIdentification.Error_Other -> onFailureResponse(pErrorMessage)
            else -> {
            }
        }
    }

    private fun onFailureResponse(pErrorMessage: String) {
        // No snackbar is shown once the activity is finishing.
        if (!this.isFinishing) {
            //Show error message
            COKTvApplication.mCurrentInstance!!.setSnackBar(findViewById(R.id.container), pErrorMessage)

        }
    }


    /**
     * Get the permission result
     *
     * @param requestCode  - int value that is get permission end
     * @param permissions  - permission type
     * @param grantResults - grant results
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Checking the request code of our request

        if (requestCode == Constants.SREQUEST_ID_MULTIPLE_PERMISSIONS) {

            //Creating a map
            val perms = HashMap<String, Int>()


            // Init permissions for enable
            perms[Manifest.permission.ACCESS_COARSE_LOCATION] = PackageManager.PERMISSION_GRANTED
            // Both entries start as granted, so a location permission missing from this result's
            // arrays counts as granted. Example: only fine location is reported, as denied, so
            // coarse stays granted, the check below fails and the rationale branch runs.
            perms[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
            // Checking for both permissions
            if (grantResults.isNotEmpty()) {
                // Each permission name is paired with the grant result at the same index.
                for (i in permissions.indices) {
                    perms[permissions[i]] = grantResults[i]
                }
                // Checking for both permissions
                if (perms[Manifest.permission.ACCESS_COARSE_LOCATION] != null && perms[Manifest.permission.ACCESS_COARSE_LOCATION] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.ACCESS_FINE_LOCATION] != null && perms[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED) {

                    // The location client connects only when both location permissions hold.
                    setCurrentLocation()
                } else {
                    // Showing the dialog if permission are not enabled
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The dialog appears only if both permissions still allow a rationale;
                        // otherwise a denial ends here with nothing shown. OK requests the
                        // permissions again, which leads back into this callback.
                        showDialogOK(getString(R.string.permission_string), DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE ->
                                    // Request the permissions again
                                    Permissions.checkAndRequestPermissions(this)
                                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Showing the permission rationale dialog
     *
     * @param message    - message string
     * @param okListener - listener for dialog
     */
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {

        // One listener serves both buttons and tells them apart by the which argument.
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .create()
                .show()
    }


    override fun onStart() {
        super.onStart()

        //Initially we have to fetch current location as well
        if (isFirstStart) {
            // The flag is cleared after the fetch, so later onStart calls, such as returning from
            // another app, skip it.
            fetchLocation()
            isFirstStart = false
        }
    }

    fun fetchLocation() {
        // Below LOLLIPOP the client connects with no permission check. From LOLLIPOP on, it
        // connects here only when checkAndRequestPermissions returns true; otherwise
        // onRequestPermissionsResult may start it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Check and request permissions location
            if (Permissions.checkAndRequestPermissions(this)) {

                setCurrentLocation()

            }
        } else {
            setCurrentLocation()
        }
    }

    fun setCurrentLocation() {
        // initLocation must run first; connect is reached through mGoogleApiClient!!, which throws
        // if that client is still null.
        mLocationUtils.initLocation()
        mLocationUtils.mGoogleApiClient!!.connect()
    }

    /**
     * Registering again on resume keeps the application's activity reference on this screen after
     * another activity was in front.
     */
    override fun onResume() {
        super.onResume()


        //set instance
        COKTvApplication.mCurrentInstance!!.setActivity(this)

    }

    /**Navigation Drawer**/
    private fun setUpNavigationDrawer() {
        setSupportActionBar(findViewById(R.id.toolbar))

        drawerLayout = findViewById(R.id.drawer_layout)
        // This assignment initialises the lateinit navView that both the bottom bar and onCreate
        // read.
        navView = findViewById<NavigationView>(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back first closes an open drawer; only a closed drawer lets the default back handling
        // run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            // Opens the system share flow with a fixed plain-text message.
            R.id.nav_share -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Share Voice of Khalsa Tv Official App: https://play.google.com/apps/com.selmerix")
                sendIntent.type = "text/plain"
                startActivity(sendIntent)

            }

            // Calls the presenter like the bottom bar does, without checking whether the item is
            // enabled.
            R.id.nav_logout -> {

                val authToken: String = SharedPreferenceUtility.getAuthToken(this)!!

                /** Calling Logout Api **/
                mDashBoardPresenter.doLogout(authToken)
            }

            R.id.nav_aboutUs -> {

                // About Us and Donate reuse the fragment's own buttons by simulating a click on
                // them in its mView, only while the fragment is attached.
                if(mHomeScreenFragment.isAdded) {
                    mHomeScreenFragment.mView.findViewById<LinearLayout>(R.id.bt_aboutus).performClick()
                }


            }


            R.id.nav_donate -> {
                if(mHomeScreenFragment.isAdded) {
                    mHomeScreenFragment.mView.findViewById<LinearLayout>(R.id.bt_donate).performClick()
                }
            }

        }
        //close the drawer
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        // The drawer is closed for every item, and true is returned for all ids, including
        // unmatched ones.
        return true
    }

}
