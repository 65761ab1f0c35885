package com.eldevan.newscenterlib.widget;

/** A view that tells whether it may be pulled down (at its top) or up (at its bottom) now. */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
