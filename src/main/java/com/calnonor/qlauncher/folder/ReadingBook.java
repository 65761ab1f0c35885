/*
 * Declares an activity subclass of BaseActivity with no fields or methods.
 */
package com.calnonor.qlauncher.folder;

import com.eldevan.common.ui.BaseActivity;

public class ReadingBook extends BaseActivity {

}
