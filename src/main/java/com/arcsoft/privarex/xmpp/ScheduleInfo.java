/*
 * Holds one camera schedule entry and converts it both ways: fromValueInfo copies every field out
 * of a native ValueInfo, toValueInfo builds a new one, and writeToParcel and CREATOR carry the
 * same ten fields across a Parcel in one fixed order. The repeat field is a weekday bit mask that
 * the day checks and repeatText decode. minutes turns "HH:mm" strings into minutes after midnight
 * for the all-day test and for formatting. buildSummary joins the name, the time range (or the
 * all-day text) and the repeat days into one display line, using the application context. The
 * selected flag is UI state only and travels through neither ValueInfo nor the Parcel.
 */
package com.arcsoft.privarex.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import android.content.Context;

import com.arcsoft.esd.ValueInfo;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.TimeZone;

/**
 * One camera schedule entry (on/off, time range, active range, repeat days), kept in step with the
 * native ValueInfo struct.
 */
public class ScheduleInfo implements Parcelable {
	private boolean status;
	private int valueId;
	private int scheduleType;
	private String name;
	/**
	 * Start and end are "HH:mm" strings as the camera sends them; they stay text and are parsed
	 * only when checked or shown.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Weekday bit mask read by isDay, isEveryday and isNoRepeat; all three ignore bits above bit
	 * 6.
	 */
	private int repeat;
	private int repeatType;
	private String activeStartTime;
	private String activeEndTime;

	/**
	 * Copies field by field, so the returned entry shares the ValueInfo's strings; selected starts
	 * at false.
	 */
	public static ScheduleInfo fromValueInfo(ValueInfo info) {
		ScheduleInfo schedule = new ScheduleInfo();
		schedule.status = info.bStatus;
		schedule.valueId = info.iValueId;
		schedule.scheduleType = info.iScheduleType;
		schedule.name = info.sName;
		schedule.startTime = info.sStartTime;
		schedule.endTime = info.sEndTime;
		schedule.repeat = info.iRepeat;
		schedule.repeatType = info.iRepeatType;
		schedule.activeStartTime = info.sActiveStartTime;
		schedule.activeEndTime = info.sActiveEndTime;
		return schedule;
	}

	/** The camera is where the entry's times are shown; the entry itself keeps the camera's text. */
	public static ScheduleInfo fromValueInfo(ValueInfo info, CameraInfo camera) {
		return fromValueInfo(info);
	}

	public ValueInfo toValueInfo() {
		ValueInfo info = new ValueInfo();
		info.bStatus = status;
		info.iValueId = valueId;
		info.iScheduleType = scheduleType;
		info.sName = name;
		info.sStartTime = startTime;
		info.sEndTime = endTime;
		info.iRepeat = repeat;
		info.iRepeatType = repeatType;
		info.sActiveStartTime = activeStartTime;
		info.sActiveEndTime = activeEndTime;
		return info;
	}

	/**
	 * The copy goes through ValueInfo, so it keeps the ten schedule fields but not selected, which
	 * starts again at false.
	 */
	public ScheduleInfo copy() {
		return fromValueInfo(toValueInfo());
	}

	public boolean isStatus() {
		return status;
	}

	/** The status as the camera protocol sends it: 1 on, 0 off. */
	public int getStatus() {
		return status ? 1 : 0;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getValueId() {
		return valueId;
	}

	public void setValueId(int valueId) {
		this.valueId = valueId;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getActiveStartTime() {
		return activeStartTime;
	}

	public void setActiveStartTime(String activeStartTime) {
		this.activeStartTime = activeStartTime;
	}

	public String getActiveEndTime() {
		return activeEndTime;
	}

	public void setActiveEndTime(String activeEndTime) {
		this.activeEndTime = activeEndTime;
	}


	/**
	 * List-selection state for the UI; it is transient, and neither toValueInfo nor writeToParcel
	 * carries it, so copies and unparcelled entries are unselected.
	 */
	private transient boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** repeat holds one bit per weekday, Sunday in bit 0 up to Saturday in bit 6. */
	private boolean isDay(int day) {
		// Example: repeat 0x41 sets bits 0 and 6, so isSunday and isSaturday are true and every
		// other day is false.
		return (repeat & (1 << day)) != 0;
	}

	public boolean isSunday() { return isDay(0); }
	public boolean isMonday() { return isDay(1); }
	public boolean isTuesday() { return isDay(2); }
	public boolean isWednesday() { return isDay(3); }
	public boolean isThursday() { return isDay(4); }
	public boolean isFriday() { return isDay(5); }
	public boolean isSaturday() { return isDay(6); }

	public boolean isEveryday() {
		// Only the seven day bits count, so 0x7f and 0xff both mean every day, and isNoRepeat
		// likewise looks only at those bits.
		return (repeat & 0x7f) == 0x7f;
	}

	public boolean isNoRepeat() {
		return (repeat & 0x7f) == 0;
	}

	/** Minutes after midnight of an "HH:mm" time, -1 when it is missing or not a time. */
	private static int minutes(String time) {
		// A null time, a missing ':' (parts[1] out of range) or a non-number each throw a
		// RuntimeException and end in -1; "07:30" gives 7*60+30 = 450.
		try {
			String[] parts = time.trim().split(":");
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The whole day: from 00:00 to 00:00 (or to the day's end). */
	public boolean isMidnightRange(Context context, CameraInfo camera) {
		int end = minutes(endTime);
		// Example: start "00:00" with end "23:59" gives 0 and 1439, so the range counts as all
		// day; end "23:30" (1410) does not.
		return minutes(startTime) == 0 && (end == 0 || end >= 23 * 60 + 59);
	}

	/** An "HH:mm" time of the camera's day in the given format; the text itself when it is no time. */
	private static String formatTime(String time, DateFormat format) {
		int m = minutes(time);
		// Text that is not a time, or a call with no format, comes back unchanged.
		if (m < 0 || format == null) return time;
		// The format is cloned because setTimeZone changes the object, and the caller's format
		// must keep its own zone.
		DateFormat f = (DateFormat) format.clone();
		// In UTC, the date m minutes after the epoch shows exactly that clock time whatever the
		// phone's zone: 450 minutes is 27,000,000 ms, shown as 07:30 or 7:30 AM depending on the
		// format.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(m * 60000L));
	}

	public String formatStartTime(Context context, CameraInfo camera, DateFormat format) {
		return formatTime(startTime, format);
	}

	public String formatEndTime(Context context, CameraInfo camera, DateFormat format) {
		return formatTime(endTime, format);
	}

	/** The repeat days: everyday, no repeat, or the short weekday names from Sunday on. */
	private String repeatText(Context context) {
		if (isEveryday()) return context.getString(R.string.setting_schedule_repeat_everyday);
		if (isNoRepeat()) return context.getString(R.string.setting_schedule_repeat_none);
		// getShortWeekdays puts Sunday at index 1 and leaves index 0 unused, hence days[day + 1]
		// for bit day.
		String[] days = new DateFormatSymbols().getShortWeekdays();
		StringBuilder text = new StringBuilder();
		// Days are joined by single spaces from Sunday on: repeat 0x22 sets bits 1 and 5, giving
		// for example "Mon Fri" in an English locale.
		for (int day = 0; day < 7; day++)
			if (isDay(day)) text.append(text.length() > 0 ? " " : "").append(days[day + 1]);
		return text.toString();
	}

	/** "[name ]start-end[ repeat days]", the times in the phone's time format. */
	public String buildSummary(boolean withName, boolean withRepeat) {
		Context context = IPCamApplication.getContext();
		StringBuilder text = new StringBuilder();
		if (withName && name != null && name.length() > 0) text.append(name).append(' ');
		if (isMidnightRange(context, null)) {
			text.append(context.getString(R.string.setting_schedule_allday));
		} else {
			// The phone's own 12- or 24-hour setting picks the time format for both ends of the
			// range.
			DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
			text.append(formatTime(startTime, format)).append('-').append(formatTime(endTime, format));
		}
		// Example with name "Night" on a 24-hour phone: "Night 22:00-06:00 Mon Fri".
		if (withRepeat) text.append(' ').append(repeatText(context));
		return text.toString();
	}

	public String getSummary(boolean withName) {
		return buildSummary(withName, true);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in createFromParcel field for field; a
		// new field goes at the same place in both.
		out.writeInt(status ? 1 : 0);
		out.writeInt(valueId);
		out.writeInt(scheduleType);
		out.writeString(name);
		out.writeString(startTime);
		out.writeString(endTime);
		out.writeInt(repeat);
		out.writeInt(repeatType);
		out.writeString(activeStartTime);
		out.writeString(activeEndTime);
	}

	public static final Parcelable.Creator<ScheduleInfo> CREATOR = new Parcelable.Creator<ScheduleInfo>() {
		@Override
		public ScheduleInfo createFromParcel(Parcel in) {
			ScheduleInfo schedule = new ScheduleInfo();
			// Any non-zero int reads back as on.
			schedule.status = in.readInt() != 0;
			schedule.valueId = in.readInt();
			schedule.scheduleType = in.readInt();
			schedule.name = in.readString();
			schedule.startTime = in.readString();
			schedule.endTime = in.readString();
			schedule.repeat = in.readInt();
			schedule.repeatType = in.readInt();
			schedule.activeStartTime = in.readString();
			schedule.activeEndTime = in.readString();
			return schedule;
		}

		@Override
		public ScheduleInfo[] newArray(int size) {
			return new ScheduleInfo[size];
		}
	};
}
