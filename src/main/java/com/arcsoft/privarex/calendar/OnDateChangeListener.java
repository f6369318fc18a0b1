package com.arcsoft.privarex.calendar;

import android.text.format.Time;

/**
 * 日期修改监听器
 */
public interface OnDateChangeListener {
    
    /**
     * 日期改变
     * @param time 修改后的时间
     */
    void onDateChanged(Time time, boolean tight);

}
