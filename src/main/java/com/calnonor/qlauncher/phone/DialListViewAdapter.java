/*
 * Adapts a cursor of dial-pad search matches into DialHeadViewItem rows. Each row is given the
 * current key-input indicator string, and its action callback either places a call or opens the
 * message compose screen. The adapter starts without a cursor, so the caller must supply one.
 * updateIndictorStr affects only rows bound afterwards, since it triggers no refresh itself.
 */
package com.calnonor.qlauncher.phone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;
import com.calnonor.qlauncher.widget.DialHeadViewItem;

public class DialListViewAdapter extends CursorAdapter {
	String TAG = "DialListViewAdapter";
	private LayoutInflater mFactory;
	private Context mContext;
	private String indictorStr = null; // for键盘输入时的指示字符

	public DialListViewAdapter(Context context) {
		// Starts with a null cursor and automatic requery turned off.
		super(context, null, false);
		this.mContext = context;
		mFactory = LayoutInflater.from(context);
	}
	
	public void updateIndictorStr(String indictorStr) {
		this.indictorStr = indictorStr;
	}

	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (!(view instanceof DialHeadViewItem)) {
			Log.e(TAG, "Unexpected bound view: " + view);
			return;
		}
		
		// Columns are read by position, so the query projection must list id, name, number and
		// cell number in that order.
		int id = cursor.getInt(0);
		String display_name = cursor.getString(1);
		String number = cursor.getString(2);
		String cell_number = cursor.getString(3);
		
		DialHeadViewItem hwli = (DialHeadViewItem) view;
		// Both number and name must be non-null because they are trimmed; the name then goes
		// through DeviceInfoUtil.deleteSpace.
		hwli.updateUI(indictorStr, 1, number.trim(), DeviceInfoUtil.deleteSpace(display_name.trim()));
		hwli.setOnClickActionListener(new DialHeadViewItem.OnClickAction() {
			@Override
			public void onClickAction(int action, String name, String number) {
				
				// Any action code other than 3 or 4 is ignored.
				if (action == 3) {// call phone
					if(MyLockScreenService.isShouldToOrginalPad(mContext)){
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + number));
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
						mContext.startActivity(intent);
					}

				} else if (action == 4) 
				{// send sms
					Intent intentRelevant = new Intent();
					intentRelevant.setClass(mContext,
					    		MessageCompose.class);
					intentRelevant.putExtra(
							MmsManager.EXTRA_NUMBER,
							number);
					intentRelevant.putExtra(
						MmsManager.EXTRA_DNAME,
							name);
					mContext.startActivity(intentRelevant);

				}
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list view adds the returned row itself.
		return mFactory.inflate(R.layout.widget_dial_headview_item,parent, false);
	}
}
