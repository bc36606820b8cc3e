/*
 * Shows one day's timetable entries in a list and opens the student details screen for the tapped
 * entry. The entries come in through the constructor, are handed to a TimeTableAdapter when the
 * view is built, and are checked afterwards so that a short toast warns when there are none.
 * Because onCreate asks for an options menu, the menu is built with a hint line telling the user
 * to tap an entry.
 */
package com.syrazo.timetable;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatro.attendance.R;
import com.syrazo.attendance.StudentDetails;
import com.syrazo.slidingmenu.adapter.TimeTableAdapter;
import com.syrazo.slidingmenu.model.TimeTableDetails;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentTimeTableThursday extends Fragment {
	
	/**
	 * Starts empty, so a fragment made with the no-argument constructor shows an empty list and
	 * the no-data toast.
	 */
	ArrayList<TimeTableDetails> timetableModuleResults = new ArrayList<TimeTableDetails>();

	public FragmentTimeTableThursday(){

	}

	public FragmentTimeTableThursday(ArrayList<TimeTableDetails> timetableModuleResults) {
		// Stores the caller's list object itself, not a copy.
		this.timetableModuleResults = timetableModuleResults;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		// The hint text goes into the custom action view of the menu item inflated just above, so
		// inflation has to come first.
		TextView s = (TextView) menu.findItem(R.id.action_bar_percent).getActionView().findViewById(R.id.notif_count);
		s.setText("Click on Time Table to View Student Details");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.timetable_list_presentation, container, false);
		final ListView timeTablelv = (ListView) rootView.findViewById(R.id.TimeTable);
		timeTablelv.setAdapter(new TimeTableAdapter(getActivity(),timetableModuleResults));
		timeTablelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle con = new Bundle();
				// The row item comes from the list view's adapter. Its three ids become string
				// extras under subjectId, classId and batchId for the started activity.
				TimeTableDetails item = (TimeTableDetails) timeTablelv.getItemAtPosition(position);
				con.putString("subjectId", item.getSubjectId());
				con.putString("classId", item.getClassId());
				con.putString("batchId", item.getBatchId());
				Intent i = new Intent(getActivity(),StudentDetails.class);
				i.putExtras(con);
				getActivity().startActivity(i);
			}
		});
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs each time the view is created, so an empty day shows the toast again on every
		// rebuild.
		if (timetableModuleResults.isEmpty()) {
			Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
