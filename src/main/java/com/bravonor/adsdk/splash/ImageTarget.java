/*
 * Renders a loaded splash bitmap into the loader's content layout, then sets up clicks, the skip
 * button, exposure reporting and shake detection. SplashApiListener hands an instance to Glide,
 * and Glide calls onResourceReady or onLoadFailed; both work only through the listener's shared
 * SplashAdLoader fields. Views stack in the order they are added: the ad image, an optional
 * alliance logo, the SDK logo, then a hotspot or a shake prompt, and last the skip view, which
 * therefore sits on top. Exposure callbacks and reports fire only after all the views are in
 * place.
 */
package com.bravonor.adsdk.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.Utils.NoticeSender;
import com.bravonor.adsdk.Utils.ShakeDetector;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdEventReporter;

/**
 * Glide target with no state beyond the listener; the listener's loader supplies the activity, the
 * item data and the layout flags read here.
 */
class ImageTarget extends SimpleTarget<Bitmap> {
    final SplashApiListener listener;

    ImageTarget(SplashApiListener splashApiListener) {
        this.listener = splashApiListener;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed image load ends the splash through showError with code "0", which clears the
        // container and reports the failure.
        super.onLoadFailed(errorDrawable);
        listener.loader.showError("0", "图片加载失败");
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The activity may have been destroyed while Glide was loading; isActivityGone then also
        // releases AdUtils, and nothing is drawn.
        if (listener.loader.isActivityGone()) return;
        // A null or zero-width bitmap is ignored silently: no error is reported and no callback
        // fires.
        if (resource != null && resource.getWidth() != 0) {
            ImageView imageView = new ImageView(listener.loader.activity);
            // The image spans GlobalConstants.Width pixels across and the full height, and FIT_XY
            // stretches the bitmap to that box whatever its aspect ratio.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalConstants.Width, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(resource);
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeAllViews();
            }
            listener.loader.contentLayout.addView(imageView);

            //联盟logo
            if (!TextUtils.isEmpty(listener.loader.itemData.getAlliedLogo())) {
                // The alliance logo is added only when the item has a logo URL. It is a 10dp
                // square pinned to the bottom right with 12dp margins, so at density 3 it is 30px
                // wide and sits 36px from the right and bottom edges.
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, listener.loader.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, listener.loader.activity.getResources().getDisplayMetrics()));
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                logoParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, listener.loader.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, listener.loader.activity.getResources().getDisplayMetrics()));
                ImageView logoImageView = new ImageView(listener.loader.activity);
                Glide.with(listener.loader.activity).load(listener.loader.itemData.getAlliedLogo()).into(logoImageView);
                logoImageView.setLayoutParams(logoParams);
                if (logoImageView.getParent() != null) {
                    ((ViewGroup) logoImageView.getParent()).removeAllViews();
                }
                listener.loader.contentLayout.addView(logoImageView);
            }

            // The SDK logo is added for every usable bitmap, as a 10dp square at the bottom left
            // with 12dp left and bottom margins, mirroring the alliance logo.
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, listener.loader.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, listener.loader.activity.getResources().getDisplayMetrics()));
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, listener.loader.activity.getResources().getDisplayMetrics()), 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, listener.loader.activity.getResources().getDisplayMetrics()));
            ImageView logoImageView = new ImageView(listener.loader.activity);
            logoImageView.setImageDrawable(listener.loader.activity.getResources().getDrawable(R.drawable.bravonor_sdk_logo));
            logoImageView.setLayoutParams(logoParams);
            if (logoImageView.getParent() != null) {
                ((ViewGroup) logoImageView.getParent()).removeAllViews();
            }
            listener.loader.contentLayout.addView(logoImageView);

            //是否展示热区
            if (listener.loader.regionClick == 1) {
                // Hotspot width is the layout width minus both side margins converted from dp.
                // With the default 30dp margins at density 3 and a width of 1080px, that is 1080 -
                // 180 = 900px, and the default 60dp height gives 180px.
                RelativeLayout.LayoutParams hotspotparams = new RelativeLayout.LayoutParams(GlobalConstants.Width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listener.loader.hotspotMarginStart + listener.loader.hotspotMarginEnd, listener.loader.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listener.loader.hotspotHeight, listener.loader.activity.getResources().getDisplayMetrics()));
                hotspotparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                hotspotparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The default 85dp bottom margin puts the hotspot above the logos, which end 22dp
                // from the bottom.
                hotspotparams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listener.loader.bottomMargin, listener.loader.activity.getResources().getDisplayMetrics()));
                View hotspotView = LayoutInflater.from(listener.loader.activity).inflate(R.layout.bravonor_adsdk_hotspot, null);//加载自定义热区布局
                // Only the TextView is taken from the inflated layout. It is detached from its
                // inflated parent before it is added, because a view can have only one parent.
                TextView textView = hotspotView.findViewById(R.id.tv_hotspot);
                textView.setLayoutParams(hotspotparams);
                if (textView.getParent() != null) {
                    ((ViewGroup) textView.getParent()).removeAllViews();
                }
                listener.loader.contentLayout.addView(textView);
                // With onlyRegionClick at 1, taps register only on the hotspot; otherwise the
                // whole container is clickable and the hotspot is just a visual cue.
                if (listener.loader.onlyRegionClick == 1) {
                    listener.bindClickListener(textView);
                } else {
                    listener.bindClickListener(listener.loader.container);
                }
            } else {

                if (listener.loader.isActivityGone()) return;
                //判断是否是摇一摇
                if (listener.loader.isShake == 1) {
                    RelativeLayout.LayoutParams shakeparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    shakeparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    shakeparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    View shakeView = LayoutInflater.from(listener.loader.activity).inflate(R.layout.bravonor_adsdk_shaketx, null);
                    RelativeLayout shakeLayout = shakeView.findViewById(R.id.rl_shake);
                    RelativeLayout shakeClickLayout = shakeView.findViewById(R.id.rl_shakeClick);
                    ImageView gifimg = shakeView.findViewById(R.id.iv_shake);
                    //加载本地GIF显示
                    Glide.with(listener.loader.activity).asGif().load(R.drawable.yaoyiyao).into(gifimg);
                    if (shakeLayout.getParent() != null) {
                        ((ViewGroup) shakeLayout.getParent()).removeAllViews();
                    }
                    listener.loader.contentLayout.addView(shakeLayout);
                    // The detector is stored on the loader so that startShakeSensor and the end of
                    // this method can reach it; it is also handed to AdUtils.
                    listener.loader.shakeDetector = new ShakeDetector(listener.loader.activity);
                    AdUtils.setShakeDetector(listener.loader.shakeDetector);
                    //摇一摇的点击方法
                    listener.loader.shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                        @Override
                        public void onShake() {
                            // A shake counts as a click with no data and runs the same click
                            // notices, navigation and reports as a tap.
                            listener.onAdClickApi(null);
                        }
                    });
                    // Taps follow the same rule as the hotspot: only the prompt's click area when
                    // onlyRegionClick is 1, otherwise the whole container.
                    if (listener.loader.onlyRegionClick == 1) {
                        listener.bindClickListener(shakeClickLayout);
                    } else {
                        listener.bindClickListener(listener.loader.container);
                    }
                } else {
                    listener.bindClickListener(listener.loader.container);
                }

            }
            // Checked again so that an activity that finished during setup gets no skip countdown,
            // show or exposure events.
            if (listener.loader.isActivityGone()) return;
            //最后不管是什么类型，都需要在上面加跳过按钮
            if (listener.loader.skipView != null) {
                // The host's skip view may already be attached elsewhere. It is removed from that
                // parent with removeView, which leaves the parent's other children in place.
                if (listener.loader.skipView.getParent() != null) {
                    ((ViewGroup) listener.loader.skipView.getParent()).removeView(listener.loader.skipView);
                }
                listener.loader.contentLayout.addView(listener.loader.skipView);
                // The countdown starts with a count of 5 and the host's splash listener, after the
                // skip view is attached.
                AdUtils.startSkipCountdown(5, listener.loader.splashListener, listener.loader.activity, listener.loader.skipView);
            }
            // The listener unregisters itself on the first layout pass, so startShakeSensor runs
            // once, after the container has been laid out.
            listener.loader.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listener.loader.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    listener.loader.startShakeSensor();
                }
            });
            //展示曝光回调
            listener.loader.splashListener.onAdShow();
            // Both host callbacks fire before the SHOW and EXPOSURE reports, which are sent in
            // that order.
            listener.loader.splashListener.onADExposure();
            AdEventReporter.report(listener.loader.activity, listener.loader.chooseBean, AdEventType.SHOW);
            //记录该广告的事件类型
            AdEventReporter.report(listener.loader.activity, listener.loader.chooseBean, AdEventType.EXPOSURE);
            // Callback notice URLs are sent only when present; the 14 and the item's method are
            // passed to NoticeSender unchanged.
            if (listener.loader.itemData.getCallbackNoticeUrls() != null) {
                NoticeSender.send(listener.loader.activity, listener.loader.itemData.getCallbackNoticeUrls(),
                        14, listener.loader.itemData.getMethod());
            }
            // Hotspot ads stop here and never start the detector. For shake ads, start is called
            // here in addition to the register call made in startShakeSensor after layout.
            if (listener.loader.regionClick == 1) {
                return;
            }
            if (listener.loader.isShake == 1 && listener.loader.shakeDetector != null) {
                listener.loader.shakeDetector.start();
            }
        }
    }
}
