/*
 * Draggable floating bubble. It moves its own window by editing the application's shared
 * WindowManager.LayoutParams, snapping horizontally to whichever screen half the finger is in and
 * switching to a matching animation. Drags past the system touch slop are changed into cancels
 * before they are passed to ImageView.
 */
package com.calnonor.qlauncher.popPlaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;

public class PopupImage extends ImageView  {

	private WindowManager  wm=(WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	/**
	 * PlayerService adds the window with this same object, so updateViewLayout keeps its size,
	 * flags and type.
	 */
	private WindowManager.LayoutParams wmParams = ((LauncherApplication)getContext().getApplicationContext()).getMywmParams();  

	public PopupImage(Context context) {
		super(context);

	}
	private float mTouchStartX;  
	private float mTouchStartY;  
	private float mDownRawX;
	private float mDownRawY;
	private boolean mDragged;
	private float x;  
	private float y; 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();  
        // Raw screen coordinates, with y shifted up by 25 px.
        y = event.getRawY()-25;   
     
        switch (event.getAction()) {   
        case MotionEvent.ACTION_DOWN: 
        	   // The finger's offset inside the view, so the view keeps the same offset from the
        	   // finger as it moves.
        	   mTouchStartX = event.getX();  
        	   mDownRawX = event.getRawX();
        	   mDownRawY = event.getRawY();
        	   mDragged = false;
               mTouchStartY = event.getY();   
            break;  
        case MotionEvent.ACTION_MOVE:  
        	// Movement from the down point beyond the system touch slop, on either axis, marks the
        	// gesture as a drag.
        	int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        	if (Math.abs(event.getRawX() - mDownRawX) > slop || Math.abs(event.getRawY() - mDownRawY) > slop) {
        		mDragged = true;
        	}
        	
        	updateViewPosition();  	          
        	break; 
        case MotionEvent.ACTION_UP:  
        	
        	updateViewPosition();
        	
            mTouchStartY = mTouchStartX = 0;   
            if (mDragged) {
            	// A drag ends as a cancel, so only taps reach the click listener.
            	event.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;  
    }  
		return super.onTouchEvent(event);
	}
	  
	/**
	 * Left half: x becomes 0 with the left-facing animation. Otherwise x is the screen width minus
	 * the bubble width PlayerService uses. On a 1080 px screen, a left edge at 400 is under 540
	 * and snaps to 0; at 700 it snaps to 1080 - 264 = 816. y follows the finger with no snapping.
	 */
	private void updateViewPosition() {  
      //更新浮动窗口位置参数  
      int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels; 
      
      if(((int)( x-mTouchStartX)) <screenWidth/2){
    	  wmParams.x=0;
    		setBackgroundResource(R.anim.playing_left);
			 AnimationDrawable drawable = (AnimationDrawable) getBackground();
			 drawable.setOneShot(false);
			 drawable.start();
      }else{
    	  wmParams.x = screenWidth  -  92 * screenWidth/375 ;
    		setBackgroundResource(R.anim.playing);
			 AnimationDrawable drawable = (AnimationDrawable) getBackground();
			 drawable.setOneShot(false);
			 drawable.start();
      }
      wmParams.y=(int) (y-mTouchStartY);  
      //刷新  
      wm.updateViewLayout(this, wmParams);    
	}  
}
