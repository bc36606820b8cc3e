package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.FirstPageBatchMenuItem;

import java.util.ArrayList;

// Adapter class for FirstPageBatchMenuItem class

public class FirstPageBatchMenuAdapter extends BaseAdapter{

	/**
	 * The context is kept only to get the layout inflater when a new row has to be built.
	 */
	private Context context;
	private ArrayList<FirstPageBatchMenuItem> firstPageBatchMenuItem;
	
	public FirstPageBatchMenuAdapter(Context context, ArrayList<FirstPageBatchMenuItem> firstPageBatchMenuItem) {
		this.context = context;
		this.firstPageBatchMenuItem = firstPageBatchMenuItem;
	}

	
	public int getCount() {
		// Return total number of items in firstPageBatchMenuItem
		return firstPageBatchMenuItem.size();
	}

	
	public Object getItem(int position) {
		// Return item at specified position in firstPageBatchMenuItem
		return firstPageBatchMenuItem.get(position);
	}

	
	public long getItemId(int position) {
		// The row id is the position, so ids change if items are inserted or removed.
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		 
        // A recycled row keeps its old text until the setText calls below replace it. Each shown
        // field must be set on every call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);           
            convertView = mInflater.inflate(R.layout.first_page_batch_menu_list_item, null);
        }
        
        // GUI Elements Declaration
        TextView txtClassName = (TextView) convertView.findViewById(R.id.classNameId);
        // This field shows the item's subject code, not a subject name.
        TextView txtSubName = (TextView) convertView.findViewById(R.id.subjNameId); 
        TextView txtTotalHrsHeld = (TextView) convertView.findViewById(R.id.hoursHeldId);
         
        // Set Class Name to corresponding GUI Element
        txtClassName.setText(firstPageBatchMenuItem.get(position).getClassName());
        
        // Set Subject Code to corresponding GUI Element
        txtSubName.setText(firstPageBatchMenuItem.get(position).getSubjectCode());
        
        // Set Total Hours Held to corresponding GUI Element
        txtTotalHrsHeld.setText(firstPageBatchMenuItem.get(position).getTotalHoursHeld());
         
        return convertView;
    }
}
