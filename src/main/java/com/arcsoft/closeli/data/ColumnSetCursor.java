/*
 * Cursor with a fixed row count whose column names come from one of three column sets, while every
 * value it returns is zero, false or the empty string.
 */
package com.arcsoft.closeli.data;

import android.database.AbstractCursor;

import com.arcsoft.database.columns.FirstColumnSet;
import com.arcsoft.database.columns.SecondColumnSet;
import com.arcsoft.database.columns.ThirdColumnSet;

public class ColumnSetCursor extends AbstractCursor {

	private final int columnSet;
	private final int rowCount;

	public ColumnSetCursor(int columnSet, int rowCount) {
		this.columnSet = columnSet;
		this.rowCount = rowCount;
	}

	/**
	 * Selector 1, 2 or 3 picks a set; any other value yields null names, e.g. new
	 * ColumnSetCursor(4, 5) has five rows but no column names.
	 */
	@Override
	public String[] getColumnNames() {
		String[] names;
		switch (columnSet) {
		case 1:
			names = FirstColumnSet.COLUMNS;
			break;

		case 2:
			names = SecondColumnSet.COLUMNS;
			break;

		case 3:
			names = ThirdColumnSet.COLUMNS;
			break;

		default:
			names = null;
			break;
		}

		return names;
	}

	@Override
	public int getCount() {
		return rowCount;
	}

	@Override
	public double getDouble(int column) {
		return 0;
	}

	@Override
	public float getFloat(int column) {
		return 0;
	}

	@Override
	public int getInt(int column) {
		switch (column) {
		default:
			return 0;
		}
	}

	@Override
	public long getLong(int column) {
		return 0;
	}

	@Override
	public short getShort(int column) {
		return 0;
	}

	@Override
	public String getString(int column) {
		return "";
	}

	/**
	 * No cell reports null, so callers always read the defaults above.
	 */
	@Override
	public boolean isNull(int column) {
		return false;
	}

}
