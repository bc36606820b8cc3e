/*
 * Covers attendance saved on the device because the server was stopped at confirmation, listed as
 * pending and sent later either by tapping its row or by a connectivity broadcast. pending reaches
 * the list through the home screen link and MainActivity, row reads the first row's texts, and
 * update taps that row, captures the absentee message and confirms sending. Further tests cover a
 * record the server already holds, a failed server check that cancels the stored record, a request
 * without a session, and a recycled adapter row.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.slidingmenu.MainActivity;
import com.syrazo.slidingmenu.ViewPendingAttendanceListActivity;
import com.syrazo.slidingmenu.adapter.PendingAttendanceAdapter;
import com.syrazo.slidingmenu.model.PendingAttendanceMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pending attendance, and sending it when the network returns; and the sync's checks. */
public class PendingAttendanceTest extends StandInTest {

	/** Signs in and opens the pending list by the home screen's link. */
	private ViewPendingAttendanceListActivity pending() {
		ChooseAttendance home = signIn("anita", "anita123");
		home.findViewById(R.id.pending_atendance).performClick();
		// The link opens MainActivity, which in turn starts the pending list, so two next calls
		// are needed.
		return next(next(home, MainActivity.class), ViewPendingAttendanceListActivity.class);
	}

	private static ListView list(ViewPendingAttendanceListActivity pending) {
		return (ListView) pending.findViewById(R.id.pending_attendance_list_id);
	}

	/** The first row's texts. */
	private static String row(ListView list, int... ids) {
		String texts = "";
		for (int id : ids) {
			// Row 0 is inflated afresh for each id; a "|" follows every text, so an empty status
			// ends the string in "||", or is a lone "|" when it is the only id.
			texts += ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText() + "|";
		}
		return texts;
	}

	/** Taps the first row and answers "Update to server"; returns the absentees it showed. */
	private static String update(ListView list) {
		list.performItemClick(null, 0, 0);
		// The message listing the absentees is read before the positive answer sends the record.
		String absentees = dialog(0).getMessage().toString();
		dialog(AlertDialog.BUTTON_POSITIVE);
		return absentees;
	}

	@Test
	public void attendanceTakenOfflineIsListedAndSentFromThePendingList() {
		// The server is stopped just before the sending confirmation, so the app keeps the record
		// on the device.
		AttendanceConfirmation confirmation = takeTimetableAttendance(true, "21CS01 (Arun)");
		assertEquals("Connection problem. Attendance saved to device", text(confirmation, R.id.textView1));
		server.restart();
		ListView list = list(pending());
		// The status field is empty for a record not yet sent, and the time is 09:00, the period
		// start, not the clock's 09:05.
		assertEquals("BSc CS A|Data Structures|14/12/2026|09:00||",
				row(list, R.id.classesId, R.id.subjectId, R.id.dateId, R.id.timeId, R.id.status));

		String absentees = update(list);
		// 21CS03 is absent too although only 21CS01 was ticked, matching student ids 1 and 3 in
		// the server rows checked below.
		assertTrue(absentees, absentees.contains("21CS01   (Arun)") && absentees.contains("21CS03   (Chitra)"));
		assertEquals("Attendance Saved to server successfully.", toast());
		// Once the server accepts the record it leaves the list.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("[{student_id=1}, {student_id=3}]",
				query("SELECT student_id FROM attendance_student WHERE is_present = 0 ORDER BY 1").toString());
	}

	@Test
	public void aRecordTheServerAlreadyHasIsMarkedDuplicateAndCanBeDeleted() {
		takeTimetableAttendance(true);
		server.restart();
		// Someone else's attendance of the same class and period reached the server first.
		server.update("INSERT INTO attendance (id, attendance_date, user_id) VALUES (9, '2026-12-14', 2)");
		server.update("INSERT INTO attendance_class (attendance_id, class_schemewise_id) VALUES (9, 1)");
		server.update("INSERT INTO attendance_period (attendance_id, period_id) VALUES (9, 1)");
		ViewPendingAttendanceListActivity pending = pending();
		update(list(pending));
		// After the refused send, the record stays listed with status Duplicate and a dialog with
		// a Duplicate Attendance title is shown.
		assertEquals("Duplicate|", row(list(pending), R.id.status));
		assertTrue(dialog(0).getTitle().toString().contains("Duplicate Attendance"));
		dialog(AlertDialog.BUTTON_POSITIVE);
		// Answering it restarts the pending list with no rows, while the server holds only its own
		// attendance row.
		assertEquals(0, list(next(pending, ViewPendingAttendanceListActivity.class)).getAdapter().getCount());
		assertEquals(1, query("SELECT id FROM attendance").size());
	}

	@Test
	public void aConnectivityChangeSendsThePendingRecord() {
		takeTimetableAttendance(true, "21CS02 (Bina)");
		server.restart();
		// The broadcast alone starts the sync, with no screen open; after idling the device keeps
		// no record and the server holds both absentees.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle();
		assertEquals(0, SQLiteHelper.getInstance(null).getAllRecordsWithDuplicates().getCount());
		assertEquals("[{student_id=2}, {student_id=3}]",
				query("SELECT student_id FROM attendance_student WHERE is_present = 0 ORDER BY 1").toString());
	}

	@Test
	public void aFailedCheckCancelsTheServersRecordAndKeepsTheDeviceCopy() {
		takeTimetableAttendance(true);
		// Without periods the stand-in stores the record with none, so ATTENDANCE_PERIOD_CHECK fails.
		SQLiteHelper.getInstance(null).getWritableDatabase()
				.execSQL("UPDATE christ_attendance_details SET period_array = ''");
		server.restart();
		ListView list = list(pending());
		update(list);
		assertEquals("Error occurred,unable to send to server", toast());
		// The server keeps the attendance it created but marks it canceled, and the device copy
		// stays in the list.
		assertEquals("[{is_canceled=1}]", query("SELECT is_canceled FROM attendance").toString());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aDuplicateClassRecordDoesNotHoldBackTheOpenElectiveOne() {
		takeTimetableAttendance(true);
		server.restart();
		ChooseAttendance home = signIn("anita", "anita123");
		tap(home, "Open Elective");
		OpenElectiveAttendanceEntry entry = next(home, OpenElectiveAttendanceEntry.class);
		entry.findViewById(R.id.oeNext).performClick();
		next(entry, OpenElectiveStudentList.class).findViewById(R.id.button1).performClick();
		// This second record, from Open Elective with its defaults, is also kept on the device
		// because the server stops before its confirmation.
		server.stop();
		dialog(AlertDialog.BUTTON_POSITIVE);
		server.restart();
		// Someone else's attendance of the same class and period reached the server first.
		server.update("INSERT INTO attendance (id, attendance_date, user_id) VALUES (9, '2026-12-14', 2)");
		server.update("INSERT INTO attendance_class (attendance_id, class_schemewise_id) VALUES (9, 1)");
		server.update("INSERT INTO attendance_period (attendance_id, period_id) VALUES (9, 1)");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle();
		// After the broadcast, the class record meets the server's existing row, yet the open
		// elective record is still stored in certificate_attendance.
		assertEquals(1, query("SELECT id FROM certificate_attendance").size());
	}

	@Test
	public void exitOfTheInvalidRequestDialogOpensLogin() {
		// Not signed in: the stand-in answers that the session has expired.
		ViewPendingAttendanceListActivity pending = next(menu("2"), ViewPendingAttendanceListActivity.class);
		// The list's request without a session brings an Invalid Request dialog; its positive
		// button finishes the screen and starts LoginActivity.
		assertEquals("Invalid Request", dialog(0).getTitle().toString());
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pending.isFinishing());
		next(pending, LoginActivity.class);
	}

	@Test
	public void aRecycledRowShowsNoDuplicateMarkForAnotherRecord() {
		PendingAttendanceMenuItem duplicate = new PendingAttendanceMenuItem();
		duplicate.setIsDuplicate("1");
		PendingAttendanceAdapter adapter = new PendingAttendanceAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<PendingAttendanceMenuItem>(Arrays.asList(duplicate, new PendingAttendanceMenuItem())));
		// Row 0's view, inflated for a duplicate, is passed back as the convertView for row 1,
		// which is not one, so its status text must come back empty.
		View row = adapter.getView(0, null, null);
		assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.status)).getText().toString());
	}
}
