package com.selmerix.application.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * SensorService broadcasts here when it is destroyed; the service is started again.
 */
class SensorRestarterBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, SensorService::class.java))
    }
}
