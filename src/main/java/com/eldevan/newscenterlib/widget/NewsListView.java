/*
 * Shows the news list as a vertical RecyclerView below a header strip that holds the last refresh
 * date, a clock icon and the next update hour. The number of rows one screen holds is estimated
 * once from the screen height. setVisibleItemScope moves a window of that many rows, and
 * onBindViewHolder loads article images only for rows inside the window, showing a placeholder
 * elsewhere. Callers supply data with updataNewsList, update the header with updateRefreshTime and
 * receive taps through OnNewsItemClickListener.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.model.NewsModel;
import com.eldevan.newscenterlib.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表页
 */
public class NewsListView extends LinearLayout{
	/**
	 * Rows per screen, set in initView. It sizes both the image-loading window and the
	 * RecyclerView's item view cache.
	 */
	private int mTotalCountInOneScreen = 1;
    /**
     * First adapter position of the image-loading window. The window runs from this index to this
     * index plus mTotalCountInOneScreen minus one.
     */
    private int mFirstVisibleIndex = 0;
	private LinearLayout  mTitleTime;
	private ImageView mbar;
	private ImageView mUpdateClock;
	private TextView mUpdateTimeText;
	private TextView mUpdateNextTimeText;
	private int mTitleTimeHeight;
	private int mbarHeight;
	private int mbarWidth;
	private HeightManager mHeightManager;
	private int mItemHeight460;
	private int mClockHeight;
	
	/**
	 * 该视图的上下文
	 */
	private Context mContext;
	
	/**
	 * LayputInflater
	 */
	private LayoutInflater mInflater;
	
	private LinearLayoutManager mLayoutManager;
	
	/**
	 * Children when the stored default mode is the young mode, Parent otherwise.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	
	/**
	 * 列表中的数据
	 */
	private List<NewsModel> mNewsList = new ArrayList<NewsModel>();
	
	private RecyclerView mRecyclerView;
	
	/**
	 * 列表界面
	 */
	private View mView;
	
	/**
	 * 新闻适配器
	 */
	private  NewsAdapter mNewsAdapter;
		
	OnNewsItemClickListener mListener;
	
	/**
	 * Handler on the main looper, passed to BitmapUtil when row images are loaded.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private SimpleDateFormat mDateFormat;
	public NewsListView(Context context) {
		this(context, null);
	}
	
	public NewsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Formats the refresh date as two-digit month and day followed by the weekday name in the
		// default locale.
		mDateFormat = new SimpleDateFormat("MM-dd E");
		initView(context);
	}
	
	/**
	 * 初始化视图
	 */
	public void initView(Context context) {
		mContext = context;
		mHeightManager = HeightManager.getInstance(context);
		mHeightManager.getScreenWidth();
		int screenHeight=mHeightManager.getScreenHeight();
		mItemHeight460=mHeightManager.getLeleViewHeight460();
		mTitleTimeHeight=mHeightManager.getLeleViewHeight100();
		mbarHeight=mHeightManager.getLeleViewHeight60();
		mbarWidth=mHeightManager.getLeleViewWidth10();
		mClockHeight=mHeightManager.getLeleViewWidth40();
		mHeightManager.getLeleViewHeight20();
		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		}else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		FontManagerImpl.getInstance(mContext).getLeleListTitleSize(mLeleMode);
		mInflater = LayoutInflater.from(context);
		// Integer division plus one allows for a partly visible row: a 1920-pixel screen with
		// 460-pixel rows gives 1920/460 = 4, plus 1, so 5.
		mTotalCountInOneScreen=screenHeight/mItemHeight460+1;
		//添加布局
		mView = mInflater.inflate(R.layout.widget_news_listview,this,true);
		
		mRecyclerView = (RecyclerView)mView.findViewById(R.id.news_listview);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// 创建adapter并配置到自定义的RecyclerView中
        mNewsAdapter = new NewsAdapter(mContext);
        mRecyclerView.setAdapter(mNewsAdapter);
        mRecyclerView.setItemViewCacheSize(mTotalCountInOneScreen);
        
        mTitleTime=(LinearLayout) mView.findViewById(R.id.title_time);
        mUpdateTimeText=(TextView) mView.findViewById(R.id.stragetyUpdateTime);
        // Both time labels use the Children label size whatever the current mode is.
        mUpdateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,FontManagerImpl.getInstance(mContext).getLeleLabelsSize(HeightManager.LELE_MODE.Children));
        mUpdateNextTimeText=(TextView) mView.findViewById(R.id.nextstragetyUpdateTime);
        mUpdateNextTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,FontManagerImpl.getInstance(mContext).getLeleLabelsSize(HeightManager.LELE_MODE.Children));
        mUpdateClock=(ImageView) mView.findViewById(R.id.clok);
        mbar=(ImageView) mView.findViewById(R.id.bar);
        // The header strip height, the bar size and the square clock icon come from HeightManager
        // values, not from the layout file.
        LinearLayout.LayoutParams title_timeparams=(LinearLayout.LayoutParams) mTitleTime.getLayoutParams();
        title_timeparams.height = mTitleTimeHeight;
        mTitleTime.setLayoutParams(title_timeparams);
        LinearLayout.LayoutParams barParams=(LinearLayout.LayoutParams) mbar.getLayoutParams();
        barParams.height = mbarHeight;
        barParams.width=mbarWidth;
        mbar.setLayoutParams(barParams);
        LinearLayout.LayoutParams clockParams=(LinearLayout.LayoutParams) mUpdateClock.getLayoutParams();
        clockParams.height = mClockHeight;
        clockParams.width = mClockHeight;
        mUpdateClock.setLayoutParams(clockParams);
	}

	public void setVisibleItemScope(int firstVisibleIndex){
		if(mFirstVisibleIndex == firstVisibleIndex){
			return;
		}
		
		// Old and new windows are both mTotalCountInOneScreen rows wide. The branches below rebind
		// only rows that enter the window; rows that leave it are not rebound and keep the image
		// they already show.
		int oldFirstIndex = mFirstVisibleIndex;
		int oldLastIndex = oldFirstIndex + mTotalCountInOneScreen-1;
		mFirstVisibleIndex = firstVisibleIndex;
		int newLastIndex = mFirstVisibleIndex + mTotalCountInOneScreen -1;
		if(oldFirstIndex < mFirstVisibleIndex && mFirstVisibleIndex <= oldLastIndex){
			// Forward shift within one screen: rebinding starts just after the old last index,
			// counting the shift. For example, with 5 per screen, moving first from 0 to 2 rebinds
			// items 5 and 6.
			mNewsAdapter.notifyItemRangeChanged(oldLastIndex + 1,(mFirstVisibleIndex - oldFirstIndex));
		}else if(newLastIndex >= oldFirstIndex && oldFirstIndex > mFirstVisibleIndex){
			mNewsAdapter.notifyItemRangeChanged(mFirstVisibleIndex,(oldLastIndex - newLastIndex));
		}else{
			mNewsAdapter.notifyItemRangeChanged(mFirstVisibleIndex,mTotalCountInOneScreen);
		}
		
	}
	
	public void refreshNewsAdapter(){
		mNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新列表数据
	 * @param list 列表数据
	 */
	public void updataNewsList(List<NewsModel> list) {
		// The list reference is kept as given and may be null; getItemCount then reports zero.
		mNewsList = list;
		 mNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更新标签刷新时间
	 */
	public void updateRefreshTime(){
		mUpdateTimeText.setVisibility(View.VISIBLE);
		mUpdateTimeText.setText(mDateFormat.format(new Date()));
		mUpdateNextTimeText.setVisibility(View.VISIBLE);
		mUpdateClock.setVisibility(View.VISIBLE);
		// The next-update hour is the current hour plus 3, wrapped past midnight, so 22 shows as 1.
		int hour=new Date().getHours();
		hour=(hour+3)%24;
		mUpdateNextTimeText.setText((hour)+"");
		mUpdateNextTimeText.setTextColor(getResources().getColor(R.color.common_color_dark_yellow));
	}
	
	/**
	 * 设置点击事件
	 * @param listener 监听器
	 */
	public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
		// The listener is read at tap time, so one set after binding still receives clicks. A null
		// listener means taps are ignored.
		this.mListener = listener;
	}
	
	/**
	 * 列表项点击事件监听器接口
	 */
	public interface OnNewsItemClickListener {
		/**
		 * 列表项点击事件
		 * @param index
		 * @param news
		 */
		public void onNewsItemClick(int index, NewsModel news);
	}
	
	public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

		public NewsAdapter(Context context) {
		}

		// 创建新的View，被布局管理器调用
		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.widget_news_listview_item, parent,
					false);
			// The view type is passed to the holder, which stores it as its initial position.
			return new NewsViewHolder(view, viewType);
		}

		@Override
		public void onBindViewHolder(NewsViewHolder holder, final int position) {
			final NewsModel newsModel = mNewsList.get(position);
			// Only rows inside the current window call BitmapUtil; every other row gets the
			// placeholder directly.
			if (mFirstVisibleIndex <= position && position <= (mFirstVisibleIndex + mTotalCountInOneScreen - 1)) {
				String imgUrl = newsModel.getArticleIcon();
				Drawable drawable  = BitmapUtil.getImageDrawable(mContext, mHandler,holder.mImg2, imgUrl);
				// A null drawable from BitmapUtil falls back to the placeholder image.
				if (drawable != null) {
					holder.mImg2.setImageDrawable(drawable);
				} else {
					holder.mImg2.setImageResource(R.drawable.news_default_img_big);
				}
			}else{
				holder.mImg2.setImageResource(R.drawable.news_default_img_big);
			}
			holder.mTitle2.setText(newsModel.getTitle());
			
			// The click listener captures this bind's position and model, so each rebind replaces
			// them with the current ones.
			holder.mItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onNewsItemClick(position, newsModel);
					}	
				}
			});
			
		}

		// 返回数据集的大小
		@Override
		public int getItemCount() {
			return mNewsList == null ? 0 : mNewsList.size();
		}
		
	}

	// 提供类对视图持有者(view holder pattern)的参考
	public class NewsViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout mItemLayout;
		public LinearLayout mItemTypeLayout1;
		public ImageView mImg1;
		public TextView mTitle1;
		public LinearLayout mItemTypeLayout2;
		public ImageView mImg2;
		public TextView mTitle2;

		/**
		 * Holds the view type from the constructor until setPositionAndRecyclable replaces it; -1
		 * marks a recyclable holder.
		 */
		private int position = -1;
		private boolean isRecycable = false;

		// 需要提供一个view的构造函数
		public NewsViewHolder(View view, int type) {
			super(view);

			position = type;
			mItemLayout = (LinearLayout) view.findViewById(R.id.newItemLayout);

			mItemTypeLayout1 = (LinearLayout) view.findViewById(R.id.viewType1);
			mImg1 = (ImageView) view.findViewById(R.id.newsImg1);
			mTitle1 = (TextView) view.findViewById(R.id.newsTitle1);

			mItemTypeLayout2 = (LinearLayout) view.findViewById(R.id.viewType2);
			mImg2 = (ImageView) view.findViewById(R.id.newsImg2);
			mTitle2 = (TextView) view.findViewById(R.id.newsTitle2);

		}

		public void setPositionAndRecyclable(int pos, boolean b) {
			isRecycable = b;
			if (isRecycable) {
				position = -1;
			} else {
				position = pos;
			}
		}

		public int getPoolPosition() {
			return position;
		}

		public boolean getPoolRecycable() {
			return isRecycable;
		}

	}
}
