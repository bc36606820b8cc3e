package com.syrazo.slidingmenu.model;

import android.graphics.Bitmap;

/**
 * Purpose: A tile of the home grid: its icon and its title.
 */
public class Item {

	private Bitmap image;
	private String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
