// Stand-in for a result type of the UPNS push SDK (its native library and jar are not available here).
package com.arcsoft.upns;

public interface MessageCallback {
	void HandleUserEvent(String uid, int loginResult);
	void HandleMessageEvent(String msg, String fromUid);
}
