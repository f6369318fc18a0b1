/*
 * Posts Weibo statuses through StatusesAPI with the token read from WeiboTokenStore when the
 * object is built, so an existing instance does not see a token saved later. Both post methods do
 * nothing, and never call the callback, when that token is missing or not valid. ShareSdk.setApp
 * must have run before construction.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 微博简单分享
 */
public class WeiboStatusSharer {
	
	static final String TAG = WeiboStatusSharer.class.getName();
	
	private Oauth2AccessToken token;
	private StatusesAPI statusesApi;
	
	public WeiboStatusSharer(Activity activity) {
		token = WeiboTokenStore.readToken(activity);
		statusesApi = new StatusesAPI(activity, ShareSdk.getApp().getAppKey(), token);
	}
	
	/**
	 * 发布一条包含文字的微博
	 * @param content 微博内容
	 * @param callback 结果回调
	 */
	public void updateStatus(String content, RequestListener callback) {
		if (token!=null && token.isSessionValid()) {
			statusesApi.update(content, null, null, callback);
		}
	}
	
	/**
	 * 发布一条包含文字和图片的微博
	 * @param content 微博内容
	 * @param img 微博图片
	 * @param callback 结果回调
	 */
	public void uploadStatus(String content, Bitmap img, RequestListener callback) {
		if (token!=null && token.isSessionValid()) {
			// img must be non-null, since its width is logged before the upload.
			Log.i(TAG, "start weibo share, bmp width is:"+img.getWidth());

			statusesApi.upload(content, img, null, null, callback);
			Log.i(TAG, "weibo share end");

		}
	}
	
	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener requestListener = new RequestListener()
	{
		@Override
		public void onComplete(String response) {
			// Logs a non-empty response and parses it as a status list or a single status, chosen
			// by its leading JSON key. The parsed objects are not passed on.
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				if (response.startsWith("{\"statuses\"")) {
					// 调用 StatusList#parse 解析字符串成微博列表对象
					StatusList statuses = StatusList.parse(response);
					if (statuses != null && statuses.total_number > 0) {
					}
				} 
				else if (response.startsWith("{\"created_at\"")) {
					// 调用 Status#parse 解析字符串成微博对象
					Status status = Status.parse(response);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e(TAG, e.getMessage());
			// Parses the exception message as a Weibo error body, and nothing is reported further.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
		}
	};
}
