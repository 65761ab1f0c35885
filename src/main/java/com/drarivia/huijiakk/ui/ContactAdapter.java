/*
 * Shows ContactItem rows for the invite screens, reusing row views and binding name, number and
 * check state again each time. The check state comes from a static selection map keyed by phone
 * number, picked by inside. The adapter therefore keeps no selection of its own, and the list must
 * be redrawn for a change in the map to show.
 */
package com.drarivia.huijiakk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.List;

/**
 * Rows of the invite screens: name, number and a check box, checked when the number is the
 * selection of MembeInsiderInvite (inside) or of MemberInviteActivity.
 */
public class ContactAdapter extends BaseAdapter {
	private final Context context;
	private final List<ContactItem> contacts;
	private final boolean inside;

	public ContactAdapter(Context context, List<ContactItem> contacts, boolean inside) {
		this.context = context;
		this.contacts = contacts;
		this.inside = inside;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is bound in full below, the check box included, so nothing carries over
		// from its earlier contact.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.invite_contact_item, parent, false);
		ContactItem item = contacts.get(position);
		TextView name = (TextView) view.findViewById(R.id.invite_name);
		TextView number = (TextView) view.findViewById(R.id.invite_number);
		// A contact without a name shows its number in both fields.
		name.setText(item.name == null ? item.number : item.name);
		name.setTextSize(ThemeUtils.getTextSize(context));
		number.setText(item.number);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.invite_checkbox);
		java.util.Map<String, ContactItem> selected = inside ? MembeInsiderInvite.selectedContacts : MemberInviteActivity.selectedContacts;
		// A null map, meaning nothing selected yet, leaves every box unchecked.
		checkBox.setChecked(selected != null && selected.containsKey(item.number));
		return view;
	}
}
