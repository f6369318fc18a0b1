/*
 * Contract between the camera-setup fragments and their controller, used for state, messages,
 * naming, results, connection details and timing. BaseCameraFragment forwards to it when it is
 * set, and PageEntry supplies the activity's controller as the host.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.data.SessionInfo;

public interface FragmentHost {
	int getState();

	void setState(int state);

	void showMessage(String message);

	void saveCameraInfo(String ssid, String name,
			String secret);

	void goNextStep();

	void setDeviceName(String name);

	void setResultCode(int resultCode);

	void finishActivity();

	void setSsid(String ssid);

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
