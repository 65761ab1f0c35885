/*
 * Supplies grid cells for a list of TheOldManGiftModel items, each cell showing a name and an
 * icon, sized from HeightManager and FontManagerImpl values computed once in the constructor.
 * getView inflates old_grid_item only when no recycled view is given, applies the cell, icon and
 * text sizes to it and caches its children in a HolderView tag. On every call it then sets the
 * name and loads the icon through BitmapUtil. upDateTagList swaps the list contents in place.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.calnonor.qlauncher.R;

import java.util.List;

public class HomePageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Clears and refills the list object passed to the constructor, so the caller's list changes
     * too; nothing happens if that list was null, and the grid only redraws once the caller
     * notifies the adapter of the change.
     */
    public synchronized void upDateTagList(List<TheOldManGiftModel> list) {
    	if(mTagList != null){
    		mTagList.clear();
    		mTagList.addAll(list);
    	}
    }
    public void setThreeIcon(boolean flag) {
    	this.flag = flag;
    }
    private List<TheOldManGiftModel> mTagList;
    private HeightManager mHeightManager;
    AbsListView.LayoutParams paramslayout;
    LinearLayout.LayoutParams paramsIcon;
    private int barHeight;
    private int layoutSize;
    int iconSize;
    int textSize;
    private int iconThreeSize;
    private int textThreeSize;
    private int iconThreebarHeight;
    private int threelayoutSize;
    private boolean flag = false;
    public HomePageAdapter(Context context, List<TheOldManGiftModel> tagList) {
        mContext = context;
        mTagList = tagList;
        mHeightManager = HeightManager.getInstance(context);
        int screenWidth = mHeightManager.getScreenWidth();
        barHeight = mHeightManager.getLeleViewHeight265();
        // Four cells per row: a 1080 px wide screen gives 270 px cells, and threelayoutSize below
        // gives 360 px for three.
        layoutSize = screenWidth/4;
        iconSize = mHeightManager.getLeleViewHeight140();
        textSize = FontManagerImpl.getInstance(mContext).getFontSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_0_8, false);
        
        iconThreeSize = mHeightManager.getLeleViewHeight150();
        textThreeSize = FontManagerImpl.getInstance(mContext).getFontSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5, false);
        iconThreebarHeight = mHeightManager.getLeleViewHeight320();
        threelayoutSize = screenWidth/3;
    }


    @Override
    public int getCount() {
        // A null list reads as empty.
        if(mTagList != null)
        	return mTagList.size();
        else
        	return 0;
    }

    @Override
    public TheOldManGiftModel getItem(int position) {
        return mTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final HolderView holderView;
		TheOldManGiftModel homeTag = null;
		// For a position past the list end, homeTag stays null. The NPE in the try block is then
		// swallowed, the icon is cleared, and a recycled view keeps its previous name.
		if(position < mTagList.size()){
			homeTag = mTagList.get(position);
		}
    	// Sizes are applied only when a view is first inflated; a recycled view keeps the sizes it
    	// was given then.
    	if (convertView == null) {
    		holderView = new HolderView();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.old_grid_item, null);
    		holderView.thumbanil = (ImageView)convertView.findViewById(R.id.thumbnail);
    		holderView.contentLayout = (LinearLayout)convertView.findViewById(R.id.contentLayout);
    		holderView.name = (TextView)convertView.findViewById(R.id.name);
    		paramslayout = new AbsListView.LayoutParams(layoutSize, barHeight);
        	// The cast needs the thumbnail's parent in old_grid_item to be a LinearLayout, since
        	// its layout params come from that parent.
        	paramsIcon = (LinearLayout.LayoutParams)holderView.thumbanil.getLayoutParams();
        	paramsIcon.height = paramsIcon.width = iconSize;
        	
        	// The font manager value is applied as raw pixels, not scaled sp.
        	holderView.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        	holderView.name.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        	holderView.contentLayout.setLayoutParams(paramslayout);
        	holderView.thumbanil.setLayoutParams(paramsIcon);
            convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
    	// Errors and OutOfMemoryError while loading the icon are swallowed so one bad image cannot
    	// crash the grid. The name is set first, and if the icon call throws, the icon is cleared.
    	try{
    		holderView.name.setText(homeTag.getName());
    	BitmapUtil.setGiftBackground8888(mContext, holderView.thumbanil,homeTag.getIcon(),position,0,0);
    	}catch(Exception e){
    		holderView.thumbanil.setImageDrawable(null);
    	}catch (OutOfMemoryError e) {
    		holderView.thumbanil.setImageDrawable(null);
		}
        return convertView;
    }
    
    
    /**
     * Holds the looked-up child views in the item's tag so recycled views skip the findViewById
     * calls.
     */
    private final class HolderView{
    	ImageView thumbanil;
    	LinearLayout contentLayout;
    	TextView name;
    }
}
