package com.pridetra.pridetra

import android.content.Context
import android.content.Intent

object VpnManager {
    //Sends a key/value message with the service action
    fun sendMsg2Service(ctx: Context, key: Int, value: Int) {
        sendMsg("com.pridetra.pridetra.action.service", ctx, key, value)
    }

    //Sends an int message with the UI action
    fun sendIntMsg2UI(ctx: Context, name: String, event: Int) {
        EventManager.SendInt(ctx, "com.pridetra.pridetra.action.ui", name, event)
    }
    //Sends a string message with the UI action
    fun sendStringMsg2UI(ctx: Context, name: String, event: String) {
        EventManager.SendString(ctx, "com.pridetra.pridetra.action.ui", name, event)
    }
    //Sends a map<string, int> message with the UI action
    fun sendMapIntMsg2UI(ctx: Context, name: String, event: Map<String, Int>) {
        EventManager.SendMapInt(ctx, "com.pridetra.pridetra.action.ui", name, event)
    }

    private fun sendMsg(action: String,ctx: Context, key: Int, value: Int) {
        // A send failure is only printed, and callers are never told the message was lost.
        try {
            val intent = Intent()
            // Delivery is limited to receivers in the package set here, so the broadcast never
            // reaches other apps.
            intent.setPackage("com.craftvpn.vnet")
            intent.action = action
            // The receiving side must read the extras named "key" and "value".
            intent.putExtra("key", key)
            intent.putExtra("value", value)
            ctx.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
