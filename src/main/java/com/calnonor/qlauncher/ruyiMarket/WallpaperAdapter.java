/*
 * Adapter that shows one thumbnail per WallpaperModel, loading each model's desc picture through
 * ThemeWallUtils.drawableImage into a reused HolderView. getCount treats a null list as empty. The
 * list is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.HolderView;
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperModel;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.List;

public class WallpaperAdapter extends BaseAdapter {
    private Context context;
    private List<WallpaperModel> wall_result;
    /**
     * Item width in pixels, passed in by the caller; the item height is derived from it.
     */
    private int imageSize;

    public WallpaperAdapter(Context context, List<WallpaperModel> wall_result, int w) {
        this.context = context;
        this.wall_result = wall_result;
        imageSize = w;
    }

    @Override
    public int getCount() {
        return wall_result == null ? 0 : wall_result.size();
    }

    @Override
    public Object getItem(int position) {
        return wall_result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        String pic = wall_result.get(position).getDescPic();
        if (convertView == null) {
            holder = new HolderView();
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.paper_item, null);
            holder.paper_item  = ((LinearLayout)convertView.findViewById(R.id.paper_item));
            // The height is width*13/8 in integer math, so a width of 300 gives 487.
            holder.paper_item .setLayoutParams(new AbsListView.LayoutParams(imageSize,imageSize*13/8));//设置item布局的大小
            holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView));
            holder.image_name = (TextView) convertView.findViewById(R.id.image_name);
            // The name label is hidden, so only the picture shows.
            holder.image_name.setVisibility(View.GONE);
            // Storing the holder lets recycled views skip inflation and the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        try {
            Drawable cacheImage = ThemeWallUtils.drawableImage(holder, pic);
            if (cacheImage != null) {
                holder.imageView.setImageDrawable(cacheImage);
            }else{
                // With nothing cached, the default theme bitmap shows until the loader callback
                // replaces it. On a recycled view this also clears the previous item's picture.
                holder.imageView.setImageBitmap(ImageUtil.readBitMap(context, R.drawable.bg_default_theme));
            }
        } catch (Exception e) {
            // A load failure is only logged, and the row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

}
