/*
 * Quick Settings tile that mirrors the tunnel state and starts or stops it. While the tile is
 * listening, its state is first synced from VpnService.tunnelIsRunning, and then a broadcast
 * receiver keeps it updated from state-change events. That receiver is registered in
 * onStartListening and unregistered in onStopListening, so updates arrive only while the panel is
 * visible. A tap on an inactive tile opens MainActivity to enable the VPN, and a tap on an active
 * tile sends the stop message directly.
 */
package com.pridetra.pridetra

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.util.Log

@TargetApi(Build.VERSION_CODES.N)
class TileService: android.service.quicksettings.TileService() {
    private var receiver: Receiver? = null

    /**
     * qsTile is null outside the listening window, and then every step here is a no-op; updateTile
     * must come last so the state, label and icon changes all show together.
     */
    fun setState(state: Int) {
        qsTile?.apply {
            this.state = state
        }
        qsTile?.apply {
            label = resources.getString(R.string.title)
        }

        qsTile?.apply {
            icon = Icon.createWithResource(applicationContext, R.drawable.ic_notify)
        }

        qsTile?.apply {
            updateTile()
        }
        Log.d("com.pridetra.pridetra", "TileService.setState = $state")
    }

    override fun onStartListening() {
        Log.d("com.pridetra.pridetra", "TileService.onStartListening")
        if (!VpnService.tunnelIsRunning()) {
            Log.i("com.pridetra.pridetra", "TileService.onStartListening, vpn not running and set state to inactive")
            setState(Tile.STATE_INACTIVE)
        } else {
            Log.i("com.pridetra.pridetra", "TileService.onStartListening, vpn is running and set state to active")
            setState(Tile.STATE_ACTIVE)
        }

        super.onStartListening()

        receiver  = Receiver(this)
        registerReceiver(receiver, IntentFilter("com.pridetra.pridetra.action.ui.event_states"))
    }

    override fun onStopListening() {
        Log.d("com.pridetra.pridetra", "TileService.onStopListening")
        // Pairs with the registration in onStartListening; the field is then cleared for the next
        // start.
        unregisterReceiver(receiver)
        receiver  = null

        super.onStopListening()
    }

    override fun onClick() {
        Log.d("com.pridetra.pridetra", "TileService.onClick")
        super.onClick()
        // Other tile states, such as unavailable, are ignored.
        when(qsTile?.state) {
            Tile.STATE_INACTIVE -> {
                Log.i("com.pridetra.pridetra", "TileService.onClick, ready to start ui for enable vpn")
                @Suppress("DEPRECATION")
                    val intent = Intent(getApplicationContext(), MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivityAndCollapse(intent)
            }
            Tile.STATE_ACTIVE -> {
                Log.i("com.pridetra.pridetra", "TileService.onClick, stop vpn")
                VpnManager.sendMsg2Service(this, 2, 1)
            }
        }
    }

    private class Receiver(private val service: TileService): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("com.pridetra.pridetra", "TileService.Receiver.onReceive")
            // A missing extra defaults to -1 and a null intent returns early; only keys 0 and 2
            // change the tile, and all other values are ignored.
            val key = intent?.getIntExtra("key", -1) ?: return
            when (key) {
                0 -> {
                    Log.d("com.pridetra.pridetra", "TileService.Receiver.onReceive STOPPED")
                    service.setState(Tile.STATE_INACTIVE)
                }
                2 -> {
                    Log.d("com.pridetra.pridetra", "TileService.Receiver.onReceive STARTED")
                    service.setState(Tile.STATE_ACTIVE)
                }
            }
        }
    }
}
