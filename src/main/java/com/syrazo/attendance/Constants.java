/*
 * Holds shared strings: the server endpoint and app version as mutable statics, and fixed label
 * texts as final constants.
 */
package com.syrazo.attendance;

public class Constants {
	
	public static String versionName = "2.9.5";
	/**
	 * Copied into fields of other classes, such as InterDescStudentsList.phpUrl, when they are
	 * constructed, so a later reassignment does not reach instances that already exist.
	 */
	public static String phpUrl = "http://10.5.13.52:8081/AttApp/LoginServlet";
	
	public static final String VIEW_MY_TIMETABLE = "View My Timetable";
	public static final String MANUAL_BUTTON = "Manual";
	public static final String AUTOMATIC_BUTTON = "Automatic";
	public static final String ONLINE_CLASS = "Online Class";
	public static final String SUBSTITUTE_BUTTON = "Substitute class";
	public static final String ATTENDANCE_SLIP_BUTTON = "Attendance Slip";
	public static final String PENDING_ATTENDANCE_SLIP_BUTTON = "Pending Attendance";
	public static final String OPENELECTIVE_BUTTON = "Open Elective";
	public static final String INTERDESCIPLINARY_BUTTON = "Interdisciplinary";
	
}
