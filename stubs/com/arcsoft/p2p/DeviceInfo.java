// Stand-in for the P2P SDK's device entry (built by the native libP2PWrapper, not available here).
package com.arcsoft.p2p;

public class DeviceInfo {
	public String devId;
	public String devName;
}
