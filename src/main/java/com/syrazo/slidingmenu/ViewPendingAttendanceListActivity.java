/*
 * Shows attendance records saved on the device that still await upload, and lets the user send one
 * to the server or delete it when the server reports a duplicate. onCreate fetches the server's
 * date and time, loads every stored row into the list through getAllRecords, and wires the row tap
 * and the Home button. A tap stores the row's id and type in fields, fetches its absentees and
 * opens the absentees dialog. That dialog's buttons and the delete dialog read the same fields, so
 * a tap must come before either dialog. onStart and onResume send the user to LoginActivity when
 * the screen comes back after its first showing.
 */
package com.syrazo.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norlatro.attendance.R;
import com.syrazo.attendance.LoginActivity;
import com.syrazo.attendance.SQLiteHelper;
import com.syrazo.attendance.SyncWithServerHelper;
import com.syrazo.exception.DuplicateException;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.PendingAttendanceAdapter;
import com.syrazo.slidingmenu.model.PendingAttendanceMenuItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPendingAttendanceListActivity extends Activity{

	Button home;
	/**
	 * The dialog IDs are switch keys in onCreateDialog.
	 */
	static final int ABSENTEES_DIALOG_ID = 0,DElETE_DIALOG_ID=1;
	static final int SESSION_LOST_DIALOG_ID = 3;
	private ListView pendingList;
	/**
	 * When false, the update handler skips its success or error toast; it is reset to true at the
	 * start of each update and cleared only on a duplicate.
	 */
	Boolean toast = true;
	/**
	 * Absentees text for the tapped row, fetched on tap and shown as the absentees dialog's
	 * message.
	 */
	private String absentiesList;
	public boolean isFirst1;
	/**
	 * Set by the first Back press; the next Back press leaves for the home screen.
	 */
	private boolean exit;
	private static final int CONNECTION_LOST_DIALOG_ID = 4;
	/**
	 * SQLite id and type of the last tapped row, shared by the tap handler and both dialogs; null
	 * until a row is tapped.
	 */
	Integer pendigAttendanceId=null;
	String attendanceType=null;
	/**
	 * False until the first onResume; onStart and onResume both read it to decide whether to send
	 * the user to LoginActivity.
	 */
	boolean isResume=false;
	private String dayOfWeek;

	/**
	 * Server date and time parts, filled by getDateTime from the JSON reply; they are left
	 * unchanged when the request or the parsing fails before them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay,mHour,mMinute,mSecond;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isFirst1=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pending_attendance);
		home=(Button)findViewById(R.id.home);

		try{

			/*
             * Get the Date values From the server
			 */
			getDateTime(this.getApplicationContext());



			// getDateTime catches its own failures, so a failed time request does not stop the
			// list from loading.
			final ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList=getAllRecords();


			pendingList=(ListView)findViewById(R.id.pending_attendance_list_id);

			pendingList.setAdapter(new PendingAttendanceAdapter(ViewPendingAttendanceListActivity.this, pendingAttMenuItemList));
			pendingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Without a connection no absentees are fetched and only the connection dialog
					// opens.
					if(isNetworkAvailable()){
						PendingAttendanceMenuItem item=(PendingAttendanceMenuItem)pendingList.getItemAtPosition(position);
						pendigAttendanceId=item.getSqliteId();
						attendanceType=item.getAttendanceType();
						// The absentees are fetched before the dialog is built because the dialog
						// reads absentiesList when it is created.
						absentiesList=SyncWithServerHelper.synchroniseWithServerforAbsenties(getApplicationContext(), pendigAttendanceId,attendanceType);
						// onCreateDialog builds and shows the dialog itself, so its return value
						// is ignored here.
						onCreateDialog(ABSENTEES_DIALOG_ID);
					}else{
						onCreateDialog(CONNECTION_LOST_DIALOG_ID);
					}
				}

			});
			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns to MainActivity at page "0", copying the user and course extras from
					// the launching intent; that intent must carry extras, or getExtras returns
					// null.
					Intent i=new Intent(ViewPendingAttendanceListActivity.this,MainActivity.class);
					i.putExtra("page", "0");
					i.putExtra("userId", getIntent().getExtras().getString("userId"));
					i.putExtra("user_name", getIntent().getExtras().getString("user_name"));
					i.putExtra("certCourseId", getIntent().getExtras().getString("certCourseId"));
					i.putExtra("scheduleId", getIntent().getExtras().getString("scheduleId"));
					startActivity(i);

				}
			});
		}catch(Exception ex){
			// Any failure while building the screen is only logged and reported with a connection
			// toast; anything set before the failure stays in place.
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Connection Problem, please try after some time.", Toast.LENGTH_LONG).show();
		}
	}


	public ArrayList<PendingAttendanceMenuItem> getAllRecords() {
		ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList=new ArrayList<PendingAttendanceMenuItem>();
		// Each cursor row becomes one list item; columns are read by position, so the query's
		// column order must match these indexes.
		Cursor resultSet = SQLiteHelper.getInstance(getApplicationContext()).getAllRecordsWithDuplicates();
		// On an empty result the cursor is already after the last row, so the loop does not run
		// and an empty list is returned.
		resultSet.moveToFirst ();
		while(!resultSet.isAfterLast()){
			// The id column is parsed as an int; a non-numeric value throws NumberFormatException
			// out of getAllRecords.
			int id=Integer.parseInt(resultSet.getString(0));
			String attDate=resultSet.getString(1);
			String endTime=resultSet.getString(2);
			String noOfPeriods=resultSet.getString(3);
			String scheduleId=resultSet.getString(4);
			String certCourId=resultSet.getString(5);
			String startTimeSq=resultSet.getString(6);
			String subjId=resultSet.getString(7);
			String staffId=resultSet.getString(8);
			String classesNames=resultSet.getString(9);
			String subjectNames=resultSet.getString(10);
			String attendanceType=resultSet.getString(11);
			String attendancesResp=resultSet.getString(13);
			PendingAttendanceMenuItem pendingAttendanceMenuItem=new PendingAttendanceMenuItem();
			pendingAttendanceMenuItem.setClassesName(classesNames);
			pendingAttendanceMenuItem.setSubjectName(subjectNames);
			String newAttDate="";
			// A colon-separated date is reversed into slash-separated form, so "A:B:C" becomes
			// "C/B/A"; a null value or one without a colon gives an empty string.
			if(attDate!=null && attDate.split(":").length>1){
				newAttDate=attDate.split(":")[2]+"/"+attDate.split(":")[1]+"/"+attDate.split(":")[0];
			}
			pendingAttendanceMenuItem.setDate(newAttDate);
			pendingAttendanceMenuItem.setTime(startTimeSq);
			pendingAttendanceMenuItem.setSqliteId(id);
			pendingAttendanceMenuItem.setAttendanceType(attendanceType);
			// Column 13 is handed to the adapter as the item's duplicate value.
			pendingAttendanceMenuItem.setIsDuplicate(attendancesResp);
			pendingAttMenuItemList.add(pendingAttendanceMenuItem);
			resultSet.moveToNext();
		}
		resultSet.close();
		return pendingAttMenuItemList;
	}

	/**
	 * Create the dialog for showing the Menu for Pending Attendance
	 * Has two Options
	 * Update - used for updating the absentees record to the server
	 * Cancel - cancel's the Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {     
		case ABSENTEES_DIALOG_ID:

			// The message embeds absentiesList as fetched by the last tap; a null value is shown
			// as the text "null".
			ad = new AlertDialog.Builder(this)
			.setTitle("\t\t\t\t\t Pending Attendance \n")
			.setMessage("\t\t\t\t\t\t\t\t\t\t\t Absentees List \n \t\t\t\t\t\t\t\t\t\t\n"+ absentiesList)
			.setPositiveButton("Update to server",
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							// Without a connection the button does nothing beyond closing the
							// dialog.
							if(isNetworkAvailable()){
								Boolean notSaved = false;
								toast = true;
								try {
									// The stored type picks the upload call: only the classes
									// upload takes the row id, while the open and intr uploads
									// take just the context.
									if("classes".equalsIgnoreCase(attendanceType)){
										notSaved = SyncWithServerHelper.synchroniseWithServerforUpdatingPendingAttendanceById(getApplicationContext(), pendigAttendanceId);
									}else if("open".equalsIgnoreCase(attendanceType)){
										notSaved = SyncWithServerHelper.synchroniseOEWithServerForUpdaingAttendance(getApplicationContext());
									}
									else if("intr".equalsIgnoreCase(attendanceType)){
										notSaved = SyncWithServerHelper.synchroniseIntrWithServerForUpdatingAttendance(getApplicationContext());
									}
								} catch (Exception e) {
									// After a duplicate, toast is false until the next update,
									// so this one shows no result toast. Any other failure
									// counts as not saved.
									if(e instanceof DuplicateException){
										toast = false;
										// Refetches the absentees into a local variable that hides
										// the field; only a non-null result matters, as it opens
										// the delete dialog.
										String absentiesList = SyncWithServerHelper.synchroniseWithServerforAbsenties(getApplicationContext(), pendigAttendanceId,attendanceType);
										if(absentiesList != null){
											onCreateDialog(DElETE_DIALOG_ID);
										}
									}else{
										notSaved = true;
									}
									e.printStackTrace();
								}
								if (toast) {
									// notSaved set true by the upload call or by a non-duplicate
									// failure gives the error toast; otherwise the success toast
									// shows.
									if(notSaved != null && notSaved==true){
										Toast.makeText(getApplicationContext(), "Error occurred,unable to send to server", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getApplicationContext(), "Attendance Saved to server successfully.", Toast.LENGTH_LONG).show();
									}
								}
								// The list is rebuilt from SQLite after every update attempt so
								// the screen shows the table's current rows.
								ArrayList<PendingAttendanceMenuItem> pendingAttMenuItemList=getAllRecords();
								pendingList.setAdapter(new PendingAttendanceAdapter(getApplicationContext(), pendingAttMenuItemList));

							}
						}
					}
					)
					.setNegativeButton("Cancel",null).create();
			ad.setCanceledOnTouchOutside(false);
			break;
		case DElETE_DIALOG_ID :
			ad = new AlertDialog.Builder(this ).setTitle("\t\t\t\t\t\t\t\t Duplicate Attendance \n") .setMessage("Click on Delete Button to Delete Attendance Record" )
					.setPositiveButton("Delete" , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletes the tapped row from the table matching its type, using the
							// id stored on tap.
							if("classes".equalsIgnoreCase(attendanceType)){
								SQLiteHelper.getInstance(getApplicationContext()).deleteRow(pendigAttendanceId);
							}else if("intr".equalsIgnoreCase(attendanceType))
								SQLiteHelper.getInstance(getApplicationContext()).deleteIntrRow(pendigAttendanceId);
							else if("open".equalsIgnoreCase(attendanceType))
								SQLiteHelper.getInstance(getApplicationContext()).deleteOERow(pendigAttendanceId);
							// Restarts this screen with the same user and course extras so the
							// list is rebuilt without the deleted row; finish runs first so the
							// old instance leaves the back stack.
							Intent intent=new Intent(ViewPendingAttendanceListActivity.this,ViewPendingAttendanceListActivity.class);
							intent.putExtra("userId", getIntent().getExtras().getString("userId"));
							intent.putExtra("user_name", getIntent().getExtras().getString("user_name"));
							intent.putExtra("scheduleId", getIntent().getExtras().getString("scheduleId"));
							intent.putExtra("certCourseId", getIntent().getExtras().getString("certCourseId"));
							finish();
							startActivity(intent);	
						}
					})
					.setNegativeButton( "Cancel" , null ).create() ;
			break ;
		case SESSION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
			.setTitle("Invalid Request")
			.setIcon(R.drawable.fail)
			.setMessage("Invalid request.Unable to continue")
			.setPositiveButton("Exit",
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							// Leaves this screen and opens LoginActivity; this dialog opens when
							// getDateTime gets an expired-session error.
							dialog.dismiss();
							finish();

							Intent intent = new Intent(
									ViewPendingAttendanceListActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}).create();
			break;	
		case CONNECTION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
			.setTitle("Connection Problem")
			.setMessage("Please check your network connection")
			.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							
							dialog.dismiss();
							
						}
					}).create();
			break;	
		default:
			break;
		}
		// Every case shows its dialog here; the value returned comes from Activity's own
		// onCreateDialog, not from the dialog built above.
		ad.show();
		return super.onCreateDialog(id);
	}


	/**
	 * Check weather the Session is expire 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// isFirst1 is set in onCreate, so the first start passes through. A later start opens
		// LoginActivity only when onResume will not, so one login screen opens.
		if(!isFirst1 && !isResume){
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
		}
		isFirst1 = false;
	}
	/**
	 * Exit the Application
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {	 
		// Two presses are needed: the first only toasts and sets exit, and the second finishes and
		// starts the home screen in a new task.
		if (exit) {
			finish(); 
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit = true;
		}
	}
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected(); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume passes. A later resume finishes this screen and sends the user to
		// LoginActivity.
		if(this.isResume){
			finish(); 
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
		this.isResume = true;
	}

	private void getDateTime(Context context) {
		String response = null;
		try {
			// Requests the server's date and time; if the request fails, response stays null.
			response = JSONParsing.getInstance().makeHttpRequest("getDateTime=true","", context);
		}catch (Exception e) {
			try {
				// An expired session opens the session dialog; other failures are only logged.
				if(e instanceof SessionExpireException){
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				}
				else{
					e.printStackTrace();
				}
			}catch (Exception e2) {
				Log.e("log_tag", "Error in http connection"+e2.toString());
				return;
			}
		}
		try{
			// If the request failed, response is still null. The resulting exception is logged by
			// the last catch.
			JSONObject jObj = new JSONObject(response);
			if(jObj != null){
				// Each key is read with getInt, so a missing or non-numeric key throws
				// JSONException and leaves the later fields unchanged.
				mYear = jObj.getInt("year");
				mMonth = jObj.getInt("month");
				mDay = jObj.getInt("date");
				mHour = jObj.getInt("hour");
				mMinute = jObj.getInt("min");
				mSecond = jObj.getInt("sec");
				dayOfWeek=jObj.getString("day");

			}
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (ParseException e) {
			e.printStackTrace();
		}catch (Exception e) {
			Log.e("log_tag", "Error in http connection"+e.toString());
		}
	}



}
