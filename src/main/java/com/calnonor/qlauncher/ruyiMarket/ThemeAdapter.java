/*
 * Adapts a list of ThemeModel items to grid cells, each showing a theme name and a preview image
 * sized from imageSize. Default themes show a bundled picture; others show a cached drawable from
 * ImageLoader or a placeholder until its callback delivers the download. The image view's tag
 * records which URL a recycled cell currently expects, so late callbacks for older positions are
 * dropped.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.ThemeModel;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    
    private Context context;
    private List<ThemeModel> theme_result;
    /**
     * Cell width in pixels; the preview frame height is derived from it.
     */
    private int imageSize;

    public ThemeAdapter(Context context, List<ThemeModel> theme_result, int imageSize) {
        this.context = context;
        this.theme_result = theme_result;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        if (theme_result != null) {
            return theme_result.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes theme_result is not null.
        return theme_result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // context must be an Activity, since its layout inflater is used through a cast.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.paper_item, null);
            viewHolder.paper_item = (LinearLayout) convertView.findViewById(R.id.paper_item);
            viewHolder.item_fram = (FrameLayout) convertView.findViewById(R.id.item_fram);
            ViewGroup.LayoutParams layParams = viewHolder.item_fram.getLayoutParams();
            layParams.width = imageSize;
            // Keeps a 27:48 width-to-height ratio with integer division: imageSize 270 gives
            // height 480, and 100 gives 4800/27 = 177.
            layParams.height = imageSize*48/27;
            viewHolder.item_fram.setLayoutParams(layParams);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.image_name = (TextView) convertView.findViewById(R.id.image_name);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ThemeModel theme = theme_result.get(position);
        viewHolder.image_name.setText(theme.getName());
        // The tag is set before loading so the callback below can tell whether this view still
        // shows the same theme.
        viewHolder.imageView.setTag(theme.isDefault ? null : theme.getDescPic());
        if(theme.isDefault){
            viewHolder.imageView.setImageBitmap(ImageUtil.readBitMap(context, R.drawable.default_theme_pic));
        }else{
            String imageUrl = theme.getDescPic();
            try {
                Drawable cachedImage = ImageLoader.loadDrawable(imageUrl, viewHolder.imageView, new ImageLoader.ImageCallback() {
                    
                    @Override
                    public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
                        // A recycled view whose tag now holds another URL, or null for a default
                        // theme, ignores the late image.
                        if (imageDrawable != null && imageUrl != null && imageUrl.equals(imageView.getTag())) {
                            imageView.setImageDrawable(imageDrawable);
                        }  
                    }
                });
                // A cached drawable is shown at once; otherwise the placeholder stays until the
                // callback sets the download.
                if (cachedImage != null) {
                    viewHolder.imageView.setImageDrawable(cachedImage);
                }else{
                    viewHolder.imageView.setImageBitmap(ImageUtil.readBitMap(context, R.drawable.bg_default_theme));
                }  
            } catch (Exception e) {
                // On a loader error the view keeps whatever image it already had.
                e.printStackTrace();
            } 
        }
        return convertView;
    }

    /**
     * Holds the cell's views in the convertView tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public LinearLayout paper_item;
        public FrameLayout item_fram;
        public ImageView imageView;
        public TextView image_name;
    }
}
