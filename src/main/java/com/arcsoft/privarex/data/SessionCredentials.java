package com.arcsoft.privarex.data;

/**
 * Holds a username and a remember-me flag.
 */
public class SessionCredentials {
	/**
	 * Neither field has a getter, so values set here are read only by code inside this class.
	 */
	private String username;
	private boolean rememberMe;

	/**
	 * Creates a SessionCredentials object
	 */
	public SessionCredentials(String username, boolean rememberMe) {
		this.username = username;
		this.rememberMe = rememberMe;
	}
}
