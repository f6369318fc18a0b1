/*
 * Describes one camera: its follow type, company and store, and its province, city and county ids
 * and names, with its start and end dates kept as plain strings.
 */
package com.arcsoft.esd;

public class SMBCameraInfo {
	public int followType = 0;
	public String privarexCameraId = null;
	public String cameraFriendlyId = null;
	public int purchaseId = 0;
	public int companyId = 0;
	public int storeId = 0;
	public String storeName = null;
	public String provinceName = null;
	public String cityName = null; 
	public String startDate = null;
	public String endDate = null;
	public int provinceId = 0;
	public int cityId = 0;
	public int countyId = 0;
}
