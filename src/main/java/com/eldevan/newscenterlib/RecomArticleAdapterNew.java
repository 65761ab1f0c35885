/*
 * Binds a list of article models to RecyclerView rows, each in one of three shapes: text only, a
 * large picture above the title, or a title beside a small right-hand icon. The constructor reads
 * sizes from HeightManager, the stored title font size and the stored picture-load preference
 * once. onBindViewHolder then picks a shape for each row from that preference, the article's
 * channel, its icon URI and the Wi-Fi state. Each bound row tags its clickable root with its data
 * index, which onClick passes to the listener. An article counts as read when a cached content
 * file exists for it, and the list is replaced or extended through updateArticles.
 */
package com.eldevan.newscenterlib;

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
import android.widget.RelativeLayout.LayoutParams;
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
import com.eldevan.newscenterlib.utils.BitmapUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecomArticleAdapterNew extends UltimateViewAdapter<RecomArticleAdapterNew.ViewHolder> implements
        View.OnClickListener {

    /**
     * Backing data for the rows; updateArticles changes it, and getmArticles hands out this same
     * list object.
     */
    private List<BaseModel> mArticles = new ArrayList<BaseModel>();

    /**
     * Picture-load preference, read only in the constructor, so later changes to the stored
     * setting are not seen by this instance. A value of 1 gives text-only rows; 2 gives the big
     * layout in channel 92 and the icon layout elsewhere.
     */
    private int mLoadImageModel;

    private Context mContext;

    private Resources mResources;

    private int mIconWidth, mIconHeight;

    private FontManagerImpl mFontImpl;

    /**
     * Title size in pixels, applied with COMPLEX_UNIT_PX; comes from the stored fontsize
     * preference, or the level-5 news center size when none is stored.
     */
    private int mTitleFontSize;

    private OnAdapterItemClickListener mItemClickListener;

    public static float ICON_SCALE = 0.7f;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private HeightManager mHeightManager;

    /**
     * Content width (screen width minus both side margins) and the big-picture height, which keeps
     * a 1020:470 ratio to that width.
     */
    private int mImageWidth, mImageHeight;

    private int margin_width_30, margin_height_70;

    private LayoutInflater mInflater;


    public RecomArticleAdapterNew(Context context,
                                  OnAdapterItemClickListener mListener) {

        this.mContext = context;
        this.mResources = mContext.getResources();
        this.mItemClickListener = mListener;
        mInflater = LayoutInflater.from(mContext);
        mFontImpl = FontManagerImpl.getInstance(this.mContext);
        mFontImpl.getListHintSize();
        mTitleFontSize = PreferenceUtils.getInstance(this.mContext)
                .getInt("fontsize",
                        mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
        mHeightManager = HeightManager.getInstance(this.mContext);
        // Side margin for content and top margin for title and icon, both taken from
        // HeightManager.
        margin_width_30 = mHeightManager.getLeleViewWidth30();
        margin_height_70 = mHeightManager.getLeleViewHeight70();
        mImageWidth = mHeightManager.getScreenWidth() - margin_width_30 * 2;
        // With a 1080 px screen and a 30 px margin the width is 1020 and the height is 1020 * 470
        // / 1020 = 470. Multiplying before dividing keeps integer division from dropping more than
        // the remainder.
        mImageHeight = mImageWidth * 470 / 1020;
        // Fixed frame size of the icon in the icon-beside-title layout.
        mIconWidth = mHeightManager.getLeleViewWidth330();
        mIconHeight = mHeightManager.getLeleViewHeight210();
        mLoadImageModel = PreferenceUtils.getInstance(this.mContext).getPicLoadMode();
        try {
            Date date = mDateFormat.parse(mDateFormat.format(new Date()));
            date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the data index set in onBindViewHolder, already corrected for the header,
        // so the listener gets an index into mArticles and not the adapter position. A view
        // without an Integer tag fails this cast.
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    public List<BaseModel> getmArticles() {
        return mArticles;
    }

    /**
     * With isAddLast true the new items are appended after the current ones; otherwise the list is
     * emptied and refilled. Nothing is notified here, so the RecyclerView only shows the change
     * once the caller notifies it.
     */
    synchronized public void updateArticles(List<BaseModel> articleList,
                                       boolean isAddLast) {
        if (isAddLast) {
            mArticles.addAll(articleList);
        } else {
            mArticles.clear();
            mArticles.addAll(articleList);
        }
    }

    /**
     * Re-reads the stored size; rows already on screen keep the old size until they are bound
     * again.
     */
    public void resetFontSize() {
        mTitleFontSize = PreferenceUtils
                .getInstance(mContext)
                .getInt("fontsize",
                        mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With a custom header, adapter position 0 is the header, so the data index is one lower;
        // indexes outside the list bind nothing.
        int pos = position;
        if (customHeaderView != null) {
            pos--;
        }
        if (pos < 0 || pos >= mArticles.size()) {
            return;
        }
        // Each element must be an ArticleModel; any other BaseModel subtype throws
        // ClassCastException here.
        ArticleModel mArticle = (ArticleModel) mArticles.get(pos);
        if (mArticle == null) {
            return;
        }

        String iconUri = mArticle.getArticleLogo();
        String author = mArticle.getAuthor();
        String articleId = mArticle.getId();
        String channelId = mArticle.getChannelId();
        String title = mArticle.getTitle();
        String creatTime = mArticle.getCreateDate();
        int numberOfTalk = mArticle.getReadCount();
        int isHot = mArticle.getIsHot();
        int isTop = mArticle.getIsTop();
        int isShowTag = mArticle.getIsShowTag();
        int isGeneralize = mArticle.getIsGeneralize();
        int mLoadPicMode = 0;
        holder.itemWholeLayout.setTag(pos);

        // Only the first matching flag is shown, in the order hot, top, show-tag, generalize. An
        // article with none hides both flag buttons, which a reused holder needs so it does not
        // keep a previous row's flag.
        if (isHot == 1) {
            setFlagbg(holder, R.drawable.icon_news_tip_tag_hot,
                    R.drawable.icon_news_tip_tag_hot);
        } else if (isTop == 1) {
            setFlagbg(holder, R.drawable.icon_news_tip_tag_top,
                    R.drawable.icon_news_tip_tag_top);
        } else if (isShowTag == 1) {
            setFlagbg(holder, R.drawable.icon_news_tip_tag_recommend,
                    R.drawable.icon_news_tip_tag_recommend);
        } else if (isGeneralize == 1) {
            setFlagbg(holder, R.drawable.icon_news_tip_tag_ad,
                    R.drawable.icon_news_tip_tag_ad);
        } else {
            holder.mFlagInfoView.setVisibility(View.GONE);
            holder.mFlagInfoViewBig.setVisibility(View.GONE);
        }

        // Picks the row shape: 1 is text only, 2 is big picture, and any other value is icon
        // beside title. A null, empty or literal "null" icon always gives 1. Channel 92 on Wi-Fi
        // always gets 2. Other channels on Wi-Fi get 3, and a stored preference of 2 also becomes
        // 3, so rows outside channel 92 never use the big layout.
        if ("92".equals(channelId)) {
            if (iconUri == null || iconUri.length() == 0 || iconUri.equals("null")) {
                mLoadPicMode = 1;
            } else {
                // Requests the smaller rendition: pic_1024.jpg becomes pic_320.jpg. _640 is only
                // checked when _1024 is absent, and a URI with neither suffix stays as it is.
                if (iconUri.contains("_1024")) {
                    if (iconUri.contains("_1024")) {
                        iconUri = iconUri.replace("_1024", "_320");
                    }
                } else if (iconUri.contains("_640")) {
                    if (iconUri.contains("_640")) {
                        iconUri = iconUri.replace("_640", "_320");
                    }
                }

                if (HttpUtilities.isNetworkWifi(mContext)) {
                    mLoadPicMode = 2;
                } else {
                    mLoadPicMode = mLoadImageModel;
                }
            }
        } else {
            if (iconUri == null || iconUri.length() == 0 || iconUri.equals("null")) {
                mLoadPicMode = 1;
            } else {
                // Same size rewrite as in the channel 92 branch.
                if (iconUri.contains("_1024")) {
                    if (iconUri.contains("_1024")) {
                        iconUri = iconUri.replace("_1024", "_320");
                    }
                } else if (iconUri.contains("_640")) {
                    if (iconUri.contains("_640")) {
                        iconUri = iconUri.replace("_640", "_320");
                    }
                }
                if (HttpUtilities.isNetworkWifi(mContext)) {
                    mLoadPicMode = 3;
                } else if (mLoadImageModel == 2) {
                    mLoadPicMode = 3;
                } else {
                    mLoadPicMode = mLoadImageModel;
                }
            }
        }


        // Hides the icon frame and gives the title the full content width, because a reused holder
        // may still have the narrower icon-row title params.
        if (mLoadPicMode == 1) {// without pic
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.bigLayout.setVisibility(View.GONE);
            // A missing author is replaced by a fixed label, so the source line never shows an
            // empty name.
            if (author == null || author.length() == 0) {
                author = "推广";
            }
            holder.mLaiyuannormal
                    .setText(mContext.getString(
                            R.string.new_laiyuajn_readcount, author,
                            numberOfTalk, difTimeString(creatTime)));

            // Any failure while laying out the row or checking the cache is only logged, which can
            // leave the row partly bound.
            try {
                holder.articleIconLayout.setVisibility(View.GONE);
                LayoutParams lp = new LayoutParams(mImageWidth,
                        LayoutParams.WRAP_CONTENT);
                lp.topMargin = margin_height_70;
                lp.leftMargin = margin_width_30;
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                holder.title.setLayoutParams(lp);
                // Looks for a file named by the MD5 of the article id in that channel's content
                // cache folder; null means not found, so the title gets the unread color.
                String file = FileUtils
                        .isExist(Config.CHANNELSCACHE_CONTENT + "/"
                                + channelId, MD5Lock.getMD5(articleId));

                if (file == null) {
                    holder.title.setTextColor(mResources
                            .getColor(R.color.news_not_read));
                } else {
                    holder.title.setTextColor(mResources
                            .getColor(R.color.news_have_read));
                }
                holder.title.setText(title);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTitleFontSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mLoadPicMode == 2) {// big pic
            holder.normalLayout.setVisibility(View.GONE);
            holder.bigLayout.setVisibility(View.VISIBLE);
            // iconUri is non-null here, because mode 2 is only reached with a non-empty icon URI.
            if (author == null || author.length() == 0) {
                // no author: zaker images show "unknown", others "promotion"
                if (iconUri.contains("zaker")) {
                    author = "未知";
                } else {
                    author = "推广";
                }
            }
            // The big layout shows author and relative time only, without the read count the other
            // layouts show.
            holder.mLaiyuanBig.setText(author + "  " + difTimeString(creatTime));
            NewsImageLoader.setSelectMode(1);
            // A URI that does not start with http is taken as a path relative to the upload
            // server, and that server's base path is put in front of it.
            if (!iconUri.startsWith("http")) {
                iconUri = "http://uploads.example/public/Uploads/" + iconUri;
            }
            BitmapUtil.getImageDrawable(mContext, null, holder.bigPic, iconUri);
            String file = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/"
                    + channelId, MD5Lock.getMD5(articleId));
            if (file == null) {
                holder.bigTitle.setTextColor(mResources
                        .getColor(R.color.news_not_read));
            } else {
                holder.bigTitle.setTextColor(mResources
                        .getColor(R.color.news_have_read));
            }
            holder.bigTitle.setText(title);
            holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mTitleFontSize);
        } else {// with pic

            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.bigLayout.setVisibility(View.GONE);
            // The ad image is hidden and the source line shown explicitly, since a reused holder
            // may carry other visibility states.
            holder.tengxunAdImg.setVisibility(View.GONE);
            holder.mLaiyuannormal.setVisibility(View.VISIBLE);
            if (author == null || author.length() == 0) {
                author = "推广";
            }
            holder.mLaiyuannormal
                    .setText(mContext.getString(
                            R.string.new_laiyuajn_readcount, author,
                            numberOfTalk, difTimeString(creatTime)));
            holder.articleIconLayout.setVisibility(View.VISIBLE);
            // load icon
            NewsImageLoader.setSelectMode(1);
            if (!iconUri.startsWith("http")) {
                iconUri = "http://uploads.example/public/Uploads/" + iconUri;
            }
            NewsImageLoader.setSelectMode(1);
            BitmapUtil.getImageDrawable(mContext, null, holder.articleIcon,
                    iconUri);
            // The icon is pinned to the right at a fixed size. The title gets the content width
            // minus a margin gap and the icon: with a 1020 px width, 30 px margin and 330 px icon
            // that is 1020 - 30 - 330 = 660 px.
            LayoutParams lp = new LayoutParams(mIconWidth, mIconHeight);
            lp.topMargin = margin_height_70;
            lp.rightMargin = margin_width_30;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            holder.articleIconLayout.setLayoutParams(lp);
            lp = new LayoutParams(mImageWidth - margin_width_30 - mIconWidth,
                    LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin_height_70;
            lp.leftMargin = margin_width_30;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            holder.title.setLayoutParams(lp);
            String file = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/"
                    + channelId, MD5Lock.getMD5(articleId));
            if (file == null) {
                holder.title.setTextColor(mResources
                        .getColor(R.color.news_not_read));
            } else {
                holder.title.setTextColor(mResources
                        .getColor(R.color.news_have_read));
            }
            holder.title.setText(title);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mTitleFontSize);
        }


    }

    /**
     * Shows both the small-row and the big-row flag buttons with the given backgrounds; every
     * caller here passes the same drawable for both.
     */
    private void setFlagbg(ViewHolder holder, int normal, int big) {
        holder.mFlagInfoView.setVisibility(View.VISIBLE);
        holder.mFlagInfoViewBig.setVisibility(View.VISIBLE);
        holder.mFlagInfoView.setBackgroundResource(normal);
        holder.mFlagInfoViewBig.setBackgroundResource(big);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here skip the view lookups, so all their view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Each new row's root sends clicks to this adapter, which reads the row's tag in onClick.
        View v = mInflater.inflate(R.layout.articles_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v, true);
        vh.itemWholeLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts articles only; the header row, if there is one, is not included.
        return mArticles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header is a bare holder around an inflated layout; onBindHeaderViewHolder puts no
        // data into it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.abc_list_menu_item_icon,
                        parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder,
                                       int position) {
    }

    @Override
    public long generateHeaderId(int position) {
        // Each position gets its own header id.
        return position;
    }

    /**
     * Non-static, so its constructor can read the adapter's size fields, which the adapter
     * constructor has already set before any holder exists.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private RelativeLayout itemWholeLayout;
        private LinearLayout normalLayout;
        private ImageView articleIcon, tengxunAdImg;

        private FrameLayout articleIconLayout;

        private TextView title;

        private TextView mLaiyuannormal;

        private Button mFlagInfoView;

        private LinearLayout bigLayout;
        private TextView bigTitle;
        private ImageView bigPic;
        private TextView mLaiyuanBig;
        private Button mFlagInfoViewBig;

        /**
         * With isAddItem false every view field stays null; with true each view is looked up and
         * given its starting size.
         */
        public ViewHolder(View view, boolean isAddItem) {
            super(view);
            if (!isAddItem) {
                return;
            }
            itemWholeLayout = (RelativeLayout) view
                    .findViewById(R.id.itemWholeLayout);
            normalLayout = (LinearLayout) view.findViewById(R.id.normalLayout);
            articleIcon = (ImageView) view.findViewById(R.id.article_icon);
            tengxunAdImg = (ImageView) view.findViewById(R.id.tengxunAdImg);
            articleIconLayout = (FrameLayout) view
                    .findViewById(R.id.aricleIconLayout);
            // These starting params match the icon-row layout; onBindViewHolder sets the icon
            // frame and title params again for every row.
            LayoutParams lp = new LayoutParams(mIconWidth, mIconHeight);
            lp.topMargin = margin_height_70;
            lp.rightMargin = margin_width_30;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            articleIconLayout.setLayoutParams(lp);

            title = (TextView) view.findViewById(R.id.article_title);
            lp = new LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin_width_30;
            lp.leftMargin = margin_width_30;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            title.setLayoutParams(lp);

            mLaiyuannormal = (TextView) view.findViewById(R.id.laiyuandi);
            // Changes the existing params object in place, so the other values from the layout are
            // kept; the +2 puts the source text 2 px further in than the title margin.
            LinearLayout.LayoutParams lpTv = (LinearLayout.LayoutParams) mLaiyuannormal
                    .getLayoutParams();
            lpTv.leftMargin = margin_width_30 + 2;

            mFlagInfoView = (Button) view.findViewById(R.id.flagZhiding);
            lpTv = (LinearLayout.LayoutParams) mFlagInfoView.getLayoutParams();
            lpTv.leftMargin = margin_width_30 + 2;

            bigLayout = (LinearLayout) view.findViewById(R.id.bigPicLayout);
            bigTitle = (TextView) view.findViewById(R.id.article_titleBig);
            LinearLayout.LayoutParams lpTv2 = new LinearLayout.LayoutParams(
                    mImageWidth, LayoutParams.WRAP_CONTENT);
            lpTv2.topMargin = margin_width_30;
            lpTv2.leftMargin = margin_width_30;
            bigTitle.setLayoutParams(lpTv2);

            bigPic = (ImageView) view.findViewById(R.id.bigPicture);
            // The big picture gets the content width and the 1020:470 height, with half the side
            // margin above it.
            lpTv2 = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            lpTv2.topMargin = margin_width_30 / 2;
            lpTv2.leftMargin = margin_width_30;
            bigPic.setLayoutParams(lpTv2);

            mLaiyuanBig = (TextView) view.findViewById(R.id.laiyuandiBig);
            mFlagInfoViewBig = (Button) view.findViewById(R.id.flagZhidingBig);
        }

    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss timestamp to epoch milliseconds, passes them as a decimal
     * string to TimeUtil.getTime, and puts two spaces in front of the result. A null or empty time
     * uses the current time instead. If parsing or TimeUtil throws, the input comes back
     * unchanged, so a timestamp in any other format is shown as it was received.
     */
    public static String difTimeString(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            long curentTime;
            if (time != null && time.length() > 0) {
                curentTime = format.parse(time).getTime();
            } else {
                curentTime = System.currentTimeMillis();
            }
            return "  " + TimeUtil.getTime(String.valueOf(curentTime));
        } catch (Exception e) {
        }
        return time;

    }

    /**
     * Receives the clicked row's root view and that row's index in mArticles.
     */
    public static interface OnAdapterItemClickListener {
        void onItemClick(View v, int position);
    }

}
