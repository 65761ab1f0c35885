/*
 * Builds and shows a fixed-layout popup for pushed messages, sized from the screen width, whose
 * top area shows either a title, scrollable message and confirm bar, or a square ad image. The
 * constructor shows the dialog, loads the layout into its window and works out every size. The
 * setters then fill in text, colours and list data, or switch to the ad view. Each of the three
 * clickable views (confirm bar, ad image, close icon) dismisses the dialog first and then calls
 * its registered callback, if one is set.
 */
package com.calnonor.qlauncher.umengPush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;

public class UmengPushDialog {
	// context
	private Context mContext;
	// alert dialog
	private AlertDialog mDialog;
	// dialog window
	private Window mWindow;
	// dialog xml view 顶层父容器布局
	private LinearLayout mDialogRoot;
	// head layout 布局
	private RelativeLayout mDialogHeadLayout;
	// head title
	private TextView mDialogHeadTitle;
	private ScrollView bodyScrollView;
	// dialog body list view data source
	private String[] mDataSource;
	// 列表是否带有多选按钮 标识
	private boolean mIsHaveCheckBox = false;
	// 当前选择的索引值 第几项
	private int mCurrentSelectPosition;
	// dialog body message 的文本主体
	private TextView mDialogBodyMessage;
	// dialog bottom layout 布局
	private RelativeLayout mDialogBottomLayout;
	// dialog bottom title
	private TextView mDialogBottomConfirm;
	// font size
	private int mFontSize;
	// 当前乐乐版本
	private HeightManager.LELE_MODE mLeleMode;
	// 屏幕宽度
	private int mScreenWidth;
	// 布局高度
	private int mHeight;
	// 顶部布局的总高度 
	private int mTopLayoutTotalHeight;
	private LinearLayout mMessageLayout;
	// 广告层
	private RelativeLayout mAdLayout;
	private ImageView mAdImgView;
	// 关闭叉 
	private ImageView mCloseImg;
	// 广告宽 高
	private int mImgHeight;
	// list view item 点击监听事件
	public interface OnDialogBodyListItemClickListener {
		void dialogBodyListItemClickListener(int position);
	}
	public interface OnDialogBottomClickListener {
		void dialogBottomClickListener(int position);
	}
	public interface OnAdImageClickListener{
		public void onAdImageClick();
	}
	public interface OnCloseImageClickListener{
		public void onCloseImageClick();
	}
	
	private OnAdImageClickListener mAdImageClickListener;
	
	private OnCloseImageClickListener mCloseImageClickListener;
	    
	private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;

	private OnDialogBottomClickListener mDialogBottomClickListener;
	

	/**
	 * The dialog is already visible when the constructor returns. show() comes before
	 * setContentView so that the custom layout replaces the content AlertDialog installs the first
	 * time it is shown.
	 */
	public UmengPushDialog(Context context) {		
		mContext = context;
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		
		mWindow = mDialog.getWindow();
		mWindow.setContentView(R.layout.umeng_push_dialog);
		mWindow.setWindowAnimations(R.style.activityAnimation);
		
		// 判断当前乐乐是成人或儿童
		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		// 屏幕宽度
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;	
		// 获得高度
		mHeight = (int) HeightManager.getInstance(mContext).getLeleMsgListHeight(HeightManager.LELE_MODE.Children);
		// 获得字体大小
		mFontSize =FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode) + 5;
		// The image height is 285/385 of the screen width, using integer division; on a 1080 px
		// wide screen, 1080*285/385 gives 799.
		mImgHeight = mScreenWidth*285/385;
		// 用于设置图片的高度
		mTopLayoutTotalHeight = mImgHeight;
		// The bar height is 58/285 of the top area: 799*58/285 gives 162. It sets the head and
		// bottom bar heights and the close icon size.
		mHeight=mTopLayoutTotalHeight*58/285;
		
		// 初始化 xml view 相关
		initView();
	}
	
	// 初始化 xml view 相关
	private void initView() {
		// 顶层布局父容器 
		mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
		// head title 大标题 
		mDialogHeadLayout=(RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
		mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);
		
		bodyScrollView=(ScrollView) mWindow.findViewById(R.id.scrollViewBody);
		// The scroll area gets what is left of the top height after the head and bottom bars,
		// taking each bar as mHeight: 799 - 2*162 = 475 px.
		bodyScrollView.getLayoutParams().height=mTopLayoutTotalHeight-mHeight*2;//设置ScrollView的高度
		mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
		// 底部按钮布局
		mDialogBottomLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
		// 底部确认大按钮
		mDialogBottomConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);
		
		mMessageLayout=(LinearLayout) mWindow.findViewById(R.id.dialogTopLayout);
		
		// 初始化广告显示信息
		this.mAdLayout=(RelativeLayout) mWindow.findViewById(R.id.adLayout);
		// The ad layer starts hidden; only setAdImage makes it visible and hides the message
		// layout in its place.
		this.mAdLayout.setVisibility(View.GONE);
        this.mAdImgView=(ImageView) mWindow.findViewById(R.id.adImg);
        ViewGroup.LayoutParams adImgLp = mAdImgView.getLayoutParams();
        // The ad image is square, with both sides set to the image height (799 px in the example),
        // inside an ad layer that is 864 px square.
        adImgLp.width=mImgHeight;
        adImgLp.height=mImgHeight;
        this.mAdImgView.setLayoutParams(adImgLp);
        this.mAdImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
				if(mAdImageClickListener!=null){
					mAdImageClickListener.onAdImageClick();
				}
			}
		});
		
		// 关闭叉图片
		this.mCloseImg = (ImageView) mWindow.findViewById(R.id.closeImge);
		ViewGroup.LayoutParams closeImgLp = this.mCloseImg.getLayoutParams();
		// The close icon is 40/54 of the bar height, e.g. 162*40/54 = 120 px square.
		closeImgLp.width=mHeight*40/54;
		closeImgLp.height=mHeight*40/54;
		this.mCloseImg.setLayoutParams(closeImgLp);
		this.mCloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
				if(mCloseImageClickListener!=null){
					mCloseImageClickListener.onCloseImageClick();
				}
			}
		});
		
		// 控件设定
		int mWidth = (int) (mScreenWidth*0.8);
		mMessageLayout.getLayoutParams().width=mWidth;
		this.mMessageLayout.getLayoutParams().height=mWidth;
		this.mAdLayout.getLayoutParams().width=mWidth;
		this.mAdLayout.getLayoutParams().height=mWidth;
		
		// head title
		mDialogHeadLayout.getLayoutParams().height = mHeight+5;
		// FontSize
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
		// Message Title
		mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// Bottom Confirm
		mDialogBottomLayout.getLayoutParams().height = mHeight;
		mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// bottom confirm button listener ...
		mDialogBottomConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bottom callback receives the stored selection value. It is the index given
				// to a setDialogBodyList overload, or -2 after setDialogList, or -3 after either
				// setDialogList2, so the caller can tell which of these was called last.
				dialogHide();
				if(mDialogBottomClickListener == null) return;
				mDialogBottomClickListener.dialogBottomClickListener(mCurrentSelectPosition);
			}
		});
		
    }
	//get 和set 方法
	public void setFontSize(int fontSize){
		// Only the head title is resized here; the message and confirm text keep the size chosen
		// in initView.
		this.mFontSize=fontSize;
		this.mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	
	// 设置 head title
	public void setDialogHeadTitle(String str) {
		mDialogHeadTitle.setText(str);
	}
	public void setDialogHeadTitleColorPlus(String color){
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known colour name, and throws
		// IllegalArgumentException for anything else; the same holds for the other String colour
		// setters.
		mDialogHeadTitle.setTextColor(Color.parseColor(color));
	}
	public void setDialogHeadTitle(int res) {
		mDialogHeadTitle.setText(res);
	}
	public void setDialogHeadTitleColor(int color){
		mDialogHeadTitle.setTextColor(color);
	}

	// 设置 bottom title
	public void setDialogBottomTitle(String str) {
		mDialogBottomConfirm.setText(str);
	}
	public void setDialogBottomTitlePlus(String str) {
		mDialogBottomConfirm.setText(str);
		// The text colour comes from the app's red colour resource, not from a caller value.
		mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
	}
	
	//设置dialog按钮的背景
	public void setDialogButtonBackground(String bgColor){
		mDialogBottomLayout.setBackgroundColor(Color.parseColor(bgColor));
	}
	
	//设置dialog按钮的字体颜色
	public void setDialogButtonColor(String textColor){
		mDialogBottomConfirm.setTextColor(Color.parseColor(textColor));
	}
	
	public void setDialogBottomTitle(int res) {
		mDialogBottomConfirm.setText(res);
	}

	// 设置显示文本主题
	public void setDialogBodyMessage(String str) {
		mDialogBodyMessage.setText(str);
	}
	//设置dialog信息的字体颜色

	public void setDialogBodyMessageColor(String color){
		mDialogBodyMessage.setTextColor(Color.parseColor(color));
	}
	
	public void setDialogBodyMessage(int res) {
		mDialogBodyMessage.setText(res);
	}
	
	// 设置带多选按钮的列表数据
	public void setDialogBodyList(int id,int currentPositon){
		// This overload always turns on the check-box flag and keeps the given index as the value
		// later passed to the bottom callback.
		this.mDataSource = mContext.getResources().getStringArray(id);
		this.mCurrentSelectPosition=currentPositon;
		this.mIsHaveCheckBox = true;
	}
	
	// 设置列表数据
	public void setDialogList(ArrayList<String> urlTitleList){		
		// ListView Data Source
		mDataSource = urlTitleList.toArray(new String[urlTitleList.size()]);
		   // The -2 marker is what the confirm button passes to the bottom callback after this
		   // list is set.
		   mCurrentSelectPosition = -2; 
		// List Have CheckBox of No
		mIsHaveCheckBox = false;
	}
	//list2
	public void setDialogList2(ArrayList<String> urlTitleList){		
		// ListView Data Source
		mDataSource = urlTitleList.toArray(new String[urlTitleList.size()]);
		   mCurrentSelectPosition =-3; 
		// List Have CheckBox of No
		mIsHaveCheckBox = false;
	}
	// 在dialog界面加上数据
	public void setDialogList2(int urlTitleList){		
		// ListView Data Source
		mDataSource = mContext.getResources().getStringArray(urlTitleList);
		// The -3 marker here matches the list overload above, so the bottom callback cannot tell
		// the two setDialogList2 overloads apart.
		mCurrentSelectPosition =-3; 
		// List Have CheckBox of No
		mIsHaveCheckBox = false;
	}
	
	
	// 设置 body ListView
	public void setDialogBodyList(int res) {
		// List data source
		mDataSource = mContext.getResources().getStringArray(res);
		// List Have CheckBox of No
		mIsHaveCheckBox = false;
	}
	
	// 设置 body ListView
	public void setDialogBodyList(int res, int currentPosition, boolean isHaveCheckBox) {
		// List data source
		mDataSource = mContext.getResources().getStringArray(res);
		mCurrentSelectPosition = currentPosition;
		mIsHaveCheckBox = isHaveCheckBox;
	}
	// 设置 body ListView
	public void setDialogBodyList(String[] dataSource, int currentPosition, boolean isHaveCheckBox) {
		// List data source
		mDataSource = dataSource;
		mCurrentSelectPosition = currentPosition;
		mIsHaveCheckBox = isHaveCheckBox;
	}
	
	// 显示
	public void dialogShow() {
		// Calling it while the dialog is visible leaves it shown.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	// 隐藏
	public void dialogHide() {
		// dismiss() is also called by each click handler before its callback runs, so any listener
		// set through setOnDismissListener fires on every click as well.
		mDialog.dismiss();
	}
	// 隐藏 dialog dismiss listener 
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		mDialog.setOnDismissListener(listener);
	}
	// dialog list view set on item click listener
	public void setOnDialogBodyListItemClickListener(OnDialogBodyListItemClickListener listener){
		mDialogBodyListItemClickListener = listener;
	}
	// 设定bottom的回调
	public void setOnDialogBottomClickListener(OnDialogBottomClickListener listener){
		this.mDialogBottomClickListener=listener;
	}
	
	// 图片的数据填充
	public void setAdImage(String url,String msg) {
		// Showing the ad replaces the message layout; the title, message and confirm bar stay
		// hidden for the rest of this dialog's life.
		this.mAdLayout.setVisibility(View.VISIBLE);
		this.mMessageLayout.setVisibility(View.GONE);
		// ImageLoader returns a drawable at once when it has one and otherwise null; in that case
		// the callback later sets the image once it has loaded.
		Drawable ad = ImageLoader.loadDrawable(url, this.mAdImgView,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable ads, ImageView imageView, String imageUrl) {
						// 数据加载成功
						if (ads != null) {
							imageView.setImageDrawable(ads);
						}
					}
				});
				// 默认显示
				if (ad != null) {
					this.mAdImgView.setImageDrawable(ad);
				} else {
					// The default picture stays in place until the callback delivers the real
					// image, or for good if the load never succeeds.
					this.mAdImgView.setImageResource(R.drawable.popup_default_pic);
				}
		this.mAdImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHide();
				if(mAdImageClickListener!=null){
					mAdImageClickListener.onAdImageClick();
				}
			}
		});
	}
	// 设置广告图片点击回调监听器
	public void setOnAdClickListener(OnAdImageClickListener listener){
		this.mAdImageClickListener=listener;
	}
	
	//点击关闭dialog,取消之前的操作
	public void setOnCloseImgClickListener(OnCloseImageClickListener Listener){
		this.mCloseImageClickListener=Listener;
	}
}
