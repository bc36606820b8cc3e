/*
 * Drives the substitute-class screen, where a teacher takes a class of the department that need
 * not be their own, and checks what the server stores. items lists a spinner's entries as text and
 * choose selects one by that text, then idles so dependent spinners and fields reload;
 * ManualAttendanceTest uses both too. mathsClass signs in, opens the screen and picks BSc Maths A,
 * so each test starts from that class at its current period. The tests cover batches, additional
 * periods and the hours they add, subject groups, duplicate takes and failed requests.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The attendance of a class of the department that the teacher takes as a substitute. */
public class SubstituteAttendanceTest extends StandInTest {

	static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Each item's toString is what the spinner shows and what choose looks up.
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	static void choose(Spinner spinner, String item) {
		// Idling lets the selection's follow-up requests, such as reloading the subjects for a
		// class, finish before the caller reads the screen.
		spinner.setSelection(items(spinner).indexOf(item));
		idle();
	}

	/** The substitute screen with ravi's class BSc Maths A chosen at its current period. */
	SubstituteClassAttendanceEntry mathsClass() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Substitute class");
		SubstituteClassAttendanceEntry entry = next(home, SubstituteClassAttendanceEntry.class);
		Spinner classes = (Spinner) entry.findViewById(R.id.spinner4);
		// Unlike the own-class list, this one also holds BSc Maths A, a department class taught by
		// another teacher.
		assertEquals("[--select--, BSc CS A, BSc CS B, BSc Maths A]", items(classes).toString());
		choose(classes, "BSc Maths A");
		return entry;
	}

	@Test
	public void aDepartmentClassIsTakenAsASubstituteClass() {
		SubstituteClassAttendanceEntry entry = mathsClass();
		// With the clock at 09:05 on a Monday, the current period P1 and its times are filled in.
		assertEquals("P1{09:00-10:00}", text(entry, R.id.spinner5));
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		// editText2 holds the hours: 1 for the single period P1.
		assertEquals("1", text(entry, R.id.editText2));

		// Linear Algebra has a batch in this class, so one must be chosen.
		entry.findViewById(R.id.button1).performClick();
		assertEquals("Batch must be selected...", toast());
		// spinner2 opens a choice dialog; ticking the first batch and confirming selects it.
		entry.findViewById(R.id.spinner2).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		entry.findViewById(R.id.button1).performClick();

		StudentsList students = next(entry, StudentsList.class);
		ListView list = (ListView) students.findViewById(R.id.listView1);
		// Only the chosen batch's two students are listed.
		assertEquals(2, list.getAdapter().getCount());
		tick(list, "21MA01 (Hari)", "21MA02 (Isha)");
		students.findViewById(R.id.button1).performClick();
		// Here just one dialog precedes the summary, which counts the two ticked students.
		assertEquals("Total Absentees:- ( 2 )\nAbsentees List", dialog(AlertDialog.BUTTON_POSITIVE).getTitle().toString());
		AttendanceConfirmation confirmation = next(students, AttendanceConfirmation.class);
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));

		// One attendance row, marked substitute, with batch 1 and two absent students.
		assertEquals("[{is_substitute=1, batch_id=1, absent=2}]", query("SELECT a.is_substitute, a.batch_id,"
				+ " (SELECT COUNT(*) FROM attendance_student s WHERE s.attendance_id = a.id AND s.is_present = 0) absent"
				+ " FROM attendance a").toString());

		// Opening the screen again for the same class, subject and period must be refused with a
		// toast.
		entry = mathsClass();
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		entry.findViewById(R.id.button1).performClick();
		assertEquals("Attedance Already taken for Linear Algebra\n for P1...", toast());
	}

	@Test
	public void nextNeedsASubjectOrAnActivity() {
		SubstituteClassAttendanceEntry entry = mathsClass();
		entry.findViewById(R.id.button1).performClick();
		assertEquals("Subject or Activity must be Selected...", toast());
	}

	@Test
	public void additionalPeriodsAddTheirOwnHours() {
		// Makes P3 of class 3 count as two hours.
		server.update("UPDATE periods SET total_hours = '2' WHERE class_id = 3 AND period_name = 'P3'");
		SubstituteClassAttendanceEntry entry = mathsClass();
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		// mPeriod1 lists additional periods; ticking the first two, P2 and P3, adds them.
		entry.findViewById(R.id.mPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(0).clickOnItem(1);
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("P2{10:00-11:00}, P3{11:00-12:00}", text(entry, R.id.mPeriod1));
		// Hours sum to 4.0: 1 for P1, 1 for P2 and 2 for P3 after the update above.
		assertEquals("4.0", text(entry, R.id.editText2));
	}

	@Test
	public void theScreenOpensWhenItsRequestsFail() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Substitute class");
		// The tile has only recorded the start; next builds the screen after the server stops, so
		// its requests fail, giving a Connection Problem dialog and a toast that no attendance
		// type was found.
		server.stop();
		next(home, SubstituteClassAttendanceEntry.class);
		assertEquals("Connection Problem", dialog(0).getTitle().toString());
		assertEquals("No Attendance Type Found", toast());
	}

	@Test
	public void theClassPlaceholderTakesThePreviousClassesSubjects() {
		SubstituteClassAttendanceEntry entry = mathsClass();
		Spinner subjects = (Spinner) entry.findViewById(R.id.spinner6);
		assertEquals("[--Select--, Linear Algebra]", items(subjects).toString());
		// Choosing the class placeholder leaves the subject spinner with only its own placeholder.
		choose((Spinner) entry.findViewById(R.id.spinner4), "--select--");
		assertEquals("[--Select--]", items(subjects).toString());
	}

	@Test
	public void anAdditionalPeriodUntickedIsNotTaken() {
		SubstituteClassAttendanceEntry entry = mathsClass();
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		// A batch is chosen first so the later press is not stopped by the batch check.
		entry.findViewById(R.id.spinner2).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		// The first additional period is ticked and then unticked in a second dialog, so hours
		// stay 1 and the intent carries only period 11 with P1's times.
		entry.findViewById(R.id.mPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		entry.findViewById(R.id.mPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", text(entry, R.id.editText2));
		entry.findViewById(R.id.button1).performClick();
		StudentsList students = next(entry, StudentsList.class);
		assertEquals("11", students.getIntent().getStringExtra("periodId"));
		assertEquals("09:00-10:00", students.getIntent().getStringExtra("startTime") + "-"
				+ students.getIntent().getStringExtra("endTime"));
	}

	@Test
	public void twoSubjectsOfOneGroupAreTakenTogether() {
		// Two electives of one group share BSc CS A's P1: Arun and Bina take Data Structures, Chitra
		// and Dev take Ravi's Operating Systems.
		server.update("UPDATE subjects SET subject_code_group_id = 9, subject_group_name = 'Electives',"
				+ " is_optional_subject = '1' WHERE id IN (1, 2)");
		server.update("INSERT INTO student_subjects VALUES (1, 1), (2, 1), (3, 2), (4, 2)");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (2, 1, 1, 'Monday', 2, 1)");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Substitute class");
		SubstituteClassAttendanceEntry entry = next(home, SubstituteClassAttendanceEntry.class);
		choose((Spinner) entry.findViewById(R.id.spinner4), "BSc CS A");
		Spinner subjects = (Spinner) entry.findViewById(R.id.spinner6);
		// The two grouped subjects appear as a single entry named after the group.
		assertEquals("[--Select--, Electives]", items(subjects).toString());
		choose(subjects, "Electives");
		entry.findViewById(R.id.button1).performClick();
		StudentsList students = next(entry, StudentsList.class);
		// All four students of both subjects are listed together.
		assertEquals(4, ((ListView) students.findViewById(R.id.listView1)).getAdapter().getCount());
		students.findViewById(R.id.button1).performClick();
		// No student is ticked; the two positive answers pass the dialogs before the confirmation.
		dialog(AlertDialog.BUTTON_POSITIVE);
		dialog(AlertDialog.BUTTON_POSITIVE);
		next(students, AttendanceConfirmation.class);
		// Each student is stored under the subject they take, so one press records both subjects.
		assertEquals("[{subject_id=1, first_name=Arun}, {subject_id=1, first_name=Bina},"
				+ " {subject_id=2, first_name=Chitra}, {subject_id=2, first_name=Dev}]",
				query("SELECT a.subject_id, st.first_name FROM attendance a JOIN attendance_student x"
						+ " ON x.attendance_id = a.id JOIN students st ON st.id = x.student_id"
						+ " ORDER BY a.subject_id, st.id").toString());
	}

	@Test
	public void aSubjectBesideAGroupIsTakenAlone() {
		// Linear Algebra, in no group, shares BSc CS A's P1 with two electives of one group.
		server.update("UPDATE subjects SET subject_code_group_id = 9, subject_group_name = 'Electives',"
				+ " is_optional_subject = '1' WHERE id IN (1, 2)");
		server.update("INSERT INTO student_subjects VALUES (1, 1), (2, 1), (3, 2), (4, 2)");
		server.update("INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id)"
				+ " VALUES (2, 1, 1, 'Monday', 2, 1), (2, 1, 1, 'Monday', 3, 1)");
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Substitute class");
		SubstituteClassAttendanceEntry entry = next(home, SubstituteClassAttendanceEntry.class);
		choose((Spinner) entry.findViewById(R.id.spinner4), "BSc CS A");
		// Linear Algebra is chosen on its own, not through the group entry.
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		entry.findViewById(R.id.button1).performClick();
		StudentsList students = next(entry, StudentsList.class);
		tick((ListView) students.findViewById(R.id.listView1), "21CS01 (Arun)");
		students.findViewById(R.id.button1).performClick();
		dialog(AlertDialog.BUTTON_POSITIVE);
		dialog(AlertDialog.BUTTON_POSITIVE);
		next(students, AttendanceConfirmation.class);
		// Only subject 3 is stored, with all four students of the class and two absent although
		// only 21CS01 was ticked.
		assertEquals("[{subject_id=3, students=4, absent=2}]", query("SELECT a.subject_id,"
				+ " (SELECT COUNT(*) FROM attendance_student x WHERE x.attendance_id = a.id) students,"
				+ " (SELECT COUNT(*) FROM attendance_student x WHERE x.attendance_id = a.id AND x.is_present = 0) absent"
				+ " FROM attendance a").toString());
	}
}
