/*
 * Sends messages through XmppMessageSender and turns objects into JSON text by reflection. toJson
 * walks the fields declared by the object's own class. It writes boxed numbers, characters,
 * strings and booleans as values, and any other object as the string returned by a recursive call.
 * That call carries a list of classes already on the path, so a field of such a class is skipped
 * rather than followed.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class XmppHelper {
	/**
	 * Each call makes a new sender, so separate sends do not share response state.
	 */
	public static void send(String from, ScheduleFields msg, ResponseListener l) {
		new XmppMessageSender(from, msg).send(l);
	}
	
	public static String toJson(Object object){
		JSONObject jsonObj = new JSONObject();
		if(object != null){
			
			// Inherited fields are not read, while static fields are included because
			// getDeclaredFields returns them; an object with no declared fields yields {}.
			Field[] fields = object.getClass().getDeclaredFields();
			if(fields == null || fields.length <= 0){
				return jsonObj.toString();
			}
			
			for(Field fieldItem : fields){
				try{
					fieldItem.setAccessible(true);
					Object fieldvalue = fieldItem.get(object);
					
					// A null field is written as the text null, not as JSON null.
					if(fieldvalue == null){
						jsonObj.put(fieldItem.getName(), String.valueOf(fieldvalue));
						continue;
					}
					
					if(fieldvalue instanceof Integer || fieldvalue instanceof Double ||
							fieldvalue instanceof Float || fieldvalue instanceof Character || 
							fieldvalue instanceof Byte || fieldvalue instanceof Short ||
							fieldvalue instanceof Long || fieldvalue instanceof String || 
							fieldvalue instanceof Boolean)
					{
						jsonObj.put(fieldItem.getName(), fieldvalue);
						continue;
					}
					
					// The top level checks no ignore list itself. A field of the same class is
					// followed once, and inside that call any fields of this class are skipped.
					ArrayList<Class<?>> ignoreClassList = new ArrayList<Class<?>>(); 
					ignoreClassList.add(object.getClass());
					
					String tmpJsonObject = toJsonWithIgnored(ignoreClassList, fieldvalue);
					jsonObj.put(fieldItem.getName(), tmpJsonObject);
				}catch(Exception ext){
					Logger.error("XmppMessageManager", "formatObjectToJson occur unexpectd error: " + ext.getMessage());
					ext.printStackTrace();
				}
			}
		}
		
		return jsonObj.toString();
	}
	
	private static String toJsonWithIgnored(ArrayList<Class<?>> ignoredClassList, Object object) {
		
		JSONObject jsonObj = new JSONObject();
		if(object != null){
			
			Field[] fields = object.getClass().getDeclaredFields();
			if(fields == null || fields.length <= 0){
				return jsonObj.toString();
			}
			
			for(Field fieldItem : fields){
				try{
					fieldItem.setAccessible(true);
					Object fieldvalue = fieldItem.get(object);
					
					// 数据为空直接设置成null
					if(fieldvalue == null){
						jsonObj.put(fieldItem.getName(), String.valueOf(fieldvalue));
						continue;
					}
					
					// 其它基本数数据类型
					if(fieldvalue instanceof Integer || fieldvalue instanceof Double ||
							fieldvalue instanceof Float || fieldvalue instanceof Character || 
							fieldvalue instanceof Byte || fieldvalue instanceof Short ||
							fieldvalue instanceof Long || fieldvalue instanceof String || 
							fieldvalue instanceof Boolean)
					{
						jsonObj.put(fieldItem.getName(), fieldvalue);
						continue;
					}
					
					// 对于需要忽略的类直接进行处理
					if(ignoredClassList.contains(fieldvalue.getClass())){
						continue;
					}
					
					// A fresh copy for each field keeps sibling branches from sharing each other's
					// ignored classes.
					ArrayList<Class<?>> ignoreClasses = new ArrayList<Class<?>>(); 
					ignoreClasses.addAll(ignoredClassList);
					ignoreClasses.add(object.getClass());
					
					String tmpJsonObject = toJsonWithIgnored(ignoreClasses, fieldvalue);
					// Nested results are stored as strings, so the output holds escaped JSON text
					// rather than nested objects.
					jsonObj.put(fieldItem.getName(), tmpJsonObject);
				}catch(Exception ext){
					Logger.error("XmppMessageManager", "formatObjectToJson with igored class occur unexpectd error: " + ext.getMessage());
					ext.printStackTrace();
				}
			}
		}
		
		return jsonObj.toString();
		
	}
}
