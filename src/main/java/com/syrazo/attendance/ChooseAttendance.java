/*
 * Shows a teacher a grid of attendance modes and starts the matching entry screen for the tile
 * tapped, taking userId, user_name, scheduleId and certCourseId from the launching intent. Each
 * mode handler first refreshes the server date and time through getDateTime into the m* fields,
 * then asks the server through JSONParsing whether there is anything to enter, and either starts
 * the entry activity with those values as extras or shows a toast. The automatic mode parses the
 * current timetable rows into the shared fields and maps, and setAddPeriods and setAddTeachers
 * then read them before the entry screen opens. Failures end in one of three dialogs built by
 * onCreateDialog. StrictMode is set to permitAll in onCreate, so requests made from click handlers
 * on the main thread are not stopped by it.
 */
package com.syrazo.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.MainActivity;
import com.syrazo.slidingmenu.adapter.CustomGridViewAdapter;
import com.syrazo.slidingmenu.model.Item;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ChooseAttendance extends Activity
{
	GridView gridView;
	/**
	 * Tiles in display order; onItemClick reads the tapped tile by its grid position from this
	 * list.
	 */
	ArrayList<Item> gridArray=new ArrayList<>();
	CustomGridViewAdapter customGridAdapter,customGridAdapter1;
	Button signOut;
	TextView username;

	/**
	 * timeOut is "0" while attendance may still be entered; automaticAttendance opens the entry
	 * screen only then. dayOfWeek is filled by getDateTime and sent with timetable requests.
	 */
	String dayOfWeek,timeOut = "0",userId,userName,scheduleId,certCourseId;
	static final int SESSION_LOST_DIALOG_ID = 1;
	static final int CONNECTION_LOST_DIALOG_ID = 2;
	/**
	 * Set by the first back press, so the next press leaves the app; it is never set back to
	 * false.
	 */
	private boolean exit;
	static final int LOG_OUT=0;
	LinearLayout attendanceSlip;
	LinearLayout pendingAttendance;
	/**
	 * Server time as zero-padded HH:MM:SS, built by automaticAttendance and sent both to the
	 * timetable lookup and to the entry screen.
	 */
	StringBuilder time;
	/**
	 * Arrays returned by setAddPeriods and setAddTeachers; either can be null when the lookup
	 * returns nothing.
	 */
	String adPeriod[],adTeacher[];
	/**
	 * Filled from the server by getDateTime; when a request fails they keep their last values,
	 * which are zero before the first success.
	 */
	private int mHour,mMinute,mSecond;
	private int mYear,mDay,mMonth;
	/**
	 * Maps the part of a period after "__" to the comma-joined ids before it, built row by row in
	 * automaticAttendance.
	 */
	HashMap<String, String> adPeriodMapNew = new HashMap<String, String>();
	/**
	 * Maps the part of a period after "__" to the totalHours of the first row seen for it;
	 * setAddPeriods adds entries for keys not yet present.
	 */
	HashMap<String, String> periodHoursHeld = new HashMap<String, String>();
	/**
	 * Values taken from the first accepted timetable row; later rows of the same group are checked
	 * against them.
	 */
	String subject = null,attTypeId = null,batch = null,activity = null,isOpt = null,period = null;
	/**
	 * Distinct "class" strings of the accepted rows; their parts before "__" are joined into the
	 * classId request parameter.
	 */
	ArrayList<String> classList	=	new ArrayList<String>();
	/**
	 * Key is "groupId__groupName" and the value the distinct subject strings of that group.
	 * automaticAttendance lets in at most one group, so setAddPeriods and setAddTeachers read its
	 * first key.
	 */
	HashMap<String, List<String>> subjectCodeGroupMap=new HashMap<String, List<String>>();
	ArrayList<String> batchList=new ArrayList<String>();
	HashMap<String, String> subjectBatchMap = new HashMap<String, String>();
	/**
	 * Maps the class id before "__" to the distinct period ids of that class's rows.
	 */
	HashMap<String, ArrayList<String>> periodMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Index 0 holds "--Select--" and the course names follow in server order, so the array is one
	 * longer than the reply.
	 */
	String[] courseName;
	/**
	 * Keyed by the course name built in getInterSubject. Entries are added there and never
	 * removed, so a later tap keeps courses from earlier replies.
	 */
	HashMap<String,String> interSubjectMap = new HashMap<String,String>();
	HashMap<String,String> interSubjectTimeMap = new HashMap<String,String>();
	/**
	 * true until the first onStart, which sets it to false; onStart uses it to tell the first
	 * start from later ones.
	 */
	public boolean isFirst=true;


	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is only printed, so a missing extra leaves the screen partly
		// wired instead of closing it.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_chooseatt);
			// permitAll drops every StrictMode thread check, including the one on network use from
			// the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// These read the launching intent's extras; a missing extras bundle throws here and
			// ends setup in the catch below.
			userId	= this.getIntent().getExtras().getString("userId");
			userName	= this.getIntent().getExtras().getString("user_name");
			scheduleId	= this.getIntent().getExtras().getString("scheduleId");
			certCourseId	= this.getIntent().getExtras().getString("certCourseId");

			username = (TextView)findViewById(R.id.user_name);
			signOut = (Button)findViewById(R.id.sign_out);

			username.setText("Welcome : "+userName.toUpperCase());
			username.setTextColor(R.color.Blue);

			attendanceSlip = (LinearLayout)findViewById(R.id.attendance_slip);
			pendingAttendance = (LinearLayout)findViewById(R.id.pending_atendance);

			signOut.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					onCreateDialog(LOG_OUT).show();
				}
			});

			// Server time is fetched here, and again at each tap that passes it on, so a tap uses
			// the time of the tap.
			getDateTime(getApplicationContext());

			Bitmap openElective = null;
			Bitmap interDescplinary = null;

			Bitmap automatic = BitmapFactory.decodeResource(getResources(), R.drawable.automatic_icon3);
			Bitmap manual = BitmapFactory.decodeResource(getResources(), R.drawable.manual_icon3);
			Bitmap substitute = BitmapFactory.decodeResource(getResources(), R.drawable.substitute__icon3);
			Bitmap viewMyTimetable = BitmapFactory.decodeResource(getResources(), R.drawable.time_table_icon);
			Bitmap onlineClassIcon = BitmapFactory.decodeResource(getResources(), R.drawable.onlineclass);

			// The optional tiles are added only when the extra is anything other than the text
			// "null", in any case; an extra that is null itself throws here and stops setup.
			if(!certCourseId.equalsIgnoreCase("null"))
				openElective = BitmapFactory.decodeResource(getResources(), R.drawable.open_elective_icon3);

			if(!scheduleId.equalsIgnoreCase("null"))
				interDescplinary = BitmapFactory.decodeResource(getResources(), R.drawable.inter_desciplinary_icon3);


			// The grid holds five to seven tiles: four fixed ones, the two optional ones, then the
			// timetable tile last.
			gridArray.add(new Item(automatic,"Automatic"));
			gridArray.add(new Item(manual,"Manual"));
			gridArray.add(new Item(onlineClassIcon,"Online Class"));
			gridArray.add(new Item(substitute,"Substitute class"));
			if(!certCourseId.equalsIgnoreCase("null")) {
				gridArray.add(new Item(openElective,"Open Elective"));
			}
			if(!scheduleId.equalsIgnoreCase("null")) {
				gridArray.add(new Item(interDescplinary,"Interdisciplinary"));
			}
			gridArray.add(new Item(viewMyTimetable,"View My Timetable"));

			gridView = (GridView) findViewById(R.id.gridView);
			customGridAdapter = new CustomGridViewAdapter(this,R.layout.row_grid, gridArray);
			gridView.setAdapter(customGridAdapter);
			// Dispatch goes by the tile title, compared ignoring case, not by position, so a title
			// changed in the adds above must be changed in this chain as well.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
				{
					if(isNetworkAvailable())
					{
						// Only positions inside gridArray reach get; a title matching no branch
						// does nothing.
						if (arg2 >= 0) 
						{
							Item it = gridArray.get(arg2);
							if(it.getTitle().equalsIgnoreCase("Automatic"))
							{
								automaticAttendance(getApplicationContext());
							}
							else if(it.getTitle().equalsIgnoreCase("Manual"))
							{
								manualAttendance(getApplicationContext());
							}
							else if(it.getTitle().equalsIgnoreCase("Substitute class"))
							{
								substituteAttendance(getApplicationContext());
							}
							else if(it.getTitle().equalsIgnoreCase("Open Elective"))
							{
								openElectiveAttendance(getApplicationContext());		
							}
							else if(it.getTitle().equalsIgnoreCase("Interdisciplinary"))
							{
								interDesciplinaeryAttendance(getApplicationContext());
							}
							else if(it.getTitle().equalsIgnoreCase("View My Timetable"))
							{
								viewMyTimetable(getApplicationContext());
							}
							else if(it.getTitle().equalsIgnoreCase("Online Class"))
							{
								onlineAttendance(getApplicationContext());
							}	
						}
					}
					else
					{
						onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					}
				}
			});
			// Opens MainActivity on page "1", passing the same four values this activity was
			// started with, read again from its intent.
			attendanceSlip.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if(isNetworkAvailable())
					{
						Intent in = new Intent(ChooseAttendance.this,MainActivity.class);
						in.putExtra("page", "1");
						in.putExtra("userId", userId);
						in.putExtra("user_name", ChooseAttendance.this.getIntent().getExtras().getString("user_name"));
						in.putExtra("scheduleId", ChooseAttendance.this.getIntent().getExtras().getString("scheduleId"));
						in.putExtra("certCourseId", ChooseAttendance.this.getIntent().getExtras().getString("certCourseId"));
						startActivity(in);
					}
					else
					{
						onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					}
				}
			});
			// Same as the slip handler but page "2", and the server time is refreshed before the
			// intent is built.
			pendingAttendance.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(isNetworkAvailable())
					{
						getDateTime(getApplicationContext());
						Intent in = new Intent(ChooseAttendance.this,MainActivity.class);
						in.putExtra("page", "2");
						in.putExtra("userId", userId);
						in.putExtra("userId", userId);
						in.putExtra("user_name", ChooseAttendance.this.getIntent().getExtras().getString("user_name"));
						in.putExtra("scheduleId", ChooseAttendance.this.getIntent().getExtras().getString("scheduleId"));
						in.putExtra("certCourseId", ChooseAttendance.this.getIntent().getExtras().getString("certCourseId"));

						startActivity(in);
					}
					else
					{
						onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
					}
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}/*  End of onCreate*/

	/**
	 * Any menu item restarts this activity with the same extras and finishes this instance; false
	 * is returned after the restart has been started.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent inte = new Intent(getApplicationContext(),ChooseAttendance.class);
		inte.putExtra("userId", this.getIntent().getExtras().getString("userId"));
		inte.putExtra("userId", this.getIntent().getExtras().getString("userId"));
		inte.putExtra("user_name", this.getIntent().getExtras().getString("user_name"));
		inte.putExtra("scheduleId", this.getIntent().getExtras().getString("scheduleId"));
		inte.putExtra("certCourseId", this.getIntent().getExtras().getString("certCourseId"));
		startActivity(inte);
		finish();
		return false;
	}

	/**
	 * Returning false means the options menu is never displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return false;
	}

	/**
	 * getInterSubject fills courseName, interSubjectMap and interSubjectTimeMap, which are passed
	 * on with the server time only when at least one course came back.
	 */
	protected void interDesciplinaeryAttendance(Context context)
	{
		try
		{
			getDateTime(context);
			boolean isCourseFound = getInterSubject(context);
			if(isCourseFound)
			{
				Intent i = new Intent(this,IntrDescAttendanceEntry.class);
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
			}
			else
			{
				Toast.makeText(getBaseContext(),"There are no courses found...",Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			// A NullPointerException, for example from a null reply reaching a string call, is
			// shown as a connection problem just like a timeout.
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}

	/**
	 * Called directly rather than through showDialog, so every call builds a new dialog. Callers
	 * call show() on the result, so only the three ids handled here may be passed; any other id
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog ad = null;
		switch(id)
		{
		// Exit finishes this activity before LoginActivity is started.
		case SESSION_LOST_DIALOG_ID:
			ad = new AlertDialog.Builder(this).setTitle("Invalid Request")
			.setIcon(R.drawable.fail)
			.setMessage("Invalid request. Unable to continue")
			.setPositiveButton("Exit",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					finish();
					Intent i = new Intent(ChooseAttendance.this,LoginActivity.class);
					startActivity(i);
				}
			}).create();
			break;
		// The sign-out dialog has no title and can be closed only by its buttons. Yes starts
		// LoginActivity without finishing this activity.
		case LOG_OUT:
			TextView msg=new TextView(this);
			msg.setText("Do you want to signout?");
			msg.setGravity(Gravity.CENTER_HORIZONTAL);
			msg.setTextColor(R.color.Black);
			ad=new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.my_dialog)).setView(msg)
			.setNegativeButton("No",null)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Intent in=new Intent(ChooseAttendance.this,LoginActivity.class);
					startActivity(in);
				}
			}).create();

			// The title feature must be requested before the dialog is first shown; the size and
			// centre attributes are applied right after show.
			ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = ad.getWindow().getAttributes();
			wmlp.width=WindowManager.LayoutParams.WRAP_CONTENT;
			wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			wmlp.gravity=Gravity.CENTER;
			ad.setCanceledOnTouchOutside(false);
			ad.setCancelable(false);
			if(ad!=null)
			{
				ad.show();
				ad.getWindow().setAttributes(wmlp);
			}
			break;
		// Cancel only dismisses, leaving the user on the grid to try again.
		case CONNECTION_LOST_DIALOG_ID: 
			ad = new AlertDialog.Builder(this).setTitle("Connection Problem")
			.setMessage("Please check your network connection")
			.setPositiveButton("Cancel",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create();
			break;
		}
		return ad;
	}
	/**
	 * Asks the server for the current date and time and copies year, month, date, hour, min, sec
	 * and day into the m* fields and dayOfWeek. A failed request leaves response null; a parse
	 * failure part-way keeps the fields set so far, and no error reaches the caller apart from the
	 * session dialog.
	 */
	private void getDateTime(Context context) 
	{
		String response = null;
		try 
		{
			try
			{
				// A session error shows its dialog here and the method still goes on to parse the
				// null reply.
				response = JSONParsing.getInstance().makeHttpRequest("getDateTime=true", "",context);
			}
			catch (Exception e)
			{
				if(e instanceof SessionExpireException)
				{
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				}
				else
					e.printStackTrace();
			}
			try
			{
				JSONObject jObj = new JSONObject(response);
				if(jObj!=null)
				{
					mYear = jObj.getInt("year");
					mMonth = jObj.getInt("month");
					mDay = jObj.getInt("date") ;
					mHour = jObj.getInt("hour") ;
					mMinute = jObj.getInt("min");
					mSecond = jObj.getInt("sec");
					dayOfWeek = jObj.getString("day");
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		} 
		catch (Exception e) 
		{
			Log.e("log_tag", "Error in http connection"+e.toString());
		}	
	}
	/**
	 * Looks up the timetable rows for the current server time and day, merges them into the shared
	 * fields and maps, and opens ttAttendanceEntry only when the rows agree and the entry window
	 * has not timed out; otherwise one toast explains why.
	 */
	private void automaticAttendance(Context context)
	{
		getDateTime(context);
		String hour	= String.valueOf(mHour);
		String min	= String.valueOf(mMinute);
		String sec	= String.valueOf(mSecond);
		// Each part is padded to two digits, so hour 9, minute 5, second 7 gives "09:05:07".
		if(mHour < 10)
			hour = "0"+mHour;
		if(mMinute < 10)
			min = "0"+mMinute;
		if(mSecond < 10)
			sec = "0"+mSecond;

		time = new StringBuilder().append(hour).append(":").append(min).append(":").append(sec);

		try
		{
			// A session or timeout error here leaves the method through the catch at the end,
			// before any state is reset.
			String response = JSONParsing.getInstance().makeHttpRequest("fromTimeTable=true", "&time="+time.toString()+"&day="+dayOfWeek+"&userId="+userId,context);													
			// Every field the lookup fills is reset to its first value, so nothing an earlier call
			// left in them is carried into this one.
			classList	=	new ArrayList<String>();
			period = null;
			subject = attTypeId = batch = activity = isOpt = null;
			timeOut = "0";
			subjectCodeGroupMap=new HashMap<String, List<String>>();
			batchList=new ArrayList<String>();
			subjectBatchMap = new HashMap<String, String>();
			periodMap = new HashMap<String, ArrayList<String>>();
			int count = 0;
			int error = 0;
			String periods = "";
			// The text "null\n" marks a reply with no rows; then count stays 0, subject stays null
			// and the "No Time Tables" toast is shown.
			if(!response.equalsIgnoreCase("null\n"))
			{
				try
				{
					// The two period maps are replaced only when the reply is not "null\n", so
					// with no rows they keep the contents of the previous lookup.
					JSONArray jArrayTT = new JSONArray(response);
					adPeriodMapNew	= new HashMap<String, String>();
					periodHoursHeld = new HashMap<String, String>();
					for (int i = 0; i < jArrayTT.length(); i++) 
					{
						JSONObject json_TT = jArrayTT.getJSONObject(i);
						// count counts rows. error takes the values 100, 150, 200, 250 and 300 to
						// mark a mismatch that is reported after the loop instead of opening the
						// entry screen.
						count++;
						// Three cases per row: a grouped row whose group is already stored, the
						// first grouped row while no group is stored, and an ungrouped row.
						if(json_TT.getString("subject_code_group_id") != null && !json_TT.getString("subject_code_group_id").equalsIgnoreCase("null"))
						{
							// A later row is merged only if its group id and group name match an
							// existing key. A row from any other group sets error to 300.
							if(subjectCodeGroupMap.containsKey(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name")))
							{
								List<String> subjectIds = subjectCodeGroupMap.get(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"));
								if(!subjectIds.contains(json_TT.getString("subject")))
									subjectIds.add(json_TT.getString("subject"));
								subject = json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name");
								period = json_TT.getString("period");
								String totalHours = json_TT.getString("totalHours");	
								// period has the form "id__key". adPeriodMapNew maps each key to
								// its ids joined by commas: "3__X" then "4__X" gives X -> "3,4".
								// An id already in the list is not appended again.
								if(!adPeriodMapNew.containsKey(period.split("__")[1]))
								{
									String periodIds = period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								else
								{
									String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
									if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
										periodIds += ","+period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								if(!periodHoursHeld.containsKey(period.split("__")[1]))
								{
									periodHoursHeld.put(period.split("__")[1], totalHours);
								}
								// Each check overwrites error, so when several fields differ, the
								// last failing check decides which message is shown.
								if(!isOpt.equalsIgnoreCase(json_TT.getString("is_optional_subject")))
								{
									error = 100;
								}
								if(activity != null && !json_TT.getString("activity").equalsIgnoreCase("null") && !activity.equalsIgnoreCase(json_TT.getString("activity")))
								{
									error = 150;
								}
								if(!timeOut.equalsIgnoreCase(json_TT.getString("timeout")))
								{
									error = 200;
								}
								if(!attTypeId.equalsIgnoreCase(json_TT.getString("attendance_type_id")))
								{
									error = 250;
								}
								// Once a second row of the group has a batch, the single batch
								// field is cleared and the batches are carried only by batchList
								// and subjectBatchMap.
								if(json_TT.getString("batch") != null && !json_TT.getString("batch").equalsIgnoreCase("null"))
								{
									batch = null;
									if(!batchList.contains(json_TT.getString("batch")))
										batchList.add(json_TT.getString("batch"));
									if(!subjectBatchMap.containsKey(json_TT.getString("subject")))
										subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
								}
								if(!classList.contains(json_TT.getString("class")))
									classList.add(json_TT.getString("class"));
								// The class's list gathers the period ids of all its rows.
								ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
								if(!periodIdList.contains(period.split("__")[0]))
									periodIdList.add(period.split("__")[0]);
								periodMap.put(json_TT.getString("class").split("__")[0], periodIdList);
								subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
							}
							else if(subjectCodeGroupMap.isEmpty())
							{
								// The first grouped row sets the values later rows are checked
								// against. subject here is the raw subject, while the branch above
								// replaces it with the group key.
								List<String> subjectIds = new ArrayList<String>();
								subjectIds.add(json_TT.getString("subject"));
								subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
								subject = json_TT.getString("subject");
								isOpt = json_TT.getString("is_optional_subject");
								attTypeId = json_TT.getString("attendance_type_id");
								period = json_TT.getString("period");
								String totalHours = json_TT.getString("totalHours");	
								if(!adPeriodMapNew.containsKey(period.split("__")[1]))
								{
									String periodIds = period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								else
								{
									String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
									if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
										periodIds += ","+period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								if(!periodHoursHeld.containsKey(period.split("__")[1]))
								{
									periodHoursHeld.put(period.split("__")[1], totalHours);
								}
								timeOut = json_TT.getString("timeout");
								if(json_TT.getString("activity") != null && !json_TT.getString("activity").equalsIgnoreCase("null"))
									activity = json_TT.getString("activity");
								if(json_TT.getString("batch") != null && !json_TT.getString("batch").equalsIgnoreCase("null"))
								{
									batch = json_TT.getString("batch");
									if(!batchList.contains(json_TT.getString("batch")))
										batchList.add(json_TT.getString("batch"));
									subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
								}
								if(!classList.contains(json_TT.getString("class")))
									classList.add(json_TT.getString("class"));
								ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
								if(!periodIdList.contains(period.split("__")[0]))
									periodIdList.add(period.split("__")[0]);
								periodMap.put(json_TT.getString("class").split("__")[0], periodIdList);
							}
							else
								error = 300;
						}
						else
						{
							// Ungrouped rows never add to subjectCodeGroupMap, so each of them
							// passes this test until a group is stored and overwrites subject,
							// isOpt, attTypeId, period and timeOut, leaving the last such row's
							// values. An ungrouped row after a grouped one sets error 300.
							if(subjectCodeGroupMap.isEmpty())
							{
								subject = json_TT.getString("subject");
								isOpt = json_TT.getString("is_optional_subject");
								attTypeId = json_TT.getString("attendance_type_id");
								period = json_TT.getString("period");
								String totalHours = json_TT.getString("totalHours");	
								if(!adPeriodMapNew.containsKey(period.split("__")[1]))
								{
									String periodIds = period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								else
								{
									String periodIds = adPeriodMapNew.remove(period.split("__")[1]);
									if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
										periodIds += ","+period.split("__")[0];
									adPeriodMapNew.put(period.split("__")[1], periodIds);
								}
								if(!periodHoursHeld.containsKey(period.split("__")[1]))
								{
									periodHoursHeld.put(period.split("__")[1], totalHours);
								}
								timeOut = json_TT.getString("timeout");
								if(json_TT.getString("activity") != null && !json_TT.getString("activity").equalsIgnoreCase("null"))
									activity = json_TT.getString("activity");
								if(json_TT.getString("batch") != null && !json_TT.getString("batch").equalsIgnoreCase("null"))
								{
									batch = json_TT.getString("batch");
								}
								if(!classList.contains(json_TT.getString("class")))
									classList.add(json_TT.getString("class"));
								ArrayList<String> periodIdList = periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
								if(!periodIdList.contains(period.split("__")[0]))
									periodIdList.add(period.split("__")[0]);
								periodMap.put(json_TT.getString("class").split("__")[0], periodIdList);
							}
							else
								error = 300;
						}
						// Ids are prepended with a trailing comma, so period ids 3 then 4 give
						// "4,3,"; this string goes to setAddTeachers as its period parameter.
						periods = period.split("__")[0]+","+periods;
					}
				}
				catch (JSONException e)
				{
					// After this toast the checks below still run on the rows read before the
					// failure.
					Toast.makeText(getBaseContext(),"Error while retrieving time table...",Toast.LENGTH_LONG).show();
				}
			}
			// With one row or none, non-empty group, batch-list and batch maps are set to null;
			// either way setAddPeriods and setAddTeachers then take their single-subject branch
			// and the extras carry null or empty values.
			if(count <= 1)
			{
				if(!subjectCodeGroupMap.isEmpty())
					subjectCodeGroupMap = null;
				if(!batchList.isEmpty())
					batchList  = null;
				if(!subjectBatchMap.isEmpty())
					subjectBatchMap = null;
			}
			// Only the first matching code in this chain is reported, and any error stops the
			// entry screen from opening.
			if(error == 100)
			{
				Toast.makeText(getBaseContext(),"Time Table Setting Errors. Optional Subjects",Toast.LENGTH_LONG).show();
			}
			else if(error == 150)
			{
				Toast.makeText(getBaseContext(),"Time Table Setting Errors. Activity",Toast.LENGTH_LONG).show();
			}
			else if(error == 200)
			{
				Toast.makeText(getBaseContext(),"Time Table Setting Errors. TimeOut",Toast.LENGTH_LONG).show();
			}
			else if(error == 250)
			{
				Toast.makeText(getBaseContext(),"Time Table Setting Errors. Attendance Type.",Toast.LENGTH_LONG).show();
			}
			else if(error == 300)
			{
				Toast.makeText(getBaseContext(),"Time Table Setting Errors.",Toast.LENGTH_LONG).show();
			}
			else if(subject != null)
			{
				// A timeout other than "0" on the first accepted row means the entry window for
				// this period has closed.
				if(timeOut.equalsIgnoreCase("0"))
				{
					// Both lookups must run before the intent is built, since their arrays travel
					// as extras; they also add to periodHoursHeld, which is passed below.
					adPeriod = setAddPeriods(subject,classList,dayOfWeek,time.toString(),userId,context);
					adTeacher = setAddTeachers(subject,classList,dayOfWeek,userId,periods,context);
					Intent i = new Intent(this,ttAttendanceEntry.class);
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
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Permitted time for Attendance Entry is Over...",Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),"No Time Tables are defined for this time...",Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
			{
				e.printStackTrace();
				Log.e("log_tag", "Error in http connection"+e.toString());
			}
		}
	}

	/**
	 * Opens AttendanceEntry with the server time when the teacher has classes for the current
	 * year.
	 */
	protected void manualAttendance(Context context)
	{
		try
		{
			getDateTime(context);
			String year = getCurrentYear(context);
			// getCurrentYear returns the server reply itself when it contains "Response", which is
			// handled as an expired session. A null year throws here and ends in the connection
			// dialog.
			if(!year.contains("Response"))
			{
				// Only the presence of a non-"null\n" reply is checked; the class data itself is
				// not read here.
				boolean clasPresent = getClass(userId,year,context);
				if(clasPresent)
				{
					Intent i = new Intent(this,AttendanceEntry.class);
					i.putExtra("user_name",userName);
					i.putExtra("userId", userId);
					i.putExtra("mHour", mHour);
					i.putExtra("mMinute", mMinute);
					i.putExtra("mSecond", mSecond);
					i.putExtra("mYear", mYear);
					i.putExtra("mMonth", mMonth);
					i.putExtra("mDay", mDay);
					i.putExtra("dayOfWeek", dayOfWeek);
					startActivity(i);
				}else{
					Toast.makeText(getApplicationContext(), "No Class are defined for you...",Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "Session Expired.Please Login Again",Toast.LENGTH_LONG).show();
				Intent i = new Intent(this,LoginActivity.class);
				startActivity(i);
				finish();
			}
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}
	/**
	 * Same checks and extras as manualAttendance, but the screen opened is OnlineClass.
	 */
	protected void onlineAttendance(Context context)
	{
		try
		{
			getDateTime(context);
			String year = getCurrentYear(context);
			if(!year.contains("Response"))
			{
				boolean clasPresent = getClass(userId,year,context);
				if(clasPresent)
				{
					Intent i = new Intent(this,OnlineClass.class);
					i.putExtra("user_name",userName);
					i.putExtra("userId", userId);
					i.putExtra("mHour", mHour);
					i.putExtra("mMinute", mMinute);
					i.putExtra("mSecond", mSecond);
					i.putExtra("mYear", mYear);
					i.putExtra("mMonth", mMonth);
					i.putExtra("mDay", mDay);
					i.putExtra("dayOfWeek", dayOfWeek);
					startActivity(i);
				}
				else{
					Toast.makeText(getApplicationContext(), "No Class are defined for you...",Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "Session Expired.Please Login Again",Toast.LENGTH_LONG).show();
				Intent i = new Intent(this,LoginActivity.class);
				startActivity(i);
				finish();
			}
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}
	/**
	 * Opens the substitute entry screen with only the user name and id when the department lookup
	 * for today returns anything.
	 */
	protected void substituteAttendance(Context context)
	{
		try
		{
			getDateTime(context);
			String year = getCurrentYear(context);
			// The year is used without the "Response" check of the other modes, so a null year is
			// sent as the text "null".
			boolean clasPresent = getSubClass(userId,year,context);
			if(clasPresent)
			{
				Intent i = new Intent(this,SubstituteClassAttendanceEntry.class);
				i.putExtra("user_name",userName);
				i.putExtra("userId", userId);
				startActivity(i);
			}
			else{
				Toast.makeText(getApplicationContext(), "No Classes are found...",Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}
	/**
	 * Makes no request: it stores the launching extras in the "myPref" preferences for the
	 * fragment and passes the user id under the key "userID".
	 */
	protected void viewMyTimetable(Context context)
	{
		try
		{
			SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
			Bundle data = new Bundle();
			data.putString("userID", userId);
			// commit writes the preferences before the fragment is added, so they are in place
			// when it starts.
			pref.edit().putString("scheduleId", this.getIntent().getExtras().getString("scheduleId")).putString("certCourseId", this.getIntent().getExtras().getString("certCourseId")).putString("userName", this.getIntent().getExtras().getString("user_name")).commit();
			FragmentManager fragmentManager = getFragmentManager();
			ViewMyTimetable viewMyTimetable = new ViewMyTimetable();
			viewMyTimetable.setArguments(data);
			// add places a new fragment into the atendance container on each tap instead of
			// replacing an earlier one.
			fragmentManager.beginTransaction().add(R.id.atendance, viewMyTimetable).commit();
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}

	protected void openElectiveAttendance(Context context)
	{
		try
		{ 
			getDateTime(context);
			// These parts are not zero-padded, so hour 9, minute 5, second 7 gives "9:5:7", unlike
			// the padded time in automaticAttendance.
			String attDate = mYear+":"+mMonth+":"+mDay;
			String timeForAppend = mHour+":"+mMinute+":"+mSecond;

			// Any reply other than null or "null\n" counts as courses found; the reply is not
			// parsed here.
			boolean isCourseFound = getOpenElectiveSubjectForTeacher(userId,context);
			if(isCourseFound )
			{ 
				Intent i = new Intent(this,OpenElectiveAttendanceEntry.class);
				i.putExtra("user_name",userName);
				i.putExtra("userId",userId);
				i.putExtra("attDate",attDate);
				i.putExtra("time",timeForAppend);
				i.putExtra("dateandtime",attDate+" "+timeForAppend);
				startActivity(i);
			}
			else
			{
				Toast.makeText(getBaseContext(),"There are no courses found...",Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException || e instanceof NullPointerException)
			{
				onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
				e.printStackTrace();
		}
	}

	/**
	 * Requests the interdisciplinary subjects for the user and fills courseName, interSubjectMap
	 * and interSubjectTimeMap from them. Returns true only when the reply parses as a non-empty
	 * JSON array.
	 */
	protected boolean getInterSubject(Context context)
	{
		boolean isCourseFound = false;
		String phpResult = null;
		try
		{
			phpResult = JSONParsing.getInstance().makeHttpRequest("interdescSubjects=true", "&userId="+userId,context);										
		}
		catch(Exception e)
		{
			try
			{
				if(e instanceof SessionExpireException)
				{
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
					// This rethrow is caught by the catch just below, so it only adds a log line
					// and parsing goes on with a null reply.
					throw e;
				}
				else
					e.printStackTrace();
			}
			catch (Exception e1)
			{
				Log.e("log_tag", "Error in http connection"+e1.toString());
			}
		}
		try 
		{
			JSONArray jArrayCourses = new JSONArray(phpResult);
			courseName = new String[jArrayCourses.length()+1];
			courseName[0] = "--Select--";
			if(jArrayCourses.length() > 0)
			{
				isCourseFound = true;
				for (int i = 0; i < jArrayCourses.length(); i++) 
				{
					JSONObject json_course = jArrayCourses.getJSONObject(i);
					// Course name is name(code)(batch_name); two courses with the same name share
					// one map entry, keeping the later values, while courseName lists both.
					String subName = json_course.getString("name")+"("+json_course.getString("code")+")"+"("+json_course.getString("batch_name")+")";
					String scheduleSubId = json_course.getString("id")+"_"+json_course.getString("subjectId");
					// Time value is start_time and end_time joined by "_", and the subject value
					// is id and subjectId joined the same way.
					interSubjectTimeMap.put(subName, json_course.getString("start_time")+"_"+json_course.getString("end_time"));
					interSubjectMap.put(subName,scheduleSubId);
					courseName[i+1] = subName;
				}
			} 
			else
			{
				Toast.makeText(getBaseContext(),"There are no courses found...",Toast.LENGTH_LONG).show();
			}
		} 
		catch (JSONException e1) 
		{
			Toast.makeText(getBaseContext(),"There are no courses found...",Toast.LENGTH_LONG).show();

		} 
		catch (ParseException e1) 
		{
			e1.printStackTrace();
		}
		return isCourseFound;
	}

	/**
	 * Builds the list of period strings to add alongside the current one. For a group it asks once
	 * per subject of the group and keeps distinct periods; otherwise it asks once for the
	 * subject's id. Returns null when nothing came back.
	 */
	protected String[] setAddPeriods(String subject,ArrayList<String> classList,String dayOfWeek,String time,String userId,Context context)
	{
		String[] adPerArr = null;
		List<String> addPeriodList = null;
		if(subjectCodeGroupMap != null && !subjectCodeGroupMap.isEmpty())
		{
			addPeriodList = new ArrayList<String>();
			// automaticAttendance lets in only one group, so the first key is the only one.
			List<String> subjectIds = subjectCodeGroupMap.get(subjectCodeGroupMap.keySet().toArray()[0]);
			for(String subjectID : subjectIds)
			{
				String subId = subjectID.split("__")[0];
				String classId = null;
				// Joins the class ids before "__": classes "12__A" and "15__B" give "12,15". The
				// same string is rebuilt for each subject.
				for(String c:classList)
				{
					if(classId == null)
						classId = c.split("__")[0];
					else
						classId += ","+c.split("__")[0];
				}
				try
				{
					// A failed request skips only this subject; periods from other subjects are
					// still returned.
					String response = JSONParsing.getInstance().makeHttpRequest("adPeriod=true", "&time="+time+"&day="+dayOfWeek+"&userId="+userId+"&subId="+subId+"&classId="+classId,context);
					if(response != null && !response.equalsIgnoreCase("null\n"))
					{
						try
						{
							JSONArray jArrayTT = new JSONArray(response);
							for (int i = 0; i < jArrayTT.length(); i++) 
							{
								JSONObject json_TT = jArrayTT.getJSONObject(i);
								String perId = json_TT.getString("period");
								String totalHours = json_TT.getString("totalHours");	
								if(!periodHoursHeld.containsKey(perId.split("__")[1]))
								{
									periodHoursHeld.put(perId.split("__")[1], totalHours);
								}
								// Periods seen under several subjects of the group are kept once.
								if(!addPeriodList.contains(perId))
									addPeriodList.add(perId);
							}
						}
						catch(JSONException e) 
						{
							Toast.makeText(getBaseContext(),"Error while retrieving time table...",Toast.LENGTH_LONG).show();
						}
						catch(ParseException e1) 
						{
							e1.printStackTrace();
						}
					}
				}
				catch(Exception e)
				{
					try 
					{
						if(e instanceof SessionExpireException)
						{
							onCreateDialog(SESSION_LOST_DIALOG_ID).show();
							e.printStackTrace();
						}
						else
							e.printStackTrace();
					} 
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
		else
		{
			// subject is the raw subject string here, since the group key is stored only when two
			// or more grouped rows were accepted.
			String subId = subject.split("__")[0];
			String classId = null;
			for(String c:classList)
			{
				if(classId == null)
					classId = c.split("__")[0];
				else
					classId += ","+c.split("__")[0];
			}
			try
			{
				String response = JSONParsing.getInstance().makeHttpRequest("adPeriod=true", "&time="+time+"&day="+dayOfWeek+"&userId="+userId+"&subId="+subId+"&classId="+classId,context);
				if(response != null && !response.equalsIgnoreCase("null\n"))
				{
					try
					{
						JSONArray jArrayTT = new JSONArray(response);
						// Duplicates are kept in this branch and the array has one slot per reply
						// row.
						adPerArr = new String[jArrayTT.length()];
						for (int i = 0; i < jArrayTT.length(); i++) 
						{
							JSONObject json_TT = jArrayTT.getJSONObject(i);
							String perId = json_TT.getString("period");
							String totalHours = json_TT.getString("totalHours");	
							if(!periodHoursHeld.containsKey(perId.split("__")[1]))
							{
								periodHoursHeld.put(perId.split("__")[1], totalHours);
							}
							adPerArr[i] = perId;
						}
					}
					catch(JSONException e) 
					{
						Toast.makeText(getBaseContext(),"Error while retrieving time table...",Toast.LENGTH_LONG).show();
					}
					catch(ParseException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
			catch(Exception e)
			{
				try 
				{
					if(e instanceof SessionExpireException)
					{
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
					}
					else
						e.printStackTrace();
				}
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		// Only the group branch fills the list, so this copies it to an array in first-seen order.
		if(addPeriodList != null && !addPeriodList.isEmpty())
		{
			adPerArr= new String[addPeriodList.size()];
			int i = 0;
			for(String perId : addPeriodList)
			{
				adPerArr[i] = perId;
				i++;
			}
			return adPerArr;
		}
		return adPerArr;
	}
	/**
	 * Returns true for any reply other than null or "null\n". A session error is shown here and
	 * rethrown to the caller, whose catch handles it too; any other failure gives false.
	 */
	private boolean getOpenElectiveSubjectForTeacher(String userId, Context context)throws Exception
	{
		boolean courseFound = true;
		try
		{
			String phpResult = JSONParsing.getInstance().makeHttpRequest("openElectiveSubjects=true", "&userId="+userId,context);
			if(phpResult != null && !phpResult.equalsIgnoreCase("null\n"))
			{
				return courseFound;
			}
			else
			{
				courseFound = false;
			}
		}
		catch (Exception e) 
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
				throw e;
			}
			else
				e.printStackTrace();
			courseFound = false;
		}
		return courseFound;
	}
	/**
	 * Works like setAddPeriods but collects the "user" of each row. In the group branch the whole
	 * period string is sent; in the single branch only the part before "__".
	 */
	protected String[] setAddTeachers(String subject,ArrayList<String> classList,String dayOfWeek,String userId,String period,Context context)
	{
		String[] adTeaArr = null;
		List<String> addTeacherList	= null;
		if(subjectCodeGroupMap != null && !subjectCodeGroupMap.isEmpty())
		{
			addTeacherList	= new ArrayList<String>();
			// The first key is the one group let in by automaticAttendance.
			List<String> subjectIds = subjectCodeGroupMap.get(subjectCodeGroupMap.keySet().toArray()[0]);
			for(String subjectID : subjectIds)
			{
				String subId = subjectID.split("__")[0];
				String classId = null;
				for(String c:classList)
				{
					if(classId == null)
						classId = c.split("__")[0];
					else
						classId += ","+c.split("__")[0];
				}
				try
				{
					// The period parameter here is the full comma-joined string built in
					// automaticAttendance.
					String response = JSONParsing.getInstance().makeHttpRequest("geAdTeachersForTT=true", "&day="+dayOfWeek+"&userId="+userId+"&subId="+subId+"&classId="+classId+"&period="+period,context);
					if(response != null && !response.equalsIgnoreCase("null\n"))
					{
						try
						{
							JSONArray jArrayTT = new JSONArray(response);
							for (int i = 0; i < jArrayTT.length(); i++) 
							{
								JSONObject json_TT = jArrayTT.getJSONObject(i);
								String teaId = json_TT.getString("user");
								if(!addTeacherList.contains(teaId))
									addTeacherList.add(teaId);
							}
						}
						catch(JSONException e) 
						{
							Toast.makeText(getBaseContext(),"Error while retrieving time table...",Toast.LENGTH_LONG).show();
						}
						catch(ParseException e1) 
						{
							e1.printStackTrace();
						}
					}
				}
				catch(Exception e)
				{
					try 
					{
						if(e instanceof SessionExpireException)
						{
							onCreateDialog(SESSION_LOST_DIALOG_ID).show();
							e.printStackTrace();
						}
						else
							e.printStackTrace();
					} 
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
		else
		{
			String subId = subject.split("__")[0];
			String classId = null;
			for(String c:classList)
			{
				if(classId == null)
					classId = c.split("__")[0];
				else
					classId += ","+c.split("__")[0];
			}		
			try
			{
				// For "4," the part before "__" is the whole string, so the trailing comma is sent
				// as well.
				String response = JSONParsing.getInstance().makeHttpRequest("geAdTeachersForTT=true", "&day="+dayOfWeek+"&userId="+userId+"&subId="+subId+"&classId="+classId+"&period="+period.split("__")[0],context);
				if(response != null && !response.equalsIgnoreCase("null\n"))
				{
					try
					{
						JSONArray jArrayTT = new JSONArray(response);
						adTeaArr = new String[jArrayTT.length()];
						for (int i = 0; i < jArrayTT.length(); i++) 
						{
							JSONObject json_TT = jArrayTT.getJSONObject(i);
							String teaId = json_TT.getString("user");
							adTeaArr[i] = teaId;
						}
					}
					catch(JSONException e) 
					{
						Toast.makeText(getBaseContext(),"Error while retrieving time table...",Toast.LENGTH_LONG).show();
					}
					catch(ParseException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
			catch(Exception e)
			{
				try 
				{
					if(e instanceof SessionExpireException)
					{
						onCreateDialog(SESSION_LOST_DIALOG_ID).show();
						e.printStackTrace();
					}
					else
						e.printStackTrace();
				}
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		if(addTeacherList != null && !addTeacherList.isEmpty())
		{
			adTeaArr= new String[addTeacherList.size()];
			int i = 0;
			for(String addTeac:addTeacherList)
			{
				adTeaArr[i] = addTeac;
				i++;
			}
			return adTeaArr;
		}
		return adTeaArr;
	}
	/**
	 * Returns the "year" of the last element of the reply array, the reply itself when it contains
	 * "Response", or null when parsing fails.
	 */
	protected String getCurrentYear(Context context) throws Exception
	{
		String phpResult = null;
		String currYear = null;
		try
		{
			phpResult = JSONParsing.getInstance().makeHttpRequest("currentYear=true", "",context);
		}
		catch(Exception e)
		{
			try
			{
				if(e instanceof SessionExpireException)
				{
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e.printStackTrace();
				}
				else
					e.printStackTrace();
			}
			catch (Exception e1)
			{
				Log.e("log_tag", "Error in http connection"+e1.toString());
				if(e1 instanceof SessionExpireException)
				{
					onCreateDialog(SESSION_LOST_DIALOG_ID).show();
					e1.printStackTrace();
					throw e1;
				}
				else
					e1.printStackTrace();
			}
		}
		try 
		{
			// A null reply throws a NullPointerException here that neither catch below handles, so
			// it reaches the caller.
			if(!phpResult.contains("Response"))
			{
				JSONArray jArrayYear = new JSONArray(phpResult);
				for (int i = 0; i < jArrayYear.length(); i++) 
				{
					JSONObject json_datayear = jArrayYear.getJSONObject(i);
					// Each element overwrites currYear, so the last one wins.
					currYear = json_datayear.getString("year");
				}
			}
			else
				currYear = phpResult;
		} 
		catch (JSONException e1) 
		{
			Toast.makeText(getBaseContext(),"Current Year Not Found...",Toast.LENGTH_LONG).show();
		} 
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		return currYear;
	}
	/**
	 * true when any reply other than null or "null\n" came back for the teacher and year; the
	 * reply is not parsed.
	 */
	private boolean getClass(String userId,String year,Context context)
	{
		boolean classFound=true;
		String phpResult = null;
		try 
		{
			phpResult = JSONParsing.getInstance().makeHttpRequest("teacherclasses=true", "&userId="+userId+"&year="+year,context);
		} 
		catch (Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
			{
				e.printStackTrace();
				Log.e("log_tag", "Error in http connection"+e.toString());
			}
		}
		// A failed request leaves phpResult null, so errors also give false.
		if(phpResult==null||phpResult.equalsIgnoreCase("null\n"))
		{
			return false;
		}
		else
		{
			return classFound;
		}
	}
	/**
	 * Same test as getClass but for department classes on the server date, sent as year-month-day
	 * without padding, so month 3 and day 5 end in "-3-5".
	 */
	private boolean getSubClass(String userId,String year,Context context)
	{
		boolean classFound=true; 
		String phpResult = null;
		try 
		{
			phpResult = JSONParsing.getInstance().makeHttpRequest("departmentwiseClasses=true", "&teacherId="+userId+"&academicyear="+year+"&date="+mYear+"-"+mMonth+"-"+mDay,context);
		}
		catch(Exception e)
		{
			if(e instanceof SessionExpireException)
			{
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}
			else
			{
				e.printStackTrace();
				Log.e("log_tag", "Error in http connection"+e.toString());
			}
		}
		if(phpResult==null||phpResult.equalsIgnoreCase("null\n"))
		{
			return false;
		}
		else
		{
			return classFound;
		}
	}
	/**
	 * Every start after the first, such as coming back from an entry screen or the home screen,
	 * opens LoginActivity.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		if(isFirst==false)
		{
			Intent i=new Intent(ChooseAttendance.this,LoginActivity.class);
			startActivity(i);
		}
		isFirst=false;
	}
	/**
	 * The first press only warns; once exit is set, a press finishes this activity and brings up
	 * the home screen in a new task.
	 */
	@Override
	public void onBackPressed()
	{
		if(exit)
		{
			this.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, "Press Back again to Exit.",Toast.LENGTH_SHORT).show();
			exit = true;
		}
	}

	/**
	 * true only when an active network exists and reports itself connected; it does not check that
	 * the server can be reached.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager   =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
