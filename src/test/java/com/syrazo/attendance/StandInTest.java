package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server, started once on the port of the
 * phpUrl that the build sets, with fresh sample data and an empty device database for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	/** A Monday, 09:05: inside anita's first period (BSc CS A, Data Structures, 09:00-10:00). */
	protected static final String MONDAY_0905 = "2026-12-14 09:05:00";

	protected static StandInServer server;

	@Before
	public void freshStandIn() throws Exception {
		if (server == null) {
			server = StandInServer.start(new URL(System.getProperty("phpUrl")).getPort());
		} else {
			server.restart();
			server.reset();
		}
		server.setClock(MONDAY_0905);
		Field helper = SQLiteHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Signs in from the launcher, as a user does, and opens the home screen it starts. */
	protected ChooseAttendance signIn(String userName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(userName);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in).performClick();
		return next(login, ChooseAttendance.class);
	}

	/** Opens the screen that the given one started last, which must be of the given type. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<Map<String, Object>> query(String sql, Object... params) {
		return server.query(sql, params);
	}
}
