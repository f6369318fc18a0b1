package com.arcsoft.privarex.setting;

import android.text.TextUtils;

public class TimeZoneSplitter {

    /**
     * Splits a code of the form "type*data": type 1 splits data by "-",
     * type 2 by "~", type 3 by "x"; any other type gives null.
     *  eg:  String code = "1*+09:00-01:00-10/01:00-30/11:00,-09:00,+01:00/13:00-15:00,+08:00,+10:00,+11:00";
     *  
     *  eg:  String code = "2*0~Asia/Beijing";
     */
	public static String[] splitCoded(String code) {  
		if(TextUtils.isEmpty(code)){
			return null;
		}
		String[] subStr = code.split("\\*");
		String[] array = null;
		if (subStr.length > 1) {  
		    
		    array = splitByCode(subStr[1], subStr[0]);
		}  
		  
		return array;  
		
	}

	private static String[] splitByCode(String dataStr, String codeStr) {  
		  
		String[] subArray = null;  
		  
		if ("1".equalsIgnoreCase(codeStr)) {  
		    subArray = dataStr.split("-");  
		} else if ("2".equalsIgnoreCase(codeStr)) {  
		    subArray = dataStr.split("~");  
		} else if ("3".equalsIgnoreCase(codeStr)) {  
		    subArray = dataStr.split("x");  
		}  
		  
		return subArray;  
	}
}
