/*
 * Lets the user drag the floating playback bubble. Each move rewrites the layout parameters shared
 * through LauncherApplication, and the bubble snaps to the nearer screen edge with the matching
 * animation.
 */
package com.calnonor.qlauncher.fumubang.popPlaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;

public class PopupImage extends ImageView {
		private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		//此wmParams为获取的全屏变量。用它来设定ImageView显示的位置、属性等值
		private WindowManager.LayoutParams wmParams = ((LauncherApplication) getContext().getApplicationContext()).getMywmParams();

		public PopupImage(Context context) {
			super(context);
		}
		
		private float mTouchStartX;
		private float mTouchStartY;
		private float x;
		private float y;
		
		/**
		 * mTouchStartX and mTouchStartY keep the finger's offset inside the view from the down
		 * event, so the view moves without jumping under the finger. Calling super keeps the click
		 * listener working.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//获取相对屏幕的坐标，即以屏幕左上角为原点
			x = event.getRawX();
			y = event.getRawY()-25;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//获取相对View的坐标，即以此View左上角为原点
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE: 
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				mTouchStartX=mTouchStartY=0;
				break;
			}
			return super.onTouchEvent(event);
			
		}
		
		/**
		 * x snaps to 0 when the view's left edge would fall in the left half of the screen, and
		 * otherwise to the same right-edge position PlayerService uses. On a 1080-pixel screen, a
		 * left edge of 400 is below 540, so it snaps to 0.
		 */
		private void updateViewPosition(){
			//因X方向的有效宽度是除去PopuopWindow对象的显示宽度
			int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			if( (int)(x - mTouchStartX ) <  screenWidth /2 ){
				//快靠左，显示左边的图片
				wmParams.x = 0;
				this.setBackgroundResource(R.anim.playing_left);
				AnimationDrawable anim = (AnimationDrawable) this.getBackground();
				anim.setOneShot(false);
				anim.start();
				
			}else {
				//快靠右显示右边的图片
				int width =  screenWidth*92/375;
				wmParams.x = screenWidth - width;
				this.setBackgroundResource(R.anim.playing);
				AnimationDrawable anim = (AnimationDrawable) this.getBackground();
				anim.setOneShot(false);
				anim.start();
			}
				wmParams.y = (int) (y - mTouchStartY);
				//刷新
				wm.updateViewLayout(this, wmParams);
			
		}
		
		

	}
