/*
 * Lets a teacher choose how to enter attendance, then fetches from the server what the chosen
 * entry screen needs and opens it. onCreate reads the user and schedule from the launching intent,
 * builds the interdisciplinary button only when the schedule id is not the text "null", and wires
 * up the buttons. Each tap first refreshes the server date and time through getDateTime, whose
 * fields the handlers then read and pass on. The timetable button parses the current timetable
 * rows into shared fields and maps, checks that grouped rows agree, and calls setAddPeriods and
 * setAddTeachers before starting ttAttendanceEntry; the manual button first checks that the
 * teacher has classes for the current year, and the interdisciplinary button loads courses through
 * getInterSubject. onStart sends the user to the login screen on every start after the first.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrazo.json.parsing.JSONParsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAttendanceType extends Activity{
	/**
	 * iButton is created in code and exists only when scheduleId is not "null"; its listener is
	 * set under the same test.
	 */
	Button ttButton,mButton,iButton;
	String userId;
	String userName,phpUrl=Constants.phpUrl;
    /** Flag For checking whether first time comes here */
    public boolean isFirst1=true;
    /**
     * adPeriod and adTeacher are filled by setAddPeriods and setAddTeachers on a timetable tap;
     * courseName is filled by getInterSubject, with "--Select--" at index 0.
     */
    String[] adPeriod,adTeacher,courseName;
    /**
     * Holds the server time as "HH:mm:ss", rebuilt on each timetable tap and sent both in requests
     * and as an extra.
     */
    StringBuilder time;
    /**
     * Set only by getDateTime from the server response; until the first successful call they stay
     * 0.
     */
    private int mYear,mMonth,mDay,mHour,mMinute,mSecond;
    String dayOfWeek;
    String scheduleId;
    /**
     * Period key (the part of "period" after "__") mapped to a comma-joined list of the period ids
     * that share it.
     */
    HashMap<String, String> adPeriodMapNew=new HashMap<String, String>();
    /**
     * Period key mapped to the first totalHours seen for it, filled by the timetable tap and then
     * by setAddPeriods.
     */
    HashMap<String, String> periodHoursHeld=new HashMap<String, String>(); 
    /**
     * Values taken from the first usable timetable row and sent to the entry screen; every
     * timetable tap resets them.
     */
    String subject=null,attTypeId=null,batch=null,activity=null,period=null,isOpt=null;
    /**
     * "0" means entry is still allowed; any other value from the server makes the tap show that
     * the permitted time is over.
     */
    String timeOut="0";
    
    /**
     * classList holds distinct "class" strings whose id is the part before "__".
     */
    ArrayList<String> classList=new ArrayList<String>();
    /**
     * Group key "groupId__groupName" mapped to the distinct subject strings of that group; the
     * parser never stores more than one key.
     */
    HashMap<String, List<String>> subjectCodeGroupMap=new HashMap<String, List<String>>();
    ArrayList<String> batchList=new ArrayList<String>();
    /**
     * Subject mapped to the first batch seen for it; batchList holds the distinct batches.
     */
    HashMap<String, String> subjectBatchMap=new HashMap<String, String>();
    /**
     * Class id mapped to the distinct period ids of its rows.
     */
    HashMap<String, ArrayList<String>> periodMap=new HashMap<String, ArrayList<String>>();
    
    /**
     * Filled by getInterSubject and never cleared, so entries from earlier taps stay and a
     * repeated course name replaces the older value.
     */
    HashMap<String,String> interSubjectMap=new HashMap<String,String>();
    HashMap<String,String> interSubjectTimeMap=new HashMap<String,String>();
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chooseatttype);
    
    // Allowing everything on this thread lets the request calls below run on the main thread;
    // Android otherwise raises NetworkOnMainThreadException for network use there.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    //get the ID from intent
      userId=getIntent().getExtras().getString("userId");
  	  userName=getIntent().getExtras().getString("user_name");
  	  // scheduleId arrives as text; the word null, in any case, means there is no schedule and no
  	  // interdisciplinary button.
  	  scheduleId=getIntent().getExtras().getString("scheduleId");
      
  	ttButton=(Button)findViewById(R.id.cbutton1);
  	mButton=(Button)findViewById(R.id.cbutton2);
  	if(!scheduleId.equalsIgnoreCase("null")){
  	LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linearLayout15);
  	// Built in code and added to linearLayout15 with fixed size and margins, so the layout file
  	// holds only the other two buttons.
  	iButton=new Button(ChooseAttendanceType.this);
  	iButton.setBackgroundResource(R.drawable.custom_button_selector);
  	iButton.setText("Inter Desciplinary");
  	iButton.setTextSize(15);
  	iButton.setHeight(60);
  	iButton.setTextColor(Color.WHITE);
  	iButton.setWidth(150);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	params.setMargins(35, 15, 35, 30);
  	iButton.setLayoutParams(params);
  	linearLayout.addView(iButton);
  	}
  	//get date time from web server; each button fetches it again when tapped
    getDateTime(this.getApplicationContext()); 
  	
   	// Timetable flow: fetch the rows for the current time, day and user, collect them, validate
   	// grouped rows, then open ttAttendanceEntry.
   	ttButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phpResult=null;
				// Refreshes mHour, dayOfWeek and the other fields, so the request uses the
				// server's current time rather than the time the screen opened.
				getDateTime(getApplicationContext());
				//get the current time
		        String hour= String.valueOf(mHour);
		        String min= String.valueOf(mMinute);
		        String sec= String.valueOf(mSecond);
		        // Pads each part to two digits: hour 9, minute 5 and second 0 give "09:05:00".
		        if(mHour<10)
		        {
		        	hour="0"+mHour;
		        }
		        if(mMinute<10){
		        	min="0"+mMinute;
		        }
		        if(mSecond<10){
		        	sec="0"+mSecond;
		        }
		         time=new StringBuilder().append(hour).append(":")
		                 .append(min).append(":")
		                 .append(sec);
		        
		        try {
		    		// A failed request leaves phpResult null; the test below then throws, and the
		    		// outer catch only logs it.
		    		phpResult=JSONParsing.getInstance().makeHttpRequest("fromTimeTable=true", "&time="+time.toString()+"&day="+dayOfWeek+"&userId="+userId, getApplicationContext());
		    	} catch (Exception e2) {
		    		e2.printStackTrace();
		    	}
		        
		        try {
		            // count is the number of rows read; error keeps the code of the last mismatch
		            // found, 0 meaning none.
		            int count=0;
		            int error=0;
		    		// Every field a tap fills is reset to its first value, so nothing an earlier tap
		    		// put in them is carried into this one.
		    		classList=new ArrayList<String>();
		    		period=null;
		    		subject=attTypeId=batch=activity=isOpt=null;
		    		timeOut="0";
		    		subjectCodeGroupMap=new HashMap<String, List<String>>();
		    		batchList=new ArrayList<String>();
		    		subjectBatchMap=new HashMap<String, String>();
		    		periodMap=new HashMap<String, ArrayList<String>>();
		    		// The text "null" plus a newline is the server's empty result: no rows are
		    		// read, subject stays null and the tap shows that no timetable is defined.
		    		if(!phpResult.equalsIgnoreCase("null\n")){
			    	try {
						JSONArray jArrayTT = new JSONArray(phpResult);
						JSONObject json_TT = null;
						adPeriodMapNew=new HashMap<String, String>();
						periodHoursHeld=new HashMap<String, String>();
						   for(int i=0;i<jArrayTT.length();i++){
						   			json_TT = jArrayTT.getJSONObject(i);
			    					
						   			count++;
						   			// Rows with a subject group id go through the group checks;
						   			// rows without one are accepted only while no group has been
						   			// started.
						   			if(json_TT.getString("subject_code_group_id")!=null && !json_TT.getString("subject_code_group_id").equalsIgnoreCase("null")){

			    					// The row's group key is already stored, so this is a further
			    					// row of the same group and is checked against the first one.
			    					if(subjectCodeGroupMap.containsKey(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"))){
			    						List<String> subjectIds=subjectCodeGroupMap.get(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"));
			    						if(!subjectIds.contains(json_TT.getString("subject"))){
			    						subjectIds.add(json_TT.getString("subject"));
			    						}
			    						// From the second row of a group on, subject becomes the
			    						// group key, which setAddPeriods and setAddTeachers then
			    						// look up in subjectCodeGroupMap.
			    						subject=json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name");
			    						period=json_TT.getString("period");
			    						String totalHours=json_TT.getString("totalHours");
			    						
			    						// period is "id__key". Ids that share a key are joined
			    						// with commas, e.g. "4__P2" then "7__P2" gives "P2" ->
			    						// "4,7"; an id already there is not added again. Only the
			    						// first totalHours seen for a key is kept.
			    						if(!adPeriodMapNew.containsKey(period.split("__")[1])){
			    							String periodIds=period.split("__")[0];
			    							adPeriodMapNew.put(period.split("__")[1], periodIds);
			    						}
			    						else{
				    						String periodIds=adPeriodMapNew.remove(period.split("__")[1]);
				    						if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
				    							periodIds=periodIds+","+period.split("__")[0];
				    						adPeriodMapNew.put(period.split("__")[1], periodIds);
				    					}
			    						
			    						if(!periodHoursHeld.containsKey(period.split("__")[1])){
			    							periodHoursHeld.put(period.split("__")[1], totalHours);
			    						}
			    						
			    						// Each check below overwrites error, so the last mismatch
			    						// wins: a row that differs in both optional flag and
			    						// timeout leaves 20.
			    						if(!isOpt.equalsIgnoreCase(json_TT.getString("is_optional_subject"))){
			    							
			    							// An error of 10, 15, 20, 25 or 30 is read after the
			    							// loop, and the entry screen is then not opened. A row
			    							// of the same subject group sets one when its optional
			    							// flag, activity, timeout or attendance type differs
			    							// from the first row's.
			    							error=10;
			    						}
			    						// Activity is compared only when both the first row's and
			    						// this row's values are set; a row whose activity is
			    						// "null" never mismatches.
			    						if(activity!=null && !json_TT.getString("activity").equalsIgnoreCase("null") && !activity.equalsIgnoreCase(json_TT.getString("activity"))){
			    							error=15;
			    						}
			    						
			    						if(!timeOut.equalsIgnoreCase(json_TT.getString("timeout"))){
			    							error=20;
			    						}
			    						
			    						if(!attTypeId.equalsIgnoreCase(json_TT.getString("attendance_type_id"))){
			    							error=25;
			    						}
			    						
			    						if((json_TT.getString("batch")!=null) && !json_TT.getString("batch").equalsIgnoreCase("null")){
			    							// A grouped row that has a batch clears the single
			    							// batch value, so the group's batches reach the entry
			    							// screen only through batchList and subjectBatchMap.
			    							batch=null;
			    								if(!batchList.contains(json_TT.getString("batch"))){
			    									batchList.add(json_TT.getString("batch"));
			    								}
			    								// Only the first batch seen for a subject is kept.
			    								if(!(subjectBatchMap.containsKey(json_TT.getString("subject")))){
			    							
			    							subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
			    						}
			    						}
			    						if(!classList.contains(json_TT.getString("class"))){
				    						classList.add(json_TT.getString("class"));
				    						}
			    						// The class's list gathers the period ids of all its
			    						// rows. The class id is the part of "class" before "__".
			    						ArrayList<String> periodIdList=periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
			    						if(!periodIdList.contains(period.split("__")[0])){
			    							periodIdList.add(period.split("__")[0]);
			    						}
			    						String classId=json_TT.getString("class");
			    						periodMap.put(classId.split("__")[0], periodIdList);
					    				subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
			    					}
			    					else if(subjectCodeGroupMap.isEmpty()){
			    						
			    						List<String> subjectIds=new ArrayList<String>();
			    						subjectIds.add(json_TT.getString("subject"));
			    						subjectCodeGroupMap.put(json_TT.getString("subject_code_group_id")+"__"+json_TT.getString("subject_group_name"), subjectIds);
			    						
			    						// Here subject is the plain subject string; it is replaced
			    						// by the group key only when a second row of the same
			    						// group arrives.
			    						subject=json_TT.getString("subject");
					    				isOpt=json_TT.getString("is_optional_subject");
					    				attTypeId=json_TT.getString("attendance_type_id");
					    				period=json_TT.getString("period");
					    				String totalHours=json_TT.getString("totalHours");
					    				
					    				if(!adPeriodMapNew.containsKey(period.split("__")[1])){
					    					String periodIds=period.split("__")[0];
					    					adPeriodMapNew.put(period.split("__")[1], periodIds);
					    				}
					    				else{
						    					String periodIds=adPeriodMapNew.remove(period.split("__")[1]);
						    					if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
						    						periodIds=periodIds+","+period.split("__")[0];
						    					adPeriodMapNew.put(period.split("__")[1], periodIds);
						    				}
					    				
					    				if(!periodHoursHeld.containsKey(period.split("__")[1])){
			    							periodHoursHeld.put(period.split("__")[1], totalHours);
			    						}
					    				
					    				timeOut=json_TT.getString("timeout");
					    				// Activity stays null when the row's value is the text
					    				// "null", which also turns off the activity check for
					    				// later rows.
					    				if(json_TT.getString("activity")!=null && !json_TT.getString("activity").equalsIgnoreCase("null")){
					    					activity=json_TT.getString("activity");
					    				}
					    				if((json_TT.getString("batch")!=null) && !json_TT.getString("batch").equalsIgnoreCase("null")){
					    					batch=json_TT.getString("batch");
					    					
					    					if(!batchList.contains(json_TT.getString("batch"))){
					    						batchList.add(json_TT.getString("batch"));
					    					}
					    					
					    					subjectBatchMap.put(json_TT.getString("subject"), json_TT.getString("batch"));
					    				}
					    				if(!classList.contains(json_TT.getString("class"))){
				    						classList.add(json_TT.getString("class"));
				    						}
					    				ArrayList<String> periodIdList=periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
			    						if(!periodIdList.contains(period.split("__")[0])){
			    							periodIdList.add(period.split("__")[0]);
			    						}
			    						String classId=json_TT.getString("class");
			    						periodMap.put(classId.split("__")[0], periodIdList);
					    				
			    					}
			    					else{
			    						
			    						// A grouped row whose key differs from the stored group:
			    						// only one group per tap is accepted.
			    						error=30;
			    					}
						   		}
						   		
						   		else if(subjectCodeGroupMap.isEmpty()){
						   			
						   		
			    				subject=json_TT.getString("subject");
			    				isOpt=json_TT.getString("is_optional_subject");
			    				attTypeId=json_TT.getString("attendance_type_id");
			    				period=json_TT.getString("period");
			    				String totalHours=json_TT.getString("totalHours");
			    				
			    				if(!adPeriodMapNew.containsKey(period.split("__")[1])){
			    					String periodIds=period.split("__")[0];
			    					adPeriodMapNew.put(period.split("__")[1], periodIds);
			    				}
			    				else{
			    					String periodIds=adPeriodMapNew.remove(period.split("__")[1]);
			    					if(!Arrays.asList(periodIds.split(",")).contains(period.split("__")[0]))
			    						periodIds=periodIds+","+period.split("__")[0];
			    					adPeriodMapNew.put(period.split("__")[1], periodIds);
			    				}
			    				
			    				if(!periodHoursHeld.containsKey(period.split("__")[1])){
			    					periodHoursHeld.put(period.split("__")[1], totalHours);
			    				}
			    				
			    				timeOut=json_TT.getString("timeout");
			    				if(json_TT.getString("activity")!=null && !json_TT.getString("activity").equalsIgnoreCase("null")){
			    					activity=json_TT.getString("activity");
			    				}
			    				if((json_TT.getString("batch")!=null) && !json_TT.getString("batch").equalsIgnoreCase("null")){
			    					batch=json_TT.getString("batch");
			    				}
			    				if(!classList.contains(json_TT.getString("class"))){
		    						classList.add(json_TT.getString("class"));
		    						}
			    				ArrayList<String> periodIdList=periodMap.containsKey(json_TT.getString("class").split("__")[0]) ? periodMap.get(json_TT.getString("class").split("__")[0]) : new ArrayList<String>();
	    						if(!periodIdList.contains(period.split("__")[0])){
	    							periodIdList.add(period.split("__")[0]);
	    						}
	    						String classId=json_TT.getString("class");
	    						periodMap.put(classId.split("__")[0], periodIdList);
			    				
						   		}
						   		else{
						   			
						   			// A row without a group id after a group was started cannot be
						   			// combined with it.
						   			error=30;
						   		}
			    				}
			    		} catch (JSONException e) {
					
			    			 // After this message processing goes on with whatever rows were
			    			 // collected before the parse failed.
			    			 Toast.makeText(getBaseContext(), "Error while retrieving time table...",
					          Toast.LENGTH_LONG).show();
			    		  }catch (ParseException e1) {
								e1.printStackTrace(); 
							}
			    	
			    	 }
	    		
			    		// With zero or one row the non-empty collections are set to null, so for a
			    		// single row setAddPeriods and setAddTeachers take their single-subject
			    		// path and the extras carry null for these maps.
			    		if(count<=1){
			    			if(!subjectCodeGroupMap.isEmpty()){
			    				subjectCodeGroupMap=null;
			    			}
			    			if(!batchList.isEmpty()){
			    				batchList=null;
			    			}
			    			if(!(subjectBatchMap.isEmpty())){
			        			subjectBatchMap=null;
			        		}
			    		}
			    		
			    		// Only one message is shown, for the code left last, and the entry screen
			    		// is not opened.
			    		if(error==10){
					    	
			    			Toast.makeText(getBaseContext(), "Time Table Setting Errors. Optional Subjects",
					          Toast.LENGTH_LONG).show();
					    	return;
					    }
					    else if(error==15){
					    	
					    	Toast.makeText(getBaseContext(), "Time Table Setting Errors. Activity",
							          Toast.LENGTH_LONG).show();
							    	return;
							    }
					    else if(error==20){
					    	
					    	Toast.makeText(getBaseContext(), "Time Table Setting Errors. TimeOut",
							          Toast.LENGTH_LONG).show();
							    	return;
							    }
					    else if(error==25){
					    	
					    	Toast.makeText(getBaseContext(), "Time Table Setting Errors. Attendance Type.",
							          Toast.LENGTH_LONG).show();
							    	return;
							    }
					    else if(error==30){
					    	
					    	Toast.makeText(getBaseContext(), "Time Table Setting Errors.",
							          Toast.LENGTH_LONG).show();
							    	return;
							    }
				    	// A null subject means no usable row was found.
				    	if(subject!=null){
				    		if(timeOut.equalsIgnoreCase("0")){
				    		
				    		// setAddPeriods must run before periodHoursHeld is put in the intent,
				    		// because it adds the hours of the periods it finds to that map.
				    		adPeriod=setAddPeriods(subject,classList,dayOfWeek,time.toString(),userId,getApplicationContext());
				    		adTeacher=setAddTeachers(subject,classList,dayOfWeek,userId,getApplicationContext());
				    		
				    		 Intent i = new Intent(ChooseAttendanceType.this,ttAttendanceEntry.class);
		   					  // sending data to new activity
				    		 i.putExtra("user_name", userName);
				    		 i.putExtra("userId", userId);
				    		 i.putExtra("time", time.toString());
				    		 i.putExtra("subject", subject);
				    		 i.putExtra("isOpt", isOpt);
				    		 i.putExtra("attTypeId", attTypeId);
				    		 i.putExtra("activity", activity);
				    		 i.putExtra("batch", batch);
				    		 // The lists, maps and arrays go in as Serializable or array extras;
				    		 // the null ones from a single-row result are sent as null.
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
				    		else{
				    			Toast.makeText(getApplicationContext(), "Permitted time for Attendance Entry is Over...",
								          Toast.LENGTH_LONG).show();
				    			return;
				    		}
				    	}
				    	else{
				    		
				    		Toast.makeText(getApplicationContext(), "No Time Tables are defined for this time...",
							          Toast.LENGTH_LONG).show();
				    		return;
				    	}
			}  catch (Exception e) {
				//catch exception occurs while processing the time table
			     	Log.e("log_tag", "Error in http connection"+e.toString());
			    	
			  }  			    			
  		
		}
				
       
	});
   	mButton.setOnClickListener(new OnClickListener() {
  		
		@Override
		public void onClick(View v) {
			
			
			// Manual flow: refresh the time, get the current year, then ask for the teacher's
			// classes in that year.
			getDateTime(getApplicationContext());
			String year=getCurrentYear(getApplicationContext());
			boolean clasPresent=getClass(userId,year);
			if(clasPresent){
			
			 Intent i = new Intent(ChooseAttendanceType.this,AttendanceEntry.class);
			 // sending data to new activity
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
			}
			else{
				
				Toast.makeText(getApplicationContext(), "No Class are defined for you...",
				          Toast.LENGTH_LONG).show();
			}
			
			
		}

		// Returns true unless the request failed or the server sent its "null" plus newline
		// result; any other text, even an empty array, counts as classes present.
		private boolean getClass(String userId, String year) {
			String phpResult=null;
			boolean flag=false;
			try {
	    		 phpResult=JSONParsing.getInstance().makeHttpRequest("teacherclasses=true", "&userId="+userId+"&year="+year, getApplicationContext());
	    	} catch (Exception e) {
	    			
		    		try {
		    			e.printStackTrace();
		    		} catch (Exception e1) {
		    			//catch in exception occurs during http call
		    		    	Log.e("log_tag", "Error in http connection"+e1.toString());
		    		}
	    		  }
	    	if(phpResult!=null && !phpResult.equalsIgnoreCase("null\n")){
	    		flag=true;
	    	}
			return flag;
		}
		  
    });
   	// Same test as when the button was built, so iButton is never used when it was not created.
   	if(!scheduleId.equalsIgnoreCase("null")){
   	iButton.setOnClickListener(new OnClickListener() {
  		
		@Override
		public void onClick(View arg0) {
			
			// Loads courses into interSubjectMap, interSubjectTimeMap and courseName before
			// opening the interdisciplinary entry screen with them.
			getDateTime(getApplicationContext());
			boolean isCourseFound=getInterSubject(getApplicationContext());
			if(isCourseFound){
			
			 Intent i = new Intent(ChooseAttendanceType.this,IntrDescAttendanceEntry.class);
			 // sending data to new activity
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
			 i.putExtra("interSubjectTimeMap",interSubjectTimeMap);
			 startActivity(i);
			}
			else{
				
				Toast.makeText(getBaseContext(), "There are no courses found...",
				          Toast.LENGTH_LONG).show();
			}
			
		}
		
	});	
   }
}

	/**
	 * Returns true only when the response parses as a JSON array with at least one course; a
	 * failed request leaves phpResult null, which is caught below as no courses.
	 */
	protected boolean getInterSubject(Context con) {
		
		String phpResult=null;
	    boolean isCourseFound=false;
		
		try {
	    		 phpResult=JSONParsing.getInstance().makeHttpRequest("interdescSubjects=true", "&userId="+userId, con);
	    	} catch (Exception e) {
	    			
		    		try {
		    			e.printStackTrace();
		    		} catch (Exception e1) {
		    			//catch in exception occurs during http call
		    		    	Log.e("log_tag", "Error in http connection"+e1.toString());
		    		}
	    		  }
		//parsing course result
	  	try {
	         	  JSONArray jArrayCourses = new JSONArray(phpResult);
	         	  // One slot more than the courses for the placeholder: two courses give
	         	  // {"--Select--", course1, course2}.
	         	  courseName=new String[jArrayCourses.length()+1];
	           	  JSONObject json_course = null;
	           	  courseName[0]="--Select--";
	           	  
	           	  if(jArrayCourses.length()>0){
	           		isCourseFound=true;
	             	  for(int i=0;i<jArrayCourses.length();i++){
	      				json_course = jArrayCourses.getJSONObject(i);
	      				// The display name joins name, code and batch, e.g. name "Maths", code
	      				// "M1", batch "B" gives "Maths(M1)(B)", and serves as the key of both
	      				// maps.
	      				String subName=json_course.getString("name")+"("+json_course.getString("code")+")"+"("+json_course.getString("batch_name")+")";
	      				// Value is "id_subjectId", joined with a single underscore, not the "__"
	      				// used in timetable strings.
	      				String scheduleSubId=json_course.getString("id")+"_"+json_course.getString("subjectId");
	      				// Start and end times are joined as "start_end" under the same display
	      				// name.
	      				interSubjectTimeMap.put(subName, json_course.getString("start_time")+"_"+json_course.getString("end_time"));
	      				interSubjectMap.put(subName, scheduleSubId);
	      				courseName[i+1]=subName;
	      				
	      				
	         	  }	
	           	  }  
	           	 
	           	  else{
	           		Toast.makeText(getBaseContext(),"There are no courses found...",
			           		 Toast.LENGTH_LONG).show();
	           	  }
	          	} 
	  	 catch (JSONException | NullPointerException e) {
		
	  		 // A failed request leaves phpResult null, which counts as no courses.
	  		 Toast.makeText(getBaseContext(),"There are no courses found...",
	           		 Toast.LENGTH_LONG).show();
  		  }catch (ParseException e1) {
					e1.printStackTrace(); 
				} 
		  	return isCourseFound;
	}

	/**
	 * Returns the "year" of the last row in the response, or null when the array is empty or the
	 * request or parse fails.
	 */
	protected String getCurrentYear(Context cont) {
	String phpResult=null;
	String currYear=null;
	
	try {
		 phpResult=JSONParsing.getInstance().makeHttpRequest("currentYear=true", "", cont);
	} catch (Exception e) {
			
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				//catch in exception occurs during http call
			    	Log.e("log_tag", "Error in http connection"+e1.toString());
			}
	  }
	//parsing year result
	
  	try {
         	  JSONArray jArrayYear = new JSONArray(phpResult);
           	  JSONObject json_datayear = null;
           	  	for(int i=0;i<jArrayYear.length();i++){
      				json_datayear = jArrayYear.getJSONObject(i);
      				currYear=json_datayear.getString("year");
          	  }
         }  catch (JSONException | NullPointerException e) {
	
  		 // A failed request leaves phpResult null: no year is found.
  		 Toast.makeText(getBaseContext(), "Current Year Not Found...",
           		 Toast.LENGTH_LONG).show();
		  }catch (ParseException e1) {
					e1.printStackTrace(); 
				}
  	return currYear;
}

	/**
	 * Collects the additional teachers for the subject's current periods, as user ids from the
	 * server.
	 */
	protected String[] setAddTeachers(String subjectKey,ArrayList<String> classes,
			String day, String userIdParam,Context con) {
		   
	
		String subId=null;
		String phpResult=null;
		String[] adTeaArr=null;
		String classId=null;
		List<String> addTeacherList=null;
		// Group path: one request per subject in the group, merging distinct user ids; subjectKey
		// must be the group key stored in subjectCodeGroupMap.
		if(subjectCodeGroupMap!=null && !subjectCodeGroupMap.isEmpty()){
			
			addTeacherList=new ArrayList<String>();
			List<String>subjectIds=subjectCodeGroupMap.get(subjectKey);
			for(String subjectID:subjectIds){
			 
			    // The subject id sent is the part of the subject string before "__".
			    subId=subjectID.split("__")[0];
			
			classId=null;
			// Joins class ids with commas: classes "12__A" and "15__B" give "12,15"; the result is
			// the same on every pass of the outer loop.
			for(String c:classes){
				if(classId==null){
					classId=c.split("__")[0];
				}
				else{
					classId=classId+","+c.split("__")[0];
				}
			}
			  
			  try {
		    		 phpResult=JSONParsing.getInstance().makeHttpRequest("adteacher=true", "&day="+day+"&userId="+userIdParam+"&subId="+subId+"&classId="+classId, con);
		    		 
		    		 // A null response throws here and is caught by the outer catch, so that
		    		 // subject adds no teachers.
		    		 if(!phpResult.equalsIgnoreCase("null\n")){
		    	    	try {
		    				JSONArray jArrayTT = new JSONArray(phpResult);
		    					JSONObject json_TT = null;
		    					
		    					   for(int i=0;i<jArrayTT.length();i++){
		    						   
		    				   			json_TT = jArrayTT.getJSONObject(i);
		    				   			String teaId=json_TT.getString("user");
			    					
		    				   			if(!addTeacherList.contains(teaId)){
		    				   				addTeacherList.add(teaId);
		    				   			}
					    	
					    		}
					    } catch (JSONException e) {
					
					    	 Toast.makeText(getBaseContext(), "Error while retrieving time table...",
					          Toast.LENGTH_LONG).show();
					    }catch (ParseException e1) {
								e1.printStackTrace(); 
							}
		    	
		    	 }
		    		
			} catch (Exception e2) {
				try {
					e2.printStackTrace();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
			}
		}
		
		else{
			// Single-subject path, used when subjectCodeGroupMap is null or empty, as after a
			// one-row timetable.
			subId=subjectKey.split("__")[0];
			classId=null;
			for(String c:classes){
				if(classId==null){
					classId=c.split("__")[0];
				}
				else{
					classId=classId+","+c.split("__")[0];
				}
			}
			
			try {
	    		 phpResult=JSONParsing.getInstance().makeHttpRequest("adteacher=true", "&day="+day+"&userId="+userIdParam+"&subId="+subId+"&classId="+classId, con);
	    		 
	    	
	    		 if(!phpResult.equalsIgnoreCase("null\n")){
	    	    	try {
	    				JSONArray jArrayTT = new JSONArray(phpResult);
	    					JSONObject json_TT = null;
	    					
	    					// Sized to the response; ids are kept in row order and duplicates are
	    					// not removed on this path.
	    					adTeaArr=new String[jArrayTT.length()];
	    					   for(int i=0;i<jArrayTT.length();i++){
	    						   
	    				   			json_TT = jArrayTT.getJSONObject(i);
	    				   			String teaId=json_TT.getString("user");
	    				   			adTeaArr[i]=teaId;
				    	
				    		}
				    } catch (JSONException e) {
				
				    	 Toast.makeText(getBaseContext(), "Error while retrieving time table...",
				          Toast.LENGTH_LONG).show();
				    }catch (ParseException e1) {
							e1.printStackTrace(); 
						}
	    	
	    	 }
	    		
		} catch (Exception e2) {
			try {
				e2.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
			
			
		}
		// Only the group path fills addTeacherList; when it found nobody adTeaArr stays null and
		// null is returned.
		if(addTeacherList!=null && !addTeacherList.isEmpty()){
			adTeaArr=new String[addTeacherList.size()];
			
			int i=0;
			for(String addTeac:addTeacherList){
			adTeaArr[i]=addTeac;	
			i++;
			}
			return adTeaArr;
		}
		else{
			return adTeaArr;	
		}
	}

	
	/**
	 * Works like setAddTeachers but also sends the time and returns full period strings
	 * ("id__key"), recording each period's hours on the way.
	 */
	protected String[] setAddPeriods(String subjectKey,ArrayList<String> classes, String day, String time, String userIdParam,Context con) {
		
		//setting adPeriod[]
		
		String subId=null;
		String phpResult=null;
		String[] adPerArr=null;
		String classId=null;
		List<String> addPeriodList=null;
		if(subjectCodeGroupMap!=null && !subjectCodeGroupMap.isEmpty()){
			
			addPeriodList=new ArrayList<String>();
			List<String>subjectIds=subjectCodeGroupMap.get(subjectKey);
			for(String subjectID:subjectIds){
			 
			    subId=subjectID.split("__")[0];
			
			classId=null;
			for(String c:classes){
				if(classId==null){
					classId=c.split("__")[0];
				}
				else{
					classId=classId+","+c.split("__")[0];
				}
			}
			  
			  try {
		    		 phpResult=JSONParsing.getInstance().makeHttpRequest("adPeriod=true", "&time="+time+"&day="+day+"&userId="+userIdParam+"&subId="+subId+"&classId="+classId, con);
		    		 
		    	
		    		 if(!phpResult.equalsIgnoreCase("null\n")){
		    	    	try {
		    				JSONArray jArrayTT = new JSONArray(phpResult);
		    					JSONObject json_TT = null;
		    					
		    					   for(int i=0;i<jArrayTT.length();i++){
		    						   
		    				   			json_TT = jArrayTT.getJSONObject(i);
		    				   			String perId=json_TT.getString("period");
		    				   			String totalHours=json_TT.getString("totalHours");
		    				   			// Hours are added only for keys not yet present, so values
		    				   			// from the timetable rows take precedence.
		    				   			if(!periodHoursHeld.containsKey(perId.split("__")[1])){
			    							periodHoursHeld.put(perId.split("__")[1], totalHours);
			    						}
			    					
		    				   			// Keeps each distinct period string once, across all
		    				   			// subjects of the group.
		    				   			if(!addPeriodList.contains(perId)){
		    				   				addPeriodList.add(perId);
		    				   			}
					    	
					    		}
					    } catch (JSONException e) {
					
					    	 Toast.makeText(getBaseContext(), "Error while retrieving time table...",
					          Toast.LENGTH_LONG).show();
					    }catch (ParseException e1) {
								e1.printStackTrace(); 
							}
		    	
		    	 }
		    		
			} catch (Exception e2) {
				try {
					e2.printStackTrace();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
			}
		}
		
		else{
			subId=subjectKey.split("__")[0];
			classId=null;
			for(String c:classes){
				if(classId==null){
					classId=c.split("__")[0];
				}
				else{
					classId=classId+","+c.split("__")[0];
				}
			}
			
			try {
	    		 phpResult=JSONParsing.getInstance().makeHttpRequest("adPeriod=true", "&time="+time+"&day="+day+"&userId="+userIdParam+"&subId="+subId+"&classId="+classId, con);
	    		 
	    	
	    		 if(!phpResult.equalsIgnoreCase("null\n")){
	    	    	try {
	    				JSONArray jArrayTT = new JSONArray(phpResult);
	    					JSONObject json_TT = null;
	    					
	    					// Sized to the response; periods are kept in row order on this path.
	    					adPerArr=new String[jArrayTT.length()];
	    					   for(int i=0;i<jArrayTT.length();i++){
	    						   
	    				   			json_TT = jArrayTT.getJSONObject(i);
	    				   			String perId=json_TT.getString("period");
	    				   			String totalHours=json_TT.getString("totalHours");
	    				   			if(!periodHoursHeld.containsKey(perId.split("__")[1])){
		    							periodHoursHeld.put(perId.split("__")[1], totalHours);
		    						}
	    				   			adPerArr[i]=perId;
				    	
				    		}
				    } catch (JSONException e) {
				
				    	 Toast.makeText(getBaseContext(), "Error while retrieving time table...",
				          Toast.LENGTH_LONG).show();
				    }catch (ParseException e1) {
							e1.printStackTrace(); 
						}
	    	
	    	 }
	    		
		} catch (Exception e2) {
			try {
				e2.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
			
			
		}
		// An empty group result returns null rather than an empty array.
		if(addPeriodList!=null && !addPeriodList.isEmpty()){
			adPerArr=new String[addPeriodList.size()];
			
			int i=0;
			for(String addPer:addPeriodList){
			adPerArr[i]=addPer;	
			i++;
			}
			return adPerArr;
		}
		else{
			return adPerArr;	
		}
		
		
	    } 

	/**
	 * Method to get current date time from web service
	 * @param cont 
	 */
	private void getDateTime(Context cont)
	{
		
		// Fills the date and time fields from the server; on any failure they keep the values of
		// the previous call.
		String phpResult=null;
	 	try {
	 		 phpResult=JSONParsing.getInstance().makeHttpRequest("getDateTime=true", "", cont);
	 		} catch (Exception e) {
	 			
	 			try {
					e.printStackTrace();
				} catch (Exception e1) {
					//catch in exception occurs during http call
		    	Log.e("log_tag", "Error in http connection"+e1.toString());
				}
	 		  }
	 	try
	    {
	 		// Keys are read in order; if one is missing, the fields before it are already updated
	 		// and the rest keep their old values.
	 		JSONObject jObj = new JSONObject(phpResult);
		   	   if (jObj!=null)
		   	   {
		   		   mYear=jObj.getInt("year");
		   		   mMonth=jObj.getInt("month");
		   		   mDay=jObj.getInt("date");
		   		   mHour=jObj.getInt("hour");
		   		   mMinute=jObj.getInt("min");
		   		   mSecond=jObj.getInt("sec");
		   		   dayOfWeek=jObj.getString("day");
		   	   }
	        
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace(); 
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection"+e.toString());
		}
	}
	
	/**
	 * Sends the user to the login screen unless the flag is set.
	 */
	@Override
									protected void onStart() {
									    super.onStart();
									
									    // isFirst1 is true only on the first start after creation;
									    // any later start, such as coming back from an entry
									    // screen, opens LoginActivity.
									    if (!isFirst1) {
									    	 Intent i = new Intent(ChooseAttendanceType.this,LoginActivity.class);
										       startActivity(i);
									    }
									
									    // Cleared after the check so that the first start passes
									    // and every later start redirects.
									    isFirst1 = false;
									}
}
