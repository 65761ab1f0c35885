/*
 * Holds a ring row's two text views and fills them from the Ring given to setItem, so refreshView
 * must follow setItem.
 */
package com.calnonor.qlauncher.settings.alarm.activity;

import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.alarm.model.Ring;

class ViewHolder {
	TextView txRingName;
	TextView txRingIntroduction;

	public ViewHolder(View view) {

		txRingName = (TextView) view.findViewById(R.id.RingName);

		txRingIntroduction = (TextView) view.findViewById(R.id.RingIntroduction);

	}

	private Ring item;

	void setItem(Ring item) {
		this.item = item;
	}

	void refreshView() {
		txRingName.setText(item.getName());
		// An empty description is replaced by the size followed by KB.
		if (item.getDescription().equals("")) {
			txRingIntroduction.setText(item.getSize() + "KB");

		} else {
			txRingIntroduction.setText(item.getDescription());
		}

	}
}
