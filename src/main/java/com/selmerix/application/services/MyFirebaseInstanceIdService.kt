/*
 * Receives Firebase Cloud Messaging callbacks, saving each new device token in shared preferences
 * and turning incoming messages into local notifications. Both message paths build an intent for
 * SplashScreenActivity with the open-orders extra set to true and hand it to NotificationUtility
 * under the same id, 121. A message with a data payload gets fixed order text. A message with a
 * non-empty notification body shows that body. One message can trigger both calls.
 */
package com.selmerix.application.services

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selmerix.R
import com.selmerix.splash.activities.normalSplash.SplashScreenActivity
import com.selmerix.constants.Constants
import com.selmerix.util.NotificationUtility
import com.selmerix.util.SharedPreferenceUtility

class MyFirebaseInstanceIdService : FirebaseMessagingService() {

    override fun onNewToken(pDeviceToken: String?) {
        super.onNewToken(pDeviceToken)
        // The stored token is what OTPScreenActivity later reads with getDeviceToken and sends
        // with the login request; a null token throws here.
        SharedPreferenceUtility.setDeviceToken(applicationContext, pDeviceToken!!);
        Log.e("NEW_TOKEN", pDeviceToken);
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // Only the presence of data keys matters; their values are never read.
        if (remoteMessage!!.data.isNotEmpty()) {

            val notificationIntent = setOpenOrders(Intent(this, SplashScreenActivity::class.java).putExtra(Constants.sOpenOrders, true))

            NotificationUtility.displayNotification(
                baseContext,
                121,
                resources.getString(R.string.app_name),
                "You have some new Orders.Tap to check new Orders!",
                notificationIntent
            )
        }

        // Passes only when the notification body is present and longer than zero characters.
        if (!(remoteMessage.notification?.body == null || remoteMessage.notification!!.body!!.length == 0)) {
            val notificationIntent = setOpenOrders(Intent(this, SplashScreenActivity::class.java).putExtra(Constants.sOpenOrders, true))

            NotificationUtility.displayNotification(
                baseContext,
                121,
                resources.getString(R.string.app_name),
                remoteMessage.notification!!.body.toString(),
                notificationIntent
            )

        }

    }

    /**
     * Sets the open-orders extra to true on the given intent and returns that same instance.
     */
    private fun setOpenOrders(notificationIntent: Intent): Intent {
        notificationIntent.putExtra(Constants.sOpenOrders, true)
        return notificationIntent
    }

}
