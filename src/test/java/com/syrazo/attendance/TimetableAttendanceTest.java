package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.syrazo.slidingmenu.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: the attendance of the class the timetable gives for the server's day and time. */
public class TimetableAttendanceTest extends StandInTest {

	@Test
	public void theTimetablesClassIsTakenReachesTheServerAndCantBeTakenTwice() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		assertEquals("BSc CS A", text(entry, R.id.tClass));
		assertEquals("P1{09:00-10:00}", text(entry, R.id.tPeriod));
		assertEquals("Data Structures", text(entry, R.id.tSub));

		entry.findViewById(R.id.tSubmit).performClick();
		StudentsList students = next(entry, StudentsList.class);
		ListView list = (ListView) students.findViewById(R.id.listView1);
		assertEquals(4, list.getAdapter().getCount());
		tick(list, "21CS01 (Arun)", "21CS02 (Bina)");
		students.findViewById(R.id.button1).performClick();

		// Chitra is on leave: she is named, and counted absent.
		assertTrue(dialog(AlertDialog.BUTTON_POSITIVE).getMessage().toString().contains("21CS03 (Chitra)"));
		assertEquals("Total Absentees:- ( 3 )\nAbsentees List", dialog(0).getTitle().toString());
		dialog(AlertDialog.BUTTON_POSITIVE);

		AttendanceConfirmation confirmation = next(students, AttendanceConfirmation.class);
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));
		assertEquals("21CS01 (Arun)\n21CS02 (Bina)\n21CS03 (Chitra)", text(confirmation, R.id.textView2));
		assertEquals("14/12/2026", text(confirmation, R.id.textView13));
		assertEquals("1", text(confirmation, R.id.textView25));

		List<Map<String, Object>> absent = query("SELECT s.first_name, a.is_on_leave FROM attendance_student a"
				+ " JOIN students s ON s.id = a.student_id WHERE a.is_present = 0 ORDER BY s.id");
		assertEquals("[{first_name=Arun, is_on_leave=0}, {first_name=Bina, is_on_leave=0}, {first_name=Chitra, is_on_leave=1}]",
				absent.toString());
		assertEquals(0, SQLiteHelper.getInstance(confirmation).getAllRecordsWithDuplicates().getCount());

		home = signIn("anita", "anita123");
		tap(home, "Automatic");
		entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tSubmit).performClick();
		assertEquals("Attedance Already Entered...", toast());
	}

	@Test
	public void theMenusHomeOpensTheSameEntry() {
		signIn("anita", "anita123");
		MainActivity menu = menu("0");
		menu.findViewById(R.id.cbutton1).performClick();
		ttAttendanceEntry entry = next(menu, ttAttendanceEntry.class);
		assertEquals("BSc CS A", text(entry, R.id.tClass));
		assertEquals("Data Structures", text(entry, R.id.tSub));
	}

	@Test
	public void aTimeOutsideAnOpenPeriodIsRefused() {
		server.setClock("2026-12-14 13:30:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("No Time Tables are defined for this time...", toast());

		server.setClock("2026-12-14 09:50:00");
		tap(signIn("anita", "anita123"), "Automatic");
		assertEquals("Permitted time for Attendance Entry is Over...", toast());
	}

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

	@Test
	public void theAbsenteesDialogComesAgainAfterItIsClosed() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Automatic");
		ttAttendanceEntry entry = next(home, ttAttendanceEntry.class);
		entry.findViewById(R.id.tSubmit).performClick();
		StudentsList students = next(entry, StudentsList.class);
		StudentsList twice = Robolectric.buildActivity(StudentsList.class, students.getIntent()).setup().get();
		// Chitra, who is on leave, is ticked too, so the absentees dialog comes at once.
		tick((ListView) students.findViewById(R.id.listView1), "21CS01 (Arun)", "21CS03 (Chitra)");
		students.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // the back key closes it
		idle();
		students.findViewById(R.id.button1).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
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
