/*
 * Builds a grid of contact-name groups, each with a count, used to narrow a contact search one
 * character at a time. Either getListData overload collects display names and counts them in a map
 * keyed by one character of each name. It then turns the map into mBaijiaxingList, sorts it and
 * tells the inner adapter to redraw; the adapter reads that same shared list for every row. The
 * grid is found in onFinishInflate, so updates rely on the layout having been inflated first.
 * Tapping a group hands its text to the OnKeyCharClick listener with isKeyChar true, and the
 * widget hides itself whenever fewer than two groups exist.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactBjxComp;
import com.calnonor.qlauncher.contact.ContactBjxModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsBjxSubListWidget extends LinearLayout {
	private String TAG = "ContactsBjxSubListWidget";

	private GridView mBaijiaxingGridView;
	private ContactBaijiaxingAdapter mGridViewAdapter;
	/**
	 * Shared between both getListData overloads, which refill it, and the adapter, which reads its
	 * size and items directly; it is public, so outside code can reach it too.
	 */
	public List<ContactBjxModel> mBaijiaxingList = new ArrayList<ContactBjxModel>();

	private String[] PROJECTION = new String[] { Contacts.DISPLAY_NAME,
			"sort_key" };
	private final int DISPLAY_NAME = 0;
	private final int SORT_KEY = 1;
	int textSize = 0;
	/**
	 * Read only by getListData(Cursor), which takes its grouping mode from these fields rather
	 * than from parameters.
	 */
	private String search = "";
	private boolean bKeyChar = false;

	public interface OnKeyCharClick {
		public void onKeyCharClick(String keyChar, boolean isKeyChar);
	}

	private OnKeyCharClick mOnKeyCharClick;

	public ContactsBjxSubListWidget(Context context) {
		super(context);
	}

	public ContactsBjxSubListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		if (mBaijiaxingList == null) {
			mBaijiaxingList = new ArrayList<ContactBjxModel>();
		}
		// Needs R.id.gridView among the inflated children; getListData calls setAdapter on this
		// view, so it must be found before any update.
		mBaijiaxingGridView = (GridView) findViewById(R.id.gridView);
		mBaijiaxingGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Takes the text from the cell's name view, so the listener receives the
						// group text as shown on screen; mOnKeyCharClick must be set before the
						// first tap.
						TextView name = (TextView) view.findViewById(R.id.name);
						mOnKeyCharClick.onKeyCharClick(name.getText()
								.toString(), true);
					}
				});
	}

	@Override
	protected void onFinishInflate() {
		initView();
	}

	public void onUpdate(String search, boolean bKeyChar) {
		// Parameters are passed straight to the query; the search and bKeyChar fields are left
		// unchanged.
		this.getListData(search, bKeyChar);
	}

	public void setOnKeyCharClickListener(OnKeyCharClick mOnKeyCharClick) {
		this.mOnKeyCharClick = mOnKeyCharClick;
	}

	// 根据首字母查询联系人
	public void getListData(String search, boolean bKeyChar) {
		// Every branch requires a phone number. A null search matches all such contacts. In
		// key-char mode, search is matched as a prefix of sort_key, or the fixed digit clause is
		// used for "#". Otherwise search is a prefix of display_name. Search is passed as a bound
		// ? argument, and the "#" case takes no arguments.
		String selection = null;
		String[] selectionArgs = null;
		if (search == null) {
			selection = "has_phone_number=1";
		} else if (bKeyChar) {
			if (search.equals("#")) {
				selection = "has_phone_number=1 and (display_name like '1%' or display_name like '2%' or display_name like '3%' or display_name like '4%' or display_name like '5%' or display_name like '6%' or display_name like '7%' or display_name like '8%' or display_name like '9%' or display_name like '0%')";
			} else {
				selection = "has_phone_number=1 and sort_key like ?";
				selectionArgs = new String[] { search + "%" };
			}
		} else {
			selection = "has_phone_number=1 and display_name like ?";
			selectionArgs = new String[] { search + "%" };
		}
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(
					Contacts.CONTENT_URI,
					new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
							"sort_key" }, selection, selectionArgs, null);
			String name;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Column 1 is DISPLAY_NAME, given the projection (_ID, DISPLAY_NAME,
					// sort_key); null names are kept here and skipped during counting.
					name = cursor.getString(1);
					String sortKey = cursor.getString(2);
					list.add(name);
				} while (cursor.moveToNext());
			}
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					// Key-char mode groups by the first character of each name; name mode groups
					// by the character right after the typed prefix. Example: search 王 with names
					// 王小明, 王小红 and 王丽 gives start 1, end 2 and groups 小 = 2, 丽 = 1; a name that is
					// only 王 is shorter than end and is counted nowhere.
					if (bKeyChar) {
						if (list.get(i).length() >= 1) {
							name = list.get(i).substring(0, 1);
							if (!map.containsKey(name)) {
								map.put(name, 1);
							} else {
								// Raises the existing count by one; remove then put leaves the
								// same mapping a plain put would.
								int count = map.get(name);
								map.remove(name);
								map.put(name, count + 1);
							}
						}
					} else {
						int start = search.length();
						int end = start + 1;
						if (list.get(i).length() >= end) {
							name = list.get(i).substring(start, end);
							if (!map.containsKey(name)) {
								map.put(name, 1);
							} else {
								int count = map.get(name);
								map.remove(name);
								map.put(name, count + 1);
							}
						}

					}
				}
			}
			// map已经对list分组, 现在遍历Map, 获取每组信息
			Set<Map.Entry<String, Integer>> entries = map.entrySet();
			// HashMap returns entries in no fixed order, so the list order here is arbitrary until
			// the sort below.
			Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
			if (mBaijiaxingList == null) {
				mBaijiaxingList = new ArrayList<ContactBjxModel>();
			}
			// Cleared rather than replaced, so the adapter keeps reading the same list object.
			mBaijiaxingList.clear();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				ContactBjxModel model = new ContactBjxModel();
				model.name = entry.getKey();
				model.count = entry.getValue();
				mBaijiaxingList.add(model);
			}
			
			// 如果获取的百家姓项大于1,主界面显示,按照姓名的首字母排序
			if (mBaijiaxingList != null && mBaijiaxingList.size() > 1) {
				// A single group or none gives nothing to choose between, so the widget is hidden
				// and a one-element list is left unsorted.
				setVisibility(View.VISIBLE);
				ContactBjxComp mContactComp = new ContactBjxComp();
				Collections.sort(mBaijiaxingList, mContactComp);
			} else {
				setVisibility(View.GONE);
			}

			// The adapter is created on the first update only; later updates just notify it,
			// because it reads mBaijiaxingList directly.
			if (mGridViewAdapter == null) {
				mGridViewAdapter = new ContactBaijiaxingAdapter(getContext());
				mBaijiaxingGridView.setAdapter(mGridViewAdapter);
			}
			// 刷新联系人列表
			mGridViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure, including one from the query, is only printed; the list and visibility
			// keep whatever state they had reached.
			e.printStackTrace();
		} finally {
			// Closes the cursor this method opened, whether the work succeeded or failed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 从传入的游标获取百家姓
	public void getListData(Cursor cursor) {
		// Applies the same grouping as the query overload, but to a cursor the caller supplies
		// with the display name at column 1. The cursor is moved but not closed here, so the
		// caller keeps ownership of it.
		List<String> list = new ArrayList<String>();
		try {
			String name;
			String sortKey;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					name = cursor.getString(1);
					sortKey = cursor.getString(2);
					list.add(name);
				} while (cursor.moveToNext());
			}
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					if (bKeyChar) {
						if (list.get(i).length() >= 1) {
							name = list.get(i).substring(0, 1);
							if (!map.containsKey(name)) {
								map.put(name, 1);
							} else {
								int count = map.get(name);
								map.remove(name);
								map.put(name, count + 1);
							}
						}
					} else {
						int start = search.length();
						int end = start + 1;
						if (list.get(i).length() >= end) {
							name = list.get(i).substring(start, end);
							if (!map.containsKey(name)) {
								map.put(name, 1);
							} else {
								int count = map.get(name);
								map.remove(name);
								map.put(name, count + 1);
							}
						}

					}
				}
			}
			// map已经对list分组, 现在遍历Map, 获取每组信息
			Set<Map.Entry<String, Integer>> entries = map.entrySet();
			Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
			if (mBaijiaxingList == null) {
				mBaijiaxingList = new ArrayList<ContactBjxModel>();
			}
			mBaijiaxingList.clear();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				ContactBjxModel model = new ContactBjxModel();
				model.name = entry.getKey();
				model.count = entry.getValue();
				mBaijiaxingList.add(model);
			}
			// 如果获取的百家姓项大于1,主界面显示,按照姓名的首字母排序
			if (mBaijiaxingList != null && mBaijiaxingList.size() > 1) {
				setVisibility(View.VISIBLE);
				ContactBjxComp mContactComp = new ContactBjxComp();
				Collections.sort(mBaijiaxingList, mContactComp);
			} else {
				setVisibility(View.GONE);
			}
			if (mGridViewAdapter == null) {
				mGridViewAdapter = new ContactBaijiaxingAdapter(getContext());
				mBaijiaxingGridView.setAdapter(mGridViewAdapter);
			}
			// 刷新联系人列表
			mGridViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ContactBaijiaxingAdapter extends BaseAdapter implements
			OnClickListener {

		private Context context;
		private LayoutInflater layoutInflater;

		public ContactBaijiaxingAdapter(Context context) {
			this.context = context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Returns 0 if reading the list throws.
			try {
				return mBaijiaxingList.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {

			// No bounds check here; the position comes from the grid, which stays below getCount.
			return mBaijiaxingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is re-sorted.
			return position;
		}

		/** 单个view的控件类 */
		class ViewHolder {
			/**
			 * Caches a cell's two text views so recycled cells skip findViewById.
			 */
			private TextView name;
			private TextView count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when there is no view to recycle; a recycled view brings its
			// holder through its tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.contact_baijiaxing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.count = (TextView) convertView
						.findViewById(R.id.count);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The name view gets its own handler, which reports the same text as the grid's item
			// listener.
			viewHolder.name.setOnClickListener(this);
			// 得到公共变量字体大小
			int publicTextSize = FontManager.getAlltextSize(context, 3);
			// 设置字体大小
			viewHolder.name.setTextSize(publicTextSize);
			// The text size is fetched from FontManager on every bind, so a changed font setting
			// shows on the next redraw.
			viewHolder.name.setText(mBaijiaxingList.get(position).name);
			viewHolder.count.setText("" + mBaijiaxingList.get(position).count);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Only the name view is registered with this handler in getView.
			if (v.getId() == R.id.name) {
				mOnKeyCharClick.onKeyCharClick(((TextView) v).getText()
						.toString(), true);
			}
		}
	}
}
