package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.PendingAttendanceMenuItem;

import java.util.ArrayList;

/**
 * Purpose: Adapter for showing pending attendance list
 */
public class PendingAttendanceAdapter extends BaseAdapter{

	/**
	 * The context is kept only to get the layout inflater when a new row has to be built.
	 */
	private Context context;
	private ArrayList<PendingAttendanceMenuItem> pendingList;
	
	public PendingAttendanceAdapter(Context context, ArrayList<PendingAttendanceMenuItem> pendingList) {
		this.context = context;
		this.pendingList = pendingList;
	}

	/**
	 * return the total number of items in array list
	 */
	@Override
	public int getCount() {		
		return pendingList.size();
	}

	/**
	 * get data for the specified position
	 */
	@Override
	public Object getItem(int position) {
		return pendingList.get(position);
	}

	/**
	 * get the row id,which will be the position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * return view with data set
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// v stays the recycled row unless there is none, in which case a new row is inflated
		// below.
		View v=convertView;
		 
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);           
            v = mInflater.inflate(R.layout.pending_attendance_menu_item, null);
        }
        
        TextView txtClasses = (TextView) v.findViewById(R.id.classesId);
        TextView txtSubject = (TextView) v.findViewById(R.id.subjectId);
        TextView txtDate = (TextView) v.findViewById(R.id.dateId);
        TextView txtTime = (TextView) v.findViewById(R.id.timeId);
        // The status field exists in every row. It reads "Duplicate" for a duplicate and is
        // cleared otherwise, since a recycled row may still show it.
        TextView status=(TextView)v.findViewById(R.id.status);
                 
        txtClasses.setText(pendingList.get(position).getClassesName());
        txtSubject.setText(pendingList.get(position).getSubjectName());
        txtDate.setText(pendingList.get(position).getDate());
        txtTime.setText(pendingList.get(position).getTime());
        // Only the exact string "1" marks a duplicate. getIsDuplicate must not return null, or
        // equals throws here.
        if(pendingList.get(position).getIsDuplicate().equals("1"))
        {
        	// A duplicate is shown as red "Duplicate" text, with no other change to the row.
        	status.setText("Duplicate");
        	status.setTextColor(Color.RED);
        	
        }
        else
        {
        	status.setText("");
        }
        return v;
       }
}
