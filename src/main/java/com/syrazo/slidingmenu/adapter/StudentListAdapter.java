package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.StudentItem;

import java.util.ArrayList;

/**
 * Purpose: Adapter for a list of students with a check box each. A tick is kept in the
 * StudentItem it belongs to, so getStudentList gives the ticked students.
 */
public class StudentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StudentItem> studentList;

	public StudentListAdapter(Context context, ArrayList<StudentItem> studentList) {
		this.context = context;
		this.studentList = studentList;
	}

	public ArrayList<StudentItem> getStudentList() {
		return studentList;
	}

	@Override
	public int getCount() {
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.student_list_row, parent, false);
			holder = new ViewHolder();
			holder.studentIdTxt = (TextView) convertView.findViewById(R.id.studentId);
			holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StudentItem student = studentList.get(position);
		holder.studentIdTxt.setText(student.getRegName());
		// A recycled row still has the listener of its old student, so it is removed before the
		// box shows this student's tick.
		holder.checkBox1.setOnCheckedChangeListener(null);
		holder.checkBox1.setChecked(student.isSelected());
		holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				student.setSelected(isChecked);
			}
		});
		return convertView;
	}
}
