/*
 * Declares the state the add-device flow shares between its pages: selected, current and gateway
 * devices, the device list, the step index, wireless mode, the connecting flag, Wi-Fi setup info
 * and the camera's serial id, which the connecting fragment reads back.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.data.WifiSetupInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

/**
 * 扫描设备的存储需要
 */
public interface AddDeviceDataSource {

    public void setName(String name);

    public String getDeviceName();

    public AndLinkDeviceInfo getSelectedDevice();

    public List<AndLinkDeviceInfo> getDeviceList();

    public void setCurrentDevice(AndLinkDeviceInfo device);

    public void setStep(int step);

    public int getStep();

    public SessionInfo getState();

    public AndLinkDeviceInfo getDevice();

    public void setDevice(AndLinkDeviceInfo device);

    public void setConnecting(boolean isConnecting);

    public boolean isReady();

    /**添加摄像头的设备序列号*/
    public void setSrcId(String srcId);

    public String getSrcId();

    public boolean isWirelessMode();

    public void setWirelessMode(boolean wireless);

    public AndLinkDeviceInfo getGatewayInfo();

    public WifiSetupInfo getWifiInfo();
}
