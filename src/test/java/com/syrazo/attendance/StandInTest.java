package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.slidingmenu.MainActivity;
import com.syrazo.slidingmenu.model.Item;
import com.syrazo.slidingmenu.model.StudentItem;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
		if (helper.get(null) != null) {
			((SQLiteHelper) helper.get(null)).close();
		}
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

	/** Takes anita's timetable attendance at the stand-in's time, ticking these absentees. */
	protected AttendanceConfirmation takeTimetableAttendance(String... absentees) {
		return takeTimetableAttendance(false, absentees);
	}

	/** As above; when offline, the stand-in is stopped just before the confirmation that sends it. */
	protected AttendanceConfirmation takeTimetableAttendance(boolean offline, String... absentees) {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tSubmit).performClick();
		StudentsList students = next(entry, StudentsList.class);
		tick((ListView) students.findViewById(R.id.listView1), absentees);
		students.findViewById(R.id.button1).performClick();
		if (dialog(0).getTitle().toString().startsWith("Students with Leave")) {
			dialog(AlertDialog.BUTTON_POSITIVE);
		}
		if (offline) {
			server.stop();
		}
		dialog(AlertDialog.BUTTON_POSITIVE);
		return next(students, AttendanceConfirmation.class);
	}

	/** MainActivity on the given page, for anita, as ChooseAttendance starts it. */
	protected static MainActivity menu(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("page", page);
		intent.putExtra("userId", "1");
		intent.putExtra("user_name", "Anita Rao");
		intent.putExtra("scheduleId", "1");
		intent.putExtra("certCourseId", "1");
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return menu;
	}

	/** Opens the screen that the given one started last, which must be of the given type. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The titles of the home tiles. */
	protected static List<String> tiles(ChooseAttendance home) {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((Item) grid.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Taps the home tile with the given title. */
	protected static void tap(ChooseAttendance home, String title) {
		int i = tiles(home).indexOf(title);
		if (i < 0) {
			fail("no tile " + title);
		}
		((GridView) home.findViewById(R.id.gridView)).performItemClick(null, i, i);
		idle();
	}

	/** Each row of the list as the texts of these views (0: the row itself), joined by spaces. */
	protected static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String shown = "";
			for (int id : ids) {
				shown += " " + ((TextView) (id == 0 ? row : row.findViewById(id))).getText();
			}
			rows.add(shown.trim());
		}
		return rows;
	}

	/** Ticks the students with these labels in a student list. */
	protected static void tick(ListView students, String... labels) {
		for (String label : labels) {
			for (int i = 0; i < students.getAdapter().getCount(); i++) {
				if (((StudentItem) students.getAdapter().getItem(i)).getRegName().equals(label)) {
					View row = students.getAdapter().getView(i, null, students);
					row.findViewById(R.id.checkBox1).performClick();
				}
			}
		}
	}

	/** The dialog shown last; answers its button if one is given. */
	protected static ShadowAlertDialog dialog(int button) {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = shadowOf(dialog);
		if (button != 0) {
			dialog.getButton(button).performClick();
			idle();
		}
		return shown;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<Map<String, Object>> query(String sql, Object... params) {
		return server.query(sql, params);
	}

	/** ChooseAttendanceType, the button chooser, with the extras ChooseAttendance has; it sends none to login at its start. */
	protected static ChooseAttendanceType chooser() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAttendanceType.class);
		intent.putExtra("userId", "1");
		intent.putExtra("user_name", "Anita Rao");
		intent.putExtra("scheduleId", "1");
		intent.putExtra("certCourseId", "1");
		ChooseAttendanceType chooser = Robolectric.buildActivity(ChooseAttendanceType.class, intent).setup().get();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		return chooser;
	}
}
