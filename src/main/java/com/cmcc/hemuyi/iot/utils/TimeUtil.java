/*
 * Formats, parses and compares time text with SimpleDateFormat, and turns stamps or second counts
 * into short labels. Each call builds its own formatter, so calls share no state.
 */
package com.cmcc.hemuyi.iot.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * Parses with the source pattern and writes with the destination pattern, both in the English
	 * locale: "09:05" with "HH:mm" and "H.mm" gives "9.05". Any blank or null argument gives "".
	 * Text that does not match srcPattern throws ParseException.
	 */
	public static String format(String dateString, String srcPattern, String dstPattern) throws ParseException {
		if (dateString == null || dateString.trim().equals("") || srcPattern == null || srcPattern.equals("") || dstPattern == null || dstPattern.equals(""))
			return "";
		SimpleDateFormat format = new SimpleDateFormat(srcPattern, Locale.ENGLISH);
		Date date = format.parse(dateString);
		return format(date, dstPattern);
	}

	public static String format(Calendar calendar, String pattern) throws ParseException {
		return format(calendar.getTime(), pattern);
	}

	/**
	 * Returns the two-digit 24-hour field, "00" to "23".
	 */
	public static String getCurrentHour() throws ParseException {
		String time = TimeUtil.format(new Date(), "HH:mm");
		String[] parts = time.split(":");
		return parts[0];
	}

	public static String getCurrentMinute() throws ParseException {
		String time = TimeUtil.format(new Date(), "HH:mm");
		String[] parts = time.split(":");
		return parts[1];
	}

	public static String format(Date date, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		return format.format(date);
	}

	/**
	 * Returns the seconds from da to db, negative when db is earlier; both strings must match the
	 * pattern. Example: "08:00" and "09:30" with "HH:mm" give 5400. Any blank argument gives 0.
	 */
	public static long computeTime(String da, String db, String pattern) throws ParseException {
		if (da == null || da.equals("") || db == null || db.equals("") || pattern == null || pattern.equals(""))
			return 0l;
		SimpleDateFormat dfs = new SimpleDateFormat(pattern, Locale.getDefault());
		Date begin = dfs.parse(da);
		Date end = dfs.parse(db);
		return (end.getTime() - begin.getTime()) / 1000;
	}
	
	/**
	 * A stamp on the same local year, month and day as now shows "HH:mm". Any other day, including
	 * the same day a year ago, shows "MM-dd" with no year.
	 */
	public static String getTimeTag(long timeStamp){
		Date timestampDate = new Date(timeStamp);
		Date curDate = new Date(System.currentTimeMillis());
		
		String timeStr = "";
		if(timestampDate.getYear() == curDate.getYear()
				&& timestampDate.getMonth() == curDate.getMonth()
				&& timestampDate.getDate() == curDate.getDate()){
			timeStr = new SimpleDateFormat("HH:mm").format(timestampDate);
		}else {
			timeStr = new SimpleDateFormat("MM-dd").format(timestampDate);
		}
		
		return timeStr;
	}

    /**
     * 连接域的延迟时间，单位秒
     *
     */
    public static String getLinkTimeFromSecond(int time) {
        // Each threshold is strict, so exact boundaries fall to the smaller unit. For example,
        // 90061 gives "1天1小时1分钟", 86400 gives "24小时0分钟", 3600 gives "60分钟" and 60 gives "60秒".
        // Above one minute the leftover seconds are dropped, so 125 gives "2分钟".
        String result = "";
        if (time > 24 * 60 * 60) { // day hour minute
            int days = time / (24 * 60 * 60);
            result += days + "天";
            int hour = (time - days * 24 * 60 * 60) / (60 * 60);
            result += hour + "小时";
            int minute = (time - days * 24 * 60 * 60 - hour * 60 * 60) / 60;
            result += minute + "分钟";
        } else if (time > 60 * 60) { // hour minute
            int hour = time / (60 * 60);
            result += hour + "小时";
            int minute = (time - hour * 60 * 60) / 60;
            result += minute + "分钟";
        } else if (time > 60) {
            int minute = time / 60;
            result += minute + "分钟";
        } else {
            result += time + "秒";
        }
        return result;
    }

}
