package com.drarivia.huijiakk.ui;

/** The chat's "about" entry: the app's about screen. */
public class AboutActivity extends com.eldevan.common.ui.AboutActivity {
}
