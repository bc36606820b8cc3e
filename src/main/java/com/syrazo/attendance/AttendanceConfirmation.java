/*
 * Shows the outcome of an attendance submission, taking all its text from the launching intent's
 * extras. A non-empty "message" extra is shown in red as an error; otherwise a fixed success line
 * is shown. Register numbers, date and hours appear below either way. The button, a second Back
 * press and any return to the screen after its first start all lead away, to the login screen or
 * the home screen.
 */
package com.syrazo.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AttendanceConfirmation extends Activity{
	
	TextView messageView;
	TextView regView;
	TextView dateView;
	TextView hoursView;
	Button loginButton;
	/**
	 * Set in onCreate and cleared by the first onStart, so only later restarts of this activity
	 * trigger the login redirect.
	 */
	public boolean isFirst;
	private boolean exit = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendanceconfirmation);
		isFirst = true;
		messageView = (TextView) findViewById (R.id.textView1);
		regView = (TextView) findViewById (R.id.textView2);
		dateView = (TextView) findViewById (R.id.textView13);
		hoursView = (TextView) findViewById (R.id.textView25);
		loginButton = (Button) findViewById(R.id.button1);
		// Requires extras on the intent; a null or empty "message" extra selects the success
		// branch.
		if((getIntent().getExtras().getString("message") != null) && !getIntent().getExtras().getString("message").isEmpty() ) {
			messageView.setText(getIntent().getExtras().getString("message"));
			messageView.setTextColor(Color.RED);
			dateView.setText(getIntent().getExtras().getString("date"));
			regView.setText(getIntent().getExtras().getString("reg"));
			hoursView.setText(getIntent().getExtras().getString("hoursMsg"));
		} else {
			messageView.setText("Attendance entry submitted successfully !!!\n");
			regView.setText(getIntent().getExtras().getString("reg"));
			dateView.setText(getIntent().getExtras().getString("date"));
			hoursView.setText(getIntent().getExtras().getString("hoursMsg"));	
		} 
		
		loginButton.setOnClickListener(new View.OnClickListener() {		// Login Button
			
            @Override
            public void onClick(android.view.View v) {
            	Intent i = new Intent(AttendanceConfirmation.this, LoginActivity.class);
            	startActivity(i);
            	finish();
            }
        });
	}
	
	@Override
	public void onBackPressed() {
	    // The first press only shows a warning and arms the flag. Nothing in this class clears the
	    // flag, so any later press exits to the home screen.
	    if(exit) {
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
	
	@Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, which is why isFirst guards it. A restart opens
        // LoginActivity without finishing this activity.
        if(isFirst==false){
			Intent i = new Intent(this,LoginActivity.class);
			startActivity(i);
        }
        isFirst = false;
    }

}
