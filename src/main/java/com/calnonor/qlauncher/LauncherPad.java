/*
 * Runs a five-tab home screen for tablets: tapping a tab or its icon stores the tab number in
 * currentTab and redraws the tab strip, and the first two tabs also open the room list or login
 * screen or refresh the user avatar. The avatar, name and detail text come from the account's
 * cached image when one exists on disk, and otherwise from a stored avatar choice or a default
 * picture. onResume reloads the avatar and redraws the tabs every time the screen returns.
 * Analytics sessions are paired in onResume and onPause.
 */
package com.calnonor.qlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import com.drarivia.huijiakk.ui.LoginActivity;
import com.drarivia.huijiakk.ui.RoomListActivity;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.subactivity.AppSettings;
import com.calnonor.qlauncher.subactivity.AppUtils;
import com.calnonor.qlauncher.subactivity.SingleGalleryQuickSet;

import java.io.File;

public class LauncherPad extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView avatar;
    private TextView nameText, detailText;
    private FrameLayout galleryButton;

    private LinearLayout firstTab, secondTab, thirdTab, fourthTab, fifthTab;
    private ImageView firstTabSelected, firstTabIcon;
    private ImageView secondTabSelected, secondTabIcon;
    private ImageView thirdTabSelected, thirdTabIcon;
    private ImageView fourthTabSelected, fourthTabIcon;
    private ImageView fifthTabSelected, fifthTabIcon;

    /**
     * Selected tab, 1 to 5. onCreate resets it to 1, while a pause and resume keep the value, and
     * onResume redraws the strip from it.
     */
    private int currentTab = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        context = LauncherPad.this;
        setContentView(R.layout.pad_layout_main);

        avatar = (ImageView) findViewById(R.id.main_avatar);
        nameText = (TextView) findViewById(R.id.name_text);
        detailText = (TextView) findViewById(R.id.detail_text);

        // Each tab layout and its icon both get this activity as click listener, so a tap on
        // either reaches the same onClick branch.
        firstTab = (LinearLayout) findViewById(R.id.tab_one);
        firstTab.setOnClickListener(this);

        secondTab = (LinearLayout) findViewById(R.id.tab_two);
        secondTab.setOnClickListener(this);

        thirdTab = (LinearLayout) findViewById(R.id.tab_three);
        thirdTab.setOnClickListener(this);

        fourthTab = (LinearLayout) findViewById(R.id.tab_four);
        fourthTab.setOnClickListener(this);

        fifthTab = (LinearLayout) findViewById(R.id.tab_five);
        fifthTab.setOnClickListener(this);

        galleryButton = (FrameLayout) findViewById(R.id.gallery_button);
        galleryButton.setOnClickListener(this);

        firstTabSelected = (ImageView) findViewById(R.id.tab_one_selected);
        firstTabIcon = (ImageView) findViewById(R.id.tab_one_icon);
        firstTabIcon.setOnClickListener(this);

        secondTabSelected = (ImageView) findViewById(R.id.tab_two_selected);
        secondTabIcon = (ImageView) findViewById(R.id.tab_two_icon);
        secondTabIcon.setOnClickListener(this);

        thirdTabSelected = (ImageView) findViewById(R.id.tab_three_selected);
        thirdTabIcon = (ImageView) findViewById(R.id.tab_three_icon);
        thirdTabIcon.setOnClickListener(this);

        fourthTabSelected = (ImageView) findViewById(R.id.tab_four_selected);
        fourthTabIcon = (ImageView) findViewById(R.id.tab_four_icon);
        fourthTabIcon.setOnClickListener(this);

        fifthTabSelected = (ImageView) findViewById(R.id.tab_five_selected);
        fifthTabIcon = (ImageView) findViewById(R.id.tab_five_icon);
        fifthTabIcon.setOnClickListener(this);

        // Every new instance starts on the first tab, and onResume then draws the strip for it.
        currentTab = 1;
    }

    /**
     * Falls back in order: the cached account image, then the avatar index saved in settings, then
     * the default avatar bitmap, then a built-in drawable. Only the cached-image path also fills
     * the name and detail text.
     */
    private void loadAvatar() {
        String token = null;
        String cacheFilePrefix = null;

        // The cached image is tried only when settings report a login and a token is stored; if
        // either is missing, control goes to the same fallback as the inner else branch.
        if (AppSettings.isLoggedIn(context) && AppConfig.getToken(context) != null) {
            token = RoomInfoProvider.getAvatarPath(context);

            // A null avatar path leaves the file name null, which skips straight to the fallback.
            if (token == null)
                cacheFilePrefix = null;
            else
                cacheFilePrefix = AppConfig.parseSegment(token, 4);

            if (cacheFilePrefix != null) {
                // Keeps the segment's text from index 31 onward and puts the image directory
                // prefix in front of it to form the local file path.
                cacheFilePrefix = AppConfig.IMAGE_PATH_PREFIX + cacheFilePrefix.substring(31);
            }

            // A file of length 0 is treated like a missing one and goes to the fallback.
            if (cacheFilePrefix != null && new File(cacheFilePrefix).exists()
                    && new File(cacheFilePrefix).length() > 0) {
                avatar.setImageBitmap(BitmapFactory.decodeFile(cacheFilePrefix));
                nameText.setText(RoomInfoProvider.getUserName(context));
                detailText.setText(RoomInfoProvider.getUserDetail(context));
            } else {
                // An index of -1 means no avatar was chosen in settings; any other value indexes
                // the avatar_icons array.
                if (AppSettings.getAvatarDrawableIndex(context) != -1) {
                    // The TypedArray is recycled right after its drawable is read, as the
                    // resources API requires.
                    TypedArray array = getResources().obtainTypedArray(R.array.avatar_icons);
                    avatar.setImageDrawable(array.getDrawable(AppSettings
                            .getAvatarDrawableIndex(context)));
                    array.recycle();
                } else {
                    Bitmap default_avatar = AppSettings
                            .loadDefaultAvatar(context, AppSettings.DEFAULT_AVATAR_TYPE);
                    // A null default avatar bitmap falls through to the built-in placeholder
                    // drawable.
                    if (default_avatar != null) {
                        avatar.setImageBitmap(default_avatar);
                    } else {
                        avatar.setImageResource(R.drawable.icon_defalt_load_user);
                    }
                }
            }
        } else {
            // Without a login or token the account image is never tried, and the name and detail
            // texts stay as they were.
            if (AppSettings.getAvatarDrawableIndex(context) != -1) {
                TypedArray array = getResources().obtainTypedArray(R.array.avatar_icons);
                avatar.setImageDrawable(array.getDrawable(AppSettings
                        .getAvatarDrawableIndex(context)));
                array.recycle();
            } else {
                Bitmap default_avatar = AppSettings
                        .loadDefaultAvatar(context, AppSettings.DEFAULT_AVATAR_TYPE);
                if (default_avatar != null) {
                    avatar.setImageBitmap(default_avatar);
                } else {
                    avatar.setImageResource(R.drawable.icon_defalt_load_user);
                }
            }
        }
    }

    /**
     * Shows the selection marker and selected icon only for the tab in currentTab, and hides the
     * marker and sets the plain icon for the other four, so exactly one tab looks active. For
     * example, with currentTab 3 only the third marker is visible. A value outside 1 to 5 leaves
     * every view unchanged.
     */
    private void updateTabs() {
        switch (currentTab) {
        case 1:
            firstTabSelected.setVisibility(View.VISIBLE);
            firstTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_firs_selected);
            secondTabSelected.setVisibility(View.INVISIBLE);
            secondTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_second);
            thirdTabSelected.setVisibility(View.INVISIBLE);
            thirdTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_third);
            fourthTabSelected.setVisibility(View.INVISIBLE);
            fourthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fourth);
            fifthTabSelected.setVisibility(View.INVISIBLE);
            fifthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fifth);
            break;
        case 2:
            firstTabSelected.setVisibility(View.INVISIBLE);
            firstTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_first);
            secondTabSelected.setVisibility(View.VISIBLE);
            secondTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_second_selected);
            thirdTabSelected.setVisibility(View.INVISIBLE);
            thirdTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_third);
            fourthTabSelected.setVisibility(View.INVISIBLE);
            fourthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fourth);
            fifthTabSelected.setVisibility(View.INVISIBLE);
            fifthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fifth);
            break;
        case 3:
            firstTabSelected.setVisibility(View.INVISIBLE);
            firstTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_first);
            secondTabSelected.setVisibility(View.INVISIBLE);
            secondTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_second);
            thirdTabSelected.setVisibility(View.VISIBLE);
            thirdTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_third_selected);
            fourthTabSelected.setVisibility(View.INVISIBLE);
            fourthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fourth);
            fifthTabSelected.setVisibility(View.INVISIBLE);
            fifthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fifth);
            break;
        case 4:
            firstTabSelected.setVisibility(View.INVISIBLE);
            firstTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_first);
            secondTabSelected.setVisibility(View.INVISIBLE);
            secondTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_second);
            thirdTabSelected.setVisibility(View.INVISIBLE);
            thirdTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_third);
            fourthTabSelected.setVisibility(View.VISIBLE);
            fourthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fourth_selected);
            fifthTabSelected.setVisibility(View.INVISIBLE);
            fifthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fifth);
            break;
        case 5:
            firstTabSelected.setVisibility(View.INVISIBLE);
            firstTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_first);
            secondTabSelected.setVisibility(View.INVISIBLE);
            secondTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_second);
            thirdTabSelected.setVisibility(View.INVISIBLE);
            thirdTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_third);
            fourthTabSelected.setVisibility(View.INVISIBLE);
            fourthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fourth);
            fifthTabSelected.setVisibility(View.VISIBLE);
            fifthTabIcon.setBackgroundResource(R.drawable.family_pad_main_icon_fifth_selected);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tab layouts and tab icons share case labels, so both views behave the same.
        switch (view.getId()) {
        // The gallery button starts the gallery quick-set screen and leaves currentTab untouched.
        case R.id.gallery_button:
            Intent galleryIntent = new Intent();
            galleryIntent.setClass(context, SingleGalleryQuickSet.class);
            startActivity(galleryIntent);
            break;

        case R.id.tab_one:
        case R.id.tab_one_icon:
            // The highlight is updated before any activity starts, so tab one already shows as
            // selected on return.
            currentTab = 1;
            updateTabs();
            // With no stored token the login screen opens in its tablet mode through the
            // MODE_PAD_KEY extra; otherwise the room list opens directly.
            if (AppConfig.getToken(context) == null) {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.putExtra(LoginActivity.MODE_PAD_KEY, true);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, RoomListActivity.class);
                startActivity(intent);
            }
            break;

        case R.id.tab_two:
        case R.id.tab_two_icon:
            currentTab = 2;
            updateTabs();
            // Tab two also reloads the avatar and user texts from the current account state.
            loadAvatar();
            break;

        case R.id.tab_three:
        case R.id.tab_three_icon:
            // Tabs three to five only move the selection highlight and start nothing.
            currentTab = 3;
            updateTabs();
            break;

        case R.id.tab_four:
        case R.id.tab_four_icon:
            currentTab = 4;
            updateTabs();
            break;

        case R.id.tab_five:
        case R.id.tab_five_icon:
            currentTab = 5;
            updateTabs();
            break;
        default:
            break;
        }
    }

    /**
     * The analytics pause and resume calls bracket each visible period of the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The avatar is reloaded before the tabs are redrawn, which picks up a login or avatar
        // change made while the screen was in the background.
        loadAvatar();
        updateTabs();
    }
}
