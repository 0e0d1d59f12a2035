/*
 * Sets up Umeng share handlers for WeChat chat, WeChat Moments, QQ and QZone, then opens the share
 * panel for an activity. share registers all four handlers on each call, builds one media object
 * per platform from the same title, content, url and image, and hands them to the controller
 * before calling openShare. shareImage does no handler setup and shares only the content text with
 * an image read from a local file. Both methods get the controller with the same service
 * descriptor.
 */
package com.caltetro.healthsport.common.util;

import android.app.Activity;

import java.io.File;

import com.caltetro.healthsport.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class ShareUtils {

    public static void share(Activity activity, final String url, final String title,
            final String content, final String imageUrl) {
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);
        wxHandler.addToSocialSDK();
        // A second WeChat handler with the same app id; it becomes the Moments handler only
        // because setToCircle(true) runs before it is registered below.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        qqSsoHandler.addToSocialSDK();

        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        final UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.caltetro.healthsport");
        // The controller's own text is the url; the content string reaches the platforms only
        // through the media objects built below.
        mController.setShareContent(url);
        // A null imageUrl falls back to the bundled logo; any other value, even an empty string,
        // is passed on as an image url.
        UMImage umImage = imageUrl == null ? new UMImage(activity, R.drawable.icon_logo)
                : new UMImage(activity, imageUrl);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(umImage);
        circleMedia.setTargetUrl(url);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareImage(umImage);
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(umImage);

        // Each platform gets its own media object carrying the same title, content, url and
        // image.
        mController.setShareMedia(qzone);
        mController.setShareMedia(qqShareContent);
        mController.setShareMedia(circleMedia);
        mController.openShare(activity, false);

    }

    /**
     * Opens the share panel with a local picture (e.g. a screenshot) as the shared image.
     */
    public static void shareImage(Activity activity, String title, String content, String filePath) {
        final UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.caltetro.healthsport");
        mController.setShareContent(content);
        // new File throws NullPointerException when filePath is null, so the panel never opens in
        // that case.
        mController.setShareMedia(new UMImage(activity, new File(filePath)));
        mController.openShare(activity, false);
    }
}
