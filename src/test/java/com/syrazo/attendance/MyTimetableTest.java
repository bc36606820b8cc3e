/*
 * Checks the timetable screen opened from the home tile: its seven weekday tabs, each day's period
 * rows, a period's student list and how failed downloads are reported. The @Before hook runs every
 * AsyncTask inline, so a download's result is in place once the main looper idles; one test swaps
 * that executor for a real worker thread. day opens the screen on a chosen tab, and rows renders
 * each period row as one line of text.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.widget.ListView;

import com.syrazo.slidingmenu.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The signed-in teacher's timetable, one tab per weekday, and a period's students. */
public class MyTimetableTest extends StandInTest {

	@Before
	public void downloadsFinishBeforeTheLooperIdles() {
		// Runnable::run executes each task on the calling thread, so a download completes inside
		// the looper idle that day, tap or next performs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens View My Timetable and the tab of the given weekday (0 Monday ... 6 Sunday). */
	static ListView day(ChooseAttendance home, int tab) {
		tap(home, "View My Timetable");
		ActionBar bar = home.getActionBar();
		// A count other than seven fails here, which is what the last test relies on when it opens
		// the screen twice.
		assertEquals(7, bar.getTabCount());
		bar.selectTab(bar.getTabAt(tab));
		// Idling lets the tab's load and the list update finish before the list is read.
		idle();
		return (ListView) home.findViewById(R.id.TimeTable);
	}

	static List<String> rows(ListView list) {
		// Joins period, subject, code, class, room and both times; an empty room leaves two spaces
		// between class and start time, as in "BSc Maths A  09:00" below.
		return StandInTest.rows(list, R.id.period, R.id.subject, R.id.subCode, R.id.className, R.id.roomNo, R.id.time,
				R.id.timeEnd);
	}

	@Test
	public void eachWeekdayShowsItsPeriodsAndAPeriodListsItsStudents() {
		ChooseAttendance home = signIn("anita", "anita123");
		// Tab 6 is Sunday, which has no periods: the list is empty and a toast says there is no
		// data.
		assertEquals(0, day(home, 6).getCount());
		assertEquals("No Data Available", toast());

		home.getActionBar().selectTab(home.getActionBar().getTabAt(0));
		idle();
		ListView monday = (ListView) home.findViewById(R.id.TimeTable);
		assertEquals(Arrays.asList("P1 Data Structures CS201 BSc CS A R101 09:00 -10:00",
				"P2 Data Structures CS201 BSc CS A R101 10:00 -11:00",
				"P3 Operating Systems CS202 BSc CS B R102 11:00 -12:00"), rows(monday));

		// The first Monday row is P1 of BSc CS A; clicking it opens that period's students.
		monday.performItemClick(null, 0, 0);
		StudentDetails students = next(home, StudentDetails.class);
		ListView list = (ListView) students.findViewById(R.id.attendanceList);
		assertEquals(4, list.getCount());
		assertEquals("21CS01 Arun BSc CS A", rows(list, R.id.registerNo, R.id.studentName, R.id.classname).get(0));

		// The home button returns to MainActivity on page 0 with the signed-in teacher's id, 1.
		students.findViewById(R.id.home).performClick();
		MainActivity menu = next(students, MainActivity.class);
		assertEquals("0", menu.getIntent().getStringExtra("page"));
		assertEquals("1", menu.getIntent().getStringExtra("userId"));
	}

	@Test
	public void aBatchPeriodListsOnlyItsBatchAndAMissingRoomIsBlank() {
		// Gives the second user's period 11 a batch and no room; that user's first Monday row then
		// shows a blank room, and its student list holds only the batch's two students.
		server.update("UPDATE timetable SET batch_id = 1, room_no = NULL WHERE user_id = 2 AND period_id = 11");
		ChooseAttendance home = signIn("ravi", "ravi123");
		ListView monday = day(home, 0);
		assertEquals(Arrays.asList("P1 Linear Algebra MA201 BSc Maths A  09:00 -10:00",
				"P2 Linear Algebra MA201 BSc Maths A R201 10:00 -11:00",
				"P4 Data Structures CS201 BSc CS A R101 12:00 -13:00"), rows(monday));
		monday.performItemClick(null, 0, 0);
		assertEquals(2, ((ListView) next(home, StudentDetails.class).findViewById(R.id.attendanceList)).getCount());
	}

	@Test
	public void aPeriodsStudentsThatCantBeLoadedSaySo() {
		ChooseAttendance home = signIn("anita", "anita123");
		day(home, 0).performItemClick(null, 0, 0);
		// The click has only recorded the start of StudentDetails; next builds it after the server
		// stops, so its student request fails.
		server.stop();
		StudentDetails students = next(home, StudentDetails.class);
		assertEquals(0, ((ListView) students.findViewById(R.id.attendanceList)).getCount());
		assertEquals("Connection Problem", dialog(0).getTitle().toString());
	}

	@Test
	public void aDownloadThatFailsIsToldInADialog() {
		ChooseAttendance home = signIn("anita", "anita123");
		server.reset(); // her session is gone
		// As on a device: the download runs on a worker thread, which has no looper.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Throwable[] failure = new Throwable[1];
			Thread worker = new Thread(task);
			worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// failure is a one-element array so the handler lambda can write to it; a non-null
			// entry means the task threw.
			if (failure[0] != null) {
				throw new AssertionError(failure[0]);
			}
		});
		tap(home, "View My Timetable");
		assertEquals("No Internet Connection", dialog(0).getTitle().toString());
	}

	@Test
	public void aPeriodWithoutAnEndTimeLeavesTheRestOfTheTimetable() {
		// Allows periods without an end time, then adds a Saturday period that has none for the
		// first teacher.
		server.update("ALTER TABLE periods ALTER COLUMN end_time SET NULL");
		server.update("INSERT INTO periods VALUES (16, 1, 'P6', '16:00:00', NULL, '1')");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 1, 16, 'Saturday', 1, 1)");
		ChooseAttendance home = signIn("anita", "anita123");
		// Monday still shows its three periods despite the Saturday period.
		assertEquals(3, day(home, 0).getCount());
		// Tab 5 is Saturday; the list is expected to keep Monday's three rows rather than show the
		// new period.
		home.getActionBar().selectTab(home.getActionBar().getTabAt(5));
		idle();
		assertEquals(Arrays.asList("P1 Data Structures CS201 BSc CS A R101 09:00 -10:00",
				"P2 Data Structures CS201 BSc CS A R101 10:00 -11:00",
				"P3 Operating Systems CS202 BSc CS B R102 11:00 -12:00"),
				rows((ListView) home.findViewById(R.id.TimeTable)));
	}

	@Test
	public void reopeningTheTimetableKeepsOneTabPerWeekday() {
		ChooseAttendance home = signIn("anita", "anita123");
		day(home, 0);
		// Opening the screen a second time must still give seven tabs, which day asserts, and
		// Monday's three rows.
		assertEquals(3, day(home, 0).getCount());
	}
}
