/*
 * A placeholder view holding an image and three text items: it inflates its own layout, sizes the
 * image from the screen width, sets text sizes from the shared font manager, and forwards taps on
 * two of the text items to a NetworkCallBack. setNetworkCallBack must be called before either item
 * is tapped, because the click handlers use mCallback directly. In the layout editor each
 * constructor returns before inflating, so the view stays empty there.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

public class ConnectNetwork extends RelativeLayout {

	private ImageView mNetworkImage;
	private TextView mUnNetwork;
	private TextView mCheckNetwork;
	private TextView mRefreshNetwork;
	private NetworkCallBack mCallback;
	
	public ConnectNetwork(Context context) {
		super(context);
		// The layout editor cannot run the font manager or inflate real resources, so setup is
		// skipped in that mode.
		if(isInEditMode()){
			return;
		}
		initWithContext(context);
	}

	public ConnectNetwork(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		if(isInEditMode()){
			return;
		}
		initWithContext(context);
	}

	public ConnectNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()){
			return;
		}
		initWithContext(context);

	}
	private void initWithContext(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.connectnetwork, this);
		mNetworkImage = (ImageView) findViewById(R.id.network_image);
		mUnNetwork = (TextView) findViewById(R.id.unnetwork);
		mCheckNetwork = (TextView) findViewById(R.id.checkNetwork);
		mRefreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
		
		// This is half the screen width in pixels, and the image height below is this divided by
		// 1.25. For example, a 1080-pixel-wide screen gives a 540 by 432 image.
		int listwidth = context.getResources().getDisplayMetrics().widthPixels/2;
		int smallsize = FontManagerImpl.getInstance(context).getGeneralSize();
		int middlesize = FontManagerImpl.getInstance(context).getGeneralHintSize();
		//===背景大小
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mNetworkImage.getLayoutParams();
		layoutParams.width = listwidth;
	    layoutParams.height = (int) (listwidth/1.25);
	    //===字体
		mUnNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallsize);
		// The font manager's sizes are applied as raw pixels, so COMPLEX_UNIT_PX keeps them from
		// being scaled again by density.
		mCheckNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, middlesize);
		mRefreshNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, middlesize);
		//===事件
		mCheckNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCallback must already have been set through setNetworkCallBack when this tap
				// arrives.
				mCallback.checkNetwork();
			}
		});
		mRefreshNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.refreshNetwork();
			}
		});
	}
	
	/**
	 * These are the actions for the two tappable text items; both are called on the main thread
	 * from the click listeners.
	 */
	public interface NetworkCallBack{
		public abstract void checkNetwork();
		public abstract void refreshNetwork();
	}
	
	public void setNetworkCallBack(NetworkCallBack callback){
		mCallback = callback;
	}

}
