/*
 * Backs a list screen of installed apps where the user can add apps to the launcher, remove them
 * from it, or uninstall them. Nothing is shown until reload() runs AppAsyncTask, which gets the
 * full and uninstallable lists from AppManager in the background and marks the apps whose saved
 * state for the current mode is on. onPostExecute stores both lists, rebuilds the on-launcher set
 * and calls resort, which sorts and redraws. getView reads mInstallApps in uninstall mode and
 * mAllApps otherwise; its touch listener either uninstalls or, in edit mode, goes through a
 * confirm dialog that updates the set and broadcasts the change.
 */
package com.calnonor.qlauncher.appmanager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.settings.SettingManager;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.widget.ListViewLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter {
	private String TAG = "AppListAdapter";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ListViewLayout mListViewLayout;

	private ThemeManager mThemeManager;

	/**
	 * Both lists stay null until the first load completes, and getCount reports 0 while they are
	 * null.
	 */
	private List<ItemData> mAllApps = null;
	private List<ItemData> mInstallApps  = null;
	/**
	 * Holds the components treated as on the launcher; it is filled in onPostExecute and changed
	 * by add and remove, so isAppInLauncher is false for every app before the first load.
	 */
	private List<ComponentName> mExistInLauncherApps;

	/**
	 * Selects which list is shown: true shows the uninstallable list with an uninstall action on
	 * each row.
	 */
	private boolean bUninstall = false;
	/**
	 * When set, both lists sort by label alone and the divider line is hidden.
	 */
	private boolean bChoose = false;
	/**
	 * When set, the action image is shown and a tap on it opens the add or remove confirm dialog.
	 */
	private boolean bEdit = false;

    private AlertDialog mDialog = null;	
    /**
     * Row height in pixels; the icon is drawn as a square at 80% of it.
     */
    private int height = -1;
    private int iconHeight = -1;
    private LinearLayout.LayoutParams mIconParams;
    /**
     * Read once in the constructor; the background load turns it into the "mode = N" key that
     * getAppState is queried with.
     */
    private int mModeState = -1;
    private AbsListView.LayoutParams mParams;

	public AppListAdapter(Context context, ListViewLayout listView, boolean choose) {
		mContext = context;
		bUninstall = false;
		bChoose = choose;
		mListViewLayout = listView;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		height = ContactManager.getPhoneListItemHeight(mContext);
		if (height == -1) {
			height = 160;
		}
		// With the fallback height of 160 this gives 160 * 80 / 100 = 128 pixels.
		iconHeight = height * 80 / 100;
		mThemeManager = ThemeManager.getInstance(mContext);

		// Only shows the loading view; the data itself is fetched when reload() is called, and
		// hideLoading runs in onPostExecute.
		init();
		mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		mModeState = ModeManager.getInstance(context.getApplicationContext()).getModeSetting();
	}
	
	private void init() {
		mListViewLayout.showLoading();
	}

	public void setUninstall(boolean uninstall) {
		bUninstall = uninstall;
		// Sorting happens before the redraw because uninstall mode switches the source list and
		// its comparator.
		resort();
	}

	public void setEdit(boolean edit) {
		bEdit = edit;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (bUninstall) {
			if (mInstallApps != null) {
				return mInstallApps.size();
			}
		} else {
			if (mAllApps != null) {
				return mAllApps.size();
			}
		}
		return 0;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made by callers show up in the
	 * rows.
	 */
	public List<ItemData> getList() {
		if (bUninstall) {
			return mInstallApps;
		}
		return mAllApps;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
	        // Inflated with a null parent, so the row's AbsListView params are set by hand further
	        // down.
	        convertView = mLayoutInflater.inflate(R.layout.applist_item, null);

	        holder = new ViewHolder();
	        holder.layout_root = (LinearLayout) convertView.findViewById(R.id.layout_root);
	        holder.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
	        // Shared field overwritten by each newly inflated row; it is resized in place to make
	        // the icon square.
	        mIconParams = (LinearLayout.LayoutParams) holder.iconImg.getLayoutParams();
	        holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
	        holder.actionImg = (ImageView) convertView.findViewById(R.id.actionImg);
			holder.actionImg.setLayoutParams(HeightManager.getInstance(mContext).getCheckBoxLParams());
	        holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
	        holder.line = (TextView) convertView.findViewById(R.id.line);
	        mIconParams.width = mIconParams.height = iconHeight;
	        convertView.setLayoutParams(mParams);

	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder) convertView.getTag();
	    }

		// The action image is hidden only when neither uninstall nor edit mode is active.
		if(!bUninstall && !bEdit){
			holder.actionImg.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}else{
			holder.actionImg.setVisibility(View.VISIBLE);
		}
		// With the safety lock setting on, the action area is hidden, so none of the row actions
		// can be reached by touch.
		if(SettingManager.getInstance(mContext).isSaftyLocked()){
			holder.actionLayout.setVisibility(View.GONE);
		}
		// Guards against a position past the end of the active list, returning the row without
		// filling it.
		if (bUninstall) {
			if (position >= mInstallApps.size()) {
				return convertView;
			}
		} else {
			if (position >= mAllApps.size()) {
				return convertView;
			}
		}
		
		final ItemData oneItem = bUninstall?mInstallApps.get(position):mAllApps.get(position);
		
		final ComponentName componenteName = oneItem.mComponentName;
		try {
			// getActivityInfo throws when the component no longer exists; the catch then leaves
			// whatever icon the recycled row already showed.
			ActivityInfo activityInfo  = mContext.getPackageManager().getActivityInfo(componenteName, 0);
			
			// Any themeKey other than 2031 takes the themed cell icon; 2031 uses the activity's
			// own icon. The themed background is applied in both cases.
			if (oneItem.themeKey != 2031) {
				holder.iconImg.setImageDrawable(mThemeManager.getCellIcon(
						oneItem.themeKey));
			} else {
				holder.iconImg.setImageDrawable(activityInfo.loadIcon(
						mContext.getPackageManager()));
			}
			holder.iconImg.setBackgroundDrawable(mThemeManager.getCellBg(oneItem.themeKey));
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.nameText.setText(oneItem.mLabel);

		// Picks the action icon: uninstall in uninstall mode, otherwise remove for apps already in
		// the set and add for the rest.
		if (bUninstall) {
			holder.actionImg.setImageResource(R.drawable.appmanager_uninstall);
			holder.line.setVisibility(View.GONE);
		} else if(isAppInLauncher(componenteName)){
			if(bChoose){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.actionImg.setImageResource(R.drawable.appremove_selector);
		}else{
			if(bChoose){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.actionImg.setImageResource(R.drawable.appadd_selector);
		}
		final ViewHolder holderC = holder;
		// The same listener is placed on the action image and on its layout. It returns true for
		// every event, which consumes the DOWN so that UP and CANCEL are delivered. DOWN
		// highlights the area, UP acts and then resets the backgrounds, and CANCEL only resets
		// them.
		View.OnTouchListener listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					holderC.actionLayout.setBackgroundResource(R.drawable.bg_listviewitem_pressed);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP: {
					// Outside uninstall and edit mode, releasing the touch only resets the
					// backgrounds.
					if(bUninstall){
						AppManager.getInstance(mContext).uninstallApp(componenteName.getPackageName());
					}else if(bEdit) {
						doAction(oneItem);
					}
					holderC.layout_root.setBackgroundResource(R.drawable.listview_item_selector);
					holderC.actionLayout.setBackgroundResource(0);
					break;
				}
				case MotionEvent.ACTION_CANCEL:{
					holderC.layout_root.setBackgroundResource(R.drawable.listview_item_selector);
					holderC.actionLayout.setBackgroundResource(0);
					break;
				}
				default:
					break;
				}
				return true;
			}
		};

		holder.actionImg.setOnTouchListener(listener);
		holder.actionLayout.setOnTouchListener(listener);
		holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getApplistSize());

		return convertView;
	}

	public void reload() {
		asyncLoadData();
	}
	
	class ViewHolder {
		LinearLayout layout_root;
		ImageView iconImg;
		TextView nameText;
		ImageView actionImg;
		LinearLayout actionLayout;
		TextView line;
	}
	
	private AppAsyncTask mAsyncTask;

	private void asyncLoadData() {
		if (mAsyncTask == null || !mAsyncTask.isRunning()) {
			mAsyncTask = new AppAsyncTask();
			mAsyncTask.execute();
		}
	}
	

	/**
	 * Equality is by ComponentName, so the package and class must both match.
	 */
	private boolean isAppInLauncher(ComponentName componenteName){
		if(mExistInLauncherApps!=null && mExistInLauncherApps.contains(componenteName)){
			return true;
		}
		return false;
	}
	
	/**
	 * Only the local set is changed and the rows redrawn; the list is not re-sorted, so an item
	 * keeps its place until the next resort.
	 */
	private void remove(ComponentName componenteName){
		if(mExistInLauncherApps != null){
			mExistInLauncherApps.remove(componenteName);
		}
		notifyDataSetChanged();
	}
	private void add(ComponentName componenteName){
		if(mExistInLauncherApps != null){
			mExistInLauncherApps.add(componenteName);
		}
		notifyDataSetChanged();
	}


	/**
	 * Produces three lists in a fixed order that onPostExecute reads by index: all apps,
	 * uninstallable apps, and apps whose state is on.
	 */
	private class AppAsyncTask extends AsyncTask<Object, Object, List<List<ItemData>>>{
		private boolean mIsRunning = false;
		private boolean isRunning() {
			return mIsRunning;
		}
		@Override
		protected List<List<ItemData>> doInBackground(Object... arg0) {
			List<List<ItemData>> ret = new ArrayList<List<ItemData>>();
			AppManager manager = AppManager.getInstance(mContext);
			List<ItemData> allApp = new ArrayList<ItemData>();
			List<ItemData> installApp = new ArrayList<ItemData>();
			List<ItemData> existApp = new ArrayList<ItemData>();
			// A single call fills both output lists.
			manager.getAllApp(allApp, installApp);
			publishProgress(1);
			
			String mode = "mode = " + mModeState;
			for (ItemData itemData : allApp) {
				String pkg = itemData.mComponentName.getPackageName();
				String cls = itemData.mComponentName.getClassName();
				// A class name starting with the package and a dot loses that package prefix,
				// e.g. "a.b" and "a.b.Main" give the key "a.b/.Main".
				if (cls.startsWith(pkg + ".")){
					cls = cls.substring(pkg.length());
				}
				// For package "a.b", class "a.b.Main" and mode 2, the query is
				// getAppState("a.b/.Main", "mode = 2").
				boolean existOpen = manager.getAppState(pkg  + "/" + cls, mode);
				
				if(existOpen){
					existApp.add(itemData);
				}
			}

			ret.add(allApp);
			ret.add(installApp);
			ret.add(existApp);
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			
		}
		
		@Override
		protected void onPostExecute(List<List<ItemData>> result) {
			try {
				mListViewLayout.hideLoading();
				mAllApps = result.get(0);
				mInstallApps = result.get(1);
				
				if(mExistInLauncherApps==null){
					mExistInLauncherApps = new ArrayList<ComponentName>();
				}else{
					mExistInLauncherApps.clear();
				}
				List<ItemData> existApp = result.get(2);
				for(int i=0;i<existApp.size();i++){
					ItemData item = existApp.get(i);
					mExistInLauncherApps.add(item.mComponentName);
				}
				
				resort();
				mIsRunning = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		
	}
	
	/**
	 * Apps in the set sort ahead of all others, and within each group the labels sort with a
	 * Chinese-locale Collator. For example, an app labelled "Z" that is in the set comes before an
	 * app labelled "A" that is not.
	 */
	private class AppSortComp implements Comparator<ItemData>{
		@Override
		public int compare(ItemData item, ItemData another) {
			Collator myCollator = Collator.getInstance(Locale.CHINESE);
			// apps already on the launcher come first, then by label
			boolean bItemExist = isAppInLauncher(item.mComponentName);
			boolean bAnotherExist = isAppInLauncher(another.mComponentName);
			
			if(bItemExist==bAnotherExist){
				if(myCollator.compare(item.mLabel, another.mLabel) < 0){
					return -1;
				}else if(myCollator.compare(item.mLabel, another.mLabel) > 0){
				   return 1;
				}else{
				   return 0;
				}
			}
			if(bItemExist){
				return -1;
			}
			return 1;
		}
	}

	/**
	 * Picks the comparator for the mode: uninstall mode sorts mInstallApps by label, choose mode
	 * sorts mAllApps by label only, and otherwise mAllApps is grouped by membership first. A
	 * failed sort is caught and printed, and in that case no redraw is requested.
	 */
	private void resort() {
		try {
			if (bUninstall) {
				AppSortCompInstall comp = new AppSortCompInstall();
				Collections.sort(mInstallApps, comp);
			} else if (bChoose) {
				AppSortCompInstall comp = new AppSortCompInstall();
				Collections.sort(mAllApps, comp);
			} else {
				AppSortComp comp = new AppSortComp();
				Collections.sort(mAllApps, comp);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class AppSortCompInstall implements Comparator<ItemData>{
		@Override
		public int compare(ItemData item, ItemData another) {
			Collator myCollator = Collator.getInstance(Locale.CHINESE);
			// 按字母排序
			if (myCollator.compare(item.mLabel, another.mLabel) < 0) {
				return -1;
			} else if (myCollator.compare(item.mLabel, another.mLabel) > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	private CommonConfirmDialog mConfirmDownloadDlg;
	private void doAction(ItemData data) {
		showComfrimDialog(data);
	}

	private void showComfrimDialog(final ItemData item) {
		// Returns early while a dialog is already showing, so repeated taps do not stack dialogs.
		if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) return;
		mConfirmDownloadDlg = new CommonConfirmDialog(mContext);
		// The dialog wording follows membership at the time of the tap: it offers removal for apps
		// in the set and addition for the rest.
		if(isAppInLauncher(item.mComponentName)){
			mConfirmDownloadDlg.setTitleTip(R.string.remove_from_desktop);
			mConfirmDownloadDlg.setContent(R.string.removefromlauncher);
			mConfirmDownloadDlg.setBtnStr(R.string.remove_confirm);
		}else{
			mConfirmDownloadDlg.setTitleTip(R.string.added_launcher);
			//测试版显示版本号
			if (mContext.getString(R.string.umeng_channel).contains("测试")) {
				// The content becomes the add text, the package and the version name joined by
				// "-".
				String contentStr = mContext.getString(R.string.addtolauncher) + "-" + item.mComponentName.getPackageName()
						+ "-" + item.appVersionName;
				mConfirmDownloadDlg.setContent(contentStr);
			} else {
				mConfirmDownloadDlg.setContent(R.string.addtolauncher);
			}
			
			mConfirmDownloadDlg.setBtnStr(R.string.sure_add);
		}
		mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mConfirmDownloadDlg.dismiss();
				
				Intent in = new Intent();
				// Membership is checked again at confirm time. The local set is updated before the
				// broadcast, and the extra array always holds the class name, the package name and
				// the themeKey as a string, in that order.
				if(isAppInLauncher(item.mComponentName)){
					remove(item.mComponentName);
					in.setAction("allapplist.application.removed");
					in.putExtra("application", new String[] { item.mComponentName.getClassName(),item.mComponentName.getPackageName(),String.valueOf(item.themeKey) });
				}else{
					add(item.mComponentName);
					in.setAction("allapplist.application.added");
					in.putExtra("application", new String[] { item.mComponentName.getClassName(),item.mComponentName.getPackageName(),String.valueOf(item.themeKey) });
				}
				mContext.sendBroadcast(in);
			}
		});
		mConfirmDownloadDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mConfirmDownloadDlg.dismiss();
			}
		});
		mConfirmDownloadDlg.display();
	}
	/**
	 * Row data filled by AppManager.getAllApp; themeKey selects the themed icon and background
	 * drawn in getView.
	 */
	public static class ItemData {

		public ComponentName mComponentName;
		public String mLabel;
		public String appVersionName;
		public int themeKey;
		public boolean canUninstall;
	}
}
