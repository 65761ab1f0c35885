/*
 * Holds ad ID and keyword string constants for an article-detail slot and a
 * recommended-article-list slot. It also keeps a static list of clicked ad titles, which
 * addToClickedList appends to and isClicked searches.
 */
package com.eldevan.newscenterlib.ad;

import java.util.ArrayList;

public class ADYoudaoConfig {
    public static final String news_article_detail_adids="YOUR_YOUDAO_ARTICLE_DETAIL_AD_ID";// 资讯详情
    public static final String news_article_detail_keywords="如意手机更懂父母";// 资讯详情

    public static final String news_recommand_articlelist_adids="YOUR_YOUDAO_ARTICLE_LIST_AD_ID";// 推荐资讯列表
    public static final String news_recommand_articlelist_keywords="最懂父母的老人智能桌面系统";// 推荐资讯列表

    /**
     * Duplicates are kept; the list only grows, and isClicked scans it with contains.
     */
    public static ArrayList<String> mClickedAdTitleList=new ArrayList<String>();

    public static void addToClickedList(String title){
        if(mClickedAdTitleList!=null){
            mClickedAdTitleList.add(title);
        }
    }

    public static boolean isClicked(String title){
        if(mClickedAdTitleList!=null){
            // Matching uses equals, so a null title matches only if null was added earlier.
            return mClickedAdTitleList.contains(title);
        }
        return false;
    }
}
