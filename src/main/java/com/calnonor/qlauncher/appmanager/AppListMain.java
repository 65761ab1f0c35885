/*
 * Activity that lists installed apps through AppListAdapter and acts on a tapped row in one of
 * three ways. In choose mode it broadcasts the picked component back with the cell position and
 * closes; in uninstall mode it asks AppManager to uninstall the package; otherwise it launches the
 * app. onCreate reads the launch extras, builds the header and title bar, registers package-change
 * receivers and then calls loadData, which creates the adapter that doUpdateUi reloads. The
 * bUninstall flag is shared by the options dialog, the Back handler and the item click listener.
 */
package com.calnonor.qlauncher.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.widget.ListViewLayout;

import java.util.ArrayList;

/**
 * 应用列表管理
 *
 * **/

public class AppListMain extends BaseActivity { 
	
	/**图标管理对象**/
	private AppListAdapter mAdapter;
	/**选择图标标志**/
	private boolean bChoose = false;
	/**选择图标为替换还是安装**/
	private boolean bReplace = false;
	/**是否进入图标编辑状态**/
	private boolean bEdit = false;	
	/**是否处于卸载应用状态**/
	private boolean bUninstall = false;
	/**应用列表管理位置**/
	private int[] mCellXY;
	/**列表视图**/	
	private ListViewLayout mListViewLayout;
	/**标题栏视图**/	
	private TopBarView mTitleLayoutView;
	/**Headview**/
	private View mHeadView;
	/**应用市场按钮**/
	private Button mMarketBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist_main);
		//是否进入图标编辑状态
		bEdit = getIntent().getBooleanExtra("edit", false);
		//是否显示安装应用
		bChoose = getIntent().getBooleanExtra("choose", false);
		//选择图标为替换还是安装,默认为安装
		bReplace = getIntent().getBooleanExtra("replace", false);
		//应用列表管理位置
		mCellXY = getIntent().getIntArrayExtra("cellxy");	
		mListViewLayout = (ListViewLayout)findViewById(R.id.listview_app_list);
		// The header is inflated without a parent because it is attached only as a list header,
		// and only for channels without the marker checked in loadData.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.applist_main_headview, null);
		mMarketBtn = (Button)mHeadView.findViewById(R.id.marketBtn);
		//百度渠道所有应用列表不添加应用市场
		if(getString(R.string.umeng_channel)!=null&&getString(R.string.umeng_channel).contains("百度 ")){
			mMarketBtn.setVisibility(View.GONE);
		}else if(getString(R.string.umeng_channel)!=null&&getString(R.string.umeng_channel).contains("小米")&&!AppManager.getInstance(AppListMain.this).getInstalledState("com.xiaomi.market")){
			mMarketBtn.setVisibility(View.GONE);
		}
		mMarketBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tries two market packages in order and launches the first one that is installed;
				// if neither is, it opens a web page through ACTION_VIEW, and any failure, such as
				// no activity to handle it, is only printed.
				if(AppManager.getInstance(AppListMain.this).getInstalledState("com.huawei.appmarket"))
					AppManager.getInstance(AppListMain.this).launchAppOnly("com.huawei.appmarket");
				else if(AppManager.getInstance(AppListMain.this).getInstalledState("com.xiaomi.market"))
					AppManager.getInstance(AppListMain.this).launchAppOnly("com.xiaomi.market");
				else {
					Intent intent = new Intent();
					try {
						intent.setAction(Intent.ACTION_VIEW);
						String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader";// 腾讯应用宝官网地址
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		// COMPLEX_UNIT_PX applies the font manager value as raw pixels, with no further density
		// scaling.
		mMarketBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getApplistSize());
		// initTitleLayout must run before loadData, because loadData sets the uninstall title on
		// mTitleLayoutView.
		initTitleLayout();
		//初始化广播
		registerReceiver();
		//初始化图标数据
		loadData();
	}
	/**
	 *初始化标题栏
	 */
	private void initTitleLayout(){
		mTitleLayoutView =(TopBarView)findViewById(R.id.titleView);
		/***设置标题栏属性***/
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(true);
		//取消事件监听器
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {			
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		//选项事件监听器
		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {			
			@Override
			public void onOptionClickListener() {
				menuOption();
			}
		});	
		if(bChoose)
			mTitleLayoutView.setTitle(getString(R.string.appmanager_choose));
		else
			mTitleLayoutView.setTitle(getString(R.string.appmanager_all));
		// Choose mode hides the options button, so uninstall mode cannot be entered while picking
		// an app.
		if(bChoose)
			mTitleLayoutView.setOptionLayoutVisible(false);
		else
			mTitleLayoutView.setOptionLayoutVisible(true);
	}
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		// The menu needs an item for onMenuOpened to be called at all; returning false there keeps
		// this placeholder menu from showing.
		menu.add("menu");//必须创建一项  
		return super.onCreateOptionsMenu(menu);  
	} 
	@Override  
	public boolean onMenuOpened(int featureId, Menu menu) {  
		// The menu key opens the custom options dialog instead, except in choose mode.
		if(!bChoose)
			menuOption();
		return false;  
	}  

	/**
	 * 广播监听器
	 * */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doUpdateUi();
		}		
	};

	
	/**
	 * 注册广播监听器
	 * */
	private void registerReceiver() {
		// Package broadcasts carry a package: URI and match only a filter with that scheme, while
		// the external-apps broadcasts carry no data and would not match such a filter, so they
		// get a separate one.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED );
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED );
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
		//注册外部存储应用可用状态监听
		IntentFilter filterExternal = new IntentFilter();
		filterExternal.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filterExternal.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(mReceiver, filterExternal);
	}
	/**
	 * Back键监听器
	 */
	@Override  
	public void onBackPressed() {
		// Back first leaves uninstall mode and restores the title bar, but if the activity was
		// started in uninstall mode through the extra, Back closes it.
		if(bUninstall&&!getIntent().getBooleanExtra("uninstall", false)){			
		    bUninstall = false;
		    mAdapter.setUninstall(bUninstall);
		    mTitleLayoutView.setTitle(getString(R.string.appmanager_all));
			mTitleLayoutView.setCanceLayoutVisible(true);		
			mTitleLayoutView.setOptionLayoutVisible(true);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * The one receiver was registered with two filters; a single unregister call removes both
	 * registrations.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		unregisterReceiver(mReceiver);
	}

	/**
	 * 让适配器重新加载数据
	 * */
	private void loadData() {
		mAdapter = new AppListAdapter(this, mListViewLayout, bChoose);
		//设置图标编辑标志
		mAdapter.setEdit(bEdit);
		// The header is added only when the channel lacks the marker, so the header count is 0 or
		// 1, which the click handler subtracts.
		if(getString(R.string.umeng_channel)!=null&&getString(R.string.umeng_channel).contains("百度")){//百度渠道
			mListViewLayout.getListView().setAdapter(mAdapter);
		}else{
			// The header is added before setAdapter, which older platform versions require.
			mListViewLayout.getListView().addHeaderView(mHeadView);
			mListViewLayout.getListView().setAdapter(mAdapter);
		}
		if (getIntent().getBooleanExtra("uninstall", false)) {
			bUninstall = true;
			mAdapter.setUninstall(true);
		    mTitleLayoutView.setTitle(getString(R.string.appmanager_uninstall));
			mTitleLayoutView.setOptionLayoutVisible(false);
		}
		
		// 设置列表项点击事件
		mListViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts header rows: with one header, a tap on the first app gives
				// position 1 and index 0, while a tap on the header gives index -1. Any exception
				// from the lookup or the actions is only printed.
				try {
					// 列表项位置需减去头部视图数量
					AppListAdapter.ItemData item =mAdapter.getList().get(position-mListViewLayout.getListView().getHeaderViewsCount());
					if(bChoose){
						//增加图标广播
						Intent intent = new Intent();
						// The application array order is class name, package name, themeKey as
						// text, label, and the receiver must read it in that order.
						if(bReplace)
							intent.setAction("allapplist.application.replace");
						else
							intent.setAction("allapplist.application.added");
						intent.putExtra("cellxy", mCellXY);
						intent.putExtra("application", new String[]{item.mComponentName.getClassName(),item.mComponentName.getPackageName(),String.valueOf(item.themeKey),item.mLabel});
						sendBroadcast(intent);				
						finish();
					}else{
						if(bUninstall){
							AppManager.getInstance(AppListMain.this).uninstallApp(item.mComponentName.getPackageName());				
						}else{
							AppManager.getInstance(AppListMain.this).launchApp(AppListMain.this, item.mComponentName);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		doUpdateUi();
	}

	/**
	 * 刷新UI
	 * */
	private void doUpdateUi() {
		// Runs on every package or external-apps broadcast, so the list follows installs and
		// removals while the screen is open.
		mAdapter.reload();
	}
	/**自定义的选项菜单对话框指针*/
	private CommonMenuDialog mMenuDialog = null;
	/**
	 * 选项菜单
	 */
	private void menuOption() {
		// Returns early so a second dialog is not built while one is showing.
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}
		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> arrayList = new ArrayList<DialogItemData>();			
		arrayList.add(new DialogItemData(R.string.appmanager_uninstall, R.drawable.dialog_warning_selector));		
		mMenuDialog.setArrayList(arrayList);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// The dialog has a single item, so any item click enters uninstall mode.
            	bUninstall = true;
            	mAdapter.setUninstall(bUninstall);
	        	mTitleLayoutView.setTitle(getString(R.string.appmanager_uninstall));
	        	mTitleLayoutView.setOptionLayoutVisible(false);
				mMenuDialog.dismiss();
                
            }
            
        });
		mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMenuDialog.dismiss();
				
			}
		});
		
	}
}
