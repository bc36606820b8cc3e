package com.syrazo.attendance;

import com.syrazo.json.parsing.JSONParsing;

/**
 * Manual attendance: the substitute screen's form and flow, on the teacher's own classes, and not
 * a substitute class.
 */
public class AttendanceEntry extends SubstituteClassAttendanceEntry {

	public AttendanceEntry() {
		isSubstituteClass = false;
	}

	@Override
	protected String getClasses() throws Exception {
		return JSONParsing.getInstance().makeHttpRequest("teacherclasses=true",
				"&userId=" + userId + "&year=" + academic_year, getApplicationContext());
	}
}
