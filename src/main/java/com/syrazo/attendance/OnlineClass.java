package com.syrazo.attendance;

/**
 * Attendance of an online class: the manual entry, marked as an online class when it is saved.
 */
public class OnlineClass extends AttendanceEntry {

	public OnlineClass() {
		attendanceType = "Online Class";
	}
}
