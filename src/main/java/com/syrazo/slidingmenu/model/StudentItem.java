package com.syrazo.slidingmenu.model;

/**
 * Purpose: A row of a student list. A selected row is an absentee.
 */
public class StudentItem {

	private String regName;
	private String name;
	private String registerNo;
	private int studentId;
	private boolean selected;

	/** The label shown in the list, "register_no (first_name)". */
	public String getRegName() {
		return regName;
	}

	public void setRegName(String regName) {
		this.regName = regName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegisterNo() {
		return registerNo;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
