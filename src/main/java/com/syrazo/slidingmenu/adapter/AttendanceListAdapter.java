/*
 * Supplies the rows of a student attendance summary list. Each call to getView inflates a row and
 * fills three text fields with the register number, student name and class name of the entry at
 * that position. Count, item and id are all read from the list given to the constructor.
 */
package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.AttendanceList;

import java.util.ArrayList;

public class AttendanceListAdapter extends BaseAdapter {

    /**
     * Backs every row; getCount, getItem and getView all read it, so it must be non-null before
     * the adapter is attached to a list.
     */
    ArrayList<AttendanceList> attendanceList;
    private final LayoutInflater l_Inflater;

    public AttendanceListAdapter(Context context, ArrayList<AttendanceList> results) {
        attendanceList = results;
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return attendanceList.size();
    }

    public Object getItem(int position) {
        return attendanceList.get(position);
    }

    /**
     * The id is the row index itself, so it changes when entries are inserted or removed ahead of
     * it.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {

       TextView txtviewRegisterNo, txtviewStudentName, txtviewClassName;
       TextView txtviewPercentage;
   }

    public View getView(int position, View convertView, ViewGroup parent) {

       ViewHolder holder;
       // A new row is inflated on every call. Passing parent with false gives the row its layout
       // parameters without attaching it, because the list view attaches the returned row itself.
       convertView = l_Inflater.inflate(R.layout.attendance_percentage_summary,parent,false);
       holder = new ViewHolder();

       holder.txtviewRegisterNo = (TextView) convertView.findViewById(R.id.registerNo);
       holder.txtviewStudentName = (TextView) convertView.findViewById(R.id.studentName);
       holder.txtviewClassName = (TextView) convertView.findViewById(R.id.classname);



         // Each lookup uses position directly, so position must lie in 0 to size minus 1; for a
         // list of 3 entries, position 3 would throw.
         holder.txtviewRegisterNo.setText(attendanceList.get(position).getRegisterNo());
        holder.txtviewStudentName.setText(attendanceList.get(position).getStudentName());
         holder.txtviewClassName.setText(attendanceList.get(position).getClassName());


    return convertView;
 }

}
