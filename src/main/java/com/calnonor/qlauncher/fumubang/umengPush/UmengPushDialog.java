/*
 * Builds and immediately shows a home-screen popup with two alternative content areas: a square
 * message panel (head title, scrolling body text, bottom confirm bar) and a square ad panel
 * holding a clickable image and a close image. The constructor reads the screen width and font
 * settings and derives the panel, bar and image sizes from the width. initView then looks up the
 * views and applies those sizes, so the size fields must be set before it runs. Setters change
 * texts, colors and listeners on the already visible dialog, and setAdImage switches from the
 * message panel to the ad panel. Each of the three clickable views dismisses the dialog before
 * calling its listener, if one is set.
 */
package com.calnonor.qlauncher.fumubang.umengPush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;

/**
 * @Description:供首页使用的自定义父母邦弹出框
 *
 */
public class UmengPushDialog {
	
	private Context mContext;
	private AlertDialog mDialog;
	//自定义弹出框的根布局，可以考虑将dialog的布局做成shape或者图片
    private LinearLayout mDialogRoot;
    private RelativeLayout mDialogHeadLayout;
    private TextView mDialogHeadTitle;    
    private ScrollView bodyScrollView;//父母邦一个试题选项广告有拉动功能                        
    private RelativeLayout mDialogBottomLayout;				
    private TextView mDialogBottomConfirm;
	private TextView mDialogBodyMessage;
    private LinearLayout mMessageLayout;//父母邦供首页显示的消息内容的layout
	private ImageView mAdImgView;
	private ImageView mCloseImg;// 父母邦弹出图片关闭按钮

    private RelativeLayout mAdLayout;//父母邦供首页显示的消息广告内容的layout
    private OnDialogBottomClickListener mDialogBottomClickListener;
    private OnCloseImageClickListener mCloseImageClickListener;
    private OnAdImageClickListener mAdImageClickListener;
    /**
     * Body list strings set by the list setters; each setter replaces this together with
     * mCurrentSelectPosition and mIsHaveCheckBox.
     */
    private String[] mDataSource;
    private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;
    /**
     * Passed to the bottom-click listener. It stays 0 until a list setter changes it, and
     * setDialogList and setDialogList2 store the fixed values -2 and -3 in it.
     */
    private int mCurrentSelectPosition;
    private boolean mIsHaveCheckBox = false;
    
    private Window mWindow;
	private HeightManager.LELE_MODE mLeleMode;  
    /**
     * Pixel text size for the body and confirm text: the list-title size for the current mode plus
     * 5. The head title uses this value plus 5 again.
     */
    private int mFontSize ;                                                                                               
    private int mScreenWidth;//当前屏幕的分辨率的宽度     
    /**
     * Equal to mImgHeight; the message panel's scroll height is computed from it.
     */
    private int mTopLayoutTotalHeight;
    /**
     * Width-derived as screenWidth * 285 / 385 with integer division, and used for both sides of
     * the square ad image.
     */
    private int mImgHeight;//图片高度
    /**
     * Height of the head and bottom bars; the close image is also sized from it.
     */
    private int mHeight;//父母邦对话框高度
    /**
     * Shows the dialog at once, so a new instance is on screen before any setter is called.
     */
    public UmengPushDialog(Context context){
    	this.mContext = context;
    	mDialog = new AlertDialog.Builder(mContext).create();
    	// show() has to come before setContentView, because the dialog installs its own layout
    	// when it is first shown, and that would replace any window content set earlier.
    	mDialog.show();
        mWindow = mDialog.getWindow();
    	mWindow.setContentView(R.layout.umeng_push_dialog);
    	mWindow.setWindowAnimations(R.style.activityAnimation);
    	/**
         * 根据定义的标记来判断字体的字号
         */
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            // The mode chosen here only affects mFontSize below.
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = (int) (HeightManager.getInstance(mContext).getLeleMsgListHeight(HeightManager.LELE_MODE.Children));
        mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode) + 5;
        // For a 1080 px wide screen: 1080*285/385 = 799 after integer division.
        mImgHeight = mScreenWidth * 285 / 385;
        mTopLayoutTotalHeight = mImgHeight;
        // Bar height scaled from the image height: 799*58/285 = 162 px in the 1080 px example.
        mHeight = mTopLayoutTotalHeight*58/285;
        
    	// initView reads the size fields, so it has to run after they are set.
    	initView();
    }

	/**   
	* 初始化控件
    */ 
    private void initView(){
        // Views are looked up through the window, because the layout was installed with
        // mWindow.setContentView.
        mDialogRoot = (LinearLayout)mWindow.findViewById(R.id.dialog_root);
        
        mDialogHeadLayout = (RelativeLayout)mWindow.findViewById(R.id.dialog_head_layout);
        mDialogHeadTitle = (TextView)mWindow.findViewById(R.id.dialog_head_title);
        bodyScrollView = (ScrollView)mWindow.findViewById(R.id.scrollViewBody);
        // In the 1080 px example this gives 799 - 2*162 = 475 px.
        bodyScrollView.getLayoutParams().height = mTopLayoutTotalHeight - mHeight*2;//图片高度，头部和底部总体高度
        mDialogBodyMessage = (TextView)mWindow.findViewById(R.id.dialog_body_message);
        mDialogBottomLayout = (RelativeLayout)mWindow.findViewById(R.id.dialog_bottom_layout);
        mDialogBottomConfirm = (TextView)mWindow.findViewById(R.id.dialog_confirm);

        mMessageLayout = (LinearLayout)mWindow.findViewById(R.id.dialogTopLayout);
        mAdLayout = (RelativeLayout)mWindow.findViewById(R.id.adLayout);
        // The ad panel starts hidden; only setAdImage makes it visible.
        mAdLayout.setVisibility(View.GONE);
        mAdImgView = (ImageView)mWindow.findViewById(R.id.adImg);
        ViewGroup.LayoutParams adImgLayoutParams = mAdImgView.getLayoutParams();
        // Square image whose side is mImgHeight, 799 px in the example.
        adImgLayoutParams.width = mImgHeight;
        adImgLayoutParams.height = mImgHeight;
        mAdImgView.setLayoutParams(adImgLayoutParams);
        // setAdImage installs an equivalent listener again.
        mAdImgView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHide();
                if(mAdImageClickListener != null){
                	mAdImageClickListener.onAdImageClick();
                }
            }
        });
        mCloseImg = (ImageView)mWindow.findViewById(R.id.closeImge);
        ViewGroup.LayoutParams layoutParams = mCloseImg.getLayoutParams();
        // The close image is 40/54 of a bar height: 162*40/54 = 120 px in the example.
        layoutParams.width = (mHeight*40/54);
        layoutParams.height = (mHeight*40/54);
        mCloseImg.setLayoutParams(layoutParams);
        mCloseImg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHide();
                if(mCloseImageClickListener != null){
                	mCloseImageClickListener.onCloseImageClick();
                }
            }
        });
       
        // Both panels are squares of 80% of the screen width, 864 px for 1080; the cast truncates
        // any fraction.
        int dialogSize = (int)(mScreenWidth*0.8);
        mMessageLayout.getLayoutParams().width = dialogSize;
        mMessageLayout.getLayoutParams().height = dialogSize;
        mAdLayout.getLayoutParams().width = dialogSize;
        mAdLayout.getLayoutParams().height = dialogSize;
        // The head bar is 5 px taller than the bottom bar.
        mDialogHeadLayout.getLayoutParams().height = mHeight+5;
        // The head title is 5 px larger than the body text, which makes it the list-title size
        // plus 10.
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
        mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mDialogBottomLayout.getLayoutParams().height = mHeight;
        mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mDialogBottomConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Dismisses first, so the dialog closes even when no listener is set.
            	dialogHide();
            	if(mDialogBottomClickListener == null){
            		return;
            	}
            	// Reports mCurrentSelectPosition as left by the last list setter, or 0 if none was
            	// called.
            	mDialogBottomClickListener.dialogBottomClickListener(mCurrentSelectPosition);
            }
        });
    }

    /**
     * Stores the size but restyles only the head title. Body and confirm text keep the size
     * applied in initView, and the title gets the value as given, without the +5 applied at start.
     */
    public void setFontSize(int fontsize) {
        mFontSize = fontsize;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    }

    public void setDialogHeadTitle(String headTitle){
          this.mDialogHeadTitle.setText(headTitle);
    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the same
     * holds for every String color setter here.
     */
    public void setDialogHeadTitleColorPlus(String color) {
        this.mDialogHeadTitle.setTextColor(Color.parseColor(color));
    }
    public void setDialogHeadTitle(int resId){
        this.mDialogHeadTitle.setText(resId);
    }
    public void setDialogHeadTitleColor(int color){
        this.mDialogHeadTitle.setTextColor(color);
    }
    public void setDialogBottomTitle(String bottomTitle){
        this.mDialogBottomConfirm.setText(bottomTitle);
    }
    public void setDialogBottomTitlePlus(String plus){
        this.mDialogBottomConfirm.setText(plus);
        // Unlike setDialogBottomTitle, this also forces the confirm text red from the
        // common_color_red resource.
        this.mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
    }
    /**
     * Colors the whole bottom bar, not just its text.
     */
    public void setDialogButtonBackground(String color) {
        this.mDialogBottomLayout.setBackgroundColor(Color.parseColor(color));
    }
    public void setDialogButtonColor(String color) {
        this.mDialogBottomConfirm.setTextColor(Color.parseColor(color));
    }
    public void setDialogBottomTitle(int resId){
        this.mDialogBottomConfirm.setText(resId);
    }
    public void setDialogBodyMessage(String bodyMessage){
        this.mDialogBodyMessage.setText(bodyMessage);
    }
    public void setDialogBodyMessageColor(String color){
        this.mDialogBodyMessage.setTextColor(Color.parseColor(color));
    }
    public void setDialogBodyMessage(int resId){
        this.mDialogBodyMessage.setText(resId);
    }   
    /**
     * Without a default position, the selection index is left as it was.
     */
    public void setDialogBodyList(int strArrayResId){
        this.mDataSource = mContext.getResources().getStringArray(strArrayResId);
        this.mIsHaveCheckBox = false;
    }        
    
    /**
     * This form always turns the check-box flag on.
     */
    public void setDialogBodyList(int strArrayResId, int defaultSelectItemPosition) {                            
        this.mDataSource = mContext.getResources().getStringArray(strArrayResId);
        this.mCurrentSelectPosition = defaultSelectItemPosition;
        this.mIsHaveCheckBox = true;
    }

    /**
     * Copies the list into a new array, so later changes to the ArrayList are not seen.
     */
    public void setDialogList(ArrayList<String> string) {
        this.mDataSource = string.toArray(new String[string.size()]);
        this.mCurrentSelectPosition = -2;
        this.mIsHaveCheckBox = false;
    }
    
    public void setDialogList2(ArrayList<String> string) {
        this.mDataSource = string.toArray(new String[string.size()]);
        this.mCurrentSelectPosition = -3;
        this.mIsHaveCheckBox = false;
    }    
    
    public void setDialogList2(int strArrayResId) {
        this.mDataSource = mContext.getResources().getStringArray(strArrayResId);
        this.mCurrentSelectPosition = -3;
        this.mIsHaveCheckBox = false;
    }    

    public void setDialogBodyList(int strArrayResId, int defaultSelectItemPosition, boolean isCheckBox) {
        this.mDataSource = mContext.getResources().getStringArray(strArrayResId);
        this.mCurrentSelectPosition = defaultSelectItemPosition;
        this.mIsHaveCheckBox = isCheckBox;
    }

    /**
     * Keeps the caller's array by reference, not a copy.
     */
    public void setDialogBodyList(String[] data, int defaultSelectItemPosition, boolean isCheckBox){
        this.mDataSource = data;
        this.mCurrentSelectPosition = defaultSelectItemPosition;
        this.mIsHaveCheckBox = isCheckBox;
    }
    /**
     * Calling it while the dialog is showing leaves it shown.
     */
    public void dialogShow(){
        if(!mDialog.isShowing()){
            mDialog.show();    
        }
    }

	/**
	 * Uses dismiss(), so any dismiss listener is notified each time; dialogShow can bring the
	 * dialog back.
	 */
	public void dialogHide(){
		mDialog.dismiss();
	}
    /**
     * Forwarded to the AlertDialog, so it also fires for the dismissals done by the three click
     * handlers.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
        this.mDialog.setOnDismissListener(dismissListener);
    }
    public void setOnDialogBodyListItemClickListener(OnDialogBodyListItemClickListener dialogBodyListItemClickListener){
          this.mDialogBodyListItemClickListener = dialogBodyListItemClickListener;
    }
    public void setOnDialogBottomClickListener(OnDialogBottomClickListener dialogBottomClickListener){
        this.mDialogBottomClickListener = dialogBottomClickListener;
    }

    /**
     * Switches to ad mode: the ad panel is shown, the message panel is hidden, and
     * UmengPushBitmapUtil loads the image from path into mAdImgView.
     */
    public void setAdImage(String path, String hashCode){
    	mAdLayout.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.GONE);
        UmengPushBitmapUtil.getImageDrawable(mContext, null, mAdImgView, path);
        mAdImgView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHide();
                if(mAdImageClickListener != null){
                	mAdImageClickListener.onAdImageClick();
                }
            }
        });
    }
    
    /**
     * Read at click time, so it may be set before or after setAdImage.
     */
    public void setOnAdClickListener(OnAdImageClickListener adImageClickListener){
    	mAdImageClickListener = adImageClickListener;
    }
    
    public void setOnCloseImgClickListener(OnCloseImageClickListener closeImageClickListener){
    	mCloseImageClickListener = closeImageClickListener;
    }

    public interface OnDialogBodyListItemClickListener{
        void dialogBodyListItemClickListener(int selection);
    }

    /**
     * The close and ad callbacks are invoked only after the dialog has been dismissed.
     */
    public interface OnCloseImageClickListener{
    	void onCloseImageClick();
    }
    
    public interface OnAdImageClickListener{
        void onAdImageClick();
    }

    /**
     * selection receives mCurrentSelectPosition.
     */
    public interface OnDialogBottomClickListener{
        void dialogBottomClickListener(int selection);
    }
}
