/*
 * Takes timetable attendance, then walks the slip from the subject totals to one record's list and
 * its absentees, checking the text each screen shows. The second test adds a later record to check
 * that hours add up and that the newest record comes first.
 */
package com.syrazo.attendance;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.syrazo.slidingmenu.MainActivity;
import com.syrazo.slidingmenu.ShowAbsenteesActivity;
import com.syrazo.slidingmenu.ViewAttendanceActivity;
import com.syrazo.slidingmenu.ViewClassesActivity;

import java.util.Arrays;

import org.junit.Test;

/** The attendance slip, from the subjects with hours held to a record's absentees. */
public class AttendanceSlipTest extends StandInTest {

	/** The slip as it opens from the home screen's link. */
	ViewAttendanceActivity slip() {
		ChooseAttendance home = signIn("anita", "anita123");
		home.findViewById(R.id.attendance_slip).performClick();
		// The link opens the menu, which starts the slip on top of its home page, so both screens
		// are followed in turn.
		return next(next(home, MainActivity.class), ViewAttendanceActivity.class);
	}

	@Test
	public void theSlipShowsTheTakenRecordAndItsAbsentees() {
		// One student is ticked absent.
		takeTimetableAttendance("21CS01 (Arun)");
		ViewAttendanceActivity slip = slip();
		ListView subjects = (ListView) slip.findViewById(R.id.first_page_menu_items_id);
		assertEquals(Arrays.asList("BSc CS A CS201 1"),
				rows(subjects, R.id.classNameId, R.id.subjNameId, R.id.hoursHeldId));

		subjects.performItemClick(null, 0, 0);
		ViewClassesActivity records = next(slip, ViewClassesActivity.class);
		assertEquals("BSc CS A CS201 1", text(records, R.id.classNameId1) + " " + text(records, R.id.subjcetCodeId)
				+ " " + text(records, R.id.totHrsHeldId));
		ListView list = (ListView) records.findViewById(R.id.batch_menu_items_id);
		assertEquals(Arrays.asList("14-12-2026 P1 1"), rows(list, R.id.date, R.id.period, R.id.hoursHeld));

		list.performItemClick(null, 0, 0);
		ShowAbsenteesActivity absentees = next(records, ShowAbsenteesActivity.class);
		assertEquals("P1 14-12-2026 1", text(absentees, R.id.periodId) + " " + text(absentees, R.id.dateId) + " "
				+ text(absentees, R.id.hoursHeldId));
		// Two names though only one was ticked, so the second does not come from the tick.
		assertEquals("2", text(absentees, R.id.totalAbsenteesId));
		assertEquals(Arrays.asList("21CS01 (Arun)", "21CS03 (Chitra)"),
				rows((ListView) absentees.findViewById(R.id.absentees_list_id), 0));

		// Home on the record list returns to the menu with page "0", which shows the home page and
		// starts nothing else.
		records.findViewById(R.id.home).performClick();
		assertEquals("0", next(records, MainActivity.class).getIntent().getStringExtra("page"));
	}

	@Test
	public void hoursAddUpAndARecordWithoutAbsenteesSaysSo() {
		takeTimetableAttendance("21CS01 (Arun)");
		// With the leaves rows cleared and nobody ticked, the second record has no absentees.
		server.update("DELETE FROM leaves");
		// A later clock puts the second attendance in period P2.
		server.setClock("2026-12-14 10:05:00");
		takeTimetableAttendance();
		ViewAttendanceActivity slip = slip();
		ListView subjects = (ListView) slip.findViewById(R.id.first_page_menu_items_id);
		// The subject total is now 1 + 1 = 2 hours.
		assertEquals(Arrays.asList("BSc CS A CS201 2"),
				rows(subjects, R.id.classNameId, R.id.subjNameId, R.id.hoursHeldId));
		subjects.performItemClick(null, 0, 0);
		ViewClassesActivity records = next(slip, ViewClassesActivity.class);
		ListView list = (ListView) records.findViewById(R.id.batch_menu_items_id);
		// Records are listed newest first, P2 above P1.
		assertEquals(Arrays.asList("14-12-2026 P2 1", "14-12-2026 P1 1"),
				rows(list, R.id.date, R.id.period, R.id.hoursHeld));
		// Row 0 is therefore the P2 record, the one without absentees.
		list.performItemClick(null, 0, 0);
		ShowAbsenteesActivity absentees = next(records, ShowAbsenteesActivity.class);
		assertEquals("No absentees found", text(absentees, R.id.messageId));
	}
}
