/*
 * Carries a login result: token, user id and type, name, last login IP and time, and the user's
 * company list.
 */
package com.arcsoft.esd;

public class Ret_SMBLogin {
	public int ret = 0;
	public String token = null;
	public int user_ID = 0;
	public int user_Type = 0;
	public String user_Name = null;
	public String user_LastLoginIp = null;
	public String user_LastLoginTime = null;
	public SMBCompanyInfo[] companyList = null;
}
