/*
 * Turns a list of Item objects into grid tiles, one view per position, each showing the item's
 * bitmap and title; views the grid hands back are reused rather than inflated again.
 */
package com.syrazo.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.attendance.R;
import com.syrazo.slidingmenu.model.Item;

import java.util.ArrayList;

/**
 * Purpose: Adapter for the tiles of the home grid, each an icon with its title.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {

	/**
	 * Inflated for each tile; it must hold item_image and item_text, or the lookups in getView
	 * return null.
	 */
	private int layoutResourceId;

	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing recycled view is inflated; false leaves attaching the row to the grid.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// Both fields are set on every call, because a reused view still shows its previous tile.
		Item item = getItem(position);
		((ImageView) convertView.findViewById(R.id.item_image)).setImageBitmap(item.getImage());
		((TextView) convertView.findViewById(R.id.item_text)).setText(item.getTitle());
		return convertView;
	}
}
