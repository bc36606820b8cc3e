package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 7: the attendance of a class of the department that the teacher takes as a substitute. */
public class SubstituteAttendanceTest extends StandInTest {

	static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	static void choose(Spinner spinner, String item) {
		spinner.setSelection(items(spinner).indexOf(item));
		idle();
	}

	/** The substitute screen with ravi's class BSc Maths A chosen at its current period. */
	SubstituteClassAttendanceEntry mathsClass() {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Substitute class");
		SubstituteClassAttendanceEntry entry = next(home, SubstituteClassAttendanceEntry.class);
		Spinner classes = (Spinner) entry.findViewById(R.id.spinner4);
		assertEquals("[--select--, BSc CS A, BSc CS B, BSc Maths A]", items(classes).toString());
		choose(classes, "BSc Maths A");
		return entry;
	}

	@Test
	public void aDepartmentClassIsTakenAsASubstituteClass() {
		SubstituteClassAttendanceEntry entry = mathsClass();
		assertEquals("P1{09:00-10:00}", text(entry, R.id.spinner5));
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		assertEquals("1", text(entry, R.id.editText2));

		// Linear Algebra has a batch in this class, so one must be chosen.
		entry.findViewById(R.id.button1).performClick();
		assertEquals("Batch must be selected...", toast());
		entry.findViewById(R.id.spinner2).performClick();
		dialog(0).clickOnItem(0);
		dialog(AlertDialog.BUTTON_POSITIVE);
		entry.findViewById(R.id.button1).performClick();

		StudentsList students = next(entry, StudentsList.class);
		ListView list = (ListView) students.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		tick(list, "21MA01 (Hari)", "21MA02 (Isha)");
		students.findViewById(R.id.button1).performClick();
		assertEquals("Total Absentees:- ( 2 )\nAbsentees List", dialog(AlertDialog.BUTTON_POSITIVE).getTitle().toString());
		AttendanceConfirmation confirmation = next(students, AttendanceConfirmation.class);
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));

		assertEquals("[{is_substitute=1, batch_id=1, absent=2}]", query("SELECT a.is_substitute, a.batch_id,"
				+ " (SELECT COUNT(*) FROM attendance_student s WHERE s.attendance_id = a.id AND s.is_present = 0) absent"
				+ " FROM attendance a").toString());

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
		server.update("UPDATE periods SET total_hours = '2' WHERE class_id = 3 AND period_name = 'P3'");
		SubstituteClassAttendanceEntry entry = mathsClass();
		choose((Spinner) entry.findViewById(R.id.spinner6), "Linear Algebra");
		entry.findViewById(R.id.mPeriod1).performClick();
		dialog(0).clickOnItem(0);
		dialog(0).clickOnItem(1);
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("P2{10:00-11:00}, P3{11:00-12:00}", text(entry, R.id.mPeriod1));
		assertEquals("4.0", text(entry, R.id.editText2));
	}
}
