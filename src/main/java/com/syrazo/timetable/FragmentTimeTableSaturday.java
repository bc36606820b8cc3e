/*
 * Presents a single day's timetable as a list, each row drawn by TimeTableAdapter from the entries
 * passed to the one-argument constructor. Tapping a row opens the student details activity,
 * carrying that row's subject, class and batch ids as intent extras. Because onCreate requests an
 * options menu, onCreateOptionsMenu inflates the main menu and places a hint in the action bar.
 * After the view is created, an empty entry list is reported with a short toast.
 */
package com.syrazo.timetable;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
public class FragmentTimeTableSaturday extends Fragment {
	/**
	 * An empty default list keeps getCount and isEmpty working when the no-argument constructor is
	 * used, giving an empty view and the no-data toast.
	 */
	ArrayList<TimeTableDetails> timetableModuleResults = new ArrayList<TimeTableDetails>();

	public FragmentTimeTableSaturday() {
	}

	public FragmentTimeTableSaturday(
			ArrayList<TimeTableDetails> timetableModuleResults1) {
		this.timetableModuleResults = timetableModuleResults1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells the host to call this fragment's onCreateOptionsMenu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);

		// The hint is written into the notif_count TextView inside this menu item's action view,
		// so that layout must contain it.
		MenuItem menuItem = menu.findItem(R.id.action_bar_percent);
		View actionView = menuItem.getActionView();
		TextView tv = (TextView) actionView.findViewById(R.id.notif_count);

		tv.setText("Click on Time Table to View Student Details");
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.timetable_list_presentation,
				container, false);

		final ListView timeTablelv = (ListView) rootView
				.findViewById(R.id.TimeTable);
		timeTablelv.setAdapter(new TimeTableAdapter(getActivity(),
				timetableModuleResults));

		timeTablelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {

				Bundle bundle = new Bundle();
				// Returns the adapter's getItem for this position, a TimeTableDetails from the
				// shared list.
				TimeTableDetails timeTableDetailsObject = (TimeTableDetails) timeTablelv
						.getItemAtPosition(position);

				// StudentDetails gets subjectId, classId and batchId under these keys to load the
				// matching students.
				bundle.putString("subjectId",
						timeTableDetailsObject.getSubjectId());

				bundle.putString("classId", timeTableDetailsObject.getClassId());
				bundle.putString("batchId", timeTableDetailsObject.getBatchId());

				Intent i = new Intent(FragmentTimeTableSaturday.this.getActivity(),
						StudentDetails.class);

				i.putExtras(bundle);
				FragmentTimeTableSaturday.this.getActivity().startActivity(i);
			}

		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Checked after onCreateView has bound the list, so an empty day shows a blank list plus
		// this toast.
		if (timetableModuleResults.isEmpty()) {
			Toast.makeText(getActivity(), "No Data Available",
					Toast.LENGTH_SHORT).show();
		}
		super.onViewCreated(view, savedInstanceState);
	}

}
