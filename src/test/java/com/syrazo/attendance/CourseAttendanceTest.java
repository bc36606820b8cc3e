/*
 * Runs open-elective and interdisciplinary attendance from the home screen or the menu, through
 * the student list, to the confirmation. It then reads the server's tables to check the stored
 * record, the absent students and the work-diary line. Other tests change the server's rows or
 * stop it, to check refusals, repeat entries, the hours-and-minutes form of a span, and what
 * happens when requests fail. The helpers share one path: Next on an entry screen opens a student
 * list, ticks there become absentees, and confirming the dialog opens AttendanceConfirmation.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.syrazo.slidingmenu.MainActivity;

import org.junit.Test;

/** Open-elective attendance and interdisciplinary attendance. */
public class CourseAttendanceTest extends StandInTest {

	/** From the entry screen's Next to the confirmation, ticking these absentees. */
	private static AttendanceConfirmation submit(Activity entry, int nextButton, Class<? extends Activity> list,
			String... absentees) {
		entry.findViewById(nextButton).performClick();
		Activity students = next(entry, list);
		tick((ListView) students.findViewById(R.id.listView1), absentees);
		students.findViewById(R.id.button1).performClick();
		// The dialog's title carries the tick count: two names give "( 2 )", none gives "( 0 )".
		assertEquals("Confirm Absentees:- ( " + absentees.length + " )", dialog(0).getTitle().toString());
		// Pressing the positive button confirms and opens the confirmation screen.
		dialog(AlertDialog.BUTTON_POSITIVE);
		return next(students, AttendanceConfirmation.class);
	}

	/** anita's interdisciplinary screen with her schedule chosen. */
	private IntrDescAttendanceEntry interdisciplinary() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Interdisciplinary");
		IntrDescAttendanceEntry entry = next(home, IntrDescAttendanceEntry.class);
		((Spinner) entry.findViewById(R.id.spinner6)).setSelection(1);
		// Position 1 holds the course; the queued work is run after choosing it, so the screen has
		// acted on the choice before the entry is returned.
		idle();
		return entry;
	}

	/** anita's work-diary lines. */
	private static String diary() {
		// Lines come in the order the detail rows were inserted, so two attendances give two lines
		// in the order they were taken.
		return query("SELECT w.diary_date, d.start_time, d.end_time, d.activity_id, d.total_hours, d.remarks"
				+ " FROM emp_work_diary w JOIN emp_work_diary_detail d ON d.diary_id = w.id WHERE w.user_id = 1"
				+ " ORDER BY d.id").toString();
	}

	@Test
	public void anOpenElectiveAttendanceReachesTheServerAndItsWorkDiary() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		OpenElectiveAttendanceEntry entry = next(home, OpenElectiveAttendanceEntry.class);
		// The course is already chosen, with its start time and hours filled in as shown.
		assertEquals("Photography", ((Spinner) entry.findViewById(R.id.spinner)).getSelectedItem().toString());
		assertEquals("14:00:00", text(entry, R.id.oeTimeId));
		assertEquals("1.00", text(entry, R.id.oeHrsId));
		entry.findViewById(R.id.radio1).performClick();

		AttendanceConfirmation confirmation = submit(entry, R.id.oeNext, OpenElectiveStudentList.class,
				"21CS01 (Arun)", "21MA01 (Hari)");
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));
		// Each open-elective absentee is followed by a blank line, unlike the interdisciplinary
		// list below.
		assertEquals("21CS01 (Arun)\n\n21MA01 (Hari)\n\n", text(confirmation, R.id.textView2));
		assertEquals("14/12/2026", text(confirmation, R.id.textView13));
		assertEquals("1.00", text(confirmation, R.id.textView25));

		// Exactly one uncanceled record with its instructor, on the day and hours shown on screen.
		assertEquals("[{subject_id=4, attendance_date=2026-12-14, hours_held=1.00, attendance_type_id=2, users_id=1}]",
				query("SELECT a.subject_id, a.attendance_date, a.hours_held, a.attendance_type_id, i.users_id"
						+ " FROM certificate_attendance a JOIN certificate_attendance_instructor i"
						+ " ON i.certificate_attendance_id = a.id WHERE a.is_canceled = 0").toString());
		// Only the two ticked students are stored as not present.
		assertEquals("[{first_name=Arun}, {first_name=Hari}]", query("SELECT s.first_name"
				+ " FROM certificate_attendance_student x JOIN students s ON s.id = x.student_id"
				+ " WHERE x.is_present = 0 ORDER BY s.id").toString());
		// The diary line covers the course's time, 14:00 to 15:00, one hour, with the course name
		// as the remark.
		assertEquals("[{diary_date=2026-12-14, start_time=14:00:00, end_time=15:00:00, activity_id=7,"
				+ " total_hours=01:00:00, remarks=Photography}]", diary());
		// Nothing is left on the device waiting to be sent.
		assertEquals(0, SQLiteHelper.getInstance(confirmation).getAllRecordsWithDuplicates().getCount());

		home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		entry = next(home, OpenElectiveAttendanceEntry.class);
		entry.findViewById(R.id.radio1).performClick();
		entry.findViewById(R.id.oeNext).performClick();
		// A second entry for the same course on the same day is refused at Next.
		assertEquals("Attedance Already Entered...", toast());
	}

	@Test
	public void anInterdisciplinaryAttendanceReachesTheServerAndItsWorkDiary() {
		IntrDescAttendanceEntry entry = interdisciplinary();
		// The chosen schedule shows its span, and radio2 is the Activity option.
		assertEquals("15:00 - 16:00", text(entry, R.id.timeView2));
		assertEquals("Activity", text(entry, R.id.radio2));
		entry.findViewById(R.id.radio2).performClick();

		AttendanceConfirmation confirmation = submit(entry, R.id.button1, InterDescStudentsList.class,
				"21CS02 (Bina)", "21MA02 (Isha)");
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));
		// Interdisciplinary absentees are joined by single newlines, with no trailing break.
		assertEquals("21CS02 (Bina)\n21MA02 (Isha)", text(confirmation, R.id.textView2));
		assertEquals("14/12/2026", text(confirmation, R.id.textView13));
		assertEquals("1.00", text(confirmation, R.id.textView25));

		assertEquals("[{schedule_id=1, subject_id=5, attendance_date=2026-12-14, hours_held=1.00,"
				+ " attendance_type_id=3, users_id=1}]", query("SELECT a.schedule_id, a.subject_id,"
						+ " a.attendance_date, a.hours_held, a.attendance_type_id, i.users_id FROM intr_attendance a"
						+ " JOIN intr_attendance_instructor i ON i.intr_attendance_id = a.id WHERE a.is_canceled = 0")
						.toString());
		assertEquals("[{first_name=Bina}, {first_name=Isha}]", query("SELECT s.first_name"
				+ " FROM intr_attendance_student x JOIN students s ON s.id = x.student_id"
				+ " WHERE x.is_present = 0 ORDER BY s.id").toString());
		// The remark is the course's label as the spinner shows it.
		assertEquals("[{diary_date=2026-12-14, start_time=15:00:00, end_time=16:00:00, activity_id=7,"
				+ " total_hours=01:00:00, remarks=Environmental Studies(ID101)(IDB1)}]", diary());
		assertEquals(0, SQLiteHelper.getInstance(confirmation).getAllRecordsWithDuplicates().getCount());

		// Repeating the entry is refused in the same way.
		interdisciplinary().findViewById(R.id.button1).performClick();
		assertEquals("Attedance Already Entered...", toast());
	}

	@Test
	public void aSchedulesSpanIsSentAsHoursAndMinutes() {
		// 50 minutes once stopped the screen on choosing the course; 90 minutes went on as "1.3".
		server.update("UPDATE intr_schedule SET end_time = '15:50:00'");
		// 15:00 to 15:50 is 50 minutes, shown as "0.50": hours, then minutes, not a decimal
		// fraction; no one is ticked.
		assertEquals("0.50", text(submit(interdisciplinary(), R.id.button1, InterDescStudentsList.class),
				R.id.textView25));
		// The first record is canceled so that the second is not refused as already entered.
		server.update("UPDATE intr_attendance SET is_canceled = 1");
		server.update("UPDATE intr_schedule SET end_time = '16:30:00'");
		// 15:00 to 16:30 is 90 minutes, so "1.30" and not "1.50".
		assertEquals("1.30", text(submit(interdisciplinary(), R.id.button1, InterDescStudentsList.class),
				R.id.textView25));
		// The diary keeps both spans as times: 50 minutes and one hour thirty.
		assertEquals("[{total_hours=00:50:00}, {total_hours=01:30:00}]",
				query("SELECT total_hours FROM emp_work_diary_detail ORDER BY id").toString());
	}

	@Test
	public void nextWithNoCourseChosenIsRefused() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		// The course is taken off her after the home screen found it: the screen opens with none.
		server.update("UPDATE cert_course SET user_id = 2");
		// The screen opens after the change, so its subject list is empty and Next gives a toast.
		OpenElectiveAttendanceEntry entry = next(home, OpenElectiveAttendanceEntry.class);
		entry.findViewById(R.id.oeNext).performClick();
		assertEquals("Please Select Subject...", toast());

		home = signIn("anita", "anita123");
		tap(home, "Interdisciplinary");
		IntrDescAttendanceEntry intr = next(home, IntrDescAttendanceEntry.class);
		intr.findViewById(R.id.button1).performClick();
		// The interdisciplinary screen, opened after the same change, refuses Next with its own
		// message.
		assertEquals("No Courses Found...", toast());
	}

	@Test
	public void theMenusHomeOpensBothScreens() {
		signIn("anita", "anita123");
		MainActivity menu = menu("0");
		// Button cbutton4 opens the open-elective screen and cbutton5 the interdisciplinary one,
		// each with its course loaded.
		menu.findViewById(R.id.cbutton4).performClick();
		OpenElectiveAttendanceEntry entry = next(menu, OpenElectiveAttendanceEntry.class);
		assertEquals("Photography", ((Spinner) entry.findViewById(R.id.spinner)).getSelectedItem().toString());
		menu.findViewById(R.id.cbutton5).performClick();
		IntrDescAttendanceEntry intr = next(menu, IntrDescAttendanceEntry.class);
		assertEquals("Environmental Studies(ID101)(IDB1)",
				((Spinner) intr.findViewById(R.id.spinner6)).getItemAtPosition(1).toString());
	}

	@Test
	public void aSessionThatExpiredBeforeTheOpenElectiveOpensSaysSo() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		server.reset(); // the stand-in forgets every session
		next(home, OpenElectiveAttendanceEntry.class);
		// Opening without a session, the screen shows a dialog with this title.
		assertEquals("Invalid Request", dialog(0).getTitle().toString());
	}

	@Test
	public void anOpenElectiveOfAnHourAndAHalfGoesToTheWorkDiaryAsOneHourThirty() {
		// A course of 1.5 hours starting at 14:00 and ending at 15:30.
		server.update("UPDATE cert_course SET total_hours = '1.5', end_time = '15:30:00'");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		submit(next(home, OpenElectiveAttendanceEntry.class), R.id.oeNext, OpenElectiveStudentList.class);
		// 1.5 decimal hours become 01:30:00, not 01:50:00.
		assertEquals("[{total_hours=01:30:00}]", query("SELECT total_hours FROM emp_work_diary_detail").toString());
	}

	@Test
	public void theInterdisciplinaryButtonsOfChooserAndMenuSurviveAStoppedServer() {
		signIn("anita", "anita123");
		ChooseAttendanceType chooser = chooser();
		MainActivity menu = menu("0");
		// Stopping the server after both screens are open makes their next requests fail.
		server.stop();
		chooser.iButton.performClick();
		assertEquals("There are no courses found...", toast());
		menu.findViewById(R.id.cbutton5).performClick();
		// Both buttons answer the failed request with the same toast.
		assertEquals("There are no courses found...", toast());
	}

	@Test
	public void theInterdisciplinaryScreenOpensWhenItsRequestsFail() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Interdisciplinary");
		// The server stops after the tap but before the screen opens.
		server.stop();
		IntrDescAttendanceEntry entry = next(home, IntrDescAttendanceEntry.class);
		assertEquals("No Attendance Type Found", toast());
		// The course at position 1 is still listed, so the list does not depend on requests made
		// after the stop.
		assertEquals("Environmental Studies(ID101)(IDB1)",
				((Spinner) entry.findViewById(R.id.spinner6)).getItemAtPosition(1).toString());
	}
}
