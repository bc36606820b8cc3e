/*
 * Shows the students of an open elective course fetched from the server, lets the user tick
 * absentees and records the attendance. onCreate fetches the list with a blocking HTTP request
 * keyed by the "cert_course_id" extra and binds it to the list view. The submit button checks
 * connectivity, then getLeaveDetails fills the shared absentee text and count that the
 * confirmation dialog reads. The dialog's OK runs updateDatabase, which serialises every student,
 * stores the record in SQLite unless it is a duplicate, tries a server sync and opens the
 * confirmation screen.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenElectiveStudentList extends Activity {
	public String academicYear;
	public String workDiaryActivityId;
	public String empWorkId;
	/**
	 * Set true in onCreate and cleared by onStart, so every onStart after the first one sends the
	 * user to LoginActivity.
	 */
	public boolean isFirst;
	public String remarksForWorkDiary;
	String phpUrl = Constants.phpUrl;
	ArrayList<StudentItem> studentList;
	ListView lv;
	Button submit;
	String phpResult;
	/**
	 * Rebuilt by getLeaveDetails, shown in the confirmation dialog, and passed on as the "reg"
	 * extra only after a successful sync.
	 */
	String absenteesList = "";
	int absCount;
	/**
	 * Set by the first back press and never reset, so any later back press leaves to the home
	 * screen.
	 */
	private boolean exit;

	/**
	 * These ids go straight to onCreateDialog rather than through showDialog, so each call builds
	 * a fresh dialog from the current field values.
	 */
	static final int ABSENTEES_DIALOG_ID = 1;
	static final int SESSION_DIALOG_ID = 2;
	static final int CONNECTION_LOST_DIALOG_ID = 3;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentsregisternumlist);
		isFirst = true;
		lv = (ListView) findViewById(R.id.listView1);
		submit = (Button) findViewById(R.id.button1);

		try {
			// The fetch runs on the UI thread. On a parse or network failure it returns whatever
			// was collected so far, so an empty list leads to the toast-only button below.
			studentList = getOpenElectiveStudentList(getApplicationContext());

			if (studentList != null && !studentList.isEmpty()) {
				lv.setAdapter(new StudentListAdapter(getApplicationContext(),
						studentList));

				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Connectivity is checked only before confirming. updateDatabase still
						// saves locally if the network drops afterwards.
						if(isNetworkAvailable()){
							getLeaveDetails();
						}else{
							onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
						}

					}
				});

			} else {
				Toast.makeText(OpenElectiveStudentList.this,
						"No Students found.", Toast.LENGTH_SHORT).show();
				
				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(OpenElectiveStudentList.this,
								"No Students found.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<StudentItem> getOpenElectiveStudentList(Context c) throws Exception {
		ArrayList<StudentItem> oeStudentList = new ArrayList<StudentItem>();
		// This is read outside the try, so missing extras throw to onCreate's catch and leave
		// studentList unset.
		int certCourseId = getIntent().getExtras().getInt("cert_course_id");

		try {
			phpResult = null;
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"openElectiveStudents=true", "&certCourseId="+
					certCourseId, c);

			// The server replies with the text "null" plus a newline when there are no rows.
			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				JSONArray jArray = new JSONArray(phpResult);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);
					if (jsonObject != null) {

						StudentItem studentItem = new StudentItem();

						// getString throws for a missing key instead of returning null. A missing
						// field therefore ends the loop, and the students parsed so far are kept.
						// For example, register_no 101 with first_name X displays as "101 (X)".
						if (jsonObject.getString("register_no") != null) {
							studentItem.setRegName(jsonObject
									.getString("register_no")
									+ " ("
									+ jsonObject.getString("first_name")
									+ ")");
						}

						if (jsonObject.getString("first_name") != null) {
							studentItem.setName(jsonObject
									.getString("first_name"));
						}

						if (jsonObject.getString("student_id") != null) {
							// A non-numeric id throws NumberFormatException, which is handled by
							// the catch below like any other parse error.
							studentItem.setStudentId(Integer.parseInt(jsonObject
									.getString("student_id")));
						}

						oeStudentList.add(studentItem);
					}
				}
			}
		} catch (Exception e) {
			// An expired session shows the Exit dialog, which leads back to login. Any other error
			// is only logged.
			if (e instanceof SessionExpireException) {
				onCreateDialog(SESSION_DIALOG_ID).show();
			} else {
				e.printStackTrace();
			}
		}
		return oeStudentList;

	}
	
	public void getLeaveDetails() {

		absenteesList = "";
		absCount = 0;

		for (StudentItem studentItem : studentList) {

			// A selected row marks the student as absent.
			if (studentItem.isSelected()) {
				absCount++;

				// With two selected students, absCount is 2 and the message lists each display
				// name followed by a blank line.
				absenteesList += studentItem.getRegName() + "\n\n";
			}
		}

		onCreateDialog(ABSENTEES_DIALOG_ID).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {
		case ABSENTEES_DIALOG_ID:
			ad = new AlertDialog.Builder(this)

			.setTitle("Confirm Absentees:- ( " + absCount + " )")
					.setMessage(absenteesList)

					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateDatabase();

						}
					}).setNegativeButton("Cancel", null).create();
			break;

		case SESSION_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Invalid Request");
			builder.setIcon(R.drawable.fail);
			builder.setMessage("Invalid request. Unable to continue");
			builder.setPositiveButton("Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Finishes this screen before opening login, so back does not return
							// to it.
							OpenElectiveStudentList.this.finish();
							Intent i = new Intent(OpenElectiveStudentList.this,
									LoginActivity.class);
							startActivity(i);
						}
					});
			ad = builder.create();
			break;
		
		case CONNECTION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
			.setTitle("Connection Problem")
			.setMessage("Please check your network connection")
			.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			break;

			default:
				break;
		}
		ad = (ad != null) ? ad : null;
		return ad;
}
	
	protected void updateDatabase() {

		String studentData = "";
		// This local shadows the field. It only marks the first record so that no separator is put
		// before it.
		boolean isFirst = true;
		String isLeave = "0";
		String isCoCurrLeave = "0";
		
		for (StudentItem studentItem : studentList) {
			String stuId = String.valueOf(studentItem.getStudentId()); 
			String name = String.valueOf(studentItem.getRegName()); 
			String.valueOf(studentItem.getRegisterNo()); 
			String isPresent;
			// Selected means absent, so isPresent is "0". Both leave flags are always "0".
			if (studentItem.isSelected()) {
				isPresent = "0";
			}else{
				isPresent = "1";
			}
			
			if (isFirst) {
				// Each record is id,present,leave,coCurricularLeave,displayName, and records are
				// joined by "__". For example, student 5 absent then student 7 present gives
				// "5,0,0,0,…__7,1,0,0,…".
				studentData += stuId + "," + isPresent + ","+ isLeave + "," + isCoCurrLeave + "," + name;
				isFirst = false;
			}else{
				studentData += "__" + stuId + "," + isPresent + "," + isLeave + "," + isCoCurrLeave + "," + name;
			}
		}
		
    	String subId = getIntent().getExtras().getString("subId");
    	String attDate = getIntent().getExtras().getString("attDate");
    	String hoursheld = getIntent().getExtras().getString("hoursheld");
    	String dateandtime = getIntent().getExtras().getString("dateandtime");
    	String attTypeId = getIntent().getExtras().getString("attTypeId");
    	String userId = getIntent().getExtras().getString("userId");
    	String version = getIntent().getExtras().getString("version");
    	String studentArray = studentData;
    	String startTime = getIntent().getExtras().getString("startTime");
    	String endTime = getIntent().getExtras().getString("endTime");
    	String subjectName = getIntent().getExtras().getString("subjectName");
    	
    	String attendanceDate = "" ;
    	
    	// attDate is split on ":" and its three parts are reversed into "c/b/a" form. With fewer
    	// than three parts, the date passed on stays empty.
    	if(attDate!= null && !(attDate.isEmpty())){
			String[] split = attDate.split(":") ;
			if(split.length > 2){
				attendanceDate = split[2]+ "/" + split[1] + "/" + split[0] ;
			}
			
		}
    	
    	//to check if duplicate is present
		boolean isDuplicateInSqlite = SQLiteHelper.getInstance(OpenElectiveStudentList.this).isOEDuplicateInSqlite(subId, attDate, hoursheld, dateandtime, attTypeId, userId, version, studentArray, startTime, endTime, subjectName);
    	
		// On a duplicate the user stays on this screen with only a toast, and no save or sync
		// happens.
		if(isDuplicateInSqlite){
			Toast.makeText(OpenElectiveStudentList.this, "Attendance already saved in device", Toast.LENGTH_LONG).show();	
		}else{
    	SQLiteHelper
		.getInstance(OpenElectiveStudentList.this)
		.saveOEAttendanceToLocalDB(subId, attDate, hoursheld, dateandtime, attTypeId, userId, version, studentArray, startTime, endTime, subjectName);
		

    	
    	// The sync runs synchronously and returns true when the upload did not succeed. The record
    	// remains saved on the device either way.
    	boolean notSaved = SyncWithServerHelper.synchroniseOEWithServer(OpenElectiveStudentList.this);
    	
		Intent i = new Intent(OpenElectiveStudentList.this,
				AttendanceConfirmation.class);
		// Both outcomes pass the date. Only a successful sync passes the absentee list and the
		// hours.
		if (notSaved) {
			i.putExtra("message", "Connection problem. Attendance saved to device");
			i.putExtra("date", attendanceDate);
		} else {
			i.putExtra("reg", absenteesList);
			i.putExtra("date", attendanceDate);
			i.putExtra("hoursMsg", hoursheld);
		}
		OpenElectiveStudentList.this.startActivity(i);
		OpenElectiveStudentList.this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The second press finishes this activity and launches the home screen in a new task.
		if (exit) {
			finish(); // finish activity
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
		// Coming back to this activity after it was stopped forces the user to log in again. This
		// activity itself is not finished.
		if (!isFirst) {
			Intent i = new Intent(OpenElectiveStudentList.this, LoginActivity.class);
			startActivity(i);
		}
		isFirst = false;
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true only when there is an active network and it reports being connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
