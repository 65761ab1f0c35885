/*
 * Quick-setup screen for one preferred-contact slot, whose index comes in the PREFER_INDEX_TAG
 * extra. One row opens the contact list with the slot index as request code, the other opens the
 * slot's editor on request code 4, and the close button just finishes. onActivityResult stores a
 * newly chosen contact in the slot unless a slot already holds it, then finishes with RESULT_OK.
 * Any result other than RESULT_OK from either child finishes this screen with RESULT_CANCELED,
 * which tells the caller whether setup was completed or abandoned.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class ContactQuickSet extends Activity {
	public static String PREFER_INDEX_TAG = "tag_mPreferIndex";


	Context context;

	// 样式
	private RelativeLayout rootLayout;
	private RelativeLayout rowOne;
	private RelativeLayout rowTwo;
	private TextView labelOne;
	private TextView labelTwo;
	private TextView labelThree;
	private TextView labelFour;
	private TextView labelFive;
	private TextView labelSix;
	private ImageButton saveButton;

	/**
	 * 初始化数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏，要写在setContentView之前，否则失败
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_quickset);

		context = this;

		rootLayout = (RelativeLayout) findViewById(R.id.linearlayout_titlebar);

		labelOne = (TextView) findViewById(R.id.textview_title);
		rowOne = (RelativeLayout) findViewById(R.id.show_pref_contact);
		rowTwo = (RelativeLayout) findViewById(R.id.layout_quickset_action);
		labelTwo = (TextView) findViewById(R.id.textview_status_one);
		labelThree = (TextView) findViewById(R.id.textview_status_two);
		labelFour = (TextView) findViewById(R.id.textview_datail);
		labelFive = (TextView) findViewById(R.id.item_title);
		labelSix = (TextView) findViewById(R.id.detail);

		rowOne.setOnClickListener(new QuickSetRowOneListener(this));
		rowTwo.setOnClickListener(new QuickSetRowTwoListener(this));

		saveButton = (ImageButton) findViewById(R.id.imagebutton_close);
		saveButton.setOnClickListener(new QuickSetSaveListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Font sizes and the title bar theme are re-read on each resume, so changes made in the
		// child screens show on return.
		labelOne.setTextSize(AppSettings.getTitleFontSize(context));
		labelTwo.setTextSize(AppSettings.getTitleFontSize(context));
		labelThree.setTextSize(AppSettings.getDetailFontSize(context));
		labelFour.setTextSize(AppSettings.getTitleFontSize(context));
		labelFive.setTextSize(AppSettings.getDetailFontSize(context));
		labelSix.setTextSize(AppSettings.getDetailFontSize(context));

		// 设置当前主题
		int themeIndex = AppSettings.getThemeIndex(context);
		this.rootLayout.setBackgroundResource(AppSettings.titleBarBackgrounds[themeIndex]);
	}

	/**
	 * 返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择联系人
		if (resultCode == Activity.RESULT_OK) {

			// 判断是哪个控件选择的联系人
			if (data != null
					&& (requestCode == 0 || requestCode == 1 || requestCode == 2)) {
				// Request codes 0, 1 and 2 are the slot indexes sent by the first row, mapped back
				// to each slot's tag string.
				String contactType = null;

				// 判断是哪个位置更改了联系人
				if (requestCode == 0) {
					contactType = context.getString(R.string.prefer_one_tag);
				} else if (requestCode == 1) {
					contactType = context.getString(R.string.prefer_two_tag);
				} else if (requestCode == 2) {
					contactType = context.getString(R.string.prefer_three_tag);
				} else {
					return;
				}

				if (contactType == null || contactType.length() == 0) {
					return;
				}

				// 选择的联系人ID
				int contactId = data.getIntExtra(
						ContactsListActivity.contactIdExtra, -1);

				// 选择的联系人姓名
				String name = AppUtils.getContactName(context, contactId);

				// 选择的联系人号码
				String number = AppUtils.getContactNumber(context,
						String.valueOf(contactId));

				// 判断联系人不能重复
				boolean isCauto = AppSettings.isPreferContact(context, name,
						number);
				// A contact that a slot already holds is only reported with a toast. Otherwise its
				// photo is encoded, and the contact is stored and saved under the request-code
				// index.
				if (isCauto) {
					ToastUtils.show(context,
							context.getString(R.string.highlight_msg));
				} else {
					/* 获取头像 */
					Bitmap iconBitmap = AppUtils.getContactPhoto(context,
							contactId, name);

					// 设置偏好号码
					AppSettings.setPrefer(context, contactType,
							name, number, AppSettings.encodeBitmap(iconBitmap));

					// 保存数据
					AppSettings.savePrefer(context, requestCode, null);
				}
				// Finishes with RESULT_OK whether the contact was stored or refused as a
				// duplicate.
				setResult(RESULT_OK);
				finish();
			}

			// 编辑界面回调
			else if (requestCode == 4) {
				setResult(RESULT_OK);

				finish();
			}

		} else {
			// 取消了选择
			setResult(RESULT_CANCELED);

			finish();
		}
	}

	/** First row: choose the slot's contact from the list (request = slot 0..2). */
	static final class QuickSetRowOneListener implements View.OnClickListener {
		private final ContactQuickSet activity;

		QuickSetRowOneListener(ContactQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity.context, ContactsListActivity.class);
			intent.putExtra(ContactsListActivity.modeExtra, ContactsListActivity.MODE_CONTACT);
			// The request code is this screen's slot index, so onActivityResult knows which slot
			// to fill; a missing extra gives -1, and then no result is delivered.
			activity.startActivityForResult(intent, activity.getIntent().getIntExtra(PREFER_INDEX_TAG, -1));
		}
	}

	/** Second row: edit the slot's name, number and photo (request 4). */
	static final class QuickSetRowTwoListener implements View.OnClickListener {
		private final ContactQuickSet activity;

		QuickSetRowTwoListener(ContactQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity.context, ContactEditActivity.class);
			intent.putExtra(ContactEditActivity.EXTRA_PREFER_EDIT, true);
			intent.putExtra(ContactEditActivity.EXTRA_PREFER_INDEX, activity.getIntent().getIntExtra(PREFER_INDEX_TAG, -1));
			// Code 4 is kept apart from the slot codes 0 to 2 so onActivityResult can tell the
			// editor's result from the chooser's.
			activity.startActivityForResult(intent, 4);
		}
	}

	/** The title bar's close button. */
	static final class QuickSetSaveListener implements View.OnClickListener {
		private final ContactQuickSet activity;

		QuickSetSaveListener(ContactQuickSet activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Finishes without setting a result, so the caller receives RESULT_CANCELED.
			activity.finish();
		}
	}
}
