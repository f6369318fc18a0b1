/*
 * Groups a start and end hour and minute for its owning fragment.
 */
package com.arcsoft.privarex.setting;

class RangeHolder {
	final MotionSensitivityFragment owner;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	RangeHolder(MotionSensitivityFragment owner) {
		this.owner = owner;
	}
}
