/*
 * Sends text, webpage, image and payment requests to WeChat through its SDK, using the app id from
 * the static AppConfig that setApp must store before any call. Each send builds a message object
 * and wraps it in a request with a transaction string and a scene. It then creates and registers a
 * fresh IWXAPI handle and calls sendReq. getInstance keeps one shared instance until release
 * clears it, and parsePayParams fills instance fields that sendPayRequest then sends.
 */
package com.arcsoft.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.share.BitmapUtil;
import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.action.config.AppConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinShare extends ShareBase {
	
	/**
	 * The first Activity passed to getInstance is kept, and later arguments are ignored until
	 * release clears this.
	 */
	private static WeixinShare instance;
	private static AppConfig app;	
	public static void setApp(AppConfig app) {
		WeixinShare.app = app;
	}
	public static AppConfig getApp() {
		return app;
	}
	
	public static WeixinShare getInstance(Activity activity) {
		if (instance==null) instance = new WeixinShare(activity);
		return instance;
	}
	public static void release() {
		if (instance!=null) instance.prepare();
		instance = null;
	}

	public WeixinShare(Activity activity) {
		super(activity);
	}
	
	@Override
	public void setText(String text, ShareListener listener){
		super.setText(text, listener);
		
		// Always shares to a chat session, never the moments timeline.
		shareText(text, false);
	}
	
	/**
	 * The concatenation belongs only to the non-null branch, so "text" gives "text" followed by
	 * the millisecond digits, and a null type gives the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	public static void registerWithWeChat(final Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, app.getAppId(), false);
		api.registerApp(app.getAppId());
	}
	
	public boolean isWeChatInstalled() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
		return api.isWXAppInstalled();
	}
	
	/**
	 * 分享纯文本
	 * @param text 文本内容
	 * @param isMoment 是否分享到朋友圈
	 */
	public void shareText(String text, boolean isMoment) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// isMoment true posts to the timeline, and false sends to a chat session.
		req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
		api.registerApp(app.getAppId());
		api.sendReq(req);
	}

	/**
	 * 分享带缩略图的文本
	 * @param title 标题
	 * @param text 文本内容
	 * @param path 缩略图文件路径
	 * @param isMoment 是否分享到朋友圈
	 */
	public void shareTextWithThumb(String title, String text, String path, boolean isMoment) {
	    WXTextObject textObj = new WXTextObject();
	    textObj.text = text;

	    WXMediaMessage msg = new WXMediaMessage();
	    // decodeFile returns null when the path cannot be decoded, and that null is handed to
	    // BitmapUtil as is.
	    msg.thumbData = BitmapUtil.toPngBytes(BitmapFactory.decodeFile(path), true);
		msg.mediaObject = textObj;
		msg.title = title;
	    msg.description = text;
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("text");
	    req.message = msg;
	    req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

	    IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
		api.registerApp(app.getAppId());
	    api.sendReq(req);
	}
	
	/**
	 * @param url 网页地址
	 * @param title 标题
	 * @param description 描述
	 * @param thumb 缩略图
	 * @param isMoment 是否分享到朋友圈
	 */
	public void shareWebpage(String url, String title, String description, Bitmap thumb,
		boolean isMoment) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Unlike the text methods, the transaction is the bare millisecond count with no type
		// prefix.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);

	    IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
	    api.registerApp(app.getAppId());
		api.sendReq(req);
	}

	/**
	 * scene goes straight into the request, so callers pick a SendMessageToWX.Req scene constant.
	 * A null bitmap sends nothing.
	 */
	public void shareImage(int scene, Bitmap bitmap) {
		if (bitmap == null) return;
		
		WXImageObject imageObj = new WXImageObject(bitmap);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObj;
		// The thumbnail is always stretched to 160 by 90 pixels whatever the source aspect ratio,
		// so a square image is distorted.
		msg.thumbData = toPngBytes(Bitmap.createScaledBitmap(bitmap, 160, 90, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;

	    IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
	    api.registerApp(app.getAppId());
		api.sendReq(req);
	}
	
	private byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, because the bytes are already copied
			// out.
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;
	/**
	 * Each element is read as key=value, and the value is everything after the first '=', so
	 * "prepayid=wx42" sets prepayId to "wx42". Keys are matched by substring in the listed order,
	 * so an element goes to the first key it contains. Fields absent from this array keep the
	 * values from earlier calls. A null or empty array sends nothing.
	 */
	public void parsePayParams(String[] resultUnifiedOrder) {
		if (resultUnifiedOrder!=null && resultUnifiedOrder.length>0) {
			for (int i = 0; i < resultUnifiedOrder.length; i++) {
				String param = resultUnifiedOrder[i];
				if (param.contains("appid")) {
					appId = param.substring(param.indexOf("=")+1);
				} else if (param.contains("partnerid")) {
					partnerId = param.substring(param.indexOf("=")+1);
				} else if (param.contains("prepayid")) {
					prepayId = param.substring(param.indexOf("=")+1);
				} else if (param.contains("package")) {
					// Whatever value the input gives for package is ignored and replaced by this
					// fixed string.
					packageValue = "Sign=WXPay";
				} else if (param.contains("noncestr")) {
					nonceStr = param.substring(param.indexOf("=")+1);
				} else if (param.contains("timestamp")) {
					timeStamp = param.substring(param.indexOf("=")+1);
				} else if (param.contains("sign")) {
					sign = param.substring(param.indexOf("=")+1);
				}
			}
			
			sendPayRequest();
		}
	}
	
	private void sendPayRequest() {
		// Without an AppConfig the request is dropped silently.
		if (app!=null) {
			IWXAPI api = WXAPIFactory.createWXAPI(activity, app.getAppId(), false);
		    api.registerApp(app.getAppId());
		    
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;
			api.sendReq(req);
		}
	}
	
}
