package com.calnonor.qlauncher.ruyiMarket;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.eldevan.common.ui.BaseActivity;
import com.calnonor.qlauncher.R;

public class MoreSearch extends BaseActivity {
	private WebView mWebView;
	private String LEIDIANURL = "http://leidian.com/s?q=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_more_search);
		mWebView = (WebView) findViewById(R.id.search_webview);
		String SearchConditions = getIntent().getStringExtra("SearchConditions");// 获取搜索的指定参数
		// The search text from the "SearchConditions" extra is URL encoded before it is appended; an
		// absent extra appends nothing.
		mWebView.loadUrl(LEIDIANURL + (SearchConditions == null ? "" : Uri.encode(SearchConditions)));
	}

}
