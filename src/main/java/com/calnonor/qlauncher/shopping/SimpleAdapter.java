/*
 * Adapts a list of StrategyModel items to an UltimateRecyclerView, with an optional custom header
 * row. The constructors choose Children or Parent mode from the default StorageUtils mode and
 * precompute pixel and font sizes from HeightManager and FontManagerImpl. StrategyViewHolder reads
 * those sizes when it looks up its views. onBindViewHolder shifts the position by one when
 * customHeaderView is set, then fills in the picture, like count and name, plus a date row for
 * fragment 0. Taps on an item's image pass through onClick to OnAdapterItemClickListener with the
 * header-adjusted index, and drag or swipe callbacks swap or remove entries in mStrategyList
 * through the superclass helpers.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.common.utils.BitmapUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.calnonor.qlauncher.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends UltimateViewAdapter<SimpleAdapter.StrategyViewHolder> implements View.OnClickListener {

    private final LayoutInflater mInflater;
    /**
     * The fragment index passed in by the caller; only 0 shows the date and title rows in
     * onBindViewHolder.
     */
    private final int mFragmentIndex;
    private Context mContext;
    private AccountModel mAccModel;
    private OnAdapterItemClickListener mItemClickListener;
    /**
     * Read only inside the StrategyViewHolder constructor, so a change made through
     * setTextBgVisible reaches only holders created afterwards.
     */
    private int isVisible = 1;

    private int mCurrPosition = 0;

    private StrategyModel mCurrStrategyModel = null;
    private boolean mIsCheck = false;

    public interface OnAdapterItemClickListener {
        public void onItemClick(View v, int position);
    }

    private LELE_MODE mLeleMode = null;
    private HeightManager mHeightManager;
    /**
     * These sizes come from HeightManager and FontManagerImpl in the constructor and must be set
     * before the first holder is built, because StrategyViewHolder reads them while finding its
     * views.
     */
    private int mDateLineHeight; //date line高度
    private int mItemHeight470;
    private int mTitleTimeHeight;
    private int mbarHeight;
    private int mbarWidth;
    private int mPadding20;
    private int mPadding40;
    private int mNumberSize;
    private int mTextSize;
    private int mTextDateSize;
    private int mLikeImageHeight;
    private int mClockHeight;

    /**
     * Starts empty; updateStrategyList replaces it with the caller's list object, so later edits
     * by the caller or by remove and swap act on that same list.
     */
    private List<StrategyModel> mStrategyList = new ArrayList<StrategyModel>();

    public void setTextBgVisible(int visible) {

        isVisible = visible;

    }

    @Override
    public StrategyViewHolder onCreateViewHolder(ViewGroup parent) {

        // attachToRoot is false because the RecyclerView attaches item views itself.
        View view = mInflater.inflate(R.layout.gift_recommended_strategy_list_item, parent, false);
        // findViews is true so the holder resolves and sizes all of its children, unlike holders
        // made by getViewHolder.
        StrategyViewHolder viewHolder = new StrategyViewHolder(view, true);
        // One adapter instance listens to every item's image; onClick finds the row through the
        // view's tag.
        viewHolder.mImageView.setOnClickListener(this);

        Log.d("debug_viewpool", "onCreateViewHolder--->vh=" + viewHolder);
        return viewHolder;
    }

    /**
     * This constructor keeps HeightManager in a local variable, so mHeightManager stays null on
     * this path; the holder calls HeightManager.getInstance directly instead.
     */
    public SimpleAdapter(Context context, int fragIndex, OnAdapterItemClickListener listener) {
        mContext = context;
        mItemClickListener = listener;
        mInflater = LayoutInflater.from(mContext);
        mFragmentIndex = fragIndex;

        // MODE_YOUNG selects Children sizing; any other default mode selects Parent.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = LELE_MODE.Children;
        } else {
            mLeleMode = LELE_MODE.Parent;
        }

        mAccModel = AccountController.getInstance(mContext).getAccountInfo(mContext, false);
        HeightManager heightManager = HeightManager.getInstance(mContext);
        mDateLineHeight = heightManager.getLeleViewHeight30();
        mItemHeight470 = heightManager.getLeleViewHeight470();
        mTitleTimeHeight = heightManager.getLeleViewHeight130();
        mbarHeight = heightManager.getLeleViewHeight60();
        mbarWidth = heightManager.getLeleViewWidth10();
        mPadding20 = heightManager.getLeleViewHeight20();
        mPadding40 = heightManager.getLeleViewHeight40();
        // The clock icon is a square whose side equals the 40-unit padding.
        mClockHeight = mPadding40;
        mLikeImageHeight = heightManager.getLeleViewWidth58();
        mNumberSize = FontManagerImpl.getInstance(mContext).
                getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
        mTextSize = FontManagerImpl.getInstance(mContext).
                getLeleButtonSize(mLeleMode);

        // The date label size always uses Children mode, whatever mLeleMode is.
        mTextDateSize = FontManagerImpl.getInstance(mContext).
                getLeleLabelsSize(HeightManager.LELE_MODE.Children);
    }

    /**
     * Without a listener mItemClickListener stays null, so image taps reach no callback.
     */
    public SimpleAdapter(Context context, int fragIndex) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFragmentIndex = fragIndex;

        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = LELE_MODE.Children;
        } else {
            mLeleMode = LELE_MODE.Parent;
        }

        mAccModel = AccountController.getInstance(mContext).getAccountInfo(mContext, false);
        mHeightManager = HeightManager.getInstance(mContext);
        mDateLineHeight = mHeightManager.getLeleViewHeight30();
        mItemHeight470 = mHeightManager.getLeleViewHeight470();
        mTitleTimeHeight = mHeightManager.getLeleViewHeight130();
        mbarHeight = mHeightManager.getLeleViewHeight60();
        mbarWidth = mHeightManager.getLeleViewWidth10();
        mPadding20 = mHeightManager.getLeleViewHeight20();
        mPadding40 = mHeightManager.getLeleViewHeight40();
        mClockHeight = mPadding40;
        mLikeImageHeight = mHeightManager.getLeleViewWidth58();
        mNumberSize = FontManagerImpl.getInstance(mContext).
                getFontSize(FontManagerImpl.TEXT_LEVEL_A_5, false);
        mTextSize = FontManagerImpl.getInstance(mContext).
                getLeleButtonSize(mLeleMode);

        mTextDateSize = FontManagerImpl.getInstance(mContext).
                getLeleLabelsSize(HeightManager.LELE_MODE.Children);
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap
        // the header view.
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
        };
        Log.d("debug_viewpool", "onCreate<Header>ViewHolder--->vh=" + vh);
        return vh;
    }

    /**
     * A non-static inner class, so it can read the adapter's precomputed size fields while it sets
     * up its views.
     */
    class StrategyViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView mImageView;
        public ImageView mImgHalfCover;
        public ImageView mLikesImage;
        public ImageView mClok;
        public ImageView mNewImage;
        public ImageView mBar; //作为划过的条形条

        public TextView mDescView;
        public TextView mDateLine;
        public TextView mDateText;
        public TextView mLikesText;

        public TextView mNextstragetyUpdateTime;
        public LinearLayout mDateLayout;
        public LinearLayout mLikesLayout;
        public FrameLayout mbottomLayout;
        public FrameLayout mItemLayout;

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        public StrategyViewHolder(View v, boolean findViews) {
            super(v);
            // When findViews is false every view field stays null.
            if (!findViews) {
                return;
            }

            mDateLine = (TextView) v.findViewById(R.id.date_line);
            LinearLayout.LayoutParams lpDateLine = (LinearLayout.LayoutParams) mDateLine.getLayoutParams();
            // The layout params are edited in place before the item is laid out, so the new sizes
            // apply at its first layout.
            lpDateLine.height = mDateLineHeight;

            mDateLayout = (LinearLayout) v.findViewById(R.id.dateLayout);
            mDateText = (TextView) v.findViewById(R.id.stragetyDate);
            mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextDateSize);
            mBar = (ImageView) v.findViewById(R.id.barItem);
            mClok = (ImageView) v.findViewById(R.id.clok);
            LinearLayout.LayoutParams lpClock = (LinearLayout.LayoutParams) mClok.getLayoutParams();
            lpClock.height = mClockHeight;
            lpClock.width = mClockHeight;

            mNextstragetyUpdateTime = (TextView) v.findViewById(R.id.nextstragetyUpdateTime);
            mNextstragetyUpdateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextDateSize);

            LinearLayout.LayoutParams lpTitleTime = (LinearLayout.LayoutParams) mDateLayout.getLayoutParams();
            lpTitleTime.height = mTitleTimeHeight;
            LinearLayout.LayoutParams lpBarItem = (LinearLayout.LayoutParams) mBar.getLayoutParams();
            lpBarItem.height = mbarHeight;
            lpBarItem.width = mbarWidth;

            mItemLayout = (FrameLayout) v.findViewById(R.id.gift_recommended_strategy_list_item_layout);
            ViewGroup.LayoutParams lpItemLayout = mItemLayout.getLayoutParams();
            lpItemLayout.height = mItemHeight470;
            // Pads left, right and bottom by the 20-unit size and leaves the top at 0.
            mItemLayout.setPadding(mPadding20, 0, mPadding20, mPadding20);

            mImageView = (ImageView) v.findViewById(R.id.gift_recommended_strategy_list_image);
            mImgHalfCover = (ImageView) v.findViewById(R.id.half_cover);
            FrameLayout.LayoutParams lpHalfCover = (FrameLayout.LayoutParams) mImgHalfCover.getLayoutParams();
            lpHalfCover.height = HeightManager.getInstance(mContext).getLeleViewHeight160();

            if (isVisible == 1 || isVisible == 2) {

            } else if (isVisible != 0) {

            }

            mLikesLayout = (LinearLayout) v.findViewById(R.id.gift_recommended_strategy_list_likes_layout);
            FrameLayout.LayoutParams lpLikesLayout = (FrameLayout.LayoutParams) mLikesLayout.getLayoutParams();
            lpLikesLayout.gravity = Gravity.RIGHT | Gravity.TOP;
            lpLikesLayout.topMargin = lpLikesLayout.rightMargin = mPadding20;

            mLikesImage = (ImageView) v.findViewById(R.id.gift_recommended_strategy_list_likes);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLikesImage.getLayoutParams();
            lp.width = mLikeImageHeight;
            lp.height = mLikeImageHeight;
            // The left margin is a third of the icon side with integer division, e.g. 58 px gives
            // 19 px.
            lp.leftMargin = mLikeImageHeight / 3;

            mLikesText = (TextView) v.findViewById(R.id.gift_recommended_strategy_list_text);
            mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNumberSize);

            mDescView = (TextView) v.findViewById(R.id.gift_recommended_strategy_list_desc);
            mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

            mbottomLayout = (FrameLayout) v.findViewById(R.id.bottom_frame);
            FrameLayout.LayoutParams lpBottomlayout = (FrameLayout.LayoutParams) mbottomLayout.getLayoutParams();
            lpBottomlayout.leftMargin = lpBottomlayout.rightMargin = mPadding40;
            lpBottomlayout.bottomMargin = mPadding20;
        }


    }

    /**
     * Counts only data rows; the header is not included.
     */
    public int getAdapterItemCount() {
        return mStrategyList.size();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
        Log.d("debug_viewpool", "onBind<Header>ViewHolder--->ViewHolder=" + vh);
    }

    @Override
    public StrategyViewHolder getViewHolder(View view) {
        return new StrategyViewHolder(view, false);
    }


    //here set data for view
    @Override
    public void onBindViewHolder(StrategyViewHolder holder, int position) {
        Log.d("debug_viewpool", "onBindViewHolder--->holder=" + holder);

        // With a header, adapter position 1 maps to list index 0.
        if (customHeaderView != null) {
            position--;
        }

        // Positions that fall outside the list after the shift, such as the header slot at -1,
        // leave the holder untouched.
        if (position < 0 || position >= mStrategyList.size()) {
            return;
        }

        StrategyModel strategy = mStrategyList.get(position);

        BitmapUtil.setGiftBackground(mContext, holder.mImageView, strategy.getStrategyPicUrl(), position, 0, 0);
        // Stores the holder; onClick reports its current header-adjusted data index.
        holder.mImageView.setTag(holder);
        // Appending "" turns the int into text; passing the int straight to setText would treat it
        // as a string resource id.
        holder.mLikesText.setText(strategy.getStrategyFavoriteCount() + "");

        holder.mDescView.setText(strategy.getStrategyName());
        if (mFragmentIndex == 0) {
            //显示title和时间
            if (strategy.bShowDate || position == 0) {
                holder.mDateLayout.setVisibility(View.VISIBLE);
                //显示下一期更新tip在第一项
                if (position == 0) {
                    holder.mClok.setVisibility(View.VISIBLE);
                    holder.mNextstragetyUpdateTime.setVisibility(View.VISIBLE);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH");

                } else {
                    holder.mClok.setVisibility(View.GONE);
                    holder.mNextstragetyUpdateTime.setVisibility(View.GONE);
                }

                // The date string is built once per model and cached in mDateStr, so later binds
                // show the time of the first bind. The format is a two-digit month and day
                // followed by the short weekday name in the default locale.
                if (strategy.mDateStr == null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
                    Date currTime = new Date(System.currentTimeMillis());
                    //获取当前时间
                    strategy.mDateStr = dateFormat.format(currTime);
                }

                holder.mDateText.setText(strategy.mDateStr);
            } else {
                holder.mDateLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mDateLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Relies on the holder tag set in onBindViewHolder; a view without that tag fails here.
        StrategyViewHolder holder = (StrategyViewHolder) view.getTag();
        // getAdapterPosition reflects moves and removals since the bind, and it returns
        // NO_POSITION while the row is pending removal or layout.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Applies the same header shift as onBindViewHolder, so the listener receives an index
        // into mStrategyList.
        if (customHeaderView != null) {
            position--;
        }
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * No change notification is sent here, so the RecyclerView redraws only when something else
     * triggers one.
     */
    public void updateStrategyList(List<StrategyModel> list) {
        mStrategyList = list;
    }

    public void remove(int index) {
        // The index goes to the UltimateViewAdapter helper together with this adapter's list.
        super.remove(mStrategyList, index);
    }

    public void clear() {
        super.clear(mStrategyList);
    }

    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    public void setSelected(int index) {
        super.setSelected(index);
    }

    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    public void swapPositions(int fromPosition, int toPosition) {
        super.swapPositions(mStrategyList, fromPosition, toPosition);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list entries are swapped before the superclass handles the move, so the data already
        // matches the new order when the move is handled.
        swapPositions(fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The model is removed from the list before the superclass handles the dismissal.
        remove(position);
        super.onItemDismiss(position);
    }

    public void setOnDragStartListener(OnStartDragListener listener) {
        // mDragStartListener is a field inherited from UltimateViewAdapter.
        mDragStartListener = listener;
    }

    /**
     * A separate callback set for strategy taps, like taps and login warnings; the adapter only
     * stores it through the setter below.
     */
    public interface OnStrategyItemClickListener {
        public void onStrategyItemClick(int position, StrategyModel strategy);

        public void onStrategyLikeClick(int position, StrategyModel strategy, boolean bLike, int index, int requestCode);

        public void onNoLoginWarn();

    }

    private OnStrategyItemClickListener mOnStrategyItemClickListener;

    public void setOnStrategyItemClickListener(OnStrategyItemClickListener listener) {
        mOnStrategyItemClickListener = listener;
    }

    /**
     * Uses the same header shift as binding and returns null out of range, e.g. with a header,
     * position 0 becomes -1 and returns null.
     */
    public StrategyModel getItem(int position) {
        if (customHeaderView != null) {
            position--;
        }

        if (position >= 0 && position < mStrategyList.size()) {
            return mStrategyList.get(position);
        }
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        // Each position gets its own header id, so no two items share a sticky header group.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever items before it are moved or
        // removed.
        return position;
    }


}
