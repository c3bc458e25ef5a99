/*
 * Keeps a shared running flag in the companion object, set in onCreate and cleared in onDestroy.
 * On destruction it broadcasts to SensorRestarterBroadcastReceiver. START_STICKY asks the system
 * to recreate the service after the process is killed. The service offers no binding.
 */
package com.selmerix.application.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class SensorService : Service() {

    override fun onCreate() {
        super.onCreate()
        mIsServiceRunning = true
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("EXIT", "ondestroy!")
        mIsServiceRunning = false

        val broadcastIntent = Intent(this, SensorRestarterBroadcastReceiver::class.java)
        sendBroadcast(broadcastIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    companion object {
        var mIsServiceRunning = false
    }
}
