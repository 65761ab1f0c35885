/*
 * Mutable holder for one home-screen layout mode: its index, grid columns and rows, default
 * screen, and whether a hotseat exists along with its column and row counts. The getters and
 * setters store and return values as given, with no range checks.
 */
package com.calnonor.qlauncher;

public class ModeInfo {

    private int mIndex;
    private int mCountX;
    private int mCountY;
    private int mDefaultScreen;
    private boolean mBottomBar;
    private int mHotseatCountX;
    private int mHotseatCountY;
    private int mPagePadding;
    
    /**
     * The parameters follow the field order. mPagePadding has no parameter here, so it keeps its
     * default of 0.
     */
    public ModeInfo(int index, int countX, int countY, int defaultScreen, boolean bottomBar, int hotseatCountX, int hotseatCountY) {
        mIndex = index;
        mCountX = countX;
        mCountY = countY;
        mDefaultScreen = defaultScreen;
        mBottomBar = bottomBar;
        mHotseatCountX = hotseatCountX;
        mHotseatCountY = hotseatCountY;
    }
    
    public int getModeIndex() {
    
        return mIndex;
    }

    public void setModeIndex(int index) {
    
        mIndex = index;
    }

    public int getCountX() {
    
        return mCountX;
    }

    public void setCountX(int countX) {
    
        mCountX = countX;
    }

    public int getCountY() {
    
        return mCountY;
    }

    public void setCountY(int countY) {
    
        mCountY = countY;
    }

    public int getDefaultScreen() {
    
        return mDefaultScreen;
    }

    public void setDefaultScreen(int defaultScreen) {
    
        mDefaultScreen = defaultScreen;
    }

    /**
     * Reports the bottomBar flag given to the constructor or to setHotseat.
     */
    public boolean hasHotseat() {
    
        return mBottomBar;
    }

    public void setHotseat(boolean hotseat) {
    
        mBottomBar = hotseat;
    }

    public int getHotseatCountX() {
    
        return mHotseatCountX;
    }

    public void setHotseatCountX(int hotseatCountX) {
    
        mHotseatCountX = hotseatCountX;
    }

    public int getHotseatCountY() {
    
        return mHotseatCountY;
    }

    public void setHotseatCountY(int hotseatCountY) {
    
        mHotseatCountY = hotseatCountY;
    }

}
