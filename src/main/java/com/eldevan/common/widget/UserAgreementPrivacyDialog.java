/*
 * Builds and immediately shows a custom alert dialog whose body holds a prompt with two tappable
 * phrases that open web pages, plus an optional title, message, single-choice list and
 * confirm/cancel buttons. The constructor shows the dialog, installs the layout on its window and
 * sizes everything from HeightManager and FontManagerImpl values; the setters then fill in and
 * reveal sections. Selection state lives in mCurrentSelectPosition, which the inner adapter, the
 * item click handler and both button handlers share, with -2 and -3 as sentinel values. Listeners
 * are read at click time, so they may be registered after construction.
 */
package com.eldevan.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;

public class UserAgreementPrivacyDialog {

    private Context mContext;
    private AlertDialog mDialog;
    private Window mWindow;
    /**
     * Fixed to the Children mode in the constructor and passed to both the height and the font
     * size lookups.
     */
    private HeightManager.LELE_MODE mLeleMode;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 选项的高度
     */
    private int mHeight;

    /**
     * Pixel text size, set in the constructor to the list title size plus 5; the adapter also
     * reads it when it inflates rows.
     */
    private int mFontSize;

    private LinearLayout mDialogRoot;
    private RelativeLayout mDialogHeadLayout;
    private TextView mDialogHeadTitle;
    private View mHeadDividerView;
    private ListView mDialogBodyList;
    private TextView mDialogBodyMessage;
    private RelativeLayout mDialogBottomLayout;
    private TextView mDialogBottomConfirm;
    private TextView mDialogBottomCancel;
    private TextView mDialogBodyImage;
    private View mDialogBottomDivide;

    /**
     * Items of the body list; null until a list setter runs, which getCount treats as an empty
     * list.
     */
    private String mDataSource[];
    /**
     * Selected row index, or a sentinel: -2 hides check marks but taps still select, and -3 makes
     * taps do nothing. Both buttons pass this value to their listeners.
     */
    private int mCurrentSelectPosition;
    private boolean mIsHaveCheckBox = false;

    /**
     * All four listeners are optional; each handler returns early when its listener is null.
     */
    private OnDialogBodyListItemClickListener mDialogBodyListItemClickListener;
    private OnDialogRightClickListener mDialogRightClickListener;
    private OnDialogLeftClickListener onDialogLeftClickListener;
    private OnDialogCancelListener onDialogCancelListener;

    public UserAgreementPrivacyDialog(Context context) {
        mContext = context;
        mDialog = new AlertDialog.Builder(mContext).create();
        // show() runs before setContentView, so the custom layout goes into the window AlertDialog
        // has already set up rather than being replaced when it first shows; the dialog is
        // therefore visible as soon as the constructor returns.
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.useragreementprivacy_dialog_layout);
        mWindow.setWindowAnimations(R.style.activityAnimation);

        mLeleMode = HeightManager.LELE_MODE.Children;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Row height in pixels; it sets the message's minimum height and the bottom bar's height,
        // and plus 5 it sets the header height.
        mHeight = (int) HeightManager.getInstance(mContext).getLeleMsgListHeight(mLeleMode);
        mFontSize = FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode)+5;
        // initView finds its views on mWindow, so it must run after setContentView.
        initView();
    }

    private void initView() {
        mDialogRoot = (LinearLayout) mWindow.findViewById(R.id.dialog_root);
        mDialogHeadLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_head_layout);
        mDialogHeadTitle = (TextView) mWindow.findViewById(R.id.dialog_head_title);
        mHeadDividerView = mWindow.findViewById(R.id.dialog_head_divide);
        mDialogBodyList = (ListView) mWindow.findViewById(R.id.dialog_body_list);
        mDialogBodyMessage = (TextView) mWindow.findViewById(R.id.dialog_body_message);
        mDialogBodyMessage.setMinHeight(mHeight);
        mDialogBottomLayout = (RelativeLayout) mWindow.findViewById(R.id.dialog_bottom_layout);
        mDialogBottomConfirm = (TextView) mWindow.findViewById(R.id.dialog_confirm);
        mDialogBottomCancel = (TextView) mWindow.findViewById(R.id.dialog_cancel);
        mDialogBottomDivide = mWindow.findViewById(R.id.dialog_bottom_divide);
        mDialogBodyImage = (TextView) mWindow.findViewById(R.id.dialog_body_image);

        // The two ClickableSpans cover characters 9 to 13 and 16 to 20 of this text, the two
        // four-character phrases that follow the spaces; editing the text means recomputing these
        // offsets.
        SpannableString spannableString = new SpannableString("您可以阅读完整版 用户协议 和 隐私政策");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each span opens its own fixed page by starting an ACTION_VIEW intent from
                // mContext.
                Uri uri = Uri.parse("http://www.portal.example/index.php/Admin/AllIndex/getDetail?article=201907180635091634&from=singlemessage&isappinstalled=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in color_blue with no underline, which replaces the default link styling.
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_blue));
                ds.setUnderlineText(false);
            }
        }, 9, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("http://www.portal.example/index.php/Admin/AllIndex/getDetail?article=201907180635419421&from=singlemessage&isappinstalled=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_blue));
                ds.setUnderlineText(false);
            }
        }, 16, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDialogBodyImage.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the spans; without it neither onClick
        // would fire.
        mDialogBodyImage.setMovementMethod(LinkMovementMethod.getInstance());

        // Dialog width is 95% of the screen width, truncated: 1080 px gives 1026 px.
        mDialogRoot.getLayoutParams().width = (int) (mScreenWidth * 0.95);

        // The header is 5 px taller than the other rows, and its title is 5 px larger than the
        // body text.
        mDialogHeadLayout.getLayoutParams().height = mHeight + 5;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize + 5);
        mDialogBodyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mDialogBottomLayout.getLayoutParams().height = mHeight;
        mDialogBottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mDialogBottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

        mDialogBottomConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener sees the dialog already closed. The
                // position passed is the last tapped row, or the value the list setter stored if
                // no row was tapped.
                dialogHide();
                if (mDialogRightClickListener == null) {
                    return;
                }
                mDialogRightClickListener.dialogRightClickListener(mCurrentSelectPosition);
            }
        });
        // Like confirm, this dismisses the dialog first and then reports mCurrentSelectPosition to
        // the left listener.
        mDialogBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHide();
                dialogHide();
                if (onDialogLeftClickListener == null) {
                    return;
                }
                onDialogLeftClickListener.dialogLeftClickListener(mCurrentSelectPosition);
            }
        });

        // Runs only when the dialog is cancelled, for example by the back key. It does not run
        // when a button dismisses the dialog, because dismiss() does not call the cancel listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onDialogCancelListener == null) {
                    return;
                }
                onDialogCancelListener.dialogCancelListener();
            }
        });
    }

    /**
     * Only the header title is resized here. Body and button text keep the size set in initView,
     * and list rows pick up the new value only when they are newly inflated.
     */
    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
        mDialogHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setDialogBottomDivideVisibility(int visibility){
        mDialogBottomDivide.setVisibility(visibility);
    }

    /**
     * Both title setters also make the header layout visible.
     */
    public void setDialogHeadTitle(String title) {
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(title);
    }

    public void setDialogHeadTitle(int titleResId) {
        mDialogHeadLayout.setVisibility(View.VISIBLE);
        mDialogHeadTitle.setText(titleResId);
    }

    /**
     * The same color is used for the title text and for the divider under it.
     */
    public void setDialogHeadTitleColor(final int color) {
        mDialogHeadTitle.setTextColor(color);
        mHeadDividerView.setBackgroundColor(color);
    }

    public void setDialogBottomTitle(String title) {
        mDialogBottomConfirm.setText(title);
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Single-button variant: the confirm text turns red and the cancel button is set to GONE, so
     * it takes no space.
     */
    public void setDialogBottomTitlePlus(String title) {
        mDialogBottomConfirm.setText(title);
        mDialogBottomConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.common_color_red));
        mDialogBottomCancel.setVisibility(View.GONE); //隐藏取消按钮
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }
    public void setDialogBottomColorBlue() {
        mDialogBottomConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.search_text_color));
    }

    public void setDialogBottomTitle(int titleResId) {
        mDialogBottomConfirm.setText(titleResId);
        mDialogBottomLayout.setVisibility(View.VISIBLE);
    }

    public void setDialogBodyMessage(String message) {
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mDialogBodyMessage.setText(message);
    }

    public void setDialogBodyMessage(int message) {
        mDialogBodyMessage.setVisibility(View.VISIBLE);
        mDialogBodyMessage.setText(message);
    }

    /**
     * Check-box list from a string-array resource, with the given row preselected.
     */
    public void setDialogBodyList(int dataSource, int currentSelectPosition) {
        mDataSource = mContext.getResources().getStringArray(dataSource);
        mCurrentSelectPosition = currentSelectPosition;
        mIsHaveCheckBox = true;
        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * -2 keeps check boxes hidden while taps still update the position; for example, tapping row 1
     * and then confirm passes 1.
     */
    public void setDialogList(ArrayList<String> list) {
        mDataSource = list.toArray(new String[list.size()]);
        mCurrentSelectPosition = -2;
        mIsHaveCheckBox = false;
        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }
    /**
     * -3 makes the item click handler return at once, so the list is display-only and both buttons
     * report -3.
     */
    public void setDialogList2(ArrayList<String> list) {
        mDataSource = list.toArray(new String[list.size()]);
        mCurrentSelectPosition = -3;
        mIsHaveCheckBox = false;
        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }
    public void setDialogList2(int dataSource) {
        mDataSource = mContext.getResources().getStringArray(dataSource);
        mCurrentSelectPosition = -3;
        mIsHaveCheckBox = false;
        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * Leaves mCurrentSelectPosition unchanged: 0 on a fresh dialog, or any sentinel an earlier
     * setter left.
     */
    public void setDialogBodyList(int dataSource) {
        mDataSource = mContext.getResources().getStringArray(dataSource);
        mDialogBodyList.setVisibility(View.VISIBLE);
        mIsHaveCheckBox = false;
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    public void setDialogBodyList(int dataSource, int currentSelectPosition, boolean isHaveCheckBox) {
        mDataSource = mContext.getResources().getStringArray(dataSource);
        mDialogBodyList.setVisibility(View.VISIBLE);
        mCurrentSelectPosition = currentSelectPosition;
        mIsHaveCheckBox = isHaveCheckBox;
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show up on the
     * next redraw.
     */
    public void setDialogBodyList(String dataSource[], int currentSelectPosition, boolean isHaveCheckBox) {
        mDataSource = dataSource;
        mCurrentSelectPosition = currentSelectPosition;
        mIsHaveCheckBox = isHaveCheckBox;
        mDialogBodyList.setVisibility(View.VISIBLE);
        setDialogBodyListAdapter(new DialogAdapter(), true);
    }

    /**
     * Sets the adapter on each call. When setItemClickListener is true, the standard handler
     * records the tapped row, redraws so the check mark moves, then tells the body list listener.
     * Passing false leaves any earlier item listener in place.
     */
    public void setDialogBodyListAdapter(final BaseAdapter adapter, boolean setItemClickListener) {
        mDialogBodyList.setAdapter(adapter);
        if (setItemClickListener) {
            setDialogBodyListOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Lists set to -3 ignore taps entirely: no position change, no redraw and no
                    // callback.
                    if (mCurrentSelectPosition == -3 ) {
                        return;
                    }
                    // Stored before the redraw so that both the adapter and the listener see the
                    // new row.
                    mCurrentSelectPosition = position;
                    adapter.notifyDataSetChanged();
                    if (mDialogBodyListItemClickListener == null) {
                        return;
                    }
                    mDialogBodyListItemClickListener.dialogBodyListItemClickListener(mCurrentSelectPosition);
                }
            });
        }
    }

    /**
     * Replaces the standard handler, after which taps no longer change the position the buttons
     * report.
     */
    public void setDialogBodyListOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mDialogBodyList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Shows the dialog again; while it is already visible (as after the constructor) it stays so.
     */
    public void dialogShow() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * dismiss also fires any listener set through setOnDismissListener.
     */
    public void dialogHide() {
        mDialog.dismiss();
    }

    /**
     * Replaces any earlier dismiss listener; it runs after button presses and after a cancel.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
    }

    public void setOnDialogBodyListItemClickListener(OnDialogBodyListItemClickListener mDialogBodyListItemClickListener) {
        this.mDialogBodyListItemClickListener = mDialogBodyListItemClickListener;
    }

    public void setOnDialogRightClickListener(OnDialogRightClickListener mDialogRightClickListener) {
        this.mDialogRightClickListener = mDialogRightClickListener;
    }

    public void setOnDialogLeftClickListener(OnDialogLeftClickListener onDialogLeftClickListener) {
        this.onDialogLeftClickListener = onDialogLeftClickListener;
    }

    public void setOnDialogCancelClickListener(OnDialogCancelListener onDialogCancelListener) {//设置Dialog被取消时的监听事件
        this.onDialogCancelListener = onDialogCancelListener;
    }

    public interface OnDialogCancelListener { //Dialog被取消时的监听事件接口
        void dialogCancelListener();
    }

    /**
     * Receives the newly tapped row after the new selection has been stored.
     */
    public interface OnDialogBodyListItemClickListener {
        void dialogBodyListItemClickListener(int position);
    }

    /**
     * Receives mCurrentSelectPosition when the confirm button is pressed, after the dialog has
     * been dismissed.
     */
    public interface OnDialogRightClickListener {
        void dialogRightClickListener(int position);
    }

    public interface OnDialogLeftClickListener {
        void dialogLeftClickListener(int position);
    }

    /**
     * Shows mDataSource, one title per row, with a check box marking the selected row when the
     * list has one. The array is read on each call, so replacing mDataSource and notifying redraws
     * with the new items.
     */
    private class DialogAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Holds the holder of whichever row getView handled last; it is meaningful only within a
         * single getView call.
         */
        private DialogAdapter.ViewHolder mViewHolder;

        public DialogAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataSource != null ? mDataSource.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDataSource[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and reused through its ViewHolder tag, so the font size is
            // applied only at inflation.
            if (convertView == null) {
                mViewHolder = new DialogAdapter.ViewHolder();
                // Inflated with a null parent, so the layout params on the item layout's root are
                // not applied.
                convertView = mInflater.inflate(R.layout.useragreementprivacy_dialog_item_layout, null);
                mViewHolder.dialogTitle = (TextView) convertView.findViewById(R.id.dialog_item_title);
                mViewHolder.dialogImage = (ImageView) convertView.findViewById(R.id.dialog_item_image);
                mViewHolder.dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (DialogAdapter.ViewHolder) convertView.getTag();
            }
            mViewHolder.dialogTitle.setText(mDataSource[position]);
            // The sentinels -2 and -3 hide the check box, as does a list without one.
            mViewHolder.dialogImage.setVisibility(mIsHaveCheckBox && mCurrentSelectPosition != -2
                    && mCurrentSelectPosition != -3 ? View.VISIBLE : View.GONE);
            // Shows the checked image only on the row equal to mCurrentSelectPosition; the
            // sentinels match no row.
            mViewHolder.dialogImage.setBackgroundResource(mCurrentSelectPosition == position
                    ? R.drawable.check_btn_true : R.drawable.check_btn_false);
            return convertView;
        }

        private class ViewHolder {
            private TextView dialogTitle;
            private ImageView dialogImage;
        }
    }

    /**
     * Replaces the linked prompt with plain text, so the spans and their taps are lost.
     */
    public void setBodyImageText(String text) {
        mDialogBodyImage.setVisibility(View.VISIBLE);
        mDialogBodyImage.setText(text);
    }

    /**
     * This setter and the next two set the background behind the prompt text, not the text itself,
     * and none of them changes visibility.
     */
    public void setBodyImageDrawable(Drawable drawable) {
        mDialogBodyImage.setBackgroundDrawable(drawable);
    }

    public void setBodyImageRes(int resId) {
        mDialogBodyImage.setBackgroundResource(resId);
    }

    public void setBodyImageColor(int color) {
        mDialogBodyImage.setBackgroundColor(color);
    }
}
