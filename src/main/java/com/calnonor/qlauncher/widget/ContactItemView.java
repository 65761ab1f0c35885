/*
 * Shows one contact row in a list: the contact's name plus, depending on mode, a round avatar
 * button carrying the name's last character or a selection tick image. Callers set the mode flags
 * with setIconVisible, then bind the row with updateUI; clicks report back through OnClickAction
 * using the name and number stored by the most recent updateUI. The child views and their layout
 * params are looked up once in onFinishInflate, and each updateUI resizes those same param
 * objects.
 */
package com.calnonor.qlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

public class ContactItemView extends LinearLayout implements
		View.OnClickListener {
	private ContactItemView mWholeView;
	private Button callBtn;
	private RelativeLayout callLayout;
	private LinearLayout msgLayout;
	private ImageView msgImg;
	private LinearLayout actionLayout;
	private TextView mContactNameOne;

	public static final int CLICK_TYPE_OPEN = 3;
	public static final int CLICK_TYPE_SELECT = 4;

	private OnClickAction mClickActionListener; // 点击的事件处理器

	private HeightManager mHeightManager;
	public boolean bIconVisible = true;
	public boolean bSelectMode = false;
	public int mFunctionMode = -1;
	private String mNumberPass;
	private String mNamePass;
	private RelativeLayout.LayoutParams mCallBtnParams;
	private AbsListView.LayoutParams params;
	/**
	 * Font size last applied to the name and button; 0 means none yet, so the first updateUI
	 * always applies the size.
	 */
	private float textSize = 0;
	private int mHight;
	private boolean isContactIdSelected;
	private String TAG = "ContactItemView";

	public ContactItemView(Context context) {
		super(context);
	}

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mHeightManager = HeightManager.getInstance(getContext());
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mWholeView = (ContactItemView) findViewById(R.id.wholeView);
		callBtn = (Button) findViewById(R.id.callBtn);
		callLayout = (RelativeLayout) findViewById(R.id.call_layout);
		callBtn.setOnClickListener(this);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		msgImg = (ImageView) findViewById(R.id.msgImg);
		msgImg.setOnClickListener(this);
		actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		actionLayout.setOnClickListener(this);
		mContactNameOne = (TextView) findViewById(R.id.contact_name_one);
		// These are the param objects whose sizes updateUI rewrites on every bind; the casts
		// require wholeView to sit in an AbsListView and callBtn in a RelativeLayout.
		params = (AbsListView.LayoutParams) mWholeView.getLayoutParams();
		mCallBtnParams = (RelativeLayout.LayoutParams) callBtn
				.getLayoutParams();
	}

	public void updateUI(String contactId, int type, String name,
			String phoneNo, String fullName, boolean isContactIdSelected) {
		this.isContactIdSelected = isContactIdSelected;
		params.height = mHeightManager.getListItemHeight(true);
		params.width = LayoutParams.MATCH_PARENT;
		// The avatar button is square and scaled from the row height; for example, a 100 px row
		// with a scale of 0.6 gives a 60 px button.
		mCallBtnParams.width = mCallBtnParams.height = (int) (params.height * mHeightManager
				.getContactNameScale());
		// 设置背景图片大小
		msgImg.setLayoutParams(mHeightManager.getCheckBoxLParams());

		// 设置联系人名字体大小
		float firstnamefont = FontManagerImpl.getInstance(getContext())
				.getListGeneralSize();
		// The sizes are only re-applied when the font manager's size differs from the cached one,
		// so repeated binds skip the setTextSize calls.
		if (firstnamefont != textSize) {
			mContactNameOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					firstnamefont);
			callBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstnamefont);
			textSize = firstnamefont;
		}

		mContactNameOne.setText(name);
		mNumberPass = phoneNo;
		mNamePass = name;

		// The mode flags choose the branch: a hidden icon or mode 2 hides both controls, and mode
		// -1 shows either the selection image or the avatar. Any other mode leaves visibility as
		// the previous bind set it.
		if (bIconVisible) {
			if (mFunctionMode == -1) {
				if (bSelectMode) {
					actionLayout.setVisibility(View.VISIBLE);
					callBtn.setVisibility(View.GONE);
					msgImg.setImageDrawable(null);
					// 选择模式
					if (this.isContactIdSelected) {
						msgImg.setImageBitmap(StorageUtil.readBitMap(getContext(), R.drawable.icon_select_ok));
					} else {
						msgImg.setImageBitmap(StorageUtil.readBitMap(getContext(), R.drawable.icon_select_no));
					}
				} else {
					// 不是选择模式
					actionLayout.setVisibility(View.GONE);
					callBtn.setVisibility(View.VISIBLE);

					// The avatar colour comes from one character: the first character of fullName
					// when it has no spaces, otherwise the first character of its second-to-last
					// space-separated part, e.g. "Li Wei Ming" gives 'W'.
					if (fullName != null && fullName.length() != 0) {
						String firstTowName = null;
						char firstChar = 0;
						String splitName[] = fullName.split(" ");
						try {
							if (splitName.length == 1) {
								firstTowName = fullName;
								firstChar = firstTowName.charAt(0);
							} else {
								// 取倒数第二段的首字
								firstTowName = splitName[splitName.length - 2];
								firstChar = firstTowName.charAt(0);
							}

							Bitmap fBitmap = ContactManager.getContactRoundIcon(getContext(), firstChar);
							callBtn.setBackgroundDrawable(new BitmapDrawable(fBitmap));
						} catch (Exception e) {
							// Any failure falls back to the fixed background, including charAt on
							// an empty segment when the name has consecutive spaces ("A  B" splits
							// into A, empty, B).
							e.printStackTrace();
							callBtn.setBackgroundResource(R.drawable.contact_avatar_list_bg_deepblue);
						}

					} else {
						callBtn.setBackgroundResource(R.drawable.contact_avatar_list_bg_deepblue);
					}
					if (name != null && name.length() >= 1) {
						// For example, "Zhang San" shows "n" on the button; a null or empty name
						// clears the text instead.
						callBtn.setText(name.substring(name.length() - 1,
								name.length())); // 名字的最后一个字
						callBtn.setTextColor(Color.WHITE);
					} else {
						callBtn.setText("");
					}

				}
			} else if (mFunctionMode == 2) {
				actionLayout.setVisibility(View.GONE);
				callBtn.setVisibility(View.GONE);
			}
		} else {
			actionLayout.setVisibility(View.GONE);
			callBtn.setVisibility(View.GONE);
		}
	}

	/*
	 * 设置图标是否可见
	 */
	public void setIconVisible(boolean bVisible, boolean bSelect,
			int nFunctionMode) {
		// Only stores the flags; they take effect on the next updateUI call.
		bIconVisible = bVisible;
		bSelectMode = bSelect;
		mFunctionMode = nFunctionMode;
	}

	public interface OnClickAction {
		/**
		 * @param type
		 *            点击事件类型
		 * @param name
		 *            联系人名字
		 * @param phone
		 *            电话号码
		 */
		void onClickAction(int type, String name, String phone);
	}

	public void setOnClickActionListener(OnClickAction click) {
		this.mClickActionListener = click;
	}

	@Override
	public void onClick(View v) {
		// The row controls report CLICK_TYPE_SELECT, and the avatar button and its layout report
		// CLICK_TYPE_OPEN, with the name and number from the last bind. A listener must be set
		// before any click, or this throws NullPointerException.
		switch (v.getId()) {
		case R.id.wholeView:
		case R.id.msgImg:
		case R.id.actionLayout:
		case R.id.msg_layout:
			mClickActionListener.onClickAction(CLICK_TYPE_SELECT, mNamePass,
					mNumberPass);
			break;
		case R.id.callBtn:
		case R.id.call_layout:
			mClickActionListener.onClickAction(CLICK_TYPE_OPEN, mNamePass,
					mNumberPass);
			break;
		}
	}

}
