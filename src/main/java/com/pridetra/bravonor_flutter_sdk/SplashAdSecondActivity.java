/*
 * Hosts a splash ad. startActivity stores the manager statically and passes the ad id and position
 * id as intent extras. onCreate then loads the SDK splash ad into ll_splash, and the listener
 * reports load, failure and dismissal to Dart through the manager, using the id from the intent.
 * The SDK ad and the current activity are kept in static fields so FlutterSplashAd can show or
 * finish them from outside. Dismissal or failure finishes the activity.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.bean.DrawSlot;

public class SplashAdSecondActivity extends Activity {
    private LinearLayout ll_splash;
    private TextView tv_splash_show;
    /**
     * Static so showAd can reach it without an instance; each onCreate overwrites it with the
     * newest splash ad.
     */
    private static KjSplashAd ad;
    private boolean click = false;
    private boolean canJump = false; // 能否跳转
    private boolean focus = false; //是否显示在前台
    private long oldTime = 0L; // 上次的焦点变化时间
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Set at the end of onCreate; FlutterSplashAd.release finishes it and clears it.
     */
    public static Activity curSplashActivity;
    private String adPosId;
    private int adId;
    private static final String AD_POS_ID_KEY = "AD_POS_ID_KEY";
    private static final String AD_ID_KEY = "AD_ID_KEY";

    /**
     * Static because the manager cannot travel in an Intent, so startActivity must set it before
     * onCreate's listener uses it.
     */
    private static AdInstanceManager adInstanceManager;


    private boolean mForceGoMain;


    public static void startActivity(
            Context context,
            AdInstanceManager adInstanceManager,
            int adId,
            String adPosId){
        SplashAdSecondActivity.adInstanceManager = adInstanceManager;
        Intent intent = new Intent(context, SplashAdSecondActivity.class);
        intent.putExtra(AD_ID_KEY, adId);
        intent.putExtra(AD_POS_ID_KEY, adPosId);
        context.startActivity(intent);
    }

    /**
     * Needs an earlier onCreate, since ad is null until a splash activity has been created.
     */
    public static void showAd(){
        Log.i("ADstate","开始展示广告");
        ad.showAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondsplash);
        ll_splash = findViewById(R.id.ll_splash);

        Intent intent = getIntent();
        if (null != intent) {
            adPosId = intent.getStringExtra(AD_POS_ID_KEY);
            adId = intent.getIntExtra(AD_ID_KEY, -1);
        }

        Log.i("ADstate", "加载公广告" + adPosId);
        //设置广告位ID
        DrawSlot drawSlot = new DrawSlot.Builder().setAdZoneId(adPosId)
                .setExpressViewAcceptedSize(0, 0).build();
        ad = new KjSplashAd(this, drawSlot, ll_splash, kjSplashAdListener);
        ad.loadAd();
        curSplashActivity = this;

    }

    private KjSplashAdListener kjSplashAdListener = new KjSplashAdListener() {
        @Override
        public void onAdShow() {
            Log.i("ADstate", "开屏展示");
        }

        @Override
        public void onADExposure() {
            Log.i("ADstate", "exposure");
        }

        // Sends onClosed and then finishes, returning to the activity that started this one.
        @Override
        public void onAdDismiss() {
            adInstanceManager.onAdClose(
                    adInstanceManager.adForId(adId)
            );
            Log.i("ADstate", "开屏消失");
            jumpMain();
        }

        @Override
        public void onAdClick() {
            Log.i("ADstate", "开屏点击");
        }

        @Override
        public void onFailed(String s) {
            Log.i("ADstate", "开屏错误" + s);
            adInstanceManager.onAdFailed(
                    adInstanceManager.adForId(adId)
            );
            jumpMain();
        }

        // Reports onSucced to Dart; Dart's showSplashAd then reaches showAd.
        @Override
        public void onADLoaded() {
            Log.i("ADstate", "加载成功" + adId);
            adInstanceManager.onAdReceive(
                    adInstanceManager.adForId(adId)
            );
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        @Override
        public void onAdReWard(int i) {


        }
    };


    /**
     * Waits 1500 ms and moves to NextActivity only if canJump and focus are both still true at
     * that moment.
     */
    public void delay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canJump && focus) {
                    startActivity(new Intent(SplashAdSecondActivity.this, NextActivity.class));
                    SplashAdSecondActivity.this.finish();
                }
            }
        }, 1500);
    }

    public void next() {
        Log.i("ADstate", "跳转应用主页");
        startActivity(new Intent(this, NextActivity.class));
        finish();
    }

    private void jumpMain() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so the next onResume does not call next() and only sets canJump again.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump && focus) {
            next();
        }
        canJump = true;
    }

    /**
     * focus is always updated, but a change within 300 ms of the last handled one stops there. For
     * example, with changes at 1000 ms and 1200 ms, the second returns early and oldTime stays
     * 1000.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.focus = hasFocus;
        if ((System.currentTimeMillis() - oldTime) < 300) {
            return;
        }
        oldTime = System.currentTimeMillis();
        if (hasFocus && click) {
            next();
        }
    }


    /**
     * Every key is consumed, the back key included, so the screen closes only through finish()
     * from the listener or release.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截所有按键，包括返回键
        return true;
    }
}
