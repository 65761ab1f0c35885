package com.eldevan.newscenterlib.network.imageload;

/**
 * The news picture loader under the name the market screens import; the same loader and caches as
 * com.eldevan.common.imageloader.NewsImageLoader.
 */
public class NewsImageLoader extends com.eldevan.common.imageloader.NewsImageLoader {
}
