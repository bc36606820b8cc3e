/*
 * Describes one timetable period as strings: what is taught, when, where, and under which class,
 * subject and batch ids. Instances order by start time alone, so sorting a list of them puts the
 * periods in the order of the day.
 */
package com.syrazo.slidingmenu.model;

/**
 * Purpose: A period of the teacher's timetable. The natural order is the period's start time.
 */
public class TimeTableDetails implements Comparable<TimeTableDetails> {

	private String period;
	private String subject;
	private String time;
	private String timeEnd;
	private String subCode;
	private String roomNo;
	private String classname;
	private String classId;
	private String subjectId;
	private String batchId;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** The start time, "HH:MM". */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	@Override
	public int compareTo(TimeTableDetails other) {
		// Plain string order on the start time, which matches clock order only with two-digit
		// hours: "09:30" sorts before "10:05" because '0' < '1'. Two periods with the same start
		// compare as 0 whatever else differs, and a null time on either side throws
		// NullPointerException.
		return time.compareTo(other.time);
	}
}
