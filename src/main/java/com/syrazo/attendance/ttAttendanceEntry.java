/*
 * Shows the attendance-entry form for one timetable period, fills it from the extras of the
 * starting intent, and opens StudentsList when the teacher submits. onCreate reads the period,
 * classes, subject, batch, activity, extra periods and extra teachers from the intent, then makes
 * three blocking requests through JSONParsing to label the three attendance-type radio buttons.
 * The two multi-choice dialogs store what is picked in adPeriodId, adTeacherId, periodEndTime and
 * the hours field, and the submit handler reads those later. On submit, the handler fetches
 * students with getStudentListFromAttendance, which also fills the shared maps classStudentMap,
 * subjectClassMap and subjectWithStudentMap. It asks checkDuplicate whether a record already
 * exists, and only when none does does it pass the sorted student list and those maps to
 * StudentsList.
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps most of its state in package-private fields that onCreate, the two selection dialogs and
 * the submit handler all share. Most intent entries are "id__name" strings split on "__", with
 * index 0 the id and index 1 the name shown on screen.
 */
public class ttAttendanceEntry extends Activity {
	//http ops
	String phpUrl = Constants.phpUrl;

	//local variables
	EditText tClass, tPeriod, tSubject,tBatch,tActivity,ethrs;
	Button tAdPeriod,tTeacher,next;
	TextView tvtime,tv10,tv8;
	/**
	 * period, subject, batch, activity and the entries of classList use the "id__name" form, and
	 * subject, batch and activity may hold the literal text "null" when nothing is set.
	 */
	String clsNm,clasSchmeId,adTeacher[],adPeriod[],period,adTeacherName[],adPeriodName[], teacherId,isOpt, userId,subject,date,time,dateAndTime,dispDate,tttime,attTypeId, startTime,endTime;
	private String dbDate;
	/**
	 * phpResult is shared by every request method here. Each one sets it to null before its
	 * request, so a failed call leaves it null for the parsing that follows.
	 */
	String phpResult=null,classid=null,periodid=null,subid=null,academic_year=null,actname=null,attendancetypename=null,attendanceTypeId=null,batchname=null,batch,activity,currentPeriodTotalHours=null;
	String attendance_name[]=null,bt_name[]=null,act_name[]=null,dept_name[]=null,class_name[]=null,periodclass_name[]=null,sub_name[]=null;
	int attendance_id,bt_id,act_id;
	RadioGroup trg1;
	RadioButton trb1,trb2,trb3;
	/**
	 * Maps the app is expected to keep apart: attendanceTypeMap here, studentMap on the next line
	 * for the merged "register_no (first_name)" to student id map sent to StudentsList.
	 */
	HashMap<String, String> attendanceTypeMap = new HashMap<String, String>();
	/**
	 * subjectBatchMap maps a batch id to the first subject id that used it in the multi-subject
	 * submit path.
	 */
	HashMap<String, String> studentMap = new HashMap<String, String>(),subjectBatchMap = new HashMap<String, String>();
	/**
	 * Maps class_schemewise_id to the ids of its students; every student fetch during a submit
	 * appends to it, and the duplicate check walks its keys.
	 */
	HashMap<String, ArrayList<String>> classStudentMap = new HashMap<String, ArrayList<String>>() ;
	/**
	 * adPeriodMapNew maps a period display name to the comma-joined ids of every period with that
	 * name; periodHoursHeld maps a display name to its hours-held text.
	 */
	HashMap<String, String> adPeriodMapNew = new HashMap<String, String>(), periodHoursHeld = new HashMap<String, String>();
	ArrayList<String> batchList,classList,adPeriodName1;
	/**
	 * Parallel to adTeacherName and adPeriodName; the multi-choice dialogs write the user's ticks
	 * into these arrays.
	 */
	boolean[] adTeacher_selected, adPeriod_selected;
	/**
	 * Ids passed to showDialog and onCreateDialog to choose which dialog is built.
	 */
	static final int AD_PERIOD_DIALOG_ID = 0;
	static final int TEACHER_DIALOG_ID = 1;
	static final int SESSION_LOST_DIALOG_ID = 2;
	static final int CONNECTION_LOST_DIALOG_ID = 3;

	private int mYear ;
	private int mMonth ;
	private int mDay ;
	/**
	 * Both start empty and, once a dialog's OK runs, hold ",id,id" with a leading comma so they
	 * can be appended straight onto teacherId or periodId.
	 */
	String adTeacherId = "" ;
	String adPeriodId = "";
	/**
	 * periodId holds the current period's comma-joined ids; periodEndTime stays empty until the
	 * additional-period dialog's OK sets it.
	 */
	String periodId,periodEndTime ="" ;

	/**
	 * Maps a subject id to a map from student label to that subject id, filled once per subject by
	 * getStudentListFromAttendance.
	 */
	HashMap<String, Map<String, String>> subjectWithStudentMap = new HashMap<String, Map<String, String>>();
	/**
	 * Read from the intent on submit; only the list under its first key is used.
	 */
	HashMap<String, List<String>> subjectCodeMap = new HashMap<String, List<String>>();

	/**
	 * Maps a subject id to the distinct class_schemewise_id values of the students fetched for it.
	 */
	HashMap<String,List<String>> subjectClassMap = new HashMap<String, List<String>>();
	HashMap<String, ArrayList<String>> periodMap = new HashMap<String, ArrayList<String>>();
	/**
	 * True from onCreate until the first onStart, so onStart can tell the first start apart from a
	 * return to the screen.
	 */
	public boolean isFirst;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every getExtras() call below expects the extras bundle to exist; the string keys are the
		// contract with the screen that starts this one.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendanceentryfromtimetable);
		isFirst = true;
		//create views
		tClass=(EditText)findViewById(R.id.tClass);
		tPeriod=(EditText)findViewById(R.id.tPeriod);
		tAdPeriod=(Button)findViewById(R.id.tPeriod1);
		tTeacher=(Button)findViewById(R.id.tTeacher);
		tSubject=(EditText)findViewById(R.id.tSub);
		tBatch=(EditText)findViewById(R.id.tBatch);
		tActivity=(EditText)findViewById(R.id.tActivity);
		ethrs=(EditText)findViewById(R.id.tHrs);
		trg1=(RadioGroup)findViewById(R.id.tradioGroup1);
		trb1=(RadioButton)findViewById(R.id.tradio0);
		trb2=(RadioButton)findViewById(R.id.tradio1);
		trb3=(RadioButton)findViewById(R.id.tradio2);
		tvtime=(TextView)findViewById(R.id.textView22);        
		tv10=(TextView)findViewById(R.id.textView10);
		next = (Button)findViewById(R.id.tSubmit);
		tv10.setText(getIntent().getExtras().getString("user_name"));
		userId = getIntent().getExtras().getString("userId");
		teacherId = userId;
		tttime = getIntent().getExtras().getString("time");
		subject = getIntent().getExtras().getString("subject");
		isOpt = getIntent().getExtras().getString("isOpt");
		attTypeId = getIntent().getExtras().getString("attTypeId");
		batchList=(ArrayList<String>)getIntent().getExtras().getSerializable("batchList");
		periodMap =(HashMap<String, ArrayList<String>>)getIntent().getExtras().getSerializable("periodMap"); 
		batch = getIntent().getExtras().getString("batch");
		activity = getIntent().getExtras().getString("activity");
		classList = (ArrayList<String>)getIntent().getExtras().getSerializable("classList");
		period= getIntent().getExtras().getString("period");
		adPeriodMapNew = (HashMap<String, String>) getIntent().getExtras().getSerializable("adPeriodMapNew");
		periodHoursHeld = (HashMap<String, String>) getIntent().getExtras().getSerializable("periodHoursHeld");

		// Groups extra periods by display name, e.g. "12__P2{10:00-11:00}" and
		// "15__P2{10:00-11:00}" give one list entry "P2{10:00-11:00}" mapped to "12,15". Entries
		// that are null or the text "null" are skipped.
		if(getIntent().getExtras().getSerializable("adPeriod")!=null){
			adPeriod = (String[]) getIntent().getExtras().getSerializable("adPeriod");
			// Sized by adPeriod, so it has at least as many slots as there are distinct names;
			// only the first adPeriodName.length slots are read by the dialog's OK handler.
			adPeriod_selected = new boolean[adPeriod.length];
			adPeriodName1 = new ArrayList<String>();
			for (int i = 0; i < adPeriod.length; i++) {
				if ( adPeriod[i] != null && !adPeriod[i].equalsIgnoreCase("null")) {
					// A name is added only on its first occurrence, so adPeriodName keeps the
					// order in which names first appear.
					if (!adPeriodName1.contains(adPeriod[i].split("__")[1]))
						adPeriodName1.add(adPeriod[i].split("__")[1]);
					if (!adPeriodMapNew.containsKey(adPeriod[i].split("__")[1])) {
						String periodIds = adPeriod[i].split("__")[0];
						adPeriodMapNew.put(adPeriod[i].split("__")[1], periodIds);
					} else {
						// When the name is already mapped, remove and put again leaves the same
						// key with ",id" appended to its ids.
						String periodIds = adPeriodMapNew.remove(adPeriod[i].split("__")[1]);
						periodIds = periodIds + ","
								+ adPeriod[i].split("__")[0];
						adPeriodMapNew.put(adPeriod[i].split("__")[1], periodIds);
					}

				}
			}
			// The dialog needs a String array, so the distinct names are copied out in list order.
			adPeriodName = new String[adPeriodName1.size()];

			for (int i = 0; i < adPeriodName1.size(); i++){
				if ( adPeriodName1.get(i) != null) {
					adPeriodName[i] = adPeriodName1.get(i);
				}
			}
		}

		// The current period's ids come from the same name-keyed map, so periodId is null if the
		// current period's name was not among the extra periods.
		periodId = adPeriodMapNew.get(period.split("__")[1]);

		// adTeacher entries are "id__name"; adTeacherName keeps only the names, at the same
		// indexes, for the teacher dialog.
		if(getIntent().getExtras().getSerializable("adTeacher")!=null){
			adTeacher = (String[]) getIntent().getExtras().getSerializable("adTeacher");
			adTeacher_selected = new boolean[adTeacher.length];
			adTeacherName = new String[adTeacher.length];
			for (int i = 0; i < adTeacher.length; i++)
				adTeacherName[i] = adTeacher[i].split("__")[1];
		}

		mYear =  getIntent().getExtras().getInt("mYear");
		mMonth = getIntent().getExtras().getInt("mMonth");
		mDay = getIntent().getExtras().getInt("mDay");
		// Must run before dateAndTime is built further down, because it sets dbDate and the time
		// label that are read there.
		updateDisplay();

		// Shows class names joined by ", ", e.g. ["3__CS-A","4__CS-B"] gives "CS-A, CS-B"; the
		// submit handler later joins the ids instead.
		for(String cla : classList){
			String[] clArr = cla.split("__");
			if ( tClass.getText().toString().length() > 0) {
				tClass.setText(tClass.getText().toString() + ", " + clArr[1]);
			} else {
				tClass.setText(clArr[1]);
			}
		}
		// The period name carries its time range in braces: "7__P1{09:00-10:00}" shows
		// "P1{09:00-10:00}", and splitting on "{" then "-" gives "09:00" and "10:00}".
		String pArr[]= period.split("__");
		tPeriod.setText(pArr[1]);

		String splitPerHrs[] = pArr[1].split("\\{")[1].split("-");

		startTime = splitPerHrs[0];

		// Drops the closing brace, so endTime becomes "10:00" in that example.
		endTime = splitPerHrs[1].substring(0, splitPerHrs[1].length() - 1);

		// The hours held are looked up by period display name; with no entry the field and
		// currentPeriodTotalHours default to "1".
		if(periodHoursHeld.containsKey(pArr[1])){
			ethrs.setText(periodHoursHeld.get(pArr[1]));
			currentPeriodTotalHours = periodHoursHeld.get(pArr[1]);
		} else { 
			currentPeriodTotalHours = "1";
			ethrs.setText("1");
		}
		// The literal "null" marks a period with no subject, which empties the subject field.
		if(!subject.equalsIgnoreCase("null")){
			String sArr[] = subject.split("__");
			tSubject.setText(sArr[1]);
		} else {
			tSubject.setText(null);
		}

		// Several batches are shown joined by ", "; this local isFirst only tracks the first batch
		// and is separate from the field of the same name.
		if( batchList != null && !batchList.isEmpty()){
			boolean isFirst = true;
			for(String batches : batchList){
				if( isFirst ){
					String bArr[] = batches.split("__");
					tBatch.setText(bArr[1]);
					isFirst = false;
				} else {
					String bArr[] = batches.split("__");
					tBatch.setText(tBatch.getText() + ", " + bArr[1]);
				}
			}
		} else if ( batch != null && !batch.equalsIgnoreCase("null")) {
			String bArr[] = batch.split("__");
			tBatch.setText(bArr[1]);
		} else{
			tBatch.setText("--Select--");
		}

		if( activity != null &&  !activity.equalsIgnoreCase("null") ) {
			String aArr[] = activity.split("__");
			tActivity.setText(aArr[1]);
		} else{
			tActivity.setText("--Select--"); 	
		}

		// attTypeId "1", "2" or "3" pre-checks the matching radio button; any other value leaves
		// none checked.
		if(attTypeId.equalsIgnoreCase("1")){
			trb1.setChecked(true);
		} else if(attTypeId.equalsIgnoreCase("2")){
			trb2.setChecked(true);
		} else if(attTypeId.equalsIgnoreCase("3")){
			trb3.setChecked(true);
		}

		//attendance type request
		String response = null;
		// The request runs on the calling thread, so onCreate waits for each of the three replies.
		// A failure leaves response null and shows at most a dialog.
		try{
			try{
				phpResult=null;
				String param = "attendancetype=true";
				String type="";
				response  = JSONParsing.getInstance().makeHttpRequest(param,type,
						getApplicationContext());
			} catch(Exception e) {
				if ( e instanceof SessionExpireException) {
					// Calling onCreateDialog directly and showing its result builds a new dialog
					// each time, unlike showDialog, which reuses the one it built first.
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else if ( e instanceof ConnectTimeoutException ||
						e instanceof SocketTimeoutException ||
						e instanceof NullPointerException ) {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = response;
		} catch(Exception e) {
			// failure while reporting the request error
			if ( e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else if ( e instanceof ConnectTimeoutException ||
					e instanceof SocketTimeoutException ||
					e instanceof NullPointerException ) {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}

			Log.e("log_tag", "Error in http connection"+e.toString());

		}


		//attendance type response
		try{
			// Every element sets the same radio label, so the last name in the reply is the one
			// shown. A failed request leaves phpResult null, reported as no type found.
			JSONArray jArray = new JSONArray(phpResult);
			attendance_name=new String[jArray.length()];

			for( int i = 0; i < jArray.length(); i++){
				JSONObject json_data = jArray.getJSONObject(i);
				trb1.setText(json_data.getString("name"));
			}
		}catch(JSONException | NullPointerException e){
			Toast.makeText(getBaseContext(), "No Attendance Type Found" , Toast.LENGTH_LONG).show();
		}
		catch(ParseException e1){
			e1.printStackTrace();
		}

		//attendance type 1 request
		response = null;
		try{
			try{
				phpResult=null;
				String param = "attendancetype1=true";
				String type="";
				response  = JSONParsing.getInstance().makeHttpRequest(param,type,
						getApplicationContext());
			} catch(Exception e) {
				if ( e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else if ( e instanceof ConnectTimeoutException ||
						e instanceof SocketTimeoutException ||
						e instanceof NullPointerException ) {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = response;
		} catch(Exception e) {
			Log.e("log_tag", "Error in http connection"+e.toString());
		}


		//attendance type 1 response
		try{
			JSONArray jArray = new JSONArray(phpResult);
			attendance_name=new String[jArray.length()];

			for( int i = 0; i < jArray.length(); i++){
				JSONObject json_data = jArray.getJSONObject(i);
				trb2.setText(json_data.getString("name"));
			}
		}catch(JSONException | NullPointerException e){
			Toast.makeText(getBaseContext(), "No Attendance Type Found" , Toast.LENGTH_LONG).show();
		}
		catch(ParseException e1){
			e1.printStackTrace();
		}

		//attendance type 2 request
		response = null;
		try{
			try{
				phpResult=null;
				String param = "attendancetype2=true";
				String type="";
				response  = JSONParsing.getInstance().makeHttpRequest(param,type,
						getApplicationContext());
			} catch(Exception e) {
				if ( e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else if ( e instanceof ConnectTimeoutException ||
						e instanceof SocketTimeoutException ||
						e instanceof NullPointerException ) {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
					Log.e("log_tag", "Error in http connection"+e.toString());
				}
			}
			phpResult = response;
		} catch(Exception e) {
			Log.e("log_tag", "Error in http connection"+e.toString());
		}

		//attendance type 2 response
		try{
			JSONArray jArray = new JSONArray(phpResult);
			attendance_name=new String[jArray.length()];

			for( int i = 0; i < jArray.length(); i++){
				JSONObject json_data = jArray.getJSONObject(i);
				trb3.setText(json_data.getString("name"));
			}
		}catch(JSONException | NullPointerException e){
			Toast.makeText(getBaseContext(), "No Attendance Type Found" , Toast.LENGTH_LONG).show();
		}
		catch(ParseException e1){
			e1.printStackTrace();
		}

		// dbDate and the time label were set by updateDisplay, so dateAndTime reads like
		// "year:month:day" followed by a space and the time.
		date = dbDate;
		time = tvtime.getText().toString();
		dateAndTime=date+" "+time;

		// Submit handler: checks connectivity, builds the teacher, period and class id lists, and
		// then follows one of three paths, one with a subject-code map, one with a single subject
		// and one with no subject.
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(isNetworkAvailable()){
					// An additional period that ends later moves the end time sent to
					// StudentsList; periodEndTime is empty until the period dialog's OK has run.
					if(!endTime.equals(periodEndTime) && !periodEndTime.isEmpty()){
						endTime = periodEndTime;
					}

					// Only one button in a RadioGroup is checked at a time, so at most one of
					// these assignments applies.
					if(trb1.isChecked()){
						attendancetypename = trb1.getText().toString();
					}
					if(trb2.isChecked()){
						attendancetypename = trb2.getText().toString();
					}
					if(trb3.isChecked()){
						attendancetypename = trb3.getText().toString();
					}

					// Appends the leading-comma ids from the dialogs, e.g. userId "9" with one
					// extra teacher ",21" gives "9,21"; periodIds is built the same way.
					String teacherIds = teacherId + adTeacherId;
					String periodIds = periodId + adPeriodId;
					// Joins class ids with commas, e.g. ["3__CS-A","4__CS-B"] gives "3,4", the
					// form the server queries below receive.
					String clas = "";
					for(String cla : classList){
						String[] clasArr = cla.split("__");
						if ( clas.equalsIgnoreCase("")){
							clas = clasArr[0];
						} else {
							clas = clas +","+clasArr[0];
						}
					}
					//multiple subject
					
					if(subject != null && !subject.isEmpty() && (!subject.equalsIgnoreCase("null"))) {
						// Re-read from the intent on each submit; when present, only the subject
						// list under the first key is processed.
						subjectCodeMap=(HashMap<String, List<String>>)getIntent().getExtras().getSerializable("subjectCodeMap");
						if(subjectCodeMap!=null && !subjectCodeMap.isEmpty()) {
							List<String> subjectIds=subjectCodeMap.get(subjectCodeMap.keySet().toArray()[0]);
							String batchId=null,batchIds=null;
							int count=0;
							// For each subject the batch is found, duplicates are checked against
							// all classes at once, and its students are merged.
							for(String subjectID : subjectIds){
								String actId = null;
								String actArr[] = null;
								// activity is split the same way on every pass; actId is its id
								// part, or null when no activity was passed.
								if (activity != null) {
									actArr = activity.split("__");
								}
								if (actArr != null) {
									actId = actArr[0];
								}
								String sArr[]=subjectID.split("__");
								Map<String,String> batchSubjectMap=(Map<String, String>)getIntent().getExtras().getSerializable("batchSubjectMap");
								batchId=null;
								if( batchSubjectMap != null && !batchSubjectMap.isEmpty() && batchSubjectMap.containsKey(subjectID))
								{
									// batchSubjectMap is keyed by the full "id__name" subject
									// entry, and its value is a "batchId__name" string, so bArr[0]
									// is the batch id. A subject with no batch has no entry.
									String bArr[] = batchSubjectMap.get(subjectID).split("__");
									if(bArr!=null)
									{
										batchId=bArr[0];
										// The first subject seen for a batch keeps it; a batch
										// already seen is not added to batchIds again, so batchIds
										// holds distinct ids in first-seen order.
										if(!subjectBatchMap.containsKey(bArr[0]))

										{
											subjectBatchMap.put(bArr[0], sArr[0]);
											if((batchIds!=null) && (batchIds.length()) != 0 ) {
												batchIds=batchIds+","+bArr[0];
											}
											else {
												batchIds=bArr[0];
											}
										}
									}

								}
								// Unlike the single-subject paths, this check runs per subject,
								// before that subject's student fetch, and sends the joined class
								// ids.
								String checkDuplicate=checkDuplicate(clas,periodIds,sArr[0],dbDate,actId,batchId,attTypeId,isOpt,getApplicationContext());
								// Any reply that is non-null, non-empty and not "null\n" (ignoring
								// case) means a record exists.
								if((checkDuplicate!=null) && (checkDuplicate.length()) != 0 && (!checkDuplicate.equalsIgnoreCase("null\n"))){
									// Marks a duplicate without leaving the loop, so later
									// subjects are still checked and fetched; the abort happens
									// after the loop.
									count = 5; 
								}
								else {
									Map<String,String> studentMap1=null;
									try{
										studentMap1 = getStudentListFromAttendance(clas,sArr[0],batchId,getApplicationContext());
									
							} catch(Exception e) {
								if ( e instanceof SessionExpireException) {
									onCreateDialog(SESSION_LOST_DIALOG_ID).show();
									e.printStackTrace();
								} else if ( e instanceof ConnectTimeoutException ||
										e instanceof SocketTimeoutException ||
										e instanceof NullPointerException ) {
									onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
									
									e.printStackTrace();
								} else {
									e.printStackTrace();
									Log.e("log_tag", "Error in http connection"+e.toString());
								}
								
							}

									// Merges this subject's students; a student already present
									// keeps the id from the first subject that returned them.
									if(!studentMap1.isEmpty()) {
										if(!studentMap.isEmpty()) {
											for(String key:studentMap1.keySet()){
												if(!studentMap.containsKey(key)){
													studentMap.put(key, studentMap1.get(key));
												}
											}
										} else {
											studentMap.putAll(studentMap1);
										}
									}

								}
							}
							// One duplicate among the subjects aborts the whole submit before
							// anything is sent on.
							if(count == 5){
								Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
								return;
							}
							String actId = null;
							String actArr[] = null;
							if ( activity != null){
								actArr = activity.split("__");
							}
							if ( actArr != null){
								actId = actArr[0];
							}
							// Keys are "register_no (first_name)" labels, so the sort orders
							// students by register number as text.
							String studentList[];
							studentList = new String[studentMap.size()];

							int i = 0;
							for (String student : studentMap.keySet()) {
								studentList[i] = student;
								i++;
							}

							Arrays.sort(studentList);
							if(studentList.length > 0){
								// finish() follows startActivity, so back from the student list
								// does not return to this form.
								Intent i1 = new Intent(ttAttendanceEntry.this, StudentsList.class);
								i1.putExtra("classId", clsNm);
								i1.putExtra("classSchemeId", clasSchmeId);
								i1.putExtra("periodId", periodIds);
								// This path sends the full "id__name" subject string as subId,
								// together with the subject maps built above.
								i1.putExtra("subId", subject);
								i1.putExtra("attDate", dbDate);
								i1.putExtra("hoursheld", ethrs.getText().toString());
								i1.putExtra("dateandtime", dateAndTime);
								i1.putExtra("attTypeId", attTypeId);
								i1.putExtra("batchId",batchIds);
								i1.putExtra("activityId",actId);
								i1.putExtra("studentList", studentList);
								i1.putExtra("studentMap",studentMap);
								i1.putExtra("userId", userId);
								i1.putExtra("classList",classList);
								i1.putExtra("teacherId",teacherIds);
								i1.putExtra("classStudentMap",classStudentMap);
								i1.putExtra("isTT",true);
								i1.putExtra("date",dispDate);
								i1.putExtra("subjectBatchMap", subjectBatchMap);
								i1.putExtra("subjectCodeMap", subjectCodeMap);
								i1.putExtra("subjectWithStudentMap", subjectWithStudentMap);
								i1.putExtra("subjectClassMap", subjectClassMap);
								i1.putExtra("periodMap",periodMap);
								i1.putExtra("isOpt",isOpt);
								i1.putExtra("startTime", startTime);
								i1.putExtra("endTime",endTime);
								i1.putExtra("classNamesD", tClass.getText().toString());
								i1.putExtra("subjectNameD", tSubject.getText().toString());
								// Only the multi-subject path sends this extra.
								i1.putExtra("attendance_type", "Automatic");
								startActivity(i1);
								finish();
							}else{
								Toast.makeText(getBaseContext(), "No Students Found..."  , Toast.LENGTH_LONG).show();
							}

							
							
						} else { 
							// Single-subject path: the batch id comes from the batch extra, and
							// actArr is reused here to hold that batch's parts.
							String batchId=null;
							String actId = null;
							String actArr[] = null;
							String studentList[];
							if (batch != null) {
								actArr = batch.split("__");
							}
							if (actArr != null) {
								batchId = actArr[0];
							}
							
							String sArr[]=subject.split("__");
							try{
								// Replaces the field with the fetched map, so students from
								// earlier submits are not carried over on this path.
								studentMap = getStudentListFromAttendance(clas, sArr[0],batchId,getApplicationContext());
							}catch(Exception e) {
								if ( e instanceof SessionExpireException) {
									onCreateDialog(SESSION_LOST_DIALOG_ID).show();
									e.printStackTrace();
								} else if ( e instanceof ConnectTimeoutException ||
										e instanceof SocketTimeoutException ||
										e instanceof NullPointerException ) {
									onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
									
									e.printStackTrace();
								} else {
									e.printStackTrace();
									Log.e("log_tag", "Error in http connection"+e.toString());
								}
								
							}
							studentList = new String[studentMap.size()];

							int i = 0;
							for (String student : studentMap.keySet()) {
								studentList[i] = student;
								i++;
							}
							Arrays.sort(studentList);
							actArr = null;
							if ( activity != null){
								actArr = activity.split("__");
							}
							if ( actArr != null){
								actId = actArr[0];
							}
							String checkDuplicate = null;
							// classStudentMap is filled by getStudentListFromAttendance above, so
							// this check must stay after that call. With no students returned the
							// map has no keys and no check runs. The first class that already has
							// a record stops the loop, and its result decides the abort below.
							for (String classId : classStudentMap.keySet()) {
								checkDuplicate=checkDuplicate(classId,periodIds,sArr[0],dbDate,actId,batchId,attTypeId,isOpt,getApplicationContext());
								if((checkDuplicate!=null) && (checkDuplicate.length()) != 0 && (!checkDuplicate.equalsIgnoreCase("null\n"))) break;
							}
							if((checkDuplicate!=null) && (checkDuplicate.length()) != 0 && (!checkDuplicate.equalsIgnoreCase("null\n"))){
								Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
								return;
							}

							if(studentList.length > 0){
								Intent i1 = new Intent(ttAttendanceEntry.this, StudentsList.class);
								i1.putExtra("classId", clsNm);
								i1.putExtra("classSchemeId", clasSchmeId);
								i1.putExtra("periodId", periodIds);
								// Here subId is only the subject id, not the "id__name" string.
								i1.putExtra("subId", sArr[0]);
								i1.putExtra("attDate", dbDate);
								i1.putExtra("hoursheld", ethrs.getText().toString());
								i1.putExtra("dateandtime", dateAndTime);
								i1.putExtra("attTypeId", attTypeId);
								i1.putExtra("batchId",batchId);
								i1.putExtra("activityId",actId);
								i1.putExtra("studentList", studentList);
								i1.putExtra("studentMap",studentMap);
								i1.putExtra("userId", userId);
								i1.putExtra("classList",classList);
								i1.putExtra("teacherId",teacherIds);
								i1.putExtra("classStudentMap",classStudentMap);
								i1.putExtra("isTT",true);
								i1.putExtra("date",dispDate);
								i1.putExtra("subjectClassMap", subjectClassMap);
								i1.putExtra("periodMap",periodMap);
								i1.putExtra("isOpt",isOpt);
								i1.putExtra("startTime", startTime);
								i1.putExtra("endTime",endTime);
								i1.putExtra("classNamesD", tClass.getText().toString());
								i1.putExtra("subjectNameD", tSubject.getText().toString());
								startActivity(i1);
								finish();
							}else{
								Toast.makeText(getBaseContext(), "No Students Found..."  , Toast.LENGTH_LONG).show();
							}
							}

					} else { 
						String batchId=null;
						String actId = null;
						String actArr[] = null;
						String studentList[];
						if (batch != null) {
							actArr = batch.split("__");
						}
						if (actArr != null) {
							batchId = actArr[0];
						}
						String sArr[] ;
						if(!subject.equalsIgnoreCase("null")){
							sArr =subject.split("__");
						} else{
							sArr = new String[2];
						}
						
						try{
							studentMap = getStudentListFromAttendance(clas, sArr[0],batchId,getApplicationContext());
						}catch(Exception e) {
							if ( e instanceof SessionExpireException) {
								onCreateDialog(SESSION_LOST_DIALOG_ID).show();
								e.printStackTrace();
							} else if ( e instanceof ConnectTimeoutException ||
									e instanceof SocketTimeoutException ||
									e instanceof NullPointerException ) {
								onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
								
								e.printStackTrace();
							} else {
								e.printStackTrace();
								Log.e("log_tag", "Error in http connection"+e.toString());
							}
						}
						
						studentList = new String[studentMap.size()];
						
						int i = 0;
						for (String student : studentMap.keySet()) {
							studentList[i] = student;
							i++;
						}
						Arrays.sort(studentList);
						actArr = null;
						if ( activity != null){
							actArr = activity.split("__");
						}
						if ( actArr != null){
							actId = actArr[0];
						}
						String checkDuplicate = null;
						// As in the branch above, this must follow the student fetch that fills
						// classStudentMap, and the first class that already has a record stops
						// the loop.
						for (String classId : classStudentMap.keySet()) {
							checkDuplicate=checkDuplicate(classId,periodIds,sArr[0],dbDate,actId,batchId,attTypeId,isOpt,getApplicationContext());
							if((checkDuplicate!=null) && (checkDuplicate.length()) != 0 && (!checkDuplicate.equalsIgnoreCase("null\n"))) break;
						}
						if((checkDuplicate!=null) && (checkDuplicate.length()) != 0 && (!checkDuplicate.equalsIgnoreCase("null\n"))){
							Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG).show();
							return;
						}

						if(studentList.length > 0){
							Intent i1 = new Intent(ttAttendanceEntry.this, StudentsList.class);
							i1.putExtra("classId", clsNm);
							i1.putExtra("classSchemeId", clasSchmeId);
							i1.putExtra("periodId", periodIds);
							i1.putExtra("subId", sArr[0]);
							i1.putExtra("attDate", dbDate);
							i1.putExtra("hoursheld", ethrs.getText().toString());
							i1.putExtra("dateandtime", dateAndTime);
							i1.putExtra("attTypeId", attTypeId);
							i1.putExtra("batchId",batchId);
							i1.putExtra("activityId",actId);
							i1.putExtra("studentList", studentList);
							i1.putExtra("studentMap",studentMap);
							i1.putExtra("userId", userId);
							i1.putExtra("classList",classList);
							i1.putExtra("teacherId",teacherIds);
							i1.putExtra("classStudentMap",classStudentMap);
							i1.putExtra("isTT",true);
							i1.putExtra("date",dispDate);
							i1.putExtra("subjectClassMap", subjectClassMap);
							i1.putExtra("periodMap",periodMap);
							i1.putExtra("isOpt",isOpt);
							i1.putExtra("startTime", startTime);
							i1.putExtra("endTime",endTime);
							i1.putExtra("classNamesD", tClass.getText().toString());
							i1.putExtra("subjectNameD", tSubject.getText().toString());
							startActivity(i1);
							finish();
						}else{
							Toast.makeText(getBaseContext(), "No Students Found..."  , Toast.LENGTH_LONG).show();
						}


					}					
				}else{
					// Offline: nothing is fetched and only the connection dialog is shown.
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				}	
			
			}				
		});

		// showDialog builds the dialog once through onCreateDialog and shows that same instance on
		// later clicks.
		tAdPeriod.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(AD_PERIOD_DIALOG_ID);
			}
		});

		tTeacher.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(TEACHER_DIALOG_ID);
			}
		});
	}
	/**
	 * Asks the server whether attendance already exists for these keys and returns the raw reply;
	 * callers treat null, empty or "null\n" as no record.
	 */
	protected String checkDuplicate(String classId, String periodid, String subid, String date, String activityId, String batchId, String attTypeId, String isOpt, Context context)
	{
		String response = null;
		try{
			try{
				phpResult=null;
				String param="getDuplicate=true";
				// The values are concatenated into the query as they are, e.g.
				// "&classId=3,4&periodId=12,15&attDate=...", with activity and batch added only
				// when non-empty.
				String type="&classId="+classId+"&periodId="+periodid+"&attDate="+date+"&subId="+subid+"&attTypeId="+attTypeId+"&isOpt="+isOpt;
				if((activityId!=null) && (!activityId.isEmpty())) {
					type=type+"&activityId="+activityId;
				}
				if((batchId!=null) && (!batchId.isEmpty())) {
					type=type+"&batchId="+batchId;
				}
				response  = JSONParsing.getInstance().makeHttpRequest(param,type,
						context);
			} catch(Exception e) {
				if ( e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else if ( e instanceof ConnectTimeoutException ||
						e instanceof SocketTimeoutException ||
						e instanceof NullPointerException ) {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else { e.printStackTrace();
				Log.e("log_tag", "Error in http connection"+e.toString());
				}
			}
			phpResult = response;
		} catch(Exception e) {
			// failure while reporting the request error
			if ( e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else if ( e instanceof ConnectTimeoutException ||
					e instanceof SocketTimeoutException ||
					e instanceof NullPointerException ) {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else { e.printStackTrace();
			Log.e("log_tag", "Error in http connection"+e.toString());
			}
		}
		// phpResult was cleared before the request, so any failure makes this method return null,
		// which callers read as no duplicate.
		return phpResult;

	}

	/**
	 * No zero padding: day 5 of month 3 gives dbDate ending in ":3:5" and dispDate starting with
	 * "5/3/"; the month is used as passed in the intent.
	 */
	private void updateDisplay() {
		dbDate = mYear+":"+mMonth+":"+mDay;
		dispDate = mDay + "/" + mMonth   + "/" + mYear;
		tvtime.setText(tttime);
	}

	/**
	 * Fetches the students for the given class ids, subject and batch, and returns a map from
	 * "register_no (first_name)" to student id. It also adds to subjectClassMap, classStudentMap
	 * and subjectWithStudentMap.
	 */
	public HashMap<String, String> getStudentListFromAttendance(String classId, String subid, String batchId,Context context ) throws Exception {

		// This local map shadows the field of the same name; callers decide whether to merge it or
		// replace the field.
		HashMap<String, String> studentMap = new HashMap<String, String>();
		HashMap<String, String> studentListBySubject = new HashMap<String, String>() ;
		String response = null;
		try{
			try{
				String param = "studentsFromTT=true";
				String type = "&classId="+classId+"&subId="+subid;
				
				if((batchId!=null) && (!batchId.isEmpty())) {
					type=type+"&batchId="+batchId;
				}
				phpResult=null;
				response  = JSONParsing.getInstance().makeHttpRequest(param,type, context);
			} catch(Exception e) {

				if ( e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else if ( e instanceof ConnectTimeoutException ||
							e instanceof SocketTimeoutException ||
							e instanceof NullPointerException ) {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else { e.printStackTrace();
					Log.e("log_tag", "Error in http connection"+e.toString());
				}
			}
			phpResult = response;
		} catch(Exception e) {
			// failure while reporting the request error
			if ( e instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else if ( e instanceof ConnectTimeoutException ||
						e instanceof SocketTimeoutException ||
						e instanceof NullPointerException ) {
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			} else { e.printStackTrace();
				Log.e("log_tag", "Error in http connection"+e.toString());
			}
		}

		try{
			// The server's "null\n" reply, or a failed request, leaves every map untouched and
			// returns an empty map.
			if (phpResult != null && (!phpResult.equalsIgnoreCase("null\n")) ) {
				JSONArray jArray = new JSONArray(phpResult);
				String st_register_no[] = new String[jArray.length()];
				for( int i = 0; i < jArray.length(); i++){
					JSONObject json_data = jArray.getJSONObject(i);
					st_register_no[i] = json_data.getString("register_no");
					// e.g. register_no "R12" and first_name "Asha" give the key "R12 (Asha)"; a
					// repeated key overwrites the earlier id.
					studentMap.put(json_data.getString("register_no")+" ("+json_data.getString("first_name")+")", 
							json_data.getString("id"));
					
					// Only a non-empty subject id records which classes its students came from;
					// each class id is listed once per subject.
					if(subid != null && !subid.isEmpty() ){
						studentListBySubject.put(json_data.getString("register_no")+" ("+json_data.getString("first_name")+")",
								subid);
						if(!subjectClassMap.containsKey(subid)){
							List<String> classList = new ArrayList<String>();
							classList.add(json_data.getString("class_schemewise_id"));
							subjectClassMap.put(subid, classList);	
						} else {
							List<String> classList = subjectClassMap.get(subid);
							if(!classList.contains(json_data.getString("class_schemewise_id"))){
								classList.add(json_data.getString("class_schemewise_id"));
							}
							subjectClassMap.put(subid, classList);
						}
						
					}

					// Each student id is appended under its class; the remove and put pair leaves
					// the same list under the key with the new id added.
					if(!classStudentMap.containsKey(json_data.getString("class_schemewise_id"))){
						ArrayList<String> stList = new ArrayList<String>();
						stList.add(json_data.getString("id"));
						classStudentMap.put(json_data.getString("class_schemewise_id"),stList);
					} else {
						ArrayList<String> extStList = classStudentMap.remove(json_data.getString("class_schemewise_id"));
						extStList.add(json_data.getString("id"));
						classStudentMap.put(json_data.getString("class_schemewise_id"),extStList);
					}
				}
				
			}
		}catch(JSONException e){

		}
		catch(ParseException e1){

		}
		
		//subjectWithStudentMap
		if(!subjectWithStudentMap.isEmpty()){
			if(!subjectWithStudentMap.containsKey(subid)){
				subjectWithStudentMap.put(subid, studentListBySubject);
			}
		} else {
			subjectWithStudentMap.put(subid, studentListBySubject);
		}

		return studentMap;
	}
	@Override
	protected Dialog onCreateDialog(int id) { 
		Dialog ad = null;
		switch (id) {
		case AD_PERIOD_DIALOG_ID:
			// The multi-choice list writes each tick into adPeriod_selected, so the empty listener
			// is enough and the OK handler reads the array.
			ad = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_style))        	  
			.setTitle("Additional Periods")        
			.setMultiChoiceItems(adPeriodName, 
					adPeriod_selected, 
					new DialogInterface.OnMultiChoiceClickListener() {        
				public void onClick(DialogInterface dialog, 
						int which, 
						boolean isChecked) {

				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {        
				// Rebuilds the button text, adPeriodId, periodEndTime and the hours field from the
				// current ticks, starting from the base period each time.
				public void onClick(DialogInterface dialog, int which) {

					boolean isFirst = true;
					// Resetting to the base period's end and to empty ids makes each OK recompute
					// from scratch rather than add to the last result.
					periodEndTime = endTime;
					adPeriodId = "";

					if ( adPeriodName != null ) {
						for( int i = 0; i < adPeriodName.length; i++){
							if ( adPeriod_selected[i] ) {
								if ( isFirst ) {
									tAdPeriod.setText(adPeriodName[i]);
									isFirst = false;
								} else {
									tAdPeriod.setText(tAdPeriod.getText() + ", " + adPeriodName[i]);
								}
							}
						}
						if ( isFirst ) {
							tAdPeriod.setText("--Select Additional Periods--");
						}
						if (!tAdPeriod.getText().toString().equalsIgnoreCase("--Select Additional Periods--")) {
							// The chosen names are recovered by splitting the button text on
							// commas and trimming, so they must match adPeriodMapNew and
							// periodHoursHeld keys exactly.
							String perArr[] = tAdPeriod.getText().toString().split(",");
							String totalHoursHeld = null;
							for(String s : perArr){

								// Only the hour parts are compared, e.g. base end "10:00" and
								// "P3{11:00-12:00}" give 12 >= 10, so periodEndTime becomes
								// "12:00".
								int existTimeSplit = Integer.parseInt(periodEndTime.split(":")[0]);

								String splitPerHrs[] = s.trim().split("\\{")[1].split("-");
								int addPerTime = Integer.parseInt(splitPerHrs[1].substring(0, splitPerHrs[1].length() - 1).split(":")[0]);
								if(addPerTime >= existTimeSplit){
									periodEndTime =splitPerHrs[1].substring(0, splitPerHrs[1].length() - 1);
								}

								// Ids already contained in periodId, compared as whole
								// comma-separated ids, are not added again.
								if(adPeriodMapNew.containsKey(s.trim()) && !("," + periodId + ",").contains("," + adPeriodMapNew.get(s.trim()) + ",")){
									// e.g. periodId "12" and P3 mapped to "20" make adPeriodId
									// ",20", and the submit then sends "12,20".
									adPeriodId = adPeriodId + "," + adPeriodMapNew.get(s.trim());	
								}

								// Periods with no hours entry add nothing. The first one found is
								// taken as it is, with ".00" added when it has no decimal point.
								if(periodHoursHeld.containsKey(s.trim())){
									if(totalHoursHeld == null){
										if(periodHoursHeld.get(s.trim()).contains(".")){
											totalHoursHeld =  periodHoursHeld.get(s.trim());
										} else{
											totalHoursHeld =  periodHoursHeld.get(s.trim()) + ".00";
										}
									} else {
										String[] currentHours =  periodHoursHeld.get(s.trim()).contains(".") ? periodHoursHeld.get(s.trim()).split("\\.") : (periodHoursHeld.get(s.trim()) + ".00").split("\\.");
										String[] oldHours = totalHoursHeld.contains(".") ? totalHoursHeld.split("\\.") : (totalHoursHeld + ".00").split("\\.");

										int i = ( Integer.parseInt(currentHours[1]) + Integer.parseInt(oldHours[1]) ) / 100;
										int i1 = ( Integer.parseInt(currentHours[1]) + Integer.parseInt(oldHours[1]) ) % 100;

										Integer hrs = Integer.parseInt(currentHours[0]) + Integer.parseInt(oldHours[0]);

										// Later periods are added as doubles, e.g. "1.00" plus
										// "0.5" gives "1.5".
										totalHoursHeld = String.valueOf(Double.parseDouble(periodHoursHeld.get(s.trim())) + Double.parseDouble(totalHoursHeld));
									}
								}

							}
							// The base period's hours are added last, e.g. "1" plus "1.5" shows
							// "2.5" in the hours field; if no chosen period had an hours entry,
							// the field is left as it was.
							if(totalHoursHeld != null){
								String[] currentHours =  currentPeriodTotalHours.contains(".") ? currentPeriodTotalHours.split("\\.") : (currentPeriodTotalHours + ".00").split("\\.");
								String[] oldHours = totalHoursHeld.contains(".") ? totalHoursHeld.split("\\.") : (totalHoursHeld + ".00").split("\\.");

								int i = ( Integer.parseInt(currentHours[1]) + Integer.parseInt(oldHours[1]) ) / 100;
								int i1 = ( Integer.parseInt(currentHours[1]) + Integer.parseInt(oldHours[1]) ) % 100;

								Integer hrs = Integer.parseInt(currentHours[0]) + Integer.parseInt(oldHours[0]);
								Double totalHours = Double.parseDouble(currentPeriodTotalHours) + Double.parseDouble(totalHoursHeld);
								totalHoursHeld =String.valueOf(totalHours);
								ethrs.setText(totalHoursHeld);
							}

						} else {
							// With nothing ticked the hours fall back to the base period's value.
							ethrs.setText(currentPeriodTotalHours);
						}
					}
				}
			})
			.create();
			// Only the OK button closes it on purpose; a touch outside does not.
			ad.setCanceledOnTouchOutside(false);

			break;
		case TEACHER_DIALOG_ID:
			ad = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog_style))        	  
			.setTitle("Additional Teachers")        
			.setMultiChoiceItems(adTeacherName, 
					adTeacher_selected, 
					new DialogInterface.OnMultiChoiceClickListener() {        
				public void onClick(DialogInterface dialog, 
						int which, 
						boolean isChecked) {
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {        
				// Rebuilds adTeacherId from the ticked names by matching each shown name, ignoring
				// case, against the names in adTeacher.
				public void onClick(DialogInterface dialog, int which) {

					boolean isFirst = true;
					adTeacherId = "";
					if ( adTeacherName != null ) {
						for( int i = 0; i < adTeacherName.length; i++){
							if ( adTeacher_selected[i]) {
								if ( isFirst ) {
									tTeacher.setText(adTeacherName[i]);
									isFirst = false;
								} else {
									tTeacher.setText(tTeacher.getText() + ", " + adTeacherName[i]);

								}
							}
						}
						if ( isFirst ) {
							tTeacher.setText("--Select Additional Teachers--");
						}
						if(!tTeacher.getText().toString().equalsIgnoreCase("--Select Additional Teachers--")){
							String teacherArr[] = tTeacher.getText().toString().split(",");
							for( String s : teacherArr ){
								for( String t : adTeacher ){

									// e.g. a ticked "Ann" matching "21__Ann" appends ",21"; every
									// adTeacher entry with that name adds its id.
									if( t.split("__")[1].equalsIgnoreCase(s.trim()) ){
										adTeacherId = adTeacherId + "," + t.split("__")[0];
									}
								}
							}	
						}

					}
				}
			})
			.create();
			ad.setCanceledOnTouchOutside(false);
			break;
		case SESSION_LOST_DIALOG_ID:
			// Shown when a request reports a SessionExpireException; its only button leaves this
			// screen for the login screen.
			ad = new AlertDialog.Builder(this)
			.setTitle("Invalid Request")
			.setIcon(R.drawable.fail)
			.setMessage("Invalid request unable to continue")
			.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// finish() comes before starting LoginActivity, so this form is not left on
					// the back stack.
					finish();
					Intent i = new Intent(ttAttendanceEntry.this, LoginActivity.class);
					startActivity(i);
				}
			})
			.create();
			break;
		case CONNECTION_LOST_DIALOG_ID:
			// Its only button dismisses it, and the form stays open for a retry.
			ad = new AlertDialog.Builder(this)
			.setTitle("Connection Problem")
			.setMessage("Please check your network connection")
			.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();		
				}
			})
			.create();
			ad.setCanceledOnTouchOutside(false);
			break;
		} 

		return ad;
	}

	/**
	 * Set after the first back press; the next back press exits to the home screen
	 */
	private boolean exit;


	@Override
	public void onBackPressed() {
		// exit is never cleared, so after the first press every later back press leaves to the
		// home screen.
		if (exit) {
			finish();
			// Starting the home intent sends the user to the launcher after this activity
			// finishes.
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
		// Every start after the first, such as returning to this screen, opens the login screen on
		// top of it.
		if(!isFirst) {
			Intent i = new Intent(ttAttendanceEntry.this, LoginActivity.class);
			startActivity(i);
		}
		isFirst = false;
	}
	/**
	 * Submit uses this before any request; it is true only when an active network exists and
	 * reports itself connected.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
