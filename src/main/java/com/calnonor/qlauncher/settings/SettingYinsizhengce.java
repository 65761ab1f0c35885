/*
 * Displays the static settings_yinsizhengce layout under a top bar whose cancel action closes the
 * screen; no views besides the top bar are set up.
 */
package com.calnonor.qlauncher.settings;

import android.os.Bundle;
import android.view.Window;

import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

  public class SettingYinsizhengce extends BaseActivity {
    private TopBarView mTitleLayoutView;

    @Override
    public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      // Requested before setContentView, as Android requires.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.settings_yinsizhengce);

      initTopBarView();
      initViews();
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
    }

    /**
     * 设置TitleBar的文字内容
     */
    private void initTopBarView() {
      // The title comes from a fixed string literal rather than a string resource, so it does not
      // follow the device language.
      mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
      mTitleLayoutView.setTitleSize();
      mTitleLayoutView.setTitle("隐私政策");
      mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {

        @Override
        public void onCancelClickListener() {
          finish();
        }
      });
    }

    @Override
    public void onResume() {
      super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews() {}

     
  }
