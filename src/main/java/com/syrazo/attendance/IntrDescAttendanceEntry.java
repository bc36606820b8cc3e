/*
 * An Android screen where a user picks a timetabled subject, sees its time span and hours, chooses
 * one of three attendance types and moves on to the student list for that schedule. At start-up it
 * reads the date, time, subject names and two subject maps from the launching intent, then makes
 * four server requests for the radio labels and the type-name-to-id map. On "next" it checks the
 * network and asks the server whether attendance already exists for the date, subject and
 * schedule. It then fetches the registered students and passes everything to
 * InterDescStudentsList. Every request goes through JSONParsing.makeHttpRequest and writes the
 * shared phpResult field, and a session-expired error shows a dialog that leads to LoginActivity.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntrDescAttendanceEntry extends Activity {
	String phpUrl = Constants.phpUrl;
	/**
	 * Set from the first "_" part of the selected subject's interSubjectMap value and cleared to
	 * null when the placeholder is picked; the next button works only while it is non-empty.
	 */
	String scheduleId;
	static final int SHOW_START_AND_END_TIME = 0;
	/**
	 * Filled from intent extras in onCreate; getInt yields 0 for a missing key. updateDisplay
	 * formats them into dbDate, dispDate and timeForAppend.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	String date = null;
	String time = null;
	String dateAndTime = null;
	String[] sub_name = null;
	String[] attendance_name = null;
	String attendancetypename = null;
	String subjectId;
	String userId;
	String attendanceTypeId = null;
	String phpResult;
	HashMap<String, String> studentMap = new HashMap<String, String>();
	/**
	 * Maps a subject name shown in the spinner to "scheduleId_subjectId".
	 */
	HashMap<String, String> interSubjectMap = new HashMap<String, String>();
	/**
	 * Maps a subject name to "start_end", where each time has at least hours and minutes separated
	 * by ":".
	 */
	HashMap<String, String> interSubjectTimeMap = new HashMap<String, String>();
	/**
	 * Trimmed attendance type name to its id, filled by getAttendanceTypesMap.
	 */
	HashMap<String, String> attendanceTypeMap = new HashMap<String, String>();
	String dispDate = null;
	String subjectName;
	String startTime;
	String endTime;
	String hoursHeld;

	TextView timeView1, timeView2, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9,
			tv10, tv11, tv12, tv13, tv15;
	private String timeForAppend;
	RadioGroup rg1, rg2;
	RadioButton rb2, rb3, rb4;
	EditText etdate, ethrs;
	Button tAdPeriod, tTeacher, sp2, sp4, next;
	EditText sp5;
	Spinner sp6;
	/**
	 * Back-press flag: false until the first press, and never reset afterwards.
	 */
	private boolean exit;
	/**
	 * "year:month:day" with no zero padding, sent to the server as the attendance date.
	 */
	private String dbDate;
	/**
	 * Lets onStart tell the first start from later ones.
	 */
	public boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inter_desc_attendanc_entry);
		isFirst = true;
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv5 = (TextView) findViewById(R.id.textView5);
		tv6 = (TextView) findViewById(R.id.textView6);
		tv7 = (TextView) findViewById(R.id.textView7);
		tv8 = (TextView) findViewById(R.id.textView8);
		tv9 = (TextView) findViewById(R.id.textView09);
		tv10 = (TextView) findViewById(R.id.textView10);
		tv11 = (TextView) findViewById(R.id.textView11);
		tv12 = (TextView) findViewById(R.id.textView12);
		tv13 = (TextView) findViewById(R.id.textView14);
		tv15 = (TextView) findViewById(R.id.textView15);
		timeView1 = (TextView) findViewById(R.id.timeView1);
		timeView2 = (TextView) findViewById(R.id.timeView2);
		sp6 = (Spinner) findViewById(R.id.spinner6);
		ethrs = (EditText) findViewById(R.id.editText2);
		rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
		rb2 = (RadioButton) findViewById(R.id.radio0);
		rb3 = (RadioButton) findViewById(R.id.radio1);
		rb4 = (RadioButton) findViewById(R.id.radio2);
		next = (Button) findViewById(R.id.button1);

		// getExtras() must be non-null here, or onCreate throws before the screen is usable.
		mYear = getIntent().getExtras().getInt("mYear");
		mMonth = getIntent().getExtras().getInt("mMonth");
		mDay = getIntent().getExtras().getInt("mDay");
		mHour = getIntent().getExtras().getInt("mHour");
		mMinute = getIntent().getExtras().getInt("mMinute");
		mSecond = getIntent().getExtras().getInt("mSecond");
		tv3.setText(getIntent().getExtras().getString("user_name"));

		userId = getIntent().getExtras().getString("userId");
		// Spinner entries; every entry except "--Select--" must be a key in both interSubjectMap
		// and interSubjectTimeMap, or the selection handler gets a null value and throws on split.
		sub_name = (String[]) getIntent().getExtras().getSerializable(
				"courseName");
		interSubjectMap = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("interSubjectMap");
		interSubjectTimeMap = (HashMap<String, String>) getIntent().getExtras()
				.getSerializable("interSubjectTimeMap");
		sp6.setAdapter(new ArrayAdapter<String>(this, R.layout.my_spinner,
				sub_name));
		// Runs before the date and time fields are read further down, so dbDate and timeForAppend
		// are already set when date and dateAndTime are built.
		updateDisplay();
		attendanceTypeMap = getAttendanceTypesMap(getApplicationContext());

		// Labels for the three attendance type radio buttons
		String responseString = null;
		try {
			try {
				// phpResult is shared by every request and cleared first, so a failed request
				// leaves null rather than the previous response; parsing null throws
				// NullPointerException, reported like bad JSON.
				phpResult = null;
				// The first argument selects the server action and the second carries extra query
				// parameters, empty here.
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"attendancetype=true", "", getApplicationContext());
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					// The dialog is built and shown directly, so each session error opens a fresh
					// dialog.
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = responseString;
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			// Each of the three blocks labels one radio button from its own request. Every array
			// element overwrites the same label, so the last element's name is the one shown. An
			// empty array "[]" shows no toast and leaves the layout text.
			JSONArray jArray2 = new JSONArray(phpResult);

			attendance_name = new String[jArray2.length()];

			for (int i = 0; i < jArray2.length(); i++) {
				JSONObject json_data1 = jArray2.getJSONObject(i);

				rb2.setText(json_data1.getString("name").trim());
				// The first button starts checked, so a type is selected even if the user touches
				// none.
				rb2.setChecked(true);
			}
		} catch (JSONException | NullPointerException e) {

			Toast.makeText(getBaseContext(), "No Attendance Type Found",
					Toast.LENGTH_LONG).show();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Same pattern as above, with the "attendancetype1" action labelling the second button.
		responseString = null;
		try {
			try {
				phpResult = null;
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"attendancetype1=true", "", getApplicationContext());
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = responseString;
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			JSONArray jArray3 = new JSONArray(phpResult);

			attendance_name = new String[jArray3.length()];

			for (int i = 0; i < jArray3.length(); i++) {
				JSONObject json_data1 = jArray3.getJSONObject(i);

				rb3.setText(json_data1.getString("name").trim());
			}
		} catch (JSONException | NullPointerException e) {

			Toast.makeText(getBaseContext(), "No Attendance Type Found",
					Toast.LENGTH_LONG).show();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Same pattern again, with the "attendancetype2" action labelling the third button.
		responseString = null;
		try {
			try {
				phpResult = null;
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"attendancetype2=true", "", getApplicationContext());
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = responseString;
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			JSONArray jArray4 = new JSONArray(phpResult);

			attendance_name = new String[jArray4.length()];

			for (int i = 0; i < jArray4.length(); i++) {
				JSONObject json_data1 = jArray4.getJSONObject(i);

				rb4.setText(json_data1.getString("name").trim());
			}
		} catch (JSONException | NullPointerException e) {

			Toast.makeText(getBaseContext(), "No Attendance Type Found",
					Toast.LENGTH_LONG).show();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		date = dbDate;

		// Gives "year:month:day hour:minute:second", passed to the next screen as "dateandtime".
		dateAndTime = date + " " + timeForAppend;

		sp6.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The placeholder entry is matched case-insensitively and clears the selection
				// instead of parsing times.
				if (!sp6.getItemAtPosition(position).toString()
						.equalsIgnoreCase("--Select--")) {
					String subScheduleId = interSubjectMap.get(sp6
							.getItemAtPosition(position).toString());
					String time = interSubjectTimeMap.get(sp6
							.getItemAtPosition(position).toString());
					// For a value "09:00:00_10:45:00", startTime is "09:00:00" and endTime
					// "10:45:00". The display strings keep only hours and minutes, giving "09:00 -
					// 10:45", and the minute counts become 540 and 645.
					String times[] = time.split("_");
					startTime = times[0].toString();
					endTime = times[1].toString();
					// The value is "scheduleId_subjectId", so index 0 is the schedule and index 1
					// the subject.
					String sq[] = subScheduleId.split("_");
					subjectId = sq[1].toString();
					scheduleId = sq[0].toString();
					subjectName = sp6.getItemAtPosition(position).toString();

					String[] starttimedisp = startTime.split(":");
					String[] endtimedisp = endTime.split(":");
					String startTimeDisplay = starttimedisp[0] + ":"
							+ starttimedisp[1];
					String endTimeDisplay = endtimedisp[0] + ":"
							+ endtimedisp[1];
					Double newtotal = 0.0;
					Double newstarttime = (Double.parseDouble(starttimedisp[0]) * 60.0 + Double
							.parseDouble(starttimedisp[1]));
					Double newendtime = (Double.parseDouble(endtimedisp[0]) * 60.0 + Double
							.parseDouble(endtimedisp[1]));

					// Takes the absolute difference, so start and end in either order give the
					// same positive span, 105 minutes in the example.
					if (newstarttime > newendtime) {
						newtotal = (newstarttime - newendtime);
					} else {
						newtotal = (newendtime - newstarttime);
					}
					// Converts the span to an hours.minutes string for the next screen: 105
					// minutes gives 1.75 hours, so hoursHeld is "1.45"; 90 minutes gives "1.30".
					newtotal = (newtotal / 60.0);
					// Replacing "." with "," before splitting keeps the whole hours in st[0],
					// because split treats "." as a regex wildcard.
					String s = String.valueOf(newtotal);
					s = s.replace(".", ",");
					String st[] = s.split(",");
					// fractional part of the hours scaled to minutes, in two digits
					int st1 = (int) Math.round(newtotal * 60) % 60;
					hoursHeld = st[0] + "." + (st1 < 10 ? "0" : "") + st1;
					// The field shows decimal hours such as "1.75", while the hoursHeld passed on
					// uses the hours.minutes form "1.45".
					ethrs.setText(newtotal + "");
					timeView2.setText(startTimeDisplay + " - " + endTimeDisplay);
				} else {
					// Nulling the ids makes a later press of next report "No Courses Found"
					// instead of using the previous subject.
					subjectId = null;
					scheduleId = null;
					ethrs.setText("");
					timeView2.setText(" ");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an active connection no request is made and only the connection dialog
				// appears.
				if (isNetworkAvailable()) {
					// The label of whichever button is checked becomes the type name. If none is
					// checked, the name keeps its earlier value, initially null, and the id lookup
					// returns null.
					if (rb2.isChecked())
						attendancetypename = rb2.getText().toString();
					if (rb3.isChecked())
						attendancetypename = rb3.getText().toString();
					if (rb4.isChecked())
						attendancetypename = rb4.getText().toString();
					// The lookup key is the radio label, while the map keys are trimmed names, so
					// the labels are trimmed when they are set.
					attendanceTypeId = attendanceTypeMap.get(attendancetypename);
					if (scheduleId != null && !scheduleId.isEmpty()) {
						String checkDuplicate = checkDuplicateEntryForIntrDescAttendance(
								subjectId, dbDate, scheduleId,
								getApplicationContext());
						// Any non-empty response other than "null\n" counts as an existing entry.
						// A failed request returns null and so lets the flow continue.
						if (checkDuplicate != null
								&& checkDuplicate.length() != 0
								&& !checkDuplicate.equalsIgnoreCase("null\n")) {
							Toast.makeText(getBaseContext(),
									"Attedance Already Entered...",
									Toast.LENGTH_LONG).show();
						} else {
							studentMap = getRegStudentList(scheduleId,
									getApplicationContext());
							if (studentMap != null && !studentMap.isEmpty()) {
								// Copies the "register_no (first_name)" keys and sorts them, so
								// the next screen lists students in string order of register
								// number.
								int j = 0;
								String stuArr[] = new String[studentMap.size()];
								for (String key : studentMap.keySet()) {
									stuArr[j] = key;
									j++;
								}
								Arrays.sort(stuArr);

								if (stuArr.length > 0) {
									Intent i = new Intent(
											IntrDescAttendanceEntry.this,
											InterDescStudentsList.class);
									// The next screen gets both the server date format (attDate)
									// and the display format (date).
									i.putExtra("attDate", dbDate);
									i.putExtra("hoursheld", hoursHeld);
									i.putExtra("attTypeId", attendanceTypeId);
									i.putExtra("studentList", stuArr);
									i.putExtra("studentMap", studentMap);
									i.putExtra("userId", userId);
									i.putExtra("date", dispDate);
									i.putExtra("dateandtime", dateAndTime);
									i.putExtra("subId", subjectId);
									i.putExtra("scheduleId", scheduleId);
									i.putExtra("startTime", startTime);
									i.putExtra("endTime", endTime);
									i.putExtra("subjectName", subjectName);
									startActivity(i);
									// Finishing removes this screen from the back stack, so back
									// from the student list does not return here.
									IntrDescAttendanceEntry.this.finish();
								} else {
									Toast.makeText(getBaseContext(),
											"No Students Found...",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getBaseContext(),
										"No Students Found...",
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(getBaseContext(), "No Courses Found...",
								Toast.LENGTH_LONG).show();
					}
				} else {
					onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				}
			}
		});

	}

	/**
	 * DatePicker months are zero-based, so one is added before updateDisplay formats the date.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	// builds the date and time strings from the selected values
	private void updateDisplay() {
		// No zero padding: year, month 5 and day 7 give "year:5:7" and "7/5/year".
		dbDate = (mYear) + ":" + (mMonth) + ":" + mDay;
		dispDate = (mDay) + "/" + (mMonth) + "/" + mYear;
		timeForAppend = mHour + ":" + mMinute + ":" + mSecond;

	}

	/**
	 * Maps each trimmed attendance type name to its id; a JSON error or a failed request shows a
	 * toast and returns whatever entries were read before it.
	 */
	public HashMap<String, String> getAttendanceTypesMap(Context context) {
		// Local map that shadows the field; onCreate assigns the returned map to the field.
		HashMap<String, String> attendanceTypeMap = new HashMap<String, String>();
		String responseString = null;
		try {
			try {
				phpResult = null;
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"attendanceTypes=true", "", context);
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = responseString;
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			JSONArray jArrayAT = new JSONArray(phpResult);
			for (int i = 0; i < jArrayAT.length(); i++) {
				JSONObject json_AT = jArrayAT.getJSONObject(i);
				attendanceTypeMap.put(json_AT.getString("name").trim(),
						json_AT.getString("id"));
			}
		} catch (JSONException | NullPointerException e) {

			Toast.makeText(getBaseContext(), "No Period Name Found",
					Toast.LENGTH_LONG).show();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return attendanceTypeMap;
	}

	/**
	 * Returns a map from "register_no (first_name)" to studentId for the schedule. A failed
	 * request or a "null\n" body gives an empty map. A JSON error stops the loop silently and
	 * keeps the entries already read.
	 */
	public HashMap<String, String> getRegStudentList(String scheduleId,
			Context context) {
		HashMap<String, String> studentMap = new HashMap<String, String>();
		String responseString = null;
		try {
			try {
				phpResult = null;
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"intrRegStudents=true", "&scheduleId=" + scheduleId,
						context);
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
			phpResult = responseString;
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}

		try {
			// The server answers "null\n" when no students are registered, and that case is
			// skipped rather than parsed.
			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
				JSONArray jArray = new JSONArray(phpResult);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					// Two students with the same register number and first name share one key, so
					// the later one replaces the earlier.
					studentMap.put(
							json_data.getString("register_no") + " ("
									+ json_data.getString("first_name") + ")",
							json_data.getString("studentId"));
				}
			}
		} catch (JSONException e) {
		} catch (ParseException e1) {
		}
		return studentMap;
	}

	/**
	 * Sends date, subject and schedule as query parameters and returns the raw response, or null
	 * when the request failed. The caller treats a non-empty, non-"null\n" result as a duplicate.
	 */
	protected String checkDuplicateEntryForIntrDescAttendance(
			String subjectId, String date, String scheduleId, Context context) {

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("attDate", date));
		postParameters.add(new BasicNameValuePair("subId", subjectId));
		postParameters.add(new BasicNameValuePair("scheduleId", scheduleId));
		String responseString = null;

		try {
			try {
				phpResult = null;
				responseString = JSONParsing.getInstance().makeHttpRequest(
						"getDuplicateForIntrDescAttendance=true",
						"&attDate=" + date + "&subId=" + subjectId
								+ "&scheduleId=" + scheduleId, context);
			} catch (Exception e) {
				if (e instanceof SessionExpireException) {
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				} else {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			return null;
		}
		phpResult = responseString;

		return phpResult;

	}

	/**
	 * The first press only warns and arms the flag. Any later press finishes this screen and
	 * starts the home screen as a new task.
	 */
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

	/**
	 * The first start only clears isFirst. Every later start, such as returning to this screen
	 * from the background, opens LoginActivity on top.
	 */
	protected void onStart() {
		super.onStart();
		if (!isFirst) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		isFirst = false;
	}

	/**
	 * Ids passed to onCreateDialog by the request error paths and the next button.
	 */
	private static final int SESSION_LOST_DIALOG_ID = 1;
	private static final int CONNECTION_LOST_DIALOG_ID = 2;

	/**
	 * Builds a new dialog on each call and returns null for an unknown id. The session dialog's
	 * Exit button closes this screen and opens LoginActivity, while the connection dialog only
	 * dismisses itself.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog ad = null;
		switch (id) {
		case SESSION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
					.setTitle("Invalid Request")
					.setIcon(R.drawable.fail)
					.setMessage("Invalid request unable to continue")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									IntrDescAttendanceEntry.this.finish();
									Intent i = new Intent(
											IntrDescAttendanceEntry.this,
											LoginActivity.class);
									startActivity(i);
								}
							}).create();
			break;
		case CONNECTION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this)
					.setTitle("Connection Problem")
					.setMessage("Please check your network connection")
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
		return ad;
	}

	/**
	 * True only when an active network exists and reports itself connected, and false when there
	 * is no active network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo internetInfo = conMgr.getActiveNetworkInfo();
		if (internetInfo == null || !internetInfo.isConnected()) {
			return false;
		}
		return true;
	}

}
