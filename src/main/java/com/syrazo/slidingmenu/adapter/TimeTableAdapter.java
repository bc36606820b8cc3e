package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.TimeTableDetails;

import java.util.ArrayList;

//Adapter Class for TimeTableDetails Class
public class TimeTableAdapter extends BaseAdapter {

	/**
	 * This is the caller's list, not a copy, and every row reads from it by position.
	 */
	ArrayList<TimeTableDetails> timeTableList;
	private final LayoutInflater l_Inflater;

	/**
	 * Parameterized Constructor for TimeTableAdapter
	 */
	public TimeTableAdapter(Context context,
			ArrayList<TimeTableDetails> results) {
		timeTableList = results;
		// The inflater is looked up once here and reused for every row.
		l_Inflater = LayoutInflater.from(context);
	}

	// Returns count of items in the list
	public int getCount() {
		return timeTableList.size();
	}

	// returns item in list based on specified position
	public Object getItem(int position) {
		return timeTableList.get(position);
	}

	// returns position
	public long getItemId(int position) {
		// The row id is the position. The fragments that use this adapter look items up by
		// position, not by id.
		return position;
	}

	/**
	 * ViewHolder: A static class is used to declare all GUI objects for holding
	 * array position values
	 * 
	 */
	static class ViewHolder {
		/**
		 * The field names follow their layout ids: period, subject, time, subCode, timeEnd, roomNo
		 * and className.
		 */
		TextView txtview_period, txtview_subject, txtview_time,
				txtview_block, textview_subCode, textview_timeEnd,
				textview_roomNo, class_name;
	}

	/**
	 * getView method of TimeTableAdapter Class
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// insert items into active view
		convertView = l_Inflater.inflate(R.layout.timetable_summary, parent,
				false);
		// The holder lives only for this call and is never attached to the row.
		holder = new ViewHolder();
		// sets values for each view in active list
		holder.txtview_period = (TextView) convertView.findViewById(R.id.period);
		holder.txtview_subject = (TextView) convertView
				.findViewById(R.id.subject);
		holder.txtview_time = (TextView) convertView.findViewById(R.id.time);
		holder.textview_subCode = (TextView) convertView
				.findViewById(R.id.subCode);
		holder.textview_timeEnd = (TextView) convertView
				.findViewById(R.id.timeEnd);

		holder.textview_roomNo = (TextView) convertView
				.findViewById(R.id.roomNo);
		
		
		
		// This id must exist in timetable_summary, or setText below throws.
		holder.class_name=(TextView) convertView.findViewById(R.id.className);

		holder.txtview_period.setText(timeTableList.get(position).getPeriod());
		holder.txtview_subject.setText(timeTableList.get(position).getSubject());

		holder.txtview_time.setText(timeTableList.get(position).getTime());

		holder.textview_subCode.setText(timeTableList.get(position).getSubCode());
		holder.textview_roomNo.setText(timeTableList.get(position).getRoomNo());
		holder.textview_timeEnd.setText(timeTableList.get(position).getTimeEnd());
		holder.class_name.setText(timeTableList.get(position).getClassname());

		return convertView;
	}
}
