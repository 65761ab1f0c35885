/*
 * Keeps the launcher's page indicator image in step with the ViewPager: each time a page is
 * selected it shows the drawable for pages 0 to 2 and records the position in the launcher's
 * startPage field.
 */
package com.calnonor.qlauncher;

import android.support.v4.view.ViewPager;

public class LauncherNew$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    final LauncherNew launcher;

    public LauncherNew$MyOnPageChangeListener(LauncherNew launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
        case 0:
            launcher.pageIndicator.setImageDrawable(launcher.getResources().getDrawable(
                    R.drawable.page_indicator_selected));
            break;

        case 1:
            launcher.pageIndicator.setImageDrawable(launcher.getResources().getDrawable(
                    R.drawable.page_indicator_selected_one));
            break;
        case 2:
            launcher.pageIndicator.setImageDrawable(launcher.getResources().getDrawable(
                    R.drawable.page_indicator_selected_two));
            break;
        // Positions above 2 leave the indicator image as it was, but startPage is still updated
        // below.
        default:
            break;
        }
        launcher.startPage = position;
    }
}
