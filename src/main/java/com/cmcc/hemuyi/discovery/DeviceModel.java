/*
 * Describes one entry of the add-device model grid. The constructor maps an integer model type
 * code to a display name, a drawable resource, a section header text and a numeric category, and
 * the getters expose these to the grid adapter. Header text and most names are resolved through
 * the owning fragment's getString, so the fragment must be attached to a context when a model is
 * built. The category groups entries under sticky headers: 0 for cameras, 1 for gateways and 2 for
 * sensors. An unrecognized type code throws at construction, so only codes listed in the switch
 * can become models.
 */
package com.cmcc.hemuyi.discovery;

import com.cmcc.hemuyi.R;

import java.security.InvalidParameterException;

/**
 * Name, icon, header and category are set once in the constructor and have no setters.
 */
class DeviceModel
{
	/**
	 * Label shown under the icon. Most cameras use a fixed model string, gateways and the
	 * 1001–1013 sensors use localized resource strings, and the 201–216 codes use literal strings.
	 */
	private String name;

	/**
	 * Drawable resource id, which the adapter loads through the owner's resources.
	 */
	private int iconRes;

	/**
	 * Every entry of a category has the same text, so whichever entry's header the grid shows, the
	 * title matches its section.
	 */
	private String header;

	/**
	 * Grouping key that the adapter returns as its header id (0 camera, 1 gateway, 2 sensor).
	 * Entries sharing a value form one section.
	 */
	private long category;

	/**
	 * The type code this entry was built from. This class never changes it.
	 */
	int type;
	/**
	 * Fragment used to resolve string resources. The adapter also reads drawables through it.
	 */
	AddDeviceSelectModelFragment owner;

	/**
	 * Type codes fall into bands: 0–8 (without 3) are cameras, 101–103 are gateways, and 1001–1013
	 * and 201–216 are sensors. For example, type 4 yields the name C15 with the camera header and
	 * category 0, while 1004 yields the localized door name with the sensor header and category 2.
	 */
	public DeviceModel(AddDeviceSelectModelFragment p_owner, int type)
	{
		this.owner = p_owner;
		this.type = type;

		// The cases are not in numeric order, but each one is independent and ends with break, so
		// reordering them changes nothing.
		switch (type)
		{
		case 0:
			name = "C11";
			iconRes = R.drawable.add_device_c11_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 1:
			name = "C12";
			iconRes = R.drawable.add_device_c12_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 4:
			name = "C15";
			iconRes = R.drawable.add_device_c15_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 2:
			name = "C13";
			iconRes = R.drawable.add_device_c13_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 5:
			name = "C20";
			iconRes = R.drawable.add_device_c20_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		// Code 6 is the only camera whose name comes from a resource rather than a fixed model
		// string.
		case 6:
			name = owner.getString(R.string.others);
			iconRes = R.drawable.add_camera_third_part_icon;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 7:
			name = "C30";
			iconRes = R.drawable.add_device_c30_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		case 8:
			name = "C21";
			iconRes = R.drawable.add_device_c21_n;
			header = owner.getString(R.string.add_device_select_model_header_camera);
			category = 0;
			break;
		// Codes 101 and 102 produce identical entries, and 103 differs from them only in its icon.
		case 101:
			name = owner.getString(R.string.add_device_select_model_header_gateway);
			iconRes = R.drawable.add_device_gateway_n;
			header = owner.getString(R.string.add_device_select_model_header_gateway);
			category = 1;
			break;
		case 102:
			name = owner.getString(R.string.add_device_select_model_header_gateway);
			iconRes = R.drawable.add_device_gateway_n;
			header = owner.getString(R.string.add_device_select_model_header_gateway);
			category = 1;
			break;
		case 103:
			name = owner.getString(R.string.add_device_select_model_header_gateway);
			iconRes = R.drawable.add_lvmi_gate_n;
			header = owner.getString(R.string.add_device_select_model_header_gateway);
			category = 1;
			break;
		// Codes 1001–1013 take their names from localized resources, and every one lands in the
		// sensor section with category 2.
		case 1001:
			name = owner.getString(R.string.add_device_select_model_ir);
			iconRes = R.drawable.add_device_body_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1002:
			name = owner.getString(R.string.add_device_select_model_humiture);
			iconRes = R.drawable.add_device_temper_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1003:
			name = owner.getString(R.string.add_device_select_model_immersion);
			iconRes = R.drawable.add_device_water_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1004:
			name = owner.getString(R.string.add_device_select_model_door);
			iconRes = R.drawable.add_device_door_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1005:
			name = owner.getString(R.string.add_device_select_model_shake);
			iconRes = R.drawable.add_device_shock_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1006:
			name = owner.getString(R.string.add_device_select_model_smoke);
			iconRes = R.drawable.add_device_smoke_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1007:
			name = owner.getString(R.string.add_device_select_model_co);
			iconRes = R.drawable.add_device_co_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1008:
			name = owner.getString(R.string.add_device_select_model_gas);
			iconRes = R.drawable.add_device_fire_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1009:
			name = owner.getString(R.string.add_device_select_model_air);
			iconRes = R.drawable.add_device_wind_d;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1010:
			name = owner.getString(R.string.add_device_select_model_light);
			iconRes = R.drawable.add_device_light_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1011:
			name = owner.getString(R.string.add_device_select_model_socket);
			iconRes = R.drawable.add_device_socket_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1012:
			name = owner.getString(R.string.add_device_select_model_sos);
			iconRes = R.drawable.add_device_sos_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 1013:
			name = owner.getString(R.string.add_device_select_model_wifi);
			iconRes = R.drawable.add_device_wifi_n;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		// Codes 201–216 use literal names instead of resources, so those names do not follow the
		// app language. They still share the sensor header and category 2.
		case 201:
			name = "物联网人体传感器";
			iconRes = R.drawable.iot_ir;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 202:
			name = "物联网温湿度传感器";
			iconRes = R.drawable.iot_humiture;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 203:
			name = "物联网水浸传感器";
			iconRes = R.drawable.iot_immersion;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 204:
			name = "物联网门磁传感器";
			iconRes = R.drawable.iot_door_sensor;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 205:
			name = "绿米人体传感器";
			iconRes = R.drawable.lvmi_ir;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 206:
			name = "绿米温湿度传感器";
			iconRes = R.drawable.lvmi_humiture;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 207:
			name = "绿米门窗传感器";
			iconRes = R.drawable.lvmi_door_sensor;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 208:
			name = "绿米无线开关";
			iconRes = R.drawable.lvmi_wireless_switch_;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 209:
			name = "绿米智能插座";
			iconRes = R.drawable.lvmi_smart_receptacle;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 210:
			name = "欧瑞博人体传感器";
			iconRes = R.drawable.orvibo_ir;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 211:
			name = "欧瑞博温湿度传感器";
			iconRes = R.drawable.orvibo_humiture;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 212:
			name = "欧瑞博水浸传感器";
			iconRes = R.drawable.orvibo_immersion;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 213:
			name = "欧瑞博门窗传感器";
			iconRes = R.drawable.orvibo_door_sensor;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 214:
			name = "欧瑞博紧急按钮";
			iconRes = R.drawable.orvibo_button;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 215:
			name = "欧瑞博可燃气传感器";
			iconRes = R.drawable.orvibo_gas;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		case 216:
			name = "欧瑞博烟雾传感器";
			iconRes = R.drawable.orvibo_smoke;
			header = owner.getString(R.string.add_device_select_model_header_sensor);
			category = 2;
			break;
		
		// Any other code, including 3 and 9–100, raises an exception. A new model therefore needs
		// a case here before any adapter can list it.
		default:
			throw new InvalidParameterException("Unknown model type: " + type);
		}
	}

	/**
	 * Returned as a long because the adapter passes it straight through as the sticky header id.
	 */
	public long getCategory()
	{
		return category;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public String getHeader()
	{
		return header;
	}

	public String getName()
	{
		return name;
	}
}
