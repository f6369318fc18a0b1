/*
 * Describes one service offer: its id, limit, DVR days, interval and length, its names and saved
 * clips, and its price and currency.
 */
package com.arcsoft.esd;

public class ServiceInfo {
	public int iServiceID;
	public int iLimited;
	public int iDVRDays;
	public int interval;
	public int timeLength;
	public String sServiceName;
	public String sServiceType;
	public String sSavedclips;
	public String sServiceTime;
	public double dPrice;
	public String sCurrency;	
};
