package com.syrazo.json.parsing;

import android.content.Context;

import com.syrazo.attendance.Constants;
import com.syrazo.exception.SessionExpireException;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Purpose: Sends the app's requests to the attendance server and returns its replies.
 *
 * A request is the key ("name=true") followed by its parameters ("&a=v&b=v"), posted as they are.
 * The reply is read line by line with "\n" after each line, so a "null" body arrives as "null\n"
 * and an empty body as "". The session cookie the server sets at sign-in is sent with every later
 * request.
 */
public class JSONParsing {

	private static JSONParsing instance;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String sessionCookie;

	public static synchronized JSONParsing getInstance() {
		if (instance == null) {
			instance = new JSONParsing();
		}
		return instance;
	}

	/**
	 * Sends key + params and returns the reply.
	 *
	 * @throws SessionExpireException when the server answers that the session has expired
	 * @throws HttpHostConnectException when the server can't be reached
	 */
	public String makeHttpRequest(String key, String params, Context context) throws Exception {
		String reply = post(key + params);
		if (reply.startsWith("{\"Response\"")) {
			throw new SessionExpireException(reply.trim());
		}
		return reply;
	}

	/**
	 * Sends an attendance record, with its students as the parameter studentArray.
	 */
	public String makeHttpRequestAtt(String key, StringBuilder params, String students, Context context)
			throws Exception {
		return makeHttpRequest(key, params + "&studentArray=" + students, context);
	}

	private String post(String request) throws Exception {
		URL url = new URL(System.getProperty("phpUrl", Constants.phpUrl));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (sessionCookie != null) {
				connection.setRequestProperty("Cookie", sessionCookie);
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.getBytes(StandardCharsets.UTF_8));
			}
			keepSessionCookie(connection.getHeaderField("Set-Cookie"));

			StringBuilder reply = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					reply.append(line).append("\n");
				}
			}
			return reply.toString();
		} catch (ConnectException e) {
			// The callers were written against the Apache client, which reports a server that
			// can't be reached this way.
			throw new HttpHostConnectException(new HttpHost(url.getHost(), url.getPort()), e);
		} finally {
			connection.disconnect();
		}
	}

	private void keepSessionCookie(String cookie) {
		if (cookie != null) {
			sessionCookie = cookie.split(";")[0];
		}
	}
}
