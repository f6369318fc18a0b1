package com.arcsoft.privarex;

import android.view.View;

/**
 * Title tap behaves like back, stepping back through the web history first.
 */
class WebViewActivity$1 implements View.OnClickListener
{

	final WebViewActivity activity;

	WebViewActivity$1(WebViewActivity webviewactivity)
	{
		super();
		this.activity = webviewactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBackPressed();
	}
}
