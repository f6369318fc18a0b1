/*
 * Starts Sina Weibo web authorization for an Activity. The constructor builds AuthInfo from the
 * ShareSdk app key, a redirect URL and a fixed scope list. It then loads any saved token and
 * prepares an SsoHandler, and authorize runs the web flow with it.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博登陆授权
 */
public class WeiboAuthorizer {
	Activity activity;
	
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	private WeiboAuthListener authListener;
	
	Oauth2AccessToken accessToken;

	
	public WeiboAuthorizer(Activity activity, WeiboAuthListener listener) {
		this.activity = activity;
		authInfo = new AuthInfo(activity, ShareSdk.getApp().getAppKey(), "https://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// 读取上次已保存的 AccessToken
		accessToken = WeiboTokenStore.readToken(activity);
		if (accessToken.isSessionValid()) {
        }
		
		ssoHandler = new SsoHandler(this.activity, authInfo);
		authListener = listener;
	}
	
	public void authorize() {
		// A null listener falls back to WeiboAuthCallback, which stores the resulting token into
		// this object.
		ssoHandler.authorizeWeb(authListener==null?new WeiboAuthCallback(this):authListener);
	}
	

}
