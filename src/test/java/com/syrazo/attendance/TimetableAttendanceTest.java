/*
 * Drives the automatic, timetable-based attendance through the real screens against a local server
 * whose clock and tables each test sets, then checks screen texts, toasts, started intents and the
 * server's own rows. Most tests sign in as anita, tap the "Automatic" tile and read what
 * ttAttendanceEntry shows for the period that covers the server's clock. Several tests press all
 * three ways into the entry: the home tile, ChooseAttendanceType's cbutton1 and the menu home's
 * cbutton1. They expect the same answer from each, so a lookup made from one screen or at an
 * earlier tap must not decide a later one.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.syrazo.slidingmenu.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The attendance of the class the timetable gives for the server's day and time. */
public class TimetableAttendanceTest extends StandInTest {

	/**
	 * Runs the whole flow once: timetable lookup, absentee ticks, the leave dialog, the
	 * confirmation and the rows on the server. It then checks that the same period is refused the
	 * second time.
	 */
	@Test
	public void theTimetablesClassIsTakenReachesTheServerAndCantBeTakenTwice() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		// At 09:05 on a Monday the lookup lands on anita's first period, so the entry is filled
		// from that timetable row.
		assertEquals("BSc CS A", text(entry, R.id.tClass));
		assertEquals("P1{09:00-10:00}", text(entry, R.id.tPeriod));
		assertEquals("Data Structures", text(entry, R.id.tSub));

		entry.findViewById(R.id.tSubmit).performClick();
		StudentsList students = next(entry, StudentsList.class);
		ListView list = (ListView) students.findViewById(R.id.listView1);
		assertEquals(4, list.getAdapter().getCount());
		// Chitra is left unticked on purpose: the leave dialog is what adds her to the absentees.
		tick(list, "21CS01 (Arun)", "21CS02 (Bina)");
		students.findViewById(R.id.button1).performClick();

		// Chitra is on leave: she is named, and counted absent.
		assertTrue(dialog(AlertDialog.BUTTON_POSITIVE).getMessage().toString().contains("21CS03 (Chitra)"));
		// The title counts 3, which is the two ticked students plus the one on leave.
		assertEquals("Total Absentees:- ( 3 )\nAbsentees List", dialog(0).getTitle().toString());
		dialog(AlertDialog.BUTTON_POSITIVE);

		AttendanceConfirmation confirmation = next(students, AttendanceConfirmation.class);
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));
		assertEquals("21CS01 (Arun)\n21CS02 (Bina)\n21CS03 (Chitra)", text(confirmation, R.id.textView2));
		assertEquals("14/12/2026", text(confirmation, R.id.textView13));
		assertEquals("1", text(confirmation, R.id.textView25));

		// is_on_leave tells Chitra's absence apart from the two ticked ones; all three rows have
		// is_present = 0.
		List<Map<String, Object>> absent = query("SELECT s.first_name, a.is_on_leave FROM attendance_student a"
				+ " JOIN students s ON s.id = a.student_id WHERE a.is_present = 0 ORDER BY s.id");
		assertEquals("[{first_name=Arun, is_on_leave=0}, {first_name=Bina, is_on_leave=0}, {first_name=Chitra, is_on_leave=1}]",
				absent.toString());
		// A send that succeeds leaves nothing in the device database, not even a record marked
		// duplicate.
		assertEquals(0, SQLiteHelper.getInstance(confirmation).getAllRecordsWithDuplicates().getCount());

		// A new sign-in at the same clock finds the same period, whose attendance is now on the
		// server.
		home = signIn("anita", "anita123");
		tap(home, "Automatic");
		entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("Attedance Already Entered...", toast());
	}

	/**
	 * The menu's home page opens the same entry as the home tile for the same clock.
	 */
	@Test
	public void theMenusHomeOpensTheSameEntry() {
		signIn("anita", "anita123");
		MainActivity menu = menu("0");
		menu.findViewById(R.id.cbutton1).performClick();
		ttAttendanceEntry entry = next(menu, ttAttendanceEntry.class);
		assertEquals("BSc CS A", text(entry, R.id.tClass));
		assertEquals("Data Structures", text(entry, R.id.tSub));
	}

	/**
	 * At 13:30 no period covers the clock. At 09:50 P1 still runs until 10:00, yet the entry is
	 * refused, so the window for taking attendance closes before the period ends.
	 */
	@Test
	public void aTimeOutsideAnOpenPeriodIsRefused() {
		server.setClock("2026-12-14 13:30:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("No Time Tables are defined for this time...", toast());

		server.setClock("2026-12-14 09:50:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("Permitted time for Attendance Entry is Over...", toast());
	}

	/**
	 * Two rows of one subject group at P3 disagree on whether the subject is optional, and the
	 * lookup refuses them with a setting error instead of opening the entry.
	 */
	@Test
	public void rowsOfOneSubjectGroupMustAgree() {
		// Operating Systems (class 2) and an optional Linear Algebra (class 1) share group 9 at P3.
		server.update("UPDATE subjects SET subject_code_group_id = 9, subject_group_name = 'Core' WHERE id IN (2, 3)");
		server.update("UPDATE subjects SET is_optional_subject = '1' WHERE id = 3");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 1, 3, 'Monday', 3, 1)");
		server.setClock("2026-12-14 11:05:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("Time Table Setting Errors. Optional Subjects", toast());
	}

	/**
	 * Two extra periods are ticked in the multi-choice dialog. The hours come out as 4.0 only
	 * because P3's total_hours was raised to 2, so each period adds its own total_hours rather
	 * than a fixed one.
	 */
	@Test
	public void additionalPeriodsAddTheirOwnHours() {
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 1, 3, 'Monday', 1, 1)");
		server.update("UPDATE periods SET total_hours = '2' WHERE id = 3");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(0).clickOnItem(1);
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("4.0", text(entry, R.id.tHrs));
	}

	/**
	 * The server is stopped after the tap but before the entry opens. The class and period still
	 * show, because they come from the lookup made at the tap, while the attendance types asked
	 * for later are missing.
	 */
	@Test
	public void theEntryOpensWhenItsAttendanceTypesCantBeHad() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		server.stop();
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		assertEquals("No Attendance Type Found", toast());
		assertEquals("BSc CS A", text(entry, R.id.tClass));
		assertEquals("P1{09:00-10:00}", text(entry, R.id.tPeriod));
	}

	/**
	 * The period joins two classes, and only class 1's attendance is on the server, entered by
	 * another user. Either class being taken refuses the whole period, and no student list is
	 * started.
	 */
	@Test
	public void aPeriodOfTwoClassesIsRefusedWhenEitherClassIsTaken() {
		// anita also has BSc CS B at P1; BSc CS A's attendance of P1 is already on the server.
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 2, 6, 'Monday', 1, 1)");
		server.update("INSERT INTO attendance (id, attendance_date, user_id) VALUES (9, '2026-12-14', 2)");
		server.update("INSERT INTO attendance_class (attendance_id, class_schemewise_id) VALUES (9, 1)");
		server.update("INSERT INTO attendance_period (attendance_id, period_id) VALUES (9, 1)");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		assertEquals("BSc CS A, BSc CS B", text(entry, R.id.tClass));
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("Attedance Already Entered...", toast());
		assertNull(shadowOf(entry).getNextStartedActivity());

		// The same period with no subject.
		server.update("UPDATE timetable SET subject_id = NULL WHERE user_id = 1 AND weekday = 'Monday' AND period_id IN (1, 6)");
		home = signIn("anita", "anita123");
		tap(home, "Automatic");
		entry = next(home, ttAttendanceEntry.class);
		assertEquals("", text(entry, R.id.tSub));
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("Attedance Already Entered...", toast());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	/**
	 * The text "21" contains "1", so a substring test would take P1 for part of P6. The extra
	 * "21,1" shows the current period's id comes first and the extra period is kept.
	 */
	@Test
	public void anAdditionalPeriodWhoseIdIsPartOfThisPeriodsIdIsSent() {
		// P6 has id 21; P1 (id 1) of the same class is chosen as an additional period.
		server.update("INSERT INTO periods (id, class_id, period_name, start_time, end_time, total_hours)"
				+ " VALUES (21, 1, 'P6', '15:00:00', '16:00:00', '1')");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 1, 21, 'Monday', 1, 1)");
		server.setClock("2026-12-14 15:05:00");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("P1{09:00-10:00}", text(entry, R.id.tPeriod1));
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("21,1", next(entry, StudentsList.class).getIntent().getStringExtra("periodId"));
	}

	/**
	 * Only the Maths row of the group carries a batch, and its batch id reaches the student list
	 * even though the other row has none.
	 */
	@Test
	public void aGroupWhereOnlyOneSubjectHasABatchOpensItsStudents() {
		// Operating Systems (BSc CS B) and Linear Algebra (BSc Maths A, Batch A) share group 9 at P3.
		server.update("UPDATE subjects SET subject_code_group_id = 9, subject_group_name = 'Core' WHERE id IN (2, 3)");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, batch_id, attendance_type_id)"
				+ " VALUES (1, 3, 13, 'Monday', 3, 1, 1)");
		server.setClock("2026-12-14 11:05:00");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		assertEquals("BSc CS B, BSc Maths A", text(entry, R.id.tClass));
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("1", next(entry, StudentsList.class).getIntent().getStringExtra("batchId"));
	}

	/**
	 * The optional subject sits in the middle of three grouped rows, between two that agree. All
	 * three entry points report the error and start nothing.
	 */
	@Test
	public void aMismatchInAMiddleRowIsStillReported() {
		// Linear Algebra (classes 1 and 3) and an optional Operating Systems (class 2) share group 9 at P3.
		server.update("UPDATE subjects SET subject_code_group_id = 9, subject_group_name = 'Core' WHERE id IN (2, 3)");
		server.update("UPDATE subjects SET is_optional_subject = '1' WHERE id = 2");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 1, 3, 'Monday', 3, 1), (1, 3, 13, 'Monday', 3, 1)");
		server.setClock("2026-12-14 11:05:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("Time Table Setting Errors. Optional Subjects", toast());
		ChooseAttendanceType chooser = chooser();
		chooser.findViewById(R.id.cbutton1).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		MainActivity menu = menu("0");
		menu.findViewById(R.id.cbutton1).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("Time Table Setting Errors. Optional Subjects", toast());
	}

	/**
	 * Four rounds of all three entry points, each expected to open the entry. Round 0 uses group
	 * 8, round 1 moves the subject to group 7, and round 2 leaves a single grouped row. Round 3
	 * repeats round 2's data, so a lookup that kept state from the one before would fail there.
	 */
	@Test
	public void eachLookupStartsAfresh() {
		// Data Structures, in group 8, at P1 of classes 1 and 2.
		server.update("UPDATE subjects SET subject_code_group_id = 8, subject_group_name = 'Core' WHERE id = 1");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (1, 2, 6, 'Monday', 1, 1)");
		ChooseAttendance home = signIn("anita", "anita123");
		ChooseAttendanceType chooser = chooser();
		MainActivity menu = menu("0");
		for (int lookup = 0; lookup < 4; lookup++) {
			if (lookup == 1) {
				// Another group now: the first lookup's group made its rows a setting error.
				server.update("UPDATE subjects SET subject_code_group_id = 7 WHERE id = 1");
			} else if (lookup == 2) {
				// One grouped row: its lookup emptied the group map, and the next one failed on it.
				server.update("DELETE FROM timetable WHERE period_id = 6");
			}
			tap(home, "Automatic");
			assertEquals(ttAttendanceEntry.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			chooser.findViewById(R.id.cbutton1).performClick();
			assertEquals(ttAttendanceEntry.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
			menu.findViewById(R.id.cbutton1).performClick();
			assertEquals(ttAttendanceEntry.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * After a successful lookup the timetable is emptied. Every entry point must then report no
	 * timetable instead of reusing the earlier result.
	 */
	@Test
	public void aLookupThatFindsNothingForgetsTheLastOne() {
		ChooseAttendance home = signIn("anita", "anita123");
		ChooseAttendanceType chooser = chooser();
		MainActivity menu = menu("0");
		tap(home, "Automatic");
		chooser.findViewById(R.id.cbutton1).performClick();
		menu.findViewById(R.id.cbutton1).performClick();
		next(menu, ttAttendanceEntry.class);
		server.update("DELETE FROM timetable WHERE user_id = 1");
		// The home and chooser taps above left started intents queued, while next() already took
		// the menu's. Clearing them lets the null checks below see only what the taps after the
		// deletion start.
		shadowOf(home).clearNextStartedActivities();
		shadowOf(chooser).clearNextStartedActivities();
		tap(home, "Automatic");
		assertEquals("No Time Tables are defined for this time...", toast());
		chooser.findViewById(R.id.cbutton1).performClick();
		menu.findViewById(R.id.cbutton1).performClick();
		assertEquals("No Time Tables are defined for this time...", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/**
	 * All three screens are opened at 09:05 and the clock is moved only afterwards. Each then
	 * shows P2, so the time is read at the tap and not when the screen was made.
	 */
	@Test
	public void eachHomeTakesTheTimeOfTheTap() {
		ChooseAttendance home = signIn("anita", "anita123");
		ChooseAttendanceType chooser = chooser();
		MainActivity menu = menu("0");
		server.setClock("2026-12-14 10:05:00");
		tap(home, "Automatic");
		assertEquals("P2{10:00-11:00}", text(next(home, ttAttendanceEntry.class), R.id.tPeriod));
		chooser.findViewById(R.id.cbutton1).performClick();
		assertEquals("P2{10:00-11:00}", text(next(chooser, ttAttendanceEntry.class), R.id.tPeriod));
		menu.findViewById(R.id.cbutton1).performClick();
		assertEquals("P2{10:00-11:00}", text(next(menu, ttAttendanceEntry.class), R.id.tPeriod));
	}

	/**
	 * Checks that the absentees dialog comes back after the back key closes it. It also checks a
	 * second student list, opened before the first one was sent, which ends in a message instead
	 * of the confirmation.
	 */
	@Test
	public void theAbsenteesDialogComesAgainAfterItIsClosed() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tSubmit).performClick();
		StudentsList students = next(entry, StudentsList.class);
		// A second list is built from the same intent now, while the period is not yet taken on
		// the server.
		StudentsList twice = Robolectric.buildActivity(StudentsList.class, students.getIntent()).setup().get();
		// Chitra, who is on leave, is ticked too, so the absentees dialog comes at once.
		tick((ListView) students.findViewById(R.id.listView1), "21CS01 (Arun)", "21CS03 (Chitra)");
		students.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // the back key closes it
		idle();
		students.findViewById(R.id.button1).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Chitra is both ticked and on leave but counted once, so the total is 2 with Arun.
		assertEquals("Total Absentees:- ( 2 )\nAbsentees List", dialog(AlertDialog.BUTTON_POSITIVE).getTitle().toString());
		next(students, AttendanceConfirmation.class);

		// A second copy of the list, open meanwhile: its Confirm ends in a message, not the confirmation.
		tick((ListView) twice.findViewById(R.id.listView1), "21CS03 (Chitra)");
		twice.findViewById(R.id.button1).performClick();
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Attendance already taken for the class BSc CS A", toast());
		twice.findViewById(R.id.button1).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
