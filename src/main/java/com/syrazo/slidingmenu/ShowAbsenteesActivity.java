/*
 * Shows the absentees for one attendance record. It reads the record's id and display fields from
 * the launching intent and requests the absentee list with that id as a parameter. Each absentee
 * fills one "register number (first name)" row in the list. A SessionExpireException raised while
 * loading opens a dialog whose Exit button returns to LoginActivity, and any resume after the
 * first also finishes this screen and opens LoginActivity.
 */
package com.syrazo.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.attendance.Constants;
import com.syrazo.attendance.LoginActivity;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAbsenteesActivity extends Activity {
	private static final int SESSION_LOST_DIALOG_ID=1; 
	private ListView absenteesLV;
	String attendanceId,periodName,dateTaken,totalAbsentees,hoursHeld;
	String phpUrl=Constants.phpUrl;
	/**
	 * False until the first onResume completes, so only the resume that follows creation leaves
	 * the user on this screen.
	 */
	boolean isResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_absentees_list);
		
		absenteesLV=(ListView)findViewById(R.id.absentees_list_id);
		
		// Any exception in this block, including a null extras bundle when the intent carries
		// none, goes to the catch below; only SessionExpireException gets a dialog, the rest are
		// just printed.
		try{
			attendanceId=getIntent().getExtras().getString("attendanceId");
			periodName=getIntent().getExtras().getString("periodName");
			dateTaken=getIntent().getExtras().getString("dateTaken");
			hoursHeld=getIntent().getExtras().getString("hoursHeld");
			
			TextView txtPeriodName=(TextView)findViewById(R.id.periodId);
			txtPeriodName.setText(periodName);
			
			TextView txtDateTaken=(TextView)findViewById(R.id.dateId);
			txtDateTaken.setText(dateTaken);
			
			TextView txtHrsHeld=(TextView)findViewById(R.id.hoursHeldId);
			txtHrsHeld.setText(hoursHeld);
			
			String response=JSONParsing.getInstance().makeHttpRequest("viewAbsenteesList=true","&attendanceId="+attendanceId, getApplicationContext());
			
			// Both the literal text "null" and the empty string count as no data; the comparison
			// ignores case, so "NULL" matches as well.
			if(response.equalsIgnoreCase("null") || response.equalsIgnoreCase("")){
				TextView txtInfo=(TextView)findViewById(R.id.messageId);
				txtInfo.setText("No absentees found");
			}else{
				
				JSONArray jArrayAbsentees=new JSONArray(response);
				JSONObject absenteeObj;
				// The array is sized from the JSON length, so each index i gets exactly one row;
				// for example {"register_no":"101","first_name":"fn"} becomes "101 (fn)", and an
				// entry missing either key throws JSONException before the adapter is set.
				String[] absentees=new String[jArrayAbsentees.length()];
				for(int i=0;i<jArrayAbsentees.length();i++){
					absenteeObj=jArrayAbsentees.getJSONObject(i);
					absentees[i]=absenteeObj.getString("register_no")+" ("+absenteeObj.getString("first_name")+")";
				}	
				
				TextView txtTotalAbsentees=(TextView)findViewById(R.id.totalAbsenteesId);
				// The total shown is the array length, not a count sent by the server.
				txtTotalAbsentees.setText(String.valueOf(jArrayAbsentees.length()));
				
				absenteesLV.setAdapter(new ArrayAdapter(this,R.layout.absentees_row, absentees));
			
			}
		}catch(Exception e){
			if(e instanceof SessionExpireException){
				// onCreateDialog is called directly rather than through showDialog, so a new
				// dialog is built each time.
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				e.printStackTrace();
			}else{
				e.printStackTrace();
			}
		}
	}
	
	@Override
    protected Dialog onCreateDialog(int id){
        Dialog ad = null;
         switch (id) {
        
            case SESSION_LOST_DIALOG_ID:
                 ad = new AlertDialog.Builder(this)
                        .setTitle("Invalid Request")
                        .setIcon(R.drawable.fail)
                        .setMessage("Invalid request.Unable to continue")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	 dialog.dismiss();
                    	 // The activity finishes before LoginActivity starts, so Back from the
                    	 // login page does not return here.
                    	 finish();
                    	 Intent intent=new Intent(ShowAbsenteesActivity.this, LoginActivity.class);
                    	 startActivity(intent);
                    }
                })
                .create();
                
                
        }
        // Any id other than SESSION_LOST_DIALOG_ID yields null.
        return ad;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// coming back to this screen sends the user to the login page
		if(isResume){
			finish();
			
			Intent intent=new Intent(this, LoginActivity.class);
   			startActivity(intent);
		}
		isResume=true;
	}

}
