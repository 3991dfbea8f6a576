/*
 * Requests one splash ad from the ad API and drives its display through a SplashApiListener; the
 * loader holds the state shared with that listener and with ImageTarget. The constructor copies
 * the host's views, listeners and the layout flags from LocalChooseBean, then sends an encoded
 * request whose reply arrives in onReqSuccess or onReqFailed. A decoded code "200" leads on to
 * load handling and display, and other results end in showError, which clears the container and
 * reports the failure. Most steps first call isActivityGone, so work stops once the host activity
 * is finishing or destroyed.
 */
package com.bravonor.adsdk.splash;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.PayloadCodec;
import com.bravonor.adsdk.Utils.RequestUrlBuilder;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.net.HttpRequester;
import com.bravonor.adsdk.report.AdEventReporter;
import com.bravonor.adsdk.view.roundView;

public class SplashAdLoader implements ReqCallBack<String> {
    Activity activity;
    KjSplashAdListener splashListener;
    roundView skipView;
    LocalChooseBean chooseBean;
    /**
     * Layout flags copied from the choose bean. Each is compared only with 1, so any other value
     * turns that feature off.
     */
    int regionClick, confirmAgain, onlyRegionClick, isShake;
    AdKjApiData adData;
    AdKjApiData.AdKjApiItemData itemData;
    ShakeDetector shakeDetector;
    RelativeLayout contentLayout;
    ViewGroup container;
    boolean enabled = true;
    /**
     * seat stays empty until a code "200" reply, so errors reported before then carry the
     * exception type "i_".
     */
    String adZoneId, seat = "";
    private String unionZoneId;
    /**
     * Hotspot sizes in dp; ImageTarget converts them to pixels.
     */
    int bottomMargin = 85;//底部热区边距
    int hotspotMarginStart = 30;//底部热区单边边距
    int hotspotMarginEnd = 30;//底部热区单边边距
    int hotspotHeight = 60;//底部热区高度
    private BaseAgainAssignAdsListener againAssignListener;

    public SplashAdLoader(Activity activity, ViewGroup container, roundView skipView, KjSplashAdListener splashListener,
                          BaseAgainAssignAdsListener againAssignListener, LocalChooseBean bean
    ) {
        // If any argument is null, the loader stays empty and loadAd is never called, so no
        // callback ever reaches the host.
        if (activity != null && container != null && skipView != null && splashListener != null
                && againAssignListener != null && bean != null) {
            this.activity = activity;
            this.container = container;
            this.skipView = skipView;
            this.splashListener = splashListener;
            this.againAssignListener = againAssignListener;
            this.chooseBean = bean;
            adZoneId = chooseBean.getAdZoneId();
            unionZoneId = chooseBean.getUnionZoneId();
            regionClick = chooseBean.getRegionClick();
            confirmAgain = chooseBean.getConfirmAgain();
            onlyRegionClick = chooseBean.getOnlyRegionClick();
            isShake = chooseBean.getIsShake();
            // apiListener is already set here, because field initializers run before the
            // constructor body.
            loadAd();
        }
    }

    @Override
    public void onReqFailed(int type, String value) {
        // Only failures of request type 13 are handled, and they are reported as timeouts with
        // code "500"; failures of other types are ignored.
        if (type == 13) {
            if (apiListener != null) {
                apiListener.onAdTimeoutApi(value);
            }
        }
    }

    /*******************************  开门广告核心逻辑  ***************************************/
    public KjApiListener apiListener = new SplashApiListener(this);

    private void loadAd() {
        if (isActivityGone()) return;
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
        textView.setLayoutParams(layoutParams);

        // onAdShowApi replaces this layout with a new one before anything is drawn.
        contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentlayoutParams);
        // The request is built for "apiAd" from both zone ids, encoded with PayloadCodec and sent
        // with this loader as the callback.
        String api = PayloadCodec.encode(RequestUrlBuilder.buildRequest(activity, "apiAd", adZoneId, unionZoneId));
        HttpRequester.requestApiAd(activity, api, this);

    }

    /*******************************  功能业务监听  ***************************************/
    void startShakeSensor() {
        if (regionClick == 1) return;
        if (isShake == 1 && shakeDetector != null) {
            shakeDetector.register();
        }
    }

    /**
     * Besides returning the answer, this releases AdUtils whenever the activity is null, finishing
     * or destroyed, so each caller's early return also tears down that state.
     */
    final boolean isActivityGone() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdUtils.release();
            return true;
        }
        return false;
    }

    /**
     * Clears everything shown so far. When a choose bean exists, it is stamped with the seat-based
     * type, the message and the code, then passed to AdEventReporter with both host listeners.
     */
    final void showError(String code, String msg) {
        if (container != null) {
            container.removeAllViews();
        }
        if (chooseBean != null) {
            chooseBean.setExcpType("i_" + seat);
            chooseBean.setExcpMsg(msg);
            // String concatenation turns a null code into the text "null" instead of throwing.
            chooseBean.setExcpCode("" + code);
            AdEventReporter.reportFailure(activity, chooseBean, splashListener, againAssignListener);
        }
    }

    @Override
    public void onReqSuccess(int type, String value) {
        // Replies of any other request type are dropped.
        if (type != 13) return;
        if (isActivityGone()) return;
        // If the reply can't be decoded or parsed, or Gson yields null, an error with code "0" is
        // reported instead.
        AdKjApiData adKjData;
        try {
            adKjData = new Gson().fromJson(PayloadCodec.decode(value), AdKjApiData.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            adKjData = null;
        }
        if (adKjData != null) {
            // Only the exact string "200" counts as success. The seat is stored first so that
            // onAdLoadSucessApi can build the ad type from it.
            if ("200".equals(adKjData.getCode())) {
                seat = adKjData.getSeat();
                apiListener.onAdLoadSucessApi(adKjData);
            } else {
                // A missing code or message falls back to "0" or a default text, so this path
                // never passes null to onAdErrorApi.
                String code;
                if (adKjData.getCode() != null) {
                    code = adKjData.getCode();
                } else {
                    code = "0";
                }
                String msg;
                if (adKjData.getMsg() != null) {
                    msg = adKjData.getMsg();
                } else {
                    msg = "未知错误";
                }
                apiListener.onAdErrorApi(code, msg);
            }

        } else {
            apiListener.onAdErrorApi("0", "返回的数据Gson解析不出");
        }
    }
}
