/*
 * A searchable list of contact phone numbers. onSearchChanged starts an asynchronous content
 * query, and BackgroundQueryHandler.onQueryComplete puts the resulting cursor into the adapter,
 * scrolls back to the top, tells the data-change listener the count and the first row, and sets
 * the title to the result count. Tapping a row reports its name and number and then hides the
 * view; tapping the bottom bar also hides it. clearResource closes the adapter's cursor and drops
 * the query handler.
 */
package com.calnonor.qlauncher.widget;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.phone.DialListViewAdapter;

import java.lang.ref.WeakReference;

public class DialListView extends LinearLayout implements OnItemClickListener {

	private ListView mListView;
	private DialListViewAdapter mAdapter;
	private BackgroundQueryHandler mBackgroundQueryHandler;

	private int textSize = 0;

	/**
	 * The search text of the latest query; it is handed to the adapter when results arrive.
	 */
	private String mSearchIndictorStr = null;

	private TopBarView mTitleLayoutView;

	public interface OnItemClickF {
		public void OnItemClick(String name, String number);
	}

	private OnItemClickF onItemClickListener;

	public interface OnDataChangeListenerF {
		public void OnDataChange(int dataCount, String name, String number);
	}

	private RelativeLayout mBottomBarLayout;
	private TextView mBottomBarTitle;

	private OnDataChangeListenerF onDataChangeListener;

	public DialListView(Context context) {
		super(context);
	}

	public DialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.contacts_listview);
		mListView.setOnItemClickListener(this);

		mAdapter = new DialListViewAdapter(getContext());
		mListView.setDividerHeight(1);
		mListView.setAdapter(mAdapter);
		mBackgroundQueryHandler = new BackgroundQueryHandler(getContext()
				.getContentResolver(), this);

		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);

		mTitleLayoutView.setCanceLayoutVisible(false);
		mTitleLayoutView.setTitleSize();

		mBottomBarLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		mBottomBarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setVisibility(View.GONE);
			}
		});

		mBottomBarTitle = (TextView) findViewById(R.id.bottomTitle);
		mBottomBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(getContext())
						.getButtonGeneralSize());
	}

	public void onSearchChanged(String str) {

		startQuery(str);

	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	protected void onFinishInflate() {
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the clicked row straight from the adapter's current cursor at the clicked list
		// position.
		Cursor cursor = mAdapter.getCursor();
		cursor.moveToPosition(position);
		String phoneNumber = cursor.getString(cursor
				.getColumnIndex(Phone.NUMBER));
		String nameStr = cursor.getString(cursor
				.getColumnIndex(Contacts.DISPLAY_NAME));

		onItemClickListener.OnItemClick(nameStr, phoneNumber);

		setVisibility(View.GONE);
	}

	/**
	 * Static and holding only a weak reference, so a query still running does not keep the view
	 * alive after it is discarded.
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {

		private WeakReference<DialListView> mRef = null;

		public BackgroundQueryHandler(ContentResolver cr, DialListView ref) {
			super(cr);
			mRef = new WeakReference<DialListView>(ref);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			DialListView dialListView = mRef.get();
			// When the view is gone or no cursor came back, nothing will own the cursor, so it is
			// closed here.
			if (dialListView == null || cursor == null) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}

			if (dialListView.mAdapter != null) {

				dialListView.mAdapter
						.updateIndictorStr(dialListView.mSearchIndictorStr);
				// The count is taken before the cursor is handed to the adapter.
				int count = cursor.getCount();
				try {
					// Any exception is swallowed, so the selection reset, listener callback and
					// title update below still run.
					dialListView.mAdapter.changeCursor(cursor); // 关闭旧的cursor
				} catch (Exception e) {
				}
				dialListView.mListView.setSelection(0);
				if (count == 0) {
					dialListView.onDataChangeListener.OnDataChange(0, null,
							null);
				} else {
					// The first row supplies the name and number reported to the listener, for
					// example for the header summary.
					cursor.moveToFirst();
					dialListView.onDataChangeListener.OnDataChange(count,
							cursor.getString(cursor
									.getColumnIndex(Contacts.DISPLAY_NAME)),
							cursor.getString(cursor
									.getColumnIndex(Phone.NUMBER)));
				}

				dialListView.mTitleLayoutView
						.setTitle(String
								.format(
										dialListView.getContext().getString(
												R.string.contact_search_result),
										dialListView.mAdapter.getCount()));
			} else {
				// The adapter is null after clearResource, so the late result is closed rather
				// than leaked.
				cursor.close();
			}
		}
	}

	/**
	 * Non-empty input uses the filter URI plus a LIKE clause on the number. For example, "138"
	 * gives the selection "number like ?" with the argument "138%". Empty input queries every
	 * phone row. Results are sorted by the primary sort key ascending, under token 1.
	 */
	private void startQuery(String str) {
		mSearchIndictorStr = str;
		String selected = null;
		String[] selectedArgs = null;
		Uri uri = null;
		if (!TextUtils.isEmpty(str)) {
			selected = Phone.NUMBER + " like ?";
			selectedArgs = new String[] { str + "%" };
			uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
					Uri.encode(str));
		} else {
			uri = Phone.CONTENT_URI;
		}
		mBackgroundQueryHandler.startQuery(
				1,
				null,
				uri,
				new String[] { Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME,
						Phone.SORT_KEY_PRIMARY },
				selected, selectedArgs, Phone.SORT_KEY_PRIMARY + " asc");
	}

	public void setOnItemClickListenerF(OnItemClickF onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnDataChangeListenerF(
			OnDataChangeListenerF onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	/**
	 * 关闭适配器持有的联系人游标，并释放查询处理器
	 */
	public void clearResource() {
		// The adapter is released only when it holds a cursor; the handler is dropped in every
		// case, so later searches need a new initView.
		if (mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
			mAdapter = null;
		}

		mBackgroundQueryHandler = null;
	}
}
