package com.eldevan.common.model;

/** The news center's storage paths, the same constants as com.eldevan.newscenterlib.Config. */
public class Config extends com.eldevan.newscenterlib.Config {
}
