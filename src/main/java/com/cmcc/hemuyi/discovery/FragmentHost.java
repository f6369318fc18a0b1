package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.data.SessionInfo;

/**
 * Callbacks a camera-setup fragment uses to reach the flow controller: state, timers, Wi-Fi
 * credentials and device details.
 */
public interface FragmentHost {
	int getState();

	void setState(int paramInt);

	void showMessage(String paramString);

	void saveCameraInfo(String paramString1, String paramString2,
			String paramString3);

	void goNextStep();

	void setDeviceName(String paramString);

	void setResultCode(int paramInt);

	void finishActivity();

	void setSsid(String paramString);

	void startConnection();

	SessionInfo getDeviceInfo();

	String getSsid();

	String getPassword();

	String getMacAddress();

	String getSerialNumber();

	boolean isConnected();

	long getStartTime();

	void resetTimer();

	long getElapsedTime();

	void stopTimer();

	long getRemainingTime();
}
