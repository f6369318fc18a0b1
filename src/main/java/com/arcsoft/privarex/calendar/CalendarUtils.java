package com.arcsoft.privarex.calendar;

import android.content.Context;
import android.text.format.Time;

import com.cmcc.hemuyi.R;

import java.util.Calendar;

/**
 * 日历工具类
 */
public class CalendarUtils {

    /**
     * 格式化月份(月份年)标题
     * 
     * @param context 上下文
     * @param time 日历时间
     * @return 格式化后的月份标题
     */
    public static String formatMonthTitle(Context context,Time time){
        return time.format(context.getResources().getString(
                R.string.month_year));
 
    }
    
    /**
     * 当前区域日历每周第一天的列偏移，周日开始时为0
     * 参考MonthGrid类
     * @return 周六开始为6，周一开始为1，其他为0
     */
    public static int firstDayOffset() {
        // Read from the default locale on each call. Calendar numbers Sunday as 1 and Saturday as
        // 7.
        int first = Calendar.getInstance().getFirstDayOfWeek();
        
        
        // 周日为给定周的第一天 1, 周一为 2, 以此类推
        if (first == Calendar.SATURDAY) {
            return 6;
        } else if (first == Calendar.MONDAY) {
            return 1;
        }
        
        // Sunday and any other start day give 0.
        return 0;
        
	}
    
    /**
     * 判断{@code column}列是否为周日
     * @param column 行内列数
     * @param firstDayOffset 每周第一天的列偏移，见{@link #firstDayOffset()}
     */
    public static boolean isWeekendStart(int column, int firstDayOffset) {
		// Sunday's column is 0 for a Sunday start, 6 for a Monday start and 1 for a Saturday
		// start. Any other offset gives false.
		return column == 0 && firstDayOffset == 0 ||
		column == 6 && firstDayOffset == 1 ||
		column == 1 && firstDayOffset == 6;
	}
    
    /**
     * 判断{@code column}列是否为周六
     * @param column 列数
     * @param firstDayOffset 每周第一天的列偏移，见{@link #firstDayOffset()}
     */
    public static boolean isWeekendEnd(int column, int firstDayOffset) {
		// Saturday's column is 6, 5 or 0 for offsets 0, 1 and 6.
		return column == 6 && firstDayOffset == 0 ||
		column == 5 && firstDayOffset == 1 ||
		column == 0 && firstDayOffset == 6;
	}

    /**
     * 当前区域日历每周的第一天
     * @return {@link Calendar#SUNDAY} 到 {@link Calendar#SATURDAY}
     */
    public static int getFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /**
     * 判断{@code column}列是否为周六
     * @param column 列数
     * @param weekStartDay 每周第一天，见{@link #getFirstDayOfWeek()}
     */
    public static boolean isSaturday(int column, int weekStartDay) {
        return dayOfWeekAt(column, weekStartDay) == Calendar.SATURDAY;
    }

    /**
     * 判断{@code column}列是否为周日
     * @param column 列数
     * @param weekStartDay 每周第一天，见{@link #getFirstDayOfWeek()}
     */
    public static boolean isSunday(int column, int weekStartDay) {
        return dayOfWeekAt(column, weekStartDay) == Calendar.SUNDAY;
    }

    private static int dayOfWeekAt(int column, int weekStartDay) {
        return (weekStartDay - 1 + column) % 7 + 1;
    }
}
