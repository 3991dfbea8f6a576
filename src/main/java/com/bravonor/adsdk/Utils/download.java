/*
 * Gets an advertised APK onto the device and opens the system installer for it. down either asks
 * the user first, in a dialog built from the FileInfo, or goes straight to fetch. fetch copies the
 * URL's bytes into the app's files directory on a new thread, then posts install to the main
 * thread. install opens the APK through a FileProvider.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.net.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads an advertised app and hands it to the package installer. */
public class download {
    /** With confirmAgain 1 the user is asked first, shown what the app is. */
    public static void down(Activity activity, FileInfo fileInfo, int confirmAgain) {
        // Any value other than 1, including 0, skips the dialog and starts the download at once.
        if (confirmAgain != 1) {
            fetch(activity, fileInfo);
            return;
        }
        // The Cancel button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(fileInfo.appName)
                .setMessage(fileInfo.brandName + " " + fileInfo.versionName + "\n" + fileInfo.permissions
                        + "\n" + fileInfo.privacy)
                .setPositiveButton("Download", (dialog, which) -> fetch(activity, fileInfo))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Saves the APK in the app's files off the main thread, then opens the installer. */
    private static void fetch(Activity activity, FileInfo fileInfo) {
        // The application context is kept so the thread and install do not depend on the activity
        // staying alive.
        Context app = activity.getApplicationContext();
        // The file name comes from fileId, so fileId 42 saves as 42.apk, and a later download with
        // the same id writes to the same file.
        File apk = new File(app.getFilesDir(), fileInfo.fileId + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(fileInfo.url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                HttpRequester.copy(in, out);
                // install runs only after the copy completes without an IOException. A failed
                // download is only logged.
                main.post(() -> install(app, apk));
            } catch (IOException e) {
                Log.w("Bravonor.download", "download failed: " + fileInfo.url, e);
            }
        }).start();
    }

    private static void install(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the host app's package name plus ".provider". A FileProvider declared
        // with that authority must cover the files directory, or getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from an application context. The read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }
}
