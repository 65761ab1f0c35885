/*
 * Requests native ads through the iFlytek SDK when the load button is pressed, shows the request
 * state in a text view, and keeps the first ad returned. The show button starts disabled and is
 * enabled only once an ad arrives, so showAD runs after onADLoaded has set adItem. showAD binds
 * the ad's mark, images, title and subtitle into the layout. It records touch coordinates on the
 * download button as SDK parameters before the click is reported, then reports exposure of the ad
 * container.
 */
package com.calnonor.qlauncher.tool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.calnonor.qlauncher.R;

import java.util.List;

public class XunfeiNativeAdActivity extends Activity implements IFLYNativeListener {
    protected AQuery $;
    /**
     * First ad from the latest successful load; null until onADLoaded runs, and every call in
     * showAD depends on it.
     */
    private NativeADDataRef adItem;
    /**
     * Created on the first loadAD call and reused for later requests and for the touch parameters.
     */
    private IFLYNativeAd nativeAd;
    private TextView mTextView;
    private List<NativeADDataRef> mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfei_activity_native);
        mTextView = (TextView) findViewById(R.id.textView1);
        $ = new AQuery(this);
        // AQuery looks up the handler by this method name, so loadAD and showAD must stay public
        // and keep their names.
        $.id(R.id.loadNative)
                .clicked(this, "loadAD");


        // Disabled here so showAD cannot be pressed while adItem is still null.
        $
                .id(R.id.showNative)
                .clicked(this, "showAD")
                .enabled(false);

    }

    public void loadAD() {
        if (null == nativeAd) {
            nativeAd = new IFLYNativeAd(this, "YOUR_IFLYTEK_AD_UNIT_ID", this);
        }
        mTextView.setText("requesting");
        int count = 1; // 一次拉取的广告条数
        // Only one ad is requested, which matches onADLoaded using just the first list entry.
        nativeAd.loadAd(count);
    }

    public void showAD() {
        $.id(R.id.ad_source_mark)
                .text(

                        adItem.getAdSourceMark() + "|广告");
        // AQuery image arguments: the second turns off the memory cache and the third keeps the
        // file cache.
        $.id(R.id.img_logo)
                .image(

                        adItem.getIcon(),
                        false,
                        true);
        $.id(R.id.img_poster)
                .image(

                        adItem.getImage(), false,
                        true);

        $.id(R.id.text_name)
                .text(adItem.getTitle());

        $.id(R.id.text_desc)
                .text(adItem.getSubTitle());

        //此处仅为示例代码 用户可直接绑定点击事件监听器
        $.id(R.id.btn_download)
                .clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        adItem.onClicked(view);
                    }
                });
        // 记录按下和抬起的坐标，交给广告SDK
        findViewById(R.id.btn_download).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        nativeAd.setParameter("ACTION_DOWN_X",
                                event.getX() + "");
                        nativeAd.setParameter("ACTION_DOWN_Y",
                                event.getY() + "");
                        break;
                    case MotionEvent.ACTION_UP:

                        nativeAd.setParameter("ACTION_UP_X",
                                event.getX() + "");
                        nativeAd.setParameter("ACTION_UP_Y",
                                event.getY() + "");


                        break;

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires after the coordinates are stored.
                return false;
            }
        });
        // Exposure is reported against the whole ad container, and the log line is written only
        // when the SDK accepts it.
        if(adItem.onExposured(findViewById(R.id.nativeADContainer))){
            Log.d("","曝光成功");
        }
    }

    @Override
    public void onAdFailed(AdError error) {
        Log.d("onAdFailed", error.getErrorDescription());
        // Only the numeric error code is shown on screen; the description goes to the log.
        mTextView.setText(error.getErrorCode() + "");
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> lst) {
        mTextView.setText("success");
        // An empty list leaves the show button in its current state and keeps any previous adItem.
        if (lst.size() > 0) {
            adItem = lst.get(0);

            $
                    .id(R.id.showNative)
                    .enabled(true);

            Toast.makeText(this, "原生广告加载成功", Toast.LENGTH_LONG).show();
        } else {
            Log.i("AD_DEMO", "NOADReturn");
        }
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
