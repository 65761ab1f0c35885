package com.eldevan.newscenterlib.utils;

/** The news library's name for the common image helper; its static loaders are inherited. */
public class BitmapUtil extends com.eldevan.common.utils.BitmapUtil {
}
