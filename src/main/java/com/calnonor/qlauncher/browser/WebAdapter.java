/*
 * Binds a list of WebBean entries to list items that each show an icon and a title on an
 * alternating orange or blue background. The constructor works out the icon and text layout params
 * once from the secondary grid item height and the title text size. getView reuses those shared
 * params for every item and recycles inflated views through a ViewHolder kept in each view's tag.
 * The icon comes from the entry's type, then from one exact URL match, and otherwise falls back to
 * the bookmark icon.
 */
package com.calnonor.qlauncher.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.R;

import java.util.List;

public class WebAdapter extends BaseAdapter {
    private List<WebBean> infos;
    private LayoutInflater layoutInflater;
    Context mContext;
    FrameLayout.LayoutParams mIconLp;
    FrameLayout.LayoutParams mTextLp;
    int textSize = 20;

    public WebAdapter(final Context context, final List<WebBean> infos) {
        this.infos = infos;
        this.mContext = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.textSize = FontManager.getTitleTextSize(this.mContext);
        final int secondaryGridItemHeight = CellManager.getInstance(context.getApplicationContext()).getSecondaryGridItemHeight();
        // Margins and icon size are percentages of the item height, truncated by integer division;
        // for example, an item height of 200 px gives a top margin of 30, a bottom margin of 16
        // and a 90 by 90 icon.
        final int iconTopMargin = secondaryGridItemHeight * 15 / 100;
        final int textBottomMargin = secondaryGridItemHeight * 8 / 100;
        final int iconSize = secondaryGridItemHeight * 45 / 100;
        (this.mTextLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)).gravity = 81;
        this.mTextLp.bottomMargin = textBottomMargin;
        (this.mIconLp = new FrameLayout.LayoutParams(iconSize, iconSize)).topMargin = iconTopMargin;
        this.mIconLp.gravity = 49;
    }

    @Override
    public int getCount() {
        return this.infos.size();
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; its children are looked up once
        // and cached in the holder, so later binds skip findViewById.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.bookmark_listitem, null);
            (holder = new ViewHolder()).icon = (ImageView) convertView.findViewById(R.id.bookmark_icon);
            holder.name = (TextView) convertView.findViewById(R.id.bookmark_name);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.calllog_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // each item takes a third of the screen height below the title bar
        holder.content_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((((Activity) this.mContext).getWindowManager().getDefaultDisplay().getHeight() - this.mContext.getResources().getDimension(R.dimen.title_layout_height)) / 3.0f)));
        holder.icon.setLayoutParams(this.mIconLp);
        holder.name.setLayoutParams(this.mTextLp);
        // The background is set on every bind because a recycled view still carries the colour of
        // the position it last showed.
        this.setAlternatelyBackground(position, holder);
        holder.name.setTextColor(Color.WHITE);
        holder.name.setTextSize((float) this.textSize);
        final WebBean webBean = this.infos.get(position);
        if (webBean != null) {
            holder.name.setText(webBean.getName());
        }
        // The type checks run first, so the exact URL comparison decides the icon only for entries
        // of none of the three listed types.
        if (webBean.getType() == WebBean.TYPE_APK) {
            holder.icon.setImageDrawable(webBean.getIcon());
        } else if (webBean.getType() == WebBean.TYPE_ADD) {
            holder.icon.setImageResource(R.drawable.icon_add);
        } else if (webBean.getType() == WebBean.TYPE_OWN) {
            holder.icon.setImageResource(R.drawable.icon_web_bookmark);
        } else if (webBean.getUrl().equals("m.dao2345.cn/?cpid=2381")) {
            holder.icon.setImageResource(R.drawable.icon_browser_website);
        } else {
            holder.icon.setImageResource(R.drawable.icon_web_bookmark);
        }
        return convertView;
    }

    private void setAlternatelyBackground(final int position, final ViewHolder viewHolder) {
        // Even positions (0, 2, 4…) get orange and odd positions get blue, so neighbouring items
        // always differ.
        if (position % 2 == 0) {
            viewHolder.content_layout.setBackgroundResource(R.drawable.button_orange);
        } else {
            viewHolder.content_layout.setBackgroundResource(R.drawable.button_blue);
        }
    }

    /**
     * Caches the three child views of one inflated item so rebinding only sets layout, colours,
     * text and icon.
     */
    class ViewHolder {
        RelativeLayout content_layout;
        ImageView icon;
        TextView name;
    }
}
