/*
 * Lists students for a class and subject with their attendance percentage. The class and subject
 * names come from the intent extras and are sent as request parameters. Each object in the
 * returned JSON array becomes an AttendanceList item, and the items are shown through
 * AttendanceListAdapter. Session expiry and later resumes are handled as in ShowAbsenteesActivity:
 * a dialog, or a redirect to LoginActivity.
 */
package com.syrazo.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.attendance.Constants;
import com.syrazo.attendance.LoginActivity;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.AttendanceListAdapter;
import com.syrazo.slidingmenu.model.AttendanceList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAttendanceActivity extends Activity {
	private static final int SESSION_LOST_DIALOG_ID=1; 
	private ListView attendnaceLV;
	String className,subjectName;
	String phpUrl=Constants.phpUrl;
	/**
	 * Becomes true after the first onResume, and every resume after that sends the user to
	 * LoginActivity.
	 */
	boolean isResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_absentees_list);
		
		attendnaceLV=(ListView)findViewById(R.id.attendanceList);
		ArrayList<AttendanceList> attendanceList=new ArrayList<AttendanceList>();
		
		try{
			className=getIntent().getExtras().getString("className");
			subjectName=getIntent().getExtras().getString("subjectName");
			
			// The second argument carries the parameters, each prefixed with &; for example,
			// className A and subjectName B give "&className=A&subjectName=B".
			String response=JSONParsing.getInstance().makeHttpRequest("getAttendanceList=true","&className="+className+"&subjectName="+subjectName, getApplicationContext());
			
			// Only a null response counts as no data here; empty or "null" text goes to the JSON
			// parser, which throws, and the catch below prints it.
			if(response==null){
				TextView txtInfo=(TextView)findViewById(R.id.messageId);
				txtInfo.setText("No student found");
			}else{
				
				JSONArray jArrayStudents=new JSONArray(response);
				JSONObject json_ClassObj;
				AttendanceList item;
				for(int i=0;i<jArrayStudents.length();i++){
					json_ClassObj=jArrayStudents.getJSONObject(i);
					item=new AttendanceList();
					// All four keys must be present in every object; getString throws on a missing
					// key, and the adapter is then never set.
					item.setRegisterNo(json_ClassObj.getString("register_no"));
					item.setStudentName(json_ClassObj.getString("student_name"));
					item.setClassName(json_ClassObj.getString("class_name"));
					item.setPercentage(json_ClassObj.getString("percentage"));
					attendanceList.add(item);
				}	
				
				attendnaceLV.setAdapter(new AttendanceListAdapter(getApplicationContext(),attendanceList));
			}
		}catch(Exception e){
			if(e instanceof SessionExpireException){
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
                    	 // Finishing before LoginActivity starts keeps this list off the back
                    	 // stack behind the login page.
                    	 finish();
                    	 Intent intent=new Intent(ShowAttendanceActivity.this, LoginActivity.class);
                    	 startActivity(intent);
                    }
                })
                .create();
                
                
        }
        // Null is returned for any id but SESSION_LOST_DIALOG_ID.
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
