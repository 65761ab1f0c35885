/*
 * List adapter for the help screen: each HelpModel becomes a SettingView row showing its name with
 * an arrow. Tapping a row opens VipHelpWebSite with the model's name as the title and its link as
 * the page. Rows are recycled through a ViewHolder: styling is done once on inflation, and binding
 * to the position happens on every call.
 */
package com.calnonor.qlauncher.help;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.widget.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends BaseAdapter {
    private String TAG = "AppListAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    private List<HelpModel> mHelpList = new ArrayList<HelpModel>();
    
    public HelpListAdapter(Context ctx, ListViewLayout mainLayout) {
        this.mContext = ctx;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mHelpList.size();
    }

    /**
     * Takes the caller's list by reference; getCount and getView read its current contents on each
     * call.
     */
    public void setList(List<HelpModel > helpList) {
        this.mHelpList = helpList;
    }

    /**
     * Returns the position index, not the HelpModel.
     */
    @Override
    public Object getItem(int position) {                           
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        SettingView itemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
    	ViewHolder vh;
        // Font size and item height are set only when a row is inflated; recycled rows keep them.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.viphelp_item, null);
            vh = new ViewHolder();
            vh.itemView = (SettingView)convertView.findViewById(R.id.oneView);
            
            int fontSize = FontManagerImpl.getInstance(mContext).getGeneralSize();
            vh.itemView.setTextSize(fontSize, 0);
            vh.itemView.setItemHeight(true);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Text, arrow and click listener are rebound on every call, because a recycled row may
        // have shown another position.
        final HelpModel oneItem = mHelpList.get(position);
        vh.itemView.setText(oneItem.getName());
        vh.itemView.setArrowVisiliable(View.VISIBLE);
        
    	vh.itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The listener captures the model bound in this call, so a tap opens the page for
				// the item the row currently shows.
				Intent i = new Intent();
                i.setClass(mContext, VipHelpWebSite.class);
                // setFlags replaces any existing flags with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.putExtra(VipHelpWebSite.EXTRA_TITLE, oneItem.getName());
                i.putExtra(VipHelpWebSite.EXTRA_HTML, oneItem.getLinkUrl());
                mContext.startActivity(i);
			}
        });
        return convertView;
    }

	
}
