/*
 * Posts text or text-plus-image statuses to Weibo for one shared instance. setText and
 * setImageParams first let ShareBase keep the content, then read the stored token. A valid token
 * posts at once through WeiboStatusSharer. Otherwise WeiboAuthorizer runs with authListener, which
 * saves the new token and repeats the pending post from getText() and getImage(). Both paths
 * report through shareListener, which recycles the image and notifies ShareBase of success or
 * failure.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

public class WeiboShare extends ShareBase {
	
	private static WeiboShare instance;
	public static WeiboShare getInstance(Activity activitiy) {
		if (instance==null) instance = new WeiboShare(activitiy);
		return instance;
	}
	public static void release() {
		if (instance!=null) instance.prepare();
		instance = null;
	}

	private WeiboAuthorizer authHelper;
	WeiboStatusSharer statusSharer;
	
	public WeiboShare(Activity activity) {
		super(activity);
	}
	
	@Override
	public void doAuth() {
		// Clearing the stored token makes the next share go through authorization again.
		WeiboTokenStore.clearToken(activity);
	}
	
	@Override
	public boolean isAuthorized() {
		// Also refreshes the token field from storage.
		token = WeiboTokenStore.readToken(activity);
		return token.isSessionValid();
	}
	
	@Override
	public void setText(String text, ShareListener listener){
		super.setText(text, listener);
		
		token = WeiboTokenStore.readToken(activity);
		if (token.isSessionValid()) {
			// An existing sharer is reused, and it keeps the token it read when it was built.
			if (statusSharer==null) {
				statusSharer = new WeiboStatusSharer(activity);
			}
			statusSharer.updateStatus(text, shareListener);
		} else {
			authHelper = new WeiboAuthorizer(activity, authListener);
			authHelper.authorize();
		}
	}
	
	@Override
	public void setImageParams(String text, String desc, Bitmap bitmap, ShareListener listener) {
		super.setImageParams(text, desc, bitmap, listener);
		
		token = WeiboTokenStore.readToken(activity);
		if (token.isSessionValid()) {
			if (statusSharer==null) {
				statusSharer = new WeiboStatusSharer(activity);
			}
			Log.i("weibo", "weibo image == null ? " + (bitmap==null));
			// Without a bitmap only desc is posted as plain text, and the text argument is not
			// sent on this path.
			if (bitmap == null) {
				statusSharer.updateStatus(desc, shareListener);
			} 
			else {
				statusSharer.uploadStatus(desc, bitmap, shareListener);
			}
		} else {
			authHelper = new WeiboAuthorizer(activity, authListener);
			authHelper.authorize();
		}
	}
	
	Oauth2AccessToken token;
	private WeiboAuthListener authListener = new WeiboAuthListener() {
		@Override
		public void onWeiboException(WeiboException e) {
			notifyAuthFailed(SharePlatform.Weibo);
		}
		
		@Override
		public void onComplete(Bundle bundle) {
			// 从 Bundle 中解析 Token
			token = Oauth2AccessToken.parseAccessToken(bundle);
			if (token.isSessionValid()) {
				// 保存 Token
				WeiboTokenStore.saveToken(activity, token);
				
				// A new sharer is built here rather than reused, because a sharer reads the token
				// only in its constructor and an older one would still hold the previous token.
				statusSharer = new WeiboStatusSharer(activity);
				Log.i("weibo", "weibo image == null ? " + (getImage()==null));
				// Repeats the pending share from what ShareBase kept. The text sent is getText(),
				// which holds the desc passed to setImageParams (or the text passed to setText).
				if (getImage() == null) {
					statusSharer.updateStatus(getText(), shareListener);
				} 
				else {
					statusSharer.uploadStatus(getText(), getImage(), shareListener);
				}
			} else {
				String code = bundle.getString("code");
				Log.i("weibo", "Auth error Obtained the code: " + code);
			}
			
		}
		
		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * 微博 OpenAPI 回调接口。
	 */
	RequestListener shareListener = new RequestListener()
	{
		@Override
		public void onComplete(String response) {
			
			// The image is recycled first, so it cannot be used for another post after any result.
			if (getImage()!=null) recycleImage();
			
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i("WeiboShare", response);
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
			// Success is reported for any completed response, even an empty one, and the parsed
			// results are not checked.
			notifyShareSucceed(SharePlatform.Weibo);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			
			// Failure also recycles the image first, then reports failure for Weibo.
			if (getImage()!=null) recycleImage();
			
			LogUtil.e("WeiboShare", e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			notifyShareFailed(SharePlatform.Weibo);
		}
	};
	
}
