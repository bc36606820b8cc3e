package com.syrazo.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.json.parsing.JSONParsing;

import org.json.JSONObject;

/**
 * The launcher: the teacher signs in with user name and password. A signed-in teacher goes on to
 * ChooseAttendance; the ids are also kept in the preferences "myPref", which ViewMyTimetable and
 * StudentDetails read.
 */
public class LoginActivity extends Activity {

	EditText userName, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The request runs on the main thread, as on every other screen.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		((TextView) findViewById(R.id.version)).setText("Version " + Constants.versionName);

		// A screen that found the session over sends the user here with this message.
		if (getIntent().hasExtra("session")) {
			Toast.makeText(this, getIntent().getStringExtra("session"), Toast.LENGTH_LONG).show();
		}

		((Button) findViewById(R.id.sign_in)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				attemptLogin();
			}
		});

		new VersionChecker(this).execute();
	}

	/**
	 * Refuses an empty field, then asks the server. A wrong name or password gets the reply null.
	 */
	void attemptLogin() {
		userName.setError(null);
		password.setError(null);
		String name = userName.getText().toString().trim();
		String pass = password.getText().toString();

		if (TextUtils.isEmpty(name)) {
			userName.setError(getString(R.string.field_required));
			userName.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pass)) {
			password.setError(getString(R.string.field_required));
			password.requestFocus();
			return;
		}

		try {
			String response = JSONParsing.getInstance().makeHttpRequest("login=true",
					"&userName=" + name + "&password=" + pass, getApplicationContext());
			if (response.trim().equalsIgnoreCase("null")) {
				password.setError(getString(R.string.incorrect_password));
				password.requestFocus();
				return;
			}
			JSONObject user = new JSONObject(response);
			String userId = user.getString("userId");
			String scheduleId = user.getString("scheduleId");
			String certCourseId = user.getString("certCourseId");

			getSharedPreferences("myPref", MODE_PRIVATE).edit().putString("uId", userId)
					.putString("userName", user.getString("user_name")).putString("scheduleId", scheduleId)
					.putString("certCourseId", certCourseId).commit();

			Intent i = new Intent(this, ChooseAttendance.class);
			i.putExtra("userId", userId);
			i.putExtra("user_name", user.getString("user_name"));
			i.putExtra("scheduleId", scheduleId);
			i.putExtra("certCourseId", certCourseId);
			startActivity(i);
			finish();
		} catch (Exception e) {
			// Connection Problem dialog
			new DialogActivity(this, 1);
		}
	}
}
