package com.pridetra.pridetra

import android.content.Context
import android.content.Intent

object EventManager {
    // Each event goes out as the broadcast "<action>.<name>" with its value under "key", to this
    // app's package only.
    fun SendInt(ctx: Context, action: String, name: String, value: Int) {
        ctx.sendBroadcast(event(action, name).putExtra("key", value))
    }

    fun SendString(ctx: Context, action: String, name: String, value: String) {
        ctx.sendBroadcast(event(action, name).putExtra("key", value))
    }

    fun SendMapInt(ctx: Context, action: String, name: String, value: Map<String, Int>) {
        ctx.sendBroadcast(event(action, name).putExtra("key", HashMap(value)))
    }

    private fun event(action: String, name: String): Intent {
        return Intent("$action.$name").setPackage("com.craftvpn.vnet")
    }
}
