package com.arcsoft.privarex;

import android.view.View;

/**
 * Close button ends the activity without walking the web history.
 */
class WebViewActivity$2 implements View.OnClickListener
{

	final WebViewActivity activity;

	WebViewActivity$2(WebViewActivity webviewactivity)
	{
		super();
		this.activity = webviewactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
