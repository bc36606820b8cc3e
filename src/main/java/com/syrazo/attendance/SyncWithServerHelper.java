/*
 * Pushes attendance records queued in the local SQLite store to a PHP server over HTTP and, for
 * open-elective and interdisciplinary records, also files a work-diary entry. Each synchronise
 * method walks a cursor from SQLiteHelper and hands every row to an update method. That method
 * asks the server whether the attendance already exists, posts it, and then runs server-side check
 * queries against the returned id, cancelling that id if any check fails. A row is deleted locally
 * only when its post and checks succeed; a duplicate is flagged locally and surfaces as
 * DuplicateException. The static fields phpResult, academicYear, workDiaryActivityId,
 * remarksForWorkDiary and empWorkId are overwritten by successive calls, so results depend on call
 * order.
 */
package com.syrazo.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ParseException;
import android.util.Log;

import com.syrazo.exception.DuplicateException;
import com.syrazo.json.parsing.JSONParsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver whose onReceive drives the three synchronisations; every other member is static and is
 * called without an instance.
 */
public class SyncWithServerHelper extends BroadcastReceiver {

	public static boolean isFirst = true;

	public static String phpUrl = Constants.phpUrl;
	/**
	 * Holds the last raw server reply. It is overwritten by duplicate checks, attendance posts and
	 * work-diary saves, so the update methods read it right after their own post, and
	 * checkAttendance, which does not write it, can reuse it as the id.
	 */
	public static String phpResult;
	public static Map<String, String> workDairyMap = new HashMap<String, String>();

	/**
	 * Work-diary id returned by getEmployeeWorkDiary in updateWorkDairyFromOE; a non-empty value
	 * selects the saveEmpWorkDiaryDetails request, otherwise saveEmpWorkDiary is used.
	 */
	public static String empWorkId;
	/**
	 * Set from the server by getWorkDairyAcademicYear or updateWorkDairyFromOE;
	 * updateAttendanceDetails posts whatever value was fetched most recently, null if none was.
	 */
	public static String academicYear;
	/**
	 * Set by getWorkDairyAcctivityId or updateWorkDairyFromOE; like academicYear, normal
	 * attendance posts carry the most recently fetched value.
	 */
	public static String workDiaryActivityId;
	/**
	 * Rebuilt for each record in updateAttendanceDetails from the class names, with a
	 * substitute-class prefix when that flag is 1.
	 */
	public static String remarksForWorkDiary;

	/**
	 * Sends the locally stored normal attendance records to the server.
	 */
	public static Boolean synchroniseWithServer(Context context)
			throws DuplicateException {
		// Starts true, so an empty table, or a failure before the first row finishes, reports
		// nothing saved; after the loop it holds only the last row's outcome.
		Boolean notSaved = true;

		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);
			Cursor resultSet = database.getAllRecords();
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
			// runs.
			resultSet.moveToFirst();
			while (!resultSet.isAfterLast()) {
				// Columns are read by position, so these indexes must match the column order
				// returned by getAllRecords; column 26 is read before 23, and columns 15 to 17, 24
				// and 25 are not read.
				int id = Integer.parseInt(resultSet.getString(0));
				String subId = resultSet.getString(1);
				String attDate = resultSet.getString(2);
				String hoursheld = resultSet.getString(3);
				String dateandtime = resultSet.getString(4);
				String attTypeId = resultSet.getString(5);
				String batchId = resultSet.getString(6);
				String activityId = resultSet.getString(7);
				String userId = resultSet.getString(8);
				String isTT = resultSet.getString(9);
				String version = resultSet.getString(10);
				String classArray = resultSet.getString(11);
				String periodArray = resultSet.getString(12);
				String teacherArray = resultSet.getString(13);
				String studentArray = resultSet.getString(14);
				String isOpt = resultSet.getString(18);
				String isOptM = resultSet.getString(19);
				String startTimeSq = resultSet.getString(20);
				String endTimeSq = resultSet.getString(21);
				String totalHoursSq = resultSet.getString(22);
				String isSubstitueClass = resultSet.getString(26);
				String className = resultSet.getString(23);
				// className is passed in both the classNames and className slots; only classNames
				// feeds the work-diary remarks.
				notSaved = updateAttendanceDetails(id, subId, attDate,
						hoursheld, dateandtime, attTypeId, batchId, activityId,
						userId, isTT, version, classArray, periodArray,
						teacherArray, studentArray, isOpt, isOptM,
						isSubstitueClass, startTimeSq, endTimeSq,
						totalHoursSq, className, context, className);
				resultSet.moveToNext();
			}
		} catch (Exception e) {
			// Any exception ends the loop, leaving later rows for a later run; a duplicate is
			// rethrown as a fresh DuplicateException, and anything else is only printed.
			if (e instanceof DuplicateException) {
				throw new DuplicateException();
			}
			e.printStackTrace();
		}
		return notSaved;
	}

	/**
	 * Sends one attendance record to the server and verifies that it was
	 * stored completely.
	 * 
	 * @throws DuplicateException
	 *             if the attendance already exists on the server
	 */
	public static boolean updateAttendanceDetails(int sqLiteId, String subId,
			String attDate, String hoursheld, String dateandtime,
			String attTypeId, String batchId, String activityId,
			String userId, String isTT, String version, String classArray,
			String periodArray, String teacherArray, String studentArray,
			String isOpt, String isOptM, String isSubstitueClass,
			String startTime, String endTime, String totalHours,
			String classNames, Context context, String className)
			throws Exception {

		JSONParsing parsing = JSONParsing.getInstance();

		// Starts false; each failed step sets it true, and the later verification steps run only
		// while it is still false.
		Boolean notSaved = false;

		// Parameters are joined as raw name=value text, each with a leading ampersand, and are not
		// URL-encoded here. That is why ampersands inside the class list and remarks are replaced
		// by @ below.
		StringBuilder postParameters = new StringBuilder();

		postParameters.append("&subId=" + subId);
		postParameters.append("&attDate=" + attDate);
		postParameters.append("&hoursheld=" + hoursheld);
		postParameters.append("&dateandtime=" + dateandtime);
		postParameters.append("&attTypeId=" + attTypeId);
		postParameters.append("&batchId=" + batchId);
		postParameters.append("&activityId=" + activityId);
		postParameters.append("&userId=" + userId);
		postParameters.append("&isTT=" + isTT);

		// The version sent below is the one stored with the record, not the installed package's
		// versionName.
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		postParameters.append("&version=" + version);

		// An ampersand would start a new parameter, so it is swapped for @. The reassigned
		// classArray is also what the duplicate check and getHourseForClass receive.
		if (!classArray.contains("&")) {
			postParameters.append("&classArray=" + classArray);
		} else {
			classArray = classArray.replace("&", "@");
			postParameters.append("&classArray=" + classArray);
		}

		postParameters.append("&periodArray=" + periodArray);
		postParameters.append("&teacherArray=" + teacherArray);

		postParameters.append("&substitueClass=" + isSubstitueClass);

		// Appending :00 turns an HH:mm time such as 09:30 into 09:30:00.
		String beginTtime = startTime + ":00";
		String lastTime = endTime + ":00";

		// convert decimal hours (e.g. 1.5) into an HH:mm:ss string
		String total = totalHours.contains(".0") ? totalHours : totalHours
				+ ".0";
		// Trace for 1.5: it lacks .0, so it becomes 1.5.0 and splits into [1, 5, 0], with the
		// third part ignored; the pad makes 50, minutes = 60*50/100 = 30, and the result is
		// 01:30:00. For 1.25 the result is 01:15:00.
		String parts[] = total.split("\\.");

		// One fraction digit means tenths, so padding to hundredths keeps 1.5 as half an hour
		// instead of five hundredths.
		if (parts[1].length() == 1) {
			parts[1] = parts[1] + "0";
		}
		// Integer division truncates: a fraction of 33 gives 60*33/100 = 19 minutes.
		int minutes = 60 * Integer.parseInt(parts[1]) / 100;
		String totalhours;
		// Hours below ten get a leading zero but minutes are not padded, so 2 becomes 2.0 and
		// yields 02:0:00.
		if (Integer.parseInt(parts[0]) < 10) {
			totalhours = "0" + parts[0] + ":" + minutes + ":00";
		} else {
			totalhours = parts[0] + ":" + minutes + ":00";
		}

		// Only the exact value 1, in any case, marks a substitute class; null, empty or any other
		// value leaves the plain class names.
		if (isSubstitueClass != null && !isSubstitueClass.isEmpty()
				&& isSubstitueClass.equalsIgnoreCase("1")) {
			remarksForWorkDiary = "Substitute class-" + classNames;
		} else {
			remarksForWorkDiary = classNames;
		}

		postParameters.append("&startTime=" + beginTtime);
		postParameters.append("&endTime=" + lastTime);
		postParameters.append("&workDiaryActivityId=" + workDiaryActivityId);
		postParameters.append("&totalHours=" + totalhours);

		// Remarks get the same ampersand-to-@ replacement as the class list, for the same reason.
		if (remarksForWorkDiary.contains("&")) {
			postParameters.append("&remarks="
					+ remarksForWorkDiary.replace("&", "@"));
		} else {
			postParameters.append("&remarks=" + remarksForWorkDiary);
		}

		postParameters.append("&workDiaryAcademicYear=" + academicYear);

		try {
			String checkDuplicate = null;
			// Timetable records, where isTT is true or 1, use the automatic duplicate check with
			// isOpt; all others use the manual check with isOptM.
			if (isTT.equals("true") || isTT.equals("1")) {
				checkDuplicate = checkDuplicateForAutomatic(classArray,
						periodArray, subId, attDate, activityId, batchId,
						attTypeId, isOpt, context);
			} else {
				checkDuplicate = checkDuplicateForMaunual(classArray,
						periodArray, subId, attDate, activityId, batchId,
						attTypeId, isOptM, context);
			}

			// Any non-empty reply other than null followed by a newline means the server already
			// holds this attendance. The local row is flagged, and the DuplicateException passes
			// through the outer catch, which rethrows it.
			if (checkDuplicate != null && checkDuplicate.length() != 0
					&& !checkDuplicate.equalsIgnoreCase("null\n")) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.updateDuplicate(sqLiteId);
				throw new DuplicateException();
			} else {
				try {
					String updateStudentString = "";
					// Entries are split on __ and their fields on commas, and only the first four
					// fields are forwarded. For a,b,c,d,e the sent text is a,b,c,d__. An entry
					// with fewer than four fields throws ArrayIndexOutOfBoundsException, which
					// fails the post.
					String[] records = studentArray.split("__");
					for (String description : records) {
						String[] studentInfo = description.split(",");
						updateStudentString += studentInfo[0] + ","
								+ studentInfo[1] + "," + studentInfo[2] + ","
								+ studentInfo[3] + "__";
					}
					// Cleared first, so a request that throws leaves null rather than an earlier
					// record's id.
					phpResult = null;
					phpResult = parsing.makeHttpRequestAtt("newGetAttId=true",
							postParameters, updateStudentString, context);

				} catch (Exception e1) {
					// Marking the failure before rethrowing makes the outer catch skip its check
					// queries, since each requires notSaved to be false; with phpResult null, the
					// cancellation is skipped too.
					notSaved = true;
					throw e1;
				}
			}

			Log.e("log_tag", "AttendanceId:" + phpResult);
			// A literal null reply, with or without a trailing newline, or any reply that is not
			// all digits after trimming, counts as a failed insert.
			if (phpResult.equalsIgnoreCase("null")
					|| phpResult.equalsIgnoreCase("null\n")) {
				notSaved = true;
			} else if (phpResult != null && !checkNumeric(phpResult)) {
				notSaved = true;
			}

			// The id joins the builder that getHourseForClass reuses below.
			postParameters.append("&attId=" + phpResult);

			String query = "";
			// The four server checks run in this order and stop at the first failure.
			// checkAttendance can only turn the flag from false to true, so once a check fails,
			// later steps see true.
			if (!notSaved) {
				query = "ATTENDANCE_CLASS_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "ATTENDANCE_PERIOD_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "ATTENDANCE_INSTRUCTOR_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "ATTENDANCE_STUDENT_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			// When a step failed but the server did return a numeric id, that server row is marked
			// canceled so the partial attendance is not counted.
			if (notSaved) {
				if (phpResult != null && checkNumeric(phpResult)) {
					String checkQuery = "update attendance SET is_canceled = 1 WHERE id ="
							+ phpResult.trim();
					updateQuery(postParameters, checkQuery, "", context);
				}
			}

			// Runs for every record, saved or not; the returned message is discarded here, and a
			// null className adds no subject line.
			getHourseForClass(classArray, postParameters, null, context);

			// Only a fully verified record is removed locally; a failed one stays queued for the
			// next run.
			if (!notSaved) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.deleteRow(sqLiteId);
			}

		} catch (Exception ex) {
			// Connection refusals and duplicates propagate to the caller. For other errors, while
			// notSaved is still false, the same four checks run against whatever id phpResult
			// holds, here with query names that carry a Queries. prefix.
			if (ex instanceof HttpHostConnectException) {
				throw (HttpHostConnectException) ex;
			} else if (ex instanceof DuplicateException) {
				throw (DuplicateException) ex;
			}

			String query;
			if (!notSaved) {
				query = "Queries.ATTENDANCE_CLASS_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "Queries.ATTENDANCE_PERIOD_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "Queries.ATTENDANCE_INSTRUCTOR_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (!notSaved) {
				query = "Queries.ATTENDANCE_STUDENT_CHECK";
				notSaved = checkAttendance(query, phpResult, notSaved, context);
			}

			if (notSaved && phpResult != null) {
				checkNumeric(phpResult);
			}
			Log.e("log_tag", "Error in http connection" + ex.toString());
		}
		Log.d("Attendance Is=", "" + phpResult);
		return notSaved;
	}

	/**
	 * Check the attendance in each case.
	 */
	private static boolean checkAttendance(String query, String result,
			boolean notSaved, Context context) {
		// Posts the query name and id to checkAttendance=true. A reply of null, with or without a
		// newline, or any request failure returns true; otherwise the incoming flag is returned
		// unchanged, so a true flag always stays true.
		JSONParsing parsing = JSONParsing.getInstance();
		StringBuilder postParameters = new StringBuilder();
		postParameters.append("&Query=" + query);
		postParameters.append("&attId=" + result);
		try {
			String response = parsing.makeHttpRequest("checkAttendance=true",
					postParameters.toString(), context);

			if (response.equalsIgnoreCase("null")
					|| response.equalsIgnoreCase("null\n")) {
				notSaved = true;
			}

		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
			notSaved = true;
		}
		return notSaved;
	}

	/**
	 * Check whether the given string is numeric or not.
	 */
	public static Boolean checkNumeric(String string) {
		// Trims, then requires every character to be a digit: 42 is numeric, while -42 and 4.2 are
		// not. An empty or all-blank string has no characters to fail on, so it counts as numeric.
		Boolean isNum = true;
		char[] character = string.trim().toCharArray();
		for (char chara : character) {
			if (!Character.isDigit(chara))
				isNum = false;
		}
		return isNum;
	}

	/**
	 * Sends the given update query to the server.
	 */
	public static void updateQuery(StringBuilder postParameters,
			String checkQuery, String msg, Context context) {
		// Only checkQuery is sent, as query=... with no leading ampersand; the postParameters and
		// msg arguments are not read, and failures are printed, not thrown.
		StringBuilder params = new StringBuilder();
		params.append("query=" + checkQuery);
		try {
			JSONParsing.getInstance().makeHttpRequest("updateQuery=true",
					params.toString(), context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get hours held for each class from the server as a message.
	 */
	public static String getHourseForClass(String classIds,
			StringBuilder postParameters, String className, Context context) {
		// Returns null when classIds is null or holds no non-blank ids; otherwise the header text
		// is created after the first request that succeeds.
		String message = null;
		if (classIds != null) {
			// Split on commas, with blank entries skipped, so 4,,7 queries class 4 and then class
			// 7.
			String[] arrayClassIds = classIds.split(",");

			// Local flag, separate from the static isFirst, so the subject line is added to the
			// message only once.
			boolean isFirst = true;
			for (int i = 0; i < arrayClassIds.length; i++) {
				String classId = arrayClassIds[i];
				if (classId == null || classId.trim().isEmpty())
					continue;
				// Each id is appended to the caller's builder rather than replacing an earlier
				// one, so the request for 7 also carries hourseClass=4, and the caller's builder
				// keeps every value afterwards.
				postParameters.append("&hourseClass=" + arrayClassIds[i]);
				JSONArray jArrayHours = null;
				String resultPHP = null;
				try {
					JSONParsing parsing = JSONParsing.getInstance();
					resultPHP = parsing.makeHttpRequest(
							"getTotalHours=true", postParameters.toString(),
							context);
					if (message == null) {
						message = "\n\nTotal " + "Hours Taken So Far :\n\n";
					}
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection" + e.toString());
					e.printStackTrace();
				}

				if (className != null && isFirst) {
					message += "Subject - " + className + "\n";
					isFirst = false;
				}
				try {

					// Each object in the reply adds a line built from its name and hours fields; a
					// reply that is not a JSON array is dropped silently by the empty
					// JSONException handler.
					jArrayHours = new JSONArray(resultPHP);
					for (int j = 0; j < jArrayHours.length(); j++) {
						JSONObject json_datahours = jArrayHours.getJSONObject(j);
						message += "Class - " + json_datahours.getString("name")
								+ " : " + json_datahours.getString("hours")
								+ "\n";
					}

				} catch (JSONException e) {
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return message;
	}

	/**
	 * Check duplicate entries for automatic. i.e( TT Attendance )
	 */
	public static String checkDuplicateForAutomatic(String classId,
			String periodId, String subjectId, String date, String activityId,
			String batchId, String attTypeId, String isOpt, Context context) {

		try {
			// Clears the shared phpResult and then stores the reply in it. On any exception the
			// error is printed and null is returned, which updateAttendanceDetails treats as no
			// duplicate.
			phpResult = null;
			String postParameters = "&classId=" + classId + "&periodId="
					+ periodId + "&attDate=" + date + "&subId=" + subjectId
					+ "&attTypeId=" + attTypeId + "&isOpt=" + isOpt;

			// Activity and batch ids are optional; null or empty values are left out of the
			// request.
			if (activityId != null && !activityId.isEmpty()) {
				postParameters += "&activityId=" + activityId;
			}

			if (batchId != null && !batchId.isEmpty()) {
				postParameters += "&batchId=" + batchId;
			}

			JSONParsing parsing = JSONParsing.getInstance();
			/* Setup the request */
			phpResult = parsing.makeHttpRequest("getDuplicate=true",
					postParameters, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phpResult;
	}

	/**
	 * Check duplicate entries for manual attendance synchronisation process.
	 */
	public static String checkDuplicateForMaunual(String classId,
			String periodId, String subjectId, String date, String activityId,
			String batchId, String attTypeId, String isOpt, Context context)
			throws Exception {

		// isOpt holds two flags joined by __. If either equals 1 or true, in any case, the request
		// sends isOpt=1, otherwise 0. A value without __ has one part, so reading the second
		// throws ArrayIndexOutOfBoundsException unless the first already matched.
		String isOptional = "0";
		if (isOpt != null) {
			String optionalData[] = isOpt.split("__");
			if (optionalData[0].equalsIgnoreCase("1")
					|| optionalData[1].equalsIgnoreCase("1")
					|| optionalData[0].equalsIgnoreCase("true")
					|| optionalData[1].equalsIgnoreCase("true")) {
				isOptional = "1";
			}
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("classId", classId));
		nameValuePairs.add(new BasicNameValuePair("periodId", periodId));
		nameValuePairs.add(new BasicNameValuePair("attDate", date));
		nameValuePairs.add(new BasicNameValuePair("subId", subjectId));
		nameValuePairs.add(new BasicNameValuePair("activityId", activityId));
		nameValuePairs.add(new BasicNameValuePair("batchId", batchId));
		nameValuePairs.add(new BasicNameValuePair("attTypeId", attTypeId));
		nameValuePairs.add(new BasicNameValuePair("isOpt", isOptional));

		try {
			phpResult = null;
			String postParameters = "&classId=" + classId + "&periodId="
					+ periodId + "&attDate=" + date + "&subId=" + subjectId
					+ "&attTypeId=" + attTypeId + "&isOpt=" + isOptional;

			if (activityId != null && !activityId.isEmpty()) {
				postParameters += "&activityId=" + activityId;
			}

			if (batchId != null && !batchId.isEmpty()) {
				postParameters += "&batchId=" + batchId;
			}

			JSONParsing parsing = JSONParsing.getInstance();
			/* Setup the request */
			phpResult = parsing.makeHttpRequest("getDuplicate=true",
					postParameters, context);
		} catch (Exception e) {
			// Unlike the automatic check, failures are rethrown, so updateAttendanceDetails
			// handles them in its outer catch.
			e.printStackTrace();
			throw e;
		}
		return phpResult;
	}

	/**
	 * Sync open elective attendance details with the server.
	 */
	public static boolean synchroniseOEWithServer(Context context) {

		// Returns the last row's outcome, or true for an empty table; any exception, a
		// DuplicateException included, stops the loop and is only printed.
		boolean notSaved = true;
		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);

			Cursor resultSet = database.getAllOERecords();
			resultSet.moveToFirst();
			while (!resultSet.isAfterLast()) {
				// Column positions must match getAllOERecords; columns 11 to 13 are not read.
				int id = Integer.parseInt(resultSet.getString(0));
				String subId = resultSet.getString(1);
				String attDate = resultSet.getString(2);
				String hoursheld = resultSet.getString(3);
				String dateandtime = resultSet.getString(4);
				String attTypeId = resultSet.getString(5);
				String userId = resultSet.getString(6);
				String version = resultSet.getString(7);
				String studentArray = resultSet.getString(8);
				String startTime = resultSet.getString(9);
				String endTime = resultSet.getString(10);
				String subjectName = resultSet.getString(14);

				notSaved = updateOEAttendanceDetails(id, subId, attDate,
						hoursheld, dateandtime, attTypeId, userId, version,
						studentArray, startTime, endTime, context);
				// The work diary is written only for a row whose attendance was saved; its decimal
				// hours are first converted to hours.minutes form.
				if (!notSaved) {
					updateWorkDairyFromOE(id, subId, attDate, toHoursAndMinutes(hoursheld),
							dateandtime, attTypeId, userId, version,
							studentArray, startTime, endTime, subjectName,
							context);
				}

				// Next row
				resultSet.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notSaved;
	}

	/**
	 * Posts one open-elective record, checks it on the server and cancels the server row if either
	 * check fails; returns true when the record was not fully stored. Unlike the normal path,
	 * studentArray is sent as is, and no work-diary fields are included.
	 */
	private static boolean updateOEAttendanceDetails(int sqLiteId, String subId,
			String attDate, String hoursheld, String dateandtime,
			String attTypeId, String userId, String version,
			String studentArray, String startTime, String endTime,
			Context context) throws Exception {
		JSONParsing parsing = JSONParsing.getInstance();

		StringBuilder postParameters = new StringBuilder();
		postParameters.append("&subId=" + subId);
		postParameters.append("&attDate=" + attDate);
		postParameters.append("&hoursheld=" + hoursheld);
		postParameters.append("&dateandtime=" + dateandtime);
		postParameters.append("&attTypeId=" + attTypeId);
		postParameters.append("&userId=" + userId);

		PackageInfo pInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);

		// Sends the installed package's versionName after the AndroidApp v prefix, not the version
		// argument.
		postParameters.append("&version=" + "AndroidApp v" + pInfo.versionName);

		postParameters.append("&studentArray=" + studentArray);

		postParameters.append("&startTime=" + startTime);
		postParameters.append("&endTime=" + endTime);

		boolean notSaved = false;
		try {
			// This duplicate check is keyed only on subject, date and attendance type.
			String checkDuplicate = checkDuplicateEntryForOpenElectiveAttendance(
					subId, attDate, attTypeId, context);

			if (checkDuplicate != null && checkDuplicate.length() != 0
					&& !checkDuplicate.equalsIgnoreCase("null\n")) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.updateOEDuplicate(sqLiteId);
				throw new DuplicateException();
			}

			phpResult = null;
			phpResult = parsing.makeHttpRequest(
					"updateOpenElectiveAttendance=true",
					postParameters.toString(), context);

			if (phpResult.equalsIgnoreCase("null")
					|| phpResult.equalsIgnoreCase("null\n")) {
				notSaved = true;
			} else if (phpResult != null && !checkNumeric(phpResult)) {
				notSaved = true;
			}

			postParameters.append("&attId=" + phpResult);

			// check instructor attendance
			String query = "Queries.CERTIFICATE_ATTENDANCE_INSTRUCTOR_CHECK";
			// Both checks run unconditionally. checkAttendance keeps a true flag, so an earlier
			// failure still leads to cancellation.
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// check students attendance
			query = "Queries.CERTIFICATE_ATTENDANCE_STUDENT_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// if an error is encountered then mark the attendance sent to the
			// server as canceled
			if (notSaved && phpResult != null && checkNumeric(phpResult)) {

				String checkQuery = "update certificate_attendance SET is_canceled = 1 WHERE id = "
						+ phpResult;
				updateQuery(postParameters, checkQuery, "", context);
			}

			if (!notSaved) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.deleteOERow(sqLiteId);
			}
		} catch (Exception ex) {
			// Duplicates are rethrown. Any other failure repeats both checks and the cancellation
			// with whatever id phpResult holds, which is null if the post threw before replying.
			if (ex instanceof DuplicateException) {
				throw ex;
			}
			ex.printStackTrace();
			// check whether instructor valid
			String query = "Queries.CERTIFICATE_ATTENDANCE_INSTRUCTOR_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// check students attendance
			query = "Queries.CERTIFICATE_ATTENDANCE_STUDENT_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// if an error is encountered then mark the attendance sent to the
			// server as canceled
			if (notSaved && phpResult != null && checkNumeric(phpResult)) {

				String checkQuery = "update certificate_attendance SET is_canceled = 1 WHERE id = "
						+ phpResult;
				updateQuery(postParameters, checkQuery, "", context);
			}

		}
		return notSaved;
	}

	/**
	 * Turns the decimal hours of an open-elective record (1.5, or 1.50 as its entry screen pads
	 * it) into the hours.minutes form (1.30) that the work diary reads below; the
	 * interdisciplinary screen stores its records in that form already.
	 */
	private static String toHoursAndMinutes(String hours) {
		// Trace: 1.5 splits into [1, 5], pads to 50, gives minutes = 30 and returns 1.30; 1.25
		// returns 1.15; 2 becomes 2.0 and returns 2.00.
		String parts[] = (hours.contains(".") ? hours : hours + ".0").split("\\.");
		if (parts[1].length() == 1) {
			parts[1] = parts[1] + "0";
		}
		// Division truncates, and minutes under ten are zero-padded to keep two fraction digits,
		// so 1.05 gives 3 minutes and returns 1.03.
		int minutes = 60 * Integer.parseInt(parts[1]) / 100;
		return parts[0] + "." + (minutes < 10 ? "0" : "") + minutes;
	}

	/**
	 * Update work diary details from open elective attendance details.
	 */
	private static void updateWorkDairyFromOE(int sqLiteId, String subId,
			String attDate, String hoursheld, String dateandtime,
			String attTypeId, String userId, String version,
			String studentArray, String startTime, String endTime,
			String subjectName, Context context) {

		// Four sequential requests share the static fields: the academic year for the date, the
		// work-diary activity id, the employee's existing diary id for that date, and finally a
		// save. Nothing is saved when the activity id is null or empty. Failures are printed and
		// swallowed, so the attendance result already returned is unaffected.
		try {

			JSONParsing parsing = JSONParsing.getInstance();

			StringBuilder postParameters = new StringBuilder();

			// get academic year
			postParameters.append("&attDate=" + attDate);
			academicYear = null;

			/*
			 * Setup the request
			 */
			String resultPHP = parsing.makeHttpRequest("getYearForWorkDiary=true",
					postParameters.toString(), context);
			academicYear = resultPHP;

			// get workDiaryActivityId id
			workDiaryActivityId = null;
			resultPHP = parsing.makeHttpRequest("getWorkActivityId=true", "",
					context);

			workDiaryActivityId = resultPHP;

			if (workDiaryActivityId != null && !workDiaryActivityId.isEmpty()) {

				postParameters = new StringBuilder();
				postParameters.append("&attDate=" + attDate);
				postParameters.append("&userId=" + userId);
				postParameters.append("&academicYear=" + academicYear);
				empWorkId = null;
				// check already added to work diary;
				resultPHP = parsing.makeHttpRequest("getEmployeeWorkDiary=true",
						postParameters.toString(), context);

				empWorkId = resultPHP;

				// A non-empty diary id is sent to saveEmpWorkDiaryDetails with that id; otherwise
				// a new entry is sent to saveEmpWorkDiary.
				if (empWorkId != null && !empWorkId.isEmpty()) {

					// hoursheld is in hours.minutes (1.30), so its fraction is the minutes.
					String total = hoursheld.contains(".0") ? hoursheld
							: hoursheld + ".0";

					// Trace: 1.30 lacks .0, so it becomes 1.30.0 and splits into [1, 30, 0],
					// giving 01:30:00; 2.00 contains .0 and gives 02:00:00; a raw 2 becomes 2.0
					// and gives 02:0:00.
					String parts[] = total.split("\\.");
					String totalhours;
					if (Integer.parseInt(parts[0]) < 10) {
						totalhours = "0" + parts[0] + ":" + parts[1] + ":00";
					} else {
						totalhours = parts[0] + ":" + parts[1] + ":00";
					}

					postParameters = new StringBuilder();
					postParameters.append("&attDate=" + attDate);
					postParameters.append("&userId=" + userId);
					postParameters.append("&academicYear=" + academicYear);
					postParameters.append("&startTime=" + startTime);
					postParameters.append("&endTime=" + endTime);
					postParameters.append("&workDiaryActivityId="
							+ workDiaryActivityId);
					postParameters.append("&totalHours=" + totalhours);
					postParameters.append("&empWorkId=" + empWorkId);
					postParameters.append("&dateandtime=" + dateandtime);
					postParameters.append("&remarks=" + subjectName);

					phpResult = parsing.makeHttpRequest(
							"saveEmpWorkDiaryDetails=true",
							postParameters.toString(), context);
				} else {

					String total = hoursheld.contains(".0") ? hoursheld
							: hoursheld + ".0";

					String parts[] = total.split("\\.");
					String totalhours;
					if (Integer.parseInt(parts[0]) < 10) {
						totalhours = "0" + parts[0] + ":" + parts[1] + ":00";
					} else {
						totalhours = parts[0] + ":" + parts[1] + ":00";
					}

					postParameters = new StringBuilder();
					postParameters.append("&attDate=" + attDate);
					postParameters.append("&userId=" + userId);
					postParameters.append("&academicYear=" + academicYear);
					postParameters.append("&startTime=" + startTime);
					postParameters.append("&endTime=" + endTime);
					postParameters.append("&workDiaryActivityId="
							+ workDiaryActivityId);
					postParameters.append("&totalHours=" + totalhours);
					// Reaching here means the id was null or empty. Empty sends empWorkId=0, while
					// null throws NullPointerException, which the outer catch prints.
					if (empWorkId.isEmpty()) {
						postParameters.append("&empWorkId=0");
					} else {
						postParameters.append("&empWorkId=" + empWorkId);
					}
					postParameters.append("&dateandtime=" + dateandtime);
					postParameters.append("&remarks=" + subjectName);

					phpResult = null;
					phpResult = parsing
							.makeHttpRequest("saveEmpWorkDiary=true",
									postParameters.toString(), context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check duplicate entries for open elective attendance.
	 */
	protected static String checkDuplicateEntryForOpenElectiveAttendance(
			String subjectId, String date, String attTypeId, Context context) {
		// Returns the raw reply, or null when the request fails, because the inner catch swallows
		// the error. updateOEAttendanceDetails treats null as no duplicate.
		String result = null;
		StringBuilder postParameters = new StringBuilder();
		postParameters.append("&attDate=" + date);
		postParameters.append("&subId=" + subjectId);
		postParameters.append("&attTypeId=" + attTypeId);

		try {
			phpResult = null;
			/* Setup the request */
			String duplicateResponse = null;
			try {
				JSONParsing parsing = JSONParsing.getInstance();
				duplicateResponse = parsing.makeHttpRequest(
						"getDuplicateForOpenElectiveAttendance=true",
						postParameters.toString(), context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			phpResult = duplicateResponse;
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
		result = phpResult;
		return result;
	}

	/**
	 * Synchronize intermediate descriptive students attendance with server and
	 * also add to work dairy.
	 */
	public static boolean synchroniseIntrWithServer(Context context) {
		// Same walk as the open-elective sync, over interdisciplinary rows that also carry a
		// schedule id in column 15. Their hours go to the work diary unconverted.
		boolean notSaved = true;

		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);

			Cursor resultSet = database.getAllIntrRecords();
			resultSet.moveToFirst();

			while (!resultSet.isAfterLast()) {
				int id = Integer.parseInt(resultSet.getString(0));
				String subId = resultSet.getString(1);
				String attDate = resultSet.getString(2);
				String hoursheld = resultSet.getString(3);
				String dateandtime = resultSet.getString(4);
				String attTypeId = resultSet.getString(5);

				String userId = resultSet.getString(6);
				String version = resultSet.getString(7);
				String studentArray = resultSet.getString(8);
				String startTime = resultSet.getString(9);
				String endTime = resultSet.getString(10);

				String subjectName = resultSet.getString(14);
				String scheduleId = resultSet.getString(15);

				notSaved = updateIntrAttendanceDetails(id, subId, attDate,
						hoursheld, dateandtime, attTypeId, userId, version,
						studentArray, startTime, endTime, scheduleId, context);
				if (!notSaved) {
					updateWorkDairyFromOE(id, subId, attDate, hoursheld,
							dateandtime, attTypeId, userId, version,
							studentArray, startTime, endTime, subjectName,
							context);
				}
				resultSet.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return notSaved;
	}

	/**
	 * Update Descriptive intermediate student's attendance details.
	 */
	private static boolean updateIntrAttendanceDetails(int sqLiteId,
			String subId, String attDate, String hoursheld, String dateandtime,
			String attTypeId, String userId, String version,
			String studentArray, String startTime, String endTime,
			String scheduleId, Context context) throws Exception {
		// Follows the open-elective flow against the interdisciplinary endpoint and table. The
		// duplicate check, keyed on subject, date and schedule id, comes from a new
		// InterDescStudentsList instance.
		JSONParsing parsing = JSONParsing.getInstance();

		StringBuilder postParameters = new StringBuilder();
		postParameters.append("&subId=" + subId);
		postParameters.append("&attDate=" + attDate);
		postParameters.append("&hoursheld=" + hoursheld);
		postParameters.append("&dateandtime=" + dateandtime);
		postParameters.append("&attTypeId=" + attTypeId);
		postParameters.append("&userId=" + userId);

		PackageInfo pInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);

		postParameters.append("&version=" + "AndroidApp v" + pInfo.versionName);

		postParameters.append("&studentArray=" + studentArray);

		postParameters.append("&scheduleId=" + scheduleId);

		postParameters.append("&startTime=" + startTime);
		postParameters.append("&endTime=" + endTime);

		boolean notSaved = false;

		try {

			InterDescStudentsList interDescStudentsList = new InterDescStudentsList();
			String checkDuplicate = interDescStudentsList
					.checkDuplicateEntryForIntrDescAttendance(subId, attDate,
							scheduleId, context);

			if (checkDuplicate != null && checkDuplicate.length() != 0
					&& !checkDuplicate.equalsIgnoreCase("null\n")) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.updateIntrDuplicate(sqLiteId);
				throw new DuplicateException();
			}

			phpResult = null;
			phpResult = parsing.makeHttpRequest("updateIntrDescAttendance=true",
					postParameters.toString(), context);

			if (phpResult.equalsIgnoreCase("null")
					|| phpResult.equalsIgnoreCase("null\n")) {
				notSaved = true;
			} else if (phpResult != null && !checkNumeric(phpResult)) {
				notSaved = true;
			}

			// This builder is only passed on to updateQuery, which does not read it.
			postParameters.append("attId=" + phpResult);

			// check instructor attendance
			String query = "Queries.INTR_ATTENDANCE_INSTRUCTOR_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// check students attendance
			query = "Queries.INTR_ATTENDANCE_STUDENT_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, context);

			// if an error is encountered then mark the attendance sent to the
			// server as canceled
			if (notSaved && phpResult != null && checkNumeric(phpResult)) {

				String checkQuery = "update intr_attendance SET is_canceled = 1 WHERE id = "
						+ phpResult;
				updateQuery(postParameters, checkQuery, "", context);
			}

			if (!notSaved) {
				SQLiteHelper database = SQLiteHelper.getInstance(null);
				database.deleteIntrRow(sqLiteId);
			}
		} catch (Exception ex) {
			// Duplicates are logged and then rethrown. Other errors repeat both checks, with a
			// null context, and the cancellation using the id in phpResult.
			Log.e("log_tag", "Error in http connection" + ex.toString());
			if (ex instanceof DuplicateException) {
				throw ex;
			}

			// check whether instructor valid
			String query = "Queries.INTR_ATTENDANCE_INSTRUCTOR_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, null);

			// check students attendance
			query = "Queries.INTR_ATTENDANCE_STUDENT_CHECK";
			notSaved = checkAttendance(query, phpResult, notSaved, null);

			// if an error is encountered then mark the attendance sent to the
			// server as canceled
			if (notSaved && phpResult != null && checkNumeric(phpResult)) {

				String checkQuery = "update intr_attendance SET is_canceled = 1 WHERE id = "
						+ phpResult;
				updateQuery(postParameters, checkQuery, "", context);
			}
		}
		return notSaved;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			synchroniseWithServer(context);
		} catch (Exception e) {
			boolean isDuplicate = e instanceof DuplicateException;
			e.printStackTrace();
		}
		synchroniseOEWithServer(context);
		synchroniseIntrWithServer(context);
	}

	public static void getWorkDairyAcademicYear(String attDate, Context context) {
		// Stores the server's academic year for attDate in the shared academicYear, which
		// updateAttendanceDetails posts. A failed request leaves it null, and this parameter
		// string has no leading ampersand.
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("attDate", attDate));

			academicYear = null;

			String resultPHP = null;
			try {
				JSONParsing parsing = JSONParsing.getInstance();
				resultPHP = parsing.makeHttpRequest(
						"getYearForWorkDiary=true", "attDate=" + attDate,
						context);
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection" + e.toString());
				e.printStackTrace();
			}
			academicYear = resultPHP;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void getWorkDairyAcctivityId(Context context) {
		try {

			// Cleared before the request, so a failure leaves null instead of a previous id.
			workDiaryActivityId = null;
			JSONParsing parsing = JSONParsing.getInstance();
			/* Setup the request */
			workDiaryActivityId = parsing.makeHttpRequest("getWorkActivityId=true",
					"", context);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Boolean synchroniseWithServerforUpdatingPendingAttendanceById(
			Context context, int sqliteId) throws DuplicateException {
		// Stays true when no pending row's id equals sqliteId.
		Boolean notSaved = true;
		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);

			Cursor resultSet = database.getAllRecordsForPendingAttendance();

			resultSet.moveToFirst();
			while (!resultSet.isAfterLast()) {
				// Every row is scanned and only the matching one is synced; duplicates are
				// rethrown as in synchroniseWithServer.
				if (sqliteId == Integer.parseInt(resultSet.getString(0))) {
					int id = Integer.parseInt(resultSet.getString(0));

					String subId = resultSet.getString(1);
					String attDate = resultSet.getString(2);
					String hoursheld = resultSet.getString(3);
					String dateandtime = resultSet.getString(4);
					String attTypeId = resultSet.getString(5);

					String batchId = resultSet.getString(6);
					String activityId = resultSet.getString(7);
					String userId = resultSet.getString(8);
					String isTT = resultSet.getString(9);
					String version = resultSet.getString(10);

					String classArray = resultSet.getString(11);
					String periodArray = resultSet.getString(12);
					String teacherArray = resultSet.getString(13);
					String studentArray = resultSet.getString(14);
					String isOpt = resultSet.getString(18);

					String isOptM = resultSet.getString(19);
					String startTimeSq = resultSet.getString(20);
					String endTimeSq = resultSet.getString(21);
					String totalHoursSq = resultSet.getString(22);
					String isSubstitueClass = resultSet.getString(26);

					String className = resultSet.getString(23);

					notSaved = updateAttendanceDetails(id, subId, attDate,
							hoursheld, dateandtime, attTypeId, batchId,
							activityId, userId, isTT, version, classArray,
							periodArray, teacherArray, studentArray, isOpt,
							isOptM, isSubstitueClass, startTimeSq, endTimeSq,
							totalHoursSq, className, context, className);
					resultSet.moveToNext();
				} else {
					resultSet.moveToNext();
				}
			}
		} catch (Exception e) {
			if (e instanceof DuplicateException) {
				throw new DuplicateException();
			}
			e.printStackTrace();
		}
		return notSaved;
	}

	public static String synchroniseWithServerforAbsenties(Context context,
			Integer pendigAttendanceId, String attendanceType) {
		// When several rows match both id and type, the student list from the last one is used.
		String studentArray = null;
		String abscentList = "";
		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);
			Cursor resultSet = database.getAllRecordsWithDuplicates();
			resultSet.moveToFirst();
			while (!resultSet.isAfterLast()) {
				if (pendigAttendanceId.toString().equalsIgnoreCase(
						resultSet.getString(0))) {
					// Column 11 holds the type compared here, and column 12 the student list;
					// these positions must match getAllRecordsWithDuplicates.
					if (attendanceType.equalsIgnoreCase(resultSet.getString(11))) {
						resultSet.getString(0);
						studentArray = resultSet.getString(12);
					}
				}
				resultSet.moveToNext();
			}
			if (studentArray != null) {
				String[] records = studentArray.split("__");
				for (int j = 0; j < records.length; j++) {
					String[] studentInfo = records[j].split(",");
					String absentStudent = studentInfo[1];
					// Entries whose second field is 0 are listed by their fifth field, each
					// followed by two newlines; a sixth field is added in parentheses, so
					// a,0,b,c,d,e adds d  (e). The method returns an empty string when nothing
					// matches or on error.
					if (absentStudent.equalsIgnoreCase("0")) {
						abscentList += studentInfo[4]
								+ (studentInfo.length == 6 ? "  ("
										+ studentInfo[5] + ") " + "\n\n"
										: "\n\n");
					}

				}
				return abscentList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return abscentList;
	}

	public static boolean synchroniseOEWithServerForUpdaingAttendance(
			Context context) throws Exception {
		// Same as synchroniseOEWithServer, except that a DuplicateException is rethrown to the
		// caller and stops the loop at that row.
		boolean notSaved = true;
		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);

			Cursor resultSet = database.getAllOERecords();
			resultSet.moveToFirst();
			while (!resultSet.isAfterLast()) {
				int id = Integer.parseInt(resultSet.getString(0));
				String subId = resultSet.getString(1);
				String attDate = resultSet.getString(2);
				String hoursheld = resultSet.getString(3);
				String dateandtime = resultSet.getString(4);
				String attTypeId = resultSet.getString(5);
				String userId = resultSet.getString(6);
				String version = resultSet.getString(7);
				String studentArray = resultSet.getString(8);
				String startTime = resultSet.getString(9);
				String endTime = resultSet.getString(10);
				String subjectName = resultSet.getString(14);

				notSaved = updateOEAttendanceDetails(id, subId, attDate,
						hoursheld, dateandtime, attTypeId, userId, version,
						studentArray, startTime, endTime, context);
				if (!notSaved) {
					updateWorkDairyFromOE(id, subId, attDate, toHoursAndMinutes(hoursheld),
							dateandtime, attTypeId, userId, version,
							studentArray, startTime, endTime, subjectName,
							context);
				}
				resultSet.moveToNext();
			}
		} catch (Exception e) {
			if (e instanceof DuplicateException) {
				throw e;
			}
			e.printStackTrace();
		}
		return notSaved;
	}

	/**
	 * Synchronize intermediate descriptive students attendance with server and
	 * also add to work dairy.
	 */
	public static boolean synchroniseIntrWithServerForUpdatingAttendance(
			Context context) throws Exception {
		// Same as synchroniseIntrWithServer, except that duplicates reach the caller instead of
		// being printed.
		boolean notSaved = true;

		try {
			SQLiteHelper database = SQLiteHelper.getInstance(context);

			Cursor resultSet = database.getAllIntrRecords();
			resultSet.moveToFirst();

			while (!resultSet.isAfterLast()) {
				int id = Integer.parseInt(resultSet.getString(0));
				String subId = resultSet.getString(1);
				String attDate = resultSet.getString(2);
				String hoursheld = resultSet.getString(3);
				String dateandtime = resultSet.getString(4);
				String attTypeId = resultSet.getString(5);

				String userId = resultSet.getString(6);
				String version = resultSet.getString(7);
				String studentArray = resultSet.getString(8);
				String startTime = resultSet.getString(9);
				String endTime = resultSet.getString(10);

				String subjectName = resultSet.getString(14);
				String scheduleId = resultSet.getString(15);

				notSaved = updateIntrAttendanceDetails(id, subId, attDate,
						hoursheld, dateandtime, attTypeId, userId, version,
						studentArray, startTime, endTime, scheduleId, context);
				if (!notSaved) {
					updateWorkDairyFromOE(id, subId, attDate, hoursheld,
							dateandtime, attTypeId, userId, version,
							studentArray, startTime, endTime, subjectName,
							context);
				}
				resultSet.moveToNext();
			}
		} catch (Exception e) {
			if (e instanceof DuplicateException) {
				throw e;
			}
			e.printStackTrace();
		}
		return notSaved;
	}
}
