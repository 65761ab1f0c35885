/*
 * Shows one news article inside a WebView. onResume takes the article from the intent, and
 * initData fetches its HTML body on a worker thread, either from a cache file or from the network,
 * then reports back through mHandler. On READ_ARTICLE_CONTENT the handler swaps image sources for
 * a bundled placeholder, collecting the real URLs in a static list, and loads a local HTML
 * template. When the template finishes, DetailViewClient fills in title, body and images through
 * JavaScript calls, and the "article" JavaScript bridge posts image updates back to the same
 * handler. A network-state listener shows or hides the offline banner.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.model.ArticleContentModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.web.ArticleJavaScript;
import com.eldevan.newscenterlib.widget.NewsNoNetwork;
import com.eldevan.newscenterlib.widget.NoDataLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleDetailActivity extends BaseActivity implements NoDataLayout.ClickReLoadListener ,NetStateUtils.OnNetStateChangeListener{

	private Resources mResources;

	private WebView mArticleWebView;
    private NoDataLayout mNoData;
	private NewsNoNetwork mError;
	private ProgressBar mLoadProgress;
	private NetStateUtils mNetStateChangeUtils;
	private WebSettings mSettings;

	/**
	 * Level values read from preferences in initView: SMALL maps to TextSize.NORMAL, MIDDLE to
	 * LARGER, and any other value to LARGEST. mFontSize itself is also passed to the template's
	 * changeTextSize and content functions.
	 */
	public static final int FONTSIZE_SMALL = 0;
	public static final int FONTSIZE_MIDDLE = 1;
	public static final int FONTSIZE_LARGE = 2;

	/**
	 * Set once in onCreate, true only on Wi-Fi. onPageFinished uses it to choose between pushing
	 * the real image URLs and installing click-to-load handlers.
	 */
	private boolean mArticlePictureShow;
	private int mFontSize;
    /**
     * True when the article link is shorter than 5 characters, for example an empty link. It is
     * forwarded to the template as an argument of insertContentTextForContentNoImage.
     */
    private boolean mFindOriginal;

	private ArticleModel mArticle;
	private ArticleContentModel mArtModel;
	/**
	 * Written by the loader thread, then rewritten on the main thread by
	 * updateBodyContentImagePath and again in onPageFinished before it is injected.
	 */
	private String mArticlecontent;
    private LeleDialog mOptionDialog;
    private boolean isFromLauncher;
    // when set, going back opens the news list before finishing
    public static String EXTRA_FROM = "extra_from";

    private String contentColor = "#ecedf2";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_article_activity);
        isFromLauncher = this.getIntent().getBooleanExtra(EXTRA_FROM,false);
		mResources = getResources();
		mFontSize = FONTSIZE_MIDDLE;

		mArticlePictureShow = HttpUtilities.isNetworkWifi(this)?true:false;
		getWindow().getDecorView();
        initTitleBarView();
		initView();
		setIFLYBannerAd();
	}

    @Override
    public void onNewIntent(Intent data){
        super.onNewIntent(data);
    }

	@Override
	public void onResume() {
		super.onResume();
		// The article is taken from the intent only once, but initData runs on every resume, so
		// the body is reloaded each time the screen returns.
		if(mArticle==null){
            mArticle = this.getIntent().getExtras().getParcelable("article");
        }
        mFindOriginal = mArticle.getLink().length() < 5 ? true : false;

        initData();
		if (mArticleWebView != null){
			mArticleWebView.onResume();
		}
	}

    private void initTitleBarView() {
        GiftTitleBarView detailTitleBarView = (GiftTitleBarView)findViewById(R.id.detail_topbar);
        detailTitleBarView.setTitleMidText("新闻详情");
        int normalColor = getResources().getColor(R.color.black);
        detailTitleBarView.setTitleMidTextColor(normalColor);
        detailTitleBarView.setTitleOperationShow(true);

        // 设置标题栏背景
        detailTitleBarView.setTitleBackground(R.color.common_color_tint_white, true);
        detailTitleBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        detailTitleBarView.setTitleOperaImageRes(R.drawable.icon_option_pressed);

        detailTitleBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                // When started with EXTRA_FROM set to true, the news list is opened before this
                // screen finishes, so back leads to the list rather than out of the app.
                if(isFromLauncher){
                    Intent intent = new Intent();
                    intent.setClass(ArticleDetailActivity.this,NewsPagerActivity.class);
                    startActivity(intent);
                }
                ArticleDetailActivity.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });
    }

    private void updateNetHintUI(boolean state) {
		 if (state) {
			 mError.setVisibility(View.GONE);
         } else {
             mError.setVisibility(View.VISIBLE);
         }
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mArticleWebView != null)
			mArticleWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mNetStateChangeUtils != null) {
			mNetStateChangeUtils.unregisterReceiver();
		}
		// Saves the current mFontSize under "articl_detail_fontsize" when the screen is destroyed.
		PreferenceUtils.getInstance(this).putInt("articl_detail_fontsize",
				mFontSize);

		super.onDestroy();
	}

	private void initView() {
		mError = (NewsNoNetwork)findViewById(R.id.detail_article_network_error);
		mLoadProgress = (ProgressBar) findViewById(R.id.article_load_progress);
        mNoData = (NoDataLayout)findViewById(R.id.no_data_article);
		mArticleWebView = (WebView) findViewById(R.id.webview);
		
		mNoData.setClickReLoadListener(this);

		mSettings = mArticleWebView.getSettings();
		mSettings.setSupportZoom(true);
		int mFontSizeLevel = PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", FONTSIZE_MIDDLE);
		if (mFontSizeLevel == FONTSIZE_SMALL) {
			mSettings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (mFontSizeLevel == FONTSIZE_MIDDLE) {
			mSettings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			mSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}

		mArtModel = new ArticleContentModel();
		// 网络切换 
		mNetStateChangeUtils = NetStateUtils.newInstance(this);
		mNetStateChangeUtils.setOnNetStateChangeListener(this);

		// 支持JavaScript
		mSettings.setJavaScriptEnabled(true);
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mArticleWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条不占据空间
		ArticleJavaScript articleJavaScript = new ArticleJavaScript();
		articleJavaScript.setHandler(mHandler, ArticleDetailActivity.this);
		// The bridge is given mHandler and this activity, so calls from page script can post
		// messages that the handler below turns into updateSingImage calls.
		mArticleWebView.addJavascriptInterface(articleJavaScript, "article");

		mArticleWebView.setWebViewClient(new DetailViewClient());
		mArticleWebView.setWebChromeClient(new DetailWebChromeClient());

		mLoadProgress.setMax(100);
	}

	/**
	 * The body must be rewritten before the template loads, because onPageFinished injects
	 * mArticlecontent as it stands at that moment.
	 */
	private void setWebView() {
		// 1. 将内容替换 图片替换为默认图片
		updateBodyContentImagePath();
		// 2. 将HTML装入 webview
		mArticleWebView.loadUrl("file:///android_asset/html/news_templates/news_template/news_template.html");
		mArticleWebView.loadUrl("javascript:changeTextSize(" + mFontSize + ")");
	}

	private void updateBodyContentImagePath() {
		Pattern p = Pattern.compile("src=\"(http|/ckfinder).*?.(jpg|png|gif)");
		Matcher m = p.matcher(mArticlecontent);
		String imageUrl;
		while (m.find()) {
			imageUrl = m.group();
			// Example: the match src="/ckfinder/a.png gives i=0, no ".jpg", and ".png" at 16.
			// substring(5, 20) yields "/ckfinder/a.png", which then gets URLConfig.SERVER_NEWS
			// prepended because it does not start with http.
			int i = imageUrl.indexOf("src=\"");
			int j = imageUrl.indexOf(".jpg");
			if (j != -1) {
				imageUrl = imageUrl.substring(i + 5, j + 4);
			} else {
				j = imageUrl.indexOf(".png");
				if (j != -1) {
					imageUrl = imageUrl.substring(i + 5, j + 4);
				} else {
					j = imageUrl.indexOf(".gif");
					if (j != -1) {
						imageUrl = imageUrl.substring(i + 5, j + 4);
					}
				}
			}
			// If none of ".jpg", ".png" or ".gif" occurs literally in the match, it is left
			// untouched and find() continues after it.
			if (i != -1 && j != -1) {
				if (!imageUrl.startsWith("http")) {
                    imageUrl = URLConfig.SERVER_NEWS+ imageUrl;
				}
				// URLs are added in document order, so the list index matches the order in which
				// placeholders replace them.
				mArticleImageUrl.add(imageUrl);
				// The whole match, from src=" to the extension, is replaced. reset() rescans from
				// the start, and the loop still ends because the placeholder's "file" prefix
				// matches neither http nor /ckfinder.
				mArticlecontent = m.replaceFirst("src=\""
						+ "file:///android_asset/news_center_page_default.jpg");
				m.reset(mArticlecontent);
			}
		}
	}
	@Override
	public void reLoad() {
		// Called from NoDataLayout's reload click. It retries only when connected; otherwise the
		// prompt stays visible and a toast is shown.
		if(NetworkUtils.isConnected(this)){
			mNoData.setVisibility(View.GONE);
			initData();
        }else{
            mNoData.setVisibility(View.VISIBLE);
			RuyiToast.show(this,R.string.nonetwork);
        }
	}
	/**
	 * Cleared at the start of every initData, filled in updateBodyContentImagePath and read in
	 * onPageFinished, all on the main thread.
	 */
	public static List<String> mArticleImageUrl = new ArrayList<String>();


	private void initData() {
		mArticleImageUrl.clear();
		// A non-null result is treated as the path of a cached body, stored per channel directory
		// under the MD5 of the article id.
		final String path = FileUtils.isExist(
				Config.CHANNELSCACHE_CONTENT + "/"
						+ mArticle.getChannelId(),
				MD5Lock.getMD5(mArticle.getId()));
		// The worker never touches views. Every outcome is reported as a message to mHandler,
		// which runs on the main thread.
		new Thread(new Runnable() {
			public void run() {
				if (path != null) {
					File file = new File(path);
					mArticlecontent = FileUtils.readFile(file, mHandler);
					mHandler.sendEmptyMessage(READ_ARTICLE_CONTENT);
				} else {
					if (NetworkUtils.isConnected(ArticleDetailActivity.this)) {
						ResponseJson bodys = NewsUtils.getArticle(ArticleDetailActivity.this, mArticle.getId(),mHandler);
						if (bodys != null) {
							// Only result 1 with a successful parse leads to rendering. If parsing
							// succeeds but the content is null, no message is sent and the screen
							// is left as it is.
							if (bodys.head.result == 1) {
								boolean resultState = DownloadManager.parseArticleContent(
										bodys.body.toString(), mArtModel);
								if (resultState) {
									if (mArtModel.getContent() != null) {
										mArticlecontent = mArtModel.getContent();
										mHandler.sendEmptyMessage(READ_ARTICLE_CONTENT);
									} 
								} else {
									mHandler.sendEmptyMessage(PARSE_FAILED);
								}
							} else {
								 mHandler.sendEmptyMessage(PARSE_FAILED);
							 }
						} else {
							 mHandler.sendEmptyMessage(PARSE_FAILED);
						 }
					} else {
						 mHandler.sendEmptyMessage(NONETWORK);
					 }
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there
	 * and may update views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NONETWORK:
					mNoData.setVisibility(View.VISIBLE);
					break;
				case PARSE_FAILED:
					// content download failed: show reload prompt
					mNoData.setVisibility(View.VISIBLE);
					break;
				case READ_ARTICLE_CONTENT:
					mLoadProgress.setProgress(100);
					setWebView();
					break;
				case DETAIL_LOAD_IMAGE:
				case DETAIL_DOWNLOAD_IMAGE:
					// obj carries the image source and arg1 its index among the page images. The
					// source is escaped because it goes inside a single-quoted JavaScript string.
					String imgSrc = msg.obj.toString();
					int which = msg.arg1;
					mArticleWebView.loadUrl("javascript:updateSingImage('"+escapeJs(imgSrc)+"',"+which+")");
					break;
				case DOWNLOAD_FAIL:
					RuyiToast.show(ArticleDetailActivity.this,R.string.down_image_fail);
					break;
				case LOAD_PROGRESS:
					int current = msg.arg1;
					mLoadProgress.setProgress(current);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Returns items without the "open in browser" entry when present. Example: ["Share",
	 * open_browser, "Copy"] gives remaining[0]="Share", then j becomes 1, then
	 * remaining[2-1]="Copy". Null arguments or a missing entry return the input array itself.
	 */
	public static String[] removeBrowserItem(Resources res, String[] items) {
		if (res == null || items == null) {
			return items;
		}
		String openBrowser = res.getString(R.string.open_browser);
		if (!Arrays.asList(items).contains(openBrowser)) {
			return items;
		}
		int length = items.length;
		String[] remaining = new String[length - 1];
		boolean isOpenBrowser = false;
		for (int i = 0, j = 0; i < length; i++) {
			isOpenBrowser = openBrowser.equals(items[i]) ? true : false;
			if (!isOpenBrowser) {
				remaining[i - j] = items[i];
			} else {
				j = 1;
			}
		}
		return remaining;

	}

    private void setIFLYBannerAd(){


    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release, with the same launcher rule as the title bar. The method
		// returns true for every key, so all key-up events are consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isFromLauncher){
				Intent intent = new Intent();
				intent.setClass(this,NewsPagerActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return true;
	}
	@Override
	public void netStateChange(boolean flags) {
		updateNetHintUI(flags);
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	class DetailWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mLoadProgress.setProgress(newProgress);
			// The bar is hidden only at 100; any lower value shows it again.
			if (newProgress == 100) {
				mLoadProgress.setVisibility(View.GONE);
			} else {
				mLoadProgress.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class DetailViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links load inside this WebView by returning false. mailto, geo and
			// tel open an external ACTION_VIEW activity, and every other scheme is blocked by
			// returning true.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				String logo = mArticle.getArticleLogo().startsWith("http")?mArticle.getArticleLogo():
					mArticle.getArticleLogo();
				return false;
			} else if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mArticle != null
					&& (mArticle.getLink().contains("gifts.example") || mArticle
							.getLink().contains("iphone.myzaker.com"))
					&& url.startsWith("file://")) {
				return;
			}
			// The creation time is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted by DateUtil. On
			// a parse error, characters 5 to 16 of the raw string are used, which is the "MM-dd
			// HH:mm" part of that format. Any further failure leaves the date empty.
			String date = "";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				java.util.Date d = dateFormat.parse(mArticle.getCreateDete());
				date = DateUtil.parseDate(d);
			} catch (ParseException e) {
				try {
					date = mArticle.getCreateDate().substring(5, 17);
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
			// Template arguments in order: date, author, title, accent colour "#11aacc" and the
			// flag 1.
			String text = "'" + escapeJs(date) + "'" + "," + "'"
					+ escapeJs(mArticle.getAuthor()) + "'," + "'"
					+ escapeJs(mArticle.getTitle()) + "',"+"'" + "#11aacc'" + "," + "1";
			mArticleWebView.loadUrl("javascript:insertContentTitleForNewTemple("
					+ text + ")");
			// Single quotes in the body become double quotes before the body is embedded in a
			// single-quoted JavaScript argument.
			mArticlecontent = mArticlecontent.replace("'", "\"");
			// Arguments in order: body, contentColor, mFontSize, link, mFindOriginal and false.
			text = "'"
					+ escapeJs(mArticlecontent)
					+ "','"
					+ contentColor + "',"
					+ mFontSize + ",'" 
					+ escapeJs(mArticle.getLink()) + "',"
					+ mFindOriginal + ","
					+"false";
			mArticleWebView.loadUrl("javascript:insertContentTextForContentNoImage("
					+ text + ")");
			mArticleWebView.loadUrl("javascript:updateImageWidth()");
			if (!mArticlePictureShow) {
				mArticleWebView.loadUrl("javascript:insertImageClick()");
			} else {
				// List.toString gives "[a, b]". Removing ", " and the brackets yields "a,b", and
				// an empty list gives "".
				String imgs = mArticleImageUrl.toString().replaceAll(", ", ",");
				imgs = imgs.substring(1, imgs.length() - 1);
				mArticleWebView.loadUrl("javascript:updateImageSrc('" + escapeJs(imgs)
						+ "')");
			}
			mLoadProgress.setVisibility(View.GONE);
		}
	}

	public static final int ARTICLE_DETAIL_FONTSIZE = 32;
	public static final int ARTICLE_DETAIL_FONTSEIZE_MODDLE = 44;
	/**
	 * Reports a read of the article's id and channel on a background thread. Nothing waits for it
	 * or checks its result.
	 */
	private void readArticle(Context context, final ArticleModel article) {
		new Thread(new Runnable() {
			public void run() {
				NewsUtils.readCount(context, article.getId(),
						article.getChannelId());
			}
		}).start();
	}
}
