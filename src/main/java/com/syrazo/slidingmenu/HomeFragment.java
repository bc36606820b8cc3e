/*
 * Shows the attendance-type menu for a logged-in teacher and turns each button click into a server
 * lookup through JSONParsing.makeHttpRequest, followed by either starting an entry activity with
 * extras or showing a Toast. Every click first calls getDateTime, so the date, time and weekday
 * fields hold the server's clock before any request or extra uses them. The timetable button
 * parses its rows into shared fields (subject, period, classList and several maps) and only then
 * calls setAddPeriods and setAddTeachers. Those two helpers read subjectCodeGroupMap to choose
 * between a grouped and a single-subject lookup, and they add to periodHoursHeld. All requests run
 * synchronously on the main thread inside the click handlers.
 */
package com.syrazo.slidingmenu;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.norlatro.attendance.R;
import com.syrazo.attendance.AttendanceEntry;
import com.syrazo.attendance.Constants;
import com.syrazo.attendance.IntrDescAttendanceEntry;
import com.syrazo.attendance.OpenElectiveAttendanceEntry;
import com.syrazo.attendance.SubstituteClassAttendanceEntry;
import com.syrazo.attendance.ttAttendanceEntry;
import com.syrazo.json.parsing.JSONParsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Targets API level 11, where android.app.Fragment is available; the class inflates the
 * chooseatttype layout and wires up to five buttons.
 */
@TargetApi(11)
public class HomeFragment extends Fragment {
	/**
	 * ttButton leads to ttAttendanceEntry, mButton to AttendanceEntry, subButton to
	 * SubstituteClassAttendanceEntry, iButton to IntrDescAttendanceEntry and iButton1 to
	 * OpenElectiveAttendanceEntry; the last two act only when their ids from the launching intent
	 * are not the string "null".
	 */
	Button ttButton, mButton, subButton, iButton, iButton1;
	/**
	 * Server clock values set by getDateTime; they stay 0 until the first successful call and are
	 * passed to the entry screens unchanged.
	 */
	private int mHour, mMinute,mSecond, mYear, mMonth, mDay;

	String phpUrl = Constants.phpUrl;
	/**
	 * Filled by setAddPeriods and setAddTeachers for the timetable screen; either can be null when
	 * the server returns nothing.
	 */
	String adPeriod[], adTeacher[];
	/**
	 * The click's time as "HH:mm:ss" with zero padding, sent to the timetable and period lookups.
	 */
	StringBuilder time;
	/**
	 * scheduleId and certCourseId come as strings from the activity's intent, where the literal
	 * text "null" means the matching button stays hidden and unwired.
	 */
	String userName, userId, dayOfWeek, scheduleId, certCourseId;
	/**
	 * Maps a period key (the text after "__") to its period ids joined with commas, as built in
	 * the timetable click.
	 */
	HashMap<String, String> adPeriodMapNew = new HashMap<String, String>();

	/**
	 * Course labels for a selector: index 0 is "--Select--" and each course follows at its row
	 * index plus one.
	 */
	String courseName[];
	/**
	 * Maps a period key to the totalHours of the first row seen for it; later rows and
	 * setAddPeriods never overwrite an existing key.
	 */
	HashMap<String, String> periodHoursHeld = new HashMap<String, String>();
	/**
	 * Values taken from the first timetable row and checked against later rows; subject stays null
	 * when no row matched, and a timeOut of "0" is the only value that lets entry go ahead.
	 */
	String subject = null, attTypeId = null, batch = null, activity = null,
			period = null, isOpt = null, timeOut = "0";
	/**
	 * Distinct "class" strings of the rows, in arrival order; their parts before "__" are joined
	 * as class ids for the helper lookups.
	 */
	ArrayList<String> classList = new ArrayList<String>();
	/**
	 * Maps the key "<groupId>__<groupName>" to the distinct subject ids of that group; when null
	 * or empty, the helpers treat subject as a single subject id.
	 */
	HashMap<String, List<String>> subjectCodeGroupMap = new HashMap<String, List<String>>();
	/**
	 * Distinct batches of grouped rows, while subjectBatchMap keeps the first batch per subject.
	 */
	ArrayList<String> batchList = new ArrayList<String>();
	HashMap<String, String> subjectBatchMap = new HashMap<String, String>();
	/**
	 * Maps a class id (the text before "__") to the distinct period ids taught to it in this slot.
	 */
	HashMap<String, ArrayList<String>> periodMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Both maps are keyed by the course label "name(code)(batch)": the first gives
	 * "<id>_<subjectId>", the second "<start_time>_<end_time>".
	 */
	HashMap<String, String> interSubjectMap = new HashMap<String, String>();
	HashMap<String, String> interSubjectTimeMap = new HashMap<String, String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.chooseatttype, container,
				false);
		// The click handlers call the server synchronously on this thread; permitAll lifts the
		// StrictMode thread checks that would otherwise reject network use on the main thread.
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(tp);

		// getExtras() is dereferenced directly, so the launching activity must supply extras with
		// these keys.
		userId = getActivity().getIntent().getExtras().getString("userId");
		userName = getActivity().getIntent().getExtras().getString("user_name");
		
		ttButton = (Button) rootView.findViewById(R.id.cbutton1);
		mButton = (Button) rootView.findViewById(R.id.cbutton2);
		subButton = (Button) rootView.findViewById(R.id.cbutton3);

		scheduleId = getActivity().getIntent().getExtras().getString(
				"scheduleId");
		certCourseId = getActivity().getIntent().getExtras().getString(
				"certCourseId");

		iButton1 = (Button) rootView.findViewById(R.id.cbutton4);
		iButton = (Button) rootView.findViewById(R.id.cbutton5);

		String androidVersion = Build.VERSION.RELEASE;
			// Only ids other than the text "null" show the optional buttons; the listeners below
			// use the same test.
			if (!certCourseId.equalsIgnoreCase("null"))
				iButton1.setVisibility(View.VISIBLE);
			if (!scheduleId.equalsIgnoreCase("null"))
				iButton.setVisibility(View.VISIBLE);
		

		// Date and time come from the server when the view is created, and again at each click, so
		// every click uses the time of the click.
		getDateTime(getActivity());
		ttButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getDateTime(getActivity());
				// Each part below 10 gets a leading zero, so 9 hours, 5 minutes and 7 seconds give
				// "09:05:07".
				String hour = String.valueOf(mHour), min = String.valueOf(mMinute), sec = String.valueOf(mSecond);
				if (mHour < 10)
					hour = "0" + mHour;
				if (mMinute < 10)
					min = "0" + mMinute;
				if (mSecond < 10)
					sec = "0" + mSecond;
				
				time = new StringBuilder().append(hour).append(":")
						.append(min).append(":").append(sec);

				try {
					// The response is raw text; "null\n" is how the server signals that no rows
					// exist for this time, day and user.
					String phpResult = JSONParsing.getInstance()
							.makeHttpRequest("fromTimeTable=true",
									"&time=" + time.toString() + "&day="
											+ dayOfWeek + "&userId=" + userId,
									getActivity());
					// Everything the lookup fills is reset per click, so nothing of an earlier click
					// is reused.
					classList = new ArrayList<String>();
					period = null;
					subject = null;
					attTypeId = null;
					batch = null;
					activity = null;
					isOpt = null;
					timeOut = "0";
					subjectCodeGroupMap = new HashMap<String, List<String>>();
					batchList = new ArrayList<String>();
					subjectBatchMap = new HashMap<String, String>();
					periodMap = new HashMap<String, ArrayList<String>>();
					// counts entries; error holds a time table setting error (100 and above)
					int count = 0 ;
					int error = 0;
					JSONArray jArrayTT = null;
					// A "null\n" reply skips parsing and leaves subject null and error 0, so the
					// "No Time Tables" toast is shown.
					if (!phpResult.equalsIgnoreCase("null\n")) {
						try {
							jArrayTT = new JSONArray(phpResult);
							// These two maps are renewed only when rows arrive; on a "null\n"
							// reply they keep the previous click's contents.
							adPeriodMapNew = new HashMap<String, String>();
							periodHoursHeld = new HashMap<String, String>();
							for (int i = 0; i < jArrayTT.length(); i++) {
								JSONObject json_TT = jArrayTT.getJSONObject(i);
								count ++;
								// A row with a subject_code_group_id joins a subject group; a row
								// without one is a single-subject row.
								if (json_TT.getString("subject_code_group_id") != null && !json_TT.getString("subject_code_group_id").equalsIgnoreCase("null")) {
									// Rows of the group already recorded: their settings are
									// compared with the first row's, and their subject, batch,
									// class and period are merged in.
									if(subjectCodeGroupMap.containsKey(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"))){
										List<String> subjectIds = subjectCodeGroupMap.get(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"));
										if(!subjectIds.contains(json_TT.getString("subject"))){
											subjectIds.add(json_TT.getString("subject"));
										}
										
										// From the second row of a group on, subject holds the
										// group key rather than a subject id; setAddPeriods and
										// setAddTeachers use it to fetch the group's subject list.
										subject = json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name");
										period = json_TT.getString("period");
										String totalHours = json_TT.getString("totalHours");
										// period is "<id>__<key>". Ids that share a key are joined
										// with commas. For example, "7__P1" then "9__P1" give P1
										// -> "7,9". An id already there is not added again.
										if(!adPeriodMapNew.containsKey(period.split("__")[1])){
											String periodIds = period.split("__")[0];
											adPeriodMapNew.put(period.split("__")[1], periodIds);
										}else{
											String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
											if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
												periodIds = periodIds + ","+ period.split("__")[0];
											adPeriodMapNew.put(period.split("__")[1],periodIds);
										}
										if(!periodHoursHeld.containsKey(period.split("__")[1])){
											periodHoursHeld.put(period.split("__")[1], totalHours);
										}
										// Each check below compares against values set by the
										// group's first row; a later failing check overwrites
										// error, so a row differing in both optional flag and
										// timeout leaves 200.
										if (!isOpt.equalsIgnoreCase(json_TT.getString("is_optional_subject"))) {
											error = 100;
										}
										
										// Activity is compared only when both the stored value and
										// the row's value are set.
										if (activity != null && !json_TT.getString("activity").equalsIgnoreCase("null") && !activity.equalsIgnoreCase(json_TT.getString("activity"))) {
											error = 150;
										}
										
										if (!timeOut.equalsIgnoreCase(json_TT.getString("timeout"))) {
											error = 200;
										} 
										
										if (!attTypeId.equalsIgnoreCase(json_TT.getString("attendance_type_id"))) {
											error = 250;
										} 
										if (json_TT.getString("batch") != null && !json_TT.getString("batch").equalsIgnoreCase("null")) {
											// Once a second grouped row carries a batch, the
											// single batch extra is cleared; batches are then kept
											// per subject in subjectBatchMap and in batchList.
											batch = null;
											if (!batchList.contains(json_TT.getString("batch"))){
												batchList.add(json_TT.getString("batch"));
											}
											if(!subjectBatchMap.containsKey(json_TT.getString("subject"))){
												subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
											}
										}
										if (!classList.contains(json_TT.getString("class"))) {
											classList.add(json_TT.getString("class"));
										}
										
										// A later row for the same class id adds its period to
										// the class's list.
										ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
										if(!periodIdList.contains(period.split("__")[0])){
											periodIdList.add(period.split("__")[0]);
										}
										String classId = json_TT.getString("class");
										periodMap.put(classId.split("__")[0], periodIdList);
										
										
										// Puts back the same list object that was changed in place
										// above.
										subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
									}else{
										// First grouped row: it starts the map with this group and
										// stores its settings as the reference for later rows;
										// subject here is still the plain subject id.
										if(subjectCodeGroupMap.isEmpty()){
											List<String> subjectIds = new ArrayList<String>();
											subjectIds.add(json_TT.getString("subject"));
											subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
											// If no further row of this group follows, count stays
											// 1, the map is dropped below and the helpers use this
											// subject id directly.
											subject = json_TT.getString("subject");
											isOpt = json_TT.getString("is_optional_subject");
											attTypeId = json_TT.getString("attendance_type_id");
											period = json_TT.getString("period");
											String totalHours = json_TT.getString("totalHours");
											if(!adPeriodMapNew.containsKey(period.split("__")[1])){
												String periodIds = period.split("__")[0];
												adPeriodMapNew.put(period.split("__")[1], periodIds);
											}else{
												String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
												if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
													periodIds = periodIds + ","+ period.split("__")[0];
												adPeriodMapNew.put(period.split("__")[1],periodIds);
											}
											if(!periodHoursHeld.containsKey(period.split("__")[1])){
												periodHoursHeld.put(period.split("__")[1], totalHours);
											}
											
											timeOut = json_TT.getString("timeout");
											if (json_TT.getString("activity") != null
													&& !json_TT.getString("activity").equalsIgnoreCase("null")) {
												activity = json_TT.getString("activity");
											}

											if (json_TT.getString("batch") != null
													&& !json_TT.getString("batch").equalsIgnoreCase("null")) {
												batch = json_TT.getString("batch");
												if (!batchList.contains(json_TT.getString("batch"))){
													batchList.add(json_TT.getString("batch"));
												}
												// The map was empty before this row, so this put
												// sets the first batch for the subject.
												subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
												
											}
											if (!classList.contains(json_TT.getString("class"))) {
												classList.add(json_TT.getString("class"));
											}
											
											ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
											if(!periodIdList.contains(period.split("__")[0])){
												periodIdList.add(period.split("__")[0]);
											}
											String classId = json_TT.getString("class");
											periodMap.put(classId.split("__")[0], periodIdList);
											
											
										}else{
											// A grouped row whose group key differs from the one
											// already recorded.
											error = 300;
										}
									}
								}else{
									// Single-subject rows are accepted only while no group is
									// recorded. Each one overwrites subject, period and the other
									// settings, so the last row's values are sent, while
									// classList, periodMap and the period maps gather values from
									// all rows.
									if(subjectCodeGroupMap.isEmpty()){
										subject = json_TT.getString("subject");
										isOpt = json_TT.getString("is_optional_subject");
										attTypeId = json_TT.getString("attendance_type_id");
										period = json_TT.getString("period");
										String totalHours = json_TT.getString("totalHours");
										if(!adPeriodMapNew.containsKey(period.split("__")[1])){
											String periodIds = period.split("__")[0];
											adPeriodMapNew.put(period.split("__")[1], periodIds);
										}else{
											String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
											if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
												periodIds = periodIds + ","+ period.split("__")[0];
											adPeriodMapNew.put(period.split("__")[1],periodIds);
										}
										if(!periodHoursHeld.containsKey(period.split("__")[1])){
											periodHoursHeld.put(period.split("__")[1], totalHours);
										}
										
										timeOut = json_TT.getString("timeout");
										if (json_TT.getString("activity") != null
												&& !json_TT.getString("activity").equalsIgnoreCase("null")) {
											activity = json_TT.getString("activity");
										}

										if (json_TT.getString("batch") != null
												&& !json_TT.getString("batch").equalsIgnoreCase("null")) {
											// On this path batchList and subjectBatchMap stay
											// empty; only the batch field is set.
											batch = json_TT.getString("batch");
										}
										if (!classList.contains(json_TT.getString("class"))) {
											classList.add(json_TT.getString("class"));
										}
										
										ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
										if(!periodIdList.contains(period.split("__")[0])){
											periodIdList.add(period.split("__")[0]);
										}
										String classId = json_TT.getString("class");
										periodMap.put(classId.split("__")[0], periodIdList);
									}else{
										// A single-subject row that arrives after a group has been
										// recorded.
										error = 300;
									}
								}
									
								
							}
						} catch (JSONException e) {
							// Rows parsed before the failing one stay in the fields and in count,
							// so the checks below still run on them.
							Toast.makeText(getActivity().getBaseContext(),
									"Error while retrieving time table...",
									Toast.LENGTH_LONG).show();
						}
					}

					// A count of 0 or 1 means a single subject. The group and batch collections
					// are dropped so the helpers take their single-subject branch and the entry
					// screen gets null extras. The next click starts them afresh.
					if(count <= 1){
						if(!subjectCodeGroupMap.isEmpty()){
							subjectCodeGroupMap = null;
						}
						if(!batchList.isEmpty()){
							batchList = null;
						}
						
						if(!subjectBatchMap.isEmpty()){
							subjectBatchMap = null;
						}
						
					}
					
					// Only the error code left by the last failing check is reported, and any
					// error stops the entry screen from opening.
					if(error == 100){
						Toast.makeText(getActivity().getBaseContext(), "Time Table Setting Errors. Optional Subjects", Toast.LENGTH_LONG).show();
					}else if(error == 150){
						Toast.makeText(getActivity().getBaseContext(), "Time Table Setting Errors. Activity", Toast.LENGTH_LONG).show();
					}else if(error == 200){
						Toast.makeText(getActivity().getBaseContext(), "Time Table Setting Errors. TimeOut", Toast.LENGTH_LONG).show();
					}else if(error == 250){
						Toast.makeText(getActivity().getBaseContext(), "Time Table Setting Errors. Attendance Type.", Toast.LENGTH_LONG).show();
					}else if(error == 300){
						Toast.makeText(getActivity().getBaseContext(), "Time Table Setting Errors.", Toast.LENGTH_LONG).show();
					}else if (subject != null) {
						// A timeout other than "0" from the first row means the entry window has
						// closed.
						if (timeOut.equalsIgnoreCase("0")) {
							
							// setAddPeriods runs first and adds to periodHoursHeld, which is put
							// into the intent below.
							adPeriod = setAddPeriods(subject, classList,
									dayOfWeek, time.toString(), userId,
									getActivity());

							
							adTeacher = setAddTeachers(subject, classList,
									dayOfWeek, userId, period, getActivity());
								// HashMap and ArrayList extras travel as Serializable; a
								// collection that was already empty is not dropped by the count
								// check, so it arrives empty rather than null.
								Intent i = new Intent(getActivity(),
										ttAttendanceEntry.class);
								i.putExtra("user_name", userName);
								i.putExtra("userId", userId);
								i.putExtra("time", time.toString());
								i.putExtra("subject", subject);
								i.putExtra("isOpt", isOpt);
								i.putExtra("attTypeId", attTypeId);
								i.putExtra("activity", activity);
								i.putExtra("batch", batch);
								i.putExtra("classList", classList);
								i.putExtra("period", period);
								i.putExtra("mHour", mHour);
								i.putExtra("mMinute", mMinute);
								i.putExtra("mSecond", mSecond);
								i.putExtra("mYear", mYear);
								i.putExtra("mMonth", mMonth);
								i.putExtra("mDay", mDay);
								i.putExtra("adPeriod", adPeriod);
								i.putExtra("adTeacher", adTeacher);
								i.putExtra("adPeriodMapNew", adPeriodMapNew);
								i.putExtra("subjectCodeMap", subjectCodeGroupMap);
								i.putExtra("batchSubjectMap", subjectBatchMap);
								i.putExtra("batchList", batchList);
								i.putExtra("periodMap", periodMap);
								i.putExtra("periodHoursHeld", periodHoursHeld);

								startActivity(i);
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"Permitted time for Attendance Entry is Over...",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								getActivity().getApplicationContext(),
								"No Time Tables are defined for this time...",
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {
					// Any other exception in the click, such as a failed request, is only logged,
					// and neither a screen nor a toast follows.
					Log.e("log_tag", "Error in http connection" + e.toString());
				}
			}

		});

		mButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MainActivity mAccess = (MainActivity) getActivity();
				getDateTime(getActivity());
				// The year comes from the server and is null if that lookup failed; it is then
				// sent as the text "null".
				String year = getCurrentYear(getActivity());
				boolean clasPresent = getClass(userId, year, getActivity());

				// Only the presence of classes is checked; AttendanceEntry gets the clock values
				// and weekday but no class data from here.
				if (clasPresent) {
					Intent i = new Intent(getActivity(),
							AttendanceEntry.class);
					i.putExtra("user_name", userName);
					i.putExtra("userId", userId);
					i.putExtra("mHour", mHour);
					i.putExtra("mMinute", mMinute);
					i.putExtra("mSecond", mSecond);
					i.putExtra("mYear", mYear);
					i.putExtra("mMonth", mMonth);
					i.putExtra("mDay", mDay);
					i.putExtra("dayOfWeek", dayOfWeek);
					startActivity(i);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"No Class are defined for you...", Toast.LENGTH_LONG)
							.show();
				}

			}

			// Any reply other than null or "null\n" counts as classes present; the body is not
			// parsed, and a failed request gives false.
			private boolean getClass(String userId, String year,
					Context context) {
				String phpResult = null;
				try {
					phpResult = JSONParsing.getInstance().makeHttpRequest(
							"teacherclasses=true",
							"&userId=" + userId + "&year=" + year, context);

				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
				}
				if (phpResult != null
						&& !phpResult.equalsIgnoreCase("null\n")) {
					return true;
				}

				return false;
			}
		});

		subButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				getDateTime(getActivity());
				String year = getCurrentYear(getActivity());
				boolean clasPresent = getClass(userId, year, getActivity());

				if (clasPresent) {
					Intent i = new Intent(getActivity(),
							SubstituteClassAttendanceEntry.class);
					i.putExtra("user_name", userName);
					i.putExtra("userId", userId);

					startActivity(i);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"No Classes are found...", Toast.LENGTH_LONG).show();
				}

			}

			private boolean getClass(String userId, String year,
					Context context) {
				String phpResult = null;
				try {
					// Sends the date as year-month-day without zero padding, so month 3 and day 5
					// end in "-3-5".
					phpResult = JSONParsing.getInstance().makeHttpRequest(
							"departmentwiseClasses=true",
							"&teacherId=" + userId + "&academicyear=" + year
									+ "&date=" + mYear + "-" + mMonth + "-"
									+ mDay, context);

				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
				}
				if (phpResult != null
						&& !phpResult.equalsIgnoreCase("null\n")) {
					return true;
				}

				return false;
			}
		});
		// The listener is attached only when the button was made visible above.
		if (!scheduleId.equalsIgnoreCase("null")) {
			iButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					getDateTime(getActivity());
					// getInterSubject fills courseName, interSubjectMap and interSubjectTimeMap
					// before they are put into the intent.
					boolean isCourseFound = getInterSubject(getActivity());

					if (isCourseFound) {
						Intent i = new Intent(getActivity(),
								IntrDescAttendanceEntry.class);
						i.putExtra("user_name", userName);
						i.putExtra("userId", userId);
						i.putExtra("mHour", mHour);
						i.putExtra("mMinute", mMinute);
						i.putExtra("mSecond", mSecond);
						i.putExtra("mYear", mYear);
						i.putExtra("mMonth", mMonth);
						i.putExtra("mDay", mDay);
						i.putExtra("interSubjectMap", interSubjectMap);
						i.putExtra("courseName", courseName);
						i.putExtra("interSubjectTimeMap", interSubjectTimeMap);
						startActivity(i);

					} else {
						Toast.makeText(getActivity().getBaseContext(),
								"There are no courses found...",
								Toast.LENGTH_LONG).show();
					}

				}

			});
		}

		if (!certCourseId.equalsIgnoreCase("null")) {
			iButton1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					getDateTime(getActivity());
					// The date uses colons and, like timeForAppend, has no zero padding, unlike
					// the timetable time string; "dateandtime" joins both with a space.
					String attDate = mYear + ":" + mMonth + ":" + mDay;

					String timeForAppend = String.valueOf(mHour) + ":"
							+ mMinute + ":" + mSecond;
					
					// Only checks that the server returned something for this teacher; the reply
					// itself is not passed on.
					boolean isCourseFound = getOpenElectiveSubjectForTeacher(userId,getActivity());
					if (isCourseFound) {
						Intent i = new Intent(getActivity(),
								OpenElectiveAttendanceEntry.class);
						i.putExtra("user_name", userName);
						i.putExtra("userId", userId);
						i.putExtra("attDate", attDate);
						i.putExtra("time", timeForAppend);

						i.putExtra("dateandtime", attDate + " "
								+ timeForAppend);

						startActivity(i);

					} else {
						Toast.makeText(getActivity().getBaseContext(),
								"There are no courses found...",
								Toast.LENGTH_LONG).show();
					}

				}

			});
		}
		return rootView;
	}

	

	/**
	 * Returns true only when the reply parses as a non-empty JSON array. A failed request leaves
	 * the reply null, and an unparsable reply falls to the catch that shows the toast.
	 */
	protected boolean getInterSubject(Context context) {
		String phpResult = null;
		boolean isCourseFound = false;
		try {
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"interdescSubjects=true", "&userId=" + userId, context);

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception error) {
				Log.e("log_tag",
						"Error in http connection" + error.toString());
			}

		}
		try {
			JSONArray jArrayCourses = new JSONArray(phpResult);
			// One extra slot holds the placeholder, so three courses give a length of 4 with
			// labels at indexes 1 to 3.
			courseName = new String[jArrayCourses.length() + 1];
			courseName[0] = "--Select--";
			if (jArrayCourses.length() > 0) {
				isCourseFound = true;
				for (int i = 0; i < jArrayCourses.length(); i++) {
					JSONObject json_course = jArrayCourses.getJSONObject(i);

					// Two courses with the same name, code and batch share one label, so the later
					// row replaces the earlier one in both maps while courseName lists the label
					// twice.
					String subName = json_course.getString("name") + "("
							+ json_course.getString("code") + ")" + "("
							+ json_course.getString("batch_name") + ")";
					String scheduleSubId = json_course.getString("id") + "_"
							+ json_course.getString("subjectId");
					interSubjectTimeMap.put(
							subName,
							json_course.getString("start_time") + "_"
									+ json_course.getString("end_time"));
					interSubjectMap.put(subName, scheduleSubId);

					courseName[i + 1] = subName;
				}
			} else {
				// An empty array returns false, and the caller then shows the same message again.
				Toast.makeText(getActivity().getBaseContext(),
						"There are no courses found...", Toast.LENGTH_LONG)
						.show();
			}

		}
		catch (JSONException | NullPointerException e) {
			Toast.makeText(getActivity().getBaseContext(),
					"There are no courses found...", Toast.LENGTH_LONG).show();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isCourseFound;
	}

	/**
	 * Returns the "year" of the last row in the reply, or null when the request or parsing fails
	 * or the array is empty.
	 */
	protected String getCurrentYear(Context context) {
		String phpResult = null;
		String currYear = null;
		try {
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"currentYear=true", "", context);

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception error) {
				Log.e("log_tag",
						"Error in http connection" + error.toString());
			}

		}
		try {
			JSONArray jArrayYear = new JSONArray(phpResult);

			for (int i = 0; i < jArrayYear.length(); i++) {
				JSONObject json_datayear = jArrayYear.getJSONObject(i);

				currYear = json_datayear.getString("year");

			}

		}
		catch (JSONException | NullPointerException e) {
			Toast.makeText(getActivity().getBaseContext(),
					"Current Year Not Found...", Toast.LENGTH_LONG).show();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return currYear;
	}

	

	/**
	 * Collects teacher ids from the server for the slot. In group mode it makes one request per
	 * subject id of the group and merges the ids without duplicates; otherwise it makes one
	 * request for the single subject and keeps the ids in reply order. Returns null when nothing
	 * was found.
	 */
	protected String[] setAddTeachers(String subjectParam, ArrayList<String> classListParam,
			String dayParam, String userIdParam, String period, Context context) {

		String[] adTeaArr = null;
		List<String> addTeacherList = null;
		if(subjectCodeGroupMap != null && !subjectCodeGroupMap.isEmpty()){
			addTeacherList = new ArrayList<String>();
			List<String> subjectIds = subjectCodeGroupMap.get(subjectParam);
			for(String subjectID : subjectIds){
				// Subject ids are cut at "__" before being sent; an id without "__" is sent whole.
				String subId = subjectID.split("__")[0];
				String classId = null;
				// Joins the class ids, so classList ["4__A", "6__B"] gives "4,6"; the same string
				// is rebuilt for each subject, and only the period id before "__" is sent.
				for(String c : classListParam){
					if(classId == null){
						classId = c.split("__")[0];
					}else{
						classId = classId + ","+ c.split("__")[0];
					}
				}
				try {
					String phpResult = JSONParsing.getInstance().makeHttpRequest(
							"geAdTeachersForTT=true", "&day=" + dayParam
									+ "&userId=" + userIdParam + "&subId=" + subId
									+ "&classId=" + classId
									+ "&period=" + period.split("__")[0], context);
		
					// A failed or empty reply for one subject only skips that subject; the loop
					// goes on with the next.
					if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
						try {
							JSONArray jArrayTT = new JSONArray(phpResult);
		
							for (int i = 0; i < jArrayTT.length(); i++) {
								JSONObject json_TT = jArrayTT.getJSONObject(i);
		
								String teaId = json_TT.getString("user");
								if(!addTeacherList.contains(teaId)){
									addTeacherList.add(teaId);
								}
							}
		
						}
						catch (JSONException e) {
							Toast.makeText(
									getActivity().getBaseContext(),
									"Error while retrieving time table...",
									Toast.LENGTH_LONG).show();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception s) {
						s.printStackTrace();
					}
				}
				
			}
		}else{
			// Single-subject mode: subjectParam is a plain subject id, or one containing "__", of
			// which only the first part is used.
			String subId = subjectParam.split("__")[0];
			String classId = null;
			for(String c : classListParam){
				if(classId == null){
					classId = c.split("__")[0];
				}else{
					classId = classId + ","+ c.split("__")[0];
				}
			}
			try {
				String phpResult = JSONParsing.getInstance().makeHttpRequest(
						"geAdTeachersForTT=true", "&day=" + dayParam
								+ "&userId=" + userIdParam + "&subId=" + subId
								+ "&classId=" + classId
								+ "&period=" + period.split("__")[0], context);
	
				if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
					try {
						JSONArray jArrayTT = new JSONArray(phpResult);
						// The array is sized to the reply, so an empty JSON array returns a
						// zero-length array rather than null.
						adTeaArr = new String[jArrayTT.length()];
						for (int i = 0; i < jArrayTT.length(); i++) {
							JSONObject json_TT = jArrayTT.getJSONObject(i);
	
							String teaId = json_TT.getString("user");
							adTeaArr[i] = teaId;
						}
	
					}
					catch (JSONException e) {
						Toast.makeText(
								getActivity().getBaseContext(),
								"Error while retrieving time table...",
								Toast.LENGTH_LONG).show();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception s) {
					s.printStackTrace();
				}
			}
		}
		
		// In group mode an empty list leaves adTeaArr null; both returns give the same value.
		if(addTeacherList != null && !addTeacherList.isEmpty()){
			adTeaArr = new String[addTeacherList.size()];
			int i = 0;
			for(String addTeac : addTeacherList){
				adTeaArr[i] = addTeac;
				i++;
			}
			return adTeaArr ;
		}
		return adTeaArr;

	}

	/**
	 * Same structure as setAddTeachers, but it looks up additional periods at the given time and
	 * returns whole "<id>__<key>" period strings. As a side effect, it adds each period key's
	 * totalHours to periodHoursHeld unless the key is already there.
	 */
	protected String[] setAddPeriods(String subjectParam, ArrayList<String> classListParam,
			String dayParam, String time, String userIdParam, Context context) {

		String[] adPerArr = null;
		List<String> addPeriodList = null;
		if(subjectCodeGroupMap != null && !subjectCodeGroupMap.isEmpty()){
			addPeriodList = new ArrayList<String>();
			List<String> subjectIds = subjectCodeGroupMap.get(subjectParam);
			for(String subjectID : subjectIds){
				String subId = subjectID.split("__")[0];
				String classId = null;
				for(String c : classListParam){
					if(classId == null){
						classId = c.split("__")[0];
					}else{
						classId = classId + ","+ c.split("__")[0];
					}
				}
				try {
					String phpResult = JSONParsing.getInstance().makeHttpRequest(
							"adPeriod=true", "&time=" + time + "&day="
									+ dayParam + "&userId=" + userIdParam + "&subId="
									+ subId + "&classId=" + classId, context);
		
					if (phpResult != null
							&& !phpResult.equalsIgnoreCase("null\n")) {
						try {
							JSONArray jArrayTT = new JSONArray(phpResult);
							for (int i = 0; i < jArrayTT.length(); i++) {
								JSONObject json_TT = jArrayTT.getJSONObject(i);
		
								String perId = json_TT.getString("period");
								String totalHours = json_TT.getString("totalHours");
								// The first value per key wins, so hours already stored by the
								// timetable click stay.
								if(!periodHoursHeld.containsKey(perId.split("__")[1])){
									periodHoursHeld.put(perId.split("__")[1], totalHours);
								}
								// Periods are kept whole and deduplicated across the group's
								// subjects.
								if(!addPeriodList.contains(perId)){
									addPeriodList.add(perId);
								}
							}
		
						}
						catch (JSONException e) {
							Toast.makeText(
									getActivity().getBaseContext(),
									"Error while retrieving time table...",
									Toast.LENGTH_LONG).show();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception s) {
						s.printStackTrace();
					}
				}
			}
		}else{
			String subId = subjectParam.split("__")[0];
			String classId = null;
			for(String c : classListParam){
				if(classId == null){
					classId = c.split("__")[0];
				}else{
					classId = classId + ","+ c.split("__")[0];
				}
			}
			try {
				String phpResult = JSONParsing.getInstance().makeHttpRequest(
						"adPeriod=true", "&time=" + time + "&day="
								+ dayParam + "&userId=" + userIdParam + "&subId="
								+ subId + "&classId=" + classId, context);
	
				if (phpResult != null
						&& !phpResult.equalsIgnoreCase("null\n")) {
					try {
						JSONArray jArrayTT = new JSONArray(phpResult);
						// An empty JSON array gives a zero-length array here, not null.
						adPerArr = new String[jArrayTT.length()];
						for (int i = 0; i < jArrayTT.length(); i++) {
							JSONObject json_TT = jArrayTT.getJSONObject(i);
	
							String perId = json_TT.getString("period");
							String totalHours = json_TT.getString("totalHours");
							if(!periodHoursHeld.containsKey(perId.split("__")[1])){
								periodHoursHeld.put(perId.split("__")[1], totalHours);
							}
							adPerArr[i] = perId;
						}
	
					}
					catch (JSONException e) {
						Toast.makeText(
								getActivity().getBaseContext(),
								"Error while retrieving time table...",
								Toast.LENGTH_LONG).show();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception s) {
					s.printStackTrace();
				}
			}
		}
		
		// Group mode yields null when no period came back for any subject.
		if(addPeriodList != null && !addPeriodList.isEmpty()){
			adPerArr = new String[addPeriodList.size()];
			int i = 0;
			for(String addPer : addPeriodList){
				adPerArr[i] = addPer;
				i++;
			}
			return adPerArr ;
		}
		return adPerArr;
	}


	/**
	 * Reads year, month, date, hour, min, sec and day from one JSON object. On any failure the
	 * fields keep their last values: before any success the ints are 0 and dayOfWeek is null, and
	 * the timetable request then sends "day=null".
	 */
	private void getDateTime(Context context) {
		String phpResult = null;
		try {
			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"getDateTime=true", "", context);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception error) {
				Log.e("log_tag",
						"Error in http connection" + error.toString());
			}
		}

		try {
			// The reply must be a single JSON object, not an array; a missing key stops the reads
			// at that point, so the fields read before it are updated and the rest keep their old
			// values.
			JSONObject jObj = new JSONObject(phpResult);
			if (jObj != null) {
				// Values are stored as sent, with no offset applied to the month.
				mYear = jObj.getInt("year");
				mMonth = jObj.getInt("month");
				mDay = jObj.getInt("date");
				mHour = jObj.getInt("hour");
				mMinute = jObj.getInt("min");
				mSecond = jObj.getInt("sec");

				// The weekday text is sent unchanged as the day parameter of the timetable and
				// helper requests.
				dayOfWeek = jObj.getString("day");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
	}

	/**
	 * True when the server returns anything other than null or "null\n"; any exception during the
	 * request is dropped and gives false.
	 */
	private boolean getOpenElectiveSubjectForTeacher(String userId,Context context) {
		String phpResult = null;
		boolean openElectPresent = false;
		try {

			phpResult = JSONParsing.getInstance().makeHttpRequest(
					"openElectiveSubjects=true", "&userId=" + userId, context);

			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				openElectPresent = true;
			}

		} catch (Exception s) {

		}
		return openElectPresent;
	}
}
