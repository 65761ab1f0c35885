package com.eldevan.common.model;

/** The same MD5 helper as com.eldevan.newscenterlib.cache.MD5Lock. */
public class MD5Lock extends com.eldevan.newscenterlib.cache.MD5Lock {
}
