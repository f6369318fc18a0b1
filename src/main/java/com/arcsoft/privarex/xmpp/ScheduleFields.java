/*
 * The request code is the only value that can be changed through this interface; the others can
 * only be read.
 */
package com.arcsoft.privarex.xmpp;

/**
 * A message sent to a camera: request code (getValueId), sub-request (getRepeat), session used to
 * match the reply (getRepeatType) and reply wait in ms (getScheduleType); getRemark is the text sent.
 */
public interface ScheduleFields {
	int getValueId();

	int getRepeat();

	int getRepeatType();

	int getScheduleType();

	void setValueId(int value);

	String getRemark();
}
