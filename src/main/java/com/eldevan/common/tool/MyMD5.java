package com.eldevan.common.tool;

/** The same MD5 helper as com.eldevan.newscenterlib.cache.MD5Lock. */
public class MyMD5 extends com.eldevan.newscenterlib.cache.MD5Lock {
}
