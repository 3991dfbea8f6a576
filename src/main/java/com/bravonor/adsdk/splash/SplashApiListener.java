/*
 * Carries a splash ad from a parsed API reply to the screen and handles its clicks, reading and
 * writing the fields of its SplashAdLoader. onAdLoadSucessApi keeps the first ad item and, unless
 * load and show are split, calls onAdShowApi. That method rebuilds the content layout and asks
 * Glide to deliver the picture to an ImageTarget. Errors and timeouts go to the loader's
 * showError. A click from a bound view or a shake sends click notices, starts a download or opens
 * the click URL in AppActivity, then dismisses the splash.
 */
package com.bravonor.adsdk.splash;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bravonor.adsdk.Interface.KjApiListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.FileIds;
import com.bravonor.adsdk.Utils.NoticeSender;
import com.bravonor.adsdk.Utils.RequestUrlBuilder;
import com.bravonor.adsdk.Utils.download;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.bean.AdKjApiData;
import com.bravonor.adsdk.bean.FileInfo;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdEventReporter;

class SplashApiListener implements KjApiListener {
    final SplashAdLoader loader;

    SplashApiListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShowApi(ViewGroup showContainer, Object data) {
        if (loader.isActivityGone()) return;
        // Both arguments are unused; the ad comes from loader.itemData. The container is emptied
        // so that only the new content layout remains.
        loader.container.removeAllViews();
        loader.contentLayout = new RelativeLayout(loader.activity);
        RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(GlobalConstants.Width, RelativeLayout.LayoutParams.MATCH_PARENT);
        loader.contentLayout.setLayoutParams(contentlayoutParams);
        if (loader.contentLayout.getParent() != null) {
            ((ViewGroup) loader.contentLayout.getParent()).removeAllViews();
        }
        loader.container.addView(loader.contentLayout);

        final String url;
        // With no item or no picture URL, the splash fails with code "0" before any image request
        // is made.
        if (loader.itemData == null || TextUtils.isEmpty(loader.itemData.getPicUrl())) {
            loader.showError("0", "图片地址为空");
            return;
        }
        url = loader.itemData.getPicUrl();
        if (loader.isActivityGone()) return;
        // Glide delivers the bitmap to a new ImageTarget, which draws the ad on success and
        // reports the error on failure.
        Glide.with(loader.activity).asBitmap().load(url).into(new ImageTarget(this));
    }

    @Override
    public void onAdErrorApi(String code, String message) {
        loader.showError(code, message);
    }

    @Override
    public void onAdClickApi(Object data) {
        // The isReleased check skips the call when AdUtils was already released, for example by
        // isActivityGone.
        if (!AdUtils.isReleased()) {
            AdUtils.release();
        }
        // Click notices go out only when the item has at least one URL. With isClickDefine "1",
        // macros in each URL are first replaced into a new array, and the item's own array is left
        // unchanged.
        if (loader.itemData.getClickNoticeUrls() != null && loader.itemData.getClickNoticeUrls().length > 0) {
            if ("1".equals(loader.itemData.getIsClickDefine())) {
                //替换点击上报地址中的宏
                String[] urls = new String[loader.itemData.getClickNoticeUrls().length];
                for (int i = 0; i < loader.itemData.getClickNoticeUrls().length; i++) {
                    urls[i] = RequestUrlBuilder.replaceMacros(loader.itemData.getClickNoticeUrls()[i]);
                }
                NoticeSender.send(loader.activity, urls, 14, loader.itemData.getMethod());
            } else {
                NoticeSender.send(loader.activity, loader.itemData.getClickNoticeUrls(),
                        14, loader.itemData.getMethod());
            }
        }

        // With isDownApp "1", the click downloads the target package, named by the app name or by
        // the package when the name is empty. With no package nothing opens, but the click
        // callbacks and report below still run.
        if ("1".equals(loader.itemData.getIsDownApp())) {
            if (!TextUtils.isEmpty(loader.itemData.getTargetPack())) {
                String appName;
                if (TextUtils.isEmpty(loader.itemData.getAppName())) {
                    appName = loader.itemData.getTargetPack();
                } else {
                    appName = loader.itemData.getAppName();
                }

                // The download record carries the file id derived from the ad data's id, the item
                // itself, the zone, the seat type and "splash"; confirmAgain is passed to
                // download.down unchanged.
                FileInfo fileInfo = new FileInfo(FileIds.toFileId(loader.adData.getId()), loader.itemData.getClickUrl(),
                        appName, 0, 0, loader.itemData.getTargetPack(), loader.itemData.getBrandName(), loader.itemData.getIconUrl(),
                        loader.itemData.getAppVersionName(), loader.itemData.getPermissions(), loader.itemData.getPrivacy());
                fileInfo.setAdKjApiItemData(loader.itemData);
                fileInfo.setMsg(loader.adZoneId, "i_" + loader.seat, "splash");
                download.down(loader.activity, fileInfo, loader.confirmAgain);
            }
        } else {
            // Otherwise the click URL and ad name open in AppActivity, with NEW_TASK added to the
            // intent.
            Intent intent = new Intent(loader.activity, AppActivity.class);
            intent.putExtra("bravonor_adUrl", loader.itemData.getClickUrl());
            intent.putExtra("bravonor_adTitle", loader.itemData.getAdName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loader.activity.startActivity(intent);
        }
        // Every click ends the splash with onAdClick, then onAdDismiss, followed by the CLICK
        // report.
        loader.splashListener.onAdClick();
        loader.splashListener.onAdDismiss();
        AdEventReporter.report(loader.activity, loader.chooseBean, AdEventType.CLICK);
    }

    @Override
    public void onAdLoadSucessApi(AdKjApiData data) {
        if (loader.isActivityGone()) return;
        loader.adData = data;
        // Only the first ad item is used, and only when the list is non-empty and that entry is
        // non-null; otherwise the splash fails with an empty code.
        if (loader.adData.getAdms() != null && loader.adData.getAdms().size() > 0
                && loader.adData.getAdms().get(0) != null) {
            loader.itemData = loader.adData.getAdms().get(0);
            // The item's ad id must be a decimal integer string, since parseInt throws on anything
            // else.
            loader.chooseBean.setAdId(Integer.parseInt(loader.itemData.getAdId()));
            loader.chooseBean.setAdType("i_" + loader.seat);
            if (loader.splashListener != null) {
                loader.splashListener.onADLoaded();
            }
            //提前展示开关关闭按照先请求后展示
            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                // When IS_LOADSHOW_SPLIT is false, the ad is shown right after onADLoaded; when it
                // is true, this method only loads the ad and does not show it.
                loader.apiListener.onAdShowApi(null, null);
            }
        } else {
            loader.showError("", "暂无广告数据");
        }
    }

    @Override
    public void onAdTimeoutApi(String code) {
        // Timeouts are reported with code "500", and the given text becomes the message.
        loader.showError("500", code);
    }

    final void bindClickListener(View view) {
        // Each call attaches a new ClickListener wrapping this listener, which replaces any click
        // listener the view already had.
        view.setOnClickListener(new ClickListener(this));
    }
}
