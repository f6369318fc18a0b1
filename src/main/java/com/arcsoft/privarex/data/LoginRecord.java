/*
 * Holds one account login as two strings, the terminal type and the login time, and the login time
 * doubles as the record's id for paging.
 */
package com.arcsoft.privarex.data;

/**
 * One login of the account: the terminal type and the login time (milliseconds, as text).
 */
public class LoginRecord {
	private String terminalType;
	private String loginTime;

	public LoginRecord(String terminalType, String loginTime) {
		this.terminalType = terminalType;
		this.loginTime = loginTime;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public String getLoginTime() {
		return loginTime;
	}

	/** A record is known by its login time; the next page starts after it. */
	public String getId() {
		return loginTime;
	}
}
