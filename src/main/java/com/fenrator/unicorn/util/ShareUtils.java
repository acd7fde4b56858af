/*
 * Sends WeChat share messages (images or web pages) through the Tencent OpenSDK. Each instance
 * registers with WeChat under the current WX_APP_ID when it is built, and keeps the context and
 * the id it used. The public share methods wrap their content in a media object and pass it to one
 * shareWx, which fills in optional title, description and thumbnail, builds the send request,
 * re-registers if the static app id has changed, and sends it.
 */
package com.fenrator.unicorn.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtils {

    /**
     * Not final, so it can be reassigned at runtime; shareWx compares it with appId to catch that.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private IWXAPI wxApi;
    private Context context;
    /**
     * App id captured at registration, used to detect a later change of WX_APP_ID.
     */
    private String appId;

    /**
     * Stores the context, records the id and creates and registers the API object; shareWx calls
     * this again when the id changes.
     */
    private void regToWx(Context context) {
        this.context = context;
        appId = WX_APP_ID;
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }

    public  ShareUtils(Context context) {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        regToWx(context);
    }

    /**
     * Shares with a thumbnail and no title or description.
     */
    private void shareWx(WXMediaMessage.IMediaObject mediaObject, Bitmap thumb, int scene) {
        shareWx(mediaObject, null, thumb, null, scene);
    }

    /**
     * Shares with a description and no title or thumbnail.
     */
    private void shareWx(WXMediaMessage.IMediaObject mediaObject, String description, int scene) {
        shareWx(mediaObject, null, null, description, scene);
    }

    /**
     * scene is copied unchanged into the request and chooses where in WeChat the message goes.
     */
    private void shareWx(WXMediaMessage.IMediaObject mediaObject, String title, Bitmap thumb, String description, int scene) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        // 设置标题
        if (title != null) {
            msg.title = title;
        }
        // 设置描述
        if (description != null) {
            msg.description = description;
        }
        // 设置缩略图
        if (thumb != null) {
            // 压缩
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 60, 60, true);
            // Only the 60x60 scaled copy is encoded into thumbData, before the caller's thumb is
            // recycled: a thumb that is already 60x60 is its own copy.
            msg.thumbData = BitmapUtils.bmpToByteArray(bmp, true);
            // The caller's thumb is recycled here and must not be drawn afterwards.
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // An instance built before GetSystemSet handed on the app id registers again under it.
        if (!WX_APP_ID.equals(appId)) {
            regToWx(context);
        }
        wxApi.sendReq(req);
    }

    // 微信分享图片
    public void sharePicByWx(Bitmap bmp, int scene) {
        WXImageObject imageObj = new WXImageObject(bmp);
        Bitmap thumb = null;
        // No thumbnail is passed, so the message is sent without thumbData.
        shareWx(imageObj, thumb, scene);
    }

    // 微信分享图片
    public void sharePicByWx(String imgPath, int scene) {
        WXImageObject imageObj = new WXImageObject();
        imageObj.setImagePath(imgPath);
        Bitmap thumb = null;
        shareWx(imageObj, thumb, scene);
    }

    // 微信分享网页
    public void shareUrlByWx(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        shareWx(webPage, title, thumb, description, scene);
    }
}
