/*
 * Builds a JSON report of device and application details and writes it out. Callers pass numeric
 * item ids with values to SetItems, which routes each id by its numeric range to SetDeviceInfo or
 * SetAppInfo. Those store the value's string form under fixed keys in the "deviceinfo" or
 * "appinfo" objects, and GetObjItem and GetArrayItem create nested objects and arrays on demand.
 * Both child objects are attached to one root object at construction and also kept as fields, so
 * every later put shows up in the root. Post serializes the root, saves a copy to a file on
 * external storage, then hands the text to PostUtils.Post.
 */
package com.arcsoft.MediaPlayer;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AmmfDataCollection
{  
	/**
	 * Data type codes read by AddItemToObject to choose how a value's string form is parsed;
	 * DC_NULL and any other code without a case make it store the literal string "null".
	 */
	public static final int DC_NULL = 0;
	public static final int DC_INT = 1;
	public static final int DC_LONG = 2;
	public static final int DC_FLOAT = 3;
	public static final int DC_DOUBLE = 4;
	public static final int DC_STRING = 5;
	public static final int DC_BOOL= 6;

	/*************************************************************
	ID
	**************************************************************/	
	// DeviceInfo
	public static final int DC_ID_DEVICEINFO_BASE                      = 0x00001000;
	/**
	 * Device ids sit strictly between DC_ID_DEVICEINFO_BASE and DC_ID_APPINFO_BASE, the range
	 * SetItems sends to SetDeviceInfo; the strict comparison excludes the base value itself.
	 */
	public static final int DC_ID_DEVICEINFO_UDID                      = 0x00001001;
	public static final int DC_ID_DEVICEINFO_MODEL                     = 0x00001002;
		
	public static final int DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE    = 0X00001003;
	public static final int DC_ID_DEVICEINFO_PROCESSOR_FEATURES        = 0X00001004;
	public static final int DC_ID_DEVICEINFO_PROCESSOR_CORES           = 0X00001005;
	public static final int DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO       = 0X00001006;
	public static final int DC_ID_DEVICEINFO_PROCESSOR_VENDOR          = 0X00001007;
	public static final int DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL       = 0X00001008;
		
	public static final int DC_ID_DEVICEINFO_OS_TYPE                   = 0X00001009;
	public static final int DC_ID_DEVICEINFO_OS_VERSION                = 0X0000100A;
	public static final int DC_ID_DEVICEINFO_OS_EXTRAFEATURE           = 0X0000100B;
		
	public static final int DC_ID_DEVICEINFO_RESOLUTION_WIDTH          = 0X0000100C;
	public static final int DC_ID_DEVICEINFO_RESOLUTION_HEIGHT         = 0X0000100D;
		
	//Appinfo
	public static final int DC_ID_APPINFO_BASE                         = 0x00002000;
	/**
	 * App ids lie strictly between DC_ID_APPINFO_BASE and DC_ID_PLAYRECORDS_BASE and are sent to
	 * SetAppInfo.
	 */
	public static final int DC_ID_APPINFO_APPNAME                      = 0x00002001;
	public static final int DC_ID_APPINFO_APPVERSION                   = 0x00002002;

	public static final int DC_ID_APPINFO_SDK_LICENSEID                = 0x00002003;

	public static final int DC_ID_APPINFO_SDK_LIBS_PLATFORM            = 0x00002004;
	public static final int DC_ID_APPINFO_SDK_LIBS_PLAYER              = 0x00002005;
	public static final int DC_ID_APPINFO_SDK_LIBS_COMMON              = 0x00002006;
	public static final int DC_ID_APPINFO_SDK_LIBS_ASME               = 0x00002007;
	public static final int DC_ID_APPINFO_SDK_LIBS_MPPLAT              = 0x00002008;
	public static final int DC_ID_APPINFO_SDK_LIBS_PARSER              = 0x00002009;

	//PlayRecord
	public static final int DC_ID_PLAYRECORDS_BASE                     = 0x00003000;
	/**
	 * This id is above DC_ID_PLAYRECORDS_BASE, so SetItems matches neither range for it and
	 * returns 0 without storing anything.
	 */
	public static final int DC_ID_PLAYRECORD_NETINFOR_TYPE             = 0X00003005;

	
	/***********************************************
		Item string
	**************************************/
	// DeviceInfo
	private static final String DC_ITEM_DEVICEINFO                                           = "deviceinfo";
	/**
	 * JSON key names: the device-level ones go directly into the "deviceinfo" object, while the
	 * processor, OS and resolution keys go into child objects named by the section strings.
	 */
	private static final String DC_ITEM_DEVICEINFO_UDID                                       = "udid";
	private static final String DC_ITEM_DEVICEINFO_MODEL                                      = "model";
	
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR                                  = "processor";
	/**
	 * Shares the "model" key with the device model, but it is written into the nested "processor"
	 * object, so the two values do not overwrite each other.
	 */
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_MODEL                            = DC_ITEM_DEVICEINFO_MODEL;
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE                     = "architecture";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES                         = "features";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_CORES                            = "cores";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO                        = "extrainfo";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR                           = "vendor";
	
	private static final String DC_ITEM_DEVICEINFO_OS                                         = "OS";
	private static final String DC_ITEM_DEVICEINFO_OS_TYPE                                    = "type";
	private static final String DC_ITEM_DEVICEINFO_OS_VERSION                                 = "version";
	private static final String DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE                            = "extraFeature";

	private static final String DC_ITEM_DEVICEINFO_RESOLUTION                                 = "resolution";
	private static final String DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH                           = "width";
	private static final String DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT                          = "height";

	// Appinfo
	private static final String DC_ITEM_APPINFO                                               = "appinfo";
	private static final String DC_ITEM_APPINFO_APPNAME                                       = "appname";
	private static final String DC_ITEM_APPINFO_APPVERSION                                    = "appver";
	
	private static final String DC_ITEM_APPINFO_SDKINFO                                       = "sdkinfo";
	/**
	 * Written into the "sdkinfo" object; the module strings below are not keys but values of the
	 * "name" field in each entry of the "modules" array.
	 */
	private static final String DC_ITEM_APPINFO_SDKINFO_LICENSE                               = "licenseeId";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES                               = "modules";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM                      = "platform";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER                        = "player";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON                        = "common";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT                        = "mpplat";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER                        = "sourceparser";
	
	/*******************************************************************
		variate
	********************************************************************/
	private JSONObject	m_jsonRoot   = null;
	/**
	 * Held as fields and also placed in m_jsonRoot; org.json stores the reference, so writes
	 * through these fields change what m_jsonRoot.toString() produces.
	 */
	private JSONObject  mDeviceInfoJsonObject = null;
	private JSONObject	mAppInfoJsonObject    = null;

	/**
	 * Starts the root with empty "appinfo" and "deviceinfo" objects, so Post emits both sections
	 * even when no item was set.
	 */
	public AmmfDataCollection() throws JSONException
	{
		m_jsonRoot = new JSONObject();

		mAppInfoJsonObject = new JSONObject();
		if (mAppInfoJsonObject != null) {
			m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);
		}
		mDeviceInfoJsonObject = new JSONObject();
		if (mDeviceInfoJsonObject != null) {
			m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);
		}
	}

	/**
	 * Returns the chosen setter's result, or 0 when the id falls in neither range. For example,
	 * DC_ID_DEVICEINFO_PROCESSOR_CORES with value 4 goes to SetDeviceInfo and ends up as
	 * "cores":"4" under deviceinfo.processor. A JSONException from the setters passes on to the
	 * caller.
	 */
	public int SetItems(int itemID, Object value) throws JSONException
	{
		int ret = 0;
		if (m_jsonRoot == null)
			m_jsonRoot = new JSONObject();
		
		if (itemID > DC_ID_DEVICEINFO_BASE && itemID < DC_ID_APPINFO_BASE)
			ret = SetDeviceInfo(itemID, value);
		else if (itemID > DC_ID_APPINFO_BASE && itemID < DC_ID_PLAYRECORDS_BASE)
			ret = SetAppInfo(itemID, value);
		
		return ret;
	}

	/**
	 * Returns 0 only when PostUtils.Post completes without throwing; any exception from it is
	 * printed and leaves the result at -1. The file copy is written before the post, so it exists
	 * even when posting fails, and errors while writing it are only logged and do not change the
	 * result.
	 */
	public int Post()
	{
		int ret = -1;
		
		if (m_jsonRoot != null)
		{
			String jsonText = m_jsonRoot.toString();
			
			WriteToFile(jsonText);
			
			try
			{
				PostUtils.Post(jsonText);
				ret = 0;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Every value is stored as its toString() text whatever its type, so value must be non-null or
	 * a NullPointerException is thrown. Repeating an id replaces the earlier value because put
	 * overwrites the key, and an in-range id with no case, such as one above
	 * DC_ID_DEVICEINFO_RESOLUTION_HEIGHT, changes nothing and still returns 0.
	 */
	private int SetDeviceInfo(int ItemID, Object value) throws JSONException
	{
		int ret = -1;
		JSONObject processorObjectItem;
		
		// Recreates the device object and reattaches it to the root if the field is null, so the
		// field and the root stay in step.
		if (mDeviceInfoJsonObject == null)
		{
			mDeviceInfoJsonObject = new JSONObject();
			if (mDeviceInfoJsonObject != null) {
				m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);
			}
		}

		switch (ItemID)
		{
			case DC_ID_DEVICEINFO_UDID:
				mDeviceInfoJsonObject.put(DC_ITEM_DEVICEINFO_UDID, value.toString());
				break;
			case DC_ID_DEVICEINFO_MODEL:
				mDeviceInfoJsonObject.put(DC_ITEM_DEVICEINFO_MODEL, value.toString());
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE:
				// GetObjItem returns the existing "processor" child or creates and attaches it, so
				// the first processor id builds the object and later ones add keys to it; it
				// throws JSONException if "processor" already holds a non-object value.
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_MODEL, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_FEATURES:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_CORES:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_CORES, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_PROCESSOR_VENDOR:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_PROCESSOR);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_OS_TYPE:
				// The OS cases reuse the processorObjectItem variable but fetch the "OS" child;
				// the resolution cases below fetch "resolution" the same way.
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_OS_TYPE, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_OS_VERSION:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_OS_VERSION, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_OS_EXTRAFEATURE:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_OS);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_RESOLUTION_WIDTH:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_RESOLUTION);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH, value.toString());
				}
				else
					return ret;
				break;
			case DC_ID_DEVICEINFO_RESOLUTION_HEIGHT:
				processorObjectItem = GetObjItem(mDeviceInfoJsonObject, DC_ITEM_DEVICEINFO_RESOLUTION);
				if (processorObjectItem != null){
					processorObjectItem.put(DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT, value.toString());
				}
				else
					return ret;
				break;
			default:
				break;
		}
		return 0;
	}
	
	/**
	 * Name and version are plain keys that a repeat call overwrites, while each SDK library id
	 * appends a new entry with "version" and "name" to sdkinfo.modules, so setting the same
	 * library twice leaves two entries. As with devices, the value must be non-null and in-range
	 * ids without a case return 0 with no change.
	 */
	private int SetAppInfo(int ItemID, Object value) throws JSONException
	{
		int ret = -1;
		JSONArray modulesArrayItem;
		JSONObject sdkInfoObjectItem;
		JSONObject tempObjectItem;
		
		if (mAppInfoJsonObject == null)
		{
			mAppInfoJsonObject = new JSONObject();
			if (mAppInfoJsonObject != null) {
				m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);
			}
		}
		
		switch(ItemID)
		{
			case DC_ID_APPINFO_APPNAME:
				mAppInfoJsonObject.put(DC_ITEM_APPINFO_APPNAME, value.toString());
				break;
			case DC_ID_APPINFO_APPVERSION:
				mAppInfoJsonObject.put(DC_ITEM_APPINFO_APPVERSION, value.toString());
				break;
			case DC_ID_APPINFO_SDK_LICENSEID:
				// The license id goes into the "sdkinfo" child, the same object the module cases
				// attach their array to.
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					sdkInfoObjectItem.put(DC_ITEM_APPINFO_SDKINFO_LICENSE, value.toString());
				}
				else 
					return ret;
				break;
			case DC_ID_APPINFO_SDK_LIBS_PLATFORM:
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					// GetArrayItem creates and attaches "modules" on first use, so whichever
					// library id arrives first builds the array and later ids append in call
					// order.
					modulesArrayItem = GetArrayItem(sdkInfoObjectItem, DC_ITEM_APPINFO_SDKINFO_MODULES);
					if (modulesArrayItem != null){
						tempObjectItem = new JSONObject();
						// Example: DC_ID_APPINFO_SDK_LIBS_PLAYER with "1.2" appends
						// {"version":"1.2","name":"player"} to the modules array.
						tempObjectItem.put("version", value.toString());
						tempObjectItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM);
						modulesArrayItem.put(tempObjectItem);
					}
					else
						return ret;
				}
				else 
					return ret;
				break;
			case DC_ID_APPINFO_SDK_LIBS_PLAYER:
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					modulesArrayItem = GetArrayItem(sdkInfoObjectItem, DC_ITEM_APPINFO_SDKINFO_MODULES);
					if (modulesArrayItem != null){
						tempObjectItem = new JSONObject();
						tempObjectItem.put("version", value.toString());
						tempObjectItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER);
						modulesArrayItem.put(tempObjectItem);
					}
					else
						return ret;
				}
				else
					return ret;
				break;
			case DC_ID_APPINFO_SDK_LIBS_COMMON:
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					modulesArrayItem = GetArrayItem(sdkInfoObjectItem, DC_ITEM_APPINFO_SDKINFO_MODULES);
					if (modulesArrayItem != null){
						tempObjectItem = new JSONObject();
						tempObjectItem.put("version", value.toString());
						tempObjectItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON);
						modulesArrayItem.put(tempObjectItem);
					}
					else
						return ret;
				}
				else
					return ret;
					
				break;
			case DC_ID_APPINFO_SDK_LIBS_MPPLAT:
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					modulesArrayItem = GetArrayItem(sdkInfoObjectItem, DC_ITEM_APPINFO_SDKINFO_MODULES);
					if (modulesArrayItem != null){
						tempObjectItem = new JSONObject();
						tempObjectItem.put("version", value.toString());
						tempObjectItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT);
						modulesArrayItem.put(tempObjectItem);
					}
					else
						return ret;
				}
				else
					return ret;
				break;
			case DC_ID_APPINFO_SDK_LIBS_PARSER:
				sdkInfoObjectItem = GetObjItem(mAppInfoJsonObject, DC_ITEM_APPINFO_SDKINFO);
				if (sdkInfoObjectItem != null){
					modulesArrayItem = GetArrayItem(sdkInfoObjectItem, DC_ITEM_APPINFO_SDKINFO_MODULES);
					if (modulesArrayItem != null){
						tempObjectItem = new JSONObject();
						tempObjectItem.put("version", value.toString());
						tempObjectItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER);
						modulesArrayItem.put(tempObjectItem);
					}
					else
						return ret;
				}
				else
					return ret;
				break;
			default:
				break;
		}
		return 0;
	}
	
/***************************************************************
		Basic Function
 * @throws JSONException ***************************************************************/	
	private int AddItemToObject(JSONObject itemObject, String key, int dataType, Object value) throws JSONException
	{
		// Unlike the setters, this parses the value's string form into the type named by dataType:
		// DC_INT with "42" stores the number 42, DC_FLOAT and DC_DOUBLE both store a double, and
		// DC_BOOL gives true only for "true" in any letter case. Non-numeric text for the number
		// types makes the parse methods throw NumberFormatException. A null itemObject returns -1;
		// every other path returns 0.
		int ret = 0;
		if (itemObject == null)
			return -1;
		
		switch (dataType)
		{
			case DC_INT:
				itemObject.put(key, Integer.parseInt(value.toString()));
				break;
			case DC_LONG:
				itemObject.put(key, Long.parseLong(value.toString()));
				break;
			case DC_FLOAT:
			case DC_DOUBLE:
				itemObject.put(key, Double.parseDouble(value.toString()));
				break;
			case DC_STRING:
				itemObject.put(key, value.toString());
				break;
			case DC_BOOL:
				itemObject.put(key, Boolean.parseBoolean(value.toString()));
				break;
			default:
				itemObject.put(key, "null");
		}
		
		return ret;
	}

	//returns the named child object, creating it when missing
	private JSONObject GetObjItem(JSONObject item, String objName) throws JSONException
	{
		JSONObject innerObjectItem;
		
		if (item == null)
			return  null;
		
		// A null item gives null; when the key exists but holds a non-object value, getJSONObject
		// throws JSONException instead of replacing it.
		if (item.has(objName))
		{
			innerObjectItem = item.getJSONObject(objName);
		}
		else
		{
			innerObjectItem = new JSONObject();
			item.put(objName, innerObjectItem);
		}
		
		return innerObjectItem;
	}
	
	/**
	 * Array counterpart of GetObjItem: returns the existing array under objName or creates,
	 * attaches and returns an empty one; a null item gives null, and an existing non-array value
	 * makes getJSONArray throw JSONException.
	 */
	private JSONArray GetArrayItem(JSONObject item, String objName) throws JSONException
	{
		JSONArray innerArrayItem;
		
		if (item == null)
			return  null;
		
		if (item.has(objName))
		{
			innerArrayItem = item.getJSONArray(objName);
		}
		else
		{
			innerArrayItem = new JSONArray();
			item.put(objName, innerArrayItem);
		}
		
		return innerArrayItem;
	}
	
	/**
	 * Skips empty text; otherwise replaces jsontext.txt in the external storage directory with the
	 * given text. Deleting first means the file holds only the latest report rather than
	 * accumulated ones. Failures are logged under "ammfDatacollection" and never reported to the
	 * caller.
	 */
	private void WriteToFile(String listJson)
	{
		if (listJson.length() == 0)
			return;
		
		try {
			String filePath = Environment.getExternalStorageDirectory().getPath() + "/jsontext.txt";
			File file = new File(filePath);
			if (file.exists())
				file.delete();
			try {
				// A failed create is only logged; the FileOutputStream below still tries to open
				// the path, and if that fails its FileNotFoundException is caught by the outer
				// handler.
				file.createNewFile();
			}catch (IOException e) {
				Log.d("ammfDatacollection", e.getMessage());
				e.printStackTrace();
			}
			FileOutputStream out = new FileOutputStream(file);
			// getBytes() without a charset encodes the text with the platform default charset.
			byte arrayOfByte[] = listJson.getBytes();
			out.write(arrayOfByte);
			out.flush();
			out.close();
		}catch (FileNotFoundException e) {
			Log.d("ammfDatacollection", e.getMessage());
			e.printStackTrace();

		}catch (IOException e){
			Log.d("ammfDatacollection", e.getMessage());
			e.printStackTrace();
		}
	}
	
}
