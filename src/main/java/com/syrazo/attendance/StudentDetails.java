/*
 * Shows the students of one class and subject, fetched from the server when the screen is created,
 * each with its percentage set to "0". The launching intent's extras build the query, and a failed
 * fetch is reported through one of the two dialogs built in onCreateDialog. The home button
 * rebuilds the main screen's extras from the "myPref" shared preferences. The isResume flag lets
 * the first onResume after creation pass, but any later resume closes the screen and opens the
 * login screen.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.MainActivity;
import com.syrazo.slidingmenu.adapter.AttendanceListAdapter;
import com.syrazo.slidingmenu.model.AttendanceList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDetails extends Activity {

	private ArrayList<AttendanceList> studentAttendance;
	private ListView attendanceList;
	Button home;
	String phpUrl = Constants.phpUrl;
	String subjectId;
	String batchId;
	String userId;
	String classId;
	
	/**
	 * False until the first onResume ends, so only a resume after leaving this screen counts as a
	 * return.
	 */
	boolean isResume = false;
	
	/**
	 * Ids passed to onCreateDialog; any other id makes it return null.
	 */
	private static final int SESSION_LOST_DIALOG_ID = 0;
	private static final int CONNECTION_LOST_DIALOG_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_percentage_list);
		setTitle("Students List");
		home = (Button)findViewById(R.id.home);
		attendanceList = (ListView)findViewById(R.id.attendanceList);
		studentAttendance = new ArrayList<AttendanceList> ();
		try {
			// If the intent has no extras, the NullPointerException is caught below and shows the
			// connection dialog.
			subjectId = getIntent().getExtras().getString("subjectId");
			classId = getIntent().getExtras().getString("classId");
			batchId = getIntent().getExtras().getString("batchId");
			// With classId "5" and subjectId "12" this gives "&classId=5&subId=12", and a batchId
			// of "3" appends "&batchId=3"; a null id is concatenated as the text "null".
			String params = "&classId="+classId+"&subId="+subjectId;
			if(batchId != null && !batchId.isEmpty())
				params +="&batchId="+batchId;
			String jsonResponse = JSONParsing.getInstance().makeHttpRequest("getStudents=true", params, getApplicationContext());
			// A null response leaves the list empty and shows no dialog.
			if (jsonResponse != null) {
				// The response must be a JSON array of objects; a missing class_name, first_name
				// or register_no makes getString throw, which ends up in the connection dialog.
				JSONArray jArrayStudents = new JSONArray(jsonResponse);
				for(int i = 0; i < jArrayStudents.length(); i++) {
					
					JSONObject json_ClassObj = jArrayStudents.getJSONObject(i);
					AttendanceList item = new AttendanceList();
					String className = json_ClassObj.getString("class_name");
					String studentName = json_ClassObj.getString("first_name");
					String registerNo = json_ClassObj.getString("register_no");
					item.setClassName(className);
					item.setStudentName(studentName);
					item.setRegisterNo(registerNo);
					item.setPercentage("0");
					
					studentAttendance.add(item);
				}
			}
		} catch (Exception e) {
			// An expired session shows its dialog; any other failure shows the connection dialog.
			// Rows parsed before the failure stay in the list.
			if(e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();  
				e.printStackTrace();
			} else {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
		}
		// The adapter is set even after a failure, so the list shows only the rows parsed so far,
		// possibly none.
		attendanceList.setAdapter(new AttendanceListAdapter(getApplicationContext(), studentAttendance));
		
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing key yields an empty string extra.
				SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
				pref.getString("uId", "");
				// Page "0" and the stored user fields are what MainActivity receives from this
				// button.
				Intent i = new Intent(StudentDetails.this, MainActivity.class);
				i.putExtra("page", "0");
				i.putExtra("userId",pref.getString("uId", ""));
				i.putExtra("user_name",pref.getString("userName", ""));
				i.putExtra("certCourseId",pref.getString("certCourseId",""));
				i.putExtra("scheduleId",pref.getString("scheduleId",""));
				startActivity(i);
			}

		});
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {
		case SESSION_LOST_DIALOG_ID: 
			ad = new AlertDialog.Builder(StudentDetails.this)  
			.setTitle("Invalid Request")
			.setIcon(R.drawable.fail)
			.setMessage("Invalid request unable to continue")  
			.setPositiveButton("Exit",  
					new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog,  
						int which) {  
					dialog.dismiss();
					// Finishing first keeps this screen off the back stack behind the login
					// screen.
					finish();
					Intent i = new Intent(StudentDetails.this, LoginActivity.class);
					startActivity(i);
				}
			})  
			.setNegativeButton("Cancel", null)
			.create();  
			break;
				
		case CONNECTION_LOST_DIALOG_ID: 
			ad = new AlertDialog.Builder(StudentDetails.this)  
			.setTitle("Connection Problem")
			.setMessage("Please check your network connection")  
			.setPositiveButton("Cancel",  
					new DialogInterface.OnClickListener() {  

				public void onClick(DialogInterface dialog,  
						int which) {  
					dialog.dismiss();
				}
			})
			.create();  
			break;
		}
		return ad;
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen sends the user to the login screen
		if(isResume) {
			
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		// Set after the check, so the resume that follows onCreate never redirects.
		isResume = true;
	}
}
