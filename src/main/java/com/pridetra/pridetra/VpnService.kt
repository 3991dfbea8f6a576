/*
 * Runs the device-wide VPN for the app as an Android VpnService backed by a native library, and
 * supplies device and app details plus a device identifier to that native side. onStartCommand
 * builds the tun interface and hands its raw descriptor to startVpn, which starts the native
 * tunnel, promotes the service to the foreground and reports the new state. Stopping goes through
 * stopVpn, reached either from onDestroy or from a broadcast handled by the inner Receiver, which
 * shares the service instance. onCreate must run first, because it sets up prefs, the receiver and
 * the default-network callback that the other members rely on.
 */
package com.pridetra.pridetra

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class VpnService : android.net.VpnService() {
    /**
     * Set in onCreate; oldUuid reads it, so any read before onCreate throws and falls into that
     * getter's catch.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Resolved on first use, which is in onCreate and onDestroy on API 28 and above.
     */
    private val connectivity by lazy { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    /**
     * Native entry point that runs the tunnel over the given tun descriptor; startVpn treats any
     * non-zero return as failure.
     */
    external fun startTunnel(am: AssetManager, tunFd: Int): Int

    external fun stopTunnel(): Int

    companion object {
        /**
         * Runs when the VpnService class is initialized, so the native library is loaded before
         * any external method here can be called.
         */
        init {
            System.loadLibrary("aox")
        }

        /**
         * Receives the identifier chosen by getDeviceIdV2, through getDeviceId_2.
         */
        external fun passDeviceId(devId: String)

        /**
         * Native view of the tunnel state; startVpn, stopVpn and onStartCommand all check it so
         * that repeated start or stop requests do nothing.
         */
        external fun tunnelIsRunning(): Boolean
    }

    /**
     * Takes ownership of a raw descriptor that has already been detached from its
     * ParcelFileDescriptor; on the repeat-start and failure paths this method neither closes it
     * nor stops the service.
     */
    fun startVpn(tunFd: Int) {
        Log.i("com.pridetra.pridetra", "VpnService.startVpn, enter")
        if (tunnelIsRunning()) {
            Log.i("com.pridetra.pridetra", "VpnService.startVpn,  vpn repeat start")
            return
        }

        // The notification and the state report below happen only after the native start succeeds,
        // so a failed start leaves the service in the background and reports nothing.
        if (startTunnel(assets, tunFd) != 0) {
            Log.e("com.pridetra.pridetra", "VpnService.startVpn, vpn start failed")
            return
        }

        showNotification()

        Log.i("com.pridetra.pridetra", "VpnService.startVpn, send start state to tile service")
        // Reports state 2 on the "event_states" channel; stopVpn reports 0 on the same channel.
        VpnManager.sendIntMsg2UI(
            this@VpnService,
            "event_states",
            2
        )
    }

    /**
     * Reached from onDestroy and from Receiver when it gets a key of 2 with a value of 1.
     */
    private fun stopVpn() {
        Log.i("com.pridetra.pridetra", "VpnService.stopVpn, called")
        if (!tunnelIsRunning()) {
            Log.i("com.pridetra.pridetra", "VpnService.stopVpn, vpn repeat stop")
            return;
        }
        // A failure inside the native stop is only printed, so the stopped state is still reported
        // and the service still stops itself.
        try {
            stopTunnel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("com.pridetra.pridetra", "VpnService.stopVpn, send stopped state to tile service")
        VpnManager.sendIntMsg2UI(
            this@VpnService,
            "event_states",
            0
        )
        stopSelf()
    }

    override fun onCreate() {
        Log.i("com.pridetra.pridetra", "VpnService.onCreate, called")

        super.onCreate()

        // Tracking the default network is only set up on API 28 and above, and onDestroy removes
        // it under the same check; failures are printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                this.connectivity.requestNetwork(
                    defaultNetworkRequest,
                    defaultNetworkCallback
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // for getOldUuid method
        prefs =
            this.applicationContext.getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)

        Log.i("com.pridetra.pridetra", "VpnService.onCreate, register receiver")

        // Receiver keeps a reference to this service so it can call the private stopVpn.
        receiver = Receiver(this)
        val filter = IntentFilter()
        filter.addAction("com.pridetra.pridetra.action.service")
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        // Not exported, so only the app's own broadcasts arrive on the custom action, while the
        // screen and user-present broadcasts are delivered by the system.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        Log.i("com.pridetra.pridetra", "VpnService.onDestory")

        // Unregistering can throw, for example when onCreate never got as far as registering the
        // receiver; the error is only logged so that teardown carries on.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            Log.d("com.pridetra.pridetra", e.toString())
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                this.connectivity.unregisterNetworkCallback(defaultNetworkCallback)
            } catch (e: Exception) {
            }
        }

        // Runs after the callbacks are removed; it returns at once if the native tunnel is already
        // down.
        stopVpn()

        super.onDestroy()
    }

    override fun onRevoke() {
        Log.d("com.pridetra.pridetra", "VpnService.onRevoke")
        super.onRevoke()
    }

    override fun onLowMemory() {
        Log.d("com.pridetra.pridetra", "VpnService.onLowMemory")
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("com.pridetra.pridetra", "VpnService.onStartCommand")

        var tun_fd: ParcelFileDescriptor? = null

        if (!tunnelIsRunning()) {
            // establish() returns null when VPN permission has not been granted to the app or has
            // been revoked, and that case is handled below.
            tun_fd = Builder().setSession("pridetra")
                .setMtu(1500)
                .addAddress("10.255.0.1", 30)
                .addDnsServer("1.1.1.1")
                .addRoute("0.0.0.0", 0)
                .establish();
        } else {
            Log.i("com.pridetra.pridetra", "VpnService.onStartCommand, tun device has already been created")

            return START_STICKY
        }

        if (tun_fd != null) {
            Log.i("com.pridetra.pridetra", "aox create tun device success and call startTunnel")
            // detachFd gives up ownership of the descriptor, so the ParcelFileDescriptor will not
            // close it and the native tunnel is responsible for it from then on.
            startVpn(tun_fd.detachFd())
        } else {
            Log.i("com.pridetra.pridetra", "aox create tun device failed")
            // Without an interface the service stops itself, and START_NOT_STICKY keeps the system
            // from restarting it.
            stopSelf()
            return START_NOT_STICKY
        }

        return START_STICKY
    }

    /**
     * VpnService.protect sends traffic on the given socket outside the VPN, which keeps the
     * tunnel's own upstream connections from looping back into the tun device.
     */
    fun protectFd(fd: Int): Boolean {
        val ok = this.protect(fd)
        if (!ok) {
            Log.i("com.pridetra.pridetra", "VpnService.protectFd, protect fd failed")
            return false
        }
        return true
    }

    private lateinit var receiver: Receiver

    /**
     * Handles commands on the service's custom action as well as the screen broadcasts; the two
     * checks below are independent, so one intent can pass through both.
     */
    private class Receiver(var service: VpnService) : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            Log.d("com.pridetra.pridetra", "VpnService.Receiver.onReceive")

            // A null intent gives a null key, and a missing extra gives 0, so neither case matches
            // 2.
            val key = intent?.getIntExtra("key", 0)
            if (intent != null && key == 2) {
                val value = intent.getIntExtra("value", 0)
                // A value of 1 stops the VPN, a value of 2 is only logged, and any other value is
                // ignored.
                when (value) {
                    1 -> {
                        Log.i("com.pridetra.pridetra", "VpnService.Receiver.onReceive, recv stop vpn command")
                        service.stopVpn()
                    }

                    2 -> {
                        Log.i(
                            "com.pridetra.pridetra",
                            "VpnService.Receiver.onReceive, unexpected reload command"
                        )
                    }
                }
            }

            // The screen events are only logged here, and ACTION_USER_PRESENT matches no branch.
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> {
                    Log.d("com.pridetra.pridetra", "SCREEN_ON, start querying stats")
                }

                Intent.ACTION_SCREEN_OFF -> {
                    Log.d("com.pridetra.pridetra", "SCREEN_OFF, stop querying stats")
                }
            }
        }
    }

    /**
     * Makes the service a foreground service whose ongoing notification opens MainActivity when
     * tapped.
     */
    fun showNotification() {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 1 combined with FLAG_UPDATE_CURRENT reuses and refreshes the same
        // PendingIntent on every call; FLAG_IMMUTABLE is required from API 31 and is added from
        // API 23.
        val pendingIntent = PendingIntent.getActivity(
            this,
            1,
            intent,
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // Before API 26, notifications have no channels and the empty channel ID is ignored.
        val chanId = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            ""
        }

        val notification: Notification =
            NotificationCompat.Builder(this, chanId)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(resources.getString(R.string.title) + ": " + resources.getString(R.string.notify))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent).build()
        // Uses notification ID 1; calling this again replaces the same notification.
        startForeground(1, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelId = "AOX_CHANNEL"
        val channelName = "Aox Background Service"
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        chan.lightColor = Color.DKGRAY
        // Replaces the IMPORTANCE_HIGH value passed to the constructor, so the channel is
        // registered with IMPORTANCE_NONE; once a channel exists, creating it again with the same
        // ID does not change its importance.
        chan.importance = NotificationManager.IMPORTANCE_NONE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Turns a hex identifier into UUID text, or returns "" for null, empty, too-short, non-hex or
     * zero input. For example, "00000000-0000-0000-0000-000000000001" becomes
     * "00000000000000000000000000000001", which splits into high 0 and low 1 and yields the same
     * UUID text back.
     */
    private fun formatId(id: String?): String {
        var uuid: String = ""
        try {
            Log.d("com.pridetra.pridetra", "MainActivity.formatId: id=" + id)
            if (id == null || TextUtils.isEmpty(id)) {
                return uuid
            }
            // Dashes are removed before the length checks, so an identifier already in UUID form
            // counts as 32 hex characters.
            var idStr = id.lowercase(Locale.getDefault()).replace("-", "")
            Log.d("com.pridetra.pridetra", "MainActivity.formatId: idStr=" + idStr)
            // Longer input keeps only its last 32 characters; a 40-character SHA-1 hex digest, for
            // example, loses its first 8.
            if (idStr.length > 32) {
                idStr = idStr.substring(idStr.length - 32, idStr.length)
            }
            // The last 16 characters become the low 64 bits and whatever comes before them becomes
            // the high bits, so a 20-character input gives a 4-character high part; toULong lets a
            // full 16 hex digits above the signed Long range parse.
            if (idStr.length > 16) {
                var high = idStr.substring(0, idStr.length - 16).toULong(16)
                var low = idStr.substring(idStr.length - 16, idStr.length).toULong(16)
                // A zero low half gives "" even when the high half is non-zero.
                if (low == 0.toULong()) {
                    return uuid
                } else {
                    uuid = UUID(high.toLong(), low.toLong()).toString().lowercase(Locale.getDefault())
                }
            } else if (idStr.length == 16) {
                var low = idStr.toULong(16)
                if (low == 0.toULong()) {
                    return uuid
                } else {
                    uuid = UUID(0L, low.toLong()).toString().lowercase(Locale.getDefault())
                }
            }
        } catch (e: Exception) {
            Log.d("com.pridetra.pridetra", "MainActivity.formatId error: " + e)
        }
        return uuid
    }

    /**
     * Sends the identifier chosen by getDeviceIdV2 to the native side; the call can happen after
     * this method returns if the OAID lookup answers later.
     */
    fun getDeviceId_2() {
        return getDeviceIdV2 { devId -> passDeviceId(devId) }
    }

    /**
     * Tries the sources in order: the unique ID, then the OAID, then a SHA-1 of the Widevine ID
     * joined with the Android ID, then either of those alone, and finally a random UUID. Every
     * path ends in one callback with a non-empty value.
     */
    private fun getDeviceIdV2(callback: (String) -> Unit) {
        var uuid = ""
        try {
            // If this call throws, or formatId turns its result into "", control falls through to
            // the OAID lookup below.
            val id = formatId(DeviceID.getUniqueID(this))
            if (!TextUtils.isEmpty(id)) {
                uuid = id
                Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=imei, id=" + uuid)
                callback(uuid)
                return
            }
        } catch (e: Exception) {
        }
        try {
            // The OAID result comes back through IGetter, either as a value or as an error, and
            // both routes end in the same Widevine and Android ID fallback.
            DeviceID.getOAID(this, object : IGetter {
                override fun onOAIDGetComplete(result: String) {
                    uuid = formatId(result)
                    if (!TextUtils.isEmpty(uuid)) {
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=oaid, id=" + uuid)
                        callback(uuid)
                    } else {
                        // Both IDs go through formatId first, so a source that cannot be parsed
                        // counts as missing.
                        val widevineID: String = formatId(DeviceID.getWidevineID())
                        val androidID: String = formatId(DeviceID.getAndroidID(this@VpnService));
                        if (!TextUtils.isEmpty(widevineID) && !TextUtils.isEmpty(androidID)) {
                            // The 40-character SHA-1 hex of the two joined IDs is cut to its last
                            // 32 characters by formatId, which gives a UUID that stays the same as
                            // long as both inputs do.
                            uuid = formatId(sha1(widevineID + androidID))
                            Log.d(
                                "com.pridetra.pridetra",
                                "MainActivity.getDeviceIdV2: type=widevine+android, id=" + uuid
                            )
                            callback(uuid)
                        } else if (!TextUtils.isEmpty(widevineID)) {
                            uuid = widevineID
                            Log.d(
                                "com.pridetra.pridetra",
                                "MainActivity.getDeviceIdV2: type=widevine, id=" + uuid
                            )
                            callback(uuid)
                        } else if (!TextUtils.isEmpty(androidID)) {
                            uuid = androidID
                            Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=android, id=" + uuid)
                            callback(uuid)
                        } else {
                            // Last resort; this value is new on every call, so it is only stable
                            // if the receiver stores it.
                            uuid = UUID.randomUUID().toString().lowercase()
                            Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=random, id=" + uuid)
                            callback(uuid)
                        }
                    }
                }

                // Same fallback order as the empty-OAID branch above.
                override fun onOAIDGetError(error: Exception) {
                    val widevineID: String = formatId(DeviceID.getWidevineID())
                    val androidID: String = formatId(DeviceID.getAndroidID(this@VpnService));
                    if (!TextUtils.isEmpty(widevineID) && !TextUtils.isEmpty(androidID)) {
                        uuid = formatId(sha1(widevineID + androidID))
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=widevine+android, id=" + uuid)
                        callback(uuid)
                    } else if (!TextUtils.isEmpty(widevineID)) {
                        uuid = widevineID
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=widevine, id=" + uuid)
                        callback(uuid)
                    } else if (!TextUtils.isEmpty(androidID)) {
                        uuid = androidID
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=android, id=" + uuid)
                        callback(uuid)
                    } else {
                        uuid = UUID.randomUUID().toString().lowercase()
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=random, id=" + uuid)
                        callback(uuid)
                    }
                }
            })
        } catch (e: Exception) {
            // Covers a synchronous failure while starting the OAID lookup.
            val uuid = UUID.randomUUID().toString().lowercase();
            Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=random, id=" + uuid);
            callback(uuid)
        }
    }

    fun sha1(input: String) = hashString("SHA-1", input)

    fun md5(input: String) = hashString("MD5", input)

    /**
     * String.toByteArray encodes as UTF-8 before hashing; an unknown algorithm name throws
     * NoSuchAlgorithmException.
     */
    private fun hashString(type: String, input: String): String {
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        // Each byte becomes two lowercase hex digits, giving 40 characters for SHA-1 and 32 for
        // MD5.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Asks for a network that has internet access and is not restricted; it is passed to
     * requestNetwork in onCreate.
     */
    private val defaultNetworkRequest by lazy {
        NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
        }.build()
    }

    private fun update(path: String): Boolean {
        return installApk(path)
    }

    /**
     * Returns true only if the file exists and an activity accepted the view intent; if the file
     * is missing or no handler exists, it returns false.
     */
    fun installApk(path: String): Boolean {
        val fileName = File(path)

        // 检验文件是否存在
        if (fileName.exists()) {

            val intent = Intent(Intent.ACTION_VIEW)

            // 设置data和type
            // data：数据
            // type：文件类型，这里是APP的类型
            intent.setDataAndType(
                uriFromFile(applicationContext, File(path)),
                "application/vnd.android.package-archive"
            )
            // NEW_TASK is needed to start an activity from the application context, and the read
            // grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // 尝试启动，防止闪退
            try {
                applicationContext.startActivity(intent)
                // 启动成功
                return true
            } catch (e: ActivityNotFoundException) {
                // 启动失败
                e.printStackTrace()
                Log.e("TAG", "Error in opening the file!")
            }
        }

        return false
    }

    fun uriFromFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                "com.craftvpn.vnet.provider",
                file
            )
        } else Uri.fromFile(file)
    }

    /**
     * On API 28 and above, onCreate passes this to requestNetwork and onDestroy removes it; each
     * override only calls the base implementation.
     */
    private val defaultNetworkCallback by lazy {
        @RequiresApi(Build.VERSION_CODES.P)
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
            }

            override fun onLinkPropertiesChanged(
                network: Network, linkProperties: LinkProperties
            ) {
                super.onLinkPropertiesChanged(network, linkProperties)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
            }
        }
    }

    val debugMode: Boolean get() = false

    val osVersion: String
        get() {
            // Builds text such as "M:<manufacturer>,m:<model>,v:<release>,s:<sdk int>" from the
            // Build fields.
            return "M:" + android.os.Build.MANUFACTURER + ",m:" + Build.MODEL + ",v:" + Build.VERSION.RELEASE + ",s:" + Build.VERSION.SDK_INT;
        }

    val appId: String get() = "com.craftvpn.vnet"

    val appVersion: String get() = "1.0.8"

    val flavor: String get() = "playstore"

    val sdk: String
        get() {
            return Build.VERSION.SDK
        }

    val sdkInt: Int get() = Build.VERSION.SDK_INT

    val version: String
        get() {
            return Build.VERSION.RELEASE
        }

    val manufacturer: String
        get() {
            return Build.MANUFACTURER
        }

    val model: String
        get() {
            return Build.MODEL
        }

    val deviceName: String
        get() {
            try {
                // Reads the user-visible Bluetooth name from secure settings; a null or empty
                // value, or any exception, gives "".
                val deviceName = Settings.Secure.getString(this.contentResolver, "bluetooth_name");
                if (deviceName != null && deviceName != "") {
                    return deviceName
                }
            } catch (e: Exception) {
            }

            return ""
        }

    val installer: String
        get() {
            try {
                // A null installer, as happens for sideloaded installs, or any exception gives "".
                val installerPackageName =
                    packageManager.getInstallerPackageName(packageName);
                if (installerPackageName != null) {
                    Log.i(
                        "com.pridetra.pridetra",
                        "MainActivity.getInstaller, installer package name $installerPackageName"
                    )
                    return installerPackageName
                }
            } catch (e: Exception) {
            }

            Log.i("com.pridetra.pridetra", "MainActivity.getInstaller, installer package name is empty")
            return ""
        }

    val viewVersion: String get() = "3.10.0"

    val oldUuid: String
        get() {
            try {
                // The "flutter." prefix follows the key scheme of Flutter's shared_preferences
                // plugin, matching the FlutterSharedPreferences file opened in onCreate; before
                // onCreate, prefs is uninitialized and the catch returns "".
                val oldUuid = prefs.getString("flutter.uuid_v2", "")
                if (oldUuid != null && oldUuid != "") {
                    return oldUuid
                }
            } catch (e: Exception) {
            }

            return "";
        }

    fun stopTunnnel(): Boolean {
        Log.i("com.pridetra.pridetra", "MainActivity.stopTunnel, send stop command to vpn service")

        // Sends key 2 with value 1, the pair that Receiver maps to stopVpn; the method returns
        // true without checking whether the tunnel actually stopped.
        VpnManager.sendMsg2Service(
            this@VpnService,
            2,
            1
        )

        Log.i("com.pridetra.pridetra", "MainActivity.stopTunnel, send stop command to vpn service ok")

        return true
    }
}
