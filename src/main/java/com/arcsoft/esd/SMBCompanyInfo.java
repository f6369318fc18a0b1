/*
 * Describes one company: its boss, contacts, emergency contact, address, app icon URL and
 * privarexUnifiedId, all strings except the int ID.
 */
package com.arcsoft.esd;

public class SMBCompanyInfo {
	public int ID = 0;
	public String boss = null;
	public String bossPhone= null;
	public String name= null;
	public String contactsPhone= null;
	public String contactsEmail= null;
	public String address= null; 
	public String privarexUnifiedId= null;
	
	public String contacts=null;
	public String emergencyContact=null;
	public String emergencyContactPhone=null;
	public String iconUrlApp=null;
}
