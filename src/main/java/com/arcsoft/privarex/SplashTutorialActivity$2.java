package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.ui.login.LoginActivity;

class SplashTutorialActivity$2 implements View.OnClickListener {
	final SplashTutorialActivity activity;

	SplashTutorialActivity$2(SplashTutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.activity, LoginActivity.class);
		// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing LoginActivity is reused with
		// the screens above it cleared.
		intent.setFlags(67108864);
		this.activity.startActivity(intent);
		// The tutorial finishes so back from login does not return to it.
		this.activity.finish();
	}
}
