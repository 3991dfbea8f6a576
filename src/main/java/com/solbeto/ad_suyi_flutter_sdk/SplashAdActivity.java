/*
 * Full-screen Flutter activity that shows a splash ad and reports its events to an
 * AdInstanceManager under a given ad id. startActivity keeps the manager in a static field and
 * sends the remaining settings as intent extras. onCreate reads those extras, applies the optional
 * background and logo drawables and starts the ad setup. The setup collects ungranted runtime
 * permissions, sizes the ad to the screen minus any logo strip, and then either loads at once or
 * asks for permissions first and loads from the permission result. A close or a failure finishes
 * the activity, and the back button is ignored meanwhile.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.solbeto.ad_suyi_flutter_sdk.util.SPUtil;
import com.solbeto.ad_suyi_flutter_sdk.util.UIUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashAdActivity extends FlutterActivity {

    /**
     * Static, so every instance shares it and each startActivity call replaces it; all ad
     * callbacks read it through adForId(adId).
     */
    private static AdInstanceManager adInstanceManager;
    private static final String AD_ID_KEY = "AD_ID_KEY";
    private static final String AD_POS_ID_KEY = "AD_POS_ID_KEY";
    private static final String IMG_NAME_KEY = "IMG_NAME_KEY";
    private static final String IMG_LOGO_NAME_KEY = "IMG_LOGO_NAME_KEY";
    private static final String IS_REPEAT_APPLY_PERMISSION = "IS_REPEAT_APPLY_PERMISSION";

    private int adId;
    private String adPosId;
    private String imgName;
    private String imgLogoName;
    private boolean isRepeatApplyPermission;

    /**
     * The manager is not put in the intent; it goes into the static field, while the other
     * arguments travel as extras that onCreate reads back.
     */
    public static void startActivity(Context context,
                                     AdInstanceManager manager,
                                     int adId,
                                     String adPosId,
                                     String imgName,
                                     String imgLogoName,
                                     boolean isRepeatApplyPermission){
        adInstanceManager = manager;
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra(AD_ID_KEY, adId);
        intent.putExtra(AD_POS_ID_KEY, adPosId);
        intent.putExtra(IMG_NAME_KEY, imgName);
        intent.putExtra(IMG_LOGO_NAME_KEY, imgLogoName);
        intent.putExtra(IS_REPEAT_APPLY_PERMISSION, isRepeatApplyPermission);
        context.startActivity(intent);
    }

    /**
     * Identifies this activity's permission request, so onRequestPermissionsResult loads the ad
     * only for a result carrying this code.
     */
    private static final int REQUEST_CODE = 7722;
    // 需要申请的必要权限
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Filled by initSplashAd with the entries of PERMISSIONS not yet granted; an empty list means
     * no prompt is needed.
     */
    private List<String> permissionList = new ArrayList<>();

    private FrameLayout flContainer;
    private LinearLayout rlBackground;
    private LinearLayout llLogoContainer;
    private ImageView ivLogo;

    private ADSuyiSplashAd adSuyiSplashAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent){
            // Without the extra, adId becomes -1, and that value is then used for every adForId
            // lookup in the callbacks.
            adId = intent.getIntExtra(AD_ID_KEY, -1);
            adPosId = intent.getStringExtra(AD_POS_ID_KEY);
            imgName = intent.getStringExtra(IMG_NAME_KEY);
            imgLogoName = intent.getStringExtra(IMG_LOGO_NAME_KEY);
            isRepeatApplyPermission = intent.getBooleanExtra(IS_REPEAT_APPLY_PERMISSION,
                    false);
        }

        setContentView(R.layout.activity_splash_ad);

        rlBackground = findViewById(R.id.rlBackground);
        flContainer = findViewById(R.id.flContainer);
        llLogoContainer = findViewById(R.id.llLogoContainer);
        ivLogo = findViewById(R.id.ivLogo);
        // getIdentifier returns 0 when the app package has no drawable of that name, so an unknown
        // name leaves the layout's default background.
        if(!TextUtils.isEmpty(imgName)){
            ApplicationInfo appInfo = this.getApplicationInfo();
            int resId = getResources().getIdentifier(imgName, "drawable", appInfo.packageName);
            if(resId != 0){
                rlBackground.setBackgroundResource(resId);
            }
        }
        if(!TextUtils.isEmpty(imgLogoName)){
            // The logo strip becomes visible whenever a name is given, even if the lookup returns
            // 0 and the image stays unset.
            llLogoContainer.setVisibility(View.VISIBLE);
            ApplicationInfo appInfo = this.getApplicationInfo();
            int resId = getResources().getIdentifier(imgLogoName, "drawable", appInfo.packageName);
            if(resId != 0){
                ivLogo.setImageResource(resId);
            }
        }

        checkPrivacyPolicy();
    }

    private void checkPrivacyPolicy(){
        initADSuyiSdkAndLoadSplashAd();
    }


    private void initADSuyiSdkAndLoadSplashAd(){
        initSplashAd();
    }

    private void initSplashAd() {
        // Runtime permission checks apply only from API 23; below that the list stays empty and
        // the ad loads right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }

        adSuyiSplashAd = new ADSuyiSplashAd(this, flContainer);
        int screenWidth = UIUtils.getScreenWidthInPx(this);
        int screenHeight = UIUtils.getScreenHeightInPx(this);
        // 有 logo 时，广告区域去掉底部 logo 容器的高度
        if(!TextUtils.isEmpty(imgLogoName)){
            // If dp2px yields 300 px, a 1920 px tall screen leaves 1620 px of height for the ad,
            // and the logo container is fixed at those 300 px.
            int logoContainerHeight = UIUtils.dp2px(this, 100);
            screenHeight -= logoContainerHeight;
            ViewGroup.LayoutParams layoutParams = llLogoContainer.getLayoutParams();
            layoutParams.height = logoContainerHeight;
            llLogoContainer.setLayoutParams(layoutParams);
        }
        // The ad size is the full screen width by the height left over after the optional logo
        // strip, in pixels.
        ADSuyiExtraParams params = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(screenWidth, screenHeight))
                .build();
        adSuyiSplashAd.setLocalExtraParams(params);
        adSuyiSplashAd.setOnlySupportPlatform(ADSuyiDemoConstant.SPLASH_AD_ONLY_SUPPORT_PLATFORM);
        adSuyiSplashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onADTick(long millisUntilFinished) {
                Log.d("ADSuyiDemoLog", "倒计时剩余时长" + millisUntilFinished);
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adInfo) {
                Log.d("ADSuyiDemoLog", "广告跳过回调，不一定准确，埋点数据仅供参考... ");
            }

            @Override
            public void onAdReceive(ADSuyiAdInfo adInfo) {
                Log.d("ADSuyiDemoLog", "广告获取成功回调... ");
                // Each event is reported against the ad the manager holds under adId, which is the
                // id passed to startActivity.
                adInstanceManager.onAdReceive(adInstanceManager.adForId(adId));
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adInfo) {
                Log.d("ADSuyiDemoLog", "广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败");
                adInstanceManager.onAdExpose(adInstanceManager.adForId(adId));
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adInfo) {
                Log.d("ADSuyiDemoLog", "广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败");
                adInstanceManager.onAdClick(adInstanceManager.adForId(adId));
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adInfo) {
                Log.d("ADSuyiDemoLog", "广告关闭回调，需要在此进行页面跳转");
                adInstanceManager.onAdClose(adInstanceManager.adForId(adId));
                // Finishing the activity is the only way out after the ad closes, since back
                // presses are ignored.
                jumpMain();
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                // A null error skips the report but still finishes the activity.
                if (null != error) {
                    Log.d("ADSuyiDemoLog", "onAdFailed----->" + error.toString());
                    adInstanceManager.onAdFailed(adInstanceManager.adForId(adId),
                            error);
                }
                jumpMain();
            }

        });
        // This saved flag is written after a permission result unless repeat requests are enabled;
        // once it is set, later launches load without prompting even if permissions are still
        // missing.
        boolean isApplyPermission = SPUtil.getBoolean(this, "IS_APPLY_PERMISSION", false);
        // Loads directly when nothing is missing or the prompt was already shown; otherwise the
        // load waits for onRequestPermissionsResult.
        if (permissionList.isEmpty() || isApplyPermission){
            adSuyiSplashAd.loadAd(adPosId);
        } else {
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[0]), REQUEST_CODE);
        }
    }


    @Override
    public void onBackPressed() {
        // Do Nothing;
    }

    /**
     * The flag is saved only when isRepeatApplyPermission is false; when it is true nothing is
     * stored, so the prompt can reappear on each launch while permissions are missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!isRepeatApplyPermission){
            SPUtil.putBoolean(this, "IS_APPLY_PERMISSION", true);
        }
        // The ad loads whatever the user chose, since grantResults is never inspected.
        if (REQUEST_CODE == requestCode){
            adSuyiSplashAd.loadAd(adPosId);
        }
    }

    /**
     * 跳转到主页面
     */
    private void jumpMain() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
