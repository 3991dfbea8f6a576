/*
 * Hosts the Flutter UI and bridges it to a native library and to a VPN service. The native library
 * is loaded once in the companion initializer. onCreate opens the Flutter shared-preferences file
 * and starts the native manager, and onDestroy stops it. Starting the tunnel first asks the user
 * for VPN consent and launches the service only once consent exists, either directly or later from
 * onActivityResult. A device id is picked from several sources in a fixed priority order,
 * normalized to UUID text by formatId, and passed to native code; the remaining methods report
 * device, installer and build facts or prompt an APK install.
 */
package com.pridetra.pridetra

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.solbeto.ad_suyi_flutter_sdk.ADSuyiMobileAdsPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

class MainActivity : FlutterFragmentActivity() {

    /**
     * Set in onCreate; getOldUuid reads it, so it must not be called before onCreate has run.
     */
    private lateinit var prefs: SharedPreferences

    @RequiresApi(Build.VERSION_CODES.O)
    fun startTunnel(): Boolean {
        Log.i("com.pridetra.pridetra", "MainActivity.startTunnel, called")
        // prepare returns an Intent only while the user has not yet granted VPN consent, and null
        // once consent exists.
        val intent = android.net.VpnService.prepare(this)
        if (intent != null) {
            Log.d("com.pridetra.pridetra", "MainActivity.startTunnel, vpn prepare")
            // Request code 0 is the value onActivityResult checks before calling start.
            startActivityForResult(intent, 0)
            // False means the service has not started yet; it starts later only if the user
            // accepts the consent dialog.
            return false
        }
        Log.d("com.pridetra.pridetra", "MainActivity.startTunnel, vpn start")
        start()
        return true
    }


    fun stopTunnnel(): Boolean {
        Log.i("com.pridetra.pridetra", "MainActivity.stopTunnel, send stop command to vpn service")
        // Sends the same message that the tile sends when it is tapped while active.
        VpnManager.sendMsg2Service(this, 2, 1)
        Log.i("com.pridetra.pridetra", "MainActivity.stopTunnel, send stop command to vpn service ok")
        return true
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        Log.i("com.pridetra.pridetra", "MainActivity.configureFlutterEngine, Called")
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ADSuyiMobileAdsPlugin())
        // The factory is registered under this id, so the Dart side must ask for a native ad by
        // the same string.
        ADSuyiMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "adFactoryExample")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("com.pridetra.pridetra", "MainActivity.onCreate, Called")
        super.onCreate(savedInstanceState)

        // Opens the file the Flutter shared_preferences plugin writes to, which stores its keys
        // with a "flutter." prefix.
        prefs = getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        // Safe to call here because the companion initializer has already loaded the native
        // library.
        startManager(assets)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, such as the user cancelling the dialog, leaves the service unstarted.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            start()
        }
    }

    override fun onDestroy() {
        Log.i("com.pridetra.pridetra", "MainActivity::onDestroy, called")
        try {
            // Failures from the native stop are ignored, so super.onDestroy always runs.
            stopManager()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    private fun start() {
        val intent = Intent(getApplicationContext(), VpnService::class.java)
        // API 26 and later need startForegroundService to start a service from here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Log.d("com.pridetra.pridetra", "MainActivity.start::startForegroundService = ${startForegroundService(intent)}")
        } else {
            Log.d("com.pridetra.pridetra", "MainActivity.start::startForegroundService = ${startService(intent)}")
        }
    }

    /**
     * Returns "" for null, empty, short (under 16 digits), non-hex or all-zero-low-half input. For
     * example, 32 hex digits "0123456789ABCDEF0123456789ABCDEF" become
     * "01234567-89ab-cdef-0123-456789abcdef", and 16 digits fill only the low half, giving
     * "00000000-0000-0000-xxxx-xxxxxxxxxxxx".
     */
    private fun formatId(id: String?): String {
        try {
            Log.d("com.pridetra.pridetra", "MainActivity.formatId: id=${id}")
            if (id == null || TextUtils.isEmpty(id)) {
                return ""
            }

            var idStr = id.lowercase(Locale.getDefault()).replace("-", "")
            Log.d("com.pridetra.pridetra", "MainActivity.formatId: idStr=${idStr}")
            if (idStr.length > 32) {
                // Keeps only the last 32 digits, so a 40-digit SHA-1 hex string is cut to its
                // trailing 128 bits.
                idStr = idStr.substring(idStr.length-32, idStr.length)
            }

            if (idStr.length > 16) {
                // Parsing as unsigned and then converting lets 16 digits with the top bit set fit
                // into a signed Long; non-hex text throws and falls through to "".
                val h = idStr.substring(0, idStr.length-16).toULong(16).toLong()
                val l = idStr.substring(idStr.length-16,  idStr.length).toULong(16).toLong()
                if (l == 0L) return ""
                return UUID(h, l).toString().lowercase()
            } else if (idStr.length == 16) {
                val l = idStr.toULong(16).toLong()
                if (l == 0L) return ""
                return UUID(0, l).toString().lowercase()
            }
        } catch (e: Exception) {
            Log.d("com.pridetra.pridetra", "MainActivity.formatId error: ${e}")
        }
        return ""
    }

    fun getDeviceId_2() {
        getDeviceIdV2(
            callback = {
                if (it.length == 0) {
                    UUID.randomUUID().toString().lowercase()
                    Log.w("com.pridetra.pridetra", "MainActivity.getDeviceId, devid can not be empty")
                }
                val devid = it.replaceRange(0, 1, "f").toString()
                passDeviceId(devId = devid)
            })
    }

    /**
     * Tries the sources in order: unique id, then OAID, then a SHA-1 of the Widevine and Android
     * ids, then Widevine alone, then Android alone, then a random UUID. The callback runs once per
     * path taken.
     */
    private fun getDeviceIdV2(callback: (String) -> Unit) {
        try {
            val imei = formatId(DeviceID.getUniqueID(this))
            if (!TextUtils.isEmpty(imei)) {
                Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=imei, id=${imei}")
                callback(imei)
                return
            }
        } catch (e: Exception) {

        }

        try {
            // the OAID is delivered asynchronously; fall back to other ids when it is missing
            DeviceID.getOAID(this, object : IGetter {
                override fun onOAIDGetComplete(result: String) {
                    val oaid = formatId(result)
                    if (!TextUtils.isEmpty(oaid)) {
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=oaid, id=${oaid}")
                        callback(oaid)
                        return
                    }
                    tryOtherIds()
                }

                override fun onOAIDGetError(error: Exception) {
                    tryOtherIds()
                }

                fun tryOtherIds() {
                    val widevine = formatId(DeviceID.getWidevineID())
                    val android = formatId(DeviceID.getAndroidID(this@MainActivity))
                    if (!TextUtils.isEmpty(widevine) && !TextUtils.isEmpty(android)) {
                        // The 40-character SHA-1 hex is cut to its last 32 digits by formatId and
                        // becomes a UUID.
                        val devid = formatId(sha1(widevine+android))
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=widevine+android, id=${devid}")
                        callback(devid)
                        return
                    }

                    if (!TextUtils.isEmpty(widevine)) {
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=widevine, id=${widevine}")
                        callback(widevine)
                        return
                    }

                    if (!TextUtils.isEmpty(android)) {
                        Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=android, id=${android}")
                        callback(android)
                        return
                    }

                    val devid = UUID.randomUUID().toString().lowercase()
                    Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=random, id=${devid}")
                    callback(devid)
                }
            })
        } catch (e: Exception) {
            // If the OAID request itself throws, the fallback ids are skipped and a random UUID is
            // used.
            val devid = UUID.randomUUID().toString().lowercase()
            Log.d("com.pridetra.pridetra", "MainActivity.getDeviceIdV2: type=random, id=${devid}")
            callback(devid)
        }
    }

    fun sha1(input: String): String {
        return input.hashString("SHA-1")
    }

    fun md5(input: String): String {
        return input.hashString("MD5")
    }

    /**
     * Each digest byte is written as two lowercase hex digits, so SHA-1 gives 40 characters and
     * MD5 gives 32; the input is encoded as UTF-8.
     */
    private fun String.hashString(type: String): String {
        return MessageDigest
            .getInstance(type)
            .digest(this.toByteArray())
            .fold("", { str, it -> str + "%02x".format(it) })
    }

    private fun update(path: String): Boolean {
        return installApk(path)
    }

    /**
     * Returns true only if an installer activity was launched, and false if the file is missing or
     * no activity handles the intent.
     */
    fun installApk(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            val promptInstall = Intent(Intent.ACTION_VIEW)
            val uri = uriFromFile(this.applicationContext, file)
            promptInstall.setDataAndType(uri, "application/vnd.android.package-archive")
            // Needed because the activity is started from the application context rather than from
            // an activity.
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the installer read the content URI that FileProvider returns.
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                applicationContext.startActivity(promptInstall)
                return true
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Log.e("TAG", "Error in opening the file!")
            }
        }
        return false
    }

    fun uriFromFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 在sdk>=24版本，不能使用file://+绝对路径的方式获取uri，
            // 会抛出android.os.FileUriExposedException异常
            FileProvider.getUriForFile(context, "com.craftvpn.vnet.provider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    fun getVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getSdk(): String {
        return Build.VERSION.SDK
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getDeviceName(): String {
        try {
            // Reads the Bluetooth device name from secure settings; a null, empty or failing read
            // yields "".
            Settings.Secure.getString(getContentResolver(),"bluetooth_name")?.apply {
                if (this != "") {
                    return this
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    fun getOsVersion(): String {
        // Builds a single tag of the form "M:<manufacturer>,m:<model>,v:<release>,s:<sdk int>".
        return "M:${Build.MANUFACTURER},m:${Build.MODEL},v:${Build.VERSION.RELEASE},s:${Build.VERSION.SDK_INT}"
    }

    fun getInstaller(): String {
        try {
            // A null installer, for example for a sideloaded app, falls through to "".
            packageManager.getInstallerPackageName(packageName)?.apply {
                Log.i("com.pridetra.pridetra", "MainActivity.getInstaller, installer package name $this")
                return this
            }
        } catch (e: Exception) {
        }
        Log.i("com.pridetra.pridetra", "MainActivity.getInstaller, installer package name is empty")
        return ""
    }

    fun getOldUuid(): String {
        try {
            // Reads the value the Dart side stored under "uuid_v2"; a missing or empty value
            // yields "".
            prefs.getString("flutter.uuid_v2", "")?.apply {
                if (this != "") {
                    return this
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    external fun startManager(am: AssetManager)
    external fun stopManager(): Int

    fun getAppId(): String {
        return "com.craftvpn.vnet"
    }

    fun getAppVersion(): String {
        return "1.0.8"
    }

    fun getDebugMode(): Boolean {
        return false
    }

    fun getFlavor(): String {
        return "playstore"
    }

    fun getViewVersion(): String {
        return "3.10.0"
    }

    companion object {
        /**
         * Runs when the MainActivity class is first initialized, before any external method can be
         * invoked.
         */
        init {
            Log.i("com.pridetra.pridetra", "MainActivity.init load aox library")
            System.loadLibrary("aox")
        }

        external fun passDeviceId(devId: String)
    }
}
