/*
 * Static helpers that turn raw values into display text: weekday masks and condition values become
 * localized words from app resources, lists and arrays are joined, numbers are zero-padded, read
 * from or written as hex, or grouped by thousands, and time stamps or clock ranges become short
 * labels. The methods share no state and can be called in any order. The methods that take a
 * Context only read its resources.
 */
package com.cmcc.hemuyi.iot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtil {


    /**
     * Expects a seven-character mask of '0' and '1'. Empty text, all zeros and three other exact
     * masks each map to one whole-phrase resource string. For any other mask the first character
     * is moved to the end, and each '1' at position i picks weekDays[i]; the picks are joined by
     * '、'.
     */
    public static String paramToWeekday(Context context, String weekstr) {


        String weekstr_new = "";
        if (TextUtils.isEmpty(weekstr) || "0000000".equals(weekstr)) {
            weekstr_new = context.getResources().getString(R.string.dialog_exec_onetime);
        } else if ("0111110".equals(weekstr)) {

            weekstr_new = context.getResources().getString(R.string.dialog_exec_wordkday);
        } else if ("1000001".equals(weekstr)) {

            weekstr_new = context.getResources().getString(R.string.dialog_exec_weekend);

        } else if ("1111111".equals(weekstr)) {
            weekstr_new = context.getResources().getString(R.string.dialog_exec_everyday);
        } else {
            // Rotation example: "0100000" becomes "1000000", so only weekDays[0] is picked.
            // Positions past the end of the array are ignored by the bound check below.
            char w = weekstr.charAt(0);
            weekstr = weekstr.substring(1, weekstr.length()) + w;
            StringBuilder sb_week = new StringBuilder();
            String[] weekDays_list = context.getResources().getStringArray(R.array.weekDays);
            for (int i = 0; i < weekstr.length(); i++) {
                if (String.valueOf(weekstr.charAt(i)).equals("1")) {

                    if (i < weekDays_list.length) {
                        sb_week.append(weekDays_list[i]).append("、");
                    }
                }
            }
            weekstr_new = sb_week.toString();
            if (!weekstr_new.isEmpty()) {
                weekstr_new = weekstr_new.substring(0, weekstr_new.length() - 1); //去掉最后一个“、”
            }
        }


        return weekstr_new;
    }


    /**
     * Uses the bean's own value name when it is set. Otherwise it builds operator + bound + unit
     * from the minimum bound, or from the maximum bound when the minimum is empty. It returns ""
     * when neither bound is set. Only two fixed parameter ids get a unit (℃ or %RH).
     */
    public static String getParamValueName(Context context, AndLinkConditionBean.ConditionDevice liveData) {
        String showValue = "";
        if (TextUtils.isEmpty(liveData.getParamValueName())) {
            String unit = "";
            if (liveData.getcParamId().equals("352d2dc4a19e11e68b820050569d3255")) {
                unit = "℃";
            } else if (liveData.getcParamId().equals("353361f9a19e11e68b820050569d3255")) {
                unit = "%RH";
            }
            // When both bounds are set, only the minimum is shown.
            if (!TextUtils.isEmpty(liveData.getcRangeMinValue())) {
                showValue = context.getResources().getString(R.string.operator_greater) + liveData.getcRangeMinValue() + unit;


                return showValue;

            } else if (!TextUtils.isEmpty(liveData.getcRangeMaxValue())) {
                showValue = context.getResources().getString(R.string.operator_less) + liveData.getcRangeMaxValue() + unit;


                return showValue;

            }

        } else {
            showValue = liveData.getParamValueName();
            return showValue;
        }

        return showValue;
    }


    /**
     * The separator goes between items and never before the first. A null or empty list gives "",
     * and ["a","b"] with "," gives "a,b".
     */
    public static String array2String(List<String> array, String split) {
        StringBuffer buffer = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (i == 0) {
                    buffer.append(array.get(i));
                } else {
                    buffer.append(split + array.get(i));
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 格式化为10位补零的十进制字符串
     */
    public static String getFormatString(int value) {
        // A negative sign counts toward the width: 255 gives "0000000255", and -5 gives
        // "-000000005".
        return String.format("%010d", value);
    }

    /**
     * 将“x”之后的十六进制部分解析为整数
     */
    public static int getFormatInt(String value) {
        // Only the part between the first and second lowercase 'x' is read: "0x1A" splits into
        // ["0","1A"] and yields 26. With no 'x' the result is 0. Non-hex text after the 'x' makes
        // Integer.valueOf throw NumberFormatException.
        String[] strings = value.split("x");
        int i = 0;
        if (strings.length > 1) {
            i = Integer.valueOf(strings[1], 16);
        }
        Logger.error("debug", "getFormatInt i= " + i + ",value= " + value);
        return i;
    }

    /**
     * 十进制转十六进制
     */
    public static String getOctFormatString(int i) {
        // Gives lowercase digits with no padding: 255 gives "ff", and -1 gives "ffffffff".
        String s = Integer.toHexString(i);
        Logger.error("debug", "getOctFormatString i= " + i + ",s= " + s);
        return s;
    }

    /**
     * Returns 0 when the text does not match the pattern. The hour is the 24-hour "HH" field, so
     * "2020-01-01 12:30" parses as 12:30.
     */
    public static long getFormatTime(String time) {
        // Parsing uses the device's default time zone, so the same text yields different millis
        // under different zone settings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        long millis = 0;
        try {
            date = formatter.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * The label depends on how the stamp compares with now. A future stamp shows the current
     * hour:minute, and an earlier year uses the year pattern. Earlier in this year, two or more
     * days back uses the month pattern, one day back gets the "昨天 " prefix, and today shows
     * hour:minute only.
     */
    public static String getDiscoveryTime(long timestamp) {
        String replaceTime = "";
        Date havetime = new Date(timestamp);
        Calendar cc = Calendar.getInstance();
        cc.setTime(havetime);
        Calendar nowtime = Calendar.getInstance();
        if (timestamp > nowtime.getTimeInMillis()) {
            replaceTime = DateUtil.getDateString(nowtime.getTimeInMillis(), DateUtil.HOUR_MINUTE);
        } else {
            // The year is checked first, so the last day of the previous year, seen on the first
            // day of a new year, gets the year pattern rather than "昨天".
            if (cc.get(Calendar.YEAR) < nowtime.get(Calendar.YEAR)) {
                replaceTime = DateUtil.getDateString(havetime, DateUtil.YEAR_MINUTE);
            } else {
                if (cc.get(Calendar.DAY_OF_YEAR) < nowtime.get(Calendar.DAY_OF_YEAR)) {
                    if (cc.get(Calendar.DAY_OF_YEAR) + 1 < nowtime.get(Calendar.DAY_OF_YEAR)) {
                        replaceTime = DateUtil.getDateString(havetime, DateUtil.MONTH_MINUTE);
                    } else {
                        replaceTime = "昨天 " + DateUtil.getDateString(havetime, DateUtil.HOUR_MINUTE);
                    }
                } else {
                    replaceTime = DateUtil.getDateString(havetime, DateUtil.HOUR_MINUTE);
                }
            }
        }
        return replaceTime;
    }

    /**
     * Builds "start-end", adding "（第二天）" when the end hour is not after the start hour. A lone
     * start or end is returned as it is, and neither gives "". Example: "22:00" and "23:59" give
     * end "00:00"; since 0 <= 22, the result is "22:00-00:00（第二天）".
     */
    public static String getEffectiveTime(String startTime, String endTime) {
        StringBuilder builderTime = new StringBuilder();
        if (!TextUtils.isEmpty(endTime)) {
            if (endTime.equals("23:59")) {
                endTime = "00:00";
            }
        }

        if (!TextUtils.isEmpty(startTime)) {

            builderTime.append(startTime);
            if (!TextUtils.isEmpty(endTime)) {
                builderTime.append("-").append(endTime);
                String[] starTimes = startTime.split(":");
                String[] endTimes = endTime.split(":");
                // Only the hour fields are compared, so equal hours, as in "08:00" to "08:30",
                // also get the suffix.
                if (Integer.parseInt(endTimes[0]) <= Integer.parseInt(starTimes[0])) {
                    builderTime.append("（第二天）");
                }
            }
        } else if (!TextUtils.isEmpty(endTime)) {
            builderTime.append(endTime);
        }

        return builderTime.toString();
    }

    /**
     * Gives 0 for empty or non-numeric text, as ValueUtil.parseLong does.
     */
    public static long parseLong(String time) {
        long mTime = 0;
        try {
            mTime = ValueUtil.parseLong(time);
        } catch (NumberFormatException e) {
            Logger.error("StringUtil", "NumberFormatException time =" + time);
        }

        return mTime;
    }


    /**
     * Empty or null input gives "0". Other input is grouped by thousands with no decimals, using
     * DecimalFormat's half-even rounding: "1234567.5" gives "1,234,568". Non-numeric text makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    public static String decimalData(String value) {
        String takeSisect = null;
        if (TextUtils.isEmpty(value)) {
            takeSisect = "0";
        } else {
            BigDecimal bd = new BigDecimal(value);
            DecimalFormat df = new DecimalFormat(",###,##0");
            takeSisect = df.format(bd);
        }
        return takeSisect;
    }

    /**
     * 截取字符串
     *
     * @param array 源数组
     * @param start 起始索引
     * @param end   结束索引
     */
    public static String ary2String(String[] array, int start, int end) {
        // Concatenates array[start] through array[end-1] with no separator: ["a","b","c"] with 1
        // and 3 gives "bc". A negative start, start >= end, or an end past the length gives "".
        StringBuffer buffer = new StringBuffer();
        if (array != null) {
            if (start >= 0 && start < end && array.length >= end) {
                for (int i = start; i < end; i++) {
                    buffer.append(array[i]);
                }
            }
        }
        return buffer.toString();
    }


}
