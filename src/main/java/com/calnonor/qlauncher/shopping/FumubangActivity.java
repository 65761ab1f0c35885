/*
 * Opens the Fumubang main screen through ApiConfig and finishes at once, so the activity only
 * serves as a launch entry.
 */
package com.calnonor.qlauncher.shopping;

import android.os.Bundle;

import com.eldevan.common.news.ApiConfig;
import com.calnonor.qlauncher.BaseActivity;

public class FumubangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ApiConfig.showFumubangMainInRibao(FumubangActivity.this);
        finish();
    }

}
