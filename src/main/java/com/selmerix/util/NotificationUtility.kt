/*
 * Builds and posts high-priority, auto-cancelling notifications. displayNotification asks
 * initNotification for a builder, attaches a PendingIntent that opens the given Intent and posts
 * it under the caller's id through NotificationManager. initNotification first picks the channel.
 * On Android O and later this is a high-importance channel whose id and name are both the package
 * name, made on every call by createNotificationChannel. It then picks the title and decides on
 * the large icon and big-picture style, which depend on getBitmap decoding the ic_check drawable.
 */
package com.selmerix.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.selmerix.R
import com.selmerix.application.COKTvApplication
import com.selmerix.constants.Constants

/**
 * This is an object value class contains the
 * methods to make notifications
 */
object NotificationUtility {

    // Public Methods

    /**
     * This method will provide a NotificationCompat builder
     * @param pContext context that builds it
     * @param pMessage text of the notification
     * @param pTitle title; the app name when null or empty
     * @return a NotificationCompat.Builder
     */
    @SuppressLint("WrongConstant")
    fun initNotification(
            pContext: Context,
            pMessage: String,
            pTitle: String?,
            pRemoteViews: RemoteViews?): NotificationCompat.Builder {
        var notificationBuilder: NotificationCompat.Builder? = null
        var title: String? = null
        // Before Android O this default stays in place, and NotificationCompat ignores the channel
        // id on those versions.
        var channelId: String = Constants.sEMPTY_STRING
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeated calls keep the channel as first made.
            channelId = createNotificationChannel(pContext, pContext.packageName,
                    pContext.packageName)
        }
        // The title falls back to the app name. For example, pTitle null or "" gives the app name,
        // while pTitle "Offer" gives "Offer".
        title = pContext.resources.getString (R.string.app_name)
        if (pTitle != null && pTitle.isNotEmpty()) {
            title = pTitle
        }

        val bigPictureStyle = NotificationCompat.BigPictureStyle()
        bigPictureStyle.setBigContentTitle(title)
        bigPictureStyle.bigPicture(getBitmap(COKTvApplication.applicationContext))

        // A null decode result selects the plain branch, which sets no large icon and no style, so
        // bigPictureStyle then goes unused.
        if (getBitmap(pContext) != null) {

            notificationBuilder = NotificationCompat.Builder(pContext,
                    channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(pMessage)
            // When custom views are given, they serve as the collapsed, expanded and heads-up
            // layouts.
            if (pRemoteViews != null) {
                notificationBuilder.setContent(pRemoteViews)
                notificationBuilder.setCustomBigContentView(pRemoteViews)
                notificationBuilder.setCustomHeadsUpContentView(pRemoteViews)
            }
            // PRIORITY_HIGH governs heads-up display before Android O. From O on, the channel's
            // IMPORTANCE_HIGH does.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
                    .setVibrate(LongArray(0))
                    .setLargeIcon(getBitmap(pContext))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setStyle(bigPictureStyle)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL) //small icon on large
                    .setWhen(System.currentTimeMillis())
            notificationBuilder.color = Color.BLACK;
            // This replaces the ticker that was set to the title above, so in this branch the
            // ticker reads the message.
            notificationBuilder.setTicker(pMessage)
        } else {
            notificationBuilder = NotificationCompat.Builder(pContext,
                    channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentTitle(title)
            if (pRemoteViews != null) {
                notificationBuilder.setContent(pRemoteViews)
                notificationBuilder.setCustomBigContentView(pRemoteViews)
                notificationBuilder.setCustomHeadsUpContentView(pRemoteViews)
            }
            notificationBuilder.setContentText(pMessage)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVibrate(LongArray(0))
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL) //small icon on large
                    .setWhen(System.currentTimeMillis())
            notificationBuilder.setColor(Color.BLACK);
        }
        return notificationBuilder
    }

    // Private Methods

    /**
     * This method will return the Bitmap value
     * @param pContext context whose resources hold the image
     * @return a Bitmap
     */
    private fun getBitmap(pContext: Context): Bitmap? {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded into a
        // bitmap, and initNotification checks for that null.
        return BitmapFactory.decodeResource(pContext.resources, R.drawable.ic_check)
    }

    /**
     * This method will create a Notification Channel
     * @param pContext context that gives the notification manager
     * @param channelId id of the channel
     * @param channelName name of the channel
     * @return a String
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel(pContext: Context, channelId: String, channelName: String): String {
        val chan =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.BLUE
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its contents
        // hidden.
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = pContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(chan)
        // Returns the id it was given so the caller can pass it straight to the builder.
        return channelId
    }

    fun displayNotification(pContext: Context,
                            pNotificationId: Int,
                            pTitle: String,
                            pMessage: String,
                            intent: Intent){


        val notificationBuilder = NotificationUtility.initNotification(pContext,
                pMessage, pTitle,
                setRemoteView(pContext, pTitle, pMessage))

        // With request code 0 and FLAG_UPDATE_CURRENT, every call with a matching intent reuses
        // one PendingIntent and replaces its extras. Older notifications then open with the newest
        // extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(pContext,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT))

        val notificationManager = pContext.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager

        // Posting again with the same pNotificationId replaces the shown notification instead of
        // adding a second one.
        notificationManager.notify(
                pNotificationId,
                notificationBuilder.build())
    }

    fun setRemoteView(pContext: Context?,
                      pTitle: String,
                      pText: String?): RemoteViews? {

        var remoteViews: RemoteViews? = null
        if (pContext != null && pText != null && pText.isEmpty()) {
            remoteViews
        }
        return remoteViews
    }
}
