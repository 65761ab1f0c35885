/*
 * Shows a channel-management screen as a list of grid rows: a header, rows of three subscribed
 * channels as buttons, a second header, then rows of three unsubscribed channels. The constructor
 * and updateList store the three lists and derive the row counts that getCount, getItemViewType
 * and getView all rely on, so those counts must be recomputed whenever the lists change. Tapping
 * an unsubscribed cell calls addToDingyue, which moves the channel, rebuilds the combined list,
 * persists both groups through saveData and redraws. Tapping a subscribed button ends the hosting
 * Activity with that channel's index as the result.
 */
package com.eldevan.common.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsChannelMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private FontManagerImpl mFontManager;

	/**
	 * Text size in pixels from the font manager; grid cells use it as is, while the two header
	 * rows use it minus 5.
	 */
	private int titleSize;
	/**
	 * Two title entries followed by channels, rebuilt by addToDingyue and scanned by saveData.
	 */
	private List<ChannelModel> mListAll;
	private List<ChannelModel> mDingyue;
	private List<ChannelModel> mNoDingyue;

	/**
	 * Grid rows needed by each group, the list size divided by 3 and rounded up: 7 channels give 2
	 * + 1 = 3 rows, 6 give 2, and 0 give 0.
	 */
	private int dingyueLines;
	private int noDingyueLines;

	private class ViewHolder {
		TextView title;
		Button button01;
		Button button02;
		Button button03;

		LinearLayout layout01;
		LinearLayout layout02;
		LinearLayout layout03;

		TextView text01;
		TextView text02;
		TextView text03;

	}

	/**
	 * The lists are stored as given, so addToDingyue later removes from and adds to the caller's
	 * own list objects.
	 */
	public NewsChannelMainAdapter(Context context, List<ChannelModel> listAll, List<ChannelModel> dingyue, List<ChannelModel> noDingyue) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListAll = listAll;
		mDingyue = dingyue;
		mNoDingyue = noDingyue;

		mFontManager = FontManagerImpl.getInstance(mContext);
		titleSize = FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3);

		dingyueLines = mDingyue.size() % 3 == 0 ? mDingyue.size() / 3 : mDingyue.size() / 3 + 1;
		noDingyueLines = mNoDingyue.size() % 3 == 0 ? mNoDingyue.size() / 3 : mNoDingyue.size() / 3 + 1;
	}

	/**
	 * The lists must be non-null, because their sizes are read at once to recount the rows before
	 * the redraw.
	 */
	public void updateList(List<ChannelModel> listAll, List<ChannelModel> dingyue, List<ChannelModel> noDingyue) {
		mListAll = listAll;
		mDingyue = dingyue;
		mNoDingyue = noDingyue;

		dingyueLines = mDingyue.size() % 3 == 0 ? mDingyue.size() / 3 : mDingyue.size() / 3 + 1;
		noDingyueLines = mNoDingyue.size() % 3 == 0 ? mNoDingyue.size() / 3 : mNoDingyue.size() / 3 + 1;

		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values that getItemViewType can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The type follows the grid row layout: 0 for headers, 1 for subscribed rows, 2 for the rest.
		if (position == 0 || position == 1 + dingyueLines) {
			return 0;
		}
		return position <= dingyueLines ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated layout are made on every call, so nothing from the
		// old convertView carries over, and only the holder fields set by the chosen branch may be
		// used below.
		ViewHolder holder = new ViewHolder();

		// Example with 7 subscribed channels (3 rows) and 5 others (2 rows): positions 0 and 4 are
		// headers, 1 to 3 are subscribed rows, and 5 and 6 are the other rows.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);
		} else if (position == 1 + dingyueLines) {
			convertView = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);
		} else if (position > 0 && position <= dingyueLines) {
			convertView = mInflater.inflate(R.layout.toutiao_channel_gridview_item, parent, false);
			holder.button01 = (Button) convertView.findViewById(R.id.button01);
			holder.button02 = (Button) convertView.findViewById(R.id.button02);
			holder.button03 = (Button) convertView.findViewById(R.id.button03);
			holder.button01.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			holder.button02.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			holder.button03.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		} else {
			convertView = mInflater.inflate(R.layout.toutiao_channel_gridview_item_other, parent, false);
			holder.layout01 = (LinearLayout) convertView.findViewById(R.id.layout01);
			holder.layout02 = (LinearLayout) convertView.findViewById(R.id.layout02);
			holder.layout03 = (LinearLayout) convertView.findViewById(R.id.layout03);
			holder.text01 = (TextView) convertView.findViewById(R.id.text01);
			holder.text02 = (TextView) convertView.findViewById(R.id.text02);
			holder.text03 = (TextView) convertView.findViewById(R.id.text03);
			holder.text01.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			holder.text02.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			holder.text03.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}

		try {
			if (position == 0) {
				holder.title.setText("我的频道");
			}
			if (position == 1 + dingyueLines) {
				holder.title.setText("可订阅的频道");
			} else if (position > 0 && position <= dingyueLines) {
				// Row position p shows subscribed items 3(p-1) to 3(p-1)+2; with 7 items, position
				// 3 shows only index 6 and hides the second and third buttons.
				final int dingyueStartPosition = position - 1;
				int startPosition = (dingyueStartPosition) * 3;
				if (startPosition + 0 < mDingyue.size()) {
					holder.button01.setVisibility(View.VISIBLE);
					ChannelModel model01 = mDingyue.get(startPosition + 0);
					holder.button01.setText(model01.getName());
					// The value passed is the channel's index in mDingyue, which becomes the
					// Activity result.
					holder.button01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							doWhenClickButton(dingyueStartPosition * 3 + 0);
						}
					});
				} else {
					holder.button01.setVisibility(View.INVISIBLE);
				}
				if (startPosition + 1 < mDingyue.size()) {
					holder.button02.setVisibility(View.VISIBLE);
					ChannelModel model02 = mDingyue.get(startPosition + 1);
					holder.button02.setText(model02.getName());
					holder.button02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							doWhenClickButton(dingyueStartPosition * 3 + 1);
						}
					});
				} else {
					holder.button02.setVisibility(View.INVISIBLE);
				}
				if (startPosition + 2 < mDingyue.size()) {
					holder.button03.setVisibility(View.VISIBLE);
					ChannelModel model03 = mDingyue.get(startPosition + 2);
					holder.button03.setText(model03.getName());
					holder.button03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							doWhenClickButton(dingyueStartPosition * 3 + 2);
						}
					});
				} else {
					holder.button03.setVisibility(View.INVISIBLE);
				}
			} else {
				// Subtracts the first header, the subscribed rows and the second header: with 3
				// subscribed rows, position 5 maps to row 0, items 0 to 2. Position 0 also reaches
				// this branch after its title is set, and its negative result is what the guard
				// below skips.
				final int startPosition = position - 1 - dingyueLines - 1;
				if (startPosition >= 0) {
					int realStart = startPosition * 3;
					if (realStart + 0 < mNoDingyue.size()) {
						holder.layout01.setVisibility(View.VISIBLE);
						ChannelModel model01 = mNoDingyue.get(realStart + 0);
						holder.text01.setText(model01.getName());
						// The captured index points into mNoDingyue as it was when this row was
						// drawn; addToDingyue removes that entry.
						holder.layout01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								addToDingyue(startPosition * 3 + 0);
							}
						});
					} else {
						holder.layout01.setVisibility(View.INVISIBLE);
					}
					if (realStart + 1 < mNoDingyue.size()) {
						holder.layout02.setVisibility(View.VISIBLE);
						ChannelModel model02 = mNoDingyue.get(realStart + 1);
						holder.text02.setText(model02.getName());
						holder.layout02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								addToDingyue(startPosition * 3 + 1);
							}
						});
					} else {
						holder.layout02.setVisibility(View.INVISIBLE);
					}
					if (realStart + 2 < mNoDingyue.size()) {
						holder.layout03.setVisibility(View.VISIBLE);
						ChannelModel model03 = mNoDingyue.get(realStart + 2);
						holder.text03.setText(model03.getName());
						holder.layout03.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								addToDingyue(startPosition * 3 + 2);
							}
						});
					} else {
						holder.layout03.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception ex) {
			// A failure while filling a row is only printed, and the partly filled view is still
			// returned.
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Two header rows plus the rows of both groups, for example 2 + 3 + 2 = 7.
		return 1 + 1 + dingyueLines + noDingyueLines;
	}

	@Override
	public ChannelModel getItem(int position) {
		// Indexes mListAll directly, which holds two titles plus every channel, not the grid rows
		// counted by getCount.
		return mListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Moves the unsubscribed channel at this index to the end of mDingyue with type 1, then
	 * rebuilds mListAll as a title, the subscribed channels, a title and the unsubscribed
	 * channels, taking the two titles from the first two entries of the like_info string array.
	 */
	public void addToDingyue(int startPosition) {
		try {
			ChannelModel model = mNoDingyue.get(startPosition);
			mNoDingyue.remove(startPosition);
			model.type = 1;
			mDingyue.add(model);

			mListAll.clear();
			String classString[] = mContext.getResources().getStringArray(R.array.like_info);
			for (int j = 0; j < 2; j++) {
				ChannelModel modelTitle = new ChannelModel();
				modelTitle.type = ChannelModel.TYPE_TITLE;
				modelTitle.setName(classString[j]);
				mListAll.add(modelTitle);
				// mDingyue cannot be empty here because a channel was just added, so the first
				// pass always takes this branch and adds the sorted subscribed list; the second
				// pass adds mNoDingyue.
				if (j == 0 && mDingyue != null && mDingyue.size() > 0) {
					// 将list重排
					Collections.sort(mDingyue, new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				} else {
					mListAll.addAll(mNoDingyue);
				}
			}

			// Row counts must be refreshed before notifyDataSetChanged so getCount and getView see
			// the new shape, and saveData has to run after the rebuild because it reads mListAll.
			dingyueLines = mDingyue.size() % 3 == 0 ? mDingyue.size() / 3 : mDingyue.size() / 3 + 1;
			noDingyueLines = mNoDingyue.size() % 3 == 0 ? mNoDingyue.size() / 3 : mNoDingyue.size() / 3 + 1;
			saveData();
			this.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
	}

	/**
	 * Splits mListAll by type into two JSON arrays with the fields name, cid, type and priority,
	 * the same fields getChannnelListFromLocal reads back; entries whose type is neither 1 nor 0
	 * are left out.
	 */
	public void saveData() {
		try {
			JSONArray jsonDingyue = new JSONArray();
			JSONArray jsonNoDingyue = new JSONArray();
			for (ChannelModel model : mListAll) {
				if (model.type == 1) {
					JSONObject json = new JSONObject();
					json.put("name", model.getName());
					json.put("cid", model.getId());
					json.put("type", model.type);
					json.put("priority", model.priority);
					jsonDingyue.put(json);
				} else if (model.type == 0) {
					JSONObject json = new JSONObject();
					json.put("name", model.getName());
					json.put("cid", model.getId());
					json.put("type", model.type);
					json.put("priority", model.priority);
					jsonNoDingyue.put(json);
				}
			}
			CommonLocalSharedPreference mLocalSPFManager = new CommonLocalSharedPreference(mContext);
			mLocalSPFManager.saveChannelJsonDingyue(jsonDingyue.toString());
			mLocalSPFManager.saveChannelJsonNoDingyue(jsonNoDingyue.toString());
			// Flags the change so that doWhenClickButton asks the parent to refresh.
			NewsChannelMainActivity.shouldUpdate = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * mContext must be an Activity, since it is cast to set the result and finish; the parent
	 * receives the index under "position", and "refresh" only after a save has happened.
	 */
	private void doWhenClickButton(int position) {
		Intent intentToParent = new Intent();
		Bundle bundle = new Bundle();
		if (NewsChannelMainActivity.shouldUpdate) {
			bundle.putBoolean("refresh", true);// 告诉父activity刷新列表
		}
		bundle.putInt("position", position);
		intentToParent.putExtras(bundle);
		((Activity) mContext).setResult(Activity.RESULT_OK, intentToParent);
		((Activity) mContext).finish();
	}

}
