/*
 * Builds a title bar by inflating a shared layout into this LinearLayout and sizing its parts from
 * the screen width and a bar height that depends on the stored user mode, all worked out once in
 * the two-argument constructor. The left side is either a back button that finishes the hosting
 * Activity or, after setLeftShowAvatar(true), an account area whose look depends on whether
 * account info exists. The right side holds search and add icons or a confirm button. Each click
 * goes to a caller-set listener when one is registered and otherwise falls back to built-in
 * behavior, such as launching an activity by class name or showing a popup built on first use.
 * Public setters restyle, show or hide the parts after inflation.
 */
package com.eldevan.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;

public class HappyTopBarView extends LinearLayout
{

    /**
     * Values for mIntenType: they pick both the right search icon drawable and the activity the
     * search click opens when no search listener is set.
     */
    public static final int INTENT_CONTACT_TYPE = 0;
    public static final int INTENT_SEARCH_CONTACT_TYPE = 1;

    private Context mContext;
    private View view;
    private AccountModel mAccountModel;
    private HeightManager mHeightManager;

    private RelativeLayout mLeftIconRela; //返回键
    private LinearLayout mTitleLayout;
    private LinearLayout mUserLoginFlagLy;
    // left view
    private ImageView mLeftIcon;
    private TextView mLeftLine;
    private TextView mLeftText;

    private Button mRightLabel;

    /**
     * Starts at INTENT_CONTACT_TYPE, so until setRightSearchIntentType is called the search click
     * opens the contacts activity.
     */
    private int mIntenType = 0;

    // right view
    private RelativeLayout mRightSearchRela;
    private ImageView mRightSearch;
    private RelativeLayout mRightAddRela;
    private ImageView mRightAdd;

    private LinearLayout.LayoutParams mTitleParams;

    // custom popupWindow
    private GroupPopupWindow mPopup;
    /**
     * Bar height in pixels for the current mode; the icon, divider line, confirm button and avatar
     * sizes are all fractions of it.
     */
    private int mViewHeight; //用来设置Rl的高度值

    private RelativeLayout.LayoutParams mLeftIconParams;
    private LinearLayout.LayoutParams mLeftBackRelaParams;
    private RelativeLayout.LayoutParams mRightSearchParams, mRightAddParams;

    /**
     * Left button width, a seventh of the screen width, for example 1080 px wide gives 154 px.
     */
    private int backWidth; //返回键的宽度值
    /**
     * Side length of the square left back icon and right icons, 45% of mViewHeight, for example
     * 120 px gives 54 px.
     */
    private int iconHeight;
    /**
     * Horizontal padding for the confirm button, taken from the per-mode left margin.
     */
    private int padding; //右侧的Margin

    private int fontSize;
    private int fontSizeLabel;

    private LELE_MODE mUserMode;
    private FontManagerImpl mFontManager;
    private AccountController mAccountController;

    public HappyTopBarView(Context context)
    {
        super(context);
        if (isInEditMode())
        {
            return;
        }
    }

    /**
     * All layout setup happens here; in the layout editor preview it returns before inflating, so
     * none of the child views or sizes exist in that case.
     */
    public HappyTopBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        if (isInEditMode())
        {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this same view, so view is
        // the bar itself and later serves as the popup anchor.
        view = inflater.inflate(R.layout.lele_common_topbar, this);
        mHeightManager = HeightManager.getInstance(mContext);
        mAccountController = AccountController.getInstance(mContext);
        mFontManager = FontManagerImpl.getInstance(getContext());
        backWidth = (int)(mContext.getResources().getDisplayMetrics().widthPixels / 7.0); //屏幕宽度的1/7
        // Only MODE_YOUNG maps to Children; any other stored mode is treated as Parent, and every
        // size and font below depends on this choice.
        mUserMode = StorageUtils.getDefaultMode(getContext()) == StorageUtils.MODE_YOUNG?LELE_MODE.Children:LELE_MODE.Parent;
        mViewHeight = (int) mHeightManager.getLeleTopbarHeight(mUserMode);
        // The cast truncates, so 0.45 of 121 px becomes 54 px, not 54.45.
        iconHeight = (int)(mViewHeight * 0.45);
        fontSize = mFontManager.getLeleTitleSize(mUserMode);
        fontSizeLabel = mFontManager.getLeleTitleBottomSize(mUserMode);
        padding = mHeightManager.getLeleLeftMargin(mUserMode); //儿童模式或者成人模式下默认的margin边框距离
        // initView reads the size fields set above, so it has to run after them.
        initView();
    }

    private void initView()
    {
        mTitleLayout = (LinearLayout) findViewById(R.id.lele_common_title);
        mUserLoginFlagLy = (LinearLayout) findViewById(R.id.user_Loginflag_ly);
        // left view
        mLeftIconRela = (RelativeLayout) findViewById(R.id.left_image_rela);
        mLeftIcon = (ImageView) findViewById(R.id.info_icon);
        mLeftLine = (TextView) findViewById(R.id.vertical_line);
        mLeftText = (TextView) findViewById(R.id.info_message);

        mRightLabel = (Button) findViewById(R.id.right_confirm_text);

        // right view
        mRightSearchRela = (RelativeLayout) findViewById(R.id.right_search_rela);
        mRightSearch = (ImageView) findViewById(R.id.icon_searching);
        mRightAddRela = (RelativeLayout) findViewById(R.id.right_add_rela);
        mRightAdd = (ImageView) findViewById(R.id.icon_adding);
        //顶部的Title的高度设置
        mTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mViewHeight);
        // A fresh MATCH_PARENT by mViewHeight params object replaces whatever height the layout
        // file declared for the title row.
        mTitleLayout.setLayoutParams(mTitleParams);
        //返回键布局设置
        mLeftBackRelaParams = (LinearLayout.LayoutParams) mLeftIconRela.getLayoutParams();
        // Changes the existing params object in place rather than setting a new one; it is read at
        // the next layout pass.
        mLeftBackRelaParams.width = backWidth;
        // Divider line is half the bar height, for example 60 px for a 120 px bar.
        mLeftLine.getLayoutParams().height = (int)(mViewHeight * 0.5);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        //设置发送按钮布局
        mRightLabel.getLayoutParams().height = (int)(mViewHeight * 0.7);
        mRightLabel.setPadding(padding, 0, padding, 0);
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeLabel);
        //设置右侧icon的大小
        mRightSearchParams = (RelativeLayout.LayoutParams) mRightSearch.getLayoutParams();
        mRightSearchParams.width = iconHeight;
        mRightSearchParams.height = iconHeight;
        mRightAddParams = (RelativeLayout.LayoutParams) mRightAdd.getLayoutParams();
        mRightAddParams.width = iconHeight;
        mRightAddParams.height = iconHeight;
        mRightSearchRela.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A registered search listener fully replaces the built-in navigation below.
                if(onRightSearchClickListener != null){
                    onRightSearchClickListener.onRightSearchClickListener();
                }else {
                    try
                    {
                        Intent intent = new Intent();
                        // The target class depends on mIntenType; any value other than the two
                        // constants opens the contacts activity.
                        switch (mIntenType)
                        {
                        case INTENT_CONTACT_TYPE:
                            intent.setClassName("com.eldevan.lele", "com.eldevan.lele.ContactsActivity");
                            break;

                        case INTENT_SEARCH_CONTACT_TYPE:
                            intent.setClassName("com.eldevan.lele",
                                    "com.eldevan.lele.search.SearchInUniversalActivity");
                            break;

                        default:
                            intent.setClassName("com.eldevan.lele", "com.eldevan.lele.ContactsActivity");
                            break;
                        }
                        // If the activity cannot be started, the exception is caught and the click
                        // does nothing.
                        getContext().startActivity(intent);
                    }
                    catch (Exception e)
                    {
                    }
                }

            }
        });

        mRightAddRela.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onRightAddClickListener != null){
                    onRightAddClickListener.onRightAddClickListener();
                }else {
                    // The popup is built on the first click, unless initCustomPopupWindow already
                    // supplied one, which is then shown as given.
                    if (mPopup == null){
                        groupOldPopupWindow();
                    }
                    // Shown anchored to the whole bar, since view is this layout.
                    mPopup.showPopup(view);
                }
            }
        });

        mRightLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onRightConfirmBtnClickListener != null){
                    onRightConfirmBtnClickListener.onRightConfirmBtnClickListener();
                }
            }
        });

        // Starts in back-button mode; the avatar mode is entered only through
        // setLeftShowAvatar(true).
        initLeftIcon(false);
        // Each constructed bar gets this default color, which setTitleBackground can replace
        // later.
        setTitleBackground(R.color.parent_color_black_title);
    }

    private void groupOldPopupWindow() {
        // Item order in the string array must match popupIcon and the positions handled in the
        // click switch: 0 starts a group chat, 1 opens add friend.
        String[] items = mContext.getResources().getStringArray(R.array.top_popup);
        int[] popupIcon = {R.drawable.popup_star_chatting, R.drawable.icon_popup_invitation};
        mPopup = new GroupPopupWindow(mContext, items, popupIcon);
        mPopup.setItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = null;
                switch (position) {
                    case 0: {
                        intent = new Intent();
                        intent.setClassName("com.eldevan.lele", "com.eldevan.lele.qinjia_im.activity.StartGroupChatActivity");
                        break;
                    }
                    case 1: {
                        intent = new Intent();
                        // Unlike case 0, this target uses the host app's own package name, so it
                        // resolves only if that class exists in the running app.
                        intent.setClassName(mContext.getPackageName(), "com.eldevan.lele.contacts.AddOrNewFriend");
                        break;
                    }
                    default:
                        break;
                }
                if (intent != null)
                {
                    try
                    {
                        mContext.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                    }
                }
                // The popup is hidden after every item click, even when nothing was launched or
                // the launch failed.
                mPopup.hiddenPopup();
            }
        });
    }

    /**
     * Same popup as groupOldPopupWindow with the two entries in reverse order: position 0 opens
     * add friend and position 1 starts a group chat, each matching the icon at the same index.
     */
    private void groupYoungPopupWindow() {
        String[] items = mContext.getResources().getStringArray(R.array.add_friend_group);
        int[] popupIcon = {R.drawable.icon_popup_invitation, R.drawable.popup_star_chatting};
        mPopup = new GroupPopupWindow(mContext, items, popupIcon);
        mPopup.setItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = null;
                switch (position)
                {
                    case 0:
                    {
                        intent = new Intent();
                        intent.setClassName(mContext.getPackageName(), "com.eldevan.account.commonui.AddOrNewFriend");
                        break;
                    }
                    case 1:
                    {
                        intent = new Intent();
                        intent.setClassName("com.eldevan.lele",
                                "com.eldevan.lele.qinjia.activity.StartGroupChatActivity");
                        break;
                    }
                    default:
                        break;
                }

                if (intent != null)
                {
                    try
                    {
                        mContext.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                mPopup.hiddenPopup();
            }
        });
    }

    /**
     * Sets the popup the add click shows when no add listener is registered; since the add click
     * builds one only when mPopup is null, a popup set here is never replaced.
     */
    public void initCustomPopupWindow(GroupPopupWindow popup) {
        mPopup = popup;
    }

    /**
     * Only true has an effect; passing false does not switch an avatar bar back to a back button.
     */
    public void setLeftShowAvatar(boolean mAvatar) {
        if (mAvatar) {
            initLeftIcon(mAvatar);
        }
    }

    /**
     * 初始化返回键
     */
    private void initLeftIcon(boolean avatar) {
        // The icon's params are changed in place for both branches, so the size set here holds
        // until the next call.
        mLeftIconParams = (RelativeLayout.LayoutParams) mLeftIcon.getLayoutParams();
        if (avatar) {
            mLeftLine.setVisibility(View.GONE);
            // Besides setting visibility, this installs the login click listener on the left area,
            // which is why this branch sets no back-button listener of its own.
            updatePersonalUI();
            // Multiplies before dividing so integer math keeps precision, for example 120 * 63 /
            // 86 = 87 px.
            int width = mViewHeight * 63 / 86;
            mLeftIconParams.width = width;
            mLeftIconParams.height = width;
            mLeftIconRela.setBackgroundResource(R.drawable.lucid_bg);
        } else {
            mLeftLine.setVisibility(View.VISIBLE);
            mLeftIconParams.width = iconHeight;
            mLeftIconParams.height = iconHeight;
            mLeftIcon.setImageResource(R.drawable.happy_title_back);
            mLeftIconRela.setBackgroundResource(R.drawable.cover_selector);
            mLeftIconRela.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A registered left listener replaces finishing; with neither a listener nor
                    // an Activity context the click does nothing.
                    if(onLeftImageClickListener!=null){
                        onLeftImageClickListener.onLeftImageClickListener();
                    }else if (mContext instanceof Activity) {
                        ((Activity)mContext).finish();
                    }
                }
            });
        }
    }

    /**
     * Checks the account model saved by the last updatePersonalUI call, not fresh account state,
     * so login is offered only when that call found no account.
     */
    private OnClickListener mUserLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAccountModel == null) {
                setIntentActivity("com.eldevan.account.AccountLogin");
            }
        }
    };

    private void updatePersonalUI() {
        // Refreshes mAccountModel, which both this method and the login click listener depend on.
        mAccountModel = mAccountController.getAccountInfo(mContext, false);
        if (mAccountModel != null) {
            // With an account, the left icon area is hidden and only the text shows; without one,
            // a default avatar and the not-logged-in text are shown.
            mLeftIconRela.setVisibility(View.GONE);
            mLeftIcon.setVisibility(View.GONE);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(R.string.lele);
        } else {
            mLeftIconRela.setVisibility(View.VISIBLE);
            mLeftIcon.setVisibility(View.VISIBLE);
            mLeftIcon.setImageResource(R.drawable.avatar_pic_default);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(R.string.no_login);
        }
        mLeftIconRela.setOnClickListener(mUserLoginClickListener);
        mUserLoginFlagLy.setOnClickListener(mUserLoginClickListener);
    }

    /**
     * Resolves the class inside the host app's own package; launch failures are caught and
     * ignored.
     */
    private void setIntentActivity(String name) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), name);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * resId must name a color resource, not a drawable; each call also resets the divider line to
     * a fixed gray.
     */
    public void setTitleBackground(int resId) {
        Resources res = getContext().getResources();
        mLeftLine.setBackgroundColor(Color.parseColor("#484d54"));
        mTitleLayout.setBackgroundColor(res.getColor(resId));
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    /**
     *
     * @param size
     *            px
     */
    public void setLeftTextSize(int size) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Uses the font manager's general title size, not the mode-specific size applied in the
     * constructor.
     */
    public void setLeftTextSize() {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getTitleSize());
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    public void setLeftText(String value) {
        mLeftText.setText(value);
    }

    public void setLeftIconBackground(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public void setLeftTextBackground(int resId) {
        mLeftText.setBackgroundResource(resId);
    }

    public void setLeftTextViewVisible(boolean visible) {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the text together with the divider, unlike setLeftTextViewVisible, which
     * changes only the text.
     */
    public void setLeftTextVisible(boolean visible) {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLeftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setleftLineViesible(boolean visible) {
        mLeftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the divider along with the back area so no stray line remains.
     */
    public void setLeftBackVisible(boolean visible) {
        mLeftIconRela.setVisibility(visible ? View.VISIBLE : View.GONE);
        mLeftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The confirm button and the two right icons are shown one way or the other: showing the
     * button hides both icons, and hiding it shows them.
     */
    public void setRightConfirmBtnVisible(boolean visible) {
        mRightLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRightSearchRela.setVisibility(visible ? View.GONE : View.VISIBLE);
        mRightAddRela.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only the confirm button; the right icons keep their current visibility.
     */
    public void setRightConfirmBtnVisible(int visibility) {
        mRightLabel.setVisibility(visibility);
    }

    public void setRightConfirmBtnEnabled(boolean visible) {
        mRightLabel.setEnabled(visible);
    }

    public void setRightSearchBackground(int resId) {
        mRightSearch.setBackgroundResource(resId);
    }

    /**
     * Sets both the icon and the click target at once; any unknown type shows the search icon.
     */
    public void setRightSearchIntentType(int intentType) {
        mIntenType = intentType;
        switch (mIntenType) {
            case INTENT_CONTACT_TYPE:
                setRightSearchBackground(R.drawable.icon_contactors);
                break;

            case INTENT_SEARCH_CONTACT_TYPE:
                setRightSearchBackground(R.drawable.icon_searching);
                break;

            default:
                setRightSearchBackground(R.drawable.icon_searching);
                break;
        }
    }

    public void setRightAddBackground(int resId) {
        mRightAdd.setBackgroundResource(resId);
    }

    public void setRightConfirmBackground(int resId) {
        mRightLabel.setBackgroundResource(resId);
    }

    public void setRightConfirmText(int resId) {
        mRightLabel.setText(resId);
    }

    public void setRightConfirmText(String value) {
        mRightLabel.setText(value);
    }

    public void setRightConfirmBtnBackground(int resId) {
        mRightLabel.setBackgroundResource(resId);
    }

    /**
     * Restores the mode-specific size applied in the constructor.
     */
    public void setRightConfirmTextSize() {
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getLeleTitleBottomSize(mUserMode));
    }

    /**
     * @param size
     *            px
     */
    public void setRightConfirmTextSize(int size) {
        mRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightConfirmTextColor(int color) {
        mRightLabel.setTextColor(color);
    }

    public void setRightSearchRelaVisible(boolean visible) {
        mRightSearchRela.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightAddRelaVisible(boolean visible) {
        mRightAddRela.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The returned views are the live children, so changes made through them bypass the sizing
     * done in initView.
     */
    public TextView getLeftTextView() {
        return mLeftText;
    }

    public ImageView getLeftIconView() {
        return mLeftIcon;
    }

    public ImageView getRightSearchView() {
        return mRightSearch;
    }

    public ImageView getRightAddView() {
        return mRightAdd;
    }

    /**********************************
     * 设置左边返回键点击事件
     *********************************/

    public interface OnLeftImageClickListener{
        public void onLeftImageClickListener();
    }

    /**
     * Null means the left click uses its built-in behavior of finishing the Activity.
     */
    private OnLeftImageClickListener onLeftImageClickListener;

    public void setOnLeftImageClickListener(OnLeftImageClickListener onLeftImageClickListener) {
        this.onLeftImageClickListener = onLeftImageClickListener;
    }

    /**********************************
     * 设置右边按钮点击事件
     *********************************/
    //添加事件
    public interface OnRightAddClickListener{
        public void onRightAddClickListener();
    }

    /**
     * Null means the add click shows the popup.
     */
    private OnRightAddClickListener onRightAddClickListener;

    public void setOnRightAddClickListener(OnRightAddClickListener onRightAddClickListener) {
        this.onRightAddClickListener = onRightAddClickListener;
    }

    //查找事件
    public interface OnRightSearchClickListener{
        public void onRightSearchClickListener();
    }

    /**
     * Null means the search click starts the activity chosen by mIntenType.
     */
    private OnRightSearchClickListener onRightSearchClickListener;

    public void setOnRightSearchClickListener(OnRightSearchClickListener onRightSearchClickListener) {
        this.onRightSearchClickListener = onRightSearchClickListener;
    }

    //发送事件
    public interface OnRightConfirmBtnClickListener{
        public void onRightConfirmBtnClickListener();
    }

    /**
     * The confirm button has no built-in action, so while this is null its clicks do nothing.
     */
    private OnRightConfirmBtnClickListener onRightConfirmBtnClickListener;

    /**
     * Can be set or replaced at any time; the click handler reads this field on each click.
     */
    public void setOnRightConfirmBtnClickListener(OnRightConfirmBtnClickListener onRightConfirmBtnClickListener) {
        this.onRightConfirmBtnClickListener = onRightConfirmBtnClickListener;
    }

}
