/*
 * Turns a RelativeLayout into a swipe-up unlock panel. Dragging upward moves the view with the
 * finger. Releasing more than a fifth of the screen height above the start slides the view off and
 * reports an unlock, and a shorter release springs it back. setOnUnLockListener must be called
 * before touches arrive, because onTouchEvent calls the three callbacks without null checks and
 * the threshold is computed there from an Activity's display. Whether a drag may move the panel is
 * decided at ACTION_DOWN from static flags on MyLockScreenActivity.
 */
package com.calnonor.qlauncher.LockScreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class TouchListener extends RelativeLayout {
	/**
	 * onUnlock(true) fires after the slide-off animation ends. onUnlock(false) fires at once when
	 * the release falls short.
	 */
	public interface OnUnLockListener {
		public abstract void onUnlock(boolean isCallTo);
	}
	
	public interface ActionUp {
		public abstract void up();
	}
	
	public interface ActionMove {
		/**
		 * isUp is true only while unlocking is allowed and the finger is more than 20 px above its
		 * down point. move is that distance, and it is negative when the finger is below.
		 */
		public abstract void move(boolean isUp,float move);
	}
	
	OnUnLockListener mOnUnLockListener;
	
	ActionUp mActionUp;
	
	ActionMove mActionMove;
	
	Context mContext;
	
	/**
	 * Static, so all instances share the last measured display height.
	 */
	public static int HEIGHT;
	
	float down = 0,move = 0,up = 0;
	
	private boolean unlock = false;
	
	private boolean sendAnim = true;
	
	/**
	 * The default of 200 px applies only until initUnlockScope runs.
	 */
	private int unlockScope = 200;
	
	static Display display;
	
	public TouchListener(Context context) {
		super(context ,null);
		
	}
	
	public TouchListener(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	 
	public TouchListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
	public void setOnUnLockListener(OnUnLockListener listener,ActionUp actionUp,ActionMove actionMove,Context context){
		mOnUnLockListener = listener;
		mActionUp = actionUp;
		mActionMove = actionMove;
		mContext = context;
		initUnlockScope();
	}
	
	/**
	 * The context must be an Activity, or the cast throws. For example, a display 1280 px high
	 * gives unlockScope 256, so the finger must be released more than 256 px above where it went
	 * down.
	 */
	private void initUnlockScope(){
		display = ((Activity) mContext).getWindowManager()
		        .getDefaultDisplay();
		HEIGHT = display.getHeight();
		unlockScope = HEIGHT / 5;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int parHeight = getHeight();
		float touchY = event.getY();
 		switch(action) {  
        case MotionEvent.ACTION_DOWN: {
        	down = touchY;
        	// Dragging is enabled only if one of the three unlock targets is set on the activity.
        	// Otherwise moves still notify mActionMove, but the view never shifts and no unlock
        	// can happen.
        	if(MyLockScreenActivity.UNLOCK_TO_CALL || MyLockScreenActivity.UNLOCK_TO_MMS || MyLockScreenActivity.UNLOCK_TO_LOCK){        		
        		unlock = true;
        		if (sendAnim) {
					sendAnim = false;
				}
        	} else {
        		unlock = false;
        	}
            break ;  
        }
        case MotionEvent.ACTION_MOVE:  
        	// Positive when the finger has moved up. For example, down at 900 and now at 700 gives
        	// move 200.
        	move = down-touchY;
        	if(move > 20 && unlock){        		
        		mActionMove.move(true, move);
        	} else {
        		mActionMove.move(false, move);
        	}
        	//滑动时绘制滑动位置
        	if(unlock && move > 0){
	        	// Each move event replaces the running animation. The long duration makes the
	        	// drift back toward 0 too slow to see, so the view appears to stay offset by move
	        	// until the next event.
	        	TranslateAnimation animation = new TranslateAnimation(0, 0, -move, 0);         
	        	animation.setDuration(100000);//设置动画持续时间   
	        	animation.setFillBefore(true);
	        	animation.setFillAfter(false);
	        	animation.setAnimationListener(new Animation.AnimationListener() {  
	                
	                @Override  
	                public void onAnimationStart(Animation animation) {  
	                      
	                }  
	                  
	                @Override  
	                public void onAnimationRepeat(Animation animation) {  
	                      
	                }  
	                  
	                @Override  
	                public void onAnimationEnd(Animation animation) {  
	                }  
	            });
	        	startAnimation(animation);
        	}
            break ;  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_CANCEL:  
        case MotionEvent.ACTION_HOVER_EXIT: {
        	sendAnim = true;
        	mActionUp.up();
        	// The release distance uses the up point, but the animations below start from the last
        	// move value.
        	up = down-touchY;
        	// Example with unlockScope 256: down at 900 and released at 600 gives up 300. The
        	// panel then slides from its current offset to a full view height above, and
        	// onUnlock(true) follows.
        	if(unlock && up > unlockScope){
        		TranslateAnimation animation = new TranslateAnimation(0, 0, -move, -parHeight);         
        		animation.setDuration(300);//设置动画持续时间   
            	animation.setFillAfter(true);
            	animation.setAnimationListener(new Animation.AnimationListener() {  
                    
                    @Override  
                    public void onAnimationStart(Animation animation) {  
                          
                    }  
                      
                    @Override  
                    public void onAnimationRepeat(Animation animation) {  
                          
                    }  
                      
                    @Override  
                    public void onAnimationEnd(Animation animation) {  
                    	mOnUnLockListener.onUnlock(true);
                    }  
                });     
            	startAnimation(animation);
	        } else {
	        	//还原动画
	        	mActionMove.move(false, move);
	        	// Only a panel that actually moved is animated back. If the finger ended below its
	        	// start, both values are zeroed, so the return and the bounce start from 0.
	        	if (unlock && move != 0) {
	        		//超过顶端则使其减速值为零，否则赋为当前值
	        		if (up < 0) {
	        			up = 0;
	        			move = 0;
	        		}
					TranslateAnimation animation = new TranslateAnimation(0, 0, -move, 0);
		        	animation.setFillBefore(true);
		        	animation.setFillAfter(false);
		        	animation.setAnimationListener(new Animation.AnimationListener() {  
		                
		                @Override
		                public void onAnimationStart(Animation animation) {
		                      
		                }  
		                  
		                @Override  
		                public void onAnimationRepeat(Animation animation) {  
		                      
		                }  
		                  
		                @Override  
		                public void onAnimationEnd(Animation animation) {
		                	try {
				        		// After the return translation, the view's y property bounces from
				        		// -up to 0 over 1.5 s. y is an absolute position, so the view ends
				        		// with its top at 0 in its parent.
				        		ObjectAnimator upAnim = ObjectAnimator.ofFloat(TouchListener.this, "y", -up, 0).setDuration(1500);
				        		upAnim.setInterpolator(new BounceInterpolator());
								
								AnimatorSet mAnimatorSet = new AnimatorSet();
								mAnimatorSet.play(upAnim);
								
								mAnimatorSet.start();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
		                }
		            });     
		        	startAnimation(animation);
				}
	        	// Reported without waiting for the animations above.
	        	mOnUnLockListener.onUnlock(false);
	        }
        	break;  
        }
        default :  
            break ;  
        }
		// Consuming every event keeps the MOVE and UP events after a DOWN coming to this view.
		return true;  
    }
}
