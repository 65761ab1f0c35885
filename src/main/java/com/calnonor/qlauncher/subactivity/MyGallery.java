/*
 * Activity with no behaviour beyond the base class's onCreate and no content view.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class MyGallery extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
