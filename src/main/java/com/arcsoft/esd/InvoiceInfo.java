/*
 * Invoice record with amount, status and dates as strings, billing contact address fields, service
 * and billing period ints, and payment dates and type; with no constructor, fields start null or
 * 0.
 */
package com.arcsoft.esd;

public class InvoiceInfo
{
	/**
	 * Amount and dates are strings, so comparisons or sums need parsing first.
	 */
	public String 				sAmount;
	public String				sStatus;
	public String 				sDate;
	
	public String 				sFlowID;
	public String 				sFirstName;
	public String 				sLastName;
	public String 				sAddress;
	
	public String 				sPhoneno;
	public String 				sCity;
	public String 				sState;
	public String 				sCountry;
	
	public String        		sZipcode;
	public int            		iServiceID;
	public int            		iBillingPeriod;          
	public  String        		sProductKey;
	
	public int            		iBillingFrequency;      
	
	public int            		iCurrency;                           
	
	public String        		sFirstPaymentDate;
	public String        		sLastPaymentDate;
	public String        		sNextPaymentDate;
	public String        		sPaymentType;
}
