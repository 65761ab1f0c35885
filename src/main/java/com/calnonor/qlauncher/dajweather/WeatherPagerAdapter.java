/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, destroyItem removes it again,
 * and isViewFromObject matches the two by identity. The views stay in the list, so a page that is
 * scrolled away and back keeps its content.
 */
package com.calnonor.qlauncher.dajweather;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
 * 处理ViewPager页面切换
 */
public class WeatherPagerAdapter extends PagerAdapter {

    private List 	pages = null;
    
    public WeatherPagerAdapter (List pages) {
      super();
      this.pages = pages;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	Log.d("pagerAdapter=----destroyItem---", "==="+"position="+position);
    	container.removeView((View) pages.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
      super.finishUpdate(arg0);
    }

    //获取当前窗体界面数
    @Override
    public int getCount() {
    	// A null list counts as having no pages.
    	return pages != null ? pages.size():0;
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Log.d("pagerAdapter----instantiateItem--", "==="+"position="+position);
    	View view = (View) pages.get(position);
        container.addView(view, 0);
        
        return view;
    }

    //判断view是否就是instantiateItem返回的页面对象
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
    	return arg0 == arg1;
    }
}
