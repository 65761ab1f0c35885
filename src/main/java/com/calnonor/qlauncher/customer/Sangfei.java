/*
 * Customer configuration that places the preset path in a ruyiui/app folder on external storage
 * and overrides the call screen setting.
 */
package com.calnonor.qlauncher.customer;

import android.os.Environment;

public class Sangfei extends BaseConfig {


    public Sangfei() {
        presetPath = Environment.getExternalStorageDirectory() + "/ruyiui/app/";
        callScreen = DEFAULT_CLOSE_CALLSCREEN;
    }

 
}
