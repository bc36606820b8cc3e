/*
 * Keeps attendance records on the device in three SQLite tables: regular class attendance, open
 * elective attendance and interdisciplinary attendance. Each kind has a save method that writes a
 * row marked active and not duplicate, a lookup that reports whether a matching active row already
 * exists, a query that returns active rows as a Cursor, and update methods that clear is_active or
 * set is_duplicate. A single helper is shared through getInstance, and every method works on the
 * database that helper opens. The class table is built in onCreate, while the other two tables are
 * ensured each time the helper is constructed.
 */
package com.syrazo.attendance;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

/**
 * Suppresses the lint warning for SimpleDateFormat built without an explicit Locale; the
 * created_date formatters below therefore use the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class SQLiteHelper extends SQLiteOpenHelper
{
	/**
	 * File name of the database that SQLiteOpenHelper opens or creates in the app's database
	 * directory.
	 */
	public static final String DATABASE_NAME = "KPro_SQLite_db";
	
	public SQLiteHelper(Context context)
	{

		// Passing DATABASE_VESRION makes the framework call onCreate for a new file or onUpgrade
		// when the stored version is lower.
		super(context, DATABASE_NAME, null, DATABASE_VESRION);
	

		// the open elective and interdisciplinary tables are ensured on every construction
		SQLiteDatabase db = this.getWritableDatabase();

		// These CREATE statements run only after getWritableDatabase above has finished onCreate
		// or onUpgrade, so an upgrade on a database that lacks these tables runs before they
		// exist. IF NOT EXISTS makes repeated construction leave existing rows untouched.
		StringBuilder sqlStrOE = new StringBuilder();

		sqlStrOE.append("CREATE TABLE IF NOT EXISTS ");
		sqlStrOE.append("open_elective_attendance");
		sqlStrOE.append("(");
		sqlStrOE.append("  id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlStrOE.append(" subject_id int(11) DEFAULT NULL,");
		sqlStrOE.append(" attendance_date varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" hours_held varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" date_and_time varchar(200) DEFAULT NULL,");
		sqlStrOE.append(" attendance_type_id int(11) DEFAULT NULL,");
		sqlStrOE.append(" user_id int(11) DEFAULT NULL,");
		sqlStrOE.append(" version_no varchar(20) DEFAULT NULL,");
		sqlStrOE.append(" student_array varchar(1000) DEFAULT NULL,");
		sqlStrOE.append(" start_time varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" end_time varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" created_date varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" created_by varchar(50) DEFAULT NULL,");
		sqlStrOE.append(" is_active tinyint(1) DEFAULT NULL,");
		sqlStrOE.append(" subject_names varchar(100) DEFAULT NULL,");
		sqlStrOE.append(" is_duplicate tinyint(1) DEFAULT NULL,");
		sqlStrOE.append(" attendance_type varchar(100) DEFAULT NULL)");

		db.execSQL(sqlStrOE.toString());


		// Same columns as the open elective table plus schedule_id, which
		// saveInterdiscAttendanceToLocalDB fills.
		StringBuilder sqlStrIntr = new StringBuilder();

		sqlStrIntr.append("CREATE TABLE IF NOT EXISTS ");
		sqlStrIntr.append("intr_attendance");
		sqlStrIntr.append("(");
		sqlStrIntr.append("  id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlStrIntr.append(" subject_id int(11) DEFAULT NULL,");
		sqlStrIntr.append(" attendance_date varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" hours_held varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" date_and_time varchar(200) DEFAULT NULL,");
		sqlStrIntr.append(" attendance_type_id int(11) DEFAULT NULL,");
		sqlStrIntr.append(" user_id int(11) DEFAULT NULL,");
		sqlStrIntr.append(" version_no varchar(20) DEFAULT NULL,");
		sqlStrIntr.append(" student_array varchar(1000) DEFAULT NULL,");
		sqlStrIntr.append(" start_time varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" end_time varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" created_date varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" created_by varchar(50) DEFAULT NULL,");
		sqlStrIntr.append(" is_active tinyint(1) DEFAULT NULL,");
		sqlStrIntr.append(" subject_names varchar(100) DEFAULT NULL,");
		sqlStrIntr.append(" schedule_id int(11) DEFAULT NULL,");
		sqlStrIntr.append(" is_duplicate tinyint(1) DEFAULT NULL,");
		sqlStrIntr.append(" attendance_type varchar(100) DEFAULT NULL)");

		db.execSQL(sqlStrIntr.toString());

		
	}
	/**
	 * Shared instance created lazily by getInstance; all callers that go through it share one
	 * helper and its open database.
	 */
	private static SQLiteHelper helper=null;
	/**
	 * The first call builds the helper with its context, and every later call returns that same
	 * object and ignores the context it is given.
	 */
	public static SQLiteHelper getInstance(Context context){
		if(helper==null){
			helper=new SQLiteHelper(context);
		
		}
		return helper;
	}
	/**
	 * Raising this number makes the next getWritableDatabase call run onUpgrade with the old and
	 * new versions.
	 */
	public final static Integer DATABASE_VESRION = 2;
	
	/**
	 * Runs only when the database file is first created, and it builds only the class attendance
	 * table. That definition already includes attendance_type, so a new install does not need the
	 * ALTER statements in onUpgrade. Any SQL error is printed and ignored.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		try
		{
			
			StringBuilder sqlStr = new StringBuilder();
			
			sqlStr.append("CREATE TABLE IF NOT EXISTS ");
			sqlStr.append("christ_attendance_details");
			sqlStr.append(" (");
			sqlStr.append("  id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sqlStr.append(" subject_id int(11) DEFAULT NULL,");
			sqlStr.append(" attendance_date varchar(100) DEFAULT NULL,");
			sqlStr.append(" hours_held varchar(100) DEFAULT NULL,");
			sqlStr.append(" date_and_time varchar(200) DEFAULT NULL,");
			sqlStr.append(" attendance_type_id int(11) DEFAULT NULL,");
			sqlStr.append(" batch_id int(11) DEFAULT NULL,");
			sqlStr.append(" activity_id int(11) DEFAULT NULL,");
			sqlStr.append(" user_id int(11) DEFAULT NULL,");
			sqlStr.append(" is_tt varchar(100) DEFAULT NULL,");
			sqlStr.append(" version_no varchar(20) DEFAULT NULL,");
			sqlStr.append(" class_array varchar(200) DEFAULT NULL,");
			sqlStr.append(" period_array varchar(200) DEFAULT NULL,");
			sqlStr.append(" teacher_array varchar(200) DEFAULT NULL,");
			sqlStr.append(" student_array varchar(1000) DEFAULT NULL,");
			sqlStr.append(" created_date varchar(100) DEFAULT NULL,");
			sqlStr.append(" created_by varchar(50) DEFAULT NULL,");
			sqlStr.append(" is_active tinyint(1) DEFAULT NULL,");
			sqlStr.append(" is_opt varchar(100) DEFAULT NULL,");
			sqlStr.append(" is_opt_m varchar(100) DEFAULT NULL,");
			sqlStr.append(" start_time varchar(100) DEFAULT NULL,");
			sqlStr.append(" end_time varchar(100) DEFAULT NULL,");
			sqlStr.append(" total_hours varchar(100) DEFAULT NULL,");
			sqlStr.append(" class_names varchar(100) DEFAULT NULL,");
			sqlStr.append(" subject_names varchar(100) DEFAULT NULL,");
			sqlStr.append(" is_duplicate tinyint(1) DEFAULT NULL,");
			sqlStr.append(" is_substitute_class varchar(100) DEFAULT NULL,");
			sqlStr.append(" attendance_type varchar(100) DEFAULT NULL)");
			
			db.execSQL(sqlStr.toString());
		 
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	
	}
	
	/**
	 * Adds attendance_type to all three tables when the version goes up. The three statements
	 * share one try block, so as soon as one throws, for example because that column is already
	 * there, the statements after it are skipped and the exception is discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion>oldVersion){
			try {
				db.execSQL("ALTER TABLE christ_attendance_details ADD COLUMN attendance_type varchar(100) DEFAULT NULL");
				db.execSQL("ALTER TABLE open_elective_attendance ADD COLUMN attendance_type varchar(100) DEFAULT NULL");
				db.execSQL("ALTER TABLE intr_attendance ADD COLUMN attendance_type varchar(100) DEFAULT NULL");
			} catch (Exception e) {
			
			}
		}
	}


	/**
	 * Inserts one class attendance row. Request-style pairs are mapped to columns, and the extra
	 * arguments fill the flags, times and display names directly. The method returns false and
	 * inserts nothing when the list is null or empty. It returns true once insert has been called
	 * without an exception.
	 */
	public boolean saveAttendanceToLocalDB(ArrayList<BasicNameValuePair> nameValuePairs,String isOpt,
			String isOptM,String startTimeSq,
			String endTimeSq,String totalHoursSq,String classNamesSq,String subjectNameSq)
	{
		boolean isSaved = false;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			
			if(nameValuePairs != null && !nameValuePairs.isEmpty())
			{
				// Names are compared case-insensitively. A name with no matching branch is
				// ignored. If the same name appears twice, the later value overwrites the earlier
				// one, because ContentValues.put replaces an existing key.
				for(BasicNameValuePair basicNameValuePair : nameValuePairs)
				{
					if(basicNameValuePair.getName().equalsIgnoreCase("subId"))
						contentValues.put("subject_id", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("attDate"))
						contentValues.put("attendance_date", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("hoursheld"))
						contentValues.put("hours_held", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("dateandtime"))
						contentValues.put("date_and_time", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("attTypeId"))
						contentValues.put("attendance_type_id", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("batchId"))
						contentValues.put("batch_id", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("activityId"))
						contentValues.put("activity_id", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("userId"))
					{
						// The userId value is written twice: once as the owner in user_id and once
						// as the creator in created_by.
						contentValues.put("user_id", basicNameValuePair.getValue());
						contentValues.put("created_by", basicNameValuePair.getValue());
					}
					
					if(basicNameValuePair.getName().equalsIgnoreCase("isTT"))
						contentValues.put("is_tt", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("version"))
						contentValues.put("version_no", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("classArray"))
						contentValues.put("class_array", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("periodArray"))
						contentValues.put("period_array", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("teacherArray"))
						contentValues.put("teacher_array", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("studentArray"))
						contentValues.put("student_array", basicNameValuePair.getValue());
					
					if(basicNameValuePair.getName().equalsIgnoreCase("isSubstitute"))
						contentValues.put("is_substitute_class", basicNameValuePair.getValue());

				}
				// created_date takes today's date as a four-digit year, two-digit month and
				// two-digit day joined by hyphens.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String strDate = formatter.format(new Date());
				contentValues.put("created_date", strDate);
				contentValues.put("is_active", "1");
				contentValues.put("is_opt", isOpt);
				contentValues.put("is_opt_m", isOptM);
				contentValues.put("start_time", startTimeSq);
				contentValues.put("end_time", endTimeSq);
				contentValues.put("total_hours", totalHoursSq);
				contentValues.put("class_names", classNamesSq);
				contentValues.put("subject_names", subjectNameSq);
				// New rows start as non-duplicate with type "classes", which are exactly the
				// values getAllRecords filters on. updateDuplicate can later set the flag to 1.
				contentValues.put("is_duplicate", 0);
				contentValues.put("attendance_type","classes");
				
				db.insert("christ_attendance_details", null, contentValues);
				isSaved = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isSaved;
	}

	
	/**
	 * Returns active, non-duplicate rows of type "classes" from the class table. The caller owns
	 * the returned Cursor and must close it.
	 */
	public Cursor getAllRecords()
	{	
		SQLiteDatabase db =getWritableDatabase();
		Cursor resultSet =db.rawQuery("select * from christ_attendance_details where is_active=1 and is_duplicate=0 and attendance_type = 'classes'",null);
		ArrayList<String> dataArray = new ArrayList<String>();
		return resultSet;
	}

	// rows are soft-deleted by clearing is_active
	public boolean deleteRow(int id)
	{
		// The id is concatenated straight into the UPDATE. A non-matching id changes no row, and
		// the method returns true whether or not any row changed.
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update christ_attendance_details set is_active=0 where id="+id;
		db.execSQL(query);
		return true;		
	
	}
	
	/**
	 * Reports whether an active, non-duplicate class row already has the same date and the same
	 * class, period and teacher arrays, and, depending on the flags, the same subject and batch.
	 * Only these fields are read from the pairs; the remaining arguments other than isOpt and
	 * isOptM do not take part.
	 */
	public boolean isDuplicateInSqlite(ArrayList<BasicNameValuePair> nameValuePairs,String isOpt,
			String isOptM,String startTimeSq,
			String endTimeSq,String totalHoursSq,String classNamesSq,String subjectNameSq)
	{
		boolean isDuplicate = false;
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Each field starts as an empty string, so a pair that is missing from the list matches
		// only rows whose column holds that same empty text.
		String query = "";
		String subId = "";
		String attDate = "";
		String attTypeId = "";
		String batchId = "";
		String activityId = "";
		String userId = "";
		String isTT = "";
		String classArray = "";
		String periodArray = "";
		String teacherArray = "";
		
		if(nameValuePairs != null && !nameValuePairs.isEmpty())
		{
			for(BasicNameValuePair basicNameValuePair : nameValuePairs)
			{
				if(basicNameValuePair.getName().equalsIgnoreCase("subId"))
					subId = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("attDate"))
					attDate = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("attTypeId"))
					attTypeId = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("batchId"))
					batchId = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("activityId"))
					activityId = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("userId"))
					userId = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("isTT"))
					isTT = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("classArray"))
					classArray = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("periodArray"))
					periodArray = basicNameValuePair.getValue();
				
				if(basicNameValuePair.getName().equalsIgnoreCase("teacherArray"))
					teacherArray = basicNameValuePair.getValue();
			}
		}
		
		ArrayList<String> queryArgs = new ArrayList<String>();
		query = "select id from christ_attendance_details where is_active=1 and attendance_date=? and class_array=? and period_array=? and teacher_array=?" +
				" and is_duplicate=0";
		// String.valueOf turns a null pair value into the four-character text "null", so a null
		// value is compared as that word rather than as SQL NULL.
		queryArgs.add(String.valueOf(attDate));
		queryArgs.add(String.valueOf(classArray));
		queryArgs.add(String.valueOf(periodArray));
		queryArgs.add(String.valueOf(teacherArray));
		// The subject filter depends on the timetable flag. With isTT "1", the subject is compared
		// only when isOpt is "1". With any other isTT, including empty, it is compared only when
		// isOptM is "1". For example, isTT "1" and isOpt "0" match any subject, while isTT "0" and
		// isOptM "1" add "subject_id=?".
		if(isTT != null && isTT.equals("1")){
			if(isOpt != null && isOpt.equals("1")){
				query += " and subject_id=?";
				queryArgs.add(String.valueOf(subId));
			}
		}else{
			if(isOptM != null && isOptM.equals("1")){
				query += " and subject_id=?";
				queryArgs.add(String.valueOf(subId));
			}
		}
		
		// A null or empty batchId leaves batch_id out of the match, so rows of any batch count as
		// duplicates.
		if(batchId != null && !batchId.isEmpty())
		{
			query += " and batch_id=?";
			queryArgs.add(batchId);
		}
		
		// Any row returned makes the result true. The cursor is closed here because only its count
		// is needed.
		Cursor resultSet = db.rawQuery(query,queryArgs.toArray(new String[0]));
	    if (resultSet != null)
	    {
	    	if(resultSet.getCount() != 0)
		    {
		    	isDuplicate = true;
		    }
	    	resultSet.close();
	    }
		
		return isDuplicate;		
	}
	/*------------- open elective ----------------------------*/
	public boolean saveOEAttendanceToLocalDB(String subId,String attDate,String hoursheld,
			String dateandtime,String attTypeId,String userId,String version,
			String studentArray,String startTime,String endTime,String subjectName)
	{
		// Unlike the class version, every column comes from a separate argument. There is no
		// empty-input guard, so null arguments are stored as NULL. version_no is taken from
		// Constants.versionName rather than from the version argument.
		boolean isSaved = false;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			
			contentValues.put("subject_id", subId);
			
		    contentValues.put("attendance_date", attDate);
					
		    contentValues.put("hours_held", hoursheld);
					
					
			contentValues.put("date_and_time", dateandtime);
					
					
			contentValues.put("attendance_type_id", attTypeId);
					
					
			contentValues.put("user_id", userId);
			contentValues.put("created_by", userId);
					
					
			contentValues.put("version_no", Constants.versionName);
		
			contentValues.put("student_array", studentArray);
						
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = formatter.format(new Date());
			contentValues.put("created_date", strDate);
			contentValues.put("is_active", "1");
			contentValues.put("start_time", startTime);
			contentValues.put("end_time", endTime);
			contentValues.put("subject_names", subjectName);
			// The type is stored as "open", and getAllOERecords filters on that value.
			contentValues.put("attendance_type", "open");
			contentValues.put("is_duplicate", "0");
					
			db.insert("open_elective_attendance", null, contentValues);
			isSaved = true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isSaved;
	}
	
	/**
	 * Returns active rows of type "open". It does not filter on is_duplicate, so rows flagged by
	 * updateOEDuplicate are still included. The caller must close the Cursor.
	 */
	public Cursor getAllOERecords()
	{	
		SQLiteDatabase db =getWritableDatabase();
		Cursor resultSet =db.rawQuery("select * from open_elective_attendance where is_active=1 and attendance_type='open'",null);
		return resultSet;
	}
	
	/**
	 * A duplicate is any active row with the same subject, date, attendance type id and user.
	 * Hours, times and students do not matter, and rows already flagged as duplicate still count.
	 */
	public boolean isOEDuplicateInSqlite(String subId,String attDate,String hoursheld,
			String dateandtime,String attTypeId,String userId,String version,
			String studentArray,String startTime,String endTime,String subjectName)
	{
		boolean isDuplicate = false;
		
		SQLiteDatabase db = this.getWritableDatabase();
		String query ="";
		
		query = "select id from open_elective_attendance where is_active=1 and subject_id=? and attendance_date=? and attendance_type_id=? and user_id=?";
		
		Cursor resultSet = db.rawQuery(query,new String[]{String.valueOf(subId), String.valueOf(attDate), String.valueOf(attTypeId), String.valueOf(userId)});
	    if (resultSet != null)
	    {
	    	if(resultSet.getCount() != 0)
		    {
		    	isDuplicate = true;
		    }
	    	resultSet.close();
	    }
		
		return isDuplicate;		
	}
	/**
	 * Soft-deletes by id in the open elective table only. Ids are assigned separately in each
	 * table, so the same number may name a different record elsewhere.
	 */
	public boolean  deleteOERow(int id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update open_elective_attendance set is_active=0 where id="+id;
		db.execSQL(query);
		return true;		
	
	}
	/*------------- open elective ----------------------------*/
	
	/*------------- Interdisciplinary ----------------------------*/
	public boolean saveInterdiscAttendanceToLocalDB(String subId,String attDate,
			String hoursheld, String dateandtime,String attTypeId,
			String userId,String version,	String studentArray,
			String startTime, String endTime, String subjectName, String scheduleId)
	{
		// Mirrors the open elective save, but also stores scheduleId and tags the row as "intr".
		// version_no again comes from Constants.versionName.
		boolean isSaved = false;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			
			contentValues.put("subject_id", subId);
			contentValues.put("attendance_date", attDate);
			contentValues.put("hours_held", hoursheld);
			contentValues.put("date_and_time", dateandtime);			
			contentValues.put("attendance_type_id", attTypeId);			
			contentValues.put("user_id", userId);
			contentValues.put("created_by", userId);			
			contentValues.put("version_no", Constants.versionName);
		
			contentValues.put("student_array", studentArray);
						
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String strDate = formatter.format(new Date());
			contentValues.put("created_date", strDate);
			contentValues.put("is_active", "1");
			contentValues.put("start_time", startTime);
			contentValues.put("end_time", endTime);
			contentValues.put("subject_names", subjectName);
			contentValues.put("schedule_id", scheduleId);
			contentValues.put("attendance_type", "intr");
			contentValues.put("is_duplicate", "0");
					
			db.insert("intr_attendance", null, contentValues);
			isSaved = true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isSaved;
	}
	
	/**
	 * Uses the same four-field match as the open elective check, against intr_attendance.
	 * scheduleId is not part of the match, so two schedules for the same subject, date, type and
	 * user are reported as duplicates.
	 */
	public boolean isInterdiscDuplicateInSqlite(String subId,String attDate,String hoursheld,
			String dateandtime,String attTypeId,String userId,String version,
			String studentArray,String startTime,String endTime,String subjectName, String scheduleId)
	{
		boolean isDuplicate = false;
		
		SQLiteDatabase db = this.getWritableDatabase();
		String query ="";
		
		query = "select id from intr_attendance where is_active=1 and subject_id=? and attendance_date=? and attendance_type_id=? and user_id=?";
		
		Cursor resultSet = db.rawQuery(query,new String[]{String.valueOf(subId), String.valueOf(attDate), String.valueOf(attTypeId), String.valueOf(userId)});
	    if (resultSet != null)
	    {
	    	if(resultSet.getCount() != 0)
		    {
		    	isDuplicate = true;
		    }
	    	resultSet.close();
	    }
		
		return isDuplicate;		
	}
	
	/**
	 * Returns active rows of type "intr", including those flagged by updateIntrDuplicate. The
	 * caller must close the Cursor.
	 */
	public Cursor getAllIntrRecords()
	{	
		SQLiteDatabase db =getWritableDatabase();
		Cursor resultSet =db.rawQuery("select * from intr_attendance where is_active=1 and attendance_type = 'intr'",null);
		return resultSet;
	}
	
	public boolean deleteIntrRow(int id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update intr_attendance set is_active=0 where id="+id;
		db.execSQL(query);
		return true;		
	
	}
	
	/**
	 * Setting is_duplicate to 1 drops the class row from getAllRecords and from
	 * isDuplicateInSqlite. It still appears in getAllRecordsForPendingAttendance and
	 * getAllRecordsWithDuplicates.
	 */
	public void updateDuplicate(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update christ_attendance_details set is_duplicate=1 where id="+id;
		db.execSQL(query);
		
	}
	/*------------- Interdisciplinary ----------------------------*/
	
	// active rows of all three tables, with blank columns where a table has none
	public Cursor getAllRecordsWithDuplicates()
	{	
		// The three selects must list the same fourteen columns in the same order, because UNION
		// ALL lines them up by position and takes the column names from the first select. A caller
		// can read attendance_type to tell the source table apart ("classes", "intr" or "open" for
		// rows written by the save methods), since id values can repeat across tables. Rows marked
		// as duplicates are included. The caller must close the Cursor.
		SQLiteDatabase db =getWritableDatabase();
		String sql = "select id, attendance_date , hours_held , date_and_time , user_id , is_tt ,  start_time , end_time , total_hours , class_names , subject_names , attendance_type , student_array,is_duplicate " +
				"from christ_attendance_details where is_active =1  " +
				"union all  " +
				"select id , attendance_date , hours_held , date_and_time , user_id , \"\" ,  start_time , end_time , \"\" , \"\" , subject_names , attendance_type , student_array,is_duplicate " +
				"from intr_attendance where is_active = 1 " +
				"union all  " +
				"select id ,attendance_date ,hours_held , date_and_time , user_id , \"\" ,  start_time , end_time  , \"\" , \"\" , subject_names , attendance_type , student_array,is_duplicate " +
				"from open_elective_attendance where is_active = 1";
		
		Cursor resultSet =db.rawQuery(sql,null);
		ArrayList<String> dataArray = new ArrayList<String>();
		return resultSet;
	}
	
	/**
	 * Returns every active class row, whether or not it is flagged as duplicate and whatever its
	 * attendance_type. The caller must close the Cursor.
	 */
	public Cursor getAllRecordsForPendingAttendance()
	{	
		SQLiteDatabase db =getWritableDatabase();
		Cursor resultSet =db.rawQuery("select * from christ_attendance_details where is_active=1",null);
		ArrayList<String> dataArray = new ArrayList<String>();
		return resultSet;
	}
	
	/**
	 * Flags an open elective row by id. getAllOERecords and getAllRecordsWithDuplicates still
	 * return the row afterwards.
	 */
	public void updateOEDuplicate(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update open_elective_attendance set is_duplicate=1 where id="+id;
		db.execSQL(query);
		
	}
	
	/**
	 * Flags an interdisciplinary row by id. The row stays visible to getAllIntrRecords and
	 * getAllRecordsWithDuplicates.
	 */
	public void updateIntrDuplicate(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "update intr_attendance set is_duplicate=1 where id="+id;
		db.execSQL(query);
		
	}
}
