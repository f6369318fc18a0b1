/*
 * Handles clicks and switch changes on camera list items. The clicked view's tag carries its
 * CameraInfo, and the view id selects the action. The actions are opening the live player, camera
 * settings or family-member sharing, or showing the update or Wi-Fi dialog. Both settings screens
 * receive the camera serial number under the same extra key.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.andlink.adapter.CameraItemListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.CameraSettingFamilyMemberAcvitity;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

class HomePageFragment$13 implements CameraItemListener
{
	final HomePageFragment fragment;

	HomePageFragment$13(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View v)
	{
		CameraInfo item = (CameraInfo) v.getTag();
		// Views without a CameraInfo tag are ignored, and so are view ids not listed in the
		// switch.
		if (item != null)
		{
			switch (v.getId())
			{
			case R.id.camera_item_root: // 展示实时视频
				IPCamApplication.getInstance().trackEvent("1_Main_List_LiveVideo");
				fragment.openPlayer(item);
				break;

			case R.id.camera_item_setting_more:
				IPCamApplication.getInstance().trackEvent("1_Video_CameraSettings");
				Intent settingIntent = new Intent();
				settingIntent.putExtra("com.cmcc.hemuyi.src", item.getSerialNumber());
				settingIntent.setClass(fragment.mActivity, CameraSettingActivity.class);
				fragment.mActivity.startActivity(settingIntent);
				break;

			case R.id.camera_item_setting_share:	
				IPCamApplication.getInstance().trackEvent("3_FirstPage_QuickSettingShare");
				Intent intent = new Intent(fragment.mActivity, CameraSettingFamilyMemberAcvitity.class);
				intent.putExtra("com.cmcc.hemuyi.src", item.getSerialNumber());
	        	fragment.mActivity.startActivity(intent);	 
				break;
				
			case R.id.camera_item_iv_update:
				// The update dialog opens only while the camera is waiting for an update;
				// otherwise the tap does nothing.
				if (item.isUpdateWaiting())
				{
					fragment.showUpdateDialog(item, false);
				}
				break;

			case R.id.camera_item_tv_change_wifi:
				fragment.showWifiDisconnectedDialog(item);
				break;
			}
		}
	}

	@Override
	public void onCameraSwitchChanged(CameraInfo info, View v, boolean newState)
	{
		// The view's class selects the request: a SettingsSwitch asks for an upgrade and a
		// ToggleButton for a setting change. Any other view is ignored.
		if (v instanceof SettingsSwitch)
		{
			fragment.requestCameraUpgrade(info, v, newState);
		}
		else if (v instanceof ToggleButton)
		{
			IPCamApplication.getInstance().trackEvent("3_FirstPage_QuickSettingSwitch");
			fragment.requestCameraSetting(info, v, newState);
		}
	}
}
