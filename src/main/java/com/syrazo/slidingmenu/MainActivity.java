package com.syrazo.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlatro.attendance.R;

/**
 * The menu: Home, Attendance Slip and Pending Attendance. The extra "page" opens one of them:
 * "0" shows HomeFragment, "1" the attendance slip, "2" the pending attendance. The signed-in
 * teacher's extras userId, user_name, scheduleId and certCourseId are handed on.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ListView menu = (ListView) findViewById(R.id.list_slidermenu);
		menu.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item,
				getResources().getStringArray(R.array.nav_drawer_items)));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		// The menu page stays under the slip and the pending list, so Back comes to it.
		displayView(0);
		String page = getIntent().getStringExtra("page");
		if (page != null && !page.equals("0")) {
			displayView(Integer.parseInt(page));
		}
	}

	private void displayView(int position) {
		switch (position) {
		case 1:
			startWithUser(ViewAttendanceActivity.class);
			break;
		case 2:
			startWithUser(ViewPendingAttendanceListActivity.class);
			break;
		default:
			getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
		}
	}

	private void startWithUser(Class<? extends Activity> screen) {
		Intent i = new Intent(this, screen);
		i.putExtra("userId", getIntent().getStringExtra("userId"));
		i.putExtra("user_name", getIntent().getStringExtra("user_name"));
		i.putExtra("scheduleId", getIntent().getStringExtra("scheduleId"));
		i.putExtra("certCourseId", getIntent().getStringExtra("certCourseId"));
		startActivity(i);
	}
}
