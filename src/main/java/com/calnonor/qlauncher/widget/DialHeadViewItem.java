/*
 * A single matched-contact row that shows the name, the typed prefix and the remaining digits,
 * with call, message and open action areas. Views are found in onFinishInflate, after which
 * updateUI fills them and stores the name and number that onClick reports, tagged with one
 * CLICK_TYPE constant. A shared touch listener swaps backgrounds on press and release to give
 * pressed feedback, and it returns false so the click handler still runs.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;

public class DialHeadViewItem extends RelativeLayout implements
		View.OnClickListener {

	private LinearLayout msgLayout;// 信息按钮
	private ImageView msgImg;// 信息图标
	private LinearLayout actionLayout;
	private LinearLayout actionMoreLayout;
	private TextView countText;
	private RelativeLayout callLayout;
	private Button callBtn;// 拨打电话按钮

	private FontManagerImpl mFontManager;
	private TextView name;// 姓名
	private TextView numberPre;// 号码前面
	private TextView numberLast;// 号码后面

	private String TAG = "ContactView";
	private String mEditorStr = null;// 拨号改变

	/**
	 * Type codes handed to OnClickAction; DialHeadView forwards them unchanged.
	 */
	public static final int CLICK_TYPE_CALL = 3;
	public static final int CLICK_TYPE_MESSAGE = 4;
	public static final int CLICK_TYPE_OPEN = 5;

	public interface OnClickAction {
		public void onClickAction(int type, String name, String number);
	}

	private OnClickAction mClickActionListener;

	/**
	 * Name and number from the most recent updateUI; onClick reports them, so they are null before
	 * the first update.
	 */
	private String mNamePass;
	private String mNumberPass;

	/**
	 * Set in initView but replaced with the dial-head name size on every updateUI before it is
	 * applied to the name text.
	 */
	private int textSize = 0;

	public void setOnClickActionListener(OnClickAction listener) {
		mClickActionListener = listener;
	}

	public DialHeadViewItem(Context context) {
		super(context);
	}

	public DialHeadViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		mFontManager = FontManagerImpl.getInstance(getContext());

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// The height comes from ContactManager; a value of -1 there means it has not been set yet,
		// so it is computed from the context instead.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ContactManager.LIST_ITEM_HEIGHT == -1 ? ContactManager
						.getListItemHeight(getContext())
						: ContactManager.LIST_ITEM_HEIGHT);
		setLayoutParams(param);

		textSize = FontManager.getThirdTextSize_Speciall(getContext());
		name = (TextView) findViewById(R.id.contact_name);

		numberPre = (TextView) findViewById(R.id.contact_number_pre);
		numberLast = (TextView) findViewById(R.id.contact_number_lst);

		callBtn = (Button) findViewById(R.id.callBtn);
		// Each action area gets both the click handler and the touch feedback listener, so presses
		// change the background and also report an action.
		callBtn.setOnClickListener(this);
		callBtn.setOnTouchListener(mMyTouch);

		callLayout = (RelativeLayout) findViewById(R.id.call_layout);
		callLayout.setOnTouchListener(mMyTouch);
		callLayout.setOnClickListener(this);
		callLayout.setBackgroundResource(R.drawable.mms_call_selec_bg);

		callBtn.setBackgroundResource(R.drawable.icon_phone_green_small);

		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		msgImg = (ImageView) findViewById(R.id.msgImg);
		msgImg.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		msgImg.setOnTouchListener(mMyTouch);

		actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		actionMoreLayout = (LinearLayout) findViewById(R.id.actionLayoutMore);

		countText = (TextView) findViewById(R.id.countTxt);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getListHintSize());

		actionMoreLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);

	}

	/**
	 * 显示联系人信息 editStr是用户输入的
	 * 
	 * @param editStr
	 * @param namePass
	 * @param numberPass
	 */
	public void updateUI(String editStr, int contractCount, String namePass,
			String numberPass) {

		// Re-read on each update so the name follows the current font setting.
		textSize = mFontManager.getDialHeadViewNameSize();
		this.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		mEditorStr = editStr;
		name.setText(namePass);
		mNumberPass = numberPass;
		mNamePass = namePass;

		// With no typed input, the prefix is hidden and the whole number goes into numberLast.
		if (editStr == null || mEditorStr.length() == 0) {
			numberPre.setVisibility(RelativeLayout.GONE);
			numberLast.setText(numberPass);
		} else {
			numberPre.setVisibility(RelativeLayout.VISIBLE);
			numberPre.setText(editStr);
			// The number is split by the length of the input. For example, typed "138" with number
			// "13812345678" gives prefix "138" and remainder "12345678". No check is made that the
			// number really begins with the typed digits.
			if (numberPass.length() >= mEditorStr.length()) {
				numberLast.setText(numberPass.substring(mEditorStr.length(),
						numberPass.length()));
			}

			// Exactly one match shows the message icon. Any other count shows the "more" area with
			// the count put into the contact_count string.
			if (contractCount == 1) {
				msgImg.setVisibility(View.VISIBLE);
				actionMoreLayout.setVisibility(View.GONE);
			} else {
				msgImg.setVisibility(View.GONE);
				actionMoreLayout.setVisibility(View.VISIBLE);
				countText.setText(String.format(
						getContext().getString(R.string.contact_count),
						(contractCount)));
			}
		}
	}

	/**
	 * On press, the call or message area gets the pressed cover drawable; on release or cancel, it
	 * goes back to cover_selector. Touches on callBtn and on call_layout both affect callLayout.
	 */
	private OnTouchListener mMyTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (v.getId() == R.id.callBtn || v.getId() == R.id.call_layout) {

					callLayout
							.setBackgroundResource(R.drawable.button_digit_pressed_cover);

				} else if (v.getId() == R.id.msgImg) {

					msgLayout
							.setBackgroundResource(R.drawable.button_digit_pressed_cover);

				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (v.getId() == R.id.callBtn || v.getId() == R.id.call_layout) {

					callLayout.setBackgroundResource(R.drawable.cover_selector);

				} else if (v.getId() == R.id.msgImg) {

					msgLayout.setBackgroundResource(R.drawable.cover_selector);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the normal click still fires and
			// reaches onClick.
			return false;
		}
	};

	/**
	 * Message targets report CLICK_TYPE_MESSAGE, call targets report CLICK_TYPE_CALL, and the
	 * action areas report CLICK_TYPE_OPEN, always with the stored name and number.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.wholeView:
		case R.id.msgImg:
		case R.id.msg_layout:
			mClickActionListener.onClickAction(
					DialHeadViewItem.CLICK_TYPE_MESSAGE, mNamePass,
					mNumberPass);
			break;
		case R.id.callBtn:
		case R.id.call_layout:
			mClickActionListener.onClickAction(
					DialHeadViewItem.CLICK_TYPE_CALL, mNamePass, mNumberPass);
			break;
		case R.id.actionLayoutMore:
		case R.id.actionLayout:
			mClickActionListener.onClickAction(
					DialHeadViewItem.CLICK_TYPE_OPEN, mNamePass, mNumberPass);
			break;
		}
	}
}
