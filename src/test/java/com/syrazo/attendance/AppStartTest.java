/*
 * Drives sign-in, the home tiles, sign-out and the menu's home page through the screens. It also
 * calls the request client directly to check the reply's exact text and the expired-session
 * signal. Each sign-in goes to the server these tests run against, so that server's data for each
 * teacher decides the tiles.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.exception.SessionExpireException;
import com.syrazo.json.parsing.JSONParsing;
import com.syrazo.slidingmenu.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in, the home screen and the menu; and the rules of the client they rest on. */
public class AppStartTest extends StandInTest {

	@Test
	public void signInOpensHomeWithTheTilesTheTeachersDataAllows() {
		ChooseAttendance home = signIn("anita", "anita123");
		assertEquals("Welcome : ANITA RAO", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		// A teacher with open-elective and interdisciplinary courses gets those two tiles between
		// Substitute class and View My Timetable.
		assertEquals(Arrays.asList("Automatic", "Manual", "Online Class", "Substitute class", "Open Elective",
				"Interdisciplinary", "View My Timetable"), tiles(home));
		// LoginActivity stored the server's userId under "uId" before leaving.
		assertEquals("1", home.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("uId", null));

		// A teacher without such courses gets the same list without those two tiles.
		ChooseAttendance noCourses = signIn("meera", "meera123");
		assertEquals(Arrays.asList("Automatic", "Manual", "Online Class", "Substitute class", "View My Timetable"),
				tiles(noCourses));
	}

	@Test
	public void anEmptyFieldAndAWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("Version 2.9.5", ((TextView) login.findViewById(R.id.version)).getText().toString());
		EditText userName = (EditText) login.findViewById(R.id.userName);
		EditText password = (EditText) login.findViewById(R.id.password);
		View signIn = login.findViewById(R.id.sign_in);

		// With only the name filled in, the empty password is refused before any request is made.
		userName.setText("anita");
		signIn.performClick();
		assertEquals(login.getString(R.string.field_required), password.getError().toString());

		// The server answers "null\n" for a wrong password; trimmed, that matches "null", so the
		// error is set and no screen starts.
		password.setText("wrong");
		signIn.performClick();
		assertEquals(login.getString(R.string.incorrect_password), password.getError().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signOutReturnsToLogin() {
		ChooseAttendance home = signIn("anita", "anita123");
		home.findViewById(R.id.sign_out).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(home, LoginActivity.class);
	}

	@Test
	public void menuPageZeroShowsTheHomeButtons() {
		signIn("anita", "anita123");
		MainActivity menu = menu("0");
		for (int id : new int[] { R.id.cbutton1, R.id.cbutton2, R.id.cbutton3, R.id.cbutton4, R.id.cbutton5 }) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
	}

	@Test
	public void theClientKeepsTheRepliesShapeAndSignalsAnExpiredSession() throws Exception {
		JSONParsing client = JSONParsing.getInstance();
		try {
			// Before any sign-in in this test, the request must be refused as an expired session.
			client.makeHttpRequest("getDateTime=true", "", null);
			fail("a request without a session must fail");
		} catch (SessionExpireException expected) {
		}
		// post appends "\n" after every line it reads, so the bare null body comes back as
		// "null\n".
		assertEquals("null\n", client.makeHttpRequest("login=true", "&userName=anita&password=x", null));
		// A successful sign-in sets the cookie that the next request sends, so the same call now
		// returns the JSON body.
		client.makeHttpRequest("login=true", "&userName=anita&password=anita123", null);
		assertTrue(client.makeHttpRequest("getDateTime=true", "", null).endsWith("}\n"));
	}
}
