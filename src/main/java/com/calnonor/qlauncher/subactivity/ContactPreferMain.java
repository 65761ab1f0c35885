/*
 * Detail screen for one of three preferred-contact slots, picked by the PREFER_INDEX_TAG extra (0,
 * 1 or 2), which maps to the slot's tag string used as the key into AppSettings.
 * refreshContactView loads the slot's name, number and photo. From there the user can call, send a
 * message, edit the slot, choose another contact from the list or clear the slot. Chooser results
 * return on request codes equal to the slot index and edits on code 4, and both paths end in
 * refreshContactView so the screen shows what AppSettings now stores.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;

public class ContactPreferMain extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key for the slot index; ContactQuickSet uses the same string.
	 */
	public static String PREFER_INDEX_TAG = "tag_mPreferIndex";

	private Context context;
	private LinearLayout contentLayout;

	private ImageView photoView;
	private TextView nameText;
	private TextView numberText;

	private ImageButton showButton;
	private ImageButton hideButton;
	private LinearLayout layoutA;
	private LinearLayout layoutB;
	private RelativeLayout callRow;
	private RelativeLayout messageRow;

	private TextView labelOne;
	private TextView labelTwo;
	private Button editButton;
	private Button chooseButton;
	private Button removeButton;

	/**
	 * Slot tag derived from prefIndex; it stays null for any index other than 0, 1 or 2, which
	 * makes refreshContactView and the chooser result do nothing.
	 */
	private String contactType = null;
	private int prefIndex = -1;
	private int unusedIndex=-1;
	/**
	 * Cached by refreshContactView and used by the call and message actions.
	 */
	private String displayName;
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();

		// 去除标题栏，要写在setContentView之前，否则失败
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_prefer);
		context = this;

		Display display = getWindowManager().getDefaultDisplay();
		// Stretches the dialog window to the full display width and turns the margin dimension
		// into the fraction of that width that horizontalMargin expects; for example, a 24 px
		// margin on a 480 px wide display gives 0.05.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.horizontalMargin = context.getResources().getDimension(
				R.dimen.cauto_prefer_margin) / display.getWidth();
		getWindow().setAttributes(lp);

		// 获取偏好的序号
		prefIndex = getIntent().getIntExtra(PREFER_INDEX_TAG, -1);

		contentLayout = (LinearLayout) findViewById(R.id.linearlayout_content);

		layoutA = (LinearLayout) findViewById(R.id.linearlayout_set_a);
		layoutB = (LinearLayout) findViewById(R.id.linearlayout_set_b);

		photoView = (ImageView) findViewById(R.id.imageview_photo);
		nameText = (TextView) findViewById(R.id.textview_name);
		numberText = (TextView) findViewById(R.id.textview_number);

		hideButton = (ImageButton) findViewById(R.id.imagebutton_hide);
		callRow = (RelativeLayout) findViewById(R.id.layout_dial);
		messageRow = (RelativeLayout) findViewById(R.id.layout_message);
		
		callRow.setOnClickListener(this);
		messageRow.setOnClickListener(this);
		hideButton.setOnClickListener(this);

		showButton = (ImageButton) findViewById(R.id.imagebutton_show);
		showButton.setOnClickListener(this);

		editButton = (Button) findViewById(R.id.button_edit);
		editButton.setOnClickListener(this);
		chooseButton = (Button) findViewById(R.id.button_choose);
		chooseButton.setOnClickListener(this);
		removeButton = (Button) findViewById(R.id.button_remove);
		removeButton.setOnClickListener(this);

		labelOne = (TextView) findViewById(R.id.textview_labelone);
		labelTwo = (TextView) findViewById(R.id.textview_labeltwo);

		if (prefIndex == 0) {
			contactType = context.getString(R.string.prefer_one_tag);
		} else if (prefIndex == 1) {
			contactType = context.getString(R.string.prefer_two_tag);
		} else if (prefIndex == 2) {
			contactType = context.getString(R.string.prefer_three_tag);
		}

		refreshContactView();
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
		
		// 设置当前主题
		int themeIndex = AppSettings.getThemeIndex(context);
		// Redone on every resume so a theme or font size changed in another screen shows when this
		// one returns.
		contentLayout.setBackgroundResource(ThemeResources.preferBackgrounds[themeIndex]);
		
		// 设置字体
		nameText.setTextSize(AppSettings.getFontSize(context));
		labelOne.setTextSize(AppSettings.getFontSize(context));
		labelTwo.setTextSize(AppSettings.getFontSize(context));
		editButton.setTextSize(AppSettings.getFontSize(context));
		chooseButton.setTextSize(AppSettings.getFontSize(context));
		removeButton.setTextSize(AppSettings.getFontSize(context));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_dial:
			// ACTION_CALL places the call directly rather than opening the dialer.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber)));
			break;
		case R.id.layout_message:
			Intent msgIntent=new Intent();
			msgIntent.setClass(context, MmsCreateActivity.class);
			msgIntent.putExtra(MmsCreateActivity.EXTRA_NAME, displayName);
			msgIntent.putExtra(MmsCreateActivity.EXTRA_NUMBER, phoneNumber);
			startActivity(msgIntent);
			break;
		case R.id.imagebutton_hide:
			// Hide and show swap the two panels and the two buttons, so exactly one panel and its
			// matching toggle are visible.
			layoutA.setVisibility(LinearLayout.GONE);
			hideButton.setVisibility(ImageButton.GONE);
			showButton.setVisibility(ImageButton.VISIBLE);
			layoutB.setVisibility(LinearLayout.VISIBLE);
			break;
		case R.id.imagebutton_show:
			layoutA.setVisibility(LinearLayout.VISIBLE);
			hideButton.setVisibility(ImageButton.VISIBLE);
			showButton.setVisibility(ImageButton.GONE);
			layoutB.setVisibility(LinearLayout.GONE);
			break;
		case R.id.button_edit:
			Intent editIntent = new Intent();
			editIntent.setClass(context, ContactEditActivity.class);
			editIntent.putExtra(ContactEditActivity.EXTRA_PREFER_EDIT, true);
			// Passes the slot index straight from the intent; request code 4 routes the result to
			// the refresh-only branch of onActivityResult.
			editIntent.putExtra(ContactEditActivity.EXTRA_PREFER_INDEX, getIntent()
					.getIntExtra(PREFER_INDEX_TAG, -1));
			startActivityForResult(editIntent, 4);
			break;
		case R.id.button_choose:
			Intent chooseIntent = new Intent(context, ContactsListActivity.class);
			chooseIntent.putExtra(ContactsListActivity.modeExtra,
					ContactsListActivity.MODE_CONTACT);
			// The request code is the slot index, which onActivityResult checks for 0 to 2 and
			// passes to AppSettings.savePrefer. A negative index opens the list but no result
			// comes back, since startActivityForResult only reports codes of zero or more.
			startActivityForResult(chooseIntent, prefIndex);
			break;
		case R.id.button_remove:
			// Clears the slot and then returns to the launcher home. FLAG_ACTIVITY_CLEAR_TOP drops
			// any activities above an existing LauncherNew instance, and finish closes this screen
			// as well.
			AppSettings.removePrefer(context, contactType);
			Intent homeIntent = new Intent();
			homeIntent.setClass(context, LauncherNew.class); // 返回前首页
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
			break;
		default:
			break;
		}
	}

	private void refreshContactView() {
		// Without a slot tag nothing is loaded, and the layout keeps its default texts and photo.
		if (contactType != null && contactType.length() != 0) {
			displayName = AppSettings.getPreferName(context, contactType);
			phoneNumber = AppSettings.getPreferNumber(context, contactType);
			nameText.setText(displayName);
			numberText.setText(phoneNumber);

			/* 设置头像 */
			Bitmap bm = AppSettings.getPreferPhoto(context, contactType);
			// A slot with no stored photo shows the img_head placeholder.
			if (bm != null) {
				photoView.setImageBitmap(bm);
			} else {
				photoView.setImageResource(R.drawable.img_head);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the slot unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// 通讯录列表
			if (data != null
					&& (requestCode == 0 || requestCode == 1 || requestCode == 2)) {

				// When the list reports tagResultExtra as true, this returns at once without
				// touching the slot.
				if (data.getBooleanExtra(ContactsListActivity.tagResultExtra,
						false) == true) {
					return;
				}

				if (contactType == null || contactType.length() == 0) {
					return;
				}

				// 获取联系人ID
				int contactId = data.getIntExtra(
						ContactsListActivity.contactIdExtra, -1);

				// 获取联系人姓名
				String name = AppUtils.getContactName(context, contactId);

				// 获取联系人号码
				String number = AppUtils.getContactNumber(context,
						String.valueOf(contactId));

				// A contact that a slot already holds is refused with a toast, so no two slots
				// share a contact. Otherwise the photo is encoded and stored with the name and
				// number, the slot is saved under its index, and the screen reloads it.
				boolean isCauto = AppSettings.isPreferContact(context, name,
						number);
				if (isCauto) {
					ToastUtils.show(context,
							context.getString(R.string.highlight_msg));
				} else {
					/* 获取头像 */
					Bitmap iconBitmap = AppUtils.getContactPhoto(context,
							contactId, name);

					// 设置偏好号码，并刷新界面
					AppSettings.setPrefer(context, contactType,
							name, number, AppSettings.encodeBitmap(iconBitmap));

					// 保存数据
					AppSettings.savePrefer(context, requestCode, null);

					refreshContactView();
				}

			}
			// 编辑返回
			else if (requestCode == 4) {
				// Only a reload from AppSettings happens here; nothing is stored on this path.
				refreshContactView();
			}
		}
	}
}
