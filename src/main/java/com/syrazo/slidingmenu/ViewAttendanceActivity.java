/*
 * Opens with the user's classes: the userId extra is sent in a request, and each returned object
 * becomes a FirstPageBatchMenuItem row. Tapping a row checks connectivity, then opens
 * ViewClassesActivity with the subject fields and the incoming user extras. A Home button opens
 * MainActivity with the same user extras, and Back must be pressed twice to leave for the device
 * home screen. The isFirst and isResume flags, changed in onCreate, onStart, onPostResume and the
 * row click, decide when coming back to this screen redirects to LoginActivity.
 */
package com.syrazo.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norlatro.attendance.R;
import com.syrazo.attendance.LoginActivity;
import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.adapter.FirstPageBatchMenuAdapter;
import com.syrazo.slidingmenu.model.FirstPageBatchMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAttendanceActivity extends Activity {
	/**
	 * Dialog id whose Exit button finishes this activity; CONNECTION_LOST_DIALOG_ID below offers
	 * only Cancel.
	 */
	private static final int CONNECTION_LOST = 0;
	protected static final int CONNECTION_LOST_DIALOG_ID = 2;
	/**
	 * Set by the first Back press and never cleared, so every later Back press leaves.
	 */
	private boolean exit;
	private static final int SESSION_LOST_DIALOG_ID=1; 
	private ListView batchList;
	
	Button home;
	
	public boolean isFirst;
	
	String userId;
	/**
	 * Cleared by a row click and set by each onPostResume; while it is false a restart redirects
	 * from onStart, and while it is true a resume redirects from onPostResume.
	 */
	boolean isResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the first onStart, so that call does not redirect. A later onStart starts
		// LoginActivity, without finishing this screen, only when onPostResume will not.
		isFirst=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_attendance_first_page);
		
		try{
			batchList=(ListView)findViewById(R.id.first_page_menu_items_id);
			ArrayList<FirstPageBatchMenuItem> batchMenuItems1=new ArrayList();
			home=(Button)findViewById(R.id.home);
			
			userId=getIntent().getExtras().getString("userId");
			
			String response= JSONParsing.getInstance().makeHttpRequest("viewAttendanceStudentFirst=true","&userId="+userId,getApplicationContext());
			// A null response leaves the list empty but still installs the adapter and listeners;
			// a response that is not a JSON array throws here and skips them.
			if(response!=null){
				JSONArray jArrayClasses=new JSONArray(response);
				 JSONObject json_ClassObj;
				 FirstPageBatchMenuItem item;
				for(int i=0;i<jArrayClasses.length();i++){
					json_ClassObj=jArrayClasses.getJSONObject(i);
					item=new FirstPageBatchMenuItem();
					item.setClassName(json_ClassObj.getString("class_name"));
					item.setSubjectCode(json_ClassObj.getString("code"));
					item.setSubjectId(json_ClassObj.getString("subject_id"));
					item.setTotalHoursHeld(json_ClassObj.getString("hours_held"));
					batchMenuItems1.add(item);
				}	
			}	
			
			batchList.setAdapter(new FirstPageBatchMenuAdapter(getApplicationContext(),batchMenuItems1));
			
			batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// Connectivity is checked only at tap time; with no active connected network
	            	// the Cancel-only dialog opens and nothing starts.
	            	if(isNetworkAvailable()){
		            	Bundle bundle=new Bundle();
		            	FirstPageBatchMenuItem item = (FirstPageBatchMenuItem) batchList.getItemAtPosition(position);
		            	bundle.putString("userId", getIntent().getExtras().getString("userId"));
		            	bundle.putString("code", item.getSubjectCode());
		            	bundle.putString("subjectId", item.getSubjectId());
		            	bundle.putString("className", item.getClassName());
		            	bundle.putString("totHrsHeld", item.getTotalHoursHeld());
		            	bundle.putString("page", "0");
		            	// This second put of userId replaces the first; both read the same extra,
		            	// once through the field and once through the intent.
		            	bundle.putString("userId", userId);
		            	bundle.putString("user_name", getIntent().getExtras().getString("user_name"));
		            	bundle.putString("scheduleId", getIntent().getExtras().getString("scheduleId"));
		            	bundle.putString("certCourseId", getIntent().getExtras().getString("certCourseId"));
			        	
			        	Intent intent=new Intent(ViewAttendanceActivity.this,ViewClassesActivity.class);
			        	intent.putExtras(bundle);
			        	startActivity(intent);
						// On the return trip from ViewClassesActivity, onStart sees isFirst and
						// isResume both false and starts LoginActivity. onPostResume then sees
						// false, skips its own redirect and sets the flag back to true.
						isResume=false;
	            	}else{
	            		onCreateDialog(CONNECTION_LOST_DIALOG_ID).show();
	            	}
	            }

	        });
			
			 // Home starts MainActivity without finishing this one and leaves isResume true, so
			 // coming back later takes onPostResume's finish-and-login path.
			 home.setOnClickListener(new View.OnClickListener() {
		            
		            @Override
		            public void onClick(View v) {
		                Intent intent = new Intent(ViewAttendanceActivity.this, MainActivity.class);
		                intent.putExtra("page", "0");
		            	intent.putExtra("userId", userId);
		            	intent.putExtra("user_name", getIntent().getExtras().getString("user_name"));
		            	intent.putExtra("certCourseId", getIntent().getExtras().getString("certCourseId"));
		            	intent.putExtra("scheduleId", getIntent().getExtras().getString("scheduleId"));
		                startActivity(intent);
		            }
		        });
			
		 } catch (Exception ex) {
			 // Exceptions other than SessionExpireException are neither shown nor printed, and
			 // whatever adapter and listeners were set before the failure stay in place.
			 if (ex instanceof SessionExpireException) {
				onCreateDialog(SESSION_LOST_DIALOG_ID).show();
				ex.printStackTrace();
			}
	        }
	}
	
	
	 @Override
		protected void onStart() {
			super.onStart();
			if(!isFirst && !isResume){
				Intent i= new Intent(this,LoginActivity.class);
				startActivity(i);
			}
			// After the first start this stays false, so from then on only isResume decides
			// whether onStart redirects.
			isFirst=false;
		} 
	 
	    @Override
		public void onBackPressed() {
			// a second back press leaves to the home screen
			if(exit) {
				finish(); 
				// ACTION_MAIN with CATEGORY_HOME targets the device home screen, so the app goes
				// to the background instead of going back through its own stack.
				Intent intent= new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else {
				Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
				exit = true;
			}
		}
	  
		@Override
	    protected Dialog onCreateDialog(int id){
	        Dialog ad = null;
	         // Any id without a case yields null, and each caller calls show on the result
	         // directly.
	         switch (id) {
	             case CONNECTION_LOST:
	     			ad =new AlertDialog.Builder(this)
	     		     .setTitle("Connection Problem")
	     		     .setMessage("Please check your network connection")
	     		     .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
	     		  	   public void onClick(DialogInterface dialog, int which) {
	     		  		 // Exit only finishes this activity and does not open LoginActivity.
	     		  		 ViewAttendanceActivity.this.finish();	     		  	   
	     		  	}
	     		  })
	     		  .setNegativeButton("Cancel",null)
	     		  .create();	
	            break;
	            case SESSION_LOST_DIALOG_ID:
		                 ad = new AlertDialog.Builder(this)
		                        .setTitle("Invalid Request")
		                        .setIcon(R.drawable.fail)
		                        .setMessage("Invalid request.Unable to continue")
		                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	 dialog.dismiss();
		                    	 finish();
		                    	 Intent intent=new Intent(ViewAttendanceActivity.this, LoginActivity.class);
		                    	 startActivity(intent);
		                    }
		                })
		                .create();
	            break;
	                
	            case CONNECTION_LOST_DIALOG_ID:
	        			ad =new AlertDialog.Builder(this)
	        		     .setTitle("Connection Problem")
	        		     .setMessage("Please check your network connection")
	        		     .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	        		  	   public void onClick(DialogInterface dialog, int which) {
	        		  	     dialog.dismiss();	
	        		  	}
	        		  })
	        		  .create();	
		            break;
	        }
	        return ad;
	    }
		
		public boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A network counts as available only when one is active and reports itself connected;
			// a null active network means none.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	
		@Override
		protected void onPostResume() {
			super.onPostResume();
			// coming back to this screen sends the user to the login page
			if(isResume){
				finish();
				
				Intent intent=new Intent(this, LoginActivity.class);
		   			startActivity(intent);
			}
			isResume=true;
		}
}
