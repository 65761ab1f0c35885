/*
 * Builds and immediately shows a custom alert dialog whose window content is replaced by a fixed
 * layout, then lets callers fill in an optional title, message, image area, string list and bottom
 * buttons. The constructor reads the young/parent mode to pick a base row height and font size,
 * and every part is sized from those two values. List state lives in mDataSource,
 * mCurrentSelectPosition and mIsHaveCheckBox; each list setter rewrites these before installing a
 * fresh DialogAdapter, and item clicks and the confirm button read the same selection. Since the
 * dialog is already showing after construction, every setter changes a visible dialog.
 */
package com.eldevan.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

/**
 * 自定义提示对话框
 */
public class LeleDialog {
	private Context mContext;
	private Window mWindow;
	private AlertDialog mDialog;
	private HeightManager.LELE_MODE mLeleMode;
	
	//dialog各部分的基准高度
	private int mHeight;
	//字体大小
	private int mFontSize;
	//屏幕宽度
	private int mScreenWidth;
		
	private LinearLayout mDialogRoot;
	//顶部布局
	private RelativeLayout mDialogHeadLayout;
	
	private TextView mDialogHeadTitle;
	//顶部分隔线，使用自定义字体颜色，也应改变分隔线的颜色
	private View mHeadDividerView;
	
	private TextView mDialogBodyMessage;
	
	private ListView mDialogBodyList;
	//字符串数组
	private String[] mDataSource;
	//当前被选中的条目下标，值为-2或-3时不显示check box
	private int mCurrentSelectPosition;
	//是否有check box，默认没有
	private boolean mIsHaveCheckBox = false;
	
	//用于显示在body中的图片
	private TextView mDialogBodyImage;
	
	private RelativeLayout mDialogBottomLayout;
	private TextView mDialogBottomConfirm;  //对于app更新会用到
	private TextView mDialogBottomCancel;
	//底部分隔线
	private View mDialogBottomDivide;
	
	//监听list item的点击返回
	private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;
	//监听底部按钮的点击
	private OnDialogBottomClickListener mDialogBottomClickListener;

	public LeleDialog(Context context) {
		mContext = context;
		mDialog = new AlertDialog.Builder(mContext).create();
		// show() comes before setting the window content because AlertDialog installs its own
		// layout on first show; setting content afterwards replaces it, and initView can then find
		// the custom views.
		mDialog.show();
		mWindow = mDialog.getWindow();
		mWindow.setContentView(R.layout.lele_dialog_layout);
		//设置动画
		mWindow.setWindowAnimations(R.style.activityAnimation);
		//点击外部关闭对话框
		mDialog.setCanceledOnTouchOutside(true);
		
		// Children when the stored default mode is young, Parent otherwise; HeightManager and
		// FontManagerImpl use it to choose sizes.
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		
		// Width in pixels; the dialog root later takes 80 percent of it, e.g. 1080 gives 864.
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		//dialog各部分的基准高度
		mHeight = (int) HeightManager.getInstance(context).getLeleMsgListHeight(mLeleMode);
		
		//字体大小设置
		mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode);
		// Body text is 5px above the mode's list title size, and the head adds 5 more, e.g. 30
		// gives body 35 and title 40.
		mFontSize = mFontSize + 5;
		
		// initView reads mHeight and mFontSize, so it must run after both are set.
		initView();
	}
	
	/**
	 * Looks up every view once from the window and applies the size rules; later setters only
	 * change visibility, text and colour on these cached references.
	 */
	private void initView() {
		mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
		
		//顶部布局
		mDialogHeadLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
		mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);
		//顶部分隔线
		mHeadDividerView = mWindow.findViewById(R.id.dialog_head_divide);
		
		mDialogBodyList = (ListView) mWindow.findViewById(R.id.dialog_body_list);
		
		mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
		// Keeps even a one-line message at least one base unit tall.
		mDialogBodyMessage.setMinHeight(mHeight);
		
		mDialogBottomLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
		mDialogBottomConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);
		mDialogBottomCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
		
		//底部分隔线
		mDialogBottomDivide = mWindow.findViewById(R.id.dialog_bottom_divide);
		
		mDialogBodyImage = (TextView) mWindow.findViewById(R.id.dialog_body_image);
		// The image area stays hidden until setBodyImageText makes it visible.
		mDialogBodyImage.setVisibility(View.GONE);
		//修改图片宽高
		ViewGroup.LayoutParams params = mDialogBodyImage.getLayoutParams();
		// Integer math truncates, e.g. mHeight 99 gives 396/5 = 79px on each side.
		params.width = mHeight * 4/5;
		params.height = mHeight * 4/5;
		mDialogBodyImage.setLayoutParams(params);
		
		//修改对话框宽度
		mDialogRoot.getLayoutParams().width = (int) (mScreenWidth*0.8);
		//设置head高度
		mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
		//设置head字体
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
		//修改body字体
		mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		//设置bottom高度
		mDialogBottomLayout.getLayoutParams().height = mHeight;
		mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mDialogBottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		
		mDialogBottomConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback runs; the position passed is whatever the list
				// last stored, the -2/-3 marker, or 0 if no list was ever set.
				dialogHide();
				
				if (mDialogBottomClickListener == null) {
					return;
				}
				
				mDialogBottomClickListener.dialogBottomClickListener(mCurrentSelectPosition);
			}
		});
		
		mDialogBottomCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses and has no callback of its own, but a listener from
				// setOnDismissListener still fires.
				dialogHide();
			}
		});
	}

	/*
	 * 修改字体大小
	 */
	public void setFontSize(int titleSize) {
		// Only the title is resized now; the stored value affects list rows inflated later and
		// setDialogForAppUpdate, while the message and buttons keep their earlier size.
		mFontSize = titleSize;
		mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
	}


	/**
	 * 是否显示底部确定取消按钮之间的分界线
	 * @param visibility
	 */
	public void setDialogBottomDivideVisibility(int visibility) {
		mDialogBottomDivide.setVisibility(visibility);
	}
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setDialogHeadTitle(String text) {
		// Setting a title is what makes the head layout visible.
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(text);
	}
	
	public void setDialogHeadTitle(int resId) {
		mDialogHeadLayout.setVisibility(View.VISIBLE);
		mDialogHeadTitle.setText(resId);
	}
	
	/**
	 * 设置head标题的字体颜色和分隔线的颜色
	 * @param textColor
	 */
	public void setDialogHeadTitleColor(int textColor) {
		mDialogHeadTitle.setTextColor(textColor);
		// The head divider takes the same colour as the title.
		mHeadDividerView.setBackgroundColor(textColor);
	}
	
	/**
	 * 设置底部确定按钮
	 * @param text
	 */
	public void setDialogBottomTitle(String text) {
		mDialogBottomConfirm.setText(text);
		mDialogBottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置单个确定按钮
	 * @param text
	 */
	public void setDialogBottomTitlePlus(String text) {
		// Single-button variant: confirm text turns red and cancel is removed, so only confirm
		// remains in the bar.
		mDialogBottomConfirm.setText(text);
		mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
		mDialogBottomCancel.setVisibility(View.GONE);
		mDialogBottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 蓝色字体
	 */
	public void setDialogBottomColorBlue() {
		mDialogBottomConfirm.setTextColor(mContext.getResources().getColor(R.color.search_text_color));
	}
	
	/**
	 * 对于app更新dialog，可单个键需要两个字体，确定更新、稍后更新
	 */
	public void setDialogForAppUpdate() {
		// Both buttons get mFontSize+5 px; this does not show the bottom bar, so
		// setDialogBottomTitle is still needed to make it visible.
		mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
		mDialogBottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize+5);
		mDialogBottomCancel.setText("稍后更新");
		// A ColorStateList lets the confirm text change colour with its pressed or focused state.
		ColorStateList stateList = mContext.getResources().getColorStateList(R.color.color_blue);
		if (stateList != null) {
			mDialogBottomConfirm.setTextColor(stateList);
		}
	}
	
	/**
	 * 设置底部确定按钮
	 * @param resId
	 */
	public void setDialogBottomTitle(int resId) {
		mDialogBottomConfirm.setText(resId);
		mDialogBottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置body的内容
	 * @param message
	 */
	public void setDialogBodyMessage(String message) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		mDialogBodyMessage.setText(message);
	}
	
	public void setDialogBodyMessage(int resId) {
		mDialogBodyMessage.setVisibility(View.VISIBLE);
		mDialogBodyMessage.setText(resId);
	}
	
	
	/**
	 * 显示list，checkbox显示在右边，具体哪个为被选中由应用决定
	 * @param arrayResId
	 * @param currentPosition  当前被选中的是那个条目单选框
	 */
	public void setDialogBodyList(int arrayResId, int currentPosition) {
		mDataSource = mContext.getResources().getStringArray(arrayResId);
		// Enables the check box and marks currentPosition as checked; passing -2 or -3 still hides
		// it, because the adapter tests those markers before the flag.
		mCurrentSelectPosition = currentPosition;
		mIsHaveCheckBox = true;
		mDialogBodyList.setVisibility(View.VISIBLE);
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	/**
	 * 显示list，传入字符串列表
	 * @param dataArrayList
	 */
	public void setDialogList(ArrayList<String> dataArrayList) {
		// Copies the list into a new array; -2 hides the check box, but clicks still update the
		// selection and reach the item listener.
		mDataSource = dataArrayList.toArray(new String[dataArrayList.size()]);
		mCurrentSelectPosition = -2;//不显示单选框
		mIsHaveCheckBox = false;
		mDialogBodyList.setVisibility(View.VISIBLE);
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	public void setDialogList2(ArrayList<String> dataArrayList) {
		mDataSource = dataArrayList.toArray(new String[dataArrayList.size()]);
		// -3 hides the check box and makes the default click listener ignore clicks, so no
		// listener hears about items and confirm reports -3.
		mCurrentSelectPosition = -3;
		mIsHaveCheckBox = false;
		mDialogBodyList.setVisibility(View.VISIBLE);
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	public void setDialogList2(int arrayResId) {
		mDataSource = mContext.getResources().getStringArray(arrayResId);
		mCurrentSelectPosition = -3;
		mIsHaveCheckBox = false;
		mDialogBodyList.setVisibility(View.VISIBLE);
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	/**
	 * 显示list，只有文字的视图，没有checkbox
	 * @param arrayResId
	 */
	public void setDialogBodyList(int arrayResId) {
		// Leaves mCurrentSelectPosition as an earlier call set it (0 at first), and confirm will
		// report that value; the flag hides the check box.
		mDataSource = mContext.getResources().getStringArray(arrayResId);
		mDialogBodyList.setVisibility(View.VISIBLE);
		mIsHaveCheckBox = false;
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	/**
	 * 显示list，可以选择是否显示单选框
	 * @param arrayResId
	 * @param currentPosition  当前被选中的是那个条目，如果值为-2或-3，则不显示单选框
	 * @param isRightCheckBox  是否显示单选框
	 */
	public void setDialogBodyList(int arrayResId, int currentPosition, boolean isRightCheckBox) {
		mDataSource = mContext.getResources().getStringArray(arrayResId);
		mDialogBodyList.setVisibility(View.VISIBLE);
		mCurrentSelectPosition = currentPosition;
		mIsHaveCheckBox = isRightCheckBox;
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	/**
	 * 显示list，可以选择是否显示单选框
	 * @param dataSource
	 * @param currentPosition 当前被选中的是那个条目，如果值为-2或-3，则不显示单选框
	 * @param isRightCheckBox  是否显示单选框
	 */
	public void setDialogBodyList(String[] dataSource, int currentPosition, boolean isRightCheckBox) {
		// The caller's array is stored, not copied, so later edits to it appear on the next
		// redraw.
		mDataSource = dataSource;
		mCurrentSelectPosition = currentPosition;
		mIsHaveCheckBox = isRightCheckBox;
		mDialogBodyList.setVisibility(View.VISIBLE);
		setDialogBodyListAdapter(new DialogAdapter(), true);
	}
	
	/**
	 * 设置list的adapter
	 * @param adapter
	 * @param haveListener 是否设置默认的item点击listener
	 */
	public void setDialogBodyListAdapter(final BaseAdapter adapter, boolean haveListener) {
		// Any BaseAdapter can be passed; with haveListener false, the list keeps whatever
		// item-click listener it had before.
		mDialogBodyList.setAdapter(adapter);
		
		if (haveListener) {
			setDialogBodyListOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selection is frozen while the -3 marker is set.
					if (mCurrentSelectPosition == -3) {
						return;
					}
					
					// Store the clicked row and redraw so the check mark moves; the dialog stays
					// open.
					mCurrentSelectPosition = position;
					adapter.notifyDataSetChanged();
					
					if (mDialogBodyListItemClickListener == null) {
						return;
					}

					// When a bottom listener exists the item listener is skipped, so the choice is
					// reported only on confirm, e.g. clicking row 2 then confirm calls
					// dialogBottomClickListener(2).
					if (mDialogBottomClickListener == null) {
						mDialogBodyListItemClickListener.dialogBodyListItemClickListener(mCurrentSelectPosition);
					}
				}
			});
		}
	}
	
	/**
	 * 设置list的listener，由外部传入
	 * @param listener
	 */
	public void setDialogBodyListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mDialogBodyList.setOnItemClickListener(listener);
	}
	
	/**
	 * Shows the dialog again; while it is already visible (as after the constructor) it stays so.
	 */
	public void dialogShow() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public void dialogHide() {
		// Both buttons end here, so any dismiss listener fires for them as well as for an outside
		// touch.
		mDialog.dismiss();
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}
	
	/**
	 * adapter
	 */
	private class DialogAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		private ViewHolder mViewHolder;
		
		public DialogAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				// Inflated without a parent, so the XML root's layout params are dropped and the
				// row height is set explicitly below to mHeight.
				convertView = mInflater.inflate(R.layout.lele_dialog_item_layout, null);
				mViewHolder.dialogTitle = (TextView) convertView.findViewById(R.id.dialog_item_title);
				mViewHolder.dialogImage = (ImageView) convertView.findViewById(R.id.dialog_item_image);
				
				//设置字体
				mViewHolder.dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				//设置高度
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
				convertView.setLayoutParams(params);
				
				RelativeLayout.LayoutParams checkBoxParams = (RelativeLayout.LayoutParams) mViewHolder.dialogImage.getLayoutParams();
				// The check box is half the row height, e.g. mHeight 100 gives 50px; the params
				// object is changed in place before the row is first laid out.
				checkBoxParams.width = (int) (mHeight * 0.5);
				checkBoxParams.height = (int) (mHeight * 0.5);
				
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Rows read the shared list state on each bind, so notifyDataSetChanged after a click
			// redraws every row with the new selection.
			mViewHolder.dialogTitle.setText(mDataSource[position]);
			
			// Both branches set visibility, and the visible branch always sets a background, so a
			// recycled row never keeps a stale check mark.
			if (mCurrentSelectPosition == -2 || mCurrentSelectPosition == -3 || !mIsHaveCheckBox) {
				mViewHolder.dialogImage.setVisibility(View.GONE);
			} else {
				mViewHolder.dialogImage.setVisibility(View.VISIBLE);
				if (mCurrentSelectPosition == position) {
					mViewHolder.dialogImage.setBackgroundResource(R.drawable.check_btn_true);
				} else {
					mViewHolder.dialogImage.setBackgroundResource(R.drawable.check_btn_false);
				}
			}
			
			return convertView;
		}
		
		@Override
		public Object getItem(int position) {
			return mDataSource[position];
		}
		
		@Override
		public int getCount() {
			// With no data yet the list is simply empty.
			if (mDataSource != null) {
				return mDataSource.length;
			} else {
				return 0;
			}
		}
		
		@Override
		public long getItemId(int position) {
			// The row id is the position.
			return position;
		}
		
		private class ViewHolder {
			private TextView dialogTitle;
			private ImageView dialogImage;
		}
	}
	
	/**
	 * 对话框list条目点击的Listener
	 *
	 */
	public interface OnDialogBodyListItemClickListener {
		/**
		 * 
		 * @param position 被点击条目的位置
		 */
		abstract void dialogBodyListItemClickListener (int position);
	}
	
	/**
	 * 对话框底部可点击按钮的Listener
	 *
	 */
	public interface OnDialogBottomClickListener {
		/**
		 * 
		 * @param position 当前被选中条目的位置
		 */
		abstract void dialogBottomClickListener (int position);
	}
	
	/**
	 * Called with the clicked position only when no bottom listener is set and the list is not in
	 * -3 mode.
	 */
	public void setOnDialogBodyListItemClickListener(OnDialogBodyListItemClickListener listener) {
		mDialogBodyListItemClickListener = listener;
	}
	
	/**
	 * Receives mCurrentSelectPosition after the confirm button has dismissed the dialog.
	 */
	public void setOnDialogBottomClickListener(OnDialogBottomClickListener Listener) {
		mDialogBottomClickListener = Listener;
	}
	
	/**
	 * 添加文字
	 * @param text
	 */
	public void setBodyImageText(String text) {
		// Only this call makes the image area visible; the drawable, resource and colour setters
		// change just its background.
		mDialogBodyImage.setVisibility(View.VISIBLE);
		mDialogBodyImage.setText(text);
	}
	
	public void setBodyImageDrawable(Drawable drawable) {
		// All three background setters replace one another, so the last call wins.
		mDialogBodyImage.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置图片资源
	 * @param resId
	 */
	public void setBodyImageRes(int resId) {
		mDialogBodyImage.setBackgroundResource(resId);
	}
	
	public void setBodyImageColor(int color) {
		mDialogBodyImage.setBackgroundColor(color);
	}
}
