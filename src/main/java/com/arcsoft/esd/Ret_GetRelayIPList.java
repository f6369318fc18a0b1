/*
 * Pairs a result code with relay IP details, which stay null until filled in.
 */
package com.arcsoft.esd;

public class Ret_GetRelayIPList {
	public int ret = 0;
	public LECAM_RelayIPInfos info = null;
}
