/*
 * Binds ContactPinyinGroupModel groups to grid cells. Each cell shows the group's key uppercased
 * on a button, up to four names, and a "more" indicator when the group holds more than four. A tap
 * is reported through OnKeyCharClick. Tapping the key button, the cell or the indicator sends the
 * uppercased key with isCell true. Tapping a name sends that name's text with isCell false. The
 * listener must be set with setOnKeyCharClickListener before any tap, because every handler calls
 * it without a null check.
 */
package com.calnonor.qlauncher.contact;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactPinyinGridAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * The constructor replaces this with the caller's list, so any later change to that list shows
	 * up here once the adapter is notified.
	 */
	List<ContactPinyinGroupModel> pinyinSortList = new ArrayList<ContactPinyinGroupModel>();
	private Context mContext ;
	private LayoutInflater layoutInflater;

	private int textSize = 0;
	private AbsListView.LayoutParams mLp;
	public ContactPinyinGridAdapter(Context context, List<ContactPinyinGroupModel> list) {
		this.mContext = context;
		this.pinyinSortList = list;
		textSize = FontManagerImpl.getInstance(mContext).getGeneralSize();
		// The literal "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		
		// A value of -1 in ContactManager.LIST_ITEM_HEIGHT makes the row height come from
		// getListItemHeight. Otherwise the stored height is used.
		mLp=new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(ContactManager.LIST_ITEM_HEIGHT == -1)?ContactManager.getListItemHeight(mContext) : ContactManager.LIST_ITEM_HEIGHT);
		
	}
	@Override
	public int getCount() {
		// With a null list, size() throws. The exception is caught and printed, and the count
		// stays 0.
		int count = 0;
		try {
			count = pinyinSortList.size();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself. The data is reached through
		// pinyinSortList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.contact_baijiaxing_pinyin_item, null);
			convertView.setLayoutParams(mLp);
			holder = new ViewHolder();
			holder.keyBtn = (Button) convertView.findViewById(R.id.keyBtn);
			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.name3 = (TextView) convertView.findViewById(R.id.name3);
			holder.name4 = (TextView) convertView.findViewById(R.id.name4);
			holder.moreIndictor = (TextView) convertView.findViewById(R.id.moreIndictor);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Text sizes are reapplied on every bind, not only when a cell is inflated.
		holder.name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.name4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.moreIndictor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// Any exception while binding is printed, and the cell is still returned with whatever was
		// already set.
		try {
			final ContactPinyinGroupModel one = pinyinSortList.get(position);
			// The key is shown uppercased. The cell-wide click handler later reads this same
			// button text.
			holder.keyBtn.setText(one.pinyinkey.toUpperCase());
			if (one.list != null) {
				// Sizes 1 to 4 show that many names. Larger groups show the first four plus the
				// "more" indicator. An empty list hides every name.
				switch (one.list.size()) {
				case 0:
					holder.name1.setVisibility(View.INVISIBLE);
					holder.name2.setVisibility(View.INVISIBLE);
					holder.name3.setVisibility(View.INVISIBLE);
					holder.name4.setVisibility(View.INVISIBLE);
					holder.moreIndictor.setVisibility(View.INVISIBLE);
					break;
				case 1:
					holder.name1.setText(one.list.get(0).name);
					holder.name1.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.INVISIBLE);
					holder.name3.setVisibility(View.INVISIBLE);
					holder.name4.setVisibility(View.INVISIBLE);
					holder.moreIndictor.setVisibility(View.INVISIBLE);
					break;
				case 2:
					holder.name1.setText(one.list.get(0).name);
					holder.name2.setText(one.list.get(1).name);
					holder.name1.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.VISIBLE);
					holder.name3.setVisibility(View.INVISIBLE);
					holder.name4.setVisibility(View.INVISIBLE);
					holder.moreIndictor.setVisibility(View.INVISIBLE);
					break;
				case 3:
					holder.name1.setText(one.list.get(0).name);
					holder.name2.setText(one.list.get(1).name);
					holder.name3.setText(one.list.get(2).name);
					holder.name1.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.VISIBLE);
					holder.name3.setVisibility(View.VISIBLE);
					holder.name4.setVisibility(View.INVISIBLE);
					holder.moreIndictor.setVisibility(View.INVISIBLE);
					break;
				case 4:
					holder.name1.setText(one.list.get(0).name);
					holder.name2.setText(one.list.get(1).name);
					holder.name3.setText(one.list.get(2).name);
					holder.name4.setText(one.list.get(3).name);
					
					holder.name1.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.VISIBLE);
					holder.name3.setVisibility(View.VISIBLE);
					holder.name4.setVisibility(View.VISIBLE);
					holder.moreIndictor.setVisibility(View.INVISIBLE);
					break;
				default:
					// Only the first four names are shown. The indicator signals that the rest are
					// hidden.
					holder.name1.setText(one.list.get(0).name);
					holder.name2.setText(one.list.get(1).name);
					holder.name3.setText(one.list.get(2).name);
					holder.name4.setText(one.list.get(3).name);
					
					holder.name1.setVisibility(View.VISIBLE);
					holder.name2.setVisibility(View.VISIBLE);
					holder.name3.setVisibility(View.VISIBLE);
					holder.name4.setVisibility(View.VISIBLE);
					holder.moreIndictor.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				// A null list is shown the same way as an empty one.
				holder.name1.setVisibility(View.INVISIBLE);
				holder.name2.setVisibility(View.INVISIBLE);
				holder.name3.setVisibility(View.INVISIBLE);
				holder.name4.setVisibility(View.INVISIBLE);
				holder.moreIndictor.setVisibility(View.INVISIBLE);
			}
			
			
			// The adapter listens to these views itself, and onClick tells them apart by view id.
			holder.keyBtn.setOnClickListener(this);
			holder.name1.setOnClickListener(this);
			holder.name2.setOnClickListener(this);
			holder.name3.setOnClickListener(this);
			holder.name4.setOnClickListener(this);
			
			// A new listener is attached on each bind, capturing the current group, so a recycled
			// cell reports its new key.
			holder.moreIndictor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnKeyCharClick.onKeyCharClick(one.pinyinkey.toUpperCase(), true);
				}});
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The whole-cell handler takes the key from the cell's own keyBtn text, so it always
		// reports the key of the group last bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button keyButton = (Button) v.findViewById(R.id.keyBtn);
				mOnKeyCharClick.onKeyCharClick(keyButton.getText().toString(), true);
			}
		});
		
		return convertView;
	}

	/**
	 * Call this before the grid can receive taps.
	 */
	public void setOnKeyCharClickListener(OnKeyCharClick onKeyCharClick) {
		this.mOnKeyCharClick = onKeyCharClick;
		
	}

	private OnKeyCharClick mOnKeyCharClick;

	class ViewHolder {
		Button keyBtn;
		TextView name1, name2, name3, name4, moreIndictor;
	}
	
	/**
	 * For a key or cell tap, key is the uppercased group key and isCell is true. For a name tap,
	 * key is the name and isCell is false.
	 */
	public static interface OnKeyCharClick {
		public void onKeyCharClick(String key, boolean isCell);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the key button and the four name views are ignored.
		switch(v.getId()) {
		case R.id.keyBtn:
			mOnKeyCharClick.onKeyCharClick(((Button)v).getText().toString(), true);
			break;
		case R.id.name1:
		case R.id.name2:
		case R.id.name3:
		case R.id.name4:
			mOnKeyCharClick.onKeyCharClick(((TextView)v).getText().toString(), false);
			break;
		}
	}
}
