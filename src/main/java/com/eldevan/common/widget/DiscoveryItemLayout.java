/*
 * A discovery page entry with an icon, a title, an optional description line and an unread-count
 * badge, inflated into this RelativeLayout. The constructor finds the views and keeps the inner
 * root's layout params and the height and font managers. setItemLayout sizes the row, icon,
 * margins and fonts for a user mode. setMagnification only affects rows laid out after it is
 * called, and the other setters change text, icons, visibility and orientation afterwards.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

/**
 * desc   : 发现页面的一个元素布局 <br/>
 */
public class DiscoveryItemLayout extends RelativeLayout {
    private Context mContext;
    private RelativeLayout mSelf;
    /** 主布局 */
    private LinearLayout mItemlayout;
    /** 图标 */
    private ImageView mItemICon;
    /** 标题 */
    private TextView mItemName;
    /** 联系人信息描述 */
    private TextView mItemDesc;
    /** 未读联系人数 */
    private TextView mItemUnread;
    
    private RelativeLayout.LayoutParams mSelfParams;
    
    private HeightManager mHeightManager;
    
    private FontManagerImpl mFontManagerImpl;
    /** 放大倍数*/
    private double mMagnification = 1.0;

    public DiscoveryItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.discover_item_layout, this);
       
        
        mSelf = (RelativeLayout)this.findViewById(R.id.item_self);
        mItemlayout = (LinearLayout) findViewById(R.id.divcovery_item_layout);
        mItemICon = (ImageView) findViewById(R.id.divcover_item_icon);
        mItemName = (TextView) findViewById(R.id.divcover_item_name);
        mItemDesc = (TextView) findViewById(R.id.divcover_item_desc);
        mItemUnread = (TextView) findViewById(R.id.head_contact_unread);
        
        // Kept so setItemLayout can change the row height and top margin in place.
        mSelfParams = (RelativeLayout.LayoutParams)mSelf.getLayoutParams();
        mHeightManager = HeightManager.getInstance(mContext);
        mFontManagerImpl = FontManagerImpl.getInstance(mContext);
    }
    
    
    /** 根据模式设置本项的布局（比如height、字体，padding等），同时为其设置一些默认值（如图标、文本、顶部间距等）
     */
    public void setItemLayout(LELE_MODE leleMode, int iconRes, int titleStringRes, boolean hasDivider) {
        int height = (int) (mHeightManager.getLeleMyListHeight());
        // Compound assignment multiplies as a double and truncates back to int, so 150 px at
        // magnification 1.2 becomes 180.
        height *= mMagnification;
        //设置图标的尺寸
        int iconSize = (int) (height*0.5);
        // The icon takes half the row height, or 80% once any magnification other than 1.0 is set.
        // An unmagnified 150 px row gives a 75 px icon, while a magnified 180 px row gives 144 px.
        if(mMagnification != 1.0){
            iconSize = (int) (height*0.8);
        }
        int titleSize = mFontManagerImpl.getLeleListTitleSize(leleMode);
        // The description uses the same list title size as the title.
        int contentSize = mFontManagerImpl.getLeleListTitleSize(leleMode);
        //设置leftMargin
        int leftMargin = mHeightManager.getLeleLeftMargin(leleMode);
        // With a divider, the gap is 0.7% of the screen height, so 1920 px gives 13 px after
        // truncation. Without one there is no gap.
        int topMargin = hasDivider ? (int) (mHeightManager.getScreenHeight()*0.007) : 0;
        
        // Only the left side is padded, by the mode's left margin, so the icon's start position
        // follows the user mode.
        mSelf.setPadding(leftMargin, 0, 0, 0);

        mItemICon.setImageResource(iconRes);
        mItemName.setText(titleStringRes);
        
        mSelfParams.height = height;
        mSelfParams.topMargin = topMargin;
        LayoutParams params = (LayoutParams) mItemICon.getLayoutParams();
        params.height = iconSize;
        params.width = iconSize;

        mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mItemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
    }
    
    /** 设置item布局的放大倍数（这里只是一个默认规则，可以重新赋值）
     */
    public void setMagnification(double mMagnification) {
        this.mMagnification = mMagnification;
    }

    public void setTitleText(String text) {
        mItemName.setText(text);
    }

    public void setTitleText(int resId) {
        mItemName.setText(resId);
    }
    
    public void setTitleFontSize(int fontSize){
        mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Setting hint text also makes the description visible, undoing an earlier
     * setHintTextVisibility(false).
     */
    public void setHintText(String text) {
        mItemDesc.setVisibility(View.VISIBLE);
        mItemDesc.setText(text);
    }

    public void setHintText(int resId) {
        mItemDesc.setVisibility(View.VISIBLE);
        mItemDesc.setText(resId);
    }
    
    /** 联系人备注（以及可能的其他文本说明）是否显示 **/
    public void setHintTextVisibility(boolean show){
        mItemDesc.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void setHintFontSize(int fontSize){
        mItemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setIconImage(int resId) {
        mItemICon.setImageResource(resId);
    }
    
    public void setIconImage(Drawable drawable) {
        mItemICon.setImageDrawable(drawable);
    }
    
    public void setUnreadCountShow(String unread){
        // The badge is hidden only by setUnreadCountGone(); showing new text makes it visible
        // again.
        mItemUnread.setVisibility(View.VISIBLE);
        mItemUnread.setText(unread);
    }
    public void setUnreadCountGone(){
        mItemUnread.setVisibility(View.GONE);
    }
    /**
     *item内部布局变换成水平方向 
     */
    public void setItemLayoutOrientation(){
        // Only switches to horizontal; no method here switches back.
        mItemlayout.setOrientation(LinearLayout.HORIZONTAL);
    }
}
