/*
 * Carries one attendance record of a subject as strings for a list row; setters fill each field
 * and getters return it unchanged, with null for any field not set.
 */
package com.syrazo.slidingmenu.model;

/**
 * Purpose: An attendance record of a subject: its date, period and hours held.
 */
public class BatchMenuItem {

	private String batchClass;
	private String date;
	/**
	 * Text such as "1", not a number, so any summing or formatting is the reader's job.
	 */
	private String hoursHeld;
	private String periodName;
	private String attendanceId;

	public void setBatch_class(String batchClass) {
		this.batchClass = batchClass;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHoursHeld() {
		return hoursHeld;
	}

	public void setHoursHeld(String hoursHeld) {
		this.hoursHeld = hoursHeld;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public String getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(String attendanceId) {
		this.attendanceId = attendanceId;
	}
}
