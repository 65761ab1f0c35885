package com.iflytek.voiceads;

import android.view.View;

/** Stand-in for the iFlytek ad SDK (not served by any registry): one native ad. */
public interface NativeADDataRef {
	String getTitle();

	String getSubTitle();

	String getIcon();

	String getImage();

	String getAdSourceMark();

	boolean onClicked(View view);

	boolean onExposured(View view);
}
