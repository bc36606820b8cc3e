/*
 * Shows a student's attendance entries for one subject and class. onCreate reads the user, subject
 * and class details from the launching intent's extras and fills the header text views. It then
 * requests the records over HTTP through JSONParsing and keeps only the JSON rows whose class_name
 * contains the given class name. The kept rows back a BatchMenuAdapter. Tapping a row opens
 * ShowAbsenteesActivity for that attendance id when a network is connected; otherwise the
 * connection dialog from onCreateDialog appears. The isResume flag is shared by the item click
 * handler and onResume, and decides whether coming back to this screen sends the user to
 * LoginActivity.
 */
package com.syrazo.slidingmenu;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.attendance.Constants;
import com.syrazo.attendance.LoginActivity;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.BatchMenuAdapter;
import com.syrazo.slidingmenu.model.BatchMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ViewClassesActivity extends Activity{

	private ListView batchList;
	/**
	 * Holds only the records that passed the class-name filter; it stays empty when the request
	 * fails or returns null.
	 */
	private ArrayList<BatchMenuItem> batchMenuItems;
	/**
	 * These ids go to onCreateDialog, which is called directly rather than through showDialog, so
	 * a new dialog is built on every show.
	 */
	private static final int SESSION_LOST_DIALOG_ID = 0; 
	private static final int CONNECTION_LOST_DIALOG_ID = 1;
	String phpUrl = Constants.phpUrl;
	String attendanceId, userId, code, subjectId, className, totHrsHeld;
	Button home;
	/**
	 * False until the first onResume, and set false again right after an item click; onResume uses
	 * it to tell an expected return from any other.
	 */
	boolean isResume = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_attendance_layout);
		setTitle("Attendance Summary");
		home = (Button)findViewById(R.id.home);
		batchList = (ListView)findViewById(R.id.batch_menu_items_id);
		batchMenuItems = new ArrayList<BatchMenuItem>();
		try {
			
			// If getExtras() returns null this throws NullPointerException, which the catch below
			// only logs, leaving the list empty.
			userId = getIntent().getExtras().getString("userId");
			code = getIntent().getExtras().getString("code");
			subjectId = getIntent().getExtras().getString("subjectId");
			className = getIntent().getExtras().getString("className");
			totHrsHeld = getIntent().getExtras().getString("totHrsHeld");
			TextView txtClassName = (TextView) findViewById(R.id.classNameId1);
			txtClassName.setText(className);
			TextView txtsubCode = (TextView) findViewById(R.id.subjcetCodeId);
			txtsubCode.setText(code);
			TextView txtTotHrsHeld = (TextView) findViewById(R.id.totHrsHeldId);
			txtTotHrsHeld.setText(totHrsHeld);
			
			// The query flags a student attendance view and passes userId and subjectId; a null
			// response skips parsing and leaves the list empty.
			String response = JSONParsing.getInstance().makeHttpRequest("viewAttendanceStudent=true", "&userId="+userId+"&subjectId="+subjectId, getApplicationContext());
			if(response != null){
				// The response must be a JSON array of objects. A non-array body, or a missing key
				// in any object, throws JSONException and ends the loop, but rows added before it
				// are still shown.
				JSONArray jArrayRecords = new JSONArray(response);
				for(int i=0; i<jArrayRecords.length(); i++){
					JSONObject json_ClassObj = jArrayRecords.getJSONObject(i);
					BatchMenuItem item = new BatchMenuItem();
					String batchOrClass = json_ClassObj.getString("class_name");
					String attDate = json_ClassObj.getString("attendance_date");
					String newAttDate = "";
					// The server may send the literal text null for a missing date. Such rows, and
					// dates that fail to parse as yyyy-MM-dd, keep an empty date string; a valid
					// date is reordered to dd-MM-yyyy, day first.
					if(attDate!=null && !attDate.isEmpty() && !attDate.equalsIgnoreCase("null")){
					try{
						Date varDate=new SimpleDateFormat("yyyy-MM-dd").parse(attDate);
						SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
						newAttDate = dateFormat.format(varDate);
					}
					catch (Exception e) {
						 
					}}
					String hoursHeld = json_ClassObj.getString("hours_held");
					String period = json_ClassObj.getString("period_name");
					String attId = json_ClassObj.getString("id");
					String classNameRet = json_ClassObj.getString("class_name");
					item.setBatch_class(batchOrClass);
					item.setDate(newAttDate);
					item.setHoursHeld(hoursHeld);
					item.setPeriodName(period);
					item.setAttendanceId(attId);
					// A row matches when its class name contains className.
					if(classNameRet.contains(className)){
						batchMenuItems.add(item);
					}
				}
			}
			
			
		} catch (Exception e) {
			// A session expiry shows the invalid-request dialog, whose Exit button leads to
			// LoginActivity; any other error is only logged.
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			e.printStackTrace();
			}
		}
		// The adapter is set after the try block, so the list appears even when loading failed and
		// holds whatever rows were collected.
		batchList.setAdapter(new BatchMenuAdapter(getApplicationContext(), batchMenuItems));
		batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The connection is checked only at tap time; the opened screen receives the
				// tapped row's attendance id plus its reformatted date, period and hours.
				if(isNetworkAvailable()){
				Intent i = new Intent(ViewClassesActivity.this,ShowAbsenteesActivity.class);
				BatchMenuItem item = (BatchMenuItem) batchList.getItemAtPosition(position);
				i.putExtra("attendanceId", item.getAttendanceId());
				i.putExtra("dateTaken", item.getDate());
				i.putExtra("periodName",item.getPeriodName());
				i.putExtra("hoursHeld", item.getHoursHeld());
				startActivity(i);
				// Clearing the flag lets the next onResume, on return from ShowAbsenteesActivity,
				// keep this screen instead of redirecting to login.
				isResume =false;
				}else{
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				}
			}
		});
		
		//home button onclick listener
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page 0 and the user details from this screen's own extras are forwarded;
				// isResume is not cleared here, so coming back to this screen afterwards leads to
				// LoginActivity.
				Intent i = new Intent(ViewClassesActivity.this,MainActivity.class);
				i.putExtra("page", "0");
				i.putExtra("userId", userId);
				i.putExtra("user_name", getIntent().getExtras().getString("user_name"));
				i.putExtra("certCourseId", getIntent().getExtras().getString("certCourseId"));
				i.putExtra("scheduleId", getIntent().getExtras().getString("scheduleId"));
				startActivity(i);				
			}
		});
		
	}
	/**
	 * Builds the invalid request dialog, which asks either to cancel or to leave the page,
	 * and the connection problem dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null, and is returned as null, for any id other than the two defined constants.
		Dialog ad = null;
		switch (id) {
			case SESSION_LOST_DIALOG_ID:
				ad = new AlertDialog.Builder(this).
				setTitle("Invalid Request").
				setIcon(R.drawable.fail).
				setMessage("Invalid request unable to continue").
				setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					    // This screen is finished before LoginActivity starts, so it is not kept
					    // in the back stack behind the login screen.
					    ViewClassesActivity.this.finish();
						Intent i = new Intent(ViewClassesActivity.this,LoginActivity.class);
						startActivity(i);
					}
				}).
				setNegativeButton("Cancel", null).
				create();
				break;
			case CONNECTION_LOST_DIALOG_ID:
				ad =  new AlertDialog.Builder(this).
							setTitle("Connection Problem").
							setMessage("Please check your network connection").
							setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).
							create();
				break;
			}
		
		return ad;
		}
	/**
	 * This method checks network connectivity
	 * @return true if an active network is connected
	 */
    public boolean isNetworkAvailable() {
    	ConnectivityManager connectivityManager 
          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
    	// here.
    	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate finds the flag false and only sets it. A later resume
		// while it is still true, such as returning from MainActivity, finishes this screen and
		// opens LoginActivity instead.
		if(isResume){
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		}
		isResume= true;
	}
	}
