/*
 * Fills one drawer menu row from a string tag: each known tag sets the title text, a left-hand
 * icon and a tip marker, and the row background then shows whether the tag is the activity's
 * current fragment. The view fields are package-visible and are assigned by the list adapter after
 * inflation, so bind must run only after they are set. Some branches read activity flags such as
 * hasNewSettings, faceRecognitionMarked and showVipPrompt, so a row shows their values at the
 * moment it is bound.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class DrawerItemHolder
{
	View rootView;
	View dividerView;
	TextView titleView;
	ImageView tipIcon;
	View badgeView;
	final DrawerMainActivity activity;
	public DrawerItemHolder(DrawerMainActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * tag must not be null, since every branch calls equals on it. A tag that matches no branch
	 * leaves the text and icons as inflated and only gets a background.
	 */
	public void bind(String tag)
	{
		if (tag.equals("mycameras"))
		{
			titleView.setText(R.string.my_cameras);
			setTitleIcon(R.drawable.home_home);
			setTipBackground(0);
			// The add button is created with visibility GONE and aligned to the right edge of the
			// row's RelativeLayout root, so it takes no space and gets no clicks until it is made
			// visible.
			ImageButton addBtn = new ImageButton(activity);
			addBtn.setVisibility(View.GONE);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_add_schedule_style);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			addBtn.setImageDrawable(drawable);
			addBtn.setBackgroundDrawable(null);
			addBtn.setPadding(0, 0, 0, 0);
			addBtn.setClickable(true);
			// Keeping the button non-focusable lets the ListView row itself still receive item
			// clicks.
			addBtn.setFocusable(false);
			addBtn.setFocusableInTouchMode(false);
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					activity.openAddCamera();
					
				}
			});
			RelativeLayout.LayoutParams addBtn_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			addBtn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout)rootView).addView(addBtn, addBtn_params);
		}
		else if (tag.equals("myfavorites"))
		{
			titleView.setText(R.string.my_favorites);
			setTitleIcon(R.drawable.home_favorite);
			setTipBackground(0);
		}
		else if (tag.equals("socialnetwork"))
		{
			titleView.setText(R.string.setting_social_network);
			setTitleIcon(R.drawable.mark_social);
			setTipBackground(0);
		}
		else if (tag.equals("account"))
		{
			titleView.setText(R.string.account);
			setTitleIcon(R.drawable.home_account);
			setTipBackground(0);
		}
		else if (tag.equals("latestnews"))
		{
			titleView.setText(R.string.latest_news);
			setTitleIcon(R.drawable.home_news);
			setTipBackground(R.drawable.home_mark_new);
		}
		else if (tag.equals("welcome"))
		{
			titleView.setText(R.string.welcome);
			setTitleIcon(R.drawable.home_welcome);
			setTipBackground(0);
		}
		else if (tag.equals("about"))
		{
			titleView.setText(R.string.about);
			setTitleIcon(R.drawable.home_about);
			setTipBackground((activity.hasNewSettings) ? R.drawable.home_mark_new : 0);
		}
		else if (tag.equals("facerecognitionmanager"))
		{
			titleView.setText(R.string.face_recognition_manager);
			badgeView.setVisibility(View.VISIBLE);
			if (activity.faceRecognitionMarked)
				setTitleIcon(R.drawable.home_fr_n);
			else
				setTitleIcon(R.drawable.home_fr);
			setTipBackground(0);
		}
		else if (tag.equals("simplicam_store"))
		{
			titleView.setText(R.string.simplicam_store);
			setTitleIcon(R.drawable.ico_store);
			setTipBackground(0);
		}
		else if (tag.equals("vip_section"))
		{
			titleView.setText(R.string.vip);
			// This branch sets no tip background, so the tip icon keeps whatever background the
			// layout gives it.
			setTitleIcon(activity.showVipPrompt ? R.drawable.mark_vip_n : R.drawable.mark_vip);
		}
		else if (tag.equals("publiccamera"))
		{
			titleView.setText(R.string.home_public_camera);
			setTitleIcon(R.drawable.home_public);
			setTipBackground(0);
		}
		else if (tag.equals("") || tag.equals("line"))
		{
			titleView.setText("");
			setTipBackground(0);
		}
		else if (tag.equals("hemu_system_notice"))
		{
			titleView.setText(R.string.system_notice);
			setTitleIcon(R.drawable.home_new);
			setTipBackground(0);

		}
		else if (tag.equals("feedback"))
		{
			titleView.setText(R.string.feedback);
			setTitleIcon(R.drawable.home_feedback);
			setTipBackground(0);
		}
		// The current-fragment check runs first and ignores case, so the selected item turns grey
		// even when its tag differs only in case. Spacer rows are white for "" and grey for
		// "line".
		if ((activity.currentFragment != null) && (tag.equalsIgnoreCase(activity.currentFragment.getFragmentTag())))
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
		else if (tag.equals(""))
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
		else if (tag.equals("line"))
			rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
		else
			rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
	}
	
	private void setTitleIcon(int res)
	{
		Drawable _drawable = activity.getResources().getDrawable(res);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
		// to its minimum size; without them the icon would not show.
		_drawable.setBounds(0, 0, _drawable.getMinimumWidth(), _drawable.getMinimumHeight());
		titleView.setCompoundDrawables(_drawable, null, null, null);
	}
	
	private void setTipBackground(int res)
	{
		// Passing 0 removes the background, which hides the tip marker.
		tipIcon.setBackgroundResource(res);
	}
}
