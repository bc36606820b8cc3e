/*
 * Runs the substitute-class attendance entry screen. It asks the server for the academic year, the
 * server clock and the classes to choose from, and for each choice it loads the period running
 * now, that period's subjects, their batches, and the extra periods and teachers that can be
 * added. Every request goes through JSONParsing synchronously on the UI thread, and the steps
 * share their results through fields, with phpResult reused as scratch space for each response. A
 * class must be chosen before a subject, and the batch, extra-period and extra-teacher dialogs
 * rewrite batchname, periodNames and teacherId, which Next then reads. Next validates the choices,
 * asks the server about duplicates, gathers the students for each subject and batch, and starts
 * StudentsList with the collected maps as extras.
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
import android.net.ParseException;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubstituteClassAttendanceEntry extends Activity {
	/**
	 * Shows the server time as hour:minute:second without zero padding, so 9, 5 and 3 give
	 * "9:5:3". The text is read back as the time sent when looking up the current period and the
	 * additional periods.
	 */
	TextView tvTime;
	/**
	 * teacherId starts equal to userId. Each OK in the additional-teacher dialog appends ",id" for
	 * every ticked teacher, and the joined value goes to StudentsList. The duplicate checks use
	 * userId alone.
	 */
	String userId,teacherId;
EditText etdate;
/**
 * Set by the first back press and not cleared anywhere in this class, so any later back press
 * leaves the app.
 */
private boolean exit;
CheckBox cb1, cb17,cb18, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12,cb13, cb14, cb15, cb16;
/**
 * clasSchmeId mirrors classId from the class spinner. It is the class key sent in the batch,
 * period, duplicate and student requests.
 */
String clsNm,clasSchmeId;
/**
 * onCreate sets this true so the first onStart passes. onStart then clears it, so any later
 * onStart, such as on coming back to this screen, sends the user to the login screen.
 */
public boolean isFirst;
RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb11,rb12;
	/**
	 * mYear through mSecond are filled from the server by getDateTime1, not from the device clock.
	 * updateDisplay and getClasses turn them into date and time strings.
	 */
	private int mYear;
/**
 * Text View to Hold Hours Held
 */
	TextView tHoursHeld;
/**
 * Edit Text to Enter Hours Held Value
 */
	EditText ethrs;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	/**
	 * These are the labels listed by the additional-period and additional-teacher dialogs. Each
	 * one is the part after "__" of a server entry.
	 */
	String[] adPeriodName, adTeacherName;
/**
 * These are the words of the app name, and only the first is read. When it equals "CJC", ignoring
 * case, Next lets a subject and an activity be chosen together.
 */
String[] appName;
/**
 * Button to Show Add Teachers Pop Up
 */
Button bAdTeacher;

/**
 * Button to Show Add Periods Pop Up
 */
Button tAdPeriod;
/**
 * Checked flags parallel to adTeacherName and adPeriodName. The multi-choice dialogs write ticks
 * straight into these same arrays, so ticks survive between openings until a new subject replaces
 * the arrays.
 */
boolean[] adTeacher_selected,adPeriod_selected;
/**
 * Text View To Hold Batches
 */
TextView tBatchName;
/**
 * Text View To Hold Attendance type
 */
TextView tAttendanceType;
RadioGroup rg1, rg2;
Spinner spclass,sActivityType, spSubject;
Button sp4;
/**
 * Shows the running period as "name{HH:MM-HH:MM}". The additional-period dialog parses this text
 * back to get the period name and end time.
 */
EditText spPeriod;

/**
 * Shared response buffer. Most helpers set it to null, fill it from a request and then parse it,
 * so a failed request leaves null and the parse step falls into its catch. Any helper call
 * overwrites whatever the previous one left here.
 */
public String phpResult;
/**
 * Shows the chosen batch labels joined by ", ". The batch dialog maps them back to batch ids
 * through batchMap.
 */
Button sBatch;
private String[] subArray;
/**
 * tv14's text is set by the attendance-type radio buttons: a padded asterisk for rb2 and rb3, and
 * blank spaces for rb4.
 */
TextView tclass, tperiod, tsubject,tAdTeachers,tAdPeriods,tTeacher,tActivityType,tv14;
/**
 * Button for Next Activity
 */
Button next;
String[] class_name;

boolean[] class_selected,batch_selected;
boolean[] subject_selected;
/**
 * Raw server entries of the form "id__label", as returned by setAddPeriodsForManual and
 * setAddTeachers. The teacher dialog splits them on "__" to map a ticked name back to its id.
 */
String[] adPeriod, adTeacher;
/**
 * Distinct additional-period labels in server order; adPeriodName is copied from this list.
 */
ArrayList<String> adPeriodName1;
String phpUrl = Constants.phpUrl;
/**
 * Occurs on CREATION OF ACTIVITY
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Lets the onStart that directly follows creation pass without sending the user to the login
	// screen.
	isFirst=true;
	setContentView(R.layout.substituteclassattendanceentry);
	
	// Permitting everything lifts StrictMode's ban on network access from the main thread. Every
	// request on this screen runs synchronously from onCreate or from UI listeners, and without
	// this policy those calls would throw.
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	StrictMode.setThreadPolicy(policy);
	
	// Binds the views by id. Of the radio and check box fields, only rb2, rb3 and rb4 are bound;
	// the rest stay null.
	tclass = (TextView) findViewById(R.id.textSubView9);
	tperiod = (TextView) findViewById(R.id.textSubView12);
	tsubject = (TextView) findViewById(R.id.textSubView15);
	tAdPeriods = (TextView) findViewById(R.id.textSubView19);
	tAdTeachers = (TextView) findViewById(R.id.textSubView17);
	tHoursHeld = (TextView) findViewById(R.id.textSubView22);
	tBatchName = (TextView) findViewById(R.id.textSubView23);
	tAttendanceType = (TextView) findViewById(R.id.textSubView26);
	tTeacher = (TextView) findViewById(R.id.textSubView6);
	tvTime = (TextView) findViewById(R.id.textSubView2);
	
	spclass = (Spinner) findViewById(R.id.spinner4);
	spSubject = (Spinner) findViewById(R.id.spinner6);
	spPeriod = (EditText) findViewById(R.id.spinner5);
	sBatch = (Button) findViewById(R.id.spinner2);
	sActivityType = (Spinner) findViewById(R.id.spinner3);
	
	ethrs = (EditText) findViewById(R.id.editText2);
	
	bAdTeacher = (Button) findViewById(R.id.mTeacher);
	tAdPeriod = (Button) findViewById(R.id.mPeriod1);

	next = (Button) findViewById(R.id.button1);
	rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
	rb2 = (RadioButton) findViewById(R.id.radio0);
	rb3 = (RadioButton) findViewById(R.id.radio1);
	rb4 = (RadioButton) findViewById(R.id.radio2);
	tv14 = (TextView) findViewById(R.id.textSubView14);
	
	
	spPeriod.setSelected(false);
	
	/** Getting Staff Name from previous activity */
	final Bundle bun = getIntent().getExtras();
String teaName= bun.getString("user_name");
tTeacher.setText(teaName);
	userId = getIntent().getExtras().getString("userId");
	teacherId=userId;
	
	String Appname = getResources().getString(R.string.app_name);
	appName= Appname.split(" ");
	
/** Getting the Current Year */
		academic_year =getAcademicYear(getApplicationContext());
		getDateTime1(getApplicationContext());
		updateDisplay();
		spPeriod.setSelected(false);
		
		/** Load the classes available to the teacher */
	 try{
		 // Cleared first so that when getClasses throws, the JSONArray parse below fails on null.
		 // Its catch then shows "No Classes Found" instead of reusing an older response.
		 phpResult=null;
			phpResult=getClasses();
			}catch (Exception e) { 
				if(e instanceof SessionExpireException){
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				}else{
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				Log.e("log_tag", "Error in http connection" + e.toString());
				}
			}
			
			try {

				// Each class row adds name → id to classMap. Two rows with the same name keep only
				// the later id.
				JSONArray jclassArray = new JSONArray(phpResult);
				for (int i = 0; i < jclassArray.length(); i++) {
					JSONObject json_class = jclassArray.getJSONObject(i);
					classMap.put(json_class.getString("name"), json_class.getString("id"));

					}
				
				// One slot more than the number of classes, for the "--select--" placeholder at
				// index 0. Because j is incremented before each store, the sorted names fill
				// indexes 1..n; for example, classes B and A give ["--select--","A","B"].
				String[] classArray=new String[classMap.size()+1];
				classArray[0]="--select--";
				int j = 0;
				Map<String, String> classesMap = sortMapByKey(classMap); // Sort by class name
				for(Map.Entry<String, String> entry : classesMap.entrySet()){
					j++;
					classArray[j] = entry.getKey();
				}
				
				spclass.setAdapter(new ArrayAdapter<String>(this, R.layout.my_spinner, classArray));
				// A Spinner also reports its first selection after layout. So this listener runs
				// once at start for the placeholder and goes down the reset branch.
				spclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0,View arg1, int position, long arg3) {
						
						// Only the batch button's label is reset here on every class change.
						sBatch.setText("--Select--");
						

						// The comparison ignores case, so the "--select--" entry built above
						// matches "--Select--".
						if (!spclass.getItemAtPosition(position).toString().equalsIgnoreCase("--Select--")) {
							classId = classMap.get(spclass.getItemAtPosition(position).toString());
							clasSchmeId=classId;
							className = spclass.getItemAtPosition(position).toString();

							// Looks up the period running now for the class. It sets periodid,
							// periodNames, the period label, the hours held and the start and end
							// work times.
							PeroiodByClassId(classId,getApplicationContext());
							/** Check if periodid is null or not */
							if (periodid != null && !periodid.isEmpty()) {
							// Subjects are fetched only when a period was found. subjectMap maps
							// each spinner label to a subject id, or a group name to itself.
							subjectMap = getSubjects(classId, periodid,getApplicationContext());
							}
							
						} else {
							// When the placeholder is chosen, every value derived from the earlier
							// class is dropped so that Next and the dialogs cannot reuse it.
							// classId keeps its last value, so Next stops instead at the cleared
							// periodNames with "No Period Selected".
							spPeriod.setText("--Select--");
							bt_name = null;
							periodNames =null;
							subid=null;
							batchMap=null;
							adPeriod = null;
							adTeacher = null;
							adPeriodName = null;
							adPeriodName1 =null;
							adPeriod_selected = null;
							adTeacherName = null;
							adTeacher_selected = null;
							subjectMap=null;
							// The subjects were the previous class's: only the placeholder is left.
							spSubject.setAdapter(new ArrayAdapter<String>(SubstituteClassAttendanceEntry.this, R.layout.my_spinner, new String[]{"--Select--"}));
							
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "No Classes Found",Toast.LENGTH_LONG).show();
			}
		
			// Until a class with a running period is chosen, the subject spinner holds only the
			// placeholder.
			spSubject.setAdapter(new ArrayAdapter<String>(this, R.layout.my_spinner, new String[]{"--Select--"}));
			spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected( AdapterView<?> parent, View view,int position,long id) {
				if (!spSubject.getItemAtPosition(position).toString().equalsIgnoreCase("--Select--")) {
					// subid is a subject id for an ungrouped subject, or a group name for a
					// subject group. Both kinds are keys of subjectCodeMap when getSubjects keeps
					// that map.
					subid = subjectMap.get(spSubject.getItemAtPosition(position).toString());
					// Loads the batches for this subject, or for every member of the group. It
					// also refills bt_name and resets batch_selected for the batch dialog.
					batchMap = getBatch(clasSchmeId, subid,getApplicationContext());
					
					// time is the label text that PeroiodByClassId stored, so a class must already
					// be chosen. The two results feed the additional-period and additional-teacher
					// dialogs.
					adPeriod = setAddPeriodsForManual(subid,clasSchmeId, dayOfWeek, time.toString(), userId,getApplicationContext());
					adTeacher = setAddTeachers(subid, clasSchmeId, dayOfWeek, userId,getApplicationContext());
					// subId mirrors subid. Next tests subId, while the requests it makes pass
					// subid.
					subId=subid;
				} else {
					// With the placeholder selected, the subject and everything derived from it
					// are cleared. The dialogs then list no items, and Next takes the no-subject
					// path.
					subid=null;
					batchMap=null;
					adPeriod = null;
					adTeacher = null;
					adPeriodName = null;
					adPeriodName1 =null;
					adPeriod_selected = null;
					adTeacherName = null;
					adTeacher_selected = null;
					subId=null;
				}
				}
				
				public void onNothingSelected(AdapterView<?> parent) {
				}
				});
			
			
//			Add Teacher Button
			bAdTeacher.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// onCreateDialog builds a new dialog on every click. The dialog therefore
					// lists the arrays as they stand now, after the latest subject choice.
					onCreateDialog(TEACHER_DIALOG_ID).show();
				}
			});

			/** Send Add Periods Button Click Event */
			tAdPeriod.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						onCreateDialog(AD_PERIOD_DIALOG_ID).show();
				}
			});

			/** Send Batches Button Click Event */
			sBatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onCreateDialog(BATCH_DIALOG_ID).show();
				}
			});
			// The check code "0" fills the activity spinner with only its placeholder. A real
			// activity list is loaded only when rb4 is clicked.
			getActivity("0",getApplicationContext());
	        
	        sActivityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            // However many times the loop runs, actname ends as the text of the selected item.
	            // Next maps it to an activity id through activityMap unless it is the placeholder.
	            public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
	                for (int i = 0; i <= position; i++) {
						actname = sActivityType.getItemAtPosition(position).toString();
	                }
	            }
	        	public void onNothingSelected(AdapterView<?> arg0) {
	            }
	        });
	      

	        
	      // Maps attendance type name → id. Next uses it to turn the checked radio button's text
	      // into attendanceTypeId, so each button's label must match a name in this map.
	      attendanceTypeMap=getAttendancetypeMap(getApplicationContext());
	        
	        /** Getting AttendanceTypes */
	        String response = null;
	        try{
	        	try{
	        		phpResult=null;
	        		response=JSONParsing.getInstance().makeHttpRequest("attendancetype=true", "",getApplicationContext());
	        	}catch (Exception e1) {
	        		// The catch below shows the session or connection dialog.
	        		throw e1;
	        	}
	        	phpResult=response;
	            }catch (Exception e) { 
	            	if(e instanceof SessionExpireException){
	            		onCreateDialog(SESSION_LOST_DIALOG_ID).show();
	    				e.printStackTrace();
	    			}else{
	            	onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
	    			Log.e("log_tag", "Error in http connection" + e.toString());
	            }
	            }
	            try{

	                // Each row's name is written into rb2 in turn, so rb2 keeps the last row's
	                // name and is checked as the default type. A null phpResult after a failed
	                // request makes the parse throw NullPointerException, which the catch below
	                // handles.
	                JSONArray jArray2 = new JSONArray(phpResult);
				    attendance_name=new String[jArray2.length()];
				    for(int i=0;i<jArray2.length(); i++){
				        JSONObject json_data1 = jArray2.getJSONObject(i);
				        rb2.setText(json_data1.getString("name"));
				        rb2.setChecked(true);
					}

	   }catch(JSONException | NullPointerException e){
			Toast.makeText(getBaseContext(), "No Attendance Type Found",Toast.LENGTH_LONG).show();
	   }
	        
	      
	        phpResult = null;
	        try{
	        	 // Same pattern for rb3 with attendancetype1. A failed request always shows the
	        	 // connection dialog here, and the null result then sends the parse into the catch
	        	 // below, which toasts.
	        	 phpResult=JSONParsing.getInstance().makeHttpRequest("attendancetype1=true", "",getApplicationContext());
	         }catch (Exception e) {             	 
	         	onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
	     		Log.e("log_tag", "Error in http connection" + e.toString());
	         }
		 try{

			    JSONArray jArray3 = new JSONArray(phpResult);
			    attendance_name=new String[jArray3.length()];
			    for(int i=0;i<jArray3.length(); i++){
			        JSONObject json_data1 = jArray3.getJSONObject(i);
			        rb3.setText(json_data1.getString("name"));
			        
				}
			    
		} catch(Exception e){
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
				Toast.makeText(getBaseContext(), "No Attendance Type Found",Toast.LENGTH_LONG).show();
			}
	   }
	        phpResult = null;
	        try{
			// Same pattern for rb4 with attendancetype2. Clicking rb4 is what loads the activity
			// list.
			phpResult=JSONParsing.getInstance().makeHttpRequest("attendancetype2=true", "",getApplicationContext());
	        }catch (Exception e) {     
	        	if(e instanceof SessionExpireException){
            		onCreateDialog(SESSION_LOST_DIALOG_ID).show();
    				e.printStackTrace();
    			}else{
            	Log.e("log_tag", "Error in http connection" + e.toString());
            	onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
    		}
            }
	        try{

	            JSONArray jArray4 = new JSONArray(phpResult);
			    attendance_name=new String[jArray4.length()];
			    for(int i=0;i<jArray4.length(); i++){
			        JSONObject json_data1 = jArray4.getJSONObject(i);
			        rb4.setText(json_data1.getString("name"));
			    }
		   }catch(JSONException | NullPointerException e){
			Toast.makeText(getBaseContext(), "No Attendance Type Found",Toast.LENGTH_LONG).show();
	   }
		    
			// Captured once, here. dbDate is year:month:day and time is the label text, so
			// dateAndTime looks like "Y:M:D H:M:S" with no zero padding; it is passed as is to
			// StudentsList.
			date = dbDate;
			time = tvTime.getText().toString();
			dateAndTime = date + " " + time;

			// rb2 and rb3 reset the activity list to its placeholder. An activity can therefore
			// only be picked while rb4 is in use, since rb4 loads the list for attendance type 3.
			rb2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getActivity("0",getApplicationContext());
					tv14.setText("     *");
				}
			});

			rb3.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					getActivity("0",getApplicationContext());
					tv14.setText("     *");
					
				}
			});
			

			rb4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getActivity("3",getApplicationContext());
					tv14.setText("       ");
				}
			});

			
			/**Conducting Duplicate Entry Check On CLick of Next Button*/

			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Connectivity is checked first. When offline, the dialog with id 7 only
					// closes and leaves the screen unchanged.
					if(isNetworkAvailable()){
				    // activityId stays null when the activity spinner shows its placeholder.
				    String activityId=null;
	                if (!actname.equalsIgnoreCase("--Select--")) {
	                    activityId = activityMap.get(actname);
	                }

	                // The checks below stop with a toast in this order: class, period, an
	                // already-taken substitute entry, then the subject, activity and batch rules.
	                if (classId != null) {   
	                	/**Check If Period is Selected */
	                if (periodNames != null) {
	                	
	                	// Spaces are removed from the joined period names; for example, "P1,P2,
	                	// P3" built by the period dialog becomes "P1,P2,P3".
	                	String duplicateCheck=substituteDuplicatecheck(dbDate,userId,periodNames.replace(" ", ""),clasSchmeId,getApplicationContext());
               		 // The server answers "null\n" or nothing when no entry exists. Any other text
               		 // names what was already entered, and that text is shown in the toast.
               		 if (duplicateCheck!=null && duplicateCheck.length()!=0 && !duplicateCheck.equalsIgnoreCase("null\n")) {
          					Toast.makeText(getBaseContext(),"Attedance Already taken for "+duplicateCheck+" for "+periodNames+"...", Toast.LENGTH_LONG).show();
          			} else {
                	
						/** Check if Subject id or Activity Valued is selected */
                		if(subId!=null && !subId.isEmpty()){
                			if(subjectCodeMap!=null && !subjectCodeMap.isEmpty()){
                				// These are the subject ids to handle: every member for a group
                				// name, or a one-element list for a subject keyed by its own id.
                				List<String> subjectIds = subjectCodeMap.get(subid);
                				
                				// The last of rb2, rb3 and rb4 found checked decides the type. Its
                				// server-filled text is looked up in attendanceTypeMap, so a name
                				// missing from that map gives a null id.
                				if (rb2.isChecked()) {
                    				attendancetypename = rb2.getText().toString();
                				}
                				if (rb3.isChecked()) {
                    				attendancetypename = rb3.getText().toString();
                				}
                				if (rb4.isChecked()) {
                    				attendancetypename = rb4.getText().toString();
                				}
                				attendanceTypeId = attendanceTypeMap.get(attendancetypename);
                				// Neither batchCount nor batchId changes below. So the no-batch
                				// branch always tests whether a batch is required, and it sends no
                				// batch id.
                				int batchCount = 0;
                				String batchId = null;
                				
    					/** Getting the periodId using PeriodName and Class */
    					periodMap = getPeriodMap(clasSchmeId, periodNames,getApplicationContext());
         	        			// Only the last problem found is kept. Each subject and batch pair
         	        			// may set flag, later pairs overwrite it, and pairs without a
         	        			// problem still merge their students.
         	        			String flag = null;
                				for (String subject : subjectIds) {
                					String[] batchArr;
                					// batchname holds the picked batch ids joined by commas. With
                					// nothing picked, a single placeholder entry makes the inner
                					// loop run the no-batch branch once for this subject.
                					if(batchname == null){
                						batchArr = new String[]{"--Select--"};
                					}else{
                						batchArr = batchname.split(",");
                					}
                					for(String batch : batchArr){
                						if(!batch.equalsIgnoreCase("--Select--")){
                							// A picked batch is handled only for the subject that
                							// getBatch recorded it under in subjectBatchMap. For
                							// example, with batch 12 of subject 5 and batch 15 of
                							// subject 6, subject 5 checks and loads only batch 12.
                							if(!subjectBatchMap.isEmpty()){
                								if(subjectBatchMap.get(batch).equalsIgnoreCase(subject)){
       	
               	                            if (subject == null && activityId == null) {
               	                                flag = "SubjectOrActivity";
               	                            } else if (!appName[0].equalsIgnoreCase("CJC") && ((subject != null && activityId != null) || (subject != null && rb4.isChecked()))) {
               	                               flag = "BothSubjectAndActivity";
               	                            } else {
               	                                // Subjects whose type code is "B" never need a
               	                                // batch. Here batch comes from the split array and
               	                                // is never null, so proceed stays true.
               	                                String isTheoryPractical = subTypeMap.get(subject);
               	                                boolean proceed = true;
               	                               if (!isTheoryPractical.equalsIgnoreCase("B") && batch == null) {
               	                                   if (batchMap.size() > 0) {
               	                                       proceed = false;
               	                                   }
               	                                }

               	                                if (proceed) {
               	                                    // isOpt is the "optional__secondLanguage" pair that
               	                                    // getSubjects stored; checkDuplicate reduces it to
               	                                    // "1" or "0".
               	                                    String isDuplicate = checkDuplicate(clasSchmeId, periodid, subject, dbDate, activityId, batch, attendanceTypeId, subOptMap.get(subject),getApplicationContext());
               	                                    if (isDuplicate != null && isDuplicate.length() != 0 && !isDuplicate.equalsIgnoreCase("null\n")) {
               	                                        flag = "AlreadyEntered";
               	                                    } else {
               	                                        // Student keys are "register_no (first_name)". A
               	                                        // student already in studentMap from an earlier
               	                                        // subject or batch keeps that earlier entry's id.
               	                                        HashMap<String, String> studentTempMap = getStudentList(clasSchmeId, subject, batch, activityId,getApplicationContext());
               	                                        if (!studentTempMap.isEmpty()) {
               	                                        	if(!studentMap.isEmpty()){
               	                                        		for(String key : studentTempMap.keySet()){
               	                                        			if(!studentMap.containsKey(key)){
               	                                        				studentMap.put(key, studentTempMap.get(key));
               	                                        			}
               	                                        		}
               	                                        	}else{
               	                                        		studentMap.putAll(studentTempMap);
               	                                        	}
               	                                        }
               	                                    }
               	                                } else {
               	                                    flag = "BatchMustSelect";
               	                                }
               	                            }
               	                        }
                							}
                						}else{
	
            	                            if (subject == null && activityId == null) {
            	                                flag = "SubjectOrActivity";
            	                            } else if (!appName[0].equalsIgnoreCase("CJC") && ((subject != null && activityId != null) || (subject != null && rb4.isChecked()))) {
            	                               flag = "BothSubjectAndActivity";
            	                            } else {
            	                                String isTheoryPractical = subTypeMap.get(subject);
            	                                boolean proceed = true;
            	                               // With no batch picked, a subject whose type is not
            	                               // "B" fails whenever batchMap holds any batch for
            	                               // the chosen subject.
            	                               if (!isTheoryPractical.equalsIgnoreCase("B") && batchCount == 0) {
            	                                   if (batchMap.size() > 0) {
            	                                       proceed = false;
            	                                   }
            	                                }
            	                               if (proceed) {
       	                                               String isDuplicate = checkDuplicate(clasSchmeId, periodid, subject, dbDate, activityId, batchId, attendanceTypeId, subOptMap.get(subject),getApplicationContext());
       	                                               if (isDuplicate != null && isDuplicate.length() != 0 && !isDuplicate.equalsIgnoreCase("null\n")) {
       	                                                   flag = "AlreadyEntered";
       	                                               } else {
       	                                            	   HashMap<String, String> studentTempMap = getStudentList(clasSchmeId, subject, batchId, activityId,getApplicationContext());
            	                                           if (!studentTempMap.isEmpty()) {
       	                                            	   if(!studentMap.isEmpty()){
       	                                            		   for(String key : studentTempMap.keySet()){
       	                                            			   if(!studentMap.containsKey(key)){
       	                                            				   studentMap.put(key, studentTempMap.get(key));
       	                                            			   }
       	                                            		   }
       	                                            	   }else{
       	                                            		   studentMap.putAll(studentTempMap);
       	                                            	   }
       	                                               }
       	                                           }
       	                            		} else {
       	                            			flag = "BatchMustSelect";
       	                                    }
            	                            }
                						}
                					}
                				}
                				// flag holds a single value, so at most one of these toasts shows,
                				// and each one ends the click.
                				if(flag != null && flag.equalsIgnoreCase("AlreadyEntered")){
 	                               Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
 	                               return;
 	                           }  
                				
                				if(flag != null && flag.equalsIgnoreCase("BatchMustSelect")){
  	                               Toast.makeText(getBaseContext(), "Batch must be selected...", Toast.LENGTH_LONG).show();
  	                               return;
  	                           } 

                				if(flag != null && flag.equalsIgnoreCase("BothSubjectAndActivity")){
   	                               Toast.makeText(getBaseContext(), "Both Subject and Activity cannot be selected...", Toast.LENGTH_LONG).show();
   	                               return;
   	                           } 

                				if(flag != null && flag.equalsIgnoreCase("SubjectOrActivity")){
   	                               Toast.makeText(getBaseContext(), "Subject or Activity must be Selected...", Toast.LENGTH_LONG).show();
   	                               return;
   	                           } 
                				// Keys are sorted as strings, so the order follows the register
                				// number's text; for example, "10 (A)" sorts before "9 (B)".
                				String[] stuArr = new String[studentMap.size()];
	                            int j = 0;
	                            for (String key : studentMap.keySet()) {
	                                stuArr[j] = key;
	                                j++;
	                            }
	                            Arrays.sort(stuArr);
	                            
							if (stuArr.length > 0) {
								
								Intent i = new Intent(
										SubstituteClassAttendanceEntry.this,
										StudentsList.class);
								i.putExtra("classId", clsNm);
								i.putExtra("classSchemeId", clasSchmeId);
								i.putExtra("periodId", periodid);
								i.putExtra("subId", subid);
								i.putExtra("attDate", dbDate);
								i.putExtra("hoursheld", ethrs.getText().toString());
								i.putExtra("dateandtime", dateAndTime);
								i.putExtra("attTypeId", attendanceTypeId);
								// The batchId extra is the full comma-joined batchname when
								// batches were picked, and null otherwise.
								if(batchname == null){
									i.putExtra("batchId", batchId);
								}else{
									i.putExtra("batchId", batchname);
								}
								i.putExtra("subjectBatchMap", subjectBatchMap);
								i.putExtra("activityId", activityId);
								i.putExtra("studentList", stuArr);
								i.putExtra("studentMap", studentMap);
								i.putExtra("periodMap", periodMap);
								i.putExtra("userId", userId);
								i.putExtra("isTT", false);
								i.putExtra("date", dispDate);
								i.putExtra("teacherId",teacherId);
								i.putExtra("subjectCodeMap",subjectCodeMap);
								i.putExtra("subjectWithStudentMap",subjectWithStudentMap);
								i.putExtra("subjectNameMap",subjectMap1);
								i.putExtra("subjectClassMap",subjectClassMap);
								i.putExtra("subOptMap", subOptMap);
								i.putExtra("startTime", startWorkTime);
								i.putExtra("endTime", endWorkTime);
								i.putExtra("isSubstituteClass", isSubstituteClass);
								i.putExtra("classNamesD", className);
								i.putExtra("className", className);
								i.putExtra("attendance_type", attendanceType);
								// finish() removes this screen, so pressing back from StudentsList
								// does not return here.
								startActivity(i);
								finish();
							} else {
								Toast.makeText(getBaseContext(), "No Students Found...", Toast.LENGTH_LONG).show();
							}
                			}else{
	       	               		if(subId==null && activityId==null){
				                     Toast.makeText(getBaseContext(), "Subject or Activity must be Selected...", Toast.LENGTH_LONG).show();
				                }else if(!appName[0].equalsIgnoreCase("CJC") && ((subId!=null && activityId!=null) || (subId!=null && rb4.isChecked()))){
	       	               			Toast.makeText(getBaseContext(), "Both Subject and Activity cannot be selected...", Toast.LENGTH_LONG).show();
	       	               		}else{
	       	               			
	       	               		if (rb2.isChecked()) {
                    				attendancetypename = rb2.getText().toString();
                				}
                				if (rb3.isChecked()) {
                    				attendancetypename = rb3.getText().toString();
                				}
                				if (rb4.isChecked()) {
                    				attendancetypename = rb4.getText().toString();
                				}
                				attendanceTypeId = attendanceTypeMap.get(attendancetypename);
                				
                				// Here batchname is used directly as the batch id, because only
                				// one batch is allowed on this path.
                				String batchId = null;
	                			 if (batchname != null && !batchname.equalsIgnoreCase("--Select--")) {
	                                 batchId = batchname;
                                 }
	                			 // Counts the picked ids; for example, "12,15" gives 2, and the
	                			 // click stops with "Select Only One Batch".
	                			 int batchLength=0;
	                			 if(batchname!=null){
  		                		String[] batchArr=batchname.split(",");
  		                		
  		                		for(int j=0;j<batchArr.length;j++){
  		                			if(!batchArr[j].equalsIgnoreCase("--Select--")){
  		                				batchLength=batchLength+1;
  		                			}
  		            				}
	                			 }
  		                		if(batchname != null && !batchname.equalsIgnoreCase("--Select--") && batchLength>1){
  		                			Toast.makeText(getBaseContext(), "Select Only One Batch...", Toast.LENGTH_LONG).show();
  		                		}else{
  		                				// Same batch rule as the group path. Here subTypeMap must
  		                				// already hold subId, since the value is read without a
  		                				// null test.
  		                				String isTheoryPractical = subTypeMap.get(subId);
  		                				boolean proceed = true;
  		                				if (!isTheoryPractical.equalsIgnoreCase("B") && batchId == null) {
  		                                    if (batchMap.size() > 0) {
  		                                        proceed = false;
  		                                    }
  		                                }
  		                				if (proceed) {
  		                					// getPeriodMap is called before checkDuplicate so that
  		                					// periodid covers every selected period.
  		                					periodMap = getPeriodMap(clasSchmeId, periodNames,getApplicationContext());
  		                					String isDuplicate = checkDuplicate(clasSchmeId, periodid, subid, dbDate, activityId, batchId, attendanceTypeId, subOptMap.get(subid),getApplicationContext());
  		                					if (isDuplicate == null || isDuplicate.length() == 0 || isDuplicate.equalsIgnoreCase("null\n")) {
  		                						// studentMap is replaced with this subject's
  		                						// students rather than merged.
  		                						studentMap = getStudentList(clasSchmeId, subid, batchId, activityId,getApplicationContext());
  		                						String[] stuArr = new String[studentMap.size()];
  		                						int j = 0;
  		                						for (String key : studentMap.keySet()) {
  		                							stuArr[j] = key;
  		                							j++;
  		                						}
  		                						Arrays.sort(stuArr);
  		                						if (stuArr.length > 0) {
  		                							Intent i = new Intent(SubstituteClassAttendanceEntry.this,StudentsList.class);
  		                							i.putExtra("classId", clsNm);
  		                							i.putExtra("classSchemeId", clasSchmeId);
  		                							i.putExtra("periodId", periodid);
  		                							i.putExtra("subId", subid);
  		                							i.putExtra("attDate", dbDate);
  		                							i
  		                							 .putExtra("hoursheld", ethrs.getText().toString());
  		                							i.putExtra("dateandtime", dateAndTime);
  		                							i.putExtra("attTypeId", attendanceTypeId);
  		                							i.putExtra("batchId", batchId);
  		                							
  		                							i.putExtra("activityId", activityId);
  		                							i.putExtra("studentList", stuArr);
  		                							i.putExtra("studentMap", studentMap);
  		                							i.putExtra("periodMap", periodMap);
  		                							i.putExtra("userId", userId);
  		                							i.putExtra("isTT", false);
  		                							
  		                							i.putExtra("date", dispDate);
  		                							i.putExtra("teacherId",teacherId);
  		                							i.putExtra("subjectCodeMap",subjectCodeMap);
  		                							i.putExtra("subjectWithStudentMap",subjectWithStudentMap);
  		                							i.putExtra("subjectBatchMap", subjectBatchMap);
  		                							i.putExtra("subjectNameMap",subjectMap1);
  		                							i.putExtra("subjectClassMap",subjectClassMap);
  		                							i.putExtra("subOptMap", subOptMap);
  		                							i.putExtra("startTime", startWorkTime);
  		                							i.putExtra("endTime", endWorkTime);
  		                							i.putExtra("isSubstituteClass", isSubstituteClass);
  		                							i.putExtra("classNamesD", className);
  		                							i.putExtra("className", className);
  		                							i.putExtra("attendance_type", attendanceType);
  		                	    					  
  		                							startActivity(i);
  		                							finish();
  		                						} else {
  		                							Toast.makeText(getBaseContext(), "No Students Found...", Toast.LENGTH_LONG).show();
  		                						}
  		                					} else {
  		                						Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
  		                					}
  		                				} else {
  		                					Toast.makeText(getBaseContext(), "Batch must be selected...", Toast.LENGTH_LONG).show();
  		                				}
  		                		}
	       	               		}
                			}
                		}else{
           					// Activity-only path: no subject is chosen, so an activity must be.
           					if(subId==null && activityId==null){
	                     Toast.makeText(getBaseContext(), "Subject or Activity must be Selected...", Toast.LENGTH_LONG).show();
	                }else if(subid!=null && activityId!=null || (subid!=null && rb4.isChecked())){
           					Toast.makeText(getBaseContext(), "Both Subject and Activity cannot be selected...", Toast.LENGTH_LONG).show();
           				}else{
       	               			
           					if (rb2.isChecked()) {
               					attendancetypename = rb2.getText().toString();
           					}
           					if (rb3.isChecked()) {
               					attendancetypename = rb3.getText().toString();
           					}
           					if (rb4.isChecked()) {
               					attendancetypename = rb4.getText().toString();
           					}
           					attendanceTypeId = attendanceTypeMap.get(attendancetypename);
                				
           					int batchLength=0;
           					if(batchname!=null){
           						String[] batchArr=batchname.split(",");
  		                		
		                		for(int j=0;j<batchArr.length;j++){
		                			if(!batchArr[j].equalsIgnoreCase("--Select--")){
		                				batchLength=batchLength+1;
		                			}
      					}
           					}
  		                		if(batchname != null && !batchname.equalsIgnoreCase("--Select--") && batchLength>1){
  		                			Toast.makeText(getBaseContext(), "Select Only One Batch...", Toast.LENGTH_LONG).show();
  		                		}else{
  		                			String batchId = null;
  		                			if (batchname != null && !batchname.equalsIgnoreCase("--Select--")) {
  		                				batchId = batchname;
  		                			}
  		                			// With no subject, subTypeMap.get(null) returns null, so the
  		                			// batch rule is skipped and proceed stays true.
  		                			String isTheoryPractical = subTypeMap.get(subid);
  		                			boolean proceed = true;
  		                			if(isTheoryPractical!=null){
  		                				if (!isTheoryPractical.equalsIgnoreCase("B") && batchId == null) {
  		                					if (batchMap.size() > 0) {
  		                						proceed = false;
  		                					}
  		                				}
  		                			}
  		                			if (proceed) {
  		                				periodMap = getPeriodMap(clasSchmeId, periodNames,getApplicationContext());
  		                				// subOptMap.get(subid) is null here, so checkDuplicate
  		                				// sends isOpt 0.
  		                				String isDuplicate = checkDuplicate(clasSchmeId, periodid, subid, dbDate, activityId, batchId, attendanceTypeId, subOptMap.get(subid),getApplicationContext());
  		                				if (isDuplicate == null || isDuplicate.length() == 0 || isDuplicate.equalsIgnoreCase("null\n")) {
  		                					// With subid null, string concatenation sends the text
  		                					// "null" as subId.
  		                					studentMap = getStudentList(clasSchmeId, subid, batchId, activityId,getApplicationContext());
  		                					String[] stuArr = new String[studentMap.size()];
  		                					int j = 0;
  		                					for (String key : studentMap.keySet()) {
  		                						stuArr[j] = key;
  		                						j++;
  		                					}
  		                					Arrays.sort(stuArr);
  		                					if (stuArr.length > 0) {
  		                						Intent i = new Intent(SubstituteClassAttendanceEntry.this,StudentsList.class);
  		                						i.putExtra("classId", clsNm);
  		                						i.putExtra("classSchemeId", clasSchmeId);
  		                						i.putExtra("periodId", periodid);
  		                						i.putExtra("subId", subid);
  		                						i.putExtra("attDate", dbDate);
  		                						i.putExtra("hoursheld", ethrs.getText().toString());
  		                						i.putExtra("dateandtime", dateAndTime);
  		                						i.putExtra("attTypeId", attendanceTypeId);
  		                						i.putExtra("batchId", batchId);
  		                						i.putExtra("activityId", activityId);
  		                						i.putExtra("studentList", stuArr);
  		                						i.putExtra("studentMap", studentMap);
  		                						i.putExtra("periodMap", periodMap);
  		                						i.putExtra("userId", userId);
  		                						i.putExtra("isTT", false);
  		                						i.putExtra("date", dispDate);
  		                						i.putExtra("teacherId",teacherId);
  		                						i.putExtra("subjectCodeMap",subjectCodeMap);
  		                						i.putExtra("subjectWithStudentMap",subjectWithStudentMap);
  		                						i.putExtra("subjectBatchMap", subjectBatchMap);
  		                						i.putExtra("subjectNameMap",subjectMap1);
  		                						i.putExtra("subjectClassMap",subjectClassMap);
  		                						i.putExtra("subOptMap", subOptMap);
  		                						i.putExtra("startTime", startWorkTime);
  		                						i.putExtra("endTime", endWorkTime);
  		                						i.putExtra("isSubstituteClass", isSubstituteClass);
  		                						i.putExtra("classNamesD", className);
  		                						i.putExtra("attendance_type", attendanceType);
  		                	    				
  		                						startActivity(i);
  		                						finish();
  		                					} else {
  		                						Toast.makeText(getBaseContext(), "No Students Found...", Toast.LENGTH_LONG).show();
  		                					}
  		                				} else {
  		                					Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
  		                				}
  		                			} else {
  		                				Toast.makeText(getBaseContext(), "Batch must be selected...", Toast.LENGTH_LONG).show();
  		                			}
  		                		}
           				}
                		}
                	   }
	                } else {
	                    Toast.makeText(getBaseContext(), "No Period Selected...", Toast.LENGTH_LONG).show();
	                }
					} else {
						Toast.makeText(getBaseContext(), "No Class Selected...", Toast.LENGTH_LONG).show();
					}
	                }else{
                		onCreateDialog(CONNECTION_LOST_DIALOG_ID_1).show();
	                }
	            }
				
			});

			}
	


/** To get the AttendanceMap for the corresponding AttendanceType */
	private HashMap<String, String> getAttendancetypeMap(Context context) {
		// Returns attendance type name → id. The local phpResult hides the field. After a failed
		// request it stays null, nothing is parsed and an empty map is returned, so every later
		// attendanceTypeId lookup gives null.
		HashMap<String, String> attendanceMap = new HashMap<String, String>();
		String response = null;
		String phpResult = null;

		try {
			
			response = JSONParsing.getInstance().makeHttpRequest(
					"attendanceTypes=true", "", context);
			phpResult = response;
		} catch (Exception e) {
			try{
				if(e instanceof SessionExpireException){
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				}else{
				e.printStackTrace();
			}
				// response is still null at this point, because the request threw before assigning
				// it.
				phpResult = response;
			}
			catch(Exception e1){
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			Log.e("log_tag", "Error in http connection" + e1.toString());
			}
		}
		if (phpResult != null) {
			try {
				JSONArray jAttendance = new JSONArray(phpResult);
				
				for (int i = 0; i < jAttendance.length(); i++) {
					JSONObject attObject = jAttendance.getJSONObject(i);
					// Each row adds name → id; a repeated name keeps the later id.
					attendanceMap.put(attObject.getString("name"), attObject.getString("id"));
				}
				
			} catch (JSONException e) {
				Toast.makeText(getBaseContext(), "No AttendanceTypes Found",
						Toast.LENGTH_LONG).show();
			}
		}
		return attendanceMap;
	}

	/**
	 * Returns "register_no (first_name)" → student id, for example "101 (A)" → "57". It also
	 * records side data in fields: subjectClassMap gets the subject's distinct class scheme ids,
	 * and subjectWithStudentMap gets the same student keys mapped to the subject id.
	 */
	protected HashMap<String, String> getStudentList(String classId, String subid, String batchId, String activityId, Context context) {
		HashMap<String, String> studentMap = new HashMap<String, String>();
		HashMap<String,String> studentListBySubject = new HashMap<String, String>();
		phpResult = null;
		try {
			// batchId and activityId are added only when non-empty. classId and subId are always
			// sent, as the text "null" when they are null.
			String paramString= "&classId=" + classId
					+ "&subId=" + subid;
			if(batchId != null && !batchId.isEmpty()){
				paramString += "&batchId=" + batchId;
			}
			if (activityId != null && !activityId.isEmpty()) {
                paramString += "&activityId=" + activityId;
            }
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"students=true", paramString, context);
		} catch (Exception e) {
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			Log.e("log_tag", "Error in http connection" + e.toString());
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}
		try {

			// "null\n" is the server's empty answer. With that answer, or after a failed request,
			// the returned map is empty.
			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				JSONArray jArray = new JSONArray(phpResult);
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject json_data = jArray.getJSONObject(i);
					studentMap.put(
									json_data.getString("register_no")
									+ " ("
									+ json_data.getString("first_name")
									+ ")",
									json_data.getString("id"));
					if(subid != null && !subid.isEmpty()){
						studentListBySubject.put(
								json_data.getString("register_no")
								+ " ("
								+ json_data.getString("first_name")
								+ ")",
								 subid);
						 // Rows whose classScheme_id is the text "null" add nothing, and an id
						 // already listed for the subject is not added twice.
						 if(!subjectClassMap.containsKey(subid)){
							 List<String> classList = new ArrayList<String>();
							 if(!json_data.getString("classScheme_id").equalsIgnoreCase("null")){
								 classList.add(json_data.getString("classScheme_id"));
							 }
			    			subjectClassMap.put(subid, classList);
			    		}else{
			    			List<String> classList = subjectClassMap.get(subid);
			    			if(!classList.contains(json_data.getString("classScheme_id")) && !json_data.getString("classScheme_id").equalsIgnoreCase("null")){
			    				 classList.add(json_data.getString("classScheme_id"));
			    			}
			    			subjectClassMap.put(subid, classList);
			    		}
					}
				}
				
			}
		} catch (JSONException e) {
			
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		
			// The first call for a subject id wins. A later call, even one with more students,
			// does not replace its entry, while an empty result still creates one.
			if (!subjectWithStudentMap.isEmpty()) {
				if (!subjectWithStudentMap.containsKey(subid)) {
					subjectWithStudentMap.put(subid, studentListBySubject);
				}
			} else {
				subjectWithStudentMap.put(subid, studentListBySubject);
			}

		return studentMap;
	}

	/**
	 * Asks the server whether attendance already exists for this class, periods, date, subject,
	 * activity, batch and type. It returns the raw answer, which callers treat as a duplicate
	 * unless it is null, empty or "null\n". On a failed request it shows a dialog and returns
	 * null.
	 */
	protected String checkDuplicate(String classId, String periodid, String subid, String date, String activityId, String batchId, String attTypeId, String isOpt, Context context) {
		String opt = "0";
		if(isOpt != null){
			// isOpt must hold two flags joined by "__", since both halves are read. If either flag
			// is "1" the request sends isOpt=1: "0__1" gives "1", while "0__0" gives "0".
			String[] optArr = isOpt.split("__");
        	if(optArr[0].equalsIgnoreCase("1") || optArr[1].equalsIgnoreCase("1")){
        		opt = "1";
        	}
		}
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("classId",classId));
		postParameters.add(new BasicNameValuePair("periodId",periodid));
		postParameters.add(new BasicNameValuePair("attDate",date));
		postParameters.add(new BasicNameValuePair("subId",subid));
		postParameters.add(new BasicNameValuePair("activityId",activityId));
		postParameters.add(new BasicNameValuePair("batchId",batchId));
		postParameters.add(new BasicNameValuePair("attTypeId",attTypeId));
		postParameters.add(new BasicNameValuePair("isOpt",opt));
		
		
		phpResult = null;
		try {
			// activityId and batchId are appended only when non-empty. After getPeriodMap,
			// periodId may hold several ids joined by commas.
			String paramString = "&classId=" + classId
					+ "&periodId=" + periodid + "&attDate=" + date + "&subId=" + subid
					+ "&attTypeId=" + attTypeId+ "&isOpt=" + opt;
			if(activityId != null && !activityId.isEmpty()){
				paramString += "&activityId=" + activityId;
			}
			if(batchId != null &&  !batchId.isEmpty()){
				paramString += "&batchId=" + batchId;
			}
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"getDuplicate=true", paramString, context);
	} catch (Exception e) {
		if(e instanceof SessionExpireException){
			onCreateDialog(SESSION_LOST_DIALOG_ID).show();
			e.printStackTrace();
		}else{
		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		return null;
	}
	return phpResult;
}

	/**
	 * Reads the periodNames field, trims and quotes each name and joins them; for example, "P1,P2,
	 * P3" becomes "'P1','P2','P3'". periodNames must be non-null, which every caller checks first.
	 * It requests those periods for clasSchmeId and returns class_schemewise_id → list of period
	 * ids.
	 */
	protected HashMap<String, ArrayList<String>> getPeriodMap(String schemeId, String periodNameList, Context context) {
		String [] pArr = periodNames.split(",");
		String per = null;
		for(String p : pArr){
			if(per == null){
				per = "'" + p.trim() + "'";
			}else{
				 per += ",'" + p.trim() + "'"; 
			}
		}
		HashMap<String, ArrayList<String>> perMap = new HashMap<String, ArrayList<String>>();
		phpResult = null;

	try {

		phpResult = JSONParsing.getInstance().makeHttpRequest(
				"periodsForSubstitute=true",
				"&classId=" + clasSchmeId + "&period="+per, context);
	
	} 	catch (Exception e) {
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			Log.e("log_tag", "Error in http connection" + e.toString());
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}
	try {
		if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
		JSONArray jArrayperiod = new JSONArray(phpResult);
		// periodid is cleared only once a usable answer arrives, then rebuilt from all ids in
		// response order; rows 4 and 9 give "4,9". On failure periodid keeps its earlier value.
		periodid = null;
		for (int i = 0; i < jArrayperiod.length(); i++) {
			
		JSONObject json_dataperiod = jArrayperiod.getJSONObject(i);
		
		if(!perMap.containsKey(json_dataperiod.getString("class_schemewise_id"))){
			ArrayList<String> perList = new ArrayList<String>();
			perList.add(json_dataperiod.getString("id"));
			perMap.put(json_dataperiod.getString("class_schemewise_id"), perList);
		}else{
			ArrayList<String> exPerList = perMap.get(json_dataperiod.getString("class_schemewise_id"));
			exPerList.add(json_dataperiod.getString("id"));
			perMap.put(json_dataperiod.getString("class_schemewise_id"), exPerList);
		}
		
		if(periodid == null){
            periodid = json_dataperiod.getString("id");
	    }else{
	        periodid +=","+json_dataperiod.getString("id");
	        }     
		}
		
		}
		} catch (JSONException e1) {
		e1.printStackTrace();		
		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		return perMap;
	}

	// Fetches the current date and time from the server
	private void getDateTime1(Context context) {
		// Fills mYear through mSecond and dayOfWeek from the server's getDateTime answer. If the
		// request or parse fails, these fields keep their previous values, which are zero before
		// the first success.
		try {
			phpResult = null;
			String response = JSONParsing.getInstance().makeHttpRequest("getDateTime=true", "", context);
			
			JSONObject jObj = new JSONObject(response);
			
			if(jObj != null){
				mYear = jObj.getInt("year");
				mMonth = jObj.getInt("month");
				mDay = jObj.getInt("date");
				mHour = jObj.getInt("hour");
				mMinute = jObj.getInt("min");
				mSecond = jObj.getInt("sec");
				dayOfWeek = jObj.getString("day");
			}
		} catch (Exception e) {
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			Log.e("log_tag", "Error in http connection" + e.toString());
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}
	}

	/**
	 * Day name from the server clock, sent with the subject and additional-teacher requests.
	 */
	String dayOfWeek;
// /////// To set the date and Time////////////////////
private void updateDisplay() {
	// Neither string is zero-padded, so month 3 appears as "3", not "03". dbDate is the form sent
	// in requests and to StudentsList, and dispDate goes as the "date" extra.
	dbDate=mYear+":"+mMonth+":"+mDay;
	dispDate = mDay + "/" + mMonth + "/" + mYear;
	tvTime.setText(new StringBuilder().append(mHour).append(":")
			.append(mMinute).append(":").append(mSecond));
}

/**
 * The selected subject key: a subject id or a group name, and null while the placeholder is
 * selected.
 */
protected String subid;
String subName=null;
/**
 * Sorted batch labels of the form "batch_name(code)" for the batch dialog. getBatch rebuilds this
 * list and sizes batch_selected to match it.
 */
String[] bt_name;
int act_id;
String actname;
String subId = null;
HashMap<String, String> classSchemeMap = new HashMap<String,String>();
/**
 * Class name → class id, filled once in onCreate.
 */
final HashMap<String, String> classMap = new HashMap<String,String>();
/**
 * Additional-period label → that label's period ids joined by commas. setAddPeriodsForManual fills
 * it and the period dialog reads it.
 */
HashMap<String, String> adPeriodMapNew = new HashMap<String,String>();
/**
 * Subject spinner label → the key stored in subid.
 */
HashMap<String, String> subjectMap=new HashMap<String, String>() ;
/**
 * Additional-period label → hours held, keeping the first value seen for each label.
 */
HashMap<String, String> periodHoursHeld=null;
/**
 * Batch label → batch id for the current subject; set to null when the subject or class
 * placeholder is chosen.
 */
HashMap<String, String> batchMap=null;
/**
 * The running period's totalHours as text. The period dialog adds the extra periods' hours to this
 * value.
 */
String totalCurrentPeriodHours="";
/**
 * Class scheme id → period ids, rebuilt by getPeriodMap on each Next and sent to StudentsList.
 */
HashMap<String,ArrayList<String>> periodMap = new HashMap<String, ArrayList<String>>();
/**
 * Activity name → id. Each load adds to it and it is never cleared, so names from earlier loads
 * stay.
 */
HashMap<String, String> activityMap=new HashMap<String, String>();
/**
 * Batch id → subject id, filled only on getBatch's group path. Next uses it to pair each picked
 * batch with its subject.
 */
HashMap<String, String> subjectBatchMap = new HashMap<String, String>();
/**
 * Subject id → is_theory_practical code; a code of "B" exempts the subject from the batch rule.
 */
HashMap<String,String> subTypeMap = new HashMap<String,String>();
/**
 * Group name or subject id → member subject ids. getSubjects rebuilds it and sometimes clears it,
 * and whether it is empty selects Next's path.
 */
HashMap<String,List<String>> subjectCodeMap = new HashMap<String,List<String>>();
/**
 * Subject id → "is_optional_subject__is_second_language", read by checkDuplicate.
 */
HashMap<String,String> subOptMap = new HashMap<String,String>();
/**
 * Subject id → subject name; it is cleared together with subjectCodeMap.
 */
HashMap<String,String> subjectMap1 = new HashMap<String,String>();
HashMap<String, String> attendanceTypeMap=new HashMap<String, String>();
/**
 * Subject id → class scheme ids of its students, built up by getStudentList.
 */
HashMap<String,List<String>> subjectClassMap = new HashMap<String,List<String>>();
/**
 * Student key → student id, sent to StudentsList.
 */
HashMap<String, String> studentMap=new HashMap<String, String>();
/**
 * Subject id → that subject's student keys mapped to the subject id, kept from the first load of
 * each subject.
 */
HashMap<String, Map<String,String>> subjectWithStudentMap = new HashMap<String, Map<String,String>>();
String[] periodclass_name = null;
/**
 * The running period's id, or, after getPeriodMap, all selected period ids joined by commas.
 */
String periodid = null;

/**
 * These ids are handled only by this class's onCreateDialog. Id 4 exits to the home screen, id 6
 * goes to login and id 7 only closes; SUBJECT_DIALOG_ID has no case and yields null.
 */
static final int TEACHER_DIALOG_ID = 1,AD_PERIOD_DIALOG_ID = 2;
static final int BATCH_DIALOG_ID = 3,CONNECTION_LOST_DIALOG_ID=4,SUBJECT_DIALOG_ID=5,CONNECTION_LOST_DIALOG_ID_1=7;
private static final int SESSION_LOST_DIALOG_ID = 6;
/**
 * Picked batch ids joined by commas, or null when none is picked.
 */
String batchname = null;
/**
 * Current period name plus any added period names, joined by commas.
 */
String periodNames=null;
/**
 * The period dialog appends extra period ids here, starting from null.
 */
String periodId = null;
String classId = null;
String[] act_name = null;
String[] sub_name = null;
String[] attendance_name;
String attendancetypename = null;
String attendanceTypeId = null;
/**
 * date, time and dateAndTime are set once near the end of onCreate; PeroiodByClassId later
 * refreshes time.
 */
String time = null, date = null, dateAndTime = null;
private String theoryOrPractical=null;
private String subjectName=null;
private String className=null;
/**
 * For Displaying the Date in the Format "d/M/yyyy" In Page
 */
private String dispDate = null;

/**
 * For Sending the Date in the Format "yyyy:M:d" to the server
 */
private String dbDate = null;	
/**
 * The year string from getAcademicYear, sent with the class and subject requests.
 */
public String academic_year = "";
/**
 * AttendanceEntry and OnlineClass share this screen for the teacher's own classes: they are no
 * substitute class, and the attendance type marks an online class.
 */
protected boolean isSubstituteClass = true;
protected String attendanceType = "Manual";

/** The classes to choose from: those of the teacher's department, for a substitute class. */
protected String getClasses() throws Exception {
	// Needs academic_year and the server clock to be fetched first. The date is sent as
	// year-month-day with dashes and no padding, and any failure propagates to onCreate.
	return JSONParsing.getInstance().makeHttpRequest("departmentwiseClasses=true", "&teacherId="+teacherId+"&academicyear="+academic_year+"&date="+mYear+"-"+mMonth+"-"+mDay,getApplicationContext());
}

/**
 * To Create Dialog
 */
protected Dialog onCreateDialog(int id) {
	// Overrides Activity.onCreateDialog but is called directly. Each call builds a fresh dialog
	// that the caller shows at once, so dialogs are not reused; an id with no case yields null.
	Dialog ad = null;
	switch (id) {
	case ( TEACHER_DIALOG_ID):
		// The multi-choice list writes ticks straight into adTeacher_selected. On OK, the ticked
		// names are joined with ", " on the button, or the placeholder is shown when none is
		// ticked.
		ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.dialog_style))
				.setTitle("Additional Teachers")
				.setMultiChoiceItems(adTeacherName, adTeacher_selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						}).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								boolean isFirst = true;
								if(adTeacherName != null){
								for (int i = 0; i < adTeacherName.length; i++) {
									if (adTeacher_selected[i]) {
										if(isFirst){
											bAdTeacher.setText(adTeacherName[i]);
											isFirst = false;
										}else{
											bAdTeacher
											.setText(bAdTeacher.getText()+", "+adTeacherName[i]);
										}
									}
								}
								if(isFirst){
									bAdTeacher
									.setText("--Select Additional Teachers--");
								}
								
								// Maps each shown name back to the server entries "id__name" and
								// appends every matching id to teacherId; for example, "7" with
								// entry "12__X" ticked becomes "7,12". adTeacher is non-null here,
								// because names only exist when adTeacher was set alongside them.
								if(!bAdTeacher.getText().toString().equalsIgnoreCase("--Select Additional Teachers--")){
									String[] sArr = bAdTeacher.getText().toString().split(",");
									for(String s : sArr){
										for(String t : adTeacher){
											if(t.split("__")[1].equalsIgnoreCase(s.trim())){
												teacherId += ","+t.split("__")[0];
											}
										}
									}
								}
							}
							}
						}).create();
		break;

	case (AD_PERIOD_DIALOG_ID):
		ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.dialog_style))
				.setTitle("Additional Periods")
				.setMultiChoiceItems(adPeriodName, adPeriod_selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						}).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								boolean isFirst = true;
								// Restarted on every OK from the current period, whose label
								// "P1{09:00-10:00}" spPeriod shows, so a period unticked since the
								// last OK drops out and none is added twice.
								String current = spPeriod.getText().toString();
								periodNames = null;
								if(current.contains("{")){
									// From that label, periodNames becomes "P1" and endWorkTime
									// becomes "10:00". A label without "{", such as the
									// placeholder, leaves periodNames null and endWorkTime as it
									// was.
									periodNames = current.substring(0, current.indexOf("{"));
									endWorkTime = current.substring(current.lastIndexOf("-") + 1, current.lastIndexOf("}"));
								}
								if(adPeriodName != null){
								for (int i = 0; i < adPeriodName.length; i++) {
									if (adPeriod_selected[i]) {
										if(isFirst){
											tAdPeriod.setText(adPeriodName[i]);
											isFirst = false;
										}else{
											tAdPeriod
											.setText(tAdPeriod.getText()+", "+adPeriodName[i]);
										}
									}
								}
								if(isFirst){
									tAdPeriod
									.setText("--Select Additional Periods--");
								}
								if(!tAdPeriod.getText().toString().equalsIgnoreCase("--Select Additional Periods--")){
									String[] sArr = tAdPeriod.getText().toString().split(",");
									String totalHoursHeld = null;
									for(String s : sArr){
										// The end time is extended by comparing hours only. With
										// endWorkTime "10:00" and "P2{10:00-11:00}" ticked,
										// splitPer is ["10:00","11:00}"], the hour 11 is at least
										// 10, and endWorkTime becomes "11:00".
										int existTimeSplit = Integer.parseInt(endWorkTime.split(":")[0]);
										String[] splitPer = s.trim().split("\\{")[1].split("-");
										int addPerTime = Integer.parseInt(splitPer[1].substring(0, splitPer[1].length()-1).split(":")[0]);
										
										if(addPerTime >= existTimeSplit){
											endWorkTime = splitPer[1].substring(0, splitPer[1].length()-1);
										}
										// Every label after the first keeps its leading space, so
										// names join as "P1,P2, P3". Next removes the spaces, and
										// getPeriodMap trims each name.
										periodNames = (periodNames == null ? "" : periodNames + ",") + s.substring(0,s.indexOf("{"));
										if(adPeriodMapNew.containsKey(s.trim())){
											// These ids are appended to periodId, a separate field
											// from periodid.
											periodId += ","+adPeriodMapNew.get(s.trim());
										}
										// The ticked extra periods' hours are summed as doubles
										// and kept as text. For example, "1" and then "0.5" give
										// "1.5".
										if(periodHoursHeld.containsKey(s.trim())){
											if(totalHoursHeld == null){
												totalHoursHeld = periodHoursHeld.get(s.trim());
	                                    	}else{
	                                    		
	                                    		String currentPeriodHours = periodHoursHeld.get(s.trim());
	                                    		if(!currentPeriodHours.contains(".")){
	                                    			currentPeriodHours += ".00";
	                                    		}
	                                    		String[] currentHours = currentPeriodHours.split("\\.");
	                                    		String totalHrsHeld = totalHoursHeld;
	                                    		if(!totalHrsHeld.contains(".")){
	                                    			totalHrsHeld += ".00";
	                                    		}
	                                    		String[] oldHours = totalHrsHeld.split("\\.");
	                                    		int hrs1 = (Integer.parseInt(currentHours[1])+ Integer.parseInt(oldHours[1]))/100;
	                                    		hrs1 = (Integer.parseInt(currentHours[1])+ Integer.parseInt(oldHours[1]))%100;
	                                    		Integer hrs2 = Integer.parseInt(currentHours[0])+ Integer.parseInt(oldHours[0]);
	                                    		Double totalWorkingHours = Double.parseDouble(currentPeriodHours) + Double.parseDouble(totalHoursHeld);
	                                    		totalHoursHeld = String.valueOf(totalWorkingHours);
	                                    	}
										}
									}
									// The sum is then added to the running period's hours; for
									// example, "1" and "1.5" give "2.5", shown in the hours field.
									// With nothing ticked, the field goes back to the running
									// period's hours.
									if(totalHoursHeld != null){
										String currentPeriodHours = totalHoursHeld;
                                 		if(!currentPeriodHours.contains(".")){
                                 			currentPeriodHours += ".00";
                                 		}
                                 		String totalHrsHeld = totalCurrentPeriodHours + ".00";
                                 		String[] currentHours = totalHrsHeld.split("\\.");
                                 		String[] oldHours = currentPeriodHours.split("\\.");
                                 		int hrs1 = (Integer.parseInt(currentHours[1])+ Integer.parseInt(oldHours[1]))/100;
                                 		hrs1 = (Integer.parseInt(currentHours[1])+ Integer.parseInt(oldHours[1]))%100;
                                 		Integer hrs2 = Integer.parseInt(currentHours[0])+ Integer.parseInt(oldHours[0]);
                                 		Double totalWorkingHours = Double.parseDouble(totalCurrentPeriodHours) + Double.parseDouble(totalHoursHeld);
                                 		totalHoursHeld = String.valueOf(totalWorkingHours);
										ethrs.setText(totalHoursHeld);
									}
									
								}else{
									ethrs.setText(totalCurrentPeriodHours);
								}
							}
							}
						}).create();
		break;
		
	case(BATCH_DIALOG_ID):
		// Ticks go into batch_selected, which getBatch resets to all false whenever a subject is
		// picked.
		ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.dialog_style))
				.setTitle("Batch Names")
				.setMultiChoiceItems(bt_name, batch_selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
							}
						}).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								boolean isFirst = true;
								if(bt_name != null){
								for (int i = 0; i < bt_name.length; i++) {
									if (batch_selected != null && batch_selected[i]) {
										if(isFirst){
											sBatch.setText(bt_name[i]);
											isFirst = false;
										}else{
											sBatch.setText(sBatch.getText()+", "+bt_name[i]);
										}
									}
								}
								if(isFirst){
									sBatch
									.setText("--Select--");
								}
								
								// Labels are turned back into ids through batchMap; for example,
								// "A(1), B(2)" becomes "12,15". When batchMap is null, batchname
								// stays null.
								if(!sBatch.getText().toString().equalsIgnoreCase("--Select--")){
									String[] sArr = sBatch.getText().toString().split(",");
									batchname = null;
									for(String s : sArr){
										if(batchname == null || batchname.length() == 0){	
											if(batchMap != null){
												batchname = batchMap.get(s.trim());	
											}
										}else{
											if(batchMap != null){
												batchname += ","+batchMap.get(s.trim());
											}
										}
									}
								}else{
									batchname = null;
								}
							}
							}
						}).create();
		break;

	case(CONNECTION_LOST_DIALOG_ID):
		// Exit finishes this screen and opens the home screen; Cancel only closes the dialog.
		ad = new AlertDialog.Builder(this)
		.setTitle("Connection Problem")
		.setMessage(
				"Please check your network connection")
		.setPositiveButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
						Intent i = new Intent("android.intent.action.MAIN");
					    i.addCategory("android.intent.category.HOME");
					    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(i);
					}
				})
		.setNegativeButton("Cancel",
				null).create();
		break;
		
	case(SESSION_LOST_DIALOG_ID):
		// Exit finishes this screen and opens LoginActivity.
		ad = new AlertDialog.Builder(this)
		.setTitle("Invalid Request")
		.setIcon(R.drawable.fail)
		.setMessage(
				("Invalid request.Unable to continue"))
		.setPositiveButton("Exit",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				finish();
				Intent i=new Intent(SubstituteClassAttendanceEntry.this,LoginActivity.class);
				startActivity(i);}}).create();
		break;
		
	case(CONNECTION_LOST_DIALOG_ID_1):
		// Next shows this dialog when offline; Exit only closes it.
		ad = new AlertDialog.Builder(this)
		.setTitle("Connection Problem")
		.setMessage(
				"Please check your network connection")
		.setPositiveButton("Exit",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				}
		})
		.create();
		break;
		
	default:
		ad = null;
		break;
	}
	if (ad == null) {
		ad = null;
		return ad;
	} else
		return ad;
	}

/**
 * Loads the subjects for the class and period on the server's current day, fills the subject
 * spinner, and returns label → subject id, or a group's name → itself, the subjectCodeMap key of
 * its subject ids. subjectCodeMap and subjectMap1 are rebuilt from scratch, while subOptMap and
 * subTypeMap are only added to. The request sends the classId field.
 */
protected HashMap<String, String> getSubjects(String clasSchmeId, String periodid, Context context) {
	HashMap<String, String> subjectsMap = new HashMap<String, String>();
	List<String> subjectList = new ArrayList<String>();

	List<String> subject_name = new ArrayList<String>();
	HashMap<String, String> subjectValuesMap = new HashMap<String, String>();
	// Both maps are cleared before the request, so a failed request leaves them empty and the
	// spinner is reduced to the placeholder.
	subjectCodeMap.clear();
    subjectMap1.clear();
    // Refreshes the server clock so that the request carries today's dayOfWeek.
    getDateTime1(context);
	phpResult = null;
	// sub_name is always null at this point, so below it is sized to the row count plus one slot
	// for the placeholder.
	sub_name=null;
	try {
		phpResult = JSONParsing.getInstance().makeHttpRequest("classSchemeandPeriodwiseSubjects=true","&classId=" + classId+ "&period="+periodid+"&academicYear="+academic_year +"&day="+dayOfWeek,context);
	} catch (Exception ex) {
		if(ex instanceof SessionExpireException){
			onCreateDialog(SESSION_LOST_DIALOG_ID).show();
			ex.printStackTrace();
		}else{
		Log.e("log_tag", "Error in http connection" + ex.toString());
		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
	}

	if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
		try {
			JSONArray jSubjectArray = new JSONArray(phpResult);
			if(sub_name==null || sub_name.length<=0){
				sub_name=new String[jSubjectArray.length() + 1];
			}
			sub_name[0] = "--Select--";
			boolean hasUngroupedSubject = false;
            boolean isSameSubjectGroup = false;
			// Example trace: rows Maths (id 5, group G), Physics (id 6, group G) and English (id
			// 7, no group). Row 1 puts "Maths" in slot 1 and keys both G and 5 to [5]. Row 2 adds
			// 6, removes key 5, renames slot 1 to "G" and empties slot 2. Row 3 keys 7 to [7]. The
			// spinner then shows "--Select--", "G", "English".
			for (int i = 0; i < jSubjectArray.length(); i++) {
				JSONObject json_datasub = jSubjectArray.getJSONObject(i);

				if (json_datasub.getString("subject_code_group_id") != null
						&& !json_datasub.getString(
								"subject_code_group_id").equalsIgnoreCase(
								"null")) {
					
					// A group name already in the map means this row is a later member of that
					// group.
					if (subjectCodeMap.containsKey(json_datasub.getString("subject_group_name"))) {
						isSameSubjectGroup = true;
						
						List<String> subjectIds = subjectCodeMap.get(json_datasub.getString("subject_group_name"));
					if (!subjectIds.contains(json_datasub.getString("subjectid"))) {
						subjectIds.add(json_datasub.getString("subjectid"));
						subOptMap.put(json_datasub.getString("subjectid"),
								json_datasub.getString("is_optional_subject")
								+ "__"
								+ json_datasub.getString("is_second_language"));
						subTypeMap.put(json_datasub.getString("subjectid"),
								json_datasub.getString("is_theory_practical"));
					}
					
					// Once a group has two members, the first member's own key and its label are
					// replaced by the group name. The group can then only be picked as a whole.
					for(String subject : subjectIds){
						String subjName = subjectMap1.get(subject);
						if(subjectCodeMap.containsKey(subject)){
							subjectCodeMap.remove(subject);
						}
						
						if(subjName != null){
							if(subjectsMap.containsKey(subjName)){
								subjectsMap.remove(subjName);
							}
							for(int j =0; j<sub_name.length; j++){
								if(sub_name[j] != null && sub_name[j].contains(subjName)){
									sub_name[j] = sub_name[j].replace(subjName, json_datasub.getString("subject_group_name"));
								}
							}
						}
					}
					subjectCodeMap.put(json_datasub.getString("subject_group_name"), subjectIds);
					subjectMap1.put(json_datasub.getString("subjectid"), json_datasub.getString("subjectname"));
					// The group is listed once, under the group name its first member's label
					// became, and that name is the subjectCodeMap key of all its subject ids.
					subjectsMap.put(json_datasub.getString("subject_group_name"), json_datasub.getString("subject_group_name"));
					
					// Null slots are skipped when the spinner list is built, so the later member
					// gets no entry of its own.
					sub_name[i + 1] = null;
					
					} else {
						List<String> subjectIds = new ArrayList<String>();
						subjectIds.add(json_datasub.getString("subjectid"));
						subjectCodeMap.put(json_datasub.getString("subject_group_name"), subjectIds);
						// The first member is keyed by both the group name and its own id, and
						// both keys share one list. A member added under the group name therefore
						// also shows under the id until that key is removed.
						subjectCodeMap.put(json_datasub.getString("subjectid"), subjectIds);
						subjectMap1.put(json_datasub.getString("subjectid"), json_datasub.getString("subjectname"));
						subjectsMap.put(json_datasub.getString("subjectname"), json_datasub.getString("subjectid"));
						subOptMap.put(json_datasub.getString("subjectid"),
							json_datasub.getString("is_optional_subject")
							+ "__"
							+ json_datasub.getString("is_second_language"));
						subTypeMap.put(json_datasub.getString("subjectid"),
							json_datasub.getString("is_theory_practical"));
						sub_name[i + 1] = json_datasub.getString(
					    		"subjectname");
					}
					
				} else {
					hasUngroupedSubject = true;
					// Keyed by its own id, as a group's first member is, for Next when a group
					// keeps subjectCodeMap.
					subjectCodeMap.put(json_datasub.getString("subjectid"), new ArrayList<String>(Arrays.asList(json_datasub.getString("subjectid"))));
					subjectsMap.put(json_datasub.getString("subjectname"), json_datasub.getString("subjectid") + "");
					subOptMap.put(json_datasub.getString("subjectid"),
							json_datasub.getString("is_optional_subject")
							+ "__"
							+ json_datasub.getString("is_second_language"));
					subTypeMap.put(json_datasub.getString("subjectid"),
							json_datasub.getString("is_theory_practical"));
					sub_name[i + 1] = json_datasub.getString("subjectname");
				}
			}
			// When every group kept a single member and some subject has no group, the maps are
			// cleared and Next takes the single-subject path. A group with two or more members, or
			// the absence of any ungrouped subject, keeps the maps.
			if(hasUngroupedSubject && !isSameSubjectGroup){
				if(!subjectCodeMap.isEmpty()){
                    subjectCodeMap.clear();
                }
				if(!subjectMap1.isEmpty()){
                    subjectMap1.clear();
                }
			}

		} catch (JSONException e) {

			Toast.makeText(getBaseContext(), "No Subjects Found",
					Toast.LENGTH_LONG).show();
		}
	} else {
		if (subjectList.isEmpty()){
			subject_name.add("-Select-");
		}
	}
	
	// After a missing or empty answer, sub_name is still null, so the list is reset to just the
	// placeholder.
	if(sub_name!=null){
	for(int j=0;j<sub_name.length;j++){
		if(sub_name[j]!=null){
		subject_name.add(sub_name[j]);
		}
	}
	}else{
		subject_name.removeAll(subject_name);
		subject_name.add("--Select--");
	}
	
	spSubject.setAdapter(new ArrayAdapter<String>(this,
			R.layout.my_spinner, subject_name
					.toArray(new String[subject_name.size()])));

	return subjectsMap;
}


/**
 * Fetches the periods of the class that match the server's current time and shows the one found. A
 * period marked as timed out blocks entry.
 */
public void PeroiodByClassId(String classId, Context context){
	getDateTime1(context);
	updateDisplay();
	// time is the label text "H:M:S", such as "9:5:3", and is sent as is.
	time = tvTime.getText().toString();
	phpResult = null;
	try {
		phpResult = JSONParsing.getInstance().makeHttpRequest("classwiseperiod=true","&classId=" + classId +"&time="+time,context);
	} catch (Exception e) {
		if(e instanceof SessionExpireException){
			onCreateDialog(SESSION_LOST_DIALOG_ID).show();
			e.printStackTrace();
		}else{
		Log.e("log_tag", "Error in http connection" + e.toString());
		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
	}

	try {
		if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
		JSONArray jArrayperiod = new JSONArray(phpResult);
		boolean timeOut = false;
		// periodid is cleared so that an empty answer leaves it null, and the class listener then
		// skips loading subjects.
		periodid = null;
		String perio = "--Select--";
		startWorkTime = null;
		endWorkTime = null;
		for (int i = 0; i < jArrayperiod.length(); i++) {
			
		JSONObject json_dataperiod = jArrayperiod.getJSONObject(i);
		String startTime = json_dataperiod.getString("start_time");
		String endTime = json_dataperiod.getString("end_time");
		totalCurrentPeriodHours = json_dataperiod.getString("totalHours");
		
		// With several rows, the last row's id, hours and label win. The start and end times take
		// the earliest and latest hours instead: rows 09:00-10:00 and 10:00-11:00 give 09:00 and
		// 11:00.
		periodid = json_dataperiod.getString("id");
		
		if(startWorkTime != null){
		// Only the hour part is compared, so 09:30 and 09:00 count as equal. On equal hours, the
		// later row's time replaces the earlier one.
		int hours = Integer.parseInt(startTime.substring(0, 5).split(":")[0]);
		int start = Integer.parseInt(startWorkTime.split(":")[0]);
		if(hours <= start){
			startWorkTime = startTime.substring(0, 5);
		}
		}else{
			startWorkTime = startTime.substring(0, 5);
		}
		if(endWorkTime != null){
		int hours = Integer.parseInt(endTime.substring(0, 5).split(":")[0]);
		int end = Integer.parseInt(endWorkTime.split(":")[0]);
		if(hours >= end){
			endWorkTime = endTime.substring(0, 5);
		}
		}else{
			endWorkTime = endTime.substring(0, 5);
		}
		
      	// Start "10:00:00" and end "11:00:00" give the label "P3{10:00-11:00}"; the first five
      	// characters hold HH:MM.
      	perio = json_dataperiod.getString("period_name") + "{" + startTime.substring(0, 5) + "-" + endTime.substring(0, 5) + "}";
      	// Any single row with timeout "1" blocks entry for the whole class.
      	if(json_dataperiod.getString("timeout").equalsIgnoreCase("1")){
      		timeOut = true;
      	}
			
		}
		
		// On time-out periodid still holds the last row's id, so subjects still load. Next then
		// stops at the null periodNames.
		if(!timeOut){
		if(!perio.equalsIgnoreCase("--Select--")){
			spPeriod.setText(perio);
			if(!totalCurrentPeriodHours.isEmpty()){
				ethrs.setText(totalCurrentPeriodHours);
			}
			// "P3{10:00-11:00}" gives periodNames "P3".
			periodNames = perio.substring(0, perio.indexOf("{"));
				}else{
					spPeriod.setText("--Select--");
					periodclass_name=null;
					periodNames =null;
				}
		}else{
			spPeriod.setText("--Select--");
			Toast.makeText(getBaseContext(), "Permitted time for Attendance Entry is over !!!",Toast.LENGTH_LONG).show();
			periodclass_name=null;
			periodNames =null;
		}
		}
		else{
			spPeriod.setText("--Select--");
			Toast.makeText(getBaseContext(), "No Period defined for current time !!!",Toast.LENGTH_LONG).show();
			periodclass_name=null;
			periodNames =null;
		}
		} catch (JSONException e) {
		Toast.makeText(getBaseContext(), "No Period Name Found",Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Returns the year field of the last row. On a failed request or parse it toasts and returns
	 * null.
	 */
	public String getAcademicYear(Context context) {
		String academicYear = null;
		phpResult = null;
		try {
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"currentYear=true", "", context);

		} catch (Exception e) {
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			Log.e("log_tag", "Error in http connection" + e.toString());
			}
		}
		try {

			// A null phpResult makes this parse throw NullPointerException, which the catch below
			// handles.
			JSONArray jArrayYear = new JSONArray(phpResult);

			for (int i = 0; i < jArrayYear.length(); i++) {

				JSONObject year = jArrayYear.getJSONObject(i);
				academicYear = year.getString("year");
			}

		} catch (JSONException | NullPointerException e) {

			Toast.makeText(getBaseContext(), "Current Year Not Found...",
					Toast.LENGTH_LONG).show();
		}

		return academicYear;
	}

	/**
	 * Returns batch label "batch_name(code)" → batch id, covering either the subject or every
	 * member of its group.
	 */
	private HashMap<String, String> getBatch(String classId, String subid, Context context) {
		HashMap<String, String> batchMap = new HashMap<String, String>();
		List<String> batchNameList = new ArrayList<String>();
		
		try {
			// When subjectCodeMap is kept, subid is one of its keys. One request goes out per
			// member id, and each batch's subject is recorded in subjectBatchMap.
			if(subjectCodeMap != null && !subjectCodeMap.isEmpty()){
				List<String> subjectIds = subjectCodeMap.get(subid);
				
				for(String subjectId : subjectIds){
					phpResult = null;
					try {
						phpResult = JSONParsing.getInstance().makeHttpRequest("batchname=true","&classId=" + classId	+ "&subjectId=" + subjectId,context);
					} catch (Exception e) {
						if(e instanceof SessionExpireException){
							onCreateDialog(SESSION_LOST_DIALOG_ID).show();
							e.printStackTrace();
						}else{
						Log.e("log_tag", "Error in http connection" + e.toString());
						onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
						}
					}
					if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
						try {
							JSONArray jArraybatch = new JSONArray(phpResult);
							for (int i = 0; i < jArraybatch.length(); i++) {

								JSONObject json_databatch = jArraybatch.getJSONObject(i);
								batchNameList.add(json_databatch.getString("batch_name")+"("+json_databatch.getString("code")+")");
								// Two batches with the same label from different members keep a
								// single map entry but appear twice in the list.
								batchMap.put(json_databatch.getString("batch_name")+"("+json_databatch.getString("code")+")",json_databatch.getString("id"));
								subjectBatchMap.put(json_databatch.getString("id"), subjectId);

							}

						} catch (JSONException e) {
							Toast.makeText(getBaseContext(), "No Batch Name Found",Toast.LENGTH_LONG).show();
						}
					}else{
						if(batchNameList.isEmpty()){
							bt_name = new String[0];
						}
					}
				}
			}else{
				// When subjectCodeMap was cleared, subid is itself the subject id.
				phpResult = null;
				try {
					phpResult = JSONParsing.getInstance().makeHttpRequest("batchname=true","&classId=" + classId	+ "&subjectId=" + subid,context);
				} catch (Exception e) {
					if(e instanceof SessionExpireException){
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
					}else{
					Log.e("log_tag", "Error in http connection" + e.toString());
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					}
				}
				if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
					try {
						JSONArray jArraybatch = new JSONArray(phpResult);
						for (int i = 0; i < jArraybatch.length(); i++) {

							JSONObject json_databatch = jArraybatch.getJSONObject(i);
							batchNameList.add(json_databatch.getString("batch_name")+"("+json_databatch.getString("code")+")");
							batchMap.put(json_databatch.getString("batch_name")+"("+json_databatch.getString("code")+")",json_databatch.getString("id"));
						}

					} catch (JSONException e) {
						Toast.makeText(getBaseContext(), "No Batch Name Found",Toast.LENGTH_LONG).show();
					}
				}else{
					if(batchNameList.isEmpty()){
						bt_name = new String[0];
					}
				}
			}
		} catch (Exception e) {
			// Any other failure shows the connection dialog and keeps whatever labels were already
			// collected.
			Log.e("log_tag", "method exception " + e.toString());
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		}
		// Labels are sorted as strings. batch_selected is rebuilt all false, so earlier ticks are
		// lost on each subject choice.
		if(!batchNameList.isEmpty()){
			Collections.sort(batchNameList);
			bt_name = new String[batchNameList.size()];
			int i = 0;
			for(String batchName : batchNameList){
				bt_name[i] = batchName;
				i++;
			}
		}else{
			bt_name = new String[0];
		}
		
		batch_selected = new boolean[bt_name.length];
		return batchMap;
}

/**
 * check is the attendance type code, sent as attType; "0" skips the request and leaves only the
 * placeholder.
 */
private void getActivity(String check, Context context) {

	if (!check.equalsIgnoreCase("0")) {
		phpResult = null;
		try {

			phpResult = JSONParsing.getInstance().makeHttpRequest("activitytype=true","&attType=" + check,context);
		} catch (Exception e) {
			if(e instanceof SessionExpireException){
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
			Log.e("log_tag", "Error in http connection" + e.toString());
			onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
		}

		if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
			try {
			JSONArray jArray1 = new JSONArray(phpResult);
			// Index 0 holds the placeholder and the rows fill 1..n, while activityMap gains each
			// name → id.
			act_name=new String[jArray1.length()+1];
			act_name[0]="--Select--";
			for (int i = 0; i < jArray1.length(); i++) {
				JSONObject json_data1 = jArray1.getJSONObject(i);
				act_id =json_data1.getInt("id");
				act_name[i+1]=json_data1.getString("name");
				activityMap.put(json_data1.getString("name"),json_data1.getString("id"));
				
			}
			} catch (JSONException e) {
				Toast.makeText(getBaseContext(), "No Batch Name Found",
						Toast.LENGTH_LONG).show();
			}
												}else{
													act_name=new String[1];
													act_name[0]="--Select--";
												}
	} else {
		act_name=new String[1];
		act_name[0]="--Select--";
	}
	sActivityType.setAdapter(new ArrayAdapter<String>(this, R.layout.my_spinner, act_name));
}

/**
 * Loads the additional periods that may be added. Each row's period field is "ids__label", such as
 * "21__P2{10:00-11:00}", and the raw rows are returned for adPeriod.
 */
protected String[] setAddPeriodsForManual(String subject, String classList, String dayOfWeek, String time, String userId, Context context) {
	String[] adPerArr = null;
	int addPeriodCount = 0;
	List<String> addPeriodList = null;
	periodHoursHeld = new HashMap<String, String>();
	try {
	String response =JSONParsing.getInstance().makeHttpRequest("adPeriodForManual=true", "&time="+time+"&userId="+userId+"&classId="+classList, context);
	 if (!response.equalsIgnoreCase("null\n")) {
		try {
			JSONArray jArrayTT = new JSONArray(response);
			adPerArr = new String[jArrayTT.length()];
			for(int i=0; i < jArrayTT.length(); i++){
				JSONObject json_TT = jArrayTT.getJSONObject(i);
				String perId = json_TT.getString("period");
				String totalHours = json_TT.getString("totalHours");
				adPerArr[i] = perId;
				// Rows sharing a label join their ids, so "21__P2{...}" and "22__P2{...}" give
				// "21,22". adPeriodMapNew is a field, so it keeps labels from earlier subjects as
				// well.
				if(!adPeriodMapNew.containsKey(perId.split("__")[1])){
					String periodIds = perId.split("__")[0];
					adPeriodMapNew.put(perId.split("__")[1], periodIds);
				}else{
					String periodIds = adPeriodMapNew.remove(perId.split("__")[1]);
					periodIds += ","+perId.split("__")[0];
					adPeriodMapNew.put(perId.split("__")[1], periodIds);
				}
				// Only the first hours value for each label is kept.
				if(!periodHoursHeld.containsKey(perId.split("__")[1])){
					periodHoursHeld.put(perId.split("__")[1], totalHours);
				}
			}
			adPeriodName1 = new ArrayList<String>();
		  	// The names are the distinct labels in arrival order, and the ticks start all false.
		  	adPeriod_selected = new boolean[adPerArr.length];
		  	for (int i = 0; i < adPerArr.length; i++) {
		  		if(!adPeriodName1.contains(adPerArr[i].split("__")[1])){
		  			adPeriodName1.add(adPerArr[i].split("__")[1]);
		  		}
		    }
		  	adPeriodName = new String[adPeriodName1.size()];
		  	for(int i = 0; i < adPeriodName1.size(); i++){
		  		if(adPeriodName1.get(i) != null){
		  			adPeriodName[i] = adPeriodName1.get(i);
		  		}
		  	}
		  	} catch (JSONException e) {
		  		Toast.makeText(getBaseContext(), "Error while retrieving Additional Periods...",Toast.LENGTH_LONG).show();
		  	} catch (ParseException e) {
		  		e.printStackTrace();
		  	}catch (Exception e) {
		  		if(e instanceof SessionExpireException){
		  			onCreateDialog(SESSION_LOST_DIALOG_ID).show();
		  			e.printStackTrace();
		  		}else{
		  			e.printStackTrace();
		  		}
		  	}
							}else{
								// A "null\n" answer leaves the period dialog with no items.
								adPeriodName=null;
								adPeriod_selected = null;
							}

			
		if(addPeriodCount == 0 || addPeriodList.isEmpty()){
			return adPerArr;
		}
		adPeriodName1 = new ArrayList<String>();
	  	adPerArr = addPeriodList.toArray(new String[addPeriodList.size()]);
	  	adPeriod_selected = new boolean[adPerArr.length];
	  	for (int i = 0; i < adPerArr.length; i++) {
	  		if(!adPeriodName1.contains(adPerArr[i].split("__")[1])){
	  			adPeriodName1.add(adPerArr[i].split("__")[1]);
	  		}
	    }
	  	adPeriodName = new String[adPeriodName1.size()];
	  	for(int i = 0; i < adPeriodName1.size(); i++){
	  		if(adPeriodName1.get(i) != null){
	  			adPeriodName[i] = adPeriodName1.get(i);
	  		}
	  	}
	} catch (Exception e) {
		
		// A null answer or any other failure shows the connection dialog; adPerArr then holds
		// whatever was built before the failure.
		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
		e.printStackTrace();
	}
	
	return adPerArr;
}

/**
 * Loads the teachers that may be added, as entries "id__name"; the dialog names are the part after
 * "__". The raw entries are returned and stored in adTeacher.
 */
protected String[] setAddTeachers(String subject, String classList, String dayOfWeek, String userId, Context context) {
	String[] adTeaArr = null;
	List<String> teacherNameList = null;
	try {
	// Group path: one request goes out per member, and all entries are collected. A "null\n"
	// answer for one member clears the names until a later non-empty list replaces them.
	if(subjectCodeMap != null && !subjectCodeMap.isEmpty()){
		List<String> subjectIds = subjectCodeMap.get(subject);
		teacherNameList = new ArrayList<String>();
		for(String subjectId : subjectIds){
			try {
				String response =JSONParsing.getInstance().makeHttpRequest("adteacher=true", "&day="+dayOfWeek+"&userId="+userId+"&subId="+subjectId+"&classId="+classList, context);
				if (!response.equalsIgnoreCase("null\n")) {
					try {
						JSONArray jArrayTT = new JSONArray(response);
						for(int i=0; i < jArrayTT.length(); i++){
							JSONObject json_TT = jArrayTT.getJSONObject(i);
							String teaId = json_TT.getString("user");
									teacherNameList.add(teaId);
						}
					} catch (JSONException e) {
						Toast.makeText(getBaseContext(), "Error while retrieving time table...",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						if(e instanceof SessionExpireException){
							onCreateDialog(SESSION_LOST_DIALOG_ID).show();
							e.printStackTrace();
						}else{
							e.printStackTrace();
						}
					}
				} else {
					adTeacherName = null;
					adTeacher_selected = null;
				}
			} catch (Exception e) {
				
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
		}
	}else{
		try{
			String response =JSONParsing.getInstance().makeHttpRequest("adteacher=true", "&day="+dayOfWeek+"&userId="+userId+"&subId="+subject+"&classId="+classList, context);
			if (!response.equalsIgnoreCase("null\n")) {
				try {
					JSONArray jArrayTT = new JSONArray(response);
					adTeaArr = new String[jArrayTT.length()];
					for(int i=0; i < jArrayTT.length(); i++){
						JSONObject json_TT = jArrayTT.getJSONObject(i);
						String teaId = json_TT.getString("user");
								adTeaArr[i] = teaId;
					}
					
					adTeacherName = new String[adTeaArr.length];
				  	adTeacher_selected = new boolean[adTeaArr.length];
				  	for (int i = 0; i < adTeaArr.length; i++) {
				  		adTeacherName[i] = adTeaArr[i].split("__")[1];
				    }
				} catch (JSONException e) {
					Toast.makeText(getBaseContext(), "Error while retrieving time table...",Toast.LENGTH_LONG).show();
				} catch (ParseException e) {
					e.printStackTrace();
				}catch (Exception e) {
					if(e instanceof SessionExpireException){
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
					}else{
					e.printStackTrace();
					}
				}
			} else {
				adTeacherName = null;
				adTeacher_selected = null;
			}
			} catch (Exception e) {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
		}
		
		// Collected group entries replace the names and ticks when any arrived. On the group path
		// adTeaArr otherwise stays null.
		if(teacherNameList != null && !teacherNameList.isEmpty()){
			adTeaArr = teacherNameList.toArray(new String[teacherNameList.size()]);
			adTeacherName = new String[adTeaArr.length];
			adTeacher_selected = new boolean[adTeaArr.length];
		  	for (int i = 0; i < adTeaArr.length; i++) {
		  		adTeacherName[i] = adTeaArr[i].split("__")[1];
		    }
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return adTeaArr;
}

String endWorkTime,startWorkTime;

/**
 * Asks whether this teacher already has an entry for the named periods on the date for the class
 * scheme, sending batchname as batchId when it is set. It returns the raw answer, or null after a
 * dialog when the request fails.
 */
protected String substituteDuplicatecheck(String attDate,String userId,String periodNames,String classSchemewiseid,Context context) {
	String batchId;
	 String duplicateEntry = null;
		ArrayList<NameValuePair> postParameters;
		postParameters = new ArrayList<NameValuePair>();
		batchId = null;
		if (batchname != null && !batchname.equalsIgnoreCase("--Select--")) {
				batchId = batchname;
		}
		String phpUrl=this.phpUrl;
		try {
			String paramString;
			if(batchId != null){
				paramString="&teacherId=" + userId + "&period="+ periodNames +"&attDate="+attDate+"&batchId="+batchId+"&classSchemewiseId="+classSchemewiseid;
					}else{
					paramString="&teacherId=" + userId + "&period="+ periodNames +"&attDate="+attDate+"&classSchemewiseId="+classSchemewiseid;
					}
			phpResult = null;
			phpResult = JSONParsing.getInstance().makeHttpRequest("getSubstituteDuplicateCheck=true", paramString, context);
	duplicateEntry = phpResult;
	return duplicateEntry;
} catch (Exception e) {
	if(e instanceof SessionExpireException){
		onCreateDialog(SESSION_LOST_DIALOG_ID).show();
		e.printStackTrace();
	}else{
	onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
			}
}
return duplicateEntry;
}

/**
 * Returns a LinkedHashMap that iterates in the keys' natural order, so {"B","A"} iterates A then
 * B. Keys must be mutually Comparable, and String order is case-sensitive, so "Z" comes before
 * "a".
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public static Map sortMapByKey(Map map) {
	List entries = new LinkedList(map.entrySet());
	Collections.sort(entries, new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((Comparable) ((Map.Entry) (o1)).getKey())
					.compareTo(((Map.Entry) (o2)).getKey());
		}
	});

	Map sortedMap = new LinkedHashMap();
	for (Iterator it = entries.iterator(); it.hasNext();) {
		Map.Entry entry = (Map.Entry) it.next();
		sortedMap.put(entry.getKey(), entry.getValue());
	}
	return sortedMap;
}


/**
 * The first press shows a toast and arms exit; the next press finishes this screen and opens the
 * home screen.
 */
@Override
public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
            Intent i = new Intent("android.intent.action.MAIN");
		    i.addCategory("android.intent.category.HOME");
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(i);
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
        }
}
protected PowerManager.WakeLock mWakeLock;

/**
 * The first start after onCreate passes. Every later start sends the user to LoginActivity with a
 * "Session Expired" extra and finishes this screen.
 */
@SuppressWarnings("deprecation")
@Override
protected void onStart()
{
    super.onStart();
    if(!isFirst)
    {
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra("session", "Session Expired");
        startActivity(i);
        finish();
    }
    isFirst = false;
        
}

/**
 * True only when an active network exists and reports itself connected; getActiveNetworkInfo needs
 * the network-state permission.
 */
public boolean isNetworkAvailable() {

    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}
}
