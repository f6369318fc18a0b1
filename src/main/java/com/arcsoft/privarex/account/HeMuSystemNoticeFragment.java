/*
 * Runs the system notice screen. It builds a news-list URL from the account's mobile number and
 * loads it in a JavaScript-enabled web view. NoticeWebViewClient opens other links in a separate
 * activity and switches between the list and detail layouts. If no URL can be built, the host
 * navigates to the camera list and a toast is shown. While the view exists the window resizes for
 * the soft keyboard; onDestroyView sets pan with hidden input instead.
 */
package com.arcsoft.privarex.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.purchase.PurchaseUrlBuilder;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

@SuppressLint("SetJavaScriptEnabled") public class HeMuSystemNoticeFragment extends BaseFragment {
	private AccountBean account;
	/**
	 * This field and titleView, listView, topBar and noticeUrl are package-private because
	 * NoticeWebViewClient reads and changes them.
	 */
	WebView webView;
	static String TAG = "HeMuSystemNoticeFragment";
	TextView titleView;
	private ImageView shareButton;

	@Override
	public String getFragmentTag() {
		return "hemu_system_notice";
	}
	
	@Override
	public boolean onBackPressed() {
		closeFragment();
		return true;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		hide(((FragmentListener) getActivity()), true);
		return true;
	}
	
	/**
	 * listView is only set by the host through setListView and may stay null, so the web client
	 * checks it before use.
	 */
	View listView;
	View topBar;
	private void closeFragment() {
		hide(((FragmentListener) getActivity()), true);
	}
	
	public void setListView(View listView) {
		this.listView = listView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hemu_system_notice_fragment, null);
		topBar = view.findViewById(R.id.hemu_system_topbar);
		// The top bar starts hidden, and NoticeWebViewClient shows it only on detail pages.
		topBar.setVisibility(View.GONE);
		titleView = (TextView) view.findViewById(R.id.hemu_system_notice_tv_title);
		shareButton = (ImageView) view.findViewById(R.id.hemu_system_notice_iv_share);
		webView = (WebView) view.findViewById(R.id.hemu_system_notice_wv);
		PrefsHelper prefs = PrefsHelper.open(getActivity(), "GeneralInfo");
		String password = prefs.get("com.cmcc.hemuyi.password", "");
		// The account is built from the session info and the stored password, but only its mobile
		// number is used here.
		account = new AccountBean(UserSession.accountInfo, password);
		noticeUrl = PurchaseUrlBuilder.buildNewsListUrl(account.getMobile());
		if (TextUtils.isEmpty(noticeUrl)) {
			// The host activity must be a DrawerMainActivity, or the cast in returnToCameras
			// throws.
			returnToCameras();
			DeviceUtils.showToastMessage(getActivity(), getString(R.string.get_alipay_detail_failure));
		} else {
			// Tapping the title reloads the list URL, which takes the user back from a detail
			// page.
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.loadUrl(noticeUrl);
				}
			});
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(noticeUrl);
			webView.setWebViewClient(new NoticeWebViewClient(this));
			webView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					// Back first steps through the web view's history. When there is nothing to go
					// back to, the key is left unhandled so the fragment's own back handling can
					// take it.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
							webView.goBack();
							result = true;
						}
					}
					return result;
				}
			});
			if (mActivity != null) {
				mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		if (mActivity != null) {
			// This replaces the resize mode set in onCreateView once the view goes away. It is
			// skipped if the fragment is already detached.
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		super.onDestroyView();
	}
	
	String noticeUrl;
	private void returnToCameras() {
		((DrawerMainActivity) mActivity).navigateTo("mycameras");
	}
	
	@Override
	public Object getTitle() {
		return R.string.system_notice;
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed in onDestroy, after onDestroyView has run.
		webView.destroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	
}
