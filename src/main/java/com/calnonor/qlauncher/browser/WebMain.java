package com.calnonor.qlauncher.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.subactivity.RC;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in browser's home: a grid of the preset sites, the sites the user added and an "add"
 * entry. A site opens in the in-app browser; "add" opens WebNew.
 */
public class WebMain extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int REQUEST_ADD = 1;

	private final List<WebBean> mSites = new ArrayList<WebBean>();
	private GridView mGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_main);
		TopBarView title = (TopBarView) findViewById(R.id.titleView);
		title.setTitle(getString(R.string.cell_title_browser));
		title.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mGrid = (GridView) findViewById(R.id.bookmark_grid);
		mGrid.setOnItemClickListener(this);
		loadSites();
	}

	/** Preset sites first, then the user's own ("name,url;" entries), then "add". */
	private void loadSites() {
		DeviceInfoUtil.getBookmarkLocal(this);
		mSites.clear();
		mSites.addAll(RC.gBoolmarkList);
		String own = RC.getBookmark(this);
		if (own != null) {
			for (String entry : own.split(";")) {
				int comma = entry.indexOf(',');
				if (comma > 0) {
					WebBean site = new WebBean();
					site.setType(WebBean.TYPE_OWN);
					site.setName(RC.unescapeBookmark(entry.substring(0, comma)));
					site.setUrl(RC.unescapeBookmark(entry.substring(comma + 1)));
					mSites.add(site);
				}
			}
		}
		WebBean add = new WebBean();
		add.setType(WebBean.TYPE_ADD);
		add.setName(getString(R.string.browser_create_title));
		mSites.add(add);
		mGrid.setAdapter(new WebAdapter(this, mSites));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WebBean site = mSites.get(position);
		if (site.getType() == WebBean.TYPE_ADD) {
			startActivityForResult(new Intent(this, WebNew.class), REQUEST_ADD);
			return;
		}
		String url = site.getUrl();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		startActivity(new Intent(this, WebBrowserMain.class).putExtra(WebBrowserMain.EXTRA_URL, url));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
			loadSites();
		}
	}
}
