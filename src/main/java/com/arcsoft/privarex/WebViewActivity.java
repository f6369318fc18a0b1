/*
 * Shows a web page in a WebView, taking the title, the URL and a change-title flag from intent
 * extras and closing at once when the URL is empty. Back and the title bar step back through the
 * page history before leaving, while the close button leaves directly. When the title equals the
 * mall string resource, the lifecycle callbacks report to IPCamApplication and time the visit
 * under one event name.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.privarex.utils.BaseActivity2;
import com.cmcc.hemuyi.R;

public class WebViewActivity extends BaseActivity2
{
	private WebView webView;
	private TextView closeView;
	/** menu标题 */
	private String title;
	/** 网页连接 */
	private String url;
	/** 网页转向时是否改变标题，true 则标题根据转向的网页而改变 */
	boolean changeTitle;
	/** 进度条 */
	View loadingView;
	/** 标题LOGO */
	TextView titleView;
	/** logcat TAG */
	final String tag = getClass().getSimpleName();
	/**
	 * Set once in onCreate, so the duration reported in onPause counts from creation, not from the
	 * latest resume.
	 */
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		title = getIntent().getStringExtra("com.cmcc.hemuyi..title");
		url = getIntent().getStringExtra("com.cmcc.hemuyi..url");
		Logger.debug(tag, String.format("url is: %s", url));
		changeTitle = getIntent().getBooleanExtra("com.cmcc.hemuyi..changetitle", false);
		if (TextUtils.isEmpty(url))
		{
			finish();
			// Calling finish() inside onCreate sends the activity straight to onDestroy, so no
			// layout or WebView is set up.
			return;
		}
		setContentView(R.layout.webview_activity);
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// title may be null; equals then returns false and no tracking is done.
		if (getString(R.string.al_person_mall).equals(title))
		{
			IPCamApplication.getInstance().onActivityResumed(this);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		if (getString(R.string.al_person_mall).equals(title))
		{
			IPCamApplication.getInstance().onActivityStarted(this);
			// Paired with stopEventTimer in onStop, under the same condition and event name.
			IPCamApplication.getInstance().startEventTimer(
					"2_Main_Menu_ZhiPinMallDuration", true);
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if (getString(R.string.al_person_mall).equals(title))
		{
			// The int cast applies to the millisecond difference before the division, so 90500 ms
			// is reported as 90 seconds.
			IPCamApplication.getInstance().trackEvent(
					"2_Main_Menu_ZhiPinMallDuration", null,
					(int) (System.currentTimeMillis() - startTime) / 1000);
			Logger.debug("SimplicamStore", "------ZhiPinMallDuration = "
					+ String.valueOf((int) (System.currentTimeMillis() - startTime)
							/ 1000));
			IPCamApplication.getInstance().onActivityPaused(this);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if (getString(R.string.al_person_mall).equals(title)) {
			IPCamApplication.getInstance().stopEventTimer(
					"2_Main_Menu_ZhiPinMallDuration");
			IPCamApplication.getInstance().onActivityStopped(this);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.eula_tv_back_logo);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.loading);
		}
		titleView.setOnClickListener(new TitleBackClickListener(this));
		webView = (WebView) findViewById(R.id.eula_wv_view);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Below KitKat the database path is set explicitly to the app's own databases directory.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setDatabasePath(
					"/data/data/" + webView.getContext().getPackageName()
							+ "/databases/");
		}

		webView.setWebViewClient(new ActivityWebViewClient(this));
		webView.setWebChromeClient(new WebTitleChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		loadingView = findViewById(R.id.eula_ll_loading);
		closeView = (TextView) findViewById(R.id.eula_tv_close);
		closeView.setOnClickListener(new CloseButtonClickListener(this));

	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history first; the activity closes only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	static class TitleBackClickListener implements View.OnClickListener
	{

		final WebViewActivity activity;

		TitleBackClickListener(WebViewActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			// Routed through onBackPressed so the title acts exactly like the back key.
			activity.onBackPressed();
		}
	}

	static class CloseButtonClickListener implements View.OnClickListener
	{

		final WebViewActivity activity;

		CloseButtonClickListener(WebViewActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			// Closes the screen whatever the page history holds.
			activity.finish();
		}
	}
}
