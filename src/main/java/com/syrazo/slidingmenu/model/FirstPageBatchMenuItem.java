/*
 * Holds one attendance-slip row, a class and subject pair with its hours, as strings filled by
 * setters and read back unchanged.
 */
package com.syrazo.slidingmenu.model;

/**
 * Purpose: A row of the attendance slip: a class and subject with the hours held.
 */
public class FirstPageBatchMenuItem {

	private String className;
	private String subjectCode;
	private String subjectId;
	/**
	 * The total as text, e.g. "2" after two one-hour records; nothing here adds or parses it.
	 */
	private String totalHoursHeld;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getTotalHoursHeld() {
		return totalHoursHeld;
	}

	public void setTotalHoursHeld(String totalHoursHeld) {
		this.totalHoursHeld = totalHoursHeld;
	}
}
