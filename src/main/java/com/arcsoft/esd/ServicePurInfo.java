/*
 * Extends the service offer fields with a product id and key, an original price, status and
 * ordering fields, up to three coupon codes, and renewal fields.
 */
package com.arcsoft.esd;

public class ServicePurInfo {
	public int iServiceID;
	public String sProductId;
	public String sProductKey;
	public int iLimited;
	public int iDVRDays;
	public int interval;
	public int timeLength;
	public String sServiceName;
	public String sServiceType;
	public String sSavedclips;
	public String sServiceTime;
	public double dPrice = 0;
	public double dOriginalPrice = 0;
	public String sCurrency;
	public int iStatus;
	public String sOrderItem;
	public int iOrder;
	public int iOrderTag;
	/**
	 * The three coupon fields are independent strings, each null when unset.
	 */
	public String sCouponcode = null;
	public String sCouponcode1 = null;
	public String sCouponcode2 = null;
	public String renewProductId = null;
	public String renewType = null;
	
	public int iType;
};
