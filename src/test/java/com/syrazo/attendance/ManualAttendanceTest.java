/*
 * Drives a teacher's attendance of an own class through the app's screens and then reads back what
 * the server stored. takeOwnClass signs in, taps a home tile, picks a class and subject, ticks one
 * absentee, answers two dialogs and returns the stored attendance rows. The Manual and Online
 * Class tests differ only in the tile, the expected entry screen type and the expected version
 * text. Two further tests check the toast shown when no classes come back, for a teacher without
 * classes and for a stopped server.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.syrazo.slidingmenu.MainActivity;

import org.junit.Test;

/** Attendance of one of the teacher's own classes, by hand or for an online class. */
public class ManualAttendanceTest extends StandInTest {

	/** Takes BSc CS A's Data Structures from the given tile with Arun absent; answers what was stored. */
	String takeOwnClass(String tile, Class<? extends SubstituteClassAttendanceEntry> screen) {
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, tile);
		// next asserts that the started screen's class name equals this type, so passing
		// AttendanceEntry or OnlineClass also checks which screen the tile opens.
		SubstituteClassAttendanceEntry entry = next(home, screen);
		Spinner classes = (Spinner) entry.findViewById(R.id.spinner4);
		// Only the signed-in teacher's own classes are listed here, after the placeholder entry.
		assertEquals("[--select--, BSc CS A, BSc CS B]", SubstituteAttendanceTest.items(classes).toString());
		SubstituteAttendanceTest.choose(classes, "BSc CS A");
		SubstituteAttendanceTest.choose((Spinner) entry.findViewById(R.id.spinner6), "Data Structures");
		entry.findViewById(R.id.button1).performClick();

		StudentsList students = next(entry, StudentsList.class);
		tick((ListView) students.findViewById(R.id.listView1), "21CS01 (Arun)");
		students.findViewById(R.id.button1).performClick();
		// The first positive answer passes a dialog shown before the absentee summary; the next
		// call answers the summary itself, which is expected to count two absentees although only
		// one student was ticked here.
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Total Absentees:- ( 2 )\nAbsentees List", dialog(AlertDialog.BUTTON_POSITIVE).getTitle().toString());
		AttendanceConfirmation confirmation = next(students, AttendanceConfirmation.class);
		assertEquals("Attendance entry submitted successfully !!!\n", text(confirmation, R.id.textView1));
		// is_substitute 0 marks an own class; the version column holds the app version followed by
		// the tile name, which is how the two tests below tell the paths apart.
		return query("SELECT is_substitute, version FROM attendance").toString();
	}

	@Test
	public void anOwnClassIsTakenByHand() {
		assertEquals("[{is_substitute=0, version=AndroidApp v2.9.5Manual}]", takeOwnClass("Manual", AttendanceEntry.class));
	}

	@Test
	public void anOnlineClassIsMarkedSo() {
		assertEquals("[{is_substitute=0, version=AndroidApp v2.9.5Online Class}]", takeOwnClass("Online Class", OnlineClass.class));
	}

	@Test
	public void aTeacherWithoutClassesIsToldSo() {
		// This teacher has no classes, so the Manual tile only answers with a toast.
		tap(signIn("meera", "meera123"), "Manual");
		assertEquals("No Class are defined for you...", toast());
	}

	@Test
	public void theManualButtonsOfChooserAndMenuSurviveAStoppedServer() {
		signIn("anita", "anita123");
		ChooseAttendanceType chooser = chooser();
		MainActivity menu = menu("0");
		// Both screens are built while the server is up; stopping it afterwards makes the class
		// request behind each button fail, and each is expected to show the same toast as for a
		// teacher without classes.
		server.stop();
		chooser.findViewById(R.id.cbutton2).performClick();
		assertEquals("No Class are defined for you...", toast());
		menu.findViewById(R.id.cbutton2).performClick();
		assertEquals("No Class are defined for you...", toast());
	}
}
