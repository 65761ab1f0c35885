/*
 * A dial-pad header that shows one of three child areas, chosen by what the user has typed and how
 * many contacts match: a contacts-list entry, an add-contact entry, or a one-contact summary
 * (DialHeadViewItem). The children are looked up in onFinishInflate, so the view must be inflated
 * from a layout holding those ids before updateUI is called. updateUI stores the typed string, and
 * the add-contact click handlers later pass it as the number extra to ContactCreateActivity.
 * Clicks on the summary area are passed on unchanged to the listener given to
 * setOnClickActionListener.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactCreateActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.ContactsListActivity;

public class DialHeadView extends FrameLayout {
	private RelativeLayout mHeadViewOne;// 联系人列表
	private LinearLayout mHeadViewTwo;// 新增联系人
	private DialHeadViewItem mContactView;// 号码联系人信息显示区域

	/**
	 * Last typed string from updateUI; it stays null until the first call, so an add-contact tap
	 * before then sends a null number extra.
	 */
	private String mEditorStr = null;

	private TextView headViewAddInfo;

	/**
	 * Receives the type codes raised by DialHeadViewItem (CLICK_TYPE_CALL 3, CLICK_TYPE_MESSAGE 4,
	 * CLICK_TYPE_OPEN 5) together with that row's name and number.
	 */
	public interface OnClickAction {
		public void onClickAction(int type, String name, String number);
	}

	private OnClickAction mClickActionListener;

	public void setOnClickActionListener(OnClickAction listener) {
		mClickActionListener = listener;
	}

	public DialHeadView(Context context) {
		super(context);
	}

	public DialHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Child views exist only once inflation is finished, so every lookup and listener hookup
		// waits until this point.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mHeadViewOne = (RelativeLayout) findViewById(R.id.headViewOne);

		mHeadViewTwo = (LinearLayout) findViewById(R.id.headViewTwo);
		headViewAddInfo = (TextView) findViewById(R.id.headViewAddInfo);

		mContactView = (DialHeadViewItem) findViewById(R.id.contactView);

		// Start in the same state that updateUI gives for empty input: only the contacts-list
		// entry is shown.
		mHeadViewTwo.setVisibility(View.GONE);
		mHeadViewOne.setVisibility(View.VISIBLE);
		mContactView.setVisibility(View.GONE);

		// Clear the row background and force white text so the summary blends into the header
		// instead of looking like a list row.
		mContactView.setBackgroundResource(0);
		((TextView) mContactView.findViewById(R.id.contact_name))
				.setTextColor(Color.WHITE);
		((TextView) mContactView.findViewById(R.id.contact_number_lst))
				.setTextColor(Color.WHITE);

		mContactView
				.setOnClickActionListener(new DialHeadViewItem.OnClickAction() {
					@Override
					public void onClickAction(int type, String name,
							String number) {
						// The listener field is read at click time, so it may be set any time
						// after inflation, as long as that happens before the first click.
						mClickActionListener.onClickAction(type, name, number);
					}
				});

		mHeadViewOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getContext(), ContactsListActivity.class);
				getContext().startActivity(intent);
			}
		});

		mHeadViewTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getContext(), ContactCreateActivity.class);
				// Hand the current typed digits to the create screen so it opens with that number
				// filled in.
				intent.putExtra(ContactManager.EXTRA_NUMBER, mEditorStr);
				getContext().startActivity(intent);
			}
		});
		headViewAddInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getContext(), ContactCreateActivity.class);
				intent.putExtra(ContactManager.EXTRA_NUMBER, mEditorStr);
				getContext().startActivity(intent);
			}
		});

		// Sizes from the font manager are pixel values, so COMPLEX_UNIT_PX stops Android from
		// scaling them again as sp.
		FontManagerImpl fontManager = FontManagerImpl
				.getInstance(getContext());
		int textSize = fontManager.getDialHeadViewNameSize();
		((TextView) findViewById(R.id.headViewContactsInfo)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView) findViewById(R.id.headViewNewInfo)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, textSize);

	}

	/**
	 * Chooses the visible area. For example, "" shows the list entry; "138" with 0 matches shows
	 * the add entry; "138" with 2 matches shows the summary and passes all four values on to it.
	 */
	public void updateUI(String editorStr, int contactCount,
			String contactName, String contactNumber) {

		mEditorStr = editorStr;
		if (mEditorStr == null || mEditorStr.length() == 0) {
			mHeadViewOne.setVisibility(View.VISIBLE);
			mHeadViewTwo.setVisibility(View.GONE);
			mContactView.setVisibility(View.GONE);
			return;
		}

		if (contactCount == 0) {
			if (mEditorStr != null && mEditorStr.length() != 0) {
				mHeadViewTwo.setVisibility(View.VISIBLE);
				mContactView.setVisibility(View.GONE);
				mHeadViewOne.setVisibility(View.GONE);
			} else {
				mHeadViewOne.setVisibility(View.VISIBLE);
				mHeadViewTwo.setVisibility(View.GONE);
				mContactView.setVisibility(View.GONE);
			}
		} else {
			mContactView.setVisibility(View.VISIBLE);
			mHeadViewTwo.setVisibility(View.GONE);
			mHeadViewOne.setVisibility(View.GONE);
			mContactView.updateUI(mEditorStr, contactCount, contactName,
					contactNumber);
		}
	}
}
