// Stand-in for the ad SDK the ADSuyi plugin calls: what its ads share. loadAd answers on the main
// thread (a position id receives an ad, none fails); after release() no callback comes. Each load
// is logged under the tag ADSuyi with its position and scene.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiAdListener;

public abstract class ADSuyiAd<T extends ADSuyiAdInfo, L extends ADSuyiAdListener<T>> {
    public static final int ERROR_NO_POS_ID = 4001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    L listener;
    String platform;
    private ADSuyiExtraParams extraParams;
    private String sceneId;
    private boolean released;

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Null: any platform. */
    public void setOnlySupportPlatform(String platform) {
        this.platform = platform;
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    /** Scenes only sort the service's reports. */
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void loadAd(String posId) {
        Log.i("ADSuyi", "loadAd " + posId + " scene " + sceneId);
        post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(new ADSuyiError(ERROR_NO_POS_ID, "no position id"));
            } else {
                receive();
            }
        }, 0);
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    /** Runs on the main thread once an ad is had: hands it to the listener. */
    abstract void receive();

    /** The plain ad, tapped for onAdClick; sized from the ad size (height 0: 16:9 of the width). */
    public View adView(Context context, T info) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> post(() -> listener.onAdClick(info), 0));
        if (extraParams != null) {
            ADSuyiAdSize size = extraParams.adSize;
            view.setLayoutParams(new ViewGroup.LayoutParams(size.width,
                    size.height > 0 ? size.height : size.width * 9 / 16));
        }
        return view;
    }

    public void expose(T info) {
        post(() -> listener.onAdExpose(info), 0);
    }

    /** The ad full screen over the activity; its close control closes it. */
    public void show(Activity activity, T info) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(adView(activity, info), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            post(() -> close(info), 0);
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.show();
        expose(info);
    }

    void close(T info) {
        listener.onAdClose(info);
    }

    void post(Runnable task, long delayMillis) {
        MAIN.postDelayed(() -> {
            if (!released) {
                task.run();
            }
        }, delayMillis);
    }
}
