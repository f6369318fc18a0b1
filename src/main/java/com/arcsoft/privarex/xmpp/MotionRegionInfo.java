/*
 * Carries one region through screens as a Parcelable and converts it to SETTING_MotionRegionInfo
 * for the settings call. The bounds and the enable flag can be changed after construction, but
 * sensitivity is fixed once the object is built or read back. Writing and reading the parcel use
 * the constructor's field order, so adding a field means changing all three places together.
 */
package com.arcsoft.privarex.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.SETTING_MotionRegionInfo;

/**
 * One motion-detection region of a camera: id, bounds, sensitivity and whether it is on.
 */
public class MotionRegionInfo implements Parcelable {
	private int id;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int sensitivity;
	private boolean enable;

	/**
	 * Leaves every field 0 or false, so such a region fails isValid until its bounds are set.
	 */
	public MotionRegionInfo() {
	}

	public MotionRegionInfo(int id, int left, int top, int right, int bottom, int sensitivity, boolean enable) {
		this.id = id;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.sensitivity = sensitivity;
		this.enable = enable;
	}

	/**
	 * Makes a new object each call, copying every field one to one, with id going into ID.
	 */
	public SETTING_MotionRegionInfo toSettingInfo() {
		SETTING_MotionRegionInfo info = new SETTING_MotionRegionInfo();
		info.ID = id;
		info.left = left;
		info.top = top;
		info.right = right;
		info.bottom = bottom;
		info.sensitivity = sensitivity;
		info.enable = enable;
		return info;
	}

	public int getId() {
		return id;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public boolean isValid() {
		// Strict comparisons: a region of zero width or zero height is invalid, as are bounds
		// given in reverse order.
		return left < right && top < bottom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(left);
		out.writeInt(top);
		out.writeInt(right);
		out.writeInt(bottom);
		out.writeInt(sensitivity);
		// Stored as 1 or 0; createFromParcel reads any non-zero value back as true.
		out.writeInt(enable ? 1 : 0);
	}

	public static final Parcelable.Creator<MotionRegionInfo> CREATOR = new Parcelable.Creator<MotionRegionInfo>() {
		@Override
		public MotionRegionInfo createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so the reads follow the order
			// writeToParcel used.
			return new MotionRegionInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() != 0);
		}

		@Override
		public MotionRegionInfo[] newArray(int size) {
			return new MotionRegionInfo[size];
		}
	};
}
