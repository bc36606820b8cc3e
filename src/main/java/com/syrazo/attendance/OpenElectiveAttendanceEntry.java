/*
 * Lets a teacher choose one of their open elective subjects and an attendance type, then opens
 * OpenElectiveStudentList to enter attendance. onCreate loads the subjects from the server into a
 * spinner. Choosing a subject shows its time and hours and stores it in spinnerSubject, which the
 * Next handler reads. On Next, the handler checks the network, looks up the type id for the
 * checked radio button's label, asks the server whether this entry already exists, loads the
 * course's students and passes everything on. A SessionExpireException leads to DialogActivity
 * with code 0, and no network leads to code 1.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.model.StudentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenElectiveAttendanceEntry extends Activity {

	RadioButton rb2, rb3, rb4;
	Button next;
	/**
	 * Label of the checked radio button, set on each Next click. It must equal a trimmed type name
	 * from the server for an id to be found.
	 */
	String attendancetypename;
	String phpUrl = Constants.phpUrl;
	/**
	 * True only until the first onStart, so later onStart calls can tell the screen is being
	 * returned to.
	 */
	public boolean isFirst;
	/**
	 * Set by the first back press and never cleared, so any later back press exits.
	 */
	private boolean exit;

	protected static final int SESSION_LOST_DIALOG_ID = 1;

	private Spinner spinner;
	/**
	 * Last subject chosen in the spinner. It stays null until the first selection event, which the
	 * Next handler checks for.
	 */
	private SpinnerSubject spinnerSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.open_elective_attendance_entry);
			isFirst = true;

			// Extras user_name, userId, attDate and dateandtime come from the launching intent.
			// Without extras this throws, and the outer catch only logs it.
			String userName = getIntent().getExtras().getString("user_name");

			// TextView intialization
			TextView tv1 = (TextView) findViewById(R.id.userNameId);
			tv1.setText(userName);

			rb2 = (RadioButton) findViewById(R.id.radio0);
			// radio0 starts checked as the default attendance type.
			rb2.setChecked(true);

			spinner = (Spinner) findViewById(R.id.spinner);
			List<SpinnerSubject> oeSubjectList = getOpenElectiveSubjectForTeacher(getApplicationContext());
			// The adapter shows each subject through SpinnerSubject.toString, which returns its
			// name.
			ArrayAdapter<SpinnerSubject> dataAdapter = new ArrayAdapter<SpinnerSubject>(this,
					R.layout.my_spinner, oeSubjectList);
			spinner.setAdapter(dataAdapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					spinnerSubject = (SpinnerSubject) parent.getItemAtPosition(position);
					try {

						TextView tv2 = (TextView) findViewById(R.id.oeTimeId);
						tv2.setText(spinnerSubject.getOeTime());
						TextView tv3 = (TextView) findViewById(R.id.oeHrsId);
						// Normalizes hours to two decimals in totalHours: "2.5" splits to
						// ["2","5"] and becomes "2.50", while "3.00" stays "3.00". A value with
						// nothing after the point gives a one-element array, so the index throws
						// and the catch skips both totalHours and the hours text.
						String st[] = spinnerSubject.getHoursHeld().replace(".", ",").split(",");
						if (st[1].equalsIgnoreCase("5"))
							st[1] = "50";

						spinnerSubject.setTotalHours(st[0] + "." + st[1]);

						// The label shows the hours as received, not the normalized totalHours.
						tv3.setText(spinnerSubject.getHoursHeld());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			next = (Button) findViewById(R.id.oeNext);
			next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (isNetworkAvailable()) {
						try {

							rb2 = (RadioButton) findViewById(R.id.radio0);
							rb3 = (RadioButton) findViewById(R.id.radio1);
							rb4 = (RadioButton) findViewById(R.id.radio2);
							// If several are checked, the last check wins; if none is checked, the
							// value from an earlier click stays.
							if (rb2.isChecked())
								attendancetypename = rb2.getText().toString();
							if (rb3.isChecked())
								attendancetypename = rb3.getText().toString();
							if (rb4.isChecked())
								attendancetypename = rb4.getText().toString();

							if (spinnerSubject == null || String.valueOf(spinnerSubject.getSubId()) == null) {
								Toast.makeText(getBaseContext(), "Please Select Subject...", Toast.LENGTH_LONG)
										.show();
							} else {
								// A label missing from the map gives a null id. It is sent as the
								// text "null" in the duplicate check and passed on as a null
								// extra.
								String attTypeId = getAttendanceTypesMap(getApplicationContext()).get(
										attendancetypename);
								String checkDuplicate = checkDuplicateEntryForOpenElectiveAttendance(
										String.valueOf(spinnerSubject.getSubId()), getIntent().getExtras()
												.getString("attDate"), attTypeId, getApplicationContext());

								// A null reply, an empty reply or the literal "null\n" means no
								// existing entry. A session expiry inside the check also comes
								// back as null, so it passes here too.
								if (checkDuplicate == null || checkDuplicate.length() == 0
										|| checkDuplicate.equalsIgnoreCase("null\n")) {

									//Goto Student List
									ArrayList<StudentItem> oeStudentList = getopenElectiveStudents();
									// An empty list covers both a course with no students and a
									// failed load, since getopenElectiveStudents returns whatever
									// it parsed.
									if (oeStudentList != null && (oeStudentList.size() > 0)) {
										Intent i = new Intent(OpenElectiveAttendanceEntry.this,
												OpenElectiveStudentList.class);
										i.putExtra("cert_course_id", spinnerSubject.getCertCourseId());
										i.putExtra("subId", String.valueOf(spinnerSubject.getSubId()));
										i.putExtra("hoursheld", spinnerSubject.getTotalHours());
										i.putExtra("startTime", spinnerSubject.getOeTime());
										i.putExtra("endTime", spinnerSubject.getEndTime());
										i.putExtra("attDate", getIntent().getExtras().getString(
												"attDate"));
										i.putExtra("dateandtime", getIntent().getExtras().getString(
												"dateandtime"));
										i.putExtra("userId", getIntent().getExtras().getString("userId"));
										i.putExtra("attTypeId", attTypeId);
										i.putExtra("subjectName", spinnerSubject.getSubName());
										i.putExtra("version", Constants.versionName);

										startActivity(i);
										// Finishing removes this screen from the back stack, so
										// pressing back in the student list does not return here.
										finish();
									} else
										Toast.makeText(getBaseContext(), "No Students found.", Toast.LENGTH_LONG)
												.show();

								} else 
									Toast.makeText(getBaseContext(), "Attedance Already Entered...", Toast.LENGTH_LONG)
											.show();
							}

						} catch (Exception e) {
							// A session expiry thrown by the type lookup ends up here.
							if (e instanceof SessionExpireException) {
								new DialogActivity(OpenElectiveAttendanceEntry.this,0);
							} else
								e.printStackTrace();
						}

					} else {
						new DialogActivity(OpenElectiveAttendanceEntry.this,1);
					}

				}

				// Fetches every attendance type and maps each trimmed name to its id. A session
				// expiry propagates to onClick, and other request failures leave phpResult null. A
				// JSONException shows a toast and returns the pairs read before it.
				public HashMap<String, String> getAttendanceTypesMap(Context context) throws Exception {
					HashMap<String, String> attendanceTypeMap = new HashMap<String, String>();
					String phpResult = null;
					try {
						String params = "attendanceTypes=true";
						String postParameters = "";
						phpResult = JSONParsing.getInstance().makeHttpRequest(params, postParameters,
								context);
					} catch (Exception e) {
						if (e instanceof SessionExpireException) {
							throw e;
						} else {
							e.printStackTrace();
							Log.e("log_tag", "Error in http connection" + e.toString());
						}
					}

					// parse json data
					try {
						JSONArray jArrayAT = new JSONArray(phpResult);
						for (int i = 0; i < jArrayAT.length(); i++) {
							JSONObject json_AT = jArrayAT.getJSONObject(i);
							attendanceTypeMap.put(json_AT.getString("name").trim(), json_AT.getString("id"));
						}
					} catch (JSONException e1) {
						Toast.makeText(getBaseContext(), "No Period Name Found", Toast.LENGTH_LONG).show();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					return attendanceTypeMap;

				}

				// Loads the students of the selected subject's course. Each row becomes a
				// StudentItem whose reg name reads "register_no (first_name)", e.g. "R1 (Name)". A
				// session expiry is handled here with the dialog rather than thrown, and any other
				// failure returns the students read so far.
				private ArrayList<StudentItem> getopenElectiveStudents() throws Exception {
					ArrayList<StudentItem> oeStudentList = new ArrayList<StudentItem>();
					String phpResult = null;

					try {

						String params = "openElectiveStudents=true";
						String postParameters = "&certCourseId=" + spinnerSubject.getCertCourseId();
						phpResult = JSONParsing.getInstance().makeHttpRequest(params, postParameters,
								getBaseContext());

						if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {
							// parse json data
							JSONArray jArray = new JSONArray(phpResult);
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObject = jArray.getJSONObject(i);

								if (jsonObject != null) {
									StudentItem studentItem = new StudentItem();

									if (jsonObject.getString("register_no") != null) {
										studentItem.setRegName(jsonObject.getString("register_no") + " ("
												+ jsonObject.getString("first_name") + ")");
									}
									if (jsonObject.getString("first_name") != null) {
										studentItem.setName(jsonObject.getString("first_name"));
									}
									if (jsonObject.getString("student_id") != null) {
										// A non-numeric student_id throws NumberFormatException,
										// which ends the loop through the catch.
										int studentID = Integer.parseInt(jsonObject.getString("student_id"));
										studentItem.setStudentId(studentID);
									}
									oeStudentList.add(studentItem);
								}
							}
						}
					} catch (Exception e) {
						if (e instanceof SessionExpireException) {
							new DialogActivity(OpenElectiveAttendanceEntry.this,0);
					
						} else {
							e.printStackTrace();
						}
					}

					return oeStudentList;

				}

			});

		} catch (Exception e) {
			if (e instanceof SessionExpireException)
				new DialogActivity(OpenElectiveAttendanceEntry.this,0);
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for an existing open elective entry matching the subject, date and type, and
	 * returns the raw reply. The inner catch swallows the rethrown SessionExpireException, so
	 * callers never see a session expiry from here.
	 */
	protected String checkDuplicateEntryForOpenElectiveAttendance(String subjectId, String date,
			String attTypeId, Context context) {

		String phpResult = null;
		String params = "getDuplicateForOpenElectiveAttendance=true";

		StringBuilder postParameters = new StringBuilder();
		postParameters.append("&attDate=" + date);
		postParameters.append("&subId=" + subjectId);
		postParameters.append("&attTypeId=" + attTypeId);

		// Making HTTP Request
		try {
			phpResult = JSONParsing.getInstance().makeHttpRequest(params,
					postParameters.toString(), context);
		} catch (Exception e) {
			try {
				if (e instanceof SessionExpireException) {
					throw e;
				} else {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				// an expired session yields a null result
			}
		}
		return phpResult;

	}

	/**
	 * Only a session expiry escapes. Other failures return the subjects parsed before the error.
	 * In onCreate the outer catch then shows the session dialog; the spinner gets no adapter.
	 */
	private List<SpinnerSubject> getOpenElectiveSubjectForTeacher(Context context) throws Exception {
		List<SpinnerSubject> oeSubjectList = new ArrayList<SpinnerSubject>();
		String userId = getIntent().getExtras().getString("userId");
		String phpResult = null;
		SpinnerSubject ss;
		try {

			String params = "openElectiveSubjects=true";
			phpResult = JSONParsing.getInstance().makeHttpRequest(params, "&userId=" + userId,
					context);

			if (phpResult != null && !phpResult.equalsIgnoreCase("null\n")) {

				JSONArray jArray = new JSONArray(phpResult);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);
					if (jsonObject != null) {
						ss = new SpinnerSubject();
						if (jsonObject.getString("id") != null) {
							int subjectID = Integer.parseInt(jsonObject.getString("id"));
							ss.setSubId(subjectID);
						}
						ss.setSubName(jsonObject.getString("name"));

						if (jsonObject.getString("cert_course_id") != null) {
							int certCourseId = Integer.parseInt(jsonObject.getString("cert_course_id"));
							ss.setCertCourseId(certCourseId);
						}

						// A total_hours value without a point gets ".00" appended, e.g. "3"
						// becomes "3.00", so the selection handler can split at the point.
						ss.setHoursHeld(jsonObject.getString("total_hours").contains(".") ? jsonObject
								.getString("total_hours") : jsonObject.getString("total_hours") + ".00");
						ss.setOeTime(jsonObject.getString("start_time"));
						ss.setEndTime(jsonObject.getString("end_time"));

						oeSubjectList.add(ss);
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof SessionExpireException) {
				e.printStackTrace();
				throw e;
			} else {
				e.printStackTrace();
			}

		}
		return oeSubjectList;
	}

	/**
	 * One subject row from the server. totalHours is filled only when the subject is selected in
	 * the spinner.
	 */
	class SpinnerSubject {
		int subId;
		String subName;
		int certCourseId;
		String oeTime;
		String hoursHeld;
		String endTime;
		String totalHours;

		public int getSubId() {
			return subId;
		}

		public void setSubId(int subId) {
			this.subId = subId;
		}

		public String getSubName() {
			return subName;
		}

		public void setSubName(String subName) {
			this.subName = subName;
		}

		@Override
		public String toString() {
			return subName;
		}

		public int getCertCourseId() {
			return certCourseId;
		}

		public void setCertCourseId(int certCourseId) {
			this.certCourseId = certCourseId;
		}

		public String getOeTime() {
			return oeTime;
		}

		public void setOeTime(String oeTime) {
			this.oeTime = oeTime;
		}

		public String getHoursHeld() {
			return hoursHeld;
		}

		public void setHoursHeld(String hoursHeld) {
			this.hoursHeld = hoursHeld;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getTotalHours() {
			return totalHours;
		}

		public void setTotalHours(String totalHours) {
			this.totalHours = totalHours;
		}
	}

	@Override
	public void onBackPressed() {

		// On the second press, the screen finishes and the home screen is launched as a new task.
		if (exit == true) {
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. After the first one, coming back to this screen opens LoginActivity
		// on top.
		if (!isFirst) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		isFirst = false;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
