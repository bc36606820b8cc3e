/*
 * Shows a student's weekly timetable as seven action-bar tabs, one for each day. onCreate builds
 * the tabs, binding each one through MyTabListener to a day fragment that shares one of the seven
 * lists, and then starts TimeTableJson. That task fetches the timetable JSON on a worker thread.
 * Back on the UI thread, parseJson appends each entry to its day's list, then the tab for today is
 * selected and the progress dialog is closed. The fragments keep the list objects they were given
 * at construction, so the lists must be filled in place rather than replaced.
 */
package com.syrazo.attendance;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.model.TimeTableDetails;
import com.syrazo.timetable.FragmentTimeTableFriday;
import com.syrazo.timetable.FragmentTimeTableMonday;
import com.syrazo.timetable.FragmentTimeTableSaturday;
import com.syrazo.timetable.FragmentTimeTableThursday;
import com.syrazo.timetable.FragmentTimeTableTuesday;
import com.syrazo.timetable.FragmentTimeTableWednesday;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMyTimetable extends Fragment{
	
	/**
	 * Tabs for Monday to Sunday in that order; onPostExecute picks one of these fields by the
	 * current weekday.
	 */
	Tab tab1, tab2, tab3, tab4, tab5, tab6, tab7;

	/**
	 * Per-day lists that parseJson appends to and the day fragments read; after each insert the
	 * list is re-sorted by the natural ordering of TimeTableDetails.
	 */
	ArrayList<TimeTableDetails> timetableModuleMonday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleTuesday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleWednesday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleThursday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleFriday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleSaturday = new ArrayList<TimeTableDetails>();
	ArrayList<TimeTableDetails> timetableModuleSunday = new ArrayList<TimeTableDetails>();
	
	ActionBar actionBar = null;
	final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#022e53"));
	/**
	 * Holds the last server response, written on the worker thread in doInBackground. It starts as
	 * "", so a failed first request hands "" to parseJson, where JSONArray throws on empty input
	 * and every list stays empty.
	 */
	String jsonInStr= "";
	public String response;
	String studentId;
	String classId;

	/**
	 * Field initializers run before onCreate, so each fragment receives the same list object that
	 * parseJson later fills. Each fragment is built once and reused every time its tab is
	 * selected.
	 */
	Fragment monday = new FragmentTimeTableMonday(timetableModuleMonday);
	Fragment tuesday = new FragmentTimeTableTuesday(timetableModuleTuesday);
	Fragment wednesday = new FragmentTimeTableWednesday(timetableModuleWednesday);
	Fragment thursday = new FragmentTimeTableThursday(timetableModuleThursday);
	Fragment friday = new FragmentTimeTableFriday(timetableModuleFriday);
	Fragment saturday = new FragmentTimeTableSaturday(timetableModuleSaturday);
	Fragment sunday = new FragmentTimeTableSaturday(timetableModuleSunday);
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.main, menu);
		// The action_bar_percent item carries a custom action view, and its notif_count text view
		// is used here to show a hint line.
		final MenuItem menuItem = menu.findItem(R.id.action_bar_percent);
		View rootView1 = menuItem.getActionView();
		TextView text = (TextView)rootView1.findViewById(R.id.notif_count);
		text.setText("Click on Time Table to View Student Details");
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is set up in onCreate, so the host activity must already be attached and
		// must provide an action bar.
		actionBar = getActivity().getActionBar();
		actionBar.setBackgroundDrawable(colorDrawable);
		
		// Tab navigation mode is set before any tab is added, so the tabs below are shown as
		// action-bar tabs.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getActivity().getActionBar().setTitle("Time Table");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		       	
	     // Tab for Monday
        tab1 = actionBar.newTab();
        tab1.setText("MON");
        
        // Tab for Tuesday
        tab2 = actionBar.newTab();
        tab2.setText("TUE");
         
        // Tab for Wednesday
        tab3 = actionBar.newTab();
        tab3.setText("WED");
        
        // Tab for Thursday
        tab4 = actionBar.newTab();
        tab4.setText("THU");
        
        // Tab for Friday
        tab5 = actionBar.newTab();
        tab5.setText("FRI");
        
        // Tab for Saturday
        tab6 = actionBar.newTab();
        tab6.setText("SAT");
        
        // Tab for Sunday
        tab7 = actionBar.newTab();
        tab7.setText("SUN");
		      
       
        // Setting Tab Listeners
        tab1.setTabListener(new MyTabListener(monday));
        tab2.setTabListener(new MyTabListener(tuesday));
        tab3.setTabListener(new MyTabListener(wednesday));
        tab4.setTabListener(new MyTabListener(thursday));
        tab5.setTabListener(new MyTabListener(friday));
        tab6.setTabListener(new MyTabListener(saturday));
        tab7.setTabListener(new MyTabListener(sunday));
        
        // Adding tabs to the View, in place of those an earlier timetable left on the action bar
        actionBar.removeAllTabs();
        // The false argument adds each tab at a fixed position from 0 to 6 without selecting it;
        // the day shown is chosen only after the download, in onPostExecute.
        actionBar.addTab(tab1, 0, false);
        actionBar.addTab(tab2, 1, false);
        actionBar.addTab(tab3, 2, false);
        actionBar.addTab(tab4, 3, false);
        actionBar.addTab(tab5, 4, false);
        actionBar.addTab(tab6, 5, false);
        actionBar.addTab(tab7, 6, false);
        
        
        		
		//Get connected to the server, download timetable data for the student and populate it.
		TimeTableJson jsonDownload = new TimeTableJson();
		// The task is run with no parameters, and doInBackground does not read any.
		jsonDownload.execute();
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
	
	
	// For Tab Listener Class
 	public class MyTabListener implements  TabListener{
     
         /**
          * The one fragment this tab places into the container whenever it is selected.
          */
         Fragment fragment;
     
         public MyTabListener(Fragment fragment){
             this.fragment = fragment;            
         }

         public void onTabSelected(Tab tab, FragmentTransaction ft) {
             // Swaps out whatever fragment is in R.id.atendance; the action bar commits ft itself,
             // so no commit is called here.
             ft.replace(R.id.atendance, fragment);            
         }

         /**
          * Left empty because the replace done by the next selected tab already removes this
          * fragment.
          */
         public void onTabUnselected(Tab tab, FragmentTransaction ft) {
             
            
         }

         /**
          * Reselecting does nothing, since the fragment is already in the container.
          */
         public void onTabReselected(Tab tab, FragmentTransaction ft) {
             
         }
     }
 	
	
	/**
	 * Splits a JSON array of timetable rows into the seven day lists. The parameter shadows the
	 * field of the same name, so only the string passed in is parsed.
	 */
	private void parseJson(String jsonInStr) {
		
		try {
			
			// Parse only when the server has not reported an invalid result
			if(!jsonInStr.contains("{valid:flase}")){
			
				// The response must be a top-level JSON array; an object or an empty string throws
				// JSONException, which is caught below before any list has changed.
				JSONArray jArray = new JSONArray(jsonInStr);
				
				JSONObject jObj; String weekDay, period, timeStart, roomNo, subjectName, timeEnd, classname, classId, subjectId, subjectCode, batchId;
									
				// Each element is an object. WeekDay is matched ignoring case, and a name that
				// matches no day is skipped. A missing key makes jObj.get throw, which ends the
				// whole loop; entries added from earlier elements stay in their lists.
				for (int j = 0; j < jArray.length(); j++) {
					
					jObj = jArray.getJSONObject(j);
					weekDay = jObj.get("WeekDay").toString().trim();
					
					// All seven day branches read the same ten keys and build the entry the same
					// way; they differ only in the list they append to.
					if (weekDay.equalsIgnoreCase("Monday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						// PeriodStart must be at least 5 characters; "09:30:00" becomes "09:30". A
						// shorter value throws StringIndexOutOfBoundsException, which ends the loop
						// as a missing key does.
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						// PeriodEnd is cut to its first five characters in the same way as
						// PeriodStart, with the same length requirement.
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						// These locals shadow the classId field, which this method never writes.
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
						
						TimeTableDetails timetable = new TimeTableDetails();
						
						// A JSON null comes back from get as JSONObject.NULL, whose toString is
						// "null". That value, or the string "null" in any case, is stored as an
						// empty room number.
						if(roomNo.equalsIgnoreCase("null")){						
							timetable.setRoomNo("");
						}
						else {							
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						// The leading dash lets the end time be shown right after the start; for
						// example, "10:15:00" is stored as "-10:15".
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
				
						timetableModuleMonday.add(timetable);
						// Collections.sort needs TimeTableDetails to be Comparable. Sorting after
						// each add gives the same final order as sorting once at the end.
						Collections.sort(timetableModuleMonday);
						
					}
					// Same as the Monday branch, writing to the Tuesday list.
					if (weekDay.equalsIgnoreCase("Tuesday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
									
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
					
						timetableModuleTuesday.add(timetable);
						Collections.sort(timetableModuleTuesday);
						
					}
					// Same as the Monday branch, writing to the Wednesday list.
					if (weekDay.equalsIgnoreCase("Wednesday")) {
						period  = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
						
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
				
						timetableModuleWednesday.add(timetable);
						Collections.sort(timetableModuleWednesday);
						
					}
					// Same as the Monday branch, writing to the Thursday list.
					if (weekDay.equalsIgnoreCase("Thursday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
					
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
						
						timetableModuleThursday.add(timetable);
						Collections.sort(timetableModuleThursday);
						
					}
					// Same as the Monday branch, writing to the Friday list.
					if (weekDay.equalsIgnoreCase("Friday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
						
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);				
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
							
						timetableModuleFriday.add(timetable);
						Collections.sort(timetableModuleFriday);
						
					}
					// Same as the Monday branch, writing to the Saturday list.
					if (weekDay.equalsIgnoreCase("Saturday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
						
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
										
						timetableModuleSaturday.add(timetable);
						Collections.sort(timetableModuleSaturday);
						
					}
					// Same as the Monday branch, writing to the Sunday list.
					if (weekDay.equalsIgnoreCase("Sunday")) {
						period = jObj.get("PeriodName").toString().trim();
						subjectName = jObj.get("SubjectName").toString().trim();
						subjectCode = jObj.get("Code").toString().trim();
						timeStart = jObj.get("PeriodStart").toString().trim().substring(0,5);
						roomNo = jObj.get("RoomNo").toString().trim();
						timeEnd = jObj.get("PeriodEnd").toString().trim().substring(0,5);
						classname = jObj.get("className").toString().trim();
						classId = jObj.get("classId").toString().trim();
						subjectId = jObj.get("subjectId").toString().trim();
						batchId = jObj.get("batchId").toString().trim();
						
						TimeTableDetails timetable = new TimeTableDetails();
						
						if(roomNo.equalsIgnoreCase("null")){
							timetable.setRoomNo("");
						}
						else {
							timetable.setRoomNo(roomNo);
						}
					
						timetable.setPeriod(period);	
						timetable.setSubject(subjectName);
						timetable.setTime(timeStart);
						timetable.setSubCode(subjectCode);
						timetable.setTimeEnd("-"+timeEnd);
						timetable.setClassname(classname);
						timetable.setClassId(classId);
						timetable.setSubjectId(subjectId);
						timetable.setBatchId(batchId);
						
						timetableModuleSunday.add(timetable);
						Collections.sort(timetableModuleSunday);
						
					}
				}
			}
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			// A parse failure is only printed. The remaining elements are skipped, and the tabs
			// show whatever was parsed before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads the timetable off the UI thread, then parses it, picks the tab and closes the
	 * dialog on the UI thread.
	 */
	class TimeTableJson extends AsyncTask<String, Void, String> {
		
		/**
		 * Built when the task is constructed in onCreate, so getActivity() returns the attached
		 * activity here.
		 */
		ProgressDialog pdia = new ProgressDialog(getActivity());
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pdia.setMessage("Loading Time Table details");
			pdia.show();
			// Not cancellable, so the user cannot dismiss it before the tab is selected; only
			// onPostExecute closes it.
			pdia.setCanceledOnTouchOutside(false);
			pdia.setCancelable(false);
		}
	
		@Override
		protected String doInBackground(String... params) {
			
			try {
				
				// If "uId" was never stored in "myPref", the request is sent with an empty userId.
				SharedPreferences settings = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
			    String userID = settings.getString("uId", "");
			    // With uId "42" the request carries "viewMyTimeTable=true" and "&userId=42". The
			    // response is stored in the shared field and returned from this method.
			    jsonInStr = JSONParsing.getInstance().makeHttpRequest("viewMyTimeTable=true", "&userId="+userID, getActivity());
			} catch (Exception e) {
				// This is the worker thread, which has no looper to show a dialog: the UI thread shows it.
				if(e instanceof SessionExpireException) {
				// A session-expiry failure shows the same connection dialog as the network errors
				// below; OK only closes the dialog.
				getActivity().runOnUiThread(new Runnable() { public void run() {
				new AlertDialog.Builder(getActivity())
				.setTitle("No Internet Connection")
				.setMessage("Please check your internet connection and try again")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						return;
						
					} })
					
					.show();
				} });
				} else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException || e instanceof IOException){
					// Timeouts, other I/O errors and null pointer errors show the connection
					// dialog and print the trace; any other exception is only printed.
					getActivity().runOnUiThread(new Runnable() { public void run() {
					new AlertDialog.Builder(getActivity())
					.setTitle("No Internet Connection")
					.setMessage("Please check your internet connection and try again")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							return;
							
						} })
						
						.show();
					} });
					e.printStackTrace();
				} else 
				e.printStackTrace();
				
			}
			
			// After any exception jsonInStr keeps its earlier value ("" on the first run), so
			// onPostExecute still parses and selects a tab.
			return jsonInStr;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the lists are filled before any tab selection makes a day
			// fragment read its list.
			parseJson(result);
			
			

			// Open the tab of the current weekday
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				
				// DAY_OF_WEEK runs from Calendar.SUNDAY to Calendar.SATURDAY. For example, on a
				// Wednesday tab3 is selected, and its listener puts the wednesday fragment in the
				// container; on a Sunday tab7 is selected.
				switch (day) {
				case Calendar.SUNDAY:
					actionBar.selectTab(tab7);
					
					break;
				case Calendar.MONDAY:
					actionBar.selectTab(tab1);
					break;
				case Calendar.TUESDAY:
					actionBar.selectTab(tab2);
				break;
	            case Calendar.WEDNESDAY:
	            	actionBar.selectTab(tab3);
				break;
	            case Calendar.THURSDAY:
	            	actionBar.selectTab(tab4);
				break;
	            case Calendar.FRIDAY:
	            	actionBar.selectTab(tab5);
					break;
	            case Calendar.SATURDAY:
	            	actionBar.selectTab(tab6);
					break;
				}
			
			// Dismissed after the tab is selected, on both a successful and a failed download.
			pdia.dismiss();
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		// Inflates the fragment's own layout; the day fragments are placed into R.id.atendance by
		// the tab listeners, not here.
		View rootView = inflater.inflate(
				R.layout.initial_state_frgment_time_table, container, false);
		super.onCreate(savedInstanceState);
				
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
