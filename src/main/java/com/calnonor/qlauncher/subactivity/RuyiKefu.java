/*
 * Passes the customer-service title and a fixed page address, as both an extra and the intent
 * data, to WebBrowserMain, then finishes itself.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;

public class RuyiKefu extends BaseActivity {

    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
					Intent mIntent = new Intent();
					mIntent.setClass(RuyiKefu.this, WebBrowserMain.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					mIntent.putExtra(WebBrowserMain.EXTRA_TITLE,
							getString(R.string.settings_customerservice));
					mIntent.putExtra(WebBrowserMain.EXTRA_URL,
							"http://www.kefu.example/index.php/Admin/AllIndex/getDetail?article=201804020921351525");
					mIntent.setData(Uri.parse("http://www.kefu.example/index.php/Admin/AllIndex/getDetail?article=201804020921351525"));
					startActivity(mIntent);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs even when startActivity throws, so this activity never stays open.
			finish();
    }
}
