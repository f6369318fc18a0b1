/*
 * Runs the feedback web page. It reuses BaseWebFragment's web view, installs a
 * FeedbackWebViewClient, and builds the page URL itself. To do that it packs the session tokens
 * and device and app details into JSON, encrypts the JSON with HexDes.encryptDes and formats the
 * result into ServerConfig's feedback URL.
 */
package com.arcsoft.privarex.account;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.HexDes;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

import org.json.JSONObject;

public class FeedbackFragment extends BaseWebFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  view =  super.onCreateView(inflater, container, savedInstanceState);
		// Installs the client that catches the feedback success and failure URLs.
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		return view;
	}

	@Override
	public Object getTitle() {
		return R.string.feedback;
	}

	@Override
	public String getFragmentTag() {
		return "feedback";
	}

	@Override
	protected String buildFeedbackUrl() {
		JSONObject jsonObject  = new JSONObject();
		String feedbackURL = "";
		try {
			PrefsHelper prefs = PrefsHelper.open(getActivity(), "GeneralInfo");;
			String phone = prefs.get("SmbPhoneNumber", null);
			String versionName = prefs.get("AppVersionName", "");
			// The stored version name is preferred. When it is missing or empty, the name is read
			// from the package manager, which needs mActivity to be attached.
			if(TextUtils.isEmpty(versionName)){
				versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),0).versionName;; 
			}
			// putOpt skips null values, so a missing phone number or token leaves that key out of
			// the JSON instead of failing.
			jsonObject.putOpt("token", UserSession.getToken());
			jsonObject.putOpt("productkey", AppConfig.DefaultVideoSize.getKey());
			jsonObject.putOpt("appid", DeviceUtils.getAppId(mContext));
			jsonObject.putOpt("mobile", phone);
			jsonObject.putOpt("app_version", versionName);
			jsonObject.putOpt("os_version", Build.VERSION.RELEASE);
			jsonObject.putOpt("hemu_token", UserSession.getHemuToken());
			
			String params = jsonObject.toString();
			String desData = HexDes.encryptDes(params);
			// The encrypted string is the single argument to the server's format string. Any
			// exception on the way, whether from the package lookup, encryption or formatting, is
			// printed and leaves the returned URL as "".
			feedbackURL = String.format(ServerConfig.getFeedbackUrl(), desData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return feedbackURL;
	}
}
