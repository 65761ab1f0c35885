/*
 * Shows a grid of theme entries for one category, loaded by one of three background threads and
 * listed on the main thread. onCreate reads the category id and the local flag from the arguments
 * that getInstance sets. onCreateView then chooses a source: installed themes, the server list for
 * the category, or a cached copy when offline. A handler on the main looper appends each batch to
 * theme_list_all and rebuilds the grid. Dragging to the very bottom of the scroll view loads the
 * next server page. isLoading, mCurrentPage and theme_list_one are written by worker threads and
 * read by the touch listener on the main thread.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.ruyiMarket.bean.ThemeModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.calnonor.qlauncher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment {

    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    public static String CATEGORY_ID = "cid";
    public static String EXTRA_LOCAL = "islocal";
    String mCategoryId = null;
    private boolean isLoading = false;
    /**
     * Holds the most recent batch only; the touch listener uses its size to decide whether more
     * pages exist.
     */
    private List<ThemeModel> theme_list_one = new ArrayList<ThemeModel>();
    /**
     * Grows with every batch and is never cleared in this class, so pages accumulate in the grid.
     */
    private List<ThemeModel> theme_list_all = new ArrayList<ThemeModel>();
    private ThemeAdapter mThemeAdapter;
    private GridView mThemeGridView;
    private ScrollView mScrollView;
    /**
     * Server page number, starting at 1; only the touch listener advances it, just before it
     * starts GetThemeThread.
     */
    private int mCurrentPage = 1;
    private Context mContext;
    private boolean isLocal = false;
    private final int GET_PARSE_RESULT = 11;
    /**
     * Bound to the main looper, so handleMessage can touch views whichever thread posts the
     * message.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
    private int imageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        // With no arguments the category becomes "" and isLocal becomes false.
        mCategoryId = args != null ? args.getString(CATEGORY_ID) : "";
        isLocal = args != null ? args.getBoolean(EXTRA_LOCAL) : false;
    }

    /**
     * Arguments set here are restored with the fragment when the system recreates it, so onCreate
     * can always read them.
     */
    public static ThemeFragment getInstance(String categoryId, boolean isLocal) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        bundle.putBoolean(EXTRA_LOCAL, isLocal);
        ThemeFragment fragment = new ThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View v = inflater.inflate(R.layout.fragment_theme_main, null);
            mThemeGridView = (GridView) v.findViewById(R.id.gridview);

            mScrollView = (ScrollView) v.findViewById(R.id.scrollView);
            // This listener is the only trigger for loading further pages.
            mScrollView.setOnTouchListener(new RefrshListenerImpl());
            // (display value * 3 - five grid gaps) / 2. With getDisplay returning 240 (a third of
            // 720) and a 10px gap this is (720 - 50) / 2 = 335. The gap is truncated to int before it is
            // multiplied by 5.
            imageSize = (RuyiUtils.getDisplay(getActivity()) * 3
                    - (int) getResources().getDimension(R.dimen.gridView_space) * 5) / 2;

            // The local flag takes priority over network state; with no network a remote category
            // falls back to its cached list.
            if (isLocal) {
                new GetInstallThemeThread().start();// 本地
            } else if (HttpUtilities.isNetworkConnected(mContext)) {
                new GetThemeThread().start();
            } else {
                new GetThemeFromLocalThread().start();
            }

            return v;
        } catch (Exception e) {
            e.printStackTrace();
            // If setup fails, the exception is printed and the fragment has no view.
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the details screen returns, which the item click starts with request code 0.
        // It rebinds a new adapter to the list already loaded, without reloading, and does not
        // check the request or result codes.
        mThemeAdapter = new ThemeAdapter(getActivity(), theme_list_all, imageSize);
        mThemeAdapter.notifyDataSetChanged();
        mThemeGridView.setSelector(new ColorDrawable(0));
        mThemeGridView.setAdapter(mThemeAdapter);
    }

    private CommonConfirmDialog mConfirmDownloadDlg;

    private void showComfrimDialog() {
        // Returns early while a dialog is already showing, so repeated taps do not stack dialogs.
        if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) {
            return;
        }

        mConfirmDownloadDlg = new CommonConfirmDialog(getActivity());
        mConfirmDownloadDlg.setTitleTip(R.string.settings_skin_default);
        mConfirmDownloadDlg.setContent(R.string.settings_skin_default_message);
        mConfirmDownloadDlg.setBtnStr("确定还原");
        mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                mConfirmDownloadDlg.dismiss();
                ThemeManager thmanager = ThemeManager.getInstance(getActivity().getApplicationContext());
                // A null current theme name means there is nothing to restore, so the method
                // returns.
                String themePackageName = thmanager.getCurrentThemeName();
                if (themePackageName == null) {
                    return;
                }
                // The launcher's own package name stands for the built-in theme, so
                // cancelCurrentTheme runs only when some other theme is active.
                if (!themePackageName.equals("com.calnonor.qlauncher")) {
                    thmanager.cancelCurrentTheme();
                }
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
     * Every loader thread works the same way: it replaces theme_list_one, has it appended to
     * theme_list_all, then posts GET_PARSE_RESULT so the grid is rebuilt on the main thread.
     */
    private class GetThemeFromLocalThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                isLoading = true;
                // Reads the stored list for this category; used only when onCreateView finds no
                // network.
                theme_list_one = MarketUtils.getThemeListFromeLocal(mContext, mCategoryId);
                mEventHander.obtainMessage(GET_PARSE_RESULT, theme_list_one).sendToTarget();
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetInstallThemeThread extends Thread {
        @Override
        public void run() {
            super.run();
            isLoading = true;
            // Lists installed themes; the category id is not passed here.
            theme_list_one = MarketUtils.getLocalThemeList(mContext);
            mEventHander.obtainMessage(GET_PARSE_RESULT, theme_list_one).sendToTarget();
            isLoading = false;
        }
    }

    private class GetThemeThread extends Thread {
        @Override
        public void run() {
            super.run();
            isLoading = true;
            // Reads mCurrentPage when the thread runs, so the touch listener must increment it
            // before starting the thread.
            theme_list_one = MarketUtils.getThemeList(mContext, mCategoryId, mCurrentPage);//获取皮肤数据列表
            mEventHander.obtainMessage(GET_PARSE_RESULT, theme_list_one).sendToTarget();
            isLoading = false;
        }
    }

    private class RefrshListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && HttpUtilities.isNetworkConnected(mContext)) {
                if (!isLocal) {
                    // Fires only when the view sits exactly at the bottom. For example, with
                    // content 2000px tall and a view 800px tall, it fires only at scrollY 1200.
                    if (v.getScrollY() + v.getHeight() == mScrollView.getChildAt(0).getMeasuredHeight()) {
                        if (!isLoading) {
                            // A batch of fewer than 4 items counts as the last page, so no further
                            // request is made.
                            if (theme_list_one.size() < 4) {
                                isLoading = false;
                            } else {
                                mCurrentPage++;
                                // Set before the thread starts so that later move events in the
                                // same drag do not start a second load.
                                isLoading = true;
                                new GetThemeThread().start();
                            }
                        }
                    }
                }
            }
            // Returns false so the ScrollView still handles the touch and scrolls normally.
            return false;
        }
    }

    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PARSE_RESULT:
                    // A null batch only skips the append; the grid is still rebuilt from whatever
                    // has already accumulated.
                    if (msg.obj != null) {
                        theme_list_all.addAll((List<ThemeModel>) msg.obj);
                    }
                    // The adapter and the click listener are recreated for every batch, each time
                    // over the whole accumulated list.
                    mThemeAdapter = new ThemeAdapter(getActivity(), theme_list_all, imageSize);
                    mThemeGridView.setSelector(new ColorDrawable(0));
                    mThemeGridView.setAdapter(mThemeAdapter);
                    mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The model is read from whichever adapter is current when the tap
                            // happens.
                            ThemeModel model = (ThemeModel) mThemeGridView.getAdapter().getItem(position);
                            // The default entry offers to restore the built-in theme
                            if (model.isDefault) {
                                showComfrimDialog();                              
                            } else if (model.id == -1 || model.descPic == null || model.descPic.length() == 0) {
                                AppManager appManager = AppManager.getInstance(mContext);
                                if (appManager.getInstalledState(model.packageName)) {
                                    AppManager.getInstance(mContext).launchAppOnly(model.packageName);
                                }
                            } else {
                                Intent intent = new Intent(mContext, ThemeDetailsNew.class);
                                intent.putExtra("id", model.id);
                                intent.putExtra("descPic", model.descPic);
                                // Started for a result so that onActivityResult rebuilds the grid
                                // when the details screen closes.
                                startActivityForResult(intent, 0);
                            }
                        }

                    });
                    break;
                default:
                    break;
            }
        }
    }
}
