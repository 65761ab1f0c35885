/*
 * Binds a list of article models to list rows, each row holding two alternative layouts: a text
 * row with an optional thumbnail on the right, and a large-picture row. getView picks a display
 * mode per article from its channel id, whether it has a logo, whether the network is Wi-Fi, and
 * the stored picture-load preference. It then shows one layout and fills it with the title, a
 * source line built from author, read count and relative time, and an image loaded through
 * NewsImageLoader. Titles are coloured read or unread depending on whether a cached content file
 * exists for the article.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.cache.MD5Lock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecomArticleAdapter extends BaseAdapter{
	public static float ICON_SCALE=0.7f;
    private List<BaseModel> mArticles = new ArrayList<BaseModel>();
    private Context mContext;
    private Resources mResources;
    private ViewHolder holder;
    private int mTitleFontSize;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private HeightManager mHeightManager;
    private LayoutInflater mInflater;
    private FontManagerImpl mFontImpl;
    
    /**
     * Sizes in pixels, all taken from HeightManager once in the constructor and reused for every
     * row's layout parameters.
     */
    private int margin_width_30;
    private int margin_height_70;
    private int mIconWidth;
    private int mIconHeight;
    private int mImageWidth;
    private int mImageHeight;
    
    /**
     * Picture-load preference, read once here, so a later change takes effect only in a new
     * adapter; it decides the display mode off Wi-Fi.
     */
    private int mLoadImageModel;

    public RecomArticleAdapter(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        mFontImpl = FontManagerImpl.getInstance(mContext);
        mFontImpl.getListHintSize();
        // The title size comes from the "fontsize" preference, defaulting to the level-5 news
        // size, and is later applied in pixel units.
        mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
				mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
        mHeightManager = HeightManager.getInstance(context);
        
        margin_width_30 = mHeightManager.getLeleViewWidth30();
        margin_height_70 = mHeightManager.getLeleViewHeight70();
        // Full content width is the screen width minus a side margin on each side.
        mImageWidth = mHeightManager.getScreenWidth() - 2*margin_width_30;
        // Keeps a 1020:470 aspect ratio; multiplying before dividing keeps integer precision, e.g.
        // width 680 gives 680*470/1020 = 313.
        mImageHeight =  mImageWidth* 470/1020;
        mIconWidth = mHeightManager.getLeleViewWidth330();
        mIconHeight = mHeightManager.getLeleViewHeight210();
        
        mLoadImageModel = PreferenceUtils.getInstance(mContext).getPicLoadMode();
        
        try {
            mDateFormat.parse(mDateFormat.format(new Date())).getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }
    }
    
    public List<BaseModel> getmArticles() {
		return mArticles;
	}

	/**
	 * A load-more call appends to the current list; any other call replaces its contents. It does
	 * not call notifyDataSetChanged, so the list redraws only once that is called.
	 */
	public synchronized void updateArticles(List<BaseModel> articles, boolean isLoadMore) {
        if (isLoadMore) {
            mArticles.addAll(articles);
        } else {
            mArticles.clear();
            mArticles.addAll(articles);
        }
    }

 // 调整字号
 	public void resetFontSize() {

 		// Only rows bound after this call pick up the new size, since getView reads mTitleFontSize
 		// on each bind.
 		mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
 				mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
 	}	

 	

	@Override
	public int getCount() {
		return mArticles != null ? mArticles.size() : 0;
	}
	

	@Override
	public Object getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an article when the list is replaced
		// or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// New rows cache their views in a ViewHolder stored as the tag; recycled rows reuse it
			// and skip the lookups.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.articles_item, null);
			holder.normalLayout = (LinearLayout)convertView.findViewById(R.id.normalLayout);
			holder.articleIcon = (ImageView) convertView.findViewById(R.id.article_icon);
			// These initial parameters are overwritten during binding, which sets title and icon
			// geometry again for each mode.
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					mIconWidth, mIconHeight);
			llp.topMargin = margin_height_70;
			llp.rightMargin = margin_width_30;
			llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			holder.articleIcon.setLayoutParams(llp);
			holder.title = (TextView) convertView.findViewById(R.id.article_title);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mImageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = margin_width_30;
			params.leftMargin = margin_width_30;
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			holder.title.setLayoutParams(params);
			
			holder.mLaiyuannormal = (TextView) convertView.findViewById(R.id.laiyuandi);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.leftMargin=margin_width_30;
			ll.gravity = Gravity.LEFT;
			ll.bottomMargin=margin_width_30;
			ll.topMargin=margin_width_30/2;
			
			holder.mLaiyuannormal.setLayoutParams(ll);
			
			holder.bigLayout = (LinearLayout)convertView.findViewById(R.id.bigPicLayout);
			holder.bigTitle = (TextView) convertView.findViewById(R.id.article_titleBig);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					mImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.topMargin = margin_width_30;
			params2.leftMargin = margin_width_30;
			holder.bigTitle.setLayoutParams(params2);
			holder.bigPic = (ImageView) convertView.findViewById(R.id.bigPicture);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					mImageWidth, mImageHeight);
			llp2.topMargin = margin_width_30/2;
			llp2.leftMargin = margin_width_30;
			holder.bigPic.setLayoutParams(llp2);
			holder.mLaiyuanBig = (TextView) convertView.findViewById(R.id.laiyuandiBig);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp3.leftMargin=margin_width_30;
			llp3.gravity = Gravity.LEFT;
			llp3.bottomMargin=margin_width_30;
			llp3.topMargin=margin_width_30/2;
			
			holder.mLaiyuanBig.setLayoutParams(llp3);
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
          }

		// Every element must be an ArticleModel, or this cast throws.
		ArticleModel atl = (ArticleModel) mArticles.get(position);
		final String articlelogo = atl.getArticleLogo();
		String author = atl.getAuthor();
		String articleId = atl.getId();
		String mChannelid = atl.getChannelId();
		String title = atl.getTitle();
		String publishtime = atl.getCreateDate();
		int readCount = atl.getReadCount();
		
		// postfix starts as the raw logo and is rewritten to the "_320" variant when the logo name
		// carries a larger size, e.g. "a_1024.jpg" becomes "a_320.jpg".
		String postfix = articlelogo;
		int mDisplayMode = 1;
		//判断体育频道的文章是否要显示大图
        if("92".equals(mChannelid)){
        	if(articlelogo!=null&&articlelogo.length()!=0&&!articlelogo.equals("null")){ 
        		if(articlelogo.contains("_1024")){
        			if(articlelogo.contains("_1024")){
        				postfix  = articlelogo.replace("_1024", "_320");
        			}
        		}else if(articlelogo.contains("_640")&&articlelogo.contains("_640")){
        			postfix  = articlelogo.replace("_640", "_320");
        		}
        		//体育频道判断网络，如果为无图模式则不显示大图，
        		//因为wifi时为无图模式则当渲染到大图时加载完大图会进行滚动定位，导致界面乱掉，所以此处规避下
        		//网络不是WIFI则为网络无图也直接显示
        		//如果是wifi则显示大图
        		if(HttpUtilities.isNetworkWifi(mContext)){
        			// On Wi-Fi this channel always shows the big picture; off Wi-Fi the stored
        			// preference value is used directly as the mode.
        			mDisplayMode = 2;
        		}else{
        			mDisplayMode = mLoadImageModel;
        		}   
        	}else{
        		// Without a usable logo (null, empty or the text "null") the row is always text
        		// only.
        		mDisplayMode = 1; 
        		postfix = articlelogo;
        	}
        }else{
        	if(articlelogo!=null&&articlelogo.length()!=0&&!articlelogo.equals("null")){          		
    			if(articlelogo.contains("_1024")){
    				if(articlelogo.contains("_1024")){
    					postfix  = articlelogo.replace("_1024", "_320");
    				}
    			}else if(articlelogo.contains("_640")&& articlelogo
    					.contains("_640")){
    				postfix  = articlelogo.replace("_640", "_320");
    			}
    			
        		if(HttpUtilities.isNetworkWifi(mContext)){
        			mDisplayMode = 3;
        		}else{   
        			// Off Wi-Fi a preference of 2 is turned into 3, so articles outside channel 92
        			// never get the big layout; 1 stays text only, and any other value falls into
        			// the last branch, which draws the thumbnail.
        			mDisplayMode = (mLoadImageModel == 2) ? 3 : mLoadImageModel;
        		}
        	}else{
        		mDisplayMode = 1; 
        		postfix = articlelogo;
        	}  
        }
        
		
       
    	if(mDisplayMode == 1){
    		holder.normalLayout.setVisibility(View.VISIBLE);
    		holder.bigLayout.setVisibility(View.GONE);
    			// An empty author is replaced by a fallback label before the source line is
    			// formatted with author, read count and relative time.
    			if(author==null||author.length()==0){
     				 author="推广";
     			  }	
    			holder.mLaiyuannormal.setText(mContext.getString(R.string.new_laiyuajn_readcount,author,readCount,this.difTimeString(publishtime)));
    			
    			try {
					// A recycled row may have been set up for the thumbnail mode, so the icon is
					// hidden and the title is given the full width again.
					holder.articleIcon.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mImageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = margin_height_70;
					params.leftMargin = margin_width_30;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					holder.title.setLayoutParams(params);
	  				// The article counts as unread when no cached file named by the MD5 of its id
	  				// exists under the channel's cache folder.
	  				if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + mChannelid , MD5Lock.getMD5(articleId)) == null){
	  					holder.title.setTextColor(mResources.getColor(R.color.news_not_read));
	  					holder.mLaiyuannormal.setTextColor(mResources.getColor(R.color.news_not_read));

	  	          }else{
	  					holder.title.setTextColor(mResources.getColor(R.color.news_have_read));
	  					holder.mLaiyuannormal.setTextColor(mResources.getColor(R.color.news_have_read));
	  	          }
	  				holder.title.setText(title);
	  				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
 				} catch (Exception e) {
 					e.printStackTrace();
 				} 
    	}else if(mDisplayMode == 2){
    		holder.normalLayout.setVisibility(View.GONE);
    		holder.bigLayout.setVisibility(View.VISIBLE);  
    		
    		// 必须判空
    		if(author==null||author.length()==0){
    			// articlelogo is non-null here, because mode 2 is only chosen when the logo is
    			// non-empty.
    			if(articlelogo.contains("zaker")){
    				author="未知";
    			}else{
    				 author="推广";
    			}
      		}	
    		holder.mLaiyuanBig.setText(author+"  "+this.difTimeString(publishtime));
    		NewsImageLoader.setSelectMode(1);
    		// Relative image paths are turned into full URLs by prefixing the upload base URL.
    		if (!postfix.startsWith("http")) {
    			postfix = "http://newscenter.example/public/Uploads/" + postfix;
    		}
    		NewsImageLoader.loadDrawable(holder.bigPic,postfix, new NewsImageLoader.ImageCallback(){
   			@Override
   			public void loadDrawable(ImageView imageView, String imageUrl, Drawable drawable,int i) {
   				// A null drawable leaves the current image in place instead of clearing it.
   				if(drawable != null){
   					imageView.setImageDrawable(drawable);
   				}
   			}
   		    },position);
    		
    		if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + mChannelid , MD5Lock.getMD5(articleId)) == null){
    			holder.bigTitle.setTextColor(mResources.getColor(R.color.news_not_read));
    			holder.mLaiyuanBig.setTextColor(mResources.getColor(R.color.news_not_read));
	          }else{
				holder.bigTitle.setTextColor(mResources.getColor(R.color.news_have_read));
    			holder.mLaiyuanBig.setTextColor(mResources.getColor(R.color.news_have_read));
	          }
    		holder.bigTitle.setText(title);
    		holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
    		
    	}else{
    		holder.normalLayout.setVisibility(View.VISIBLE);
    		holder.bigLayout.setVisibility(View.GONE);
    		if(author==null||author.length()==0){
     				 author="推广";
     			  }	
    			holder.mLaiyuannormal.setText(mContext.getString(R.string.new_laiyuajn_readcount,author,readCount,this.difTimeString(publishtime)));
    			holder.articleIcon.setVisibility(View.VISIBLE);
    			NewsImageLoader.setSelectMode(1);

	    		// Modes 2 and 3 are only reached with a non-empty logo, so postfix is non-null for
	    		// startsWith.
	    		String url = postfix;
	    		 if (!postfix.startsWith("http")) {
					 url  = "http://newscenter.example/public/Uploads/" +postfix;
				 }
	    		 NewsImageLoader.setSelectMode(1);
	    		 NewsImageLoader.loadDrawable(holder.articleIcon,url, 
		    			new NewsImageLoader.ImageCallback(){
		    			@Override
		    			public void loadDrawable(ImageView imageView, String imageUrl, Drawable drawable,int i) {
		    				if(drawable != null){
		    					imageView.setImageDrawable(drawable);
		    				}
		    			}
		    		   },position);  
				
					// The icon parameters are reapplied because a recycled row from mode 1 had its
					// icon hidden and its title widened.
					RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
							mIconWidth, mIconHeight);
					llp.topMargin = margin_height_70;
					llp.rightMargin = margin_width_30;
					llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					holder.articleIcon.setLayoutParams(llp);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							mImageWidth- margin_width_30 - mIconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = margin_height_70;
					params.leftMargin = margin_width_30;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					holder.title.setLayoutParams(params);
	 				if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + mChannelid , MD5Lock.getMD5(articleId)) == null){
 					holder.title.setTextColor(mResources.getColor(R.color.news_not_read));
 					holder.mLaiyuannormal.setTextColor(mResources.getColor(R.color.news_not_read));

 	        }else{
 					holder.title.setTextColor(mResources.getColor(R.color.news_have_read));
 					holder.mLaiyuannormal.setTextColor(mResources.getColor(R.color.news_have_read));
 	        }
 				holder.title.setText(title);
 				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
    	}


		return convertView;
	}
	
	/**
	 * 传入发布时间字符串（yyyy-MM-dd HH:mm:ss），换算成时间单位返回；为空时按当前时间
	 * @param timeStr
	 * @return
	 */
	public static String difTimeString(String timeStr){
    	// A new format object is created on each call, so this static method shares no formatter
    	// state between threads.
    	SimpleDateFormat readformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try { 
			long curTime =  System.currentTimeMillis();
		    // A null or empty time falls back to the current time rather than failing.
		    if(timeStr!=null&&timeStr.length()>0){
		    	
		    	curTime = readformat.parse(timeStr).getTime();//通过格式化后得到时间
		    }
			// The parsed time is passed to TimeUtil as a millisecond string; a string that does
			// not match the pattern, or any other exception, makes the method return an empty
			// string.
			return  TimeUtil.getTime(String.valueOf(curTime));
		} catch (Exception e){
			e.printStackTrace();
		}
		return "";
    }
	
	/**
	 * Holds one row's views for both layouts, so a recycled row can switch modes without looking
	 * them up again.
	 */
	static class ViewHolder {
		private LinearLayout normalLayout;
		private TextView mLaiyuannormal;
		private ImageView articleIcon;
		private TextView title;
		private LinearLayout bigLayout;
		private ImageView bigPic;
		private TextView bigTitle;
		private TextView mLaiyuanBig;
	}
}
