/*
 * Wraps the WeChat open SDK for login and sharing through static state. init creates and registers
 * the shared IWXAPI from ZSParam.wx_app_id. Each public request method first runs checkInit on the
 * calling thread, then builds its request and sends it on the activity's UI thread. init must run
 * after ZSParam has been filled, and a request made before a successful init, or when WeChat is
 * not installed, is logged and dropped. Replies come back through ZSEntryActivity, which reuses
 * appId.
 */
package com.zalvaza.sdk.authorize;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.model.ZSParam;

import java.io.File;

public class WeiXin {
    /**
     * Outcome of checkInit; callers only test for ERR_OK and otherwise return silently, so the two
     * failure values differ only in the log line checkInit writes.
     */
    private enum ErrType {
        ERR_OK, ERR_INIT, ERR_INSTALL
    }

    /**
     * Shared client; stays null until init finds a non-empty app id, which is what checkInit tests
     * first.
     */
    static IWXAPI sAPI;
    /**
     * Copied from ZSParam.wx_app_id at init and read by the refresh receiver and by
     * ZSEntryActivity to build its own client.
     */
    static String appId;

    public static void init(final Context context) {
        appId = ZSParam.wx_app_id;
        // An empty id leaves sAPI as it was, so after a first call like this every later request
        // fails checkInit with ERR_INIT.
        if (TextUtils.isEmpty(appId)) {
            Logger.e("微信appid为空");
            return;
        }
        Logger.d("weixin init");
        sAPI = WXAPIFactory.createWXAPI(context, appId, true);
        sAPI.registerApp(appId);
        // Re-register when WeChat asks apps to refresh their registration
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sAPI.registerApp(appId);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }


    /**
     * The state string is sent unchanged and comes back in SendAuth.Resp, which ZSEntryActivity
     * passes to onAuthorize, letting the caller match a reply to its request.
     */
    public static void sendAuth(final Activity activity, final String state) {
        if (checkInit(activity) != ErrType.ERR_OK) {
            return;
        }
        Logger.d("WeiXin sendAuth");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                sAPI.sendReq(req);
            }
        });
    }

    public static void shareText(final Activity activity, final String text, final String transaction, final int scene) {
        if (checkInit(activity) != ErrType.ERR_OK) {
            return;
        }
        Logger.d("WeiXin shareText");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                // The same text fills both the text object and the message description;
                // transaction and scene pass through untouched.
                msg.description = text;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                sAPI.sendReq(req);
            }
        });
    }

    /**
     * Does nothing if the file does not exist or is not an image; the image is decoded twice, once
     * for the full payload capped by the 512 argument and once for the thumbnail capped by 32.
     */
    public static void shareImage(final Activity activity, final String imagePath, final String transaction, final int scene) {
        if (checkInit(activity) != ErrType.ERR_OK) {
            return;
        }
        Logger.d("WeiXin shareImage");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File imgFile = new File(imagePath);
                // Missing file and undecodable file are checked separately so the log tells which
                // case occurred; both end the share with nothing sent.
                if (!imgFile.exists()) {
                    Logger.e("WeiXin imagePath is not exist");
                    return;
                }

                Bitmap image = BitmapFactory.decodeFile(imagePath);
                if (image == null) {
                    Logger.e("WeiXin imagePath is not an image");
                    return;
                }

                WXImageObject imgObj = new WXImageObject();
                imgObj.imageData = ZSUtils.bitmap2BytesMini(image, 512);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                {
                    // The thumbnail height uses integer math: a 1080x1920 image gives
                    // 132*1920/1080 = 234, and Math.max keeps a very wide 4000x10 image at height
                    // 1 instead of 0.
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    // Thumbnail 132 px wide, keeping the aspect ratio
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 132, Math.max(1, 132 * bmp.getHeight() / bmp.getWidth()), true);
                    msg.thumbData = ZSUtils.bitmap2BytesMini(thumbBmp, 32);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                sAPI.sendReq(req);
            }
        });
    }

    /**
     * Unlike the other shares, the thumbnail is always the app launcher icon rather than anything
     * taken from the arguments, and openId goes into userOpenId.
     */
    public static void shareWebpage(final Activity activity, final String url, final String title, final String description, final String openId,
                                    final String transaction, final int scene) {
        if (checkInit(activity) != ErrType.ERR_OK) {
            return;
        }
        Logger.d("WeiXin shareWebpage");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                msg.thumbData = ZSUtils.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                req.userOpenId = openId;
                sAPI.sendReq(req);
            }
        });

    }

    /**
     * Checks run in order: a missing client reports ERR_INIT even when WeChat is absent, and
     * isWXAppInstalled is consulted only once a client exists.
     */
    private static ErrType checkInit(Context activity) {
        if (sAPI == null) {
            Logger.e("WeiXin is not init success");
            return ErrType.ERR_INIT;
        }
        if (!sAPI.isWXAppInstalled()) {
            Logger.e("WeiXin is not installed");
            return ErrType.ERR_INSTALL;
        }
        return ErrType.ERR_OK;
    }
}
