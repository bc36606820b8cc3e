/*
 * Fetches the server's version string off the main thread with a "version" request and returns it
 * as the task result; if the request throws, the result is null.
 */
package com.syrazo.attendance;

import android.content.Context;
import android.os.AsyncTask;

import com.syrazo.json.parsing.JSONParsing;

public class VersionChecker extends AsyncTask<String, String, String>{

	String newVersion;
	String currentVersion = Constants.versionName;
	private Context mContext;
	
	public VersionChecker(Context c){
		super();
		mContext = c;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			newVersion = JSONParsing.getInstance().makeHttpRequest("version", "", mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newVersion;
	}
}
