/*
 * Sets up a Google Play services location client tied to one activity, warns the user when
 * location is switched off, and starts high-accuracy fused updates once the client connects.
 * initLocation only builds the client, stores it in the public mGoogleApiClient field and checks
 * the providers. Nothing here calls connect except onConnectionSuspended, so the client must be
 * connected from outside. When it connects, onConnected requests updates every 2000 ms and caches
 * the last known fix in mLocation.
 */
package com.assignment.loaction.utility

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.selmerix.R

/**
 * Acts as the client's connection callback, its failure listener and the receiver of location
 * updates, so every callback arrives on this one object.
 */
class LocationUtils(private var pActivity: Activity) :
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    private lateinit var mLocationRequest: LocationRequest
    var mGoogleApiClient: GoogleApiClient? = null
    private lateinit var mLocation: Location
    private lateinit var mLocationManager: LocationManager
    private lateinit var locationManager: LocationManager
    /**
     * Both intervals are in milliseconds.
     */
    private val sUINTERVAL: Long = 2000
    private val sFINTERVAL: Long = 2000

    override fun onConnectionSuspended(pCause: Int) {
        // Reconnects after any suspension; the !! requires initLocation to have built the client
        // first.
        mGoogleApiClient!!.connect()
    }

    /**
     * No permission check is made here, so location permission must already be granted before the
     * client connects.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(pConnectionHint: Bundle?) {
        // Updates are delivered to onLocationChanged on this object.
        startLocationUpdates()
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(pActivity)

        fusedLocationClient.lastLocation
            .addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    // The last known location may be null
                    if (location != null) {
                        // mLocation stays uninitialized until a non-null fix arrives; reading it
                        // before then throws.
                        mLocation = location
                    }
                }
            })
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun onLocationChanged(location: Location) {}

    fun initLocation() {
        mGoogleApiClient = GoogleApiClient.Builder(pActivity)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(LocationServices.API).build()
        mLocationManager =
            pActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The boolean result is not used here; the call is made for its dialog.
        checkLocation()
    }

    private fun checkLocation(): Boolean {
        if (!isLocationEnabled()) {
            showAlert(
                pActivity.getString(R.string.app_name),
                pActivity.getString(R.string.location_message)
            )
        }
        // The dialog does not block, so this returns the provider state at call time, not the
        // user's later choice.
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        locationManager = pActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or the network provider is enough to count as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }


    private fun showAlert(pTitle: String, pMessage: String) {
        val dialog = AlertDialog.Builder(pActivity)
        dialog.setTitle(pTitle)
        dialog.setMessage(pMessage)
        dialog.setNegativeButton(pActivity.getString(R.string.pCancel),
            DialogInterface.OnClickListener { dialog, which ->
            })
        dialog.setPositiveButton(pActivity.getString(R.string.location_settings),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Opens the system location settings screen on top of the activity.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    pActivity.startActivity(intent)
                }
            })
        dialog.show()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // High accuracy priority, with both the normal and the fastest interval at 2000 ms.
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(sUINTERVAL)
            .setFastestInterval(sFINTERVAL)

        LocationServices.FusedLocationApi.requestLocationUpdates(
            mGoogleApiClient, mLocationRequest,
            this
        )
    }

}
