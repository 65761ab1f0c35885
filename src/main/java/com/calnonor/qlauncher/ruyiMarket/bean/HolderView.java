/*
 * Bundles one item's views: a linear layout, an image view, a name text view and a frame layout.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HolderView {
	public LinearLayout paper_item;
	
	public ImageView imageView;
	public TextView image_name;
	public FrameLayout item_fram;
}
