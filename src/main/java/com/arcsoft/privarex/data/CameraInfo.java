/*
 * Holds the client-side state of one camera: account and billing data, feature bits, relay and
 * server endpoints, time zone and firmware-update progress, plus Parcelable support.
 * fromDeviceInfo builds an instance from a server DeviceInfo record by decoding its comment,
 * setting and support strings. copyFrom refreshes an existing instance from another one with the
 * same serial number. A firmware update runs as a chain: startFirmwareUpdate, an optional package
 * download whose callback calls sendUpdateToCamera, the camera's reply in UpdateRequestCallback,
 * and later replies passed to setUpdateResponse, all recorded in the shared updateStateMachine.
 * Registered ItemActionListeners hear about HD-video changes and update checks, and
 * CameraInfoCreator rebuilds an instance from what writeToParcel writes.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.closeli.data.DeviceBase;
import com.arcsoft.closeli.data.ItemActionListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadCallback;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UpdateState;
import com.arcsoft.privarex.utils.UpdateStateMachine;
import com.arcsoft.privarex.xmpp.FirmwareUpgradeRequest;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppResponse2;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits deviceName (the serial number), type (the display name), deviceId (the share key), mode
 * (the model code) and enabled (the online flag) from DeviceBase; the accessors below map those
 * generic fields onto camera meanings.
 */
public class CameraInfo
        extends DeviceBase
        implements Parcelable
{
    /**
     * Parcelable factory; it reads fields in exactly the order writeToParcel writes them.
     */
    public static final Creator<CameraInfo> CREATOR = new CameraInfoCreator();
    private boolean recordingEnabled;
    private boolean fullDuplexTalk;
    /**
     * Firmware update details; null until setUpdateCheck gets a non-null check, and null again
     * after it gets null. Every isUpdate* check reads it through isPlaybackSupported.
     */
    CameraUpdateInfo updateInfo;
    /**
     * Time-zone label, used only when AppConfig.customTimeZoneEnabled; otherwise setTimeZone fills
     * it from the device default and getModelName ignores it.
     */
    String timeZone;
    int dvrDays;
    String hdVideo;
    private String orderStatus;
    private String createTime;
    private int rateStatus;
    private String rateUrl;
    private String alias;
    private int priority;
    String did;
    private String orderId;
    String ownerName;
    private String nickname;
    private String startTime;
    private String endTime;
    private String billingAmount;
    String productCode;
    String relayPort;
    String hwDeviceId;
    String hwModel;
    private String deviceType;
    /**
     * Stays -1 until setSortIndex is called.
     */
    public int deviceListSequence = -1;
    private String thumbnailUrl = "";
    int serviceId = -1;
    int status = 0;
    String serviceName = "";
    /**
     * Bit field taken from the FEATURE key of the device comment; isVisible, lacksLocalRecordFlag,
     * lacksCloudFlag, isZoomSupported and hasCloudFlag test it.
     */
    int featureFlags = 0;
    /**
     * Sharing state: setShareAccepted moves it among -1, 0, 1 and 2, and the server can also
     * supply 3; see isSharedDevice and isSharedGuest.
     */
    private int shareStatus = -1;
    private boolean irBlock = false;
    private int paymentType = -1;
    /**
     * Defaults to 1; fromDeviceInfo overrides it from the audio entry of the settings description,
     * and getShareRole reports 2 for third-party hardware whatever is stored here.
     */
    private int shareRole = 1;
    private int purchaseStatus = 0;
    private boolean specialModel = false;
    /**
     * Tracks the firmware update phase (WaitingUpdate, Downloading, Installing, Completed) and its
     * callbacks, with this camera as owner.
     */
    UpdateStateMachine updateStateMachine = new UpdateStateMachine(this);
    /**
     * Forces isVisible to true; fromDeviceInfo sets it from the andlink support value.
     */
    private boolean visibilityOverride = false;
    private String internalId;
    private int sourceType;
  
    /**
     * Sets only internalId and sourceType; every other field keeps its declared default until
     * setters or fromDeviceInfo fill it.
     */
    public CameraInfo(String internalId, int sourceType)
    {
        this.internalId = internalId;
        this.sourceType = sourceType;
    }

	public void setVisibilityOverride(boolean visibilityOverride)
	{
		this.visibilityOverride = visibilityOverride;
	}
	
	/**
	 * Visible when the andlink override is set or when KeyFlags reports bit 12 of featureFlags as
	 * set.
	 */
	public boolean isVisible()
	{
		return visibilityOverride || KeyFlags.isBit12Set(featureFlags);
	}
	/**
	 * Copies nearly every field from camera, but only when its serial number matches this
	 * deviceName, ignoring case; a null or different camera leaves this object untouched. Values
	 * go through the setters, so setHdVideo may notify listeners, setHwModel recomputes the
	 * third-party flag and setEnabled runs its online handling.
	 */
	public void copyFrom(CameraInfo camera) {
		if (camera != null) {
			if (deviceName.equalsIgnoreCase(camera.getSerialNumber())) {
				// getAddress turns an empty name into "Device", so an unnamed source copies that
				// literal in as the display name.
				setDisplayName(camera.getAddress());
				setDid(camera.getDid());
				setOrderId(camera.getOrderId());
				setThumbnailUrl(camera.getThumbnailUrl());
				setServiceId(camera.getServiceId());
				setServiceName(camera.getServiceName());
				setStatus(camera.getStatus());
				setStartTime(camera.getStartTime());
				setEndTime(camera.getEndTime());
				setBillingAmount(camera.getBillingAmount());
				setFeatureFlags(camera.getFeatureFlags());
				setHwDeviceId(camera.getHwDeviceId());
				setHwModel(camera.getHwModel());
				setDeviceType(camera.getDeviceType());
				setModelCode(camera.getModelCode());
				// getModelName returns the source's stored label only when custom time zones are
				// on; otherwise it returns the device default description, which setTimeZone
				// recomputes anyway.
				setTimeZone(camera.getModelName());
				setDvrDays(camera.getDvrDays());
				setHdVideo(camera.getHdVideo());
				// Reads the inherited field directly, so the source's P2P status is not copied in
				// the way it would be through isOnline.
				setEnabled(camera.enabled);
				setAutoPaymentEnabled(camera.isAutoPaymentEnabled());
				setServerUrl(camera.getServerUrl());
				// getType returns deviceId, so this line copies the share key.
				setDeviceKey(camera.getType());
				setShareStatus(camera.getShareStatus());
				setProductCode(camera.getProductCode());
				setRelayPort(camera.getRelayPort());
				setOrderStatus(camera.getOrderStatus());
				setPaymentType(camera.getPaymentType());
				setPurchaseStatus(camera.getPurchaseStatus());
				setNightVision(camera.isNightVision());
				setCreateTime(camera.getCreateTime());
				setRateStatus(camera.getRateStatus());
				setRateUrl(camera.getRateUrl());
				setStandby(camera.getStandby());
				setStandbyStartTime(camera.getStandbyStartTime());
				setStandbyEndTime(camera.getStandbyEndTime());
				setStandbyServiceId(camera.getStandbyServiceId());
				setSysTime(camera.getSysTime());
				setShareRole(camera.getShareRole());
				setThirdPartyDevice(camera.isThirdPartyDevice());
				setRecordingEnabled(camera.isRecordingEnabled());
				setFullDuplexTalk(camera.hasFullDuplexTalk());
				setSpecialModel(camera.isSpecialModel());
			}
		}
	}

	/**
	 * Returns null for null input and otherwise maps the structured fields directly. The comment,
	 * thumbnail list, relay list, setting and support strings are parsed afterwards, each in its
	 * own guard, so a malformed part is logged and skipped without losing the rest. setSrcId
	 * throws InvalidParameterException when the record has no device id.
	 */
	public static CameraInfo fromDeviceInfo(DeviceInfo deviceInfo) {
		if (deviceInfo == null)
		{
			return null;
		}
		// Owned by the currently signed-in user, with source type 1000.
		CameraInfo rc = new CameraInfo(UserSession.userName, 1000);
		rc.setSrcId(deviceInfo.sDeviceID);
		rc.setDisplayName(deviceInfo.sDeviceName);
		rc.setDid(deviceInfo.sDid);
		// The server value 0 is stored as model code 1.
		rc.setModelCode(deviceInfo.iDeviceStatus != 0 ? deviceInfo.iDeviceStatus
				: 1);
		rc.setServiceId(deviceInfo.iServiceID);
		rc.setServiceName(deviceInfo.sServiceName);
		rc.setStatus(deviceInfo.iStatus);
		rc.setStartTime(deviceInfo.sStartTime);
		rc.setEndTime(deviceInfo.sEndTime);
		rc.setBillingAmount(deviceInfo.sBillingAmount);
		rc.setTimeZone(deviceInfo.sTimeZone);
		rc.setDvrDays(deviceInfo.iDVRDays);
		rc.setHdVideo(deviceInfo.sHDVideo);
		// Online only when the status string equals "available" in any letter case; any other
		// value, null included, means offline.
		rc.setEnabled("available".equalsIgnoreCase(deviceInfo.sOnlineStatus));
		// Auto payment is on only for the exact value 1.
		rc.setAutoPaymentEnabled(1 == deviceInfo.iAutoPayment);
		rc.setServerUrl(deviceInfo.sRegion);
		rc.setDeviceKey(deviceInfo.sShareId);
		rc.setShareStatus(deviceInfo.iShareStatus);
		rc.setOrderStatus(deviceInfo.sOrderStatus);
		rc.setPaymentType(deviceInfo.iPaymentType);
		rc.setPurchaseStatus(deviceInfo.iPurchaseStatus);
		rc.setCreateTime(deviceInfo.sCreateTime);
		rc.setRateStatus(deviceInfo.iRateStatus);
		rc.setRateUrl(deviceInfo.sRateURL);
		rc.setStandby(deviceInfo.iStandby);
		rc.setStandbyStartTime(deviceInfo.sStandbyStarttime);
		rc.setStandbyEndTime(deviceInfo.sStandbyEndtime);
		rc.setStandbyServiceId(deviceInfo.iStandbyServiceid);
		rc.setSysTime(deviceInfo.sSysTime);
		String jsonComment = deviceInfo.sComment;
		if (!TextUtils.isEmpty(jsonComment)) {
			try {
				// Rewrites the comment into JSON: square brackets become braces and single quotes
				// become double quotes, so ['FEATURE':5,'HW':'X'] becomes {"FEATURE":5,"HW":"X"}.
				jsonComment = jsonComment.replace('[', '{').replace(']', '}')
						.replace('\'', '"');
				JSONObject jsonObject = new JSONObject(jsonComment);
				// Missing keys give 0 for FEATURE and an empty string for HWDID and HW.
				rc.setFeatureFlags(jsonObject.optInt("FEATURE", 0));
				rc.setHwDeviceId(jsonObject.optString("HWDID"));
				rc.setHwModel(jsonObject.optString("HW"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(deviceInfo.sThumbnailUrlList)) {
			if (deviceInfo.sThumbnailUrlList.split("http").length > 2) {
				rc.setThumbnailUrl("http"
						+ deviceInfo.sThumbnailUrlList.split("http")[1]);
			} else {
				rc.setThumbnailUrl(deviceInfo.sThumbnailUrlList);
			}
		}

		if (null != deviceInfo.cRelayIPList) {
			for (LECAM_RelayIPInfo ri : deviceInfo.cRelayIPList) {
				// Takes the first relay entry whose channel name matches
				// AppConfig.relayChannelName, ignoring case; its host becomes productCode and its
				// port becomes relayPort. With no match both stay null, and the getters then
				// return their fallbacks.
				if (AppConfig.relayChannelName
						.equalsIgnoreCase(ri.channelName)) {
					rc.setProductCode(ri.relayHost);
					rc.setRelayPort(ri.relayPort);
					break;
				}
			}
		}
		// If the settings string as a whole fails to parse, both the description and deviceType
		// are skipped.
		String settingValues = deviceInfo.sSettingValues;
		if(!TextUtils.isEmpty(settingValues)) {
			try {
				JSONObject jsonObject = new JSONObject(settingValues);
				try {
					// description is a comma-separated list of key=value pairs such as
					// "audio=2,update=1": audio sets the share role to 2, update is matched but
					// ignored, and entries without exactly one '=' are skipped.
					String description = jsonObject.optString("description");
					if (!TextUtils.isEmpty(description)) {
						final String sepNode = ",";
						final String sepKeyValue = "="; // key value separator.
						for (String s : description.split(sepNode)) {
							try {
								if (!TextUtils.isEmpty(s)) {
									String[] keyValue = s.split(sepKeyValue);
									if (keyValue.length == 2) {
										String key = keyValue[0];
										if ("audio".equalsIgnoreCase(key)) {
											// A non-numeric value throws here and is caught for
											// this entry alone, so later pairs are still parsed.
											rc.setShareRole(Integer.parseInt(keyValue[1]));
										}
										else if ("update".equalsIgnoreCase(key)) {
											
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
                    e.printStackTrace();
                }
				// deviceType is read only when AppConfig.deviceTypeEnabled; otherwise
				// getDeviceType falls back to the hardware model.
				if(AppConfig.deviceTypeEnabled) {
					try {
						rc.setDeviceType(jsonObject.optString("deviceType"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		
		// support values
		String supportValues = deviceInfo.sSupportValues;
		if (!TextUtils.isEmpty(supportValues)) {
			try {
				JSONObject jsonObject = new JSONObject(supportValues);
				// Each support flag is parsed on its own and becomes true only for a number above
				// 0. A missing key yields an empty string, parseInt throws, and the field keeps
				// its default.
				if(AppConfig.sdCardSupported) {
					try {
						int sdCardStatus = Integer.parseInt(jsonObject.optString("sdCard"));
						rc.setRecordingEnabled(0 < sdCardStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(AppConfig.fullDuplexTalkSupported) {
					try {
						int fullDuplexTalk = Integer.parseInt(jsonObject
								.optString("fullDuplexTalk"));
						rc.setFullDuplexTalk(0 < fullDuplexTalk);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(AppConfig.webSocketSupported) {
					try {
						int webSocket = Integer.parseInt(jsonObject
								.optString("webSocket"));
						rc.setSpecialModel(0 < webSocket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(AppConfig.andlinkSupported) {
					try {
						int andlink = Integer.parseInt(jsonObject
								.optString("andlink"));
						// An andlink value above 0 forces isVisible to true.
						rc.setVisibilityOverride(0 < andlink);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rc;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus)
	{
		this.shareStatus = shareStatus;
	}

	/**
	 * Returns the share key held in deviceId, which setDeviceKey sets.
	 */
	@Override
	public String getType() {
		return deviceId;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceId = deviceKey;
	}

	/**
	 * True only when the doorbell-model option is on, shareStatus is 3 and the share key is
	 * non-empty; such devices never report a pending update through isPlaybackSupported.
	 */
	public boolean isSharedDevice() {
		if (AppConfig.doorbellModelEnabled && shareStatus == 3
				&& !TextUtils.isEmpty(deviceId)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * True for shareStatus 1 or 2 when AppConfig.modelThreeEnabled is on, and false whenever that
     * option is off.
     */
    public boolean isSharedGuest() {
        if (AppConfig.modelThreeEnabled && (shareStatus == 1 || shareStatus == 2)) {
            return true;
        } else {
            return false;
        }
    }
	
    /**
     * Accepting turns 0 into 2 and any other value into 1; declining turns 2 into 0 and any other
     * value into -1. A status of 3 therefore becomes 1 or -1.
     */
    public void setShareAccepted(boolean enabled) {
        if (enabled) {
            if (shareStatus == 0) {
                shareStatus = 2;
            } else {
                shareStatus = 1;
            }
        } else {
            if (shareStatus == 2) {
                shareStatus = 0;
            } else {
                shareStatus = -1;
            }
        }
    }
    
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the display name kept in the inherited type field; a null or empty value falls back
     * to "Device".
     */
    @Override
    public String getAddress()
    {
        if ((this.type != null) && (!"".equals(this.type))) {
            return this.type;
        }
        return "Device";
    }

    public void setDisplayName(String name) {
        this.type = name;
    }

    public String getDid() {
        return this.did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getInternalId() {
        return this.internalId;
    }

    public void setInternalId(String userName) {
        this.internalId = userName;
    }

    /**
     * Logs, but still returns, a null or empty deviceName; setSrcId normally prevents that state.
     */
    @Override
    public String getSerialNumber() {
        if (TextUtils.isEmpty(this.deviceName)) {
            Logger.debug("CameraInfo", String.format("srcId is [%s], why!!!", this.deviceName));
        }
        return this.deviceName;
    }
    
    public String getSrcId() {
        return getSerialNumber();
    }

    /**
     * An 18-character id keeps its first 6 characters and lower-cases the other 12, so
     * "ABCDEF001A2B3C4D5E" becomes "ABCDEF001a2b3c4d5e"; ids of other lengths are stored
     * unchanged. A null or empty id is still stored, after which the call stack is logged and
     * InvalidParameterException is thrown.
     */
    public void setSrcId(String srcId) {
    	if (!TextUtils.isEmpty(srcId) && srcId.length() == 18) {
    		this.deviceName = srcId.substring(0, 6)
    				+ srcId.substring(6, 18).toLowerCase();
	    } else {
	    	this.deviceName = srcId;
	    }
        if (TextUtils.isEmpty(this.deviceName)) {
	        try {
	            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	            if (stackTrace != null) {
	                StringBuilder sb = new StringBuilder()
	                        .append("setSrcIdStack:");
	                for(StackTraceElement element : stackTrace) {
	                    sb.append(String.format("\n    %s, %s, %s", element.getClassName(), element.getFileName(), element.getLineNumber()));
	                }
	                Logger.debug("CameraInfo", sb.toString());
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        throw new InvalidParameterException(String.format("Can not set srcId to [%s]", this.deviceName));
        }
    }

	public int getSourceType() {
		return this.sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getServiceId() {
		return this.serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setBillingAmount(String billingAmount) {
		this.billingAmount = billingAmount;
	}

	public int getStatus() {
		return this.status;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getBillingAmount() {
		return this.billingAmount;
	}

	public String getSysTime() {
		return this.sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getStandbyStartTime() {
		return standbyStartTime;
	}

	public void setStandbyStartTime(String standbyStartTime) {
		this.standbyStartTime = standbyStartTime;
	}

	public String getStandbyEndTime() {
		return standbyEndTime;
	}

	public void setStandbyEndTime(String standbyEndTime) {
		this.standbyEndTime = standbyEndTime;
	}

	public int getStandbyServiceId() {
		return standbyServiceId;
	}

	public void setStandbyServiceId(int standbyServiceId) {
		this.standbyServiceId = standbyServiceId;
	}

    private String getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(String orderStatus)
    {
        this.orderStatus = orderStatus;
    }

	/**
	 * Ignores name unless AppConfig.customTimeZoneEnabled is on; otherwise it stores the device
	 * default as "<id> <GMT string> offset <seconds>", where seconds is the current offset in ms
	 * divided by 1000, so 28800000 ms gives 28800.
	 */
	public void setTimeZone(String name) {
		if (!AppConfig.customTimeZoneEnabled)
		{
			TimeZone tz = TimeZone.getDefault();
			this.timeZone = (tz.getID() + " " + TimeZoneUtils2.getGmtString(tz) + " offset " + (tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000));
		} else {
			this.timeZone = name;
		}
	}

    /**
     * Returns the time-zone label rather than a model name. With custom time zones off it is
     * rebuilt from the device default on each call, so a change of system zone shows up; otherwise
     * the stored timeZone is returned.
     */
    @Override
    public String getModelName()
    {
        if (!AppConfig.customTimeZoneEnabled)
		{
    		TimeZone tz = TimeZone.getDefault();
    		return tz.getID() + " " + TimeZoneUtils2.getGmtString(tz) + " offset " + (tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000);
        }
    	else
    	{
    		return this.timeZone;
		}
    }
    
    /**
     * Maps the label from getModelName to a zone id through TimeZoneUtils2; an unknown label falls
     * back to the device default, so the result is never null.
     */
    public TimeZone resolveTimeZone(Context context) {
        TimeZone tz = null;
        String model = getModelName();
        String tzid = TimeZoneUtils2.getZoneIdFromLabel(context, model);
        if (!TextUtils.isEmpty(tzid)) {
            tz = TimeZone.getTimeZone(tzid);
        } else {
            tz = TimeZone.getDefault();
        }
        return tz;
    }

	public void setDvrDays(int dvrDays) {
		this.dvrDays = dvrDays;
	}

	/**
	 * Clamps a negative value to 0 and writes the clamp back, so a stored -3 is both returned and
	 * kept as 0.
	 */
	public int getDvrDays() {
		if (dvrDays < 0) {
			dvrDays = 0;
		}
		return dvrDays;
	}

	/**
	 * Compares through String.valueOf, so two nulls count as equal; listeners get event 22 with
	 * the new value only when it changed.
	 */
	public void setHdVideo(String hdVideo) {
		boolean isHDValueChanged = !String.valueOf(this.hdVideo).equals(
				String.valueOf(hdVideo));
		this.hdVideo = hdVideo;
		if (isHDValueChanged) {
			notifyListeners(22, this.hdVideo);
		}
	}

	public String getHdVideo()
	{
		return this.hdVideo;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	/**
	 * Never returns null: an unset relay host gives an empty string.
	 */
	public String getProductCode() {
		if (!TextUtils.isEmpty(this.productCode))
		{
			return this.productCode;
		}
		return "";
	}

	public void setRelayPort(String relayPort) {
		this.relayPort = relayPort;
	}

	/**
	 * Null, empty or "0" yields the fixed default "50921"; any other stored value is returned as
	 * is.
	 */
	public String getRelayPort() {
		if (TextUtils.isEmpty(this.relayPort)
				|| 0 == this.relayPort.compareToIgnoreCase("0")) {
			return "50921";
		}
		if (!TextUtils.isEmpty(this.relayPort))
		{
			return this.relayPort;
		}
		return "";
	}

	public void setFeatureFlags(int flags) {
		featureFlags = flags;
	}

	public int getFeatureFlags() {
		return this.featureFlags;
	}

	/**
	 * True when bit 0x200 of featureFlags is clear; flags 0x600 give false and flags 0x400 give
	 * true.
	 */
	public boolean lacksLocalRecordFlag() {
		return 0L == (0x200 & featureFlags);
	}

	/**
	 * True when bit 0x400 is clear; flags 0x200 give true.
	 */
	public boolean lacksCloudFlag() {
		return 0L == (0x400 & featureFlags);
	}

	/**
	 * Set by setHwModel and copyFrom; it selects category 6 in getDeviceCategory and role 2 in
	 * getShareRole.
	 */
	private boolean thirdPartyDevice;

	private void setThirdPartyDevice(boolean isThirdPartyDevice) {
		thirdPartyDevice = isThirdPartyDevice;
	}

	public boolean isThirdPartyDevice() {
		return thirdPartyDevice;
	}

    /**
     * Merges a non-null check into the existing CameraUpdateInfo, creating one if needed, and
     * clears the info on null. If an update is now pending, the state moves to WaitingUpdate
     * unless a download or install is already running. Listeners then get event 19 with the
     * current info, which may be null.
     */
    public void setUpdateCheck(CheckCameraRet updateCheck) {
        if (updateCheck != null) {
            if(updateInfo == null){
            	updateInfo = new CameraUpdateInfo();
            }
            updateInfo.updateFrom(updateCheck);
        } else {
            updateInfo = null;
        }
        if (isPlaybackSupported()) {
            if (UpdateState.Downloading != updateStateMachine.getStatus()
                    && UpdateState.Installing != updateStateMachine.getStatus()) {
                updateStateMachine.setStatus(UpdateState.WaitingUpdate);
            }
        }
		notifyListeners(19, updateInfo);
    }

    /**
     * True when this is not a shared device and updateInfo reports a pending update; the update
     * methods below use it as their gate.
     */
    @Override
    public boolean isPlaybackSupported() {
        return !isSharedDevice() && updateInfo != null && updateInfo.hasPendingUpdate();
    }

    /**
     * Delegates to updateInfo.isUpdateRequired, and returns false when there is no update info.
     */
    @Override
    public boolean isSnapshotSupported() {
        if (updateInfo != null) {
            return updateInfo.isUpdateRequired();
        }
        return false;
    }

    public CameraUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

	/**
	 * Logs a success event with count 1, marks the info as reported and moves the state machine to
	 * Completed.
	 */
	public void reportUpdateSuccess() {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("result", "true");
		EventReporter.trackEventWithCount(
				"Screen_result_FW_update_in_setup", attributes, 1);
		if (updateInfo != null) {
			updateInfo.markReported();
		}
		updateStateMachine.setStatus(UpdateState.Completed);
	}

	private ArrayList<ItemActionListener> listeners;

	/**
	 * Creates the list lazily with capacity 4 and ignores duplicates; it returns true when the
	 * listener is already registered.
	 */
	public boolean addListener(ItemActionListener l) {
		if (null == listeners) {
			listeners = new ArrayList<ItemActionListener>(4);
		}
		if (!listeners.contains(l)) {
			return listeners.add(l);
		}
		return true;
	}

	/**
	 * Returns true when no listener was ever added, as if the removal had succeeded.
	 */
	public boolean removeListener(ItemActionListener l) {
		if (null != listeners) {
			return listeners.remove(l);
		}
		return true;
	}

	/**
	 * Calls each listener synchronously on the caller's thread, in registration order. A listener
	 * that adds or removes listeners inside onAction makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	private void notifyListeners(int event, Object data) {
		if (null != listeners) {
			for (ItemActionListener l : listeners) {
				l.onAction(this, event, data);
			}
		}
	}

    public void addUpdateListener(DownloadCallback listener) {
        updateStateMachine.addCallback(listener);
    }

    public void removeUpdateListener(DownloadCallback listener) {
        updateStateMachine.removeCallback(listener);
    }

    /**
     * True in every case when AppConfig.activatedByDefault is on; otherwise the status must be
     * positive.
     */
    public boolean isActivated() {
    	return (AppConfig.activatedByDefault || 0 < status);
    }
    
    public boolean hasNoStatus() {
    	return (0 == status);
    }
    
    public boolean isPaymentNone() {
    	return (0 == paymentType);
    }
    
	private void setPurchaseStatus(int purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

	private int getPurchaseStatus() {
		return purchaseStatus;
	}

	/**
	 * Returns true unless AppConfig.DefaultVideoSize equals the one Operator constant tested here;
	 * in that case a positive purchaseStatus is required.
	 */
	public boolean isCarrierAllowed() {
		if (Operator.ChinaMobile != AppConfig.DefaultVideoSize)
		{
			return true;
		}
		return ((0 < purchaseStatus));
	}

	public void setHwDeviceId(String hwDeviceId) {
		this.hwDeviceId = hwDeviceId;
	}

	/**
	 * Trims surrounding whitespace; null and empty values are returned unchanged.
	 */
	public String getHwDeviceId() {
		if (!TextUtils.isEmpty(hwDeviceId))
		{
			return hwDeviceId.trim();
		}
		return hwDeviceId;
	}

	/**
	 * Also recomputes the third-party flag: a model equal to "3RD-X01", ignoring case, marks the
	 * device as third-party, and any other value, null included, clears the flag.
	 */
	public void setHwModel(String hwModel) {
		this.hwModel = hwModel;
		setThirdPartyDevice("3RD-X01".equalsIgnoreCase(this.hwModel));
	}

	public String getHwModel() {
		if (!TextUtils.isEmpty(hwModel))
		{
			return hwModel.trim();
		}
		return hwModel;
	}

	public boolean isC20() {
		return getDeviceCategory() == 5;
	}

	/**
	 * Third-party devices are category 6. If DeviceModelUtils supports exactly one type, every
	 * other camera gets that type; otherwise the trimmed hardware model is looked up.
	 */
	public int getDeviceCategory() {
		if (isThirdPartyDevice())
		{
			return 6;
		}
		int[] types = DeviceModelUtils.getSupportedTypes();
		if (1 == types.length)
		{
			return types[0];
		}
		return DeviceModelUtils.getDeviceType(getHwModel());
	}

	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * With AppConfig.deviceTypeEnabled on, returns the server deviceType, which may be null;
	 * otherwise returns the trimmed hardware model.
	 */
	public String getDeviceType() {
        if (AppConfig.deviceTypeEnabled) {
            return this.deviceType;
        } else {
            return this.getHwModel();
        }
	}

	private void setRecordingEnabled(boolean recordingEnabled) {
		this.recordingEnabled = recordingEnabled;
	}

	public boolean isRecordingEnabled() {
		return this.recordingEnabled;
	}

    public void setFullDuplexTalk(boolean fullDuplexTalk) {
        this.fullDuplexTalk = fullDuplexTalk;
    }
	
	public boolean hasFullDuplexTalk() {
		return this.fullDuplexTalk;
	}
	
	private void setSpecialModel(boolean specialModel) {
		this.specialModel = specialModel;
	}

	/**
	 * True for every camera when AppConfig.specialModelEnabled is on; otherwise taken from the
	 * webSocket support value.
	 */
	public boolean isSpecialModel() {
        return AppConfig.specialModelEnabled || this.specialModel;
	}

    /**
     * The exact negation of isC20, since both test category 5.
     */
    public boolean isNotSmartPlug() {
        return 5 != getDeviceCategory();
    }
    
    /**
     * Bit 0 of featureFlags as KeyFlags reports it; usesServerEvents depends on it.
     */
    public boolean hasCloudFlag() {
        return KeyFlags.isBit0Set(featureFlags);
    }

    public void setModelCode(int modelCode) {
        this.mode = modelCode;
    }
    
    public int getModelCode() {
        return mode;
    }
    
    /**
     * Model code 1 is also what fromDeviceInfo stores for a server value of 0 and what setEnabled
     * restores from 5.
     */
    @Override
	public boolean isShared() {
		return this.mode == 1;
	}

	public boolean isDoorbellModel() {
		return this.mode == 5;
	}

	public boolean isModelThree() {
		return this.mode == 3;
	}

	/**
	 * Requires the P2P link to be online and an update to be pending that is neither downloading
	 * nor installing, on a camera whose model code is not 5.
	 */
	public boolean needsUpdateAttention() {
		boolean onlineFlag = P2pManager.isOnline(this.getSerialNumber());
		return onlineFlag && isPlaybackSupported() && !isUpdateDownloading() && !isUpdateInstalling() && !isDoorbellModel();
	}

    /**
     * Formats the last 12 characters of deviceName as an upper-case MAC with colons, so a serial
     * ending in "001a2b3c4d5e" gives "00:1A:2B:3C:4D:5E". Null, empty or shorter names return
     * null.
     */
    public String getMacAddress() {
        String mac = null;
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 12) {
	        final int lengthOfMac = 12;
	        StringBuilder sb = new StringBuilder();
	        String mac12 = deviceName.substring(deviceName.length() - lengthOfMac);
	        for (int i=0; i<lengthOfMac/2; ++i) {
	            sb.append(mac12.substring(2*i, 2*(i+1)));
	            sb.append(":");
	        }
	        // Removes the colon appended after the sixth pair.
	        sb.deleteCharAt(sb.length()-1);
	        mac = sb.toString().toUpperCase();
        }
        return mac;
    }
	
	private Bitmap thumbnail;

	/**
	 * Null is ignored and leaves the current bitmap in place.
	 */
	public void setThumbnail(Bitmap newPic) {
		if (newPic != null) {
			thumbnail = null;
			thumbnail = newPic;
		}
	}

	/**
	 * Sends a preview request by broadcast only when no bitmap is cached and the serial number is
	 * known; the extras carry the serial, a result flag, the cache path from
	 * DeviceUtils.getThumbnailPath and a cache flag.
	 */
	public void requestThumbnailPreview(Context context) {
		if (thumbnail == null && !TextUtils.isEmpty(this.deviceName)) {
			Intent preview = new Intent(
					"com.cmcc.hemuyi.GetDevicePreview");
			preview.putExtra("com.cmcc.hemuyi.src", deviceName);
			preview.putExtra(
					"com.cmcc.hemuyi.OperationResult", true);
			preview.putExtra(
					"com.cmcc.hemuyi.path",
					DeviceUtils.getThumbnailPath(context, deviceName));
			preview.putExtra("com.cmcc.hemuyi.thumbnailcache",
					true);
			context.sendBroadcast(preview);
		}
	}

	public Bitmap getThumbnail() {
		return this.thumbnail;
	}

	private boolean hasUnreadNotice = false;

	public void setUnreadNotice(boolean unreadNotice) {
		hasUnreadNotice = unreadNotice;
	}

	public boolean hasUnreadNotice() {
		return hasUnreadNotice;
	}

	private boolean cloudRecording = false;

	public void setCloudRecording(boolean cloudRecording) {
		this.cloudRecording = cloudRecording;
	}

	public boolean isCloudRecording() {
		return cloudRecording;
	}

    /**
     * Logs the transition and, when logging is enabled, dumps debug info before storing the flag.
     * Going online while an install is running with the P2P link up turns model code 5 back into 1
     * and makes sure the update daemon runs; going offline resets cloudRecording to false.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Logger.debug("CameraInfo", String.format("setIsOnline, name=[%s], srcId=[%s], current=[%s], new=[%s]", this.type, this.deviceName, this.enabled, enabled));
        if (Logger.isEnabled()) {
            DeviceUtils.dumpDebugInfo();
        }
		this.enabled = enabled;
		if (enabled) {
			if (this.isUpdateInstalling()) {
                if (P2pManager.isOnline(this.getSerialNumber())) {
				    if (this.isDoorbellModel()) {
					    this.setModelCode(1);
				    }
                    updateStateMachine.ensureDaemon();
                }
			}
		} else {
		    setThumbnail((Bitmap) null);
		    cloudRecording = false;
		}
	}

	@Override
	public boolean isOnline() {
		return isOwner();
	}

	/**
	 * Online when the stored flag is set or P2pManager sees the serial online; isOnline and
	 * isWifiChangeSupported return this same value.
	 */
	@Override
	public boolean isOwner() {
		return enabled || P2pManager.isOnline(deviceName);
	}

	private boolean motionDetection = false;

	public void setMotionDetection(boolean motionDetection) {
		this.motionDetection = motionDetection;
	}

	public boolean isMotionDetection() {
		return motionDetection;
	}

	private boolean sdCardPresent = false;

	public void setSdCardPresent(boolean sdCardPresent) {
		this.sdCardPresent = sdCardPresent;
	}

	public boolean isSdCardPresent() {
		return sdCardPresent;
	}

	private boolean doorbell = false;

	public void setDoorbell(boolean doorbell) {
		this.doorbell = doorbell;
	}

	public boolean isDoorbell() {
		return doorbell;
	}
	
	private boolean audioOnly = false;
	
	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}
	
	public boolean isAudioOnly() {
		return audioOnly;
	}
	
	private boolean autoPaymentEnabled = false;
	
	public void setAutoPaymentEnabled(boolean enabled) {
		this.autoPaymentEnabled = enabled;
	}
	
	public boolean isAutoPaymentEnabled() {
		return autoPaymentEnabled;
	}

	private boolean nightVision = false;
	
	public void setNightVision(boolean enabled) {
		this.nightVision = enabled;
	}
	
	public boolean isNightVision() {
		return nightVision;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * createTime holds seconds, so "60" gives 60000 ms; null, empty or non-numeric text gives 0.
	 */
	public long getCreateTimeMillis() {
		if (!TextUtils.isEmpty(createTime)) {
			try {
				return 1000L * Long.parseLong(createTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}

	public void setRateStatus(int rateStatus) {
		this.rateStatus = rateStatus;
	}

	public int getRateStatus() {
		return rateStatus;
	}

	/**
	 * Requires rateStatus 0, a rate URL and a create time that converts to a positive millisecond
	 * value; only then is that time, shifted by a fixed offset, compared with the current clock.
	 */
	public boolean isTrialExpired() {
		boolean expired = false;
		if ((0 == rateStatus) && !TextUtils.isEmpty(rateUrl)
				&& !TextUtils.isEmpty(createTime)) {
			Long startTime = getCreateTimeMillis();
			if (0 < startTime) {
				if (startTime + -2134967296L <= System.currentTimeMillis()) {
					expired = true;
				}
			}
		}
		return expired;
	}

	public void setRateUrl(String rateUrl) {
		this.rateUrl = rateUrl;
	}

	public String getRateUrl() {
		return rateUrl;
	}

	private int paymentMode = 0;

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	private int videoQuality = 0;

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	private long lastUpdateTime = 0L;

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	private boolean cloudPlaybackEnabled = false;
	
	public void setCloudPlaybackEnabled(boolean enabled) {
		cloudPlaybackEnabled = enabled;
	}
	
	public boolean isCloudPlaybackEnabled() {
		return cloudPlaybackEnabled;
	}

	public boolean isWifiChangeSupported() {
		return isOwner();
	}

	/**
	 * True for every camera when AppConfig.allZoomSupported is on; otherwise true when KeyFlags
	 * reports bit 8 as set.
	 */
	public boolean isZoomSupported() {
		return AppConfig.allZoomSupported || KeyFlags.isBit8Set(this
				.getFeatureFlags());
	}

    private int magicZoomRatio = 0;

	/**
	 * Accepts 0; any other value must be at least 1000, so 999 throws IllegalArgumentException and
	 * keeps the old ratio, while 1000 is stored.
	 */
	public void setMagicZoomRatio(int ratio) {
		if ((ratio < 1000) && (ratio != 0)){
			throw new IllegalArgumentException(String.format("Set magic zoom ratio to %s failed, ratio can not be less than %s.", ratio, 1000));
		}
		magicZoomRatio = ratio;
		Logger.debug("CameraInfo", "Magic zoom ratio: " + magicZoomRatio);
	}

    public void setSortIndex(int index) {
        deviceListSequence = index;
    }

    public int getSortIndex() {
        return this.deviceListSequence;
    }

    public void setServerUrl(String server) {
        if (!TextUtils.isEmpty(server) && !server.startsWith("http")) {
            serverUrl = "https://" + server;
        } else {
            serverUrl = server;
        }
    }

    /**
     * Falls back to ServerConfig.getAlgCloudServer() when no URL is stored. serverUrl is not
     * parceled, so a camera read back from a parcel always takes this fallback.
     */
    public String getServerUrl() {
        if(TextUtils.isEmpty(serverUrl)) {
            return ServerConfig.getAlgCloudServer();
        }
        return serverUrl;
    }

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public int getPaymentType() {
		return paymentType;
	}

	private void setShareRole(int role) {
		this.shareRole = role;
	}

	/**
	 * Third-party hardware always reports role 2.
	 */
	public int getShareRole() {
        return isThirdPartyDevice() ? 2 : this.shareRole;
	}

	private String serverUrl;

	/**
	 * Unlike isUpdateDownloading and isUpdateInstalling, this one also requires the P2P link to be
	 * online.
	 */
	public boolean isUpdateWaiting() {
		if (isPlaybackSupported()
				&& (UpdateState.WaitingUpdate == updateStateMachine.getStatus())
				&& P2pManager.isOnline(getSerialNumber())) {
			return true;
		}
		return false;
	}

	public boolean isUpdateDownloading() {
		if (isPlaybackSupported() && UpdateState.Downloading == updateStateMachine.getStatus()) {
			return true;
		}
		return false;
	}

	public boolean isUpdateInstalling() {
		if (isPlaybackSupported() && UpdateState.Installing == updateStateMachine.getStatus()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same decoding as the comment in fromDeviceInfo. A parseable string without FEATURE
	 * resets the flags to 0, while unparseable text changes nothing.
	 */
	public void parseComment(String serviceOptions) {
		if (!TextUtils.isEmpty(serviceOptions)) {
			try {
				serviceOptions = serviceOptions.replace('[', '{')
						.replace(']', '}').replace('\'', '"');
				JSONObject jsonObject = new JSONObject(serviceOptions);
				setFeatureFlags(jsonObject.optInt("FEATURE", 0));
				setHwDeviceId(jsonObject.optString("HWDID"));
				setHwModel(jsonObject.optString("HW"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * While downloading, percent = size * 100 / totalSize from the last reply. Above 1000*1024 the
     * total is divided by 100 first, so 100*size is never formed in int: size 1024000 of 2048000
     * gives 1024000 / 20480 = 50. While installing, the state machine's progress is returned; any
     * other state, a missing reply or a zero total gives 0.
     */
    public int getUpdateProgress() {
        if (UpdateState.Downloading == updateStateMachine.getStatus()) {
            int newValue = 0;
            if (null != updateResponse) {
                int size = updateResponse.getSize();
                int totalSize = updateResponse.getTotalSize();
                Logger.info("TestUpdate", String.format("get downloading progress, camera=[%s], size=[%s], totalSize=[%s]", getAddress(), size, totalSize));
                if (totalSize > 0) {
                    if (totalSize > 1000*1024) {
                       newValue = size/(totalSize/100);
                    } else {
                       newValue =  100*size/totalSize;
                    }
                }
            } else {
                Logger.info("TestUpdate", "get downloading progress failed, updateResponse=null");
            }
            return newValue;
        } else if (UpdateState.Installing == updateStateMachine.getStatus()) {
            Logger.info("TestUpdate", String.format("get installing progress, camera=[%s], progress=[%s]", getAddress(), updateStateMachine.getProgress()));
            return updateStateMachine.getProgress();
        }
        return 0;
    }

    /**
     * Drops the last progress reply and cancels the state machine; onUpdateFailed calls it before
     * resetting the state to WaitingUpdate.
     */
    public void cancelUpdateProgress2() {
        Logger.info("TestUpdate", "cancelUpdateProgress() operation called");
        updateResponse = null;
        updateStateMachine.cancel();
    }
	
	/**
	 * Takes effect only while an update is pending; otherwise the state is left unchanged.
	 */
	public void markWaitingUpdate() {
	    if (isPlaybackSupported()) {
	        updateStateMachine.setStatus(UpdateState.WaitingUpdate);
	    }
	}
	
    /**
     * The last download-progress reply; null before the first reply and after a cancel.
     */
    private XmppResponse2 updateResponse;
    /**
     * Timeout task that UpdateRequestCallback stores once the camera accepts the request;
     * setUpdateResponse cancels it when a reply arrives.
     */
    BaseAsyncTask<Void, Void, Void> updateTask;

    /**
     * Runs only when an update is pending and the state is WaitingUpdate, so repeated calls during
     * a download do nothing. It clears old progress and moves to Downloading before branching. A
     * package that needs downloading goes through UpdateManager, whose callback sends the request
     * on success; otherwise the daemon is ensured and the request is sent at once.
     */
    public void startFirmwareUpdate() {
        if (isPlaybackSupported() && null != getUpdateInfo() && UpdateState.WaitingUpdate == updateStateMachine.getStatus()) {
            EventReporter.startPage("Screen_start_FW_update_in_setup");

            updateResponse = null;
            updateStateMachine.setStatus(UpdateState.Downloading);
            if (updateInfo.needsDownload()) {
                UpdateManager.activeUpdate(getSerialNumber(), new CameraInfoUpdateCallback(this));
            } else {
                updateStateMachine.ensureDaemon();
                sendUpdateToCamera();
            }
        }
	}

	/**
	 * Sends the firmware file name, version, URL, MD5 and size to the camera over XMPP with value
	 * id 30000, and UpdateRequestCallback handles the reply. getUpdateInfo() must be non-null
	 * here.
	 */
	final void sendUpdateToCamera() {
        Logger.error("TestUpdate", "sendUpdateToCamera srcId " + getSerialNumber());
        FirmwareUpgradeRequest request = new FirmwareUpgradeRequest(
                    getUpdateInfo().getFileName(),
                    getUpdateInfo().getVersion(),
                    getUpdateInfo().getDownloadUrl(), 
                    getUpdateInfo().getMd5(), 
                    getUpdateInfo().getPackageSize());
        request.setValueId(30000);

        XmppHelper.send(getSerialNumber(), request, new UpdateRequestCallback(this));
	}
	
	/**
	 * Stores the reply and first cancels any pending timeout task so it cannot report an error. A
	 * reply whose positive size equals its total, such as 512 of 512, moves to Installing; any
	 * other reply, 0 of 0 included, stays in Downloading with the daemon ensured. A null reply is
	 * only logged.
	 */
	public void setUpdateResponse(XmppResponse2 response) {
        updateResponse = response;
        if (updateTask != null) {
            Logger.info("TestUpdate", "cancel waiting tash");
            updateTask.cancel(false);
            updateTask = null;
        }
        if (null != updateResponse) {
            if ((updateResponse.getSize() > 0) && (updateResponse.getSize() == updateResponse.getTotalSize())) {
                updateStateMachine.setStatus(UpdateState.Installing);
            } else {
                updateStateMachine.setStatus(UpdateState.Downloading);
                updateStateMachine.ensureDaemon();
            }
        } else {
            Logger.info("TestUpdate", String.format("updateResopnse=[%s], updateProgressInfo=[%s]", updateResponse, updateStateMachine));
        }
	}

	/**
	 * Logs a failure event with count 0, then cancels progress before setting WaitingUpdate, so a
	 * later startFirmwareUpdate passes its state check again.
	 */
	public void onUpdateFailed() {
        Logger.info("TestUpdate", "updateFailed() be called.");
        
        Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("result", "false");
		EventReporter.trackEventWithCount("Screen_result_FW_update_in_setup", attributes, 0);
        cancelUpdateProgress2();
        updateStateMachine.setStatus(UpdateState.WaitingUpdate);
    }

    /**
     * Extra connection details, which setSmbInfo keeps as a private copy.
     */
    SmbAdditionCameraInfo smbInfo;
	int standby;
	int standbyServiceId;
	String standbyStartTime;
	String standbyEndTime;
	String sysTime;

	/**
	 * Copies a non-null argument into this camera's own instance, so later changes to the argument
	 * do not show up here; null drops the stored info.
	 */
	public void setSmbInfo(SmbAdditionCameraInfo smbInfo) {
		if (null != smbInfo) {
			if (null == this.smbInfo) {
				this.smbInfo = new SmbAdditionCameraInfo();
			}
			this.smbInfo.copyFrom(smbInfo);
		} else {
			this.smbInfo = smbInfo;
		}
	}

	/**
	 * Never returns null: with no stored info a fresh empty instance comes back, and changes made
	 * to it are not kept.
	 */
	public SmbAdditionCameraInfo getSmbInfo() {
		return null == smbInfo ? new SmbAdditionCameraInfo() : smbInfo;
    }

	public int getStandby() {
		return standby;
	}

	public void setStandby(int standby) {
		this.standby = standby;
	}

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isVirtualDevice() {
        return false;
    }

    /** Events filtered by type on the server: with server filtering on, for cameras that record to the cloud. */
    public boolean usesServerEvents() {
        return AppConfig.serverEventFilter && hasCloudFlag();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes a subset of fields in a fixed order that CameraInfoCreator.parseCameraInfo reads back
	 * one for one, so any write added, removed or moved here needs the same change there. Fields
	 * that are not written, such as serverUrl, the listeners, the bitmap and the share and payment
	 * state, come back as their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.internalId);
		dest.writeInt(this.sourceType);
		dest.writeString(this.type);
		dest.writeString(this.did);
		dest.writeString(this.deviceName);
		dest.writeString(this.ownerName);
		dest.writeInt(this.serviceId);

		dest.writeString(this.serviceName);

		dest.writeString(this.productCode);
		dest.writeString(this.relayPort);
		dest.writeInt(this.featureFlags);
		dest.writeString(this.hwDeviceId);
		dest.writeString(this.hwModel);

		// May be null, in which case readParcelable returns null on the other side.
		dest.writeParcelable(updateInfo, 1);

		dest.writeInt(this.status);
		dest.writeInt(this.mode);
		dest.writeString(this.timeZone);
		dest.writeInt(this.dvrDays);
		dest.writeString(this.hdVideo);
		dest.writeInt(this.standby);
		dest.writeString(this.standbyStartTime);
		dest.writeString(this.standbyEndTime);
		dest.writeInt(this.standbyServiceId);
		dest.writeString(this.sysTime);
		dest.writeParcelable(this.smbInfo, 1);
	}

	/**
	 * Plain holder for extra connection details, including ports and credentials; SmbInfoCreator
	 * rebuilds it from a parcel field by field.
	 */
	public static class SmbAdditionCameraInfo implements Parcelable {

		public static final Creator<SmbAdditionCameraInfo> CREATOR = new SmbInfoCreator();

		private int index;
		private String ip;
		private String username;
		private String password;
		private String mac;
		private int port;
		private int httpPort;
		private int rtspPort;
		private int mode;
		/**
		 * Stays -1 until it is set.
		 */
		private int type = -1;

		public SmbAdditionCameraInfo() {

		}

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getIp() {
			return ip;
		}

		public void setUsername(String userName) {
			this.username = userName;
		}

		public String getUsername() {
			return username;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getMac() {
			return mac;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public int getPort() {
			return port;
		}
		
		public void setHttpPort(int port) {
			this.httpPort = port;
		}

		public int getHttpPort() {
			return httpPort;
		}
		
		public void setRtspPort(int port) {
			this.rtspPort = port;
		}

		public int getRtspPort() {
			return rtspPort;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}

		/**
		 * Copies all ten fields; smbInfo must be non-null, or this throws NullPointerException.
		 */
		public void copyFrom(SmbAdditionCameraInfo smbInfo) {
			this.type = smbInfo.getType();
			this.ip = smbInfo.getIp();
			this.index = smbInfo.getIndex();
			this.username = smbInfo.getUsername();
			this.password = smbInfo.getPassword();
			this.mac = smbInfo.getMac();
			this.port = smbInfo.getPort();
			this.httpPort = smbInfo.getHttpPort();
			this.rtspPort = smbInfo.getRtspPort();
			this.mode = smbInfo.getMode();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The order must match SmbInfoCreator.parseSmbInfo: type and index first, then the four
		 * strings, then the four ints.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.type);
			dest.writeInt(this.index);
			dest.writeString(this.ip);
			dest.writeString(this.username);
			dest.writeString(this.password);
			dest.writeString(this.mac);
			dest.writeInt(this.port);
			dest.writeInt(this.httpPort);
			dest.writeInt(this.rtspPort);
			dest.writeInt(this.mode);
		}
	}
}
