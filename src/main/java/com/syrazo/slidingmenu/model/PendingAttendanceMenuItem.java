package com.syrazo.slidingmenu.model;

/**
 * Purpose: An attendance record kept on the device and not yet sent to the server.
 */
public class PendingAttendanceMenuItem {

	private String classesName;
	private String subjectName;
	private String date;
	private String time;
	private int sqliteId;
	private String attendanceType;
	private String isDuplicate = "0";

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSqliteId() {
		return sqliteId;
	}

	public void setSqliteId(int sqliteId) {
		this.sqliteId = sqliteId;
	}

	/** "classes", "open" or "intr": the local table the record is in. */
	public String getAttendanceType() {
		return attendanceType;
	}

	public void setAttendanceType(String attendanceType) {
		this.attendanceType = attendanceType;
	}

	/** "1" when the server already holds this attendance. */
	public String getIsDuplicate() {
		return isDuplicate;
	}

	public void setIsDuplicate(String isDuplicate) {
		this.isDuplicate = isDuplicate;
	}
}
