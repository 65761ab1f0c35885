/*
 * Declares an activity that extends BaseActivity and adds no members.
 */
package com.calnonor.qlauncher.folder;

import com.eldevan.common.ui.BaseActivity;

public class downloadApp extends BaseActivity {

}
