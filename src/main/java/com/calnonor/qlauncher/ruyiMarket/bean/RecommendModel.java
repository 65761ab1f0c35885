/*
 * Pairs an ad list with a list of recommended-app download models; both start null.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

import com.eldevan.common.downloadmgr.DownloadModel;

import java.util.List;

/**
 * 推荐应用的数据类型
 */
public class RecommendModel {
    public List<BeanAd> mAdList;     //广告列表
    public List<DownloadModel> mRecommendAppList; //推荐应用列表
}
