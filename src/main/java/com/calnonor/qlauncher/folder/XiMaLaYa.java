/*
 * Declares an activity extending BaseActivity that defines no members of its own.
 */
package com.calnonor.qlauncher.folder;

import com.eldevan.common.ui.BaseActivity;

public class XiMaLaYa extends BaseActivity {

}
