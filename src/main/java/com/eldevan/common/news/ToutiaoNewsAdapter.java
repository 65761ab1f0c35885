/*
 * Binds a list of article models to rows of a recycler list, picking one of three layouts per row:
 * a title only, a large picture with title below, or a title beside a small icon. A fourth value
 * shows only a separate full-width frame. The constructor reads font size, margins and the
 * picture-loading preference once, and derives pixel sizes from the screen width; the holder and
 * bind code reuse these sizes. Callers fill the list through updateArticles. Each bound row stores
 * its data index as a tag, so a tap can be reported to the item listener.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.model.Config;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the adapter and as the click handler for every row, so onClick depends on the tag that
 * onBindViewHolder writes on each row.
 */
public class ToutiaoNewsAdapter extends UltimateViewAdapter<ToutiaoNewsAdapter.ViewHolder> implements
        View.OnClickListener {

    private Context mContext;
    private Resources mResources;

    private OnAdapterItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private FontManagerImpl mFontImpl;
    private HeightManager mHeightManager;

    /**
     * Title text size in pixels, read from the "fontsize" preference, and applied on every bind
     * with COMPLEX_UNIT_PX.
     */
    private int mTitleFontSize;
    private int margin_width_30;
    private int margin_height_70;
    /**
     * Screen width minus a left and a right margin. For example, 1080 - 2 * 30 = 1020. The titles
     * and the large picture use this width.
     */
    private int mImageWidth;
    private int mImageWidthOfBigPic;
    /**
     * Width * 470 / 1020. With a width of 1020 this gives 470.
     */
    private int mImageHeight;
    private int mIconWidth;
    private int mIconHeight;

    /**
     * Picture mode taken from preferences. Off wifi, it becomes the row's mode directly, so its
     * value selects the branch in onBindViewHolder.
     */
    private int mLoadImageModel;

    public static float ICON_SCALE = 0.7f;
    private List<BaseModel> mArticles = new ArrayList<BaseModel>();
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Everything computed here is read once. A later change to screen metrics or to the load-mode
     * preference is not seen until a new adapter is built, and resetFontSize refreshes only the
     * font.
     */
    public ToutiaoNewsAdapter(Context context, OnAdapterItemClickListener itemClickListener) {
        mContext = context;
        mResources = mContext.getResources();
        mItemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(mContext);
        mFontImpl = FontManagerImpl.getInstance(mContext);
        mFontImpl.getListHintSize();
        mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
                mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
        mHeightManager = HeightManager.getInstance(mContext);
        margin_width_30 = mHeightManager.getLeleViewWidth30();
        margin_height_70 = mHeightManager.getLeleViewHeight70();

        // A later field uses the same formula. The holder uses that one to size the full-width
        // frame, so each size can be changed on its own.
        mImageWidth = mHeightManager.getScreenWidth() - 2 * margin_width_30;
        mImageWidthOfBigPic = mHeightManager.getScreenWidth() - 2 * margin_width_30;
        mImageHeight = mImageWidth * 470 / 1020;
        mIconWidth = mHeightManager.getLeleViewWidth330();
        mIconHeight = mHeightManager.getLeleViewHeight210();

        mLoadImageModel = PreferenceUtils.getInstance(mContext).getPicLoadMode();
        try {
            Date date = new Date();
            String dateStr = mDateFormat.format(date);
            mDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the data index set in onBindViewHolder, not the adapter position. With a
        // header present, the listener gets a value one less than the row's place in the list. An
        // untagged view would fail this unboxing cast.
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it alter what the adapter
     * shows.
     */
    public List<BaseModel> getmArticles() {
        return mArticles;
    }

    /**
     * Appends when loading more, otherwise replaces the contents. It never notifies the view of
     * changes, so the caller has to refresh the list after this for rows to redraw. Synchronizing
     * guards only against other calls to this method.
     */
    public synchronized void updateArticles(List<BaseModel> list, boolean isLoadMore) {
        if (isLoadMore) {
            mArticles.addAll(list);
        } else {
            mArticles.clear();
            mArticles.addAll(list);
        }
    }

    /**
     * Uses a different fallback text level than the constructor. The new size shows only on rows
     * bound after this call.
     */
    public void resetFontSize() {
        mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
                mFontImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header takes adapter slot 0, so the data index is one less. Positions outside the
        // list, such as the header itself or a footer, fall through and bind nothing.
        int whichItem = position;
        if (customHeaderView != null)
            whichItem -= 1;
        if (whichItem >= 0 && whichItem < mArticles.size()) {
            // Assumes every element is an ArticleModel; any other BaseModel subtype would throw
            // here.
            ArticleModel model = (ArticleModel) mArticles.get(whichItem);
            if (model == null)
                return;
            String pic = model.getArticleLogo();
            String laiyuan = model.getAuthor();
            String articleId = model.getId();
            String id = model.getChannelId();

            String intro = model.getTitle();
            String dataLong = model.getCreateDate();
            int readCount = model.getReadCount();
            int isHot = model.getIsHot();
            int isTop = model.getIsTop();
            int isShowTag = model.getIsShowTag();
            int isGeneralize = model.getIsGeneralize();
            // 1: 无图, 2: 大图, 3: 小图
            int pictureMode = 2;
            // Starts as the raw logo URL and is replaced by a rewritten variant below when a known
            // suffix matches.
            String picurl = pic;

            // 记录位置，点击时取出
            holder.itemWholeLayout.setTag(whichItem);

            // Only one badge shows, chosen in this order: hot, then top, then show-tag, then
            // generalize. Every caller passes the same drawable for the small and the large badge.
            // When no flag is set, both badges are hidden so that a recycled row loses its old
            // badge.
            if (isHot == 1) {
                setFlagbg(holder, R.drawable.icon_news_tip_tag_hot, R.drawable.icon_news_tip_tag_hot);
            } else if (isTop == 1) {
                setFlagbg(holder, R.drawable.icon_news_tip_tag_top, R.drawable.icon_news_tip_tag_top);
            } else if (isShowTag == 1) {
                setFlagbg(holder, R.drawable.icon_news_tip_tag_recommend, R.drawable.icon_news_tip_tag_recommend);
            } else if (isGeneralize == 1) {
                setFlagbg(holder, R.drawable.icon_news_tip_tag_ad, R.drawable.icon_news_tip_tag_ad);
            } else {
                holder.mFlagInfoView.setVisibility(View.GONE);
                holder.mFlagInfoViewBig.setVisibility(View.GONE);
            }

            // Rows whose channel id is exactly "92" use the large picture on wifi. Off wifi they
            // take the preference value as is, so their mode can be 1, 2, 3 or anything else.
            if ("92".equals(id)) {
                // A null or empty logo, or the literal text "null", gives a text-only row whatever
                // the network.
                if (pic == null || pic.length() == 0 || pic.equals("null")) {
                    pictureMode = 1;
                } else {
                    // String.replace changes every "_1024" to "_320". The "_640" rewrite is tried
                    // only when no "_1024" is present. For example, "a_640.jpg" becomes
                    // "a_320.jpg".
                    if (pic.contains("_1024")) {
                        if (pic.contains("_1024")) {
                            picurl = pic.replace("_1024", "_320");
                        }
                    } else {
                        if (pic.contains("_640") && pic.contains("_640")) {
                            picurl = pic.replace("_640", "_320");
                        }
                    }
                    if (!HttpUtilities.isNetworkWifi(mContext)) {
                        pictureMode = mLoadImageModel;
                    } else {
                        pictureMode = 2;
                    }
                }
            } else {
                if (pic == null || pic.length() == 0 || pic.equals("null")) {
                    pictureMode = 1;
                } else {
                    if (pic.contains("_1024")) {
                        if (pic.contains("_1024")) {
                            picurl = pic.replace("_1024", "_320");
                        }
                    } else {
                        if (pic.contains("_640") && pic.contains("_640")) {
                            picurl = pic.replace("_640", "_320");
                        }
                    }
                    // For other channels, a preference of 2 off wifi is turned into 3. Such rows
                    // get the small icon off wifi unless the rule below applies. On wifi they
                    // always start as 3.
                    if (!HttpUtilities.isNetworkWifi(mContext)) {
                        pictureMode = mLoadImageModel;
                        if (mLoadImageModel == 2) {
                            pictureMode = 3;
                        }
                    } else {
                        pictureMode = 3;
                    }
                }
                // 每隔8条有图的新闻显示为大图
                if (pictureMode != 1) {
                    // This uses the raw adapter position, which counts the header slot. Positions
                    // 0, 8, 16 and so on switch any picture row to the large layout, while
                    // text-only rows stay as they are.
                    if (position % 8 == 0) {
                        pictureMode = 2;
                    }
                }
            }

            String laiyuanString = "";
            // Each branch sets the visibility of all three containers, because a recycled holder
            // may still show the layout of its last use.
            if (pictureMode == 1) {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.bigLayout.setVisibility(View.GONE);
                holder.mAdBigModeLayout.setVisibility(View.GONE);
                // An empty author is replaced by a fixed fallback label before being formatted
                // with the read count and the relative time.
                if (laiyuan == null || laiyuan.length() == 0) {
                    laiyuan = "推广";
                }
                laiyuanString = mContext.getString(R.string.new_laiyuajn_readcount, laiyuan, readCount,
                        difTimeString(dataLong));
                holder.mLaiyuannormal.setText(laiyuanString);
                try {
                    holder.articleIconLayout.setVisibility(View.GONE);
                    // The icon is hidden, so the title is given the full image width. This
                    // overrides the width and top margin set in the holder constructor.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = margin_height_70;
                    layoutParams.leftMargin = margin_width_30;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    holder.title.setLayoutParams(layoutParams);

                    // An article counts as read when a cached file named by the MD5 of its id
                    // exists under the channel's cache folder. A null result from isExist means
                    // unread, which picks the unread colour.
                    String readNewsPath = Config.CHANNELSCACHE_CONTENT + "/" + id;
                    String md5 = MD5Lock.getMD5(articleId);
                    String exitstPath = FileUtils.isExist(readNewsPath, md5);
                    if (exitstPath == null) {
                        holder.title.setTextColor(mResources.getColor(R.color.news_not_read));
                    } else {
                        holder.title.setTextColor(mResources.getColor(R.color.news_have_read));
                    }

                    holder.title.setText(intro);
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pictureMode == 2) {
                holder.normalLayout.setVisibility(View.GONE);
                holder.mAdBigModeLayout.setVisibility(View.GONE);
                holder.bigLayout.setVisibility(View.VISIBLE);
                if (laiyuan == null || laiyuan.length() == 0) {
                    // This dereferences pic, which is safe here only because mode 2 is reached
                    // only when pic is non-null. For an empty author, the fallback label depends
                    // on whether the URL contains a fixed marker.
                    if (pic.contains("zaker")) {
                        laiyuan = "未知";
                    } else {
                        laiyuan = "推广";
                    }
                }
                // Unlike the other layouts, the large layout shows the author and time but not the
                // read count.
                laiyuanString = laiyuan + "  " + difTimeString(dataLong);
                holder.mLaiyuanBig.setText(laiyuanString);
                NewsImageLoader.setSelectMode(1);
                holder.bigTitle.setVisibility(View.VISIBLE);
                // Relative paths get a fixed upload base URL prefixed. Absolute URLs starting with
                // "http" are used as they are.
                BitmapUtil.getImageDrawable(mContext, null, holder.bigPic, picurl.startsWith("http") ? picurl : "http://news.example/public/Uploads/" + picurl);
                holder.bigTitle.setText(intro);
                holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
                String readNewsPath = Config.CHANNELSCACHE_CONTENT + "/" + id;
                String md5 = MD5Lock.getMD5(articleId);
                String exitstPath = FileUtils.isExist(readNewsPath, md5);
                if (exitstPath == null) {
                    holder.bigTitle.setTextColor(mResources.getColor(R.color.news_not_read));
                } else {
                    holder.bigTitle.setTextColor(mResources.getColor(R.color.news_have_read));
                }
            } else if (pictureMode == 3) {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.bigLayout.setVisibility(View.GONE);
                holder.mAdBigModeLayout.setVisibility(View.GONE);
                holder.tengxunAdImg.setVisibility(View.GONE);
                holder.mLaiyuannormal.setVisibility(View.VISIBLE);
                if (laiyuan == null || laiyuan.length() == 0) {
                    laiyuan = "推广";
                }
                laiyuanString = mContext.getString(R.string.new_laiyuajn_readcount, laiyuan, readCount,
                        difTimeString(dataLong));
                holder.mLaiyuannormal.setText(laiyuanString);

                // The icon frame is 3:4 of the icon width here, replacing the icon height set in
                // the holder constructor. For example, a width of 330 gives 330 * 3 / 4 = 247.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(mIconWidth, mIconWidth * 3 / 4);
                rlParams.topMargin = margin_height_70;
                rlParams.rightMargin = margin_width_30;
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                holder.articleIconLayout.setLayoutParams(rlParams);
                holder.articleIconLayout.setVisibility(View.VISIBLE);
                NewsImageLoader.setSelectMode(1);
                String url = picurl;
                if (!url.startsWith("http")) {
                    url = "http://news.example/public/Uploads/" + picurl;
                }
                NewsImageLoader.setSelectMode(1);
                BitmapUtil.getImageDrawable(mContext, null, holder.articleIcon, url);
                // The title fills what the icon leaves. With an image width of 1020, a margin of
                // 30 and an icon width of 330, it is 1020 - 30 - 330 = 660 pixels wide.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageWidth - margin_width_30
                        - mIconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = margin_height_70;
                layoutParams.leftMargin = margin_width_30;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                holder.title.setLayoutParams(layoutParams);

                String readNewsPath = Config.CHANNELSCACHE_CONTENT + "/" + id;
                String md5 = MD5Lock.getMD5(articleId);
                String exitstPath = FileUtils.isExist(readNewsPath, md5);
                if (exitstPath == null) {
                    holder.title.setTextColor(mResources.getColor(R.color.news_not_read));
                } else {
                    holder.title.setTextColor(mResources.getColor(R.color.news_have_read));
                }

                holder.title.setText(intro);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
            } else {
                holder.normalLayout.setVisibility(View.GONE);
                holder.bigLayout.setVisibility(View.GONE);
                holder.mAdBigModeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets both badges, since only one of the two layouts is visible at a time, and whichever is
     * visible must carry the flag.
     */
    private void setFlagbg(ViewHolder holder, int smallBg, int bigBg) {
        holder.mFlagInfoView.setVisibility(View.VISIBLE);
        holder.mFlagInfoViewBig.setVisibility(View.VISIBLE);
        holder.mFlagInfoView.setBackgroundResource(smallBg);
        holder.mFlagInfoViewBig.setBackgroundResource(bigBg);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.toutiao_news_item, parent, false);
        ViewHolder vh = new ViewHolder(view, true);
        vh.itemWholeLayout.setOnClickListener(this);
        return vh;
    }

    public static interface OnAdapterItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getAdapterItemCount() {
        return mArticles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(null) {
        };
    }

    @Override
    public long generateHeaderId(int position) {
        return position;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * The inner class reads the adapter's size fields, so it must be built after the adapter's
     * constructor has run.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {

        private LinearLayout itemWholeLayout;
        private LinearLayout normalLayout;
        private ImageView articleIcon;
        private ImageView tengxunAdImg;
        private FrameLayout articleIconLayout;
        private TextView title;
        private TextView mLaiyuannormal;
        private Button mFlagInfoView;

        private LinearLayout bigLayout;
        private TextView bigTitle;
        private ImageView bigPic;
        private TextView mLaiyuanBig;
        private Button mFlagInfoViewBig;

        private ImageView mAdBigImg;
        private FrameLayout mAdBigModeLayout;

        /**
         * With isItem false, no child is looked up and no layout parameters are set.
         */
        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (!isItem) {
                return;
            }
            itemWholeLayout = (LinearLayout) view.findViewById(R.id.itemWholeLayout);

            normalLayout = (LinearLayout) view.findViewById(R.id.normalLayout);
            articleIcon = (ImageView) view.findViewById(R.id.article_icon);
            tengxunAdImg = (ImageView) view.findViewById(R.id.tengxunAdImg);
            articleIconLayout = (FrameLayout) view.findViewById(R.id.aricleIconLayout);
            // These are only the starting sizes. The bind code replaces the icon frame and title
            // parameters for modes 1 and 3.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
            frameParams.topMargin = margin_height_70;
            frameParams.rightMargin = margin_width_30;
            frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            articleIconLayout.setLayoutParams(frameParams);

            title = (TextView) view.findViewById(R.id.article_title);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin_width_30;
            layoutParams.leftMargin = margin_width_30;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            title.setLayoutParams(layoutParams);
            mLaiyuannormal = (TextView) view.findViewById(R.id.laiyuandi);
            // These edit the existing parameters in place rather than setting new ones. They
            // assume the text and badge views sit in a LinearLayout, or the cast fails.
            LinearLayout.LayoutParams laiyuanParams = (LinearLayout.LayoutParams) mLaiyuannormal.getLayoutParams();
            laiyuanParams.leftMargin = margin_width_30 + 2;
            mFlagInfoView = (Button) view.findViewById(R.id.flagZhiding);
            LinearLayout.LayoutParams flagParams = (LinearLayout.LayoutParams) mFlagInfoView.getLayoutParams();
            flagParams.leftMargin = margin_width_30 + 2;

            bigLayout = (LinearLayout) view.findViewById(R.id.bigPicLayout);
            bigTitle = (TextView) view.findViewById(R.id.article_titleBig);
            LinearLayout.LayoutParams bigTitleParams = new LinearLayout.LayoutParams(mImageWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bigTitleParams.topMargin = margin_width_30;
            bigTitleParams.leftMargin = margin_width_30;
            bigTitle.setLayoutParams(bigTitleParams);
            bigPic = (ImageView) view.findViewById(R.id.bigPicture);
            // The large picture is 3:4 of the image width. For example, 1020 * 3 / 4 = 765.
            LinearLayout.LayoutParams bigPicParams = new LinearLayout.LayoutParams(mImageWidth, mImageWidth * 3 / 4);
            bigPicParams.topMargin = margin_width_30 / 2;
            bigPicParams.leftMargin = margin_width_30;
            bigPic.setLayoutParams(bigPicParams);
            mLaiyuanBig = (TextView) view.findViewById(R.id.laiyuandiBig);
            mFlagInfoViewBig = (Button) view.findViewById(R.id.flagZhidingBig);

            mAdBigImg = (ImageView) view.findViewById(R.id.adBigPic);
            mAdBigModeLayout = (FrameLayout) view.findViewById(R.id.tengxunAdBigMode);
            // The full-width frame keeps a 1280:720 ratio. For example, 1020 * 720 / 1280 = 573
            // after integer division.
            LinearLayout.LayoutParams adBigPicParams = new LinearLayout.LayoutParams(mImageWidthOfBigPic,
                    mImageWidthOfBigPic * 720 / 1280);
            adBigPicParams.topMargin = adBigPicParams.bottomMargin = margin_width_30 / 2;
            adBigPicParams.leftMargin = adBigPicParams.rightMargin = margin_width_30;
            mAdBigModeLayout.setLayoutParams(adBigPicParams);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds and passes them as a string to
     * TimeUtil.getTime, adding two leading spaces. A null or empty input uses the current time. If
     * parsing or formatting throws, the input is returned unchanged without the spaces, so a
     * malformed date shows up as its raw text.
     */
    public static String difTimeString(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long lTime = System.currentTimeMillis();
            if (time != null && time.length() > 0) {
                lTime = formatter.parse(time).getTime();
            }
            return "  " + TimeUtil.getTime(String.valueOf(lTime));
        } catch (Exception e) {
            return time;
        }
    }
}
