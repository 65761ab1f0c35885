/*
 * Builds a surname index of the device contacts that have phone numbers and shows it in a list.
 * Each display name is converted to pinyin and grouped under its first letter ('#' for
 * non-letters). Within a group, it counts how many contacts share each first character of the
 * name. onFinishInflate wires the adapter and loads once, onUpdate reloads, getList returns one
 * letter's members, and key clicks from the adapter are relayed to the OnKeyCharClick listener.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactBjxComp;
import com.calnonor.qlauncher.contact.ContactBjxModel;
import com.calnonor.qlauncher.contact.ContactPinyinGridAdapter;
import com.calnonor.qlauncher.contact.ContactPinyinGroupModel;
import com.calnonor.qlauncher.contact.HanziToPinyin;
import com.calnonor.qlauncher.contact.PinyinSortComp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsBjxListWidget extends LinearLayout {

	private ListView mPinyinSortGridView;// 显示数据的控件
	private ContactPinyinGridAdapter mPinyinSortAdapter;

	private List<ContactPinyinGroupModel> mPinyinSortList = null;// 数据的结果集
	/**
	 * Maps the uppercase first letter or "#" to a map from a name's first character to the number
	 * of contacts starting with it.
	 */
	private HashMap<String, HashMap<String, Integer>> pinyinSortMap = null;// 数据库中获取的数据集
	private String[] PROJECTION = new String[] { "display_name",
			"sort_key" };
	/**
	 * These indexes follow the order of the PROJECTION columns.
	 */
	private final int DISPLAY_NAME = 0;
	private final int SORT_KEY = 1;

	private OnKeyCharClick mOnKeyCharClick;
	int textSize =0;

	public ContactsBjxListWidget(Context context) {
		super(context);
	}

	public ContactsBjxListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {

		// The list is created before the adapter so that the adapter receives the same object that
		// getPinyinSortList later clears and refills.
		if (mPinyinSortList == null)
			mPinyinSortList = new ArrayList<ContactPinyinGroupModel>();

		pinyinSortMap = new HashMap<String, HashMap<String, Integer>>();

		mPinyinSortGridView = (ListView) findViewById(R.id.baijiaxingGrid);
		mPinyinSortAdapter = new ContactPinyinGridAdapter(getContext(),
				mPinyinSortList);
		mPinyinSortAdapter
				.setOnKeyCharClickListener(new ContactPinyinGridAdapter.OnKeyCharClick() {

					@Override
					public void onKeyCharClick(String KeyChar,
							boolean bIsLowerKeyChar) {
						// The widget's listener must be set before the first key click, or this
						// throws NullPointerException.
						mOnKeyCharClick.onKeyCharClick(KeyChar,
								bIsLowerKeyChar);

					}
				});
		mPinyinSortGridView.setAdapter(mPinyinSortAdapter);
		getPinyinSortList();
	}

	/**
	 * Returns an empty new list for a null or empty key or when no group matches; otherwise it
	 * returns what the matching group's getList gives.
	 */
	public List<ContactBjxModel> getList(String pinyinkey) {

		List<ContactBjxModel> commonSortList = new ArrayList<ContactBjxModel>();
		if (pinyinkey == null || pinyinkey.length() == 0)
			return commonSortList;

		for (ContactPinyinGroupModel s : mPinyinSortList) {
			if (pinyinkey.equals(s.pinyinkey)) {
				commonSortList = s.getList();
				return commonSortList;
			}
		}

		return commonSortList;
	}

	@Override
	protected void onFinishInflate() {
		initView();
	}

	public void onUpdate() {
		getPinyinSortList();
	}

	public void setOnKeyCharClickListener(OnKeyCharClick click) {
		this.mOnKeyCharClick = click;

	}

	public interface OnKeyCharClick {
		void onKeyCharClick(String KeyChar, boolean bIsLowerKeyChar);

	}

	/**
	 * 对所有的拼音首字母进行归类，最终生成一 个二级数据
	 */
	private void getPinyinSortList() {

		// 清除缓存
		pinyinSortMap.clear();
		Cursor cursor = null;
		
		try {
			// Only the display name and sort key of contacts flagged as having a phone number are
			// read, in the provider's default order.
			cursor = getContext().getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, PROJECTION, "has_phone_number=1", null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				do {

					String name = cursor.getString(DISPLAY_NAME);
					// Rows without a display name are skipped entirely and are not counted under
					// '#'.
					if (name == null) {
						continue;
					}
					ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
							name);
					StringBuilder upStringBuilder = new StringBuilder();

					if (tokens != null && tokens.size() > 0) {
						for (HanziToPinyin.Token token : tokens) {
							// 类型 2 取拼音，其余取原文
							if (2 == token.type) {
								upStringBuilder.append(token.target);
							} else {
								upStringBuilder.append(token.source);
							}
						}
					}
					// Token type 2 contributes its converted target and other tokens contribute
					// their source text; a name producing no text is skipped.
					String pinyin = upStringBuilder.toString().toLowerCase();
					if (pinyin.length() == 0) {
						continue;
					}
					String shouxing = null;
					if (name.length() >= 1) {
						shouxing = name.substring(0, 1);
					}
					// The first character is uppercased if it is an ASCII letter; anything else
					// puts the name under "#". For example, "zhangsan" becomes "Zhangsan" with key
					// "Z".
					char firstChar = pinyin.charAt(0);
					if (firstChar < 65 || firstChar > 90) {
						if (firstChar >= 97 && firstChar <= 122) {
							firstChar = (char) (firstChar - 32);
							pinyin = String.valueOf(firstChar)
									+ pinyin.substring(1, pinyin.length());
						} else {
							pinyin = "#";
						}
					}
					String firstLetter = pinyin.substring(0, 1);
					// Two contacts named 张三 and 张伟, both under "Z", leave {张=2} in that group.
					if (pinyinSortMap.containsKey(firstLetter)) {
						HashMap<String, Integer> list = pinyinSortMap
								.get(firstLetter);
						if (list.containsKey(shouxing)) {
							int number = list.get(shouxing);
							list.remove(shouxing);
							// 数量统计
							number++;
							list.put(shouxing, number);
						} else {
							list.put(shouxing, 1);
						}
					} else {
						HashMap<String, Integer> list = new HashMap<String, Integer>();
						list.put(shouxing, 1);
						pinyinSortMap.put(firstLetter, list);
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// Rows read before a failure stay in the map and are still grouped below; the finally
			// block closes the cursor in either case.
			e.printStackTrace();

		} finally {
			if (cursor != null) {

				cursor.close();
			}
		}

		// 处理拆分后的数据
		if (pinyinSortMap != null && pinyinSortMap.entrySet() != null) {
			Iterator<Map.Entry<String, HashMap<String, Integer>>> iterator = pinyinSortMap
					.entrySet().iterator();
			// The list is cleared and refilled in place rather than replaced, so it stays the
			// object handed to the adapter.
			mPinyinSortList.clear();
			while (iterator.hasNext()) {

				ContactPinyinGroupModel sort = new ContactPinyinGroupModel();//分组
				Map.Entry<String, HashMap<String, Integer>> entry = iterator.next();
				
				String key = entry.getKey();
				sort.pinyinkey = key;
				
				List<ContactBjxModel> subSort = new ArrayList<ContactBjxModel>();//分组下面的成员

				HashMap<String, Integer> groupCounts = entry.getValue();
				Iterator<Map.Entry<String, Integer>> subIterator = groupCounts
						.entrySet().iterator();// 子目录
				while (subIterator.hasNext()) {
					ContactBjxModel member = new ContactBjxModel();
					Map.Entry<String, Integer> subEntry = subIterator.next();
					member.name = subEntry.getKey();
					member.count = subEntry.getValue();
					subSort.add(member);
				}
				//得到这个key, 成员的集合
				Collections.sort(subSort, new ContactBjxComp());
				sort.setList(subSort);

				mPinyinSortList.add(sort);//加入到集合去
			}
			// HashMap iteration order is unspecified, so the groups are sorted afterwards to give
			// the list a fixed order.
			PinyinSortComp comp = new PinyinSortComp();
			Collections.sort(mPinyinSortList, comp);
		}
		mPinyinSortAdapter.notifyDataSetChanged();// 内置更新数据
	}
}
