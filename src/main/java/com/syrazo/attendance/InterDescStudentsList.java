/*
 * Lets a teacher tick absent students on a roster and records the attendance. A submit click, when
 * online, collects the ticked register names into regArr. getLeaveStudents then deduplicates and
 * sorts them into tempRegArr and joins them into regnew_no for a confirmation dialog. The dialog's
 * OK calls updateDatabase, which encodes the whole roster into one string, stores it through
 * SQLiteHelper unless an identical record exists, tries a server sync and opens
 * AttendanceConfirmation with the result. These steps pass their data through shared fields, so
 * they must run in this order.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.StudentListAdapter;
import com.syrazo.slidingmenu.model.StudentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterDescStudentsList extends Activity {

	String phpUrl = Constants.phpUrl;

	/**
	 * Keys for the switch in onCreateDialog.
	 */
	static final int ABSENTEES_DIALOG_ID = 0;
	static final int LEAVE_DIALOG_ID = 1;
	protected static final int CONNECTION_LOST_DIALOG_ID = 3;
	private static final int SESSION_LOST_DIALOG_ID = 2;

	String reg_no = null;
	/**
	 * Joined absentee text: getLeaveStudents separates names with blank lines for the dialog, and
	 * updateDatabase rejoins them with single newlines for the confirmation screen.
	 */
	String regnew_no = null;
	ListView listView;

	Button submit;
	String teacherId;

	String leaveMessage = null;

	/**
	 * regArr holds the names ticked on the latest submit; tempRegArr is the same set deduplicated
	 * and sorted, and it is the list treated as absent.
	 */
	ArrayList<String> regArr = new ArrayList<String>();
	ArrayList<String> tempRegArr = new ArrayList<String>();

	ArrayList<String> stuLeaveList = new ArrayList<String>();

	public String workDiaryActivityId;
	public String empWorkId;
	public String academicYear;
	public String remarksForWorkDiary;

	/**
	 * Full roster from the "studentList" extra, in intent order; it drives both the list rows and
	 * the order of records in the payload.
	 */
	String[] st_register_no = null;
	String[] attendancetypeid = null;

	public String phpResult;

	public boolean isFirst;

	private boolean exit = false;

	HashMap<String, String> studentmap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentsregisternumlist);
		
		isFirst = true;

		listView = (ListView) findViewById(R.id.listView1);

		submit = (Button) findViewById(R.id.button1);

		// The "studentList" extra must be present, since the loop below iterates over it directly.
		st_register_no = this.getIntent().getExtras()
				.getStringArray("studentList");

		// Must be a HashMap from register name to student id; a roster name missing from it
		// becomes the text "null" in the payload.
		studentmap = (HashMap<String, String>) this.getIntent().getExtras()
				.getSerializable("studentMap");

		ArrayList<StudentItem> regList = new ArrayList<StudentItem>();

		for (String regName : st_register_no) {
			StudentItem student = new StudentItem();
			student.setRegName(regName);
			regList.add(student);
		}

		listView.setAdapter(new StudentListAdapter(this.getApplicationContext(),
				regList));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()) {

					// A fresh list on each submit keeps ticks from an earlier, cancelled submit
					// from piling up.
					regArr = new ArrayList<String>();

					// The adapter holds each row's selected state, so the ticks are read back from
					// its items.
					StudentListAdapter sad = (StudentListAdapter) listView
							.getAdapter();
					ArrayList<StudentItem> studentItemList = sad
							.getStudentList();

					for (StudentItem stItem : studentItemList) {
						if (stItem.isSelected()) {
							regArr.add(stItem.getRegName());
						}
					}

					// Reset because getLeaveStudents appends to regnew_no.
					regnew_no = null;

					getLeaveStudents();

				} else {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				}
			}
		});
	}

	// Get Leave List
	protected void getLeaveStudents() {
		tempRegArr = new ArrayList<String>();
		for (String st1 : regArr) 
			if (!tempRegArr.contains(st1)) 
				tempRegArr.add(st1);

		// Natural String order, so "10" sorts before "9". For example, ticks B2, A1, B2 give
		// tempRegArr [A1, B2], regnew_no "A1\n\nB2" and the title "Confirm Absentees:- ( 2 )".
		Collections.sort(tempRegArr);

		for (String reg : tempRegArr) {
			if (regnew_no == null)
				regnew_no = reg;
			else
				regnew_no = regnew_no + "\n\n" + reg;
		}
		// With nothing ticked, regnew_no stays null and the dialog shows a count of 0.
		onCreateDialog(ABSENTEES_DIALOG_ID).show();
	}

	/**
	 * Reached only from the absentee dialog's OK, after getLeaveStudents has filled tempRegArr.
	 */
	protected void updateDatabase() {

		Collections.sort(tempRegArr);

		regnew_no = null;
		for (String reg : tempRegArr) { // Join absentees line by line
			if (regnew_no == null)
				regnew_no = reg;
			else
				regnew_no = regnew_no + "\n" + reg;
		}

		// Records are joined by "__", each as "id,isPresent,isLeave,isCoCurrLeave,reg". For
		// example, with roster A1→11 and B2→12 and B2 absent: "11,1,0,0,A1__12,0,0,0,B2".
		String studentData = "";
		// The local isFirst shadows the field and only suppresses the separator before the first
		// record.
		boolean isFirst = true;
		String isLeave = "0";
		String isCoCurrLeave = "0";

		for (String reg : st_register_no) {
			String stuId = studentmap.get(reg);
			String isPresent;
			// Every roster student gets a record; ticked ones are marked "0", all others "1".
			if (tempRegArr.contains(reg)) {
				isPresent = "0";
			} else {
				isPresent = "1";
			}
			if (isFirst == true) {
				studentData = studentData + stuId + "," + isPresent + ","
						+ isLeave + "," + isCoCurrLeave + "," + reg;
				isFirst = false;
			} else {
				studentData = studentData + "__" + stuId + "," + isPresent
						+ "," + isLeave + "," + isCoCurrLeave + "," + reg;
			}
		}

		String subId = this.getIntent().getExtras().getString("subId");
		String attDate = this.getIntent().getExtras().getString("attDate");
		String hoursheld = this.getIntent().getExtras().getString("hoursheld");
		String dateandtime = this.getIntent().getExtras()
				.getString("dateandtime");
		String attTypeId = this.getIntent().getExtras().getString("attTypeId");
		String userId = this.getIntent().getExtras().getString("userId");
		String version = this.getIntent().getExtras().getString("version");
		String studentArray = studentData + "";
		String startTime = this.getIntent().getExtras().getString("startTime");
		String endTime = this.getIntent().getExtras().getString("endTime");
		String scheduleId = this.getIntent().getExtras().getString("scheduleId");
		String subjectName = this.getIntent().getExtras().getString("subjectName");

		// Checks the same fields against the local store. On a match it only shows a toast:
		// nothing is saved and the screen stays open.
		boolean isDuplicateInSqlite = SQLiteHelper.getInstance(this)
				.isInterdiscDuplicateInSqlite(subId, attDate, hoursheld,
						dateandtime, attTypeId, userId, version, studentArray,startTime,endTime,subjectName,scheduleId);
		if (isDuplicateInSqlite) {
			Toast.makeText(this, "Attendance 3 in device", Toast.LENGTH_LONG)
					.show();
		} else {

			SQLiteHelper.getInstance(this)
					.saveInterdiscAttendanceToLocalDB(subId, attDate, hoursheld,
							dateandtime, attTypeId, userId, version,
							studentArray,startTime,endTime,subjectName,scheduleId);

			// true selects the connection-problem message below.
			boolean notSaved = SyncWithServerHelper
					.synchroniseIntrWithServer(this);

			Intent i = new Intent(this, AttendanceConfirmation.class);

			// On this path only "message" and "date" are passed, so AttendanceConfirmation takes
			// its red error branch.
			if (notSaved) {
				i.putExtra("message",
						"Connection problem. Attendance saved to device");
				i.putExtra("date", this.getIntent().getExtras()
						.getString("date"));
			} else {
				i.putExtra("reg", regnew_no);
				i.putExtra("date", this.getIntent().getExtras()
						.getString("date"));
				i.putExtra("hoursMsg", hoursheld);
			}
			startActivity(i);
			// Finished so that Back from the confirmation screen does not return to this list.
			finish();
		}

	}

	/**
	 * Called directly rather than through showDialog, so each call builds a new dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {

		// OK proceeds to updateDatabase. Cancel only closes the dialog, and the ticks stay in the
		// adapter for another submit.
		case ABSENTEES_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
					.setTitle("Confirm Absentees:- ( " + tempRegArr.size()
							+ " )")
					.setMessage(regnew_no)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									updateDatabase();
								}
							}).setNegativeButton("Cancel", null).create();

			break;

		case SESSION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
					.setTitle("Invalid Request")
					.setMessage("Invalid request unable to continue")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(
											InterDescStudentsList.this,
											LoginActivity.class);
									startActivity(i);
									finish();
								}
							}).create();

			break;

		case CONNECTION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
					.setTitle("Connection Problem")
					.setMessage("Please check your network connection")
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		}
		if(ad==null)
			ad=null;
		return ad;
	}

	/**
	 * Returns true when every character after trimming satisfies Character.isDigit, which accepts
	 * any Unicode digit. An empty or blank string gives true, and "12a" gives false.
	 */
	protected Boolean checkNumeric(String str) {
		Boolean isNum = true;
		char[] character = str.trim().toCharArray();
		for (char c : character) {
			if (!Character.isDigit(c))
				isNum = false;
		}
		return isNum;
	}

	/**
	 * Sends the date, subject and schedule in a query string through JSONParsing. It returns the
	 * raw response, or null if the request throws.
	 */
	protected String checkDuplicateEntryForIntrDescAttendance(String subjectId,
			String date, String scheduleId, Context context) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("attDate", date));
		postParameters.add(new BasicNameValuePair("subId", subjectId));
		postParameters.add(new BasicNameValuePair("scheduleId", scheduleId));
		String result = null;
		try {
			// Cleared first so a failed request leaves null here rather than an earlier response.
			phpResult = null;
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"getDuplicateForIntrDescAttendance=true", "&attDate=" + date
							+ "&subId=" + subjectId + "&scheduleId="
							+ scheduleId, context);
			result = phpResult;
		} catch (Exception e) {
			try {
				// An expired session shows the Invalid Request dialog; any other failure is only
				// logged.
				if (e instanceof SessionExpireException) {
					this.onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			} catch (Exception e2) {
				// Showing the session dialog failed; no result to return
			}

		}

		return result;
	}

	@Override
	public void onBackPressed() {
		if (exit) {
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_HOME);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		} else {
			Toast.makeText(this, "Press Back again to Exit.",
					Toast.LENGTH_SHORT).show();
			exit = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Same redirect as in AttendanceConfirmation: any restart after the first start opens
		// LoginActivity.
		if (isFirst == false) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		isFirst = false;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// False when there is no active network, and also when the active network is not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
