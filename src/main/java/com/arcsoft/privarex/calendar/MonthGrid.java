/*
 * Extends MonthDisplayHelper with a cursor cell (row, column) on the six-row month grid, starting
 * at a given day. Each move method steps by a day or a week. When the step leaves the month, it
 * switches the helper to the adjacent month, puts the cursor on the matching day there and returns
 * true.
 */
package com.arcsoft.privarex.calendar;

import android.util.MonthDisplayHelper;

public class MonthGrid extends MonthDisplayHelper {
	
	private int row;
	private int column;

	public MonthGrid(int year, int month, int day, int weekStartsOn) {
		super(year, month, weekStartsOn);
		row = getRowOf(day);
		column = getColumnOf(day);
	}
	
	public void setPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}
	
	public int getDay(){
		return getDayAt(row, column);
	}

	public boolean isAt(int row, int column) {
		return (row == this.row) && (column == this.column);
	}
	
	/**
	 * When the cell above lies outside the month, this starts at row 5 of the previous month and
	 * climbs to the last in-month cell in the same column.
	 */
	public boolean movePreviousWeek() {
		boolean movedPastMonth = false;
		if (isWithinCurrentMonth(row-1, column)) {
			row--;
		}
		else {
			// The previous row is in the previous month.
			movedPastMonth = true;
			previousMonth();
			// Start at the last grid row and move up into the month.
			row = 5;
			while (!isWithinCurrentMonth(row, column)) {
				row--;
			}
		}
		return movedPastMonth;
	}

	/**
	 * Moving past the month scans down from row 0 of the next month to its first in-month cell in
	 * this column.
	 */
	public boolean moveNextWeek() {
		boolean movedPastMonth = false;
		if (isWithinCurrentMonth(row+1, column)) {
			row++;
		}
		else {
			nextMonth();
			row = 0;
			while (!isWithinCurrentMonth(row, column)) {
				row++;
			}
			movedPastMonth = true;
		}
		return movedPastMonth;
	}

	public boolean movePreviousDay() {
		boolean movedPastMonth = false;
		// Column 0 wraps to column 6 of the row above. If that cell leaves the month, the cursor
		// moves to the previous month's last day.
		if (column == 0) {
			row--;
			column = 6;
		}
		else {
			column--;
		}
		if (isWithinCurrentMonth(row, column)) {
			movedPastMonth = false;
		}
		else {
			movedPastMonth = true;
			previousMonth();
			// Select the last day of the previous month.
			int lastDay = getNumberOfDaysInMonth();
			row = getRowOf(lastDay);
			column = getColumnOf(lastDay);
		}
		return movedPastMonth;
	}

	public boolean moveNextDay() {
		boolean movedPastMonth = false;
		// Column 6 wraps to column 0 of the next row. If that leaves the month, the cursor goes to
		// the first in-month cell of row 0 of the next month, which is its day 1.
		if (column == 6) {
			row++;
			column = 0;
		}
		else {
			column++;
		}
		if (!isWithinCurrentMonth(row, column)) {
			movedPastMonth = true;
			nextMonth();
			row = 0;
			column = 0;
			while (!isWithinCurrentMonth(row, column)) {
				column++;
			}
		}
		return movedPastMonth;
	}
}
