/*
 * Lists finished download records from the download provider so the user can pick several and
 * delete both the files and their rows. onCreate builds the screen and starts an asynchronous
 * query with token 1. ApkQueryHandler receives the cursor, switches between the list and the empty
 * layout, and hands the cursor to the adapter. The adapter reports the selection count through
 * mListener, which keeps the delete button label and the title-bar check image in step; isChecked
 * holds that check state for the title option toggle. After a delete the same query runs again to
 * refresh the list.
 */
package com.eldevan.common.downloadmgr;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

public class DownloadMgrDeleteUI extends Activity {
    private Context mContext;

    private RelativeLayout mLayoutForDel;
    private LinearLayout mLayoutNoApk;

    private TextView mDel;

    private LinearLayout mLayoutDelete;
    /**
     * Read by the static ApkQueryHandler through its weak reference.
     */
    private TopBarView mTitleLayoutView;

    private ListView mListView;

    private DownloadMgrDeleteAdapter mApkAdapter;
    private ApkQueryHandler mQueryHandler;

    /**
     * Filter shared by the first query and the refresh after each delete, so both show the same
     * rows.
     */
    private String mWhere = null;

    /**
     * Mirrors the title-bar check image: it is true only after every row was selected, either by
     * the toggle or by ticking each row.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	// Must run before setContentView, because the platform throws if window features are requested
	// after content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.download_manage_delete);

	mContext = this;

	initTitle();

	mLayoutForDel = (RelativeLayout) findViewById(R.id.delApkLayout);
	mLayoutNoApk = (LinearLayout) findViewById(R.id.noApkLayout);

	mLayoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
	// The cast assumes the delete bar sits in a RelativeLayout, and its height comes from
	// HeightManager.
	LayoutParams lp = mLayoutDelete.getLayoutParams();
	((RelativeLayout.LayoutParams) lp).height = HeightManager.getInstance(mContext).getButtonHeight();
	((RelativeLayout.LayoutParams) lp).width = LayoutParams.MATCH_PARENT;

	mDel = (TextView) findViewById(R.id.btn_dialog_set);
	// The label starts with a count of zero because nothing is selected until the adapter reports
	// a click.
	mDel.setText(getString(R.string.deleteOK, 0));
	mDel.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(mContext).getButtonGeneralSize());

	mListView = (ListView) findViewById(R.id.apkList);

	mApkAdapter = new DownloadMgrDeleteAdapter(this, mListener);
	mListView.setAdapter(mApkAdapter);
	mListView.setDividerHeight(1);
	mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	// The handler keeps only a weak reference to this activity, so a slow query does not hold the
	// activity after it is closed.
	mQueryHandler = new ApkQueryHandler(getContentResolver(), this);
	// 排除等待、删除和下载中的任务
	mWhere = "state<>0 and state<>10 and state<>1";

	mQueryHandler.startQuery(1, null, DownloadProvider.getUriFileDown(this), null,
		mWhere, null, null);

	mDel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		Set<String> filePath = mApkAdapter.getFilePaths();

		// Each selected path is removed from disk if present, and its provider row is deleted
		// whether or not the file existed, so records for missing files are also cleared.
		if (filePath.size() > 0) {
		    boolean deleteFlag = false;
		    for (String path : filePath) {
			File file = new File(path);

			Log.i("*****", " " + file.getName());
			if (file.exists()) {
			    file.delete();
			    deleteFlag = true;
			}

			getContentResolver().delete(DownloadProvider.getUriFileDown(DownloadMgrDeleteUI.this),
				"path=?", new String[] { path });
		    }

		    // The success toast needs at least one file actually removed from disk; deleting only
		    // rows shows nothing.
		    if (deleteFlag) {
			RuyiToast.show(mContext, R.string.delApkSuccess);
		    }

		} else {
		    RuyiToast.show(mContext, R.string.selectFilesToDel);
		}

		// Runs on both branches, so an empty selection still resets the adapter and re-queries.
		mApkAdapter.refreshAfterDelete();

		// 刷新列表
		mQueryHandler.startQuery(1, null, DownloadProvider.getUriFileDown(DownloadMgrDeleteUI.this), null, mWhere, null, null);
	    }
	});
    }

    @Override
    protected void onDestroy() {
	// Cancels a query with the shared token 1 that has not started yet, then releases the
	// adapter's cursor before the activity goes away.
	mQueryHandler.cancelOperation(1);
	mApkAdapter.changeCursor(null);
	super.onDestroy();
    }

    private DownloadMgrDeleteAdapter.OnMyItemClickListener mListener = new DownloadMgrDeleteAdapter.OnMyItemClickListener() {
	@Override
	public void onClickItem(int selectedItemNum) {
	    if (selectedItemNum > 0) {
		mDel.setText(getString(R.string.deleteOK, selectedItemNum));
	    } else {
		mDel.setText(getString(R.string.deleteOK, 0));
	    }

	    // A count above allCounts changes nothing. For example, with 4 rows, 3 selected clears the
	    // check and 4 sets it.
	    int allCounts = mApkAdapter.getCount();

	    if (selectedItemNum < allCounts) {
		isChecked = false;
		mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
	    } else if (selectedItemNum == allCounts) {
		mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_true);
		isChecked = true;
	    }
	}
    };

    private void initTitle() {
	mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
	mTitleLayoutView.setTitle(R.string.apk_manage);
	mTitleLayoutView.setTitleSize();
	mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
	// The option stays hidden until ApkQueryHandler finds at least one row.
	mTitleLayoutView.setOptionLayoutVisible(false);
	mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
	    @Override
	    public void onCancelClickListener() {
		finish();
	    }
	});
	mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
	    @Override
	    public void onOptionClickListener() {
		Log.i("isChecked", "==" + isChecked);
		// The toggle selects or clears every row at once and flips the image and the flag
		// together.
		if (isChecked) {
		    mApkAdapter.setNoAllSelected();
		    mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_false);
		    isChecked = false;
		} else {
		    mApkAdapter.setAllSelected();
		    mTitleLayoutView.setOptionImageRes(R.drawable.check_btn_true);
		    isChecked = true;
		}
	    }
	});
    }

    private static class ApkQueryHandler extends AsyncQueryHandler {
	private WeakReference<DownloadMgrDeleteUI> mRef = null;

	public ApkQueryHandler(ContentResolver cr, DownloadMgrDeleteUI activity) {
	    super(cr);
	    mRef = new WeakReference<DownloadMgrDeleteUI>(activity);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

	    // If the activity was collected, the cursor is closed here because no adapter will take
	    // it.
	    DownloadMgrDeleteUI ui = mRef.get();
	    if (ui == null) {
		if (cursor != null) {
		    cursor.close();
		}
		return;
	    }

	    if (cursor != null) {
		if (cursor.getCount() > 0) {// 有要删除的apk文件
		    ui.mTitleLayoutView.setOptionLayoutVisible(true);
		    ui.mLayoutForDel.setVisibility(View.VISIBLE);
		    ui.mLayoutNoApk.setVisibility(View.GONE);
		} else {// 没有要删除的apk文件
		    ui.mTitleLayoutView.setOptionLayoutVisible(false);
		    ui.mLayoutForDel.setVisibility(View.GONE);
		    ui.mLayoutNoApk.setVisibility(View.VISIBLE);
		}

		// 填充列表数据
		if (ui.mApkAdapter != null) {
		    // The adapter takes the cursor; when there is no adapter, the cursor is closed
		    // instead.
		    ui.mApkAdapter.changeCursor(cursor);
		} else {
		    cursor.close();
		}
	    }
	}
    }
}
