/*
 * Feeds a list view with two sections of installed apps, laid out three per row. Position 0 is the
 * "recent" header, then come the recent rows, then the "all" header, then the all-apps rows. The
 * constructor and updateList turn each list's size into a row count, and getCount and getView use
 * those counts to map a position to a section and a slice of a list. In edit mode, the all-apps
 * slots show uninstall badges and uninstall on click instead of launching.
 */
package com.calnonor.qlauncher.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppListAdapter.ItemData;

import java.util.List;

public class AppListMainNewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Only the all-apps section reads this; recent rows bind and click the same way in either
	 * mode.
	 */
	private boolean isUnstallState = false;
	/**
	 * Held by reference: the row counts are computed only in the constructor and updateList, so
	 * changing these lists without calling updateList leaves getCount stale.
	 */
	private List<ItemData> mRecentList, mAllList;

	/**
	 * Ceiling of size / 3, e.g. 7 items give 7/3+1 = 3 rows, 6 give 2 rows, an empty list gives 0
	 * rows.
	 */
	private int mRecentLines, mAllLines;// 各列表分为多少行显示
	private FontManagerImpl mFontManager;

	private int iconThreebarHeight;
	/**
	 * Pixel text size used for app names; header titles use this minus 5 px.
	 */
	private int titleSize;

	/**
	 * Both lists must be non-null, since their sizes are read here to derive the row counts.
	 */
	public AppListMainNewAdapter(Context context, List<ItemData> recentList,
			List<ItemData> allList, boolean isUnstallState) {

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mRecentList = recentList;
		mAllList = allList;
		this.isUnstallState = isUnstallState;
		mFontManager = FontManagerImpl.getInstance(mContext);

		titleSize = FontManagerImpl.getInstance(mContext)
				.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3);
		mRecentLines = mRecentList.size() % 3 == 0 ? (mRecentList.size() / 3)
				: (mRecentList.size() / 3 + 1);
		mAllLines = mAllList.size() % 3 == 0 ? (mAllList.size() / 3)
				: (mAllList.size() / 3 + 1);
		iconThreebarHeight = HeightManager.getInstance(mContext)
				.getLeleViewHeight320() / 2;
	}

	/**
	 * Replaces both lists and recomputes the row counts before notifying, so the list view
	 * re-queries getCount with the new totals.
	 */
	public void updateList(List<ItemData> recentList, List<ItemData> allList,
			boolean isUnstallState) {
		mRecentList = recentList;
		mAllList = allList;
		this.isUnstallState = isUnstallState;
		mRecentLines = mRecentList.size() % 3 == 0 ? (mRecentList.size() / 3)
				: (mRecentList.size() / 3 + 1);
		mAllLines = mAllList.size() % 3 == 0 ? (mAllList.size() / 3)
				: (mAllList.size() / 3 + 1);
		this.notifyDataSetChanged();
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param isUnstallState
	 */
	public void setEditMode(boolean isUnstallState) {
		// Row counts are unchanged; the refresh redraws badges, while click listeners already read
		// the field when tapped.
		this.isUnstallState = isUnstallState;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows plus two headers, e.g. 4 recent and 5 all give 2 + 2 + 2 = 6: header 0, recent 1–2,
		// header 3, all 4–5.
		return mRecentLines + 2 + mAllLines;
	}

	@Override
	public ItemData getItem(int position) {
		// A grid row maps to its first app; header rows have no item.
		if (position > 0 && position <= mRecentLines) {
			// Position 2 is the second recent row, so it maps to recent index (2 - 1) * 3 = 3.
			return mRecentList.get((position - 1) * 3);
		} else if (position > mRecentLines + 1) {
			// With 2 recent rows, position 4 is the first all-apps row and maps to index (4 - 2 -
			// 2) * 3 = 0.
			return mAllList.get((position - mRecentLines - 2) * 3);
		}
		return null;
	}

	/**
	 * Treats a component as installed only if the package manager can resolve its activity; the
	 * not-found exception maps to false.
	 */
	private boolean isInstalled(ItemData item) {
		try {
			mContext.getPackageManager().getActivityInfo(item.mComponentName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder is not attached to the view and convertView is overwritten by a fresh
		// inflation, so each call builds and looks up its row from scratch.
		final ViewHolder holder = new ViewHolder();
		if (position == 0 || position == mRecentLines + 1) { // 标题
			convertView = mInflater.inflate(
					R.layout.toutiao_undragable_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleSize - 5);

		} else { // 正常item

			convertView = mInflater.inflate(
					R.layout.app_list_new_adapter_item, parent, false);
			holder.appLayout1 = (FrameLayout) convertView
					.findViewById(R.id.appLayout1);
			holder.appImg1 = (ImageView) convertView
					.findViewById(R.id.appImg1);
			holder.appName1 = (TextView) convertView
					.findViewById(R.id.appName1);
			holder.uninstallImg1 = (ImageView) convertView
					.findViewById(R.id.uninstallImg1);

			holder.appLayout2 = (FrameLayout) convertView
					.findViewById(R.id.appLayout2);
			holder.appImg2 = (ImageView) convertView
					.findViewById(R.id.appImg2);
			holder.appName2 = (TextView) convertView
					.findViewById(R.id.appName2);
			holder.uninstallImg2 = (ImageView) convertView
					.findViewById(R.id.uninstallImg2);

			holder.appLayout3 = (FrameLayout) convertView
					.findViewById(R.id.appLayout3);
			holder.appImg3 = (ImageView) convertView
					.findViewById(R.id.appImg3);
			holder.appName3 = (TextView) convertView
					.findViewById(R.id.appName3);
			holder.uninstallImg3 = (ImageView) convertView
					.findViewById(R.id.uninstallImg3);

			holder.appName1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleSize);
			holder.appName2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleSize);
			holder.appName3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					titleSize);
		}

		// getActivityInfo declares a checked not-found exception, so binding sits in this try; any
		// exception stops binding of the remaining slots and returns the row as bound so far.
		try {
			if (position == 0) {
				holder.title.setText("最近使用");
			}

			// Not chained to the check above. With zero recent rows both 0 and 1 are headers, and
			// position 0 still gets only the recent title.
			if (position == mRecentLines + 1) {
				holder.title.setText("所有应用");

			} else if (position > 0 && position <= mRecentLines) { // 最近使用的列表

				// Row r covers indexes 3(r-1) to 3(r-1)+2, e.g. position 1 covers 0, 1 and 2.
				int index = (position - 1) * 3 + 0;
				// The last row may be partial. INVISIBLE keeps the empty slot's space so the
				// remaining icons stay in their columns.
				if (index < mRecentList.size() && isInstalled(mRecentList.get(index))) {
					holder.appLayout1.setVisibility(View.VISIBLE);
					final ItemData model01 = mRecentList.get(index);
					// Components that are no longer installed are left as empty slots by the
					// check above, so the rest of the row is still bound.
					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model01.mComponentName, 0);
					holder.appImg1.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName1.setText(model01.mLabel);
					// Recent slots always start the component with an explicit intent, whatever
					// the edit mode.
					holder.appLayout1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setComponent(model01.mComponentName);
							mContext.startActivity(i);
						}
					});

				} else {
					holder.appLayout1.setVisibility(View.INVISIBLE);
				}

				index = (position - 1) * 3 + 1;
				if (index < mRecentList.size() && isInstalled(mRecentList.get(index))) {
					holder.appLayout2.setVisibility(View.VISIBLE);
					final ItemData model02 = mRecentList.get(index);
					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model02.mComponentName, 0);
					holder.appImg2.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName2.setText(model02.mLabel);
					holder.appLayout2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setComponent(model02.mComponentName);
							mContext.startActivity(i);
						}
					});
				} else {
					holder.appLayout2.setVisibility(View.INVISIBLE);
				}

				index = (position - 1) * 3 + 2;
				if (index < mRecentList.size() && isInstalled(mRecentList.get(index))) {
					holder.appLayout3.setVisibility(View.VISIBLE);
					final ItemData model03 = mRecentList.get(index);
					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model03.mComponentName, 0);
					holder.appImg3.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName3.setText(model03.mLabel);
					holder.appLayout3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setComponent(model03.mComponentName);
							mContext.startActivity(i);
						}
					});

				} else {
					holder.appLayout3.setVisibility(View.INVISIBLE);
				}

			} else if (position - 1 - mRecentLines - 1 >= 0) { // 所有的列表
				// E.g. with 2 recent rows, position 4 gives allRow 0 and position 5 gives allRow
				// 1.
				int allRow = position - 1 - mRecentLines - 1;

				int index = allRow * 3 + 0;
				if (index < mAllList.size() && isInstalled(mAllList.get(index))) {
					holder.appLayout1.setVisibility(View.VISIBLE);
					final ItemData model01 = mAllList.get(index);

					// The badge appears only in edit mode and for items marked uninstallable; GONE
					// removes it from layout otherwise.
					if (isUnstallState && model01.canUninstall) {
						holder.uninstallImg1.setVisibility(View.VISIBLE);
					} else {
						holder.uninstallImg1.setVisibility(View.GONE);
					}

					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model01.mComponentName, 0);
					holder.appImg1.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName1.setText(model01.mLabel);
					holder.appLayout1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The mode is read when the slot is tapped, not when it was bound, so
							// toggling edit mode changes existing rows' behavior at once.
							if (isUnstallState) {
								AppManager.getInstance(mContext).uninstallApp(
										model01.mComponentName.getPackageName());
							} else {
								AppManager.getInstance(mContext).launchApp(
										mContext, model01.mComponentName);
							}
						}
					});

				} 
				else {
					holder.appLayout1.setVisibility(View.INVISIBLE);
				}

				index = allRow * 3 + 1;
				if (index < mAllList.size() && isInstalled(mAllList.get(index))) {
					holder.appLayout2.setVisibility(View.VISIBLE);
					final ItemData model02 = mAllList.get(index);

					// Same badge rule as the first slot.
					if (isUnstallState && model02.canUninstall) {
						holder.uninstallImg2.setVisibility(View.VISIBLE);
					} else {
						holder.uninstallImg2.setVisibility(View.GONE);
					}

					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model02.mComponentName, 0);
					holder.appImg2.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName2.setText(model02.mLabel);
					holder.appLayout2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uninstall receives only the package name, while launch receives the
							// full component.
							if (isUnstallState) {
								AppManager.getInstance(mContext).uninstallApp(
										model02.mComponentName.getPackageName());
							} else {
								AppManager.getInstance(mContext).launchApp(
										mContext, model02.mComponentName);
							}
						}
					});

				} 
				else {
					holder.appLayout2.setVisibility(View.INVISIBLE);
				}

				index = allRow * 3 + 2;
				// Third column, index allRow * 3 + 2; with 4 all-apps items, row 1 leaves this
				// slot invisible.
				if (index < mAllList.size() && isInstalled(mAllList.get(index))) {
					holder.appLayout3.setVisibility(View.VISIBLE);
					final ItemData model03 = mAllList.get(index);

					if (isUnstallState && model03.canUninstall) {
						holder.uninstallImg3.setVisibility(View.VISIBLE);
					} else {
						holder.uninstallImg3.setVisibility(View.GONE);
					}

					ActivityInfo activityInfo = mContext
							.getPackageManager()
							.getActivityInfo(model03.mComponentName, 0);
					holder.appImg3.setImageDrawable(activityInfo
							.loadIcon(mContext.getPackageManager()));

					holder.appName3.setText(model03.mLabel);
					holder.appLayout3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isUnstallState) {
								AppManager.getInstance(mContext).uninstallApp(
										model03.mComponentName.getPackageName());
							} else {
								AppManager.getInstance(mContext).launchApp(
										mContext, model03.mComponentName);
							}
						}
					});

				} else {
					// Missing or unresolvable items leave an empty but space-keeping slot.
					holder.appLayout3.setVisibility(View.INVISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always a newly inflated view, either a header or a three-slot row.
		return convertView;
	}

	/**
	 * Only the fields for the inflated layout are set: the three slot groups for a grid row, or
	 * title for a header; the others stay null.
	 */
	private class ViewHolder {

		private FrameLayout appLayout1;
		private ImageView appImg1;
		private TextView appName1;
		private ImageView uninstallImg1;

		private FrameLayout appLayout2;
		private ImageView appImg2;
		private TextView appName2;
		private ImageView uninstallImg2;

		private FrameLayout appLayout3;
		private ImageView appImg3;
		private TextView appName3;
		private ImageView uninstallImg3;

		private TextView title;

	}

}
