package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.BatchMenuItem;

import java.util.ArrayList;

/* Adapter Class to display List of batches */
public class BatchMenuAdapter extends BaseAdapter{

	/**
	 * The context is kept only to get the layout inflater when a new row has to be built.
	 */
	private Context context;
	private ArrayList<BatchMenuItem> batchMenuItems;
	
	public BatchMenuAdapter(Context context, ArrayList<BatchMenuItem> batchMenuItems) {
		this.context = context;
		this.batchMenuItems = batchMenuItems;
	}

	@Override
	public int getCount() {
		// Return total number of items in batchMenuItems
		return batchMenuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Return item at specified position in batchMenuItems
		return batchMenuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
        // A recycled row is reused as it is, and only its text is overwritten below. Every field a
        // row shows must therefore be set on each call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);           
            convertView = mInflater.inflate(R.layout.batch_menu_list_item, null);
        }
        
        // GUI Elements declaration
        TextView txtDate = (TextView) convertView.findViewById(R.id.date);
        TextView txtPeriod = (TextView) convertView.findViewById(R.id.period);
        TextView txtHoursHeld = (TextView) convertView.findViewById(R.id.hoursHeld);
         
        // Set Date values to corresponding GUI Elements
        txtDate.setText(batchMenuItems.get(position).getDate());
        
        // Set Period Name values to corresponding GUI Elements
        txtPeriod.setText(batchMenuItems.get(position).getPeriodName());
        // The hours value goes to setText unchanged, with no formatting.
        txtHoursHeld.setText(batchMenuItems.get(position).getHoursHeld());
         
        return convertView;
    }
}
