/*
 * Renders one row of a call-log list and handles its taps. onFinishInflate looks up the child
 * views once, and bind fills them from a CallInfo each time the row is reused. In normal mode the
 * icon and name colour follow the call type. In edit mode the icon shows whether the number is in
 * the shared PhoneMain.mSelectMap instead. Taps on either half toggle that selection in edit mode;
 * otherwise the name half opens contact details and the icon half starts a call. A long press on
 * the name half asks before deleting every log entry for the number.
 */
package com.calnonor.qlauncher.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactDetailActivity;
import com.calnonor.qlauncher.contact.ContactManager;

public class CallLogListItem extends LinearLayout {
	private static final String TAG = "CallLogListItem";
	private LinearLayout mSelect_layout,basicInfoLayout ;
	private LinearLayout mPhoneListitem;
	private Context mContext;
	private CallInfo mConversation; 
	private AbsListView.LayoutParams params=null;
	private ImageView selectImg;
	private TextView dispaly_name;
	private TextView time;
	private LinearLayout.LayoutParams iconParams=null;
	/**
	 * Row height in pixels from HeightManager; the icon size is derived from it, so it must be set
	 * before setIconSize runs.
	 */
	private int mHight;
	private int mTextSize;// 字体大小
	private FontManagerImpl mFontManager;// 自定义字体设置
	private int infoSize;// 小一点的设置
    /**
     * Read both when bind draws the icon and later when a click arrives, so changing the mode
     * without rebinding changes click behaviour but not the icon shown.
     */
    private boolean bEdit;
    private OnSelectChanged mOnSelectChanged;
    private CommonConfirmDialog mConfirmDlg ;
	public CallLogListItem(Context context) {
		super(context);
		mContext = context;
	}
	public CallLogListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFontManager = FontManagerImpl.getInstance(mContext);
		mSelect_layout = (LinearLayout) findViewById(R.id.select_layout);
		selectImg = (ImageView)findViewById(R.id.selectImg);
		// The ImageView's own LayoutParams object is kept so setIconSize can resize the icon by
		// mutating it.
		iconParams = (LayoutParams) selectImg.getLayoutParams();
		dispaly_name = (TextView) findViewById(R.id.displayName);
		time = (TextView) findViewById(R.id.time);
		basicInfoLayout = (LinearLayout) findViewById(R.id.basicInfoLayout);
		mPhoneListitem = (LinearLayout) findViewById(R.id.phone_listitem);
		// May still be null this early; setItemHight fetches the params again if so.
		params = (AbsListView.LayoutParams) mPhoneListitem.getLayoutParams();
	}
	public CallInfo getConversation(){return mConversation;}
    public void setEditMode(boolean mode){
    	bEdit =  mode;
    }
	/**
	 * A null conversation returns before anything is touched, so the row keeps the text and
	 * listeners from its previous bind.
	 */
	public final void bind(Context context, final CallInfo conversation) {
		mConversation  = conversation;
		if(null == mConversation)
			return;	
		
		if(bEdit){
			// Selection is keyed by number, not by row, so every row for the same number shows the
			// same mark.
			if(PhoneMain.mSelectMap.containsKey(mConversation.number)){
				selectImg.setImageResource(R.drawable.icon_select_ok);
			}
			else{
				selectImg.setImageResource(R.drawable.icon_select_no);
			}
		}
		else{
	    	if(mConversation.type == Calls.INCOMING_TYPE)
			{
	    		selectImg.setImageResource(R.drawable.icon_phone_history_in_tel);
	    		dispaly_name.setTextColor(mContext.getResources().getColor(R.color.black));
			}else if (mConversation.type == Calls.OUTGOING_TYPE)
			{
				selectImg.setImageResource(R.drawable.icon_phone_history_out_tel);
				dispaly_name.setTextColor(mContext.getResources().getColor(R.color.black));

			}else if(mConversation.type == Calls.MISSED_TYPE)
			{
				selectImg.setImageResource(R.drawable.icon_phone_history_in_tel);
				dispaly_name.setTextColor(mContext.getResources().getColor(R.color.red_phone));

			}else// other call types are shown like outgoing ones
			{
				selectImg.setImageResource(R.drawable.icon_phone_history_out_tel);
				dispaly_name.setTextColor(mContext.getResources().getColor(R.color.black));

			}	
		}
		
		// A null or empty cached name falls back to showing the raw number.
		if(mConversation.cacheName == null || mConversation.cacheName.length()==0){
			dispaly_name.setText(mConversation.number);
		}else{
			dispaly_name.setText(mConversation.cacheName);
		}
		time.setText(PhoneManager.getFormatTime(""+mConversation.date));

		// Listeners are recreated on every bind and read mConversation and bEdit only when
		// clicked, so they always act on the latest bound entry.
		basicInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bEdit)
				{
					// The map is used as a set with the number as both key and value: an absent
					// number is added, a present one removed, and the listener is then told to
					// refresh. Edit mode requires setOnSelectChangedListener to have been called.
					if(PhoneMain.mSelectMap.containsKey(mConversation.number))
						PhoneMain.mSelectMap.remove(mConversation.number);
			        else
			        {
			        	PhoneMain.mSelectMap.put(mConversation.number, mConversation.number);
			        }
			        mOnSelectChanged.onSelectChanged();				
				}
				else{
					Intent intentRelevant = new Intent();
					intentRelevant.setClass(mContext,
					    		ContactDetailActivity.class);
					String number = mConversation.number;
					intentRelevant.putExtra(
							ContactManager.EXTRA_NUMBER,
								number);
					intentRelevant.putExtra(
						ContactManager.EXTRA_NAME,
							mConversation.cacheName);
					mContext.startActivity(intentRelevant);
					
				}
			}
		});
		
		// Returning true consumes the long press, so the click listener does not also fire.
		basicInfoLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				dialogConfirm(mConversation.number);
				return true;
			}
		});
		
		mSelect_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bEdit)
				{
					if(PhoneMain.mSelectMap.containsKey(mConversation.number))
						PhoneMain.mSelectMap.remove(mConversation.number);
			        else
			        {
			        	PhoneMain.mSelectMap.put(mConversation.number, mConversation.number);
			        }
			        mOnSelectChanged.onSelectChanged();

				}else {
					// isShouldToOrginalPad chooses ACTION_DIAL, which only opens the dialer with
					// the number filled in, over ACTION_CALL, which places the call directly.
					if(MyLockScreenService.isShouldToOrginalPad(mContext)){
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + mConversation.number));
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + mConversation.number));
						mContext.startActivity(intent);
					}

				}
			}
		});
		// Only swaps the pressed background; returning false lets the click listeners still
		// receive the gesture.
		mSelect_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSelect_layout.setBackgroundResource(R.drawable.listview_item_selector);
					break;
				case MotionEvent.ACTION_DOWN:
					mSelect_layout.setBackgroundResource(R.drawable.bg_listviewitem_pressed);
					break;
				}
				return false;
			}
		});
		
		basicInfoLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					basicInfoLayout.setBackgroundResource(R.drawable.listview_item_selector);
					break;
				case MotionEvent.ACTION_DOWN:
					basicInfoLayout.setBackgroundResource(R.drawable.bg_listviewitem_pressed);
					break;
				}
				return false;
			}
		});
		
		// Height is fetched on every bind. It must come before the three setters, since
		// setItemHight and setIconSize both read mHight.
		mHight = HeightManager.getInstance(mContext).getListItemHeight(true);
		setItemHight();
		setTextSize();
		setIconSize();
	}
	
	private void setIconSize(){
		// Square icon at 40% of the row height with integer division, e.g. 155 px gives 155*40/100
		// = 62 px.
		iconParams.height = iconParams.width =  mHight * 40/100;
	}
	
	private void setItemHight() {
		if(params == null)
		{
			params = (AbsListView.LayoutParams) mPhoneListitem.getLayoutParams();
		}
		params.height = mHight;
		params.width = LayoutParams.MATCH_PARENT;
	}

	private void setTextSize() {
		mTextSize = mFontManager.getListGeneralSize();
		infoSize = mFontManager.getListHintSize();
		// Both sizes from FontManagerImpl are applied as raw pixels, not sp.
		dispaly_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
	}

	/**
	 * These work on the CallInfo's own checked flag, which is separate from mSelectMap and is not
	 * what bind's edit icon reads. They require a non-null bound conversation.
	 */
	public void setChecked(boolean isChecked) {
		mConversation.setIsChecked(isChecked);
	}
	public boolean isChecked() {
		return mConversation.isChecked();
	}
	
	public void toggle() {
		mConversation.setIsChecked(!mConversation.isChecked());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Log.v(TAG, "onDetachedFromWindow!!!");
		super.onDetachedFromWindow();
	}
	
	public interface OnSelectChanged{
		public void onSelectChanged();
	}
	
	public void setOnSelectChangedListener(OnSelectChanged listener){
		mOnSelectChanged = listener;
	}
	
	private void dialogConfirm(final String callNumber) {
		// Repeated long presses while the dialog is open do nothing, so dialogs don't stack.
		if(mConfirmDlg != null && mConfirmDlg.isShowing()){
			return;
		}

		mConfirmDlg = new CommonConfirmDialog(getContext());
		mConfirmDlg.setTitleTip(R.string.option_delete_title);
		mConfirmDlg.setContent(R.string.calllog_delete_one_message);
		mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				// The delete runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Deletes by number, so every log entry with that number is
								// removed, not just this row.
								PhoneManager.deleteCallLogFromDBByNumber(mContext,
										callNumber);
							}
						}).start();				
					}
				}).start();
				// The toast is shown as soon as the thread starts, before the delete has finished.
				RuyiToast.show(mContext, mContext.getString(R.string.toast_delete_sucess));
			}
		});
		mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				mConfirmDlg.dismiss();
			}
		});
		mConfirmDlg.display();
	}
}
