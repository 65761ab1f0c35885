/*
 * A clickable row that inflates its own icon and summary layout and sizes them from the shared
 * font and height managers. When tapped, it opens AboutActivity with this app's icon, name, a
 * channel string and package name.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

public class SoftwareUpdateView extends RelativeLayout {
	private ImageView mIcon;
	private TextView mSummary;

	public SoftwareUpdateView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout editor nothing is inflated, so mIcon and mSummary stay null and the managers
		// are never called.
		if (isInEditMode()) {// edit mode
			return;
		}
		initView(context);
	}

	private void initView(final Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.softwareupdate_view, this);
		mIcon = (ImageView) findViewById(R.id.softwareupdate_img);
		mSummary = (TextView) findViewById(R.id.softwareupdate_summary);
		mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(context).getListHintSize());

		// The icon is a square 62% of a list item's height, truncated: 130 px gives 80 px. The
		// params are changed in place before the view's first layout pass.
		int iHeight = (int) (HeightManager.getInstance(context).getListItemHeight(true) * 0.62);
		LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
		lp.height = iHeight;
		lp.width = iHeight;
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AboutActivity.class);
				i.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.center_icon);
				i.putExtra(AboutActivity.EXTRA_APP_NAME, context.getString(R.string.app_name));
				i.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, context.getString(R.string.umeng_common_action_cancel));
				i.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, context.getPackageName());
				context.startActivity(i);
			}
		});

	}
}
