/*
 * Shows the students of one class period as a checklist, where the ticked rows are the absentees,
 * and turns the teacher's choice into one or more attendance records. onCreate reads the period
 * context from the launching intent, fills the list and fetches from the server the students on
 * leave and on co-curricular leave. Submit collects the ticked rows, adds every leave student to
 * the absentee set and shows a leave notice or the absentee dialog. Confirming that dialog runs
 * updateDatabase, which builds a name/value payload per subject or per period, checks the device
 * database (and, when no subject is given, the server) for a duplicate, stores the record, asks
 * SyncWithServerHelper to send it and opens AttendanceConfirmation. The fields are shared state
 * between these steps, so the order onCreate, submit, dialog, confirm matters.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.syrazo.exception.DuplicateException;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.StudentListAdapter;
import com.syrazo.slidingmenu.model.StudentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods read the launching intent's extras again on each use instead of keeping copies, so
 * getIntent().getExtras() must stay non-null for the whole life of the screen.
 */
public class StudentsList extends Activity {

	String phpUrl = Constants.phpUrl;

	/**
	 * regnew_no is the absentee list as display text, used as the dialog message and passed on as
	 * the reg extra; it is only ever appended to, so each builder sets it to null first.
	 */
	String reg_no = null, regnew_no = null;
	/**
	 * Text of the leave dialog, rebuilt by getLeaveStudents whenever some leave student was not
	 * ticked.
	 */
	String leaveMessage = null;
	/**
	 * Register strings of the rows ticked on the last submit; getLeaveStudents compares the leave
	 * lists against it.
	 */
	ArrayList<String> regArr = new ArrayList<String>();
	/**
	 * The absentee set: ticked students plus leave students, without repeats and sorted.
	 * updateDatabase marks exactly these as not present and the absentee dialog counts them in its
	 * title.
	 */
	ArrayList<String> tempRegArr = new ArrayList<String>();

	/**
	 * Raw reply of the last duplicate-check request; each request sets it to null first, so a
	 * failed request leaves null here.
	 */
	public String phpResult;

	/**
	 * Register numbers on ordinary leave and on co-curricular leave, filled by
	 * getStudentsWithLeave; updateDatabase sets the is-leave and co-curricular flags from them.
	 */
	ArrayList<String> stuLeaveList = new ArrayList<String>();
	ArrayList<String> stuCoCurrLeaveList = new ArrayList<String>();
	/**
	 * Both leave lists joined, the ordinary list first; a student in both lists appears twice.
	 */
	ArrayList<String> totLeaveList = new ArrayList<String>();

	/**
	 * Register strings as they appear in the list. updateDatabase splits each at its first "(" and
	 * takes the rest, minus ")", as the first name, so each entry needs a "(" in it.
	 */
	String[] st_register_no = null;
	String[] sub_id = null, cls_id = null, prd_id = null, batchid = null, attendancetypeid = null, activityid = null;
	/**
	 * Register string to student id, used for the first field of each student record.
	 */
	HashMap<String, String> studentmap = new HashMap<String, String>();
	/**
	 * Keys are class ids; only the timetable path loads this from the intent, otherwise it stays
	 * empty and the code falls back to periodMap keys.
	 */
	HashMap<String, ArrayList<String>> classStudentMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Class id to its period ids; updateDatabase joins these into the period list for each
	 * subject.
	 */
	HashMap<String, ArrayList<String>> periodMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Subject id to its option value, which checkDuplicateForMaunual splits at "__".
	 */
	HashMap<String, String> subOptMap = new HashMap<String, String>();
	/**
	 * Subject id to the class ids that take it; when non-empty it is the first source of class ids
	 * everywhere.
	 */
	HashMap<String, ArrayList<String>> subjectClassMap = new HashMap<String, ArrayList<String>>();

	Button submit;
	ListView lv;
	/**
	 * periodId is a comma list; the per-subject path of updateDatabase overwrites it with the
	 * periods of each subject's classes.
	 */
	String teacherId, periodId, classes;
	ArrayList<String> classList, periodList;
	/**
	 * Set by the first back press; it is never cleared, so any later back press leaves the screen.
	 */
	private boolean exit;
	String isOpt;
	public String academicYear;
	/**
	 * True only between onCreate and the first onStart; every later onStart sees false.
	 */
	public boolean isFirst1;
	public String remarksForWorkDiary;
	public String workDiaryActivityId, empWorkId;
	/**
	 * Optional attendance_type extra, appended to the version value in each payload; empty when
	 * the extra is absent.
	 */
	String attendanceMode = "";
	private String duplicateClassName;

	/**
	 * Timetable mode from the isTT extra. It selects the class-id source, the duplicate check used
	 * and the isTT value "1" sent with the record.
	 */
	boolean isTT = false;
	/**
	 * Gates the absentees dialog on the no-leave path so it opens only once at a time. Closing the
	 * dialog, by any way, sets it to true again.
	 */
	boolean isFirst = true;
	/**
	 * Ids passed straight to onCreateDialog; each call builds a new dialog, none is cached.
	 */
	private static final int SESSION_LOST_DIALOG_ID = 4;
	static final int ABSENTEES_DIALOG_ID = 0;
	static final int LEAVE_DIALOG_ID = 1;
	static final int CONNECTION_LOST_DIALOG_ID = 2;
	static final int DUPLICATE_ATTENDANCE = 3;

	/**
	 * For a substitute class the record carries isSubstitute "1" and className replaces the
	 * classNamesD extra as the class names.
	 */
	boolean isSubstituteclass = false;
	String className = "";

	/**
	 * Any exception during setup is caught at the end and only printed, so a missing extra leaves
	 * the screen partly set up instead of closing it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// New lists per creation, so nothing from a recreated instance carries over.
		regArr = new ArrayList<String>();
		tempRegArr = new ArrayList<String>();

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.studentsregisternumlist);
			isFirst1 = true;

			lv = (ListView) findViewById(R.id.listView1);

			submit = (Button) findViewById(R.id.button1);

			// getExtras() must be non-null here; studentList, studentMap and subOptMap come in
			// every mode.
			st_register_no = getIntent().getExtras().getStringArray("studentList");

			studentmap = (HashMap<String, String>) getIntent().getExtras().getSerializable("studentMap");
			isTT = getIntent().getExtras().getBoolean("isTT");

			teacherId = getIntent().getExtras().getString("teacherId");
			periodId = getIntent().getExtras().getString("periodId");
			subOptMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("subOptMap");

			// Without the extra attendanceMode keeps its empty default.
			if (getIntent().hasExtra("attendance_type")) {
				attendanceMode = getIntent().getExtras().getString("attendance_type");
			}

			// Timetable mode reads the class-to-students map, class and period lists and isOpt;
			// manual mode reads a single classSchemeId that getStudentsWithLeave sends as the
			// class filter.
			if (isTT == true) {
				classStudentMap = (HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable(
						"classStudentMap");
				classList = (ArrayList<String>) getIntent().getExtras().getSerializable("classList");
				periodList = (ArrayList<String>) getIntent().getExtras().getSerializable("periodList");
				periodMap = (HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable("periodMap");

				isOpt = getIntent().getExtras().getString("isOpt");
			} else {
				periodMap = (HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable("periodMap");
				classes = getIntent().getExtras().getString("classSchemeId");
			}
			subjectClassMap = (HashMap<String, ArrayList<String>>) getIntent().getExtras().getSerializable(
					"subjectClassMap");

			// One list row per register string, in the order the array gives them.
			ArrayList<StudentItem> regList = new ArrayList<StudentItem>();

			for (String regName : st_register_no) {
				StudentItem student = new StudentItem();
				student.setRegName(regName);
				regList.add(student);
			}

			lv.setAdapter(new StudentListAdapter(getApplicationContext(), regList));

			isSubstituteclass = getIntent().getExtras().getBoolean("isSubstituteClass");
			className = getIntent().getExtras().getString("className");

			// Leave lists are fetched once, here, before any submit; a later submit reuses them
			// without asking the server again.
			getStudentsWithLeave(getBaseContext());

			submit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Disabled while the click is handled so a second tap cannot start a parallel
					// submit; re-enabled below once the dialogs have been shown.
					submit.setEnabled(false);
					String checkDuplicate = null;
					String classIds = "";
					Map<String, List<String>> subjectCodeMap = (Map<String, List<String>>) getIntent().getExtras()
							.getSerializable("subjectCodeMap");

					if (getIntent().getExtras().getString("subId") != null
							&& !getIntent().getExtras().getString("subId").isEmpty()) {
						if (subjectCodeMap != null && !subjectCodeMap.isEmpty()) {

							// With no subId key lookup here, the list comes from whichever key the
							// map yields first.
							List<String> subjectIDs = subjectCodeMap.get(subjectCodeMap.keySet().toArray()[0]);

							for (String subjectId : subjectIDs) {

								if (isTT) {
									// Timetable subject entries have the form "id__part"; for
									// "S1__2" only "S1" is kept as the subject id.
									String[] subArr = subjectId.split("__");
									subjectId = subArr[0];
									String subjectPart = subArr[1];
								}

								if (!subjectClassMap.isEmpty()) {
									boolean first = true;

									List<String> classIdList = subjectClassMap.get(subjectId);
									if (classIdList != null) {
										for (String cs : classIdList) {
											if (first) {
												classIds = cs;
												first = false;
											} else {
												classIds = classIds + "," + cs;
											}
										}
									}
								} else {
									if (!classStudentMap.isEmpty()) {
										boolean first = true;

										for (String cs : classStudentMap.keySet()) {
											if (first) {
												classIds = cs;
												first = false;
											} else {
												classIds = classIds + "," + cs;
											}
										}
									} else {
										boolean first = true;

										for (String cs : periodMap.keySet()) {
											if (first) {
												classIds = cs;
												first = false;
											} else {
												classIds = classIds + "," + cs;
											}
										}
									}
								}
							}
						} else {
							if (!subjectClassMap.isEmpty()) {
								boolean first = true;

								List<String> classIdList = subjectClassMap.get(getIntent().getExtras()
										.getString("subId"));
								for (String cs : classIdList) {
									if (first) {
										classIds = cs;
										first = false;
									} else {
										classIds = classIds + "," + cs;
									}
								}
							} else {
								if (!classStudentMap.isEmpty()) {
									boolean first = true;

									for (String cs : classStudentMap.keySet()) {
										if (first) {
											classIds = cs;
											first = false;
										} else {
											classIds = classIds + "," + cs;
										}
									}
								} else {
									boolean first = true;

									for (String cs : periodMap.keySet()) {
										if (first) {
											classIds = cs;
											first = false;
										} else {
											classIds = classIds + "," + cs;
										}
									}
								}
							}
						}
						if (!isTT) {
							checkNumeric(getIntent().getExtras().getString("subId"));
						}
					}

					if (checkDuplicate == null
							|| checkDuplicate.length() == 0
							|| checkDuplicate.equalsIgnoreCase("null\n")) {
						// Built fresh from the adapter's items so rows unticked since the last
						// submit drop out.
						regArr = new ArrayList<String>();
						StudentListAdapter sad = (StudentListAdapter) lv.getAdapter();
						ArrayList<StudentItem> studentItemList = sad.getStudentList();
						for (StudentItem stItem : studentItemList) {
							if (stItem.isSelected()) {
								regArr.add(stItem.getRegName());
							}
						}
						// Reset because getLeaveStudents only appends to it.
						regnew_no = null;
						getLeaveStudents(getApplicationContext());
						// show() does not block, so the button is enabled again while the dialog
						// is still open; the isFirst gate keeps a second absentee dialog from
						// stacking on the no-leave path.
						submit.setEnabled(true);
					} else {
						submit.setEnabled(true);
						Toast.makeText(getBaseContext(), "Attendance already entered.......", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for leave and co-curricular leave for the current classes, periods and
	 * attDate, and fills stuLeaveList, stuCoCurrLeaveList and totLeaveList. A session error shows
	 * the session dialog; any other failure shows the connection dialog and leaves the lists as
	 * far as they got.
	 */
	protected void getStudentsWithLeave(Context context) {
		String[] periodArr = periodId.split(",");
		stuLeaveList = new ArrayList<String>();
		stuCoCurrLeaveList = new ArrayList<String>();
		String classArr = classStudentMap.keySet().toString();
		try {
			String classIds = null;
			String resultPHP1, resultPHP2;

			if (isTT == true) {
				// Joins the class ids with commas; keys c1 and c2 give "c1,c2" in the map's
				// iteration order.
				for (String classId : classStudentMap.keySet()) {
					if (classIds == null) {
						classIds = classId;
					} else
						classIds += "," + classId;
				}
				// Both requests use the same class, period and date filter and differ only in the
				// action flag.
				resultPHP1 = JSONParsing.getInstance().makeHttpRequest("getLeaves=true",
						"&classId=" + classIds + "&periodId=" + periodId + "&attDate="
								+ getIntent().getExtras().getString("attDate"), context);
				resultPHP2 = JSONParsing.getInstance().makeHttpRequest("getCoCurricularLeaves=true",
						"&classId=" + classIds + "&periodId=" + periodId + "&attDate="
								+ getIntent().getExtras().getString("attDate"), context);
			} else {
				resultPHP1 = JSONParsing.getInstance().makeHttpRequest("getLeaves=true",
						"&classId=" + classes + "&periodId=" + periodId + "&attDate="
								+ getIntent().getExtras().getString("attDate"), context);
				resultPHP2 = JSONParsing.getInstance().makeHttpRequest(
						"getCoCurricularLeaves=true",
						"&classId=" + classes + "&periodId=" + periodId + "&attDate="
								+ getIntent().getExtras().getString("attDate"), context);
			}

			try {

				// A reply of "null" followed by a newline, compared case-insensitively, means no
				// rows, so the list stays empty.
				if (resultPHP1 != null && !resultPHP1.equalsIgnoreCase("null\n")) {
					// A malformed body raises JSONException, which the inner catch of
					// ParseException does not take; it reaches the outer handler and shows the
					// connection dialog.
					JSONArray jArrayleave = new JSONArray(resultPHP1);
					for (int i = 0; i < jArrayleave.length(); i++) {
						JSONObject json_data = jArrayleave.getJSONObject(i);
						stuLeaveList.add(json_data.getString("register_no"));
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			try {

				if (resultPHP2 != null && !resultPHP2.equalsIgnoreCase("null\n")) {
					JSONArray jArrayCoCurrleave = new JSONArray(resultPHP2);
					for (int i = 0; i < jArrayCoCurrleave.length(); i++) {
						JSONObject json_data = jArrayCoCurrleave.getJSONObject(i);
						stuCoCurrLeaveList.add(json_data.getString("register_no"));
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// Reset so the next absentee text is built from scratch.
			regnew_no = null;
			totLeaveList = new ArrayList<String>();
			if (stuLeaveList.size() > 0) {
				totLeaveList.addAll(stuLeaveList);
			}
			if (stuCoCurrLeaveList.size() > 0) {
				totLeaveList.addAll(stuCoCurrLeaveList);
			}
		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
			} else {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}

	}

	/**
	 * Merges the leave students into the absentee set and picks the next dialog. If some leave
	 * student is not ticked, the leave dialog lists those students and its OK opens the absentee
	 * dialog; otherwise the absentee dialog opens directly, gated by isFirst.
	 */
	protected void getLeaveStudents(Context context) {
		try {
			ArrayList<String> totLeaveList1 = new ArrayList<String>();
			boolean isLeave = false;
			// isLeave becomes true as soon as one leave student is missing from the ticked rows;
			// leave students the teacher already ticked need no notice.
			for (String s : totLeaveList) {
				if (!regArr.contains(s)) {
					isLeave = true;
					break;
				}
			}

			// Sorts the shared field in place, so the notice lists students in string order, where
			// "10" comes before "9".
			Collections.sort(totLeaveList);
			if (isLeave) {
				// Example: leave list [101, 103] and ticked [101] give a notice naming only 103.
				leaveMessage = "Students Below have applied leave.\nThese students will be marked absent by default.";
				for (String s : totLeaveList) {
					if (!regArr.contains(s)) {
						leaveMessage += "\n\n" + s;
					}
				}

				// Leave students go in first, then ticked ones not yet present; contains() keeps
				// each register string once.
				tempRegArr = new ArrayList<String>();
				for (String st : totLeaveList) {
					if (!tempRegArr.contains(st))
						tempRegArr.add(st);
				}
				for (String st : regArr) {
					if (!tempRegArr.contains(st))
						tempRegArr.add(st);
				}
				Collections.sort(tempRegArr);
				// Sorted set [101, 103] gives regnew_no "101", a blank line, then "103".
				for (String reg : tempRegArr) {
					if (regnew_no == null) {
						regnew_no = reg;
					} else
						regnew_no += "\n\n" + reg;
				}
				onCreateDialog(LEAVE_DIALOG_ID).show();
			} else {
				// Without a notice the absentee set is just the ticked rows, without repeats.
				tempRegArr = new ArrayList<String>();
				for (String st : regArr) {
					if (!tempRegArr.contains(st))
						tempRegArr.add(st);
				}

				Collections.sort(tempRegArr);
				for (String reg : tempRegArr) {
					if (regnew_no == null) {
						regnew_no = reg;
					} else
						regnew_no += "\n\n" + reg;
				}

				// Only the no-leave path checks isFirst; the leave dialog's OK opens the absentee
				// dialog without it.
				if (isFirst) {
					isFirst = false;
					onCreateDialog(ABSENTEES_DIALOG_ID).show();
				}
			}

		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
			} else {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}

	}

	private ArrayList<String> updateLeaveQuery(String cs, String per, String attDate, Context context) throws Exception {
		phpResult = null;
		ArrayList<String> stuLeaveList = new ArrayList<String>();
		try {
			phpResult = null;
			phpResult = JSONParsing.getInstance().makeHttpRequest("updateQueryLeave=true",
					"&classId=" + cs + "&periodId=" + per + "&attDate=" + attDate, context);
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
				throw e;
			}
			throw e;
		}

		try {

			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				JSONArray jArrayleave = new JSONArray(phpResult);
				for (int i = 0; i < jArrayleave.length(); i++) {
					JSONObject json_data = jArrayleave.getJSONObject(i);
					stuLeaveList.add(json_data.getString("register_no"));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return stuLeaveList;
	}

	/**
	 * Builds and stores the attendance record and moves on to AttendanceConfirmation. With subId
	 * and a subject code map it writes one record per subject; with subId alone one record for all
	 * students; without subId one record after a server duplicate check. Each record carries a
	 * studentArray string of "stuId,isPresent,isLeave,isCoCurrLeave,register_no,first_name"
	 * entries joined by "__".
	 */
	protected void updateDatabase(Context context) throws Exception {
		String isAutomatic = null, isSubstitute = null;
		String isPresent, isLeave, isCoCurrLeave;

		// Replaces the shared static map on SyncWithServerHelper before this save.
		SyncWithServerHelper.workDairyMap = new HashMap<>();
		// The confirmation text uses single newlines between numbers, while the dialog used blank
		// lines.
		Collections.sort(tempRegArr);
		regnew_no = null;
		for (String reg : tempRegArr) {
			if (regnew_no == null) {
				regnew_no = reg;
			} else
				regnew_no += "\n" + reg;
		}
		// "1" for timetable attendance, "0" for manual.
		isAutomatic = "0";
		if (isTT) {
			isAutomatic = "1";
		}

		isSubstitute = "0";
		if (isSubstituteclass) {
			isSubstitute = "1";
		}

		String stuId, register_no, first_name;
		String studentData = "";
		boolean isFirst = true;
		String startTime;
		String endTime;
		String totalHours;
		String classNames;
		String subjectName;
		ArrayList nameValuePairs;

		// May be null; only the first branch below needs it.
		Map<String, List<String>> subjectCodeMap = (Map<String, List<String>>) getIntent().getExtras().getSerializable(
				"subjectCodeMap");
		if (getIntent().getExtras().getString("subId") != null
				&& !getIntent().getExtras().getString("subId").isEmpty()) {

			// Per-subject path: savedInSqlite and notSaved are overwritten for each subject, so
			// the confirmation after the loop reports the last subject's outcome.
			if (subjectCodeMap != null && !subjectCodeMap.isEmpty()) {
				String hoursMsg = "";
				boolean savedInSqlite = false, notSaved = false;

				// The list under subId, the subject or group chosen on the substitute screen; on the
				// timetable path, whose subId is no key, the list under the map's first key.
				String subjectKey = getIntent().getExtras().getString("subId");
				List<String> subjectIDs = subjectCodeMap.get(subjectCodeMap.containsKey(subjectKey) ? subjectKey
						: subjectCodeMap.keySet().toArray()[0]);
				// Each subject id gets its own class list, period list, student list and payload.
				for (String subjectId : subjectIDs) {
					String classIds = "";
					// Timetable ids arrive as "id__part"; "S2__1" becomes "S2".
					if (isTT) {
						String[] subArr = subjectId.split("__");
						subjectId = subArr[0];
						String subjectPart = subArr[1];
					}

					if (!subjectClassMap.isEmpty()) {
						boolean first = true;
						// Overwrites the field periodId with this subject's periods. Example:
						// subjectClassMap S1→[c1, c2] and periodMap c1→[p1, p2], c2→[p3] give
						// classIds "c1,c2" and periodId "p1,p2,p3". If the subject has no class
						// list, periodId stays null.
						periodId = null;

						List<String> classIdList = subjectClassMap.get(subjectId);
						if (classIdList != null) {
							for (String cs1 : classIdList) {
								// Each listed class needs an entry in periodMap; the loop reads
								// its list without a null check.
								for (String per1 : periodMap.get(cs1)) {
									if (periodId == null) {
										periodId = per1;
									} else
										periodId += "," + per1;
								}
								if (first) {
									classIds = cs1;
									first = false;
								} else {
									classIds = classIds + "," + cs1;
								}
							}
						}
					} else {
						// With no subject-to-class map, class ids come from classStudentMap keys,
						// or from periodMap keys when that is empty too; periodId is left as it
						// was.
						if (!classStudentMap.isEmpty()) {
							boolean first = true;

							for (String cs1 : classStudentMap.keySet()) {
								if (first) {
									classIds = cs1;
									first = false;
								} else {
									classIds = classIds + "," + cs1;
								}
							}
						} else {
							boolean first = true;

							for (String cs1 : periodMap.keySet()) {
								if (first) {
									classIds = cs1;
									first = false;
								} else {
									classIds = classIds + "," + cs1;
								}
							}
						}
					}

					nameValuePairs = new ArrayList();
					// Subject id to a map of register string to that student's subject id.
					Map<String, Map<String, String>> subjectWithStudentMap = (Map<String, Map<String, String>>) getIntent()
							.getExtras().getSerializable("subjectWithStudentMap");
					// Only students whose mapped subject equals this subject go into this record;
					// with no map for the subject, the record carries no students.
					Map<String, String> studentSubjectMap = subjectWithStudentMap.get(subjectId);
					for (String reg : st_register_no) {
						if (studentSubjectMap != null) {
							String subjectID1 = studentSubjectMap.get(reg);
							if (subjectID1 != null && subjectID1.equalsIgnoreCase(subjectId)) {
								stuId = studentmap.get(reg);

								// Ticked and leave students are absent ("0"); everyone else is
								// present ("1").
								if (tempRegArr.contains(reg)) {
									isPresent = "0";
								} else {
									isPresent = "1";
								}

								if (stuLeaveList.contains(reg)) {
									isLeave = "1";
								} else {
									isLeave = "0";
								}
								if (stuCoCurrLeaveList.contains(reg)) {
									isCoCurrLeave = "1";
								} else {
									isCoCurrLeave = "0";
								}
								// "101(Ben)" splits into "101" and "Ben)", giving register_no
								// "101" and first_name "Ben".
								String[] st = reg.split("\\(");
								register_no = st[0];
								first_name = st[1].replace(")", "");

								// isFirst keeps the "__" separator off the front; 55 absent on
								// leave then 56 present gives
								// "55,0,1,0,101,Ben__56,1,0,0,102,Ann".
								if (isFirst) {
									studentData = studentData + stuId + "," + isPresent + "," + isLeave + ","
											+ isCoCurrLeave + "," + register_no + "," + first_name;
									isFirst = false;
								} else {
									studentData = studentData + "__" + stuId + "," + isPresent + "," + isLeave + ","
											+ isCoCurrLeave + "," + register_no + "," + first_name;
								}
							}
						}
					}

					nameValuePairs.add(new BasicNameValuePair("subId", subjectId));
					nameValuePairs.add(new BasicNameValuePair("attDate", getIntent().getExtras()
							.getString("attDate")));
					nameValuePairs.add(new BasicNameValuePair("hoursheld", getIntent().getExtras()
							.getString("hoursheld")));
					nameValuePairs.add(new BasicNameValuePair("dateandtime", getIntent().getExtras().getString(
							"dateandtime")));
					nameValuePairs.add(new BasicNameValuePair("attTypeId", getIntent().getExtras()
							.getString("attTypeId")));

					// With batchId "b1,b2" and subjectBatchMap b1→S1, b2→S2, the S1 record gets
					// only batchId b1. An empty or missing subjectBatchMap adds no batchId pair.
					String batchIds = getIntent().getExtras().getString("batchId");
					if (batchIds != null) {
						String[] batchArray = batchIds.split(",");
						for (String batchId : batchArray) {
							Map<String, String> subjectBatchMap = (Map<String, String>) getIntent().getExtras()
									.getSerializable("subjectBatchMap");

							if (subjectBatchMap != null && !subjectBatchMap.isEmpty()) {
								if (subjectBatchMap.get(batchId).equalsIgnoreCase(subjectId))
									nameValuePairs.add(new BasicNameValuePair("batchId", batchId));
							}
						}
					} else {
						// With no batchId extra the pair is still sent, with a null value.
						nameValuePairs.add(new BasicNameValuePair("batchId", getIntent().getExtras().getString(
								"batchId")));
						batchIds = getIntent().getExtras().getString("batchId");
					}

					nameValuePairs.add(new BasicNameValuePair("activityId", getIntent().getExtras().getString(
							"activityId")));
					nameValuePairs.add(new BasicNameValuePair("userId", getIntent().getExtras().getString("userId")));
					nameValuePairs.add(new BasicNameValuePair("isTT", isAutomatic));
					// The attendance mode is appended straight after the version name with no
					// separator. Without the attendance_type extra it stays empty.
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					nameValuePairs.add(new BasicNameValuePair("version", "AndroidApp v" + pInfo.versionName
							+ attendanceMode));
					nameValuePairs.add(new BasicNameValuePair("classArray", classIds));
					nameValuePairs.add(new BasicNameValuePair("periodArray", periodId));
					nameValuePairs.add(new BasicNameValuePair("teacherArray", teacherId));
					nameValuePairs.add(new BasicNameValuePair("studentArray", studentData));
					nameValuePairs.add(new BasicNameValuePair("isSubstitute", isSubstitute));
					// Reset per subject so a previous subject's sync failure does not carry into
					// this one.
					notSaved = false;

					// Without subOptMap isOptM stays "", else it is the subject's value, which may
					// be null.
					String isOptM = "";
					if (subOptMap != null)
						isOptM = subOptMap.get(subjectId);
					startTime = getIntent().getExtras().getString("startTime");
					endTime = getIntent().getExtras().getString("endTime");
					totalHours = getIntent().getExtras().getString("hoursheld");
					classNames = getIntent().getExtras().getString("classNamesD");
					subjectName = getIntent().getExtras().getString("subjectNameD");

					// On a substitute class the class names stored with the record are the
					// className extra.
					if (isSubstituteclass) {
						classNames = className;
					}

					String checkDuplicate = null;

					if (checkDuplicate != null && checkDuplicate.length() != 0
							&& !checkDuplicate.equalsIgnoreCase("null\n")) {
						Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
					} else {
						// The device database check compares this payload and its context with
						// records already stored; a match shows a toast and skips saving this
						// subject.
						if (SQLiteHelper.getInstance(this).isDuplicateInSqlite(nameValuePairs, isOpt, isOptM,
								startTime, endTime, totalHours, classNames, subjectName)) {
							Toast.makeText(this, "Attendance already saved in device", Toast.LENGTH_LONG).show();
						} else {
							savedInSqlite = SQLiteHelper.getInstance(this).saveAttendanceToLocalDB(
									nameValuePairs, isOpt, isOptM, startTime, endTime, totalHours, classNames,
									subjectName);
							// A true result from the sync means the server did not take the
							// record, while it stays in the device database.
							notSaved = SyncWithServerHelper.synchroniseWithServer(this);
						}
					}
					// Reset so the next subject's studentArray starts empty without a leading
					// separator.
					isFirst = true;
					studentData = "";
				}

				Intent i;

				i = new Intent(StudentsList.this, AttendanceConfirmation.class);
				// Saved locally but not synced gives the connection message; not synced without a
				// save in this run gives the re-enter message; otherwise no message extra is sent.
				if (savedInSqlite && notSaved) {
					i.putExtra("message", "Connection problem. Attendance saved to device");
					i.putExtra("date", getIntent().getExtras().getString("date"));
					i.putExtra("reg", regnew_no);
					i.putExtra("hoursMsg", hoursMsg);
				} else if (notSaved) {

					String hoursHeld = getIntent().getExtras().getString("hoursheld");
					String reg = regnew_no;
					String date = getIntent().getExtras().getString("date");

					i.putExtra("message", "Error Occurred! Attendance entry not submitted. Please re-enter the attendance. ");
					i.putExtra("date", date);
					i.putExtra("reg", reg);
					i.putExtra("hoursMsg", hoursHeld);
				} else {
					String hoursHeld = getIntent().getExtras().getString("hoursheld");
					String reg = regnew_no;
					String date = getIntent().getExtras().getString("date");

					i.putExtra("reg", reg);
					i.putExtra("date", date);
					i.putExtra("hoursMsg", hoursHeld);

				}

				// The screen finishes after opening the confirmation, even when every subject was
				// a duplicate.
				startActivity(i);
				finish();
			} else {

				/* ---Start-Logic of Working on subject----- */
				String tempClassIds1 = "";
				// Single-record path with subId: class ids come from the subId's class list, then
				// classStudentMap keys, then periodMap keys; the subId must have a list when
				// subjectClassMap is non-empty.
				if (!subjectClassMap.isEmpty()) {
					boolean first = true;

					List<String> classIdList = subjectClassMap.get(getIntent().getExtras().getString("subId"));
					for (String cs1 : classIdList) {
						if (first) {
							tempClassIds1 = cs1;
							first = false;
						} else {
							tempClassIds1 = tempClassIds1 + "," + cs1;
						}
					}
				} else {
					if (!classStudentMap.isEmpty()) {
						boolean first = true;

						for (String cs1 : classStudentMap.keySet()) {
							if (first) {
								tempClassIds1 = cs1;
								first = false;
							} else {
								tempClassIds1 = tempClassIds1 + "," + cs1;
							}
						}
					} else {
						boolean first = true;

						for (String cs1 : periodMap.keySet()) {
							if (first) {
								tempClassIds1 = cs1;
								first = false;
							} else {
								tempClassIds1 = tempClassIds1 + "," + cs1;
							}
						}
					}
				}
				/* ---End-Logic of Working on subject----- */

				for (String reg : st_register_no) {
					// Unlike the per-subject path, every student on the screen goes into this
					// record.
					stuId = studentmap.get(reg);
					if (tempRegArr.contains(reg)) {
						isPresent = "0";
					} else {
						isPresent = "1";
					}

					if (stuLeaveList.contains(reg)) {
						isLeave = "1";
					} else {
						isLeave = "0";
					}
					if (stuCoCurrLeaveList.contains(reg)) {
						isCoCurrLeave = "1";
					} else {
						isCoCurrLeave = "0";
					}
					String[] st = reg.split("\\(");
					register_no = st[0];
					first_name = st[1].replace(")", "");

					if (isFirst) {
						studentData = studentData + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave
								+ "," + register_no + "," + first_name;
						isFirst = false;
					} else {
						studentData = studentData + "__" + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave
								+ "," + register_no + "," + first_name;
					}
				}

				// The same pair names as the per-subject path, with subId, batchId and periodId
				// taken unchanged from the extras and field.
				nameValuePairs = new ArrayList();

				nameValuePairs.add(new BasicNameValuePair("subId", getIntent().getExtras().getString("subId")));
				nameValuePairs.add(new BasicNameValuePair("attDate", getIntent().getExtras().getString("attDate")));
				nameValuePairs.add(new BasicNameValuePair("hoursheld", getIntent().getExtras().getString("hoursheld")));
				nameValuePairs.add(new BasicNameValuePair("dateandtime", getIntent().getExtras()
						.getString("dateandtime")));
				nameValuePairs
						.add(new BasicNameValuePair("attTypeId", getIntent().getExtras().getString("attTypeId")));
				nameValuePairs.add(new BasicNameValuePair("batchId", getIntent().getExtras().getString("batchId")));
				nameValuePairs.add(new BasicNameValuePair("activityId", getIntent().getExtras().getString(
						"activityId")));
				nameValuePairs.add(new BasicNameValuePair("userId", getIntent().getExtras().getString("userId")));
				nameValuePairs.add(new BasicNameValuePair("isTT", isAutomatic));
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				nameValuePairs.add(new BasicNameValuePair("version", "AndroidApp v" + pInfo.versionName
						+ attendanceMode));
				nameValuePairs.add(new BasicNameValuePair("classArray", tempClassIds1));
				nameValuePairs.add(new BasicNameValuePair("periodArray", periodId));
				nameValuePairs.add(new BasicNameValuePair("teacherArray", teacherId));
				nameValuePairs.add(new BasicNameValuePair("studentArray", studentData));
				nameValuePairs.add(new BasicNameValuePair("isSubstitute", isSubstitute));
				Boolean notSaved = false;

				String isOptM = "";
				// Manual mode reads the subject's option from subOptMap; timetable mode keeps ""
				// here.
				if (!isTT)
					isOptM = subOptMap.get(getIntent().getExtras().getString("subId"));
				startTime = getIntent().getExtras().getString("startTime");
				endTime = getIntent().getExtras().getString("endTime");
				totalHours = getIntent().getExtras().getString("hoursheld");
				classNames = getIntent().getExtras().getString("classNamesD");
				subjectName = getIntent().getExtras().getString("subjectNameD");

				if (isSubstituteclass) {
					classNames = className;
				}

				// A duplicate in the device database only shows a toast; the screen stays open and
				// the dialog's dismiss listener lets the teacher submit again.
				if (SQLiteHelper.getInstance(this).isDuplicateInSqlite(nameValuePairs, isOpt, isOptM,
						startTime, endTime, totalHours, classNames, subjectName)) {
					Toast.makeText(this, "Attendance already saved in device", Toast.LENGTH_LONG).show();
				} else {
					try {
						// Its result is not read; if it throws, the catch below takes it and no
						// confirmation opens.
						SQLiteHelper.getInstance(this).saveAttendanceToLocalDB(
								nameValuePairs, isOpt, isOptM, startTime, endTime, totalHours, classNames,
								subjectName);
						notSaved = SyncWithServerHelper.synchroniseWithServer(this);
						Intent i;
						i = new Intent(StudentsList.this, AttendanceConfirmation.class);
						// A null result counts as synced.
						if (notSaved != null && notSaved) {
							i.putExtra("message", "Connection problem. Attendance saved to device");
							i.putExtra("date", getIntent().getExtras().getString("date"));
							i.putExtra("reg", regnew_no);
							i.putExtra("hoursMsg", totalHours);
						} else {
							String hoursMsg = totalHours;
							String reg = regnew_no;
							String date = getIntent().getExtras().getString("date");
							i.putExtra("reg", reg);
							i.putExtra("date", date);
							i.putExtra("hoursMsg", hoursMsg);
						}
						startActivity(i);
						finish();
					} catch (Exception e) {
						// Only DuplicateException shows a toast, naming the class names of this
						// record; other exceptions are dropped silently.
						if (e instanceof DuplicateException) {
							duplicateClassName = classNames;
							Toast.makeText(this, "Attendance already taken for the class " + duplicateClassName,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		} else {

			// No-subId path: the same class-id order as above; subjectClassMap.get runs with a
			// null subId when that map is non-empty.
			String classIds = "";
			if (!subjectClassMap.isEmpty()) {
				boolean first = true;

				List<String> classIdList = subjectClassMap.get(getIntent().getExtras().getString("subId"));
				for (String cs1 : classIdList) {
					if (first) {
						classIds = cs1;
						first = false;
					} else {
						classIds = classIds + "," + cs1;
					}
				}
			} else {
				if (!classStudentMap.isEmpty()) {
					boolean first = true;

					for (String cs1 : classStudentMap.keySet()) {
						if (first) {
							classIds = cs1;
							first = false;
						} else {
							classIds = classIds + "," + cs1;
						}
					}
				} else {
					boolean first = true;

					for (String cs1 : periodMap.keySet()) {
						if (first) {
							classIds = cs1;
							first = false;
						} else {
							classIds = classIds + "," + cs1;
						}
					}
				}

			}

			for (String reg : st_register_no) {
				stuId = studentmap.get(reg);
				if (tempRegArr.contains(reg)) {
					isPresent = "0";
				} else {
					isPresent = "1";
				}

				if (stuLeaveList.contains(reg)) {
					isLeave = "1";
				} else {
					isLeave = "0";
				}
				if (stuCoCurrLeaveList.contains(reg)) {
					isCoCurrLeave = "1";
				} else {
					isCoCurrLeave = "0";
				}
				String[] st = reg.split("\\(");
				register_no = st[0];
				first_name = st[1].replace(")", "");

				if (isFirst) {
					studentData = studentData + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave + ","
							+ register_no + "," + first_name;
					isFirst = false;
				} else {
					studentData = studentData + "__" + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave
							+ "," + register_no + "," + first_name;
				}
			}

			nameValuePairs = new ArrayList();

			nameValuePairs.add(new BasicNameValuePair("subId", getIntent().getExtras().getString("subId")));
			nameValuePairs.add(new BasicNameValuePair("attDate", getIntent().getExtras().getString("attDate")));
			nameValuePairs.add(new BasicNameValuePair("hoursheld", getIntent().getExtras().getString("hoursheld")));
			nameValuePairs.add(new BasicNameValuePair("dateandtime", getIntent().getExtras()
					.getString("dateandtime")));
			nameValuePairs.add(new BasicNameValuePair("attTypeId", getIntent().getExtras().getString("attTypeId")));
			nameValuePairs.add(new BasicNameValuePair("batchId", getIntent().getExtras().getString("batchId")));
			nameValuePairs.add(new BasicNameValuePair("activityId", getIntent().getExtras().getString(
					"activityId")));
			nameValuePairs.add(new BasicNameValuePair("userId", getIntent().getExtras().getString("userId")));
			nameValuePairs.add(new BasicNameValuePair("isTT", isAutomatic));
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			nameValuePairs.add(new BasicNameValuePair("version", "AndroidApp v" + pInfo.versionName + attendanceMode));
			nameValuePairs.add(new BasicNameValuePair("classArray", classIds));
			nameValuePairs.add(new BasicNameValuePair("periodArray", periodId));
			nameValuePairs.add(new BasicNameValuePair("teacherArray", teacherId));
			nameValuePairs.add(new BasicNameValuePair("studentArray", studentData));
			nameValuePairs.add(new BasicNameValuePair("isSubstitute", isSubstitute));
			// Boolean object so a null result from the sync can be tested below.
			Boolean notSaved = false;

			String isOptM = "";
			if (subOptMap != null)
				isOptM = subOptMap.get(getIntent().getExtras().getString("subId"));
			startTime = getIntent().getExtras().getString("startTime");
			endTime = getIntent().getExtras().getString("endTime");
			totalHours = getIntent().getExtras().getString("hoursheld");
			classNames = getIntent().getExtras().getString("classNamesD");
			subjectName = getIntent().getExtras().getString("subjectNameD");
			String checkDuplicate = null;
			// Timetable mode sends isOpt as it came; manual mode sends the subject's subOptMap
			// value, reduced to "0" or "1" inside checkDuplicateForMaunual.
			if (isTT) {
				try {
					checkDuplicate = checkDuplicateForAutomatic(classIds, periodId, getIntent().getExtras()
							.getString("subId"), getIntent().getExtras().getString("attDate"), getIntent().getExtras()
							.getString("activityId"), getIntent().getExtras().getString("batchId"), getIntent()
							.getExtras().getString("attTypeId"), isOpt, context);
				} catch (Exception e) {
					// A session error shows its dialog and ends the save; any other error leaves
					// checkDuplicate null, so saving goes ahead.
					if (e instanceof SessionExpireException) {
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
						return;
					}
					e.printStackTrace();
				}
			} else {
				try {
					checkDuplicate = checkDuplicateForMaunual(classIds, periodId, getIntent().getExtras().getString(
							"subId"), getIntent().getExtras().getString("attDate"), getIntent().getExtras().getString(
							"activityId"), getIntent().getExtras().getString("batchId"), getIntent().getExtras()
							.getString("attTypeId"), subOptMap.get(getIntent().getExtras().getString("subId")), context);
				} catch (Exception e) {
					if (e instanceof SessionExpireException) {
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
						return;
					}
					e.printStackTrace();
				}
			}

			// Any non-empty reply other than "null" with a newline means the server already holds
			// this attendance, and nothing is saved.
			if (checkDuplicate != null && checkDuplicate.length() != 0 && !checkDuplicate.equalsIgnoreCase("null\n")) {
				Toast.makeText(this, "Attendance already taken..", Toast.LENGTH_LONG).show();
			} else {
				// check local database for duplcate attendance
				if (SQLiteHelper.getInstance(this).isDuplicateInSqlite(nameValuePairs, isOpt, isOptM, startTime,
						endTime, totalHours, classNames, subjectName)) {
					Toast.makeText(this, "Attendance already saved in device", Toast.LENGTH_LONG).show();
				} else {

					// Saved first, then the sync is tried, so a failed sync still leaves the
					// record on the device.
					SQLiteHelper.getInstance(this).saveAttendanceToLocalDB(nameValuePairs, isOpt,
							isOptM, startTime, endTime, totalHours, classNames, subjectName);
					notSaved = SyncWithServerHelper.synchroniseWithServer(this);
					String hoursMsg = "";

					Intent i;
					i = new Intent(StudentsList.this, AttendanceConfirmation.class);
					// On a failed sync hoursMsg is sent as ""; on success it is the hoursheld
					// extra.
					if (notSaved != null && notSaved) {
						i.putExtra("message", "Connection problem. Attendance saved to device");
						i.putExtra("date", getIntent().getExtras().getString("date"));
						i.putExtra("reg", regnew_no);
						i.putExtra("hoursMsg", hoursMsg);
					} else {
						i.putExtra("reg", regnew_no);
						i.putExtra("date", getIntent().getExtras().getString("date"));
						i.putExtra("hoursMsg", getIntent().getExtras().getString("hoursheld"));

					}

					startActivity(i);
					finish();
				}
			}
		}
	}

	private boolean checkAttendance(String query, boolean notSaved) {
		ArrayList nameValuePairsperiod = new ArrayList();
		nameValuePairsperiod.add(new BasicNameValuePair("Query", query));
		String resultPHP = null;
		try {
			if (resultPHP.equalsIgnoreCase("null") || resultPHP.equalsIgnoreCase("null\n")) {
				notSaved = true;
			}

		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				Log.e("log_tag", "Error in http connection" + e.toString());
			}
		}
		return notSaved;
	}

	/**
	 * Builds one INSERT for attendance_period with a row per period of every class in map.
	 * Example: attId 9, map {c1: [p1, p2]}, userId 3, dateTime T gives
	 * "...values(9,p1,3,'T',3,'T'),(9,p2,3,'T',3,'T')". An empty map leaves the text ending in
	 * "values" with no rows.
	 */
	protected String getmAttPeriodQuery(String attId, HashMap<String, ArrayList<String>> map, String userId,
			String dateTime) {
		String query = "INSERT INTO attendance_period(attendance_id, period_id, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;

		for (String cs : map.keySet()) {
			for (String per : map.get(cs)) {
				if (isFirst) {
					query += "(" + attId + "," + per + "," + userId + ",'" + dateTime + "'," + userId + ",'"
							+ dateTime + "')";
					isFirst = false;
				} else {
					query += ",(" + attId + "," + per + "," + userId + ",'" + dateTime + "'," + userId + ",'"
							+ dateTime + "')";
				}
			}
		}
		return query;
	}

	/**
	 * Builds one INSERT for attendance_class with a row per key of map; the period lists are not
	 * read. An empty map gives no rows.
	 */
	protected String getmAttClassQuery(String attId, HashMap<String, ArrayList<String>> map, String userId,
			String dateTime) {
		String query = "INSERT INTO attendance_class(attendance_id, class_schemewise_id, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;
		for (String cs : map.keySet()) {
			if (isFirst) {
				query += "(" + attId + "," + cs + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
				isFirst = false;
			} else {
				query += ",(" + attId + "," + cs + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
			}
		}
		return query;
	}

	/**
	 * Replaces any "query" pair, matched case-insensitively, with one holding the new query. It
	 * walks a copy so the removals from nameValuePairs do not disturb the iteration.
	 */
	protected void updateQuery(ArrayList nameValuePairs, String query, String msg) {
		ArrayList tempNameValuePairs = new ArrayList();
		tempNameValuePairs.addAll(nameValuePairs);
		for (Object o : tempNameValuePairs) {
			BasicNameValuePair b = (BasicNameValuePair) o;
			if (b.getName().equalsIgnoreCase("query")) {
				nameValuePairs.remove(o);
			}
		}
		nameValuePairs.add(new BasicNameValuePair("query", query));
	}

	/**
	 * Builds one INSERT for attendance_student with a row per entry of stuArr. A student is absent
	 * when in absentList and flagged as on leave or co-curricular leave by the two lists; a
	 * register string missing from map inserts the text "null" as its id.
	 */
	protected String getAttStudentQuery(String attId, String[] stuArr, ArrayList<String> absentList,
			HashMap<String, String> map, String userId, String dateTime, ArrayList<String> leaveList,
			ArrayList<String> coCurrLeaveList) {
		String query = "INSERT INTO attendance_student(attendance_id, student_id, is_present, is_on_leave, is_cocurricular_leave, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;
		for (String reg : stuArr) {
			String stuId = map.get(reg);
			String isPresent = "1";
			if (absentList.contains(reg)) {
				isPresent = "0";
			}
			String isLeave = "0";
			if (leaveList.contains(reg)) {
				isLeave = "1";
			}
			String isCoCurrLeave = "0";
			if (coCurrLeaveList.contains(reg)) {
				isCoCurrLeave = "1";
			}
			if (isFirst) {
				query += "(" + attId + "," + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave + ","
						+ userId + ",'" + dateTime + "'," + userId + ",'" + dateTime + "')";
				isFirst = false;
			} else {
				query += ",(" + attId + "," + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave + ","
						+ userId + ",'" + dateTime + "'," + userId + ",'" + dateTime + "')";
			}
		}
		return query;
	}

	/**
	 * One INSERT for attendance_instructor with a row per comma-separated teacher id; "7,8" gives
	 * two rows, for users 7 and 8.
	 */
	protected String getAttTeacherQuery(String attId, String teacherIds, String userId, String dateTime) {
		String query = "INSERT INTO attendance_instructor(attendance_id, users_id, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;
		// An empty teacherIds yields one empty element, and so one row with an empty users_id.
		String[] teaArr = teacherIds.split(",");
		for (String tea : teaArr) {
			if (isFirst) {
				query += "(" + attId + "," + tea + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
				isFirst = false;
			} else {
				query += ",(" + attId + "," + tea + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
			}
		}
		return query;
	}

	/**
	 * Same row format as getmAttClassQuery, one row per class id key of the given map.
	 */
	protected String getAttClassQuery(String attId, HashMap<String, ArrayList<String>> classStudentMap, String userId,
			String dateTime) {
		String query = "INSERT INTO attendance_class(attendance_id, class_schemewise_id, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;
		for (String cs : classStudentMap.keySet()) {
			if (isFirst) {
				query += "(" + attId + "," + cs + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
				isFirst = false;
			} else {
				query += ",(" + attId + "," + cs + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
			}
		}
		return query;
	}

	/**
	 * One INSERT for attendance_period, each row taking attId, the period and the user and time as
	 * both creator and modifier.
	 */
	protected String getAttPeriodQuery(String attId, String periodIds, String userId, String dateTime) {
		String query = "INSERT INTO attendance_period(attendance_id, period_id, created_by, created_date, modified_by, last_modified_date ) "
				+ "values";
		boolean isFirst = true;

		// periodIds is a comma list, with one row per entry.
		String[] perArr = periodIds.split(",");
		for (String per : perArr) {
			if (isFirst) {
				query += "(" + attId + "," + per + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
				isFirst = false;
			} else {
				query += ",(" + attId + "," + per + "," + userId + ",'" + dateTime + "'," + userId + ",'" + dateTime
						+ "')";
			}
		}
		return query;
	}

	/**
	 * Builds, but does not show, the dialog for an id; callers call show() on the result. An id
	 * outside the cases returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {
		case ABSENTEES_DIALOG_ID:
			// The title counts tempRegArr; the message is regnew_no, so both must be current
			// before this is built. Confirm runs updateDatabase and drops any exception it throws,
			// after printing it.
			ad = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
					.setTitle("Total Absentees:- ( " + tempRegArr.size() + " )\nAbsentees List")
					.setMessage(regnew_no)
					.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							try {
								updateDatabase(getApplicationContext());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).setNegativeButton("Go Back", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							isFirst = true;

						}
					}).create();
			ad.setCanceledOnTouchOutside(false);
			// However the dialog closes (Go Back, the back key, or a Confirm that keeps the user
			// here with a duplicate or an error), the next submit may show it again.
			ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					isFirst = true;
				}
			});
			break;

		// The notice shows leaveMessage; OK opens a fresh absentee dialog with the merged absentee
		// set.
		case LEAVE_DIALOG_ID:
			ad = new AlertDialog.Builder(this).setTitle("Students with Leave:-").setMessage(leaveMessage)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							onCreateDialog(ABSENTEES_DIALOG_ID).show();
						}
					}).create();
			break;
		// Exit finishes this screen and sends the user to the home screen; Cancel only closes the
		// dialog.
		case CONNECTION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this).setTitle("Connection Problem")
					.setMessage("Please check your network connection")
					.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}

					}).setNegativeButton("Cancel", null).create();
			break;
		// Exit closes this screen and opens LoginActivity.
		case SESSION_LOST_DIALOG_ID:

			ad = new AlertDialog.Builder(this)
					.setTitle("Invalid Request")
					.setIcon(R.drawable.fail)
					.setMessage("Invalid request unable to continue")
					.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							Intent i = new Intent(StudentsList.this, LoginActivity.class);
							startActivity(i);
						}
					}).create();

			break;
		}
		return ad == null ? null : ad;
	}

	/**
	 * True when every character of the trimmed text is a digit: "12" and "" are true, "12a" is
	 * false. A null argument throws.
	 */
	protected Boolean checkNumeric(String response) {
		Boolean isNum = true;

		char[] character = response.trim().toCharArray();

		for (char c : character) {
			if (!Character.isDigit(c))
				isNum = false;
		}

		return isNum;
	}

	private String getHourseForClass(String classIds, ArrayList nameValuePairs, String subjectName) {
		String msg = null, response = null;
		Object resultPHP;
		if (classIds != null) {
			String[] classesIds = classIds.split(",");
			boolean isFirst = true;
			for (int i = 0; i < classesIds.length; i++) {
				if (classesIds[i] == null || classesIds[i].trim().isEmpty()) {
					continue;
				}
				nameValuePairs.add(new BasicNameValuePair("hourseClass", classesIds[i]));
				resultPHP = response;
				if (msg == null) {
					try {
						msg = "\n\nTotal Hours Taken So Far :\n\n";
					} catch (Exception e) {
						if (e instanceof SessionExpireException) {
							onCreateDialog(SESSION_LOST_DIALOG_ID).show();
							e.printStackTrace();
						} else {
							onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
							Log.e("log_tag", "Error in http connection" + e.toString());
						}
					}
				}
				if (subjectName != null) {
					if (isFirst) {
						msg += "Subject - " + subjectName + "\n";
						isFirst = false;
					}
				}
				try {

					JSONArray jArrayHours = new JSONArray((String) resultPHP);
					for (int j = 0; j < jArrayHours.length(); j++) {
						JSONObject json_data = jArrayHours.getJSONObject(j);
						msg += "Class - " + json_data.getString("name") + " : "
								+ json_data.getString("hours") + "\n";
						if (remarksForWorkDiary != null) {
							remarksForWorkDiary += "," + json_data.getString("name");

						} else {
							remarksForWorkDiary = json_data.getString("name");
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Unable To Get Total Hours For This class...", Toast.LENGTH_LONG).show();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		return msg;
	}

	/**
	 * Asks the server for an existing record of this class, period, date, subject and type. The
	 * reply, or null after a non-session failure, is returned; a session error shows its dialog
	 * and is rethrown.
	 */
	protected String checkDuplicateForMaunual(String classId, String periodid, String subid, String date,
			String activityId, String batchId, String attTypeId, String isOpt, Context context) throws Exception {

		// isOpt must contain "__": "0__1" or "true__0" give "1", "0__0" gives "0", and null gives
		// "0".
		String opt = "0";
		if (isOpt != null) {
			String[] optArr = isOpt.split("__");
			if (optArr[0].equalsIgnoreCase("1") || optArr[1].equalsIgnoreCase("1")
					|| optArr[0].equalsIgnoreCase("true") || optArr[1].equalsIgnoreCase("true")) {
				opt = "1";
			}
		}

		ArrayList<NameValuePair> postParameters1 = new ArrayList<NameValuePair>();
		postParameters1.add(new BasicNameValuePair("classId", classId));
		postParameters1.add(new BasicNameValuePair("periodId", periodid));
		postParameters1.add(new BasicNameValuePair("attDate", date));
		postParameters1.add(new BasicNameValuePair("subId", subid));

		postParameters1.add(new BasicNameValuePair("activityId", activityId));
		postParameters1.add(new BasicNameValuePair("batchId", batchId));
		postParameters1.add(new BasicNameValuePair("attTypeId", attTypeId));
		postParameters1.add(new BasicNameValuePair("isOpt", opt));
		try {
			phpResult = null;
			// activityId and batchId go into the query only when non-empty.
			String param = "&classId=" + classId + "&periodId=" + periodid + "&attDate=" + date + "&subId=" + subid
					+ "&attTypeId=" + attTypeId + "&isOpt=" + opt;
			if (activityId != null && !activityId.isEmpty()) {
				param += "&activityId=" + activityId;
			}
			if (batchId != null && !batchId.isEmpty()) {
				param += "&batchId=" + batchId;
			}
			// The postParameters1 list above is not passed; this request carries the same values
			// in param.
			phpResult = JSONParsing.getInstance().makeHttpRequest("getDuplicate=true", param, context);
		} catch (Exception e) {
			// Other failures show the connection dialog and fall through to return phpResult,
			// which is still null.
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
				throw e;
			} else
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		return phpResult;
	}

	/**
	 * Same request as checkDuplicateForMaunual, but isOpt goes as given, with no reduction to "0"
	 * or "1".
	 */
	protected String checkDuplicateForAutomatic(String classId, String periodid, String subid, String date,
			String activityId, String batchId, String attTypeId, String isOpt, Context context) throws Exception {
		try {
			phpResult = null;
			String param = "&classId=" + classId + "&periodId=" + periodid + "&attDate=" + date + "&subId=" + subid
					+ "&attTypeId=" + attTypeId + "&isOpt=" + isOpt;
			if (activityId != null && !activityId.isEmpty()) {
				param += "&activityId=" + activityId;
			}
			if (batchId != null && !batchId.isEmpty()) {
				param += "&batchId=" + batchId;
			}
			phpResult = JSONParsing.getInstance().makeHttpRequest("getDuplicate=true", param, context);
		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
				throw e;
			} else
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		return phpResult;
	}

	/**
	 * First press shows a hint and arms exit; the next press finishes this screen and opens the
	 * home screen.
	 */
	@Override
	public void onBackPressed() {
		if (exit) {
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit = true;
		}
	}

	/**
	 * Coming back to this screen after it was hidden opens LoginActivity on top of it, since only
	 * the first onStart after onCreate is skipped.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		if (!isFirst1) {
			Intent i = new Intent(StudentsList.this, LoginActivity.class);
			startActivity(i);
		}

		isFirst1 = false;

	}

	private ArrayList<String> updateCocurrLeaveQuery(String cs, String per, String attDate, Context context)
			throws Exception {
		phpResult = null;
		ArrayList<String> stuLeaveList = new ArrayList<String>();
		try {
			phpResult = null;
			phpResult = JSONParsing.getInstance().makeHttpRequest("updateCoCurrQueryLeave=true",
					"&classId=" + cs + "&periodId=" + per + "&attDate=" + attDate, context);
		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else {
				Log.e("log_tag", "Error in http connection" + e.toString());
				throw e;
			}
		}

		try {

			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				JSONArray jArrayCoCurrleave = new JSONArray(phpResult);
				for (int i = 0; i < jArrayCoCurrleave.length(); i++) {
					JSONObject json_data = jArrayCoCurrleave.getJSONObject(i);
					stuLeaveList.add(json_data.getString("register_no"));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return stuLeaveList;
	}
}
