// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no Maven registry serves. A shared
// message opens the share sheet (ACTION_SEND, sent to WeChat when it is installed); a payment
// request is refused (nothing is paid). handleIntent reads the result extras WeChat sends back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored here; the real SDK checks WeChat's signature when
     * asked.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Only checks that the id is non-empty; the real SDK registers the app with
                // WeChat.
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // A PayReq gets false here, so nothing is paid, unlike the real SDK, which opens
                // WeChat to pay it.
                if (!(req instanceof SendMessageToWX.Req)) return false;
                WXMediaMessage msg = ((SendMessageToWX.Req) req).message;
                String text = msg.mediaObject instanceof WXTextObject ? ((WXTextObject) msg.mediaObject).text
                        : msg.mediaObject instanceof WXWebpageObject
                        ? (msg.description == null ? "" : msg.description + "\n") + ((WXWebpageObject) msg.mediaObject).webpageUrl
                        : msg.description;
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, msg.title).putExtra(Intent.EXTRA_TEXT, text);
                try {
                    if (msg.mediaObject instanceof WXImageObject) {
                        String image = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                ((WXImageObject) msg.mediaObject).bitmap, req.transaction, null);
                        if (image != null) send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                    }
                    Intent start = isWXAppInstalled() ? send.setPackage(WECHAT) : Intent.createChooser(send, null);
                    if (!(context instanceof Activity)) start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(start);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) return false;
                final int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (intent.hasExtra("_wxapi_baseresp_errcode")) {
                    BaseResp resp = new BaseResp();
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                    resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                    resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                    handler.onResp(resp);
                } else {
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    });
                }
                return true;
            }
        };
    }
}
