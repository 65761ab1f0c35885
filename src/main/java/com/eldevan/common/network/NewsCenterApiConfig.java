/*
 * Builds the news-center endpoint addresses by appending fixed paths to the server address.
 */
package com.eldevan.common.network;

import com.eldevan.common.constants.URLConfig;

/** News-center endpoints, the same addresses as com.eldevan.common.news.ApiConfig. */
public class NewsCenterApiConfig {
	/**
	 * Read once, when the class is first loaded; every constant below is built from this value, so
	 * a later change of server is not seen.
	 */
	public static final String SERVER = URLConfig.getServer();
	public static final String GETARTICLE_LIST = SERVER + "/index.php/mobile/ReadCenter/getArticleList";
	public static final String GETCHANNELS = SERVER + "/index.php/mobile/ReadCenter/getChannels";
	public static final String GETRECOMMEND_CHANNEL = SERVER + "/index.php/Mobile/ReadCenter/getRecommendChannel";
	public static final String GETRECOMMEND_ARTICLE = SERVER + "/index.php/Mobile/ReadCenter/getRecommendArticles";
	/**
	 * An alias: the launcher asks for recommended articles at this same address.
	 */
	public static final String GETRECOMMEND_ARTICLE_ForLauncher = GETRECOMMEND_ARTICLE;
	public static final String GETARTICLE = SERVER + "/index.php/mobile/ReadCenter/getArticle";
	public static final String WRITE_COMMENT = SERVER + "/index.php/Mobile/ReadCenter/comment";
	public static final String GET_COMMENTS_LIST = SERVER + "/index.php/Mobile/ReadCenter/getComments";
	public static final String READ_COUNT = SERVER + "/index.php/mobile/ReadCenter/readCount";
}
