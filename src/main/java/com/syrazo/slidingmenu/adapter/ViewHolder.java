package com.syrazo.slidingmenu.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/*
 * Purpose: A class with object declaration used to hold array position values
 */
class ViewHolder {

	/**
	 * Package-private, so only adapters in this package can use it.
	 */
	TextView studentIdTxt;
	CheckBox checkBox1;

}
