/*
 * Carries the three values in one object that cannot change: the constructor fixes them and there
 * are no setters, so a receiver cannot alter what the sender chose.
 */
package com.cmcc.hemuyi.iot.event;

/**
 * The period an automation is in force, as chosen on the effective-period page: start and end
 * time, and weekTime, a mask of seven "0"/"1" days ("0000000" or empty: no repeat).
 */
public class EffectivePeriodEvent {

    private String weekTime;
    private String startTime;
    private String endTime;

    public EffectivePeriodEvent(String weekTime, String startTime, String endTime) {
        this.weekTime = weekTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
