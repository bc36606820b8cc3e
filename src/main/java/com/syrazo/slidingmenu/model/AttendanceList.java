/*
 * Holds one student's row of an attendance list as strings set from outside, with no checks or
 * conversion; a field never set stays null.
 */
package com.syrazo.slidingmenu.model;

/**
 * Purpose: A student's row of an attendance list.
 */
public class AttendanceList {

	private String registerNo;
	private String studentName;
	private String className;
	/**
	 * Kept as text as given, so no rounding or range check applies here.
	 */
	private String percentage;

	public String getRegisterNo() {
		return registerNo;
	}

	public void setRegisterNo(String registerNo) {
		this.registerNo = registerNo;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
}
