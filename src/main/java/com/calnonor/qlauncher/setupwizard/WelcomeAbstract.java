/*
 * Shows a four-page swipeable welcome: three image pages, then a final page where the user must
 * accept the terms before moving on. onCreate builds all four page views once through getView, and
 * an inline PagerAdapter serves them from a fixed list. MyOnPageChangeListener moves the dot
 * indicator as pages change. The final page's two buttons and checkbox share the isCheckBoxChoose
 * flag, which onClick reads to open the launcher or WelcomeActivitySub, or to show a toast. Every
 * destroy sends a broadcast.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.ArrayList;

public class WelcomeAbstract extends Activity implements View.OnClickListener{
	public static final int JUMP_TO_HOMEPAGE = 1;
	public static String MODE="mode";
    private LinearLayout mBottomDoteLy;
	private ImageView mPage0;
    private ImageView mPage1;
    private ImageView mPage2;
    private ViewPager mViewPager;
    private LayoutInflater mLi = null;
    /**
     * Images for the first pages; the array's length (3) decides how many image pages getView
     * makes before it returns the agreement page.
     */
    private int [] mWelcomeBgRID = {R.drawable.ruyi_launcher_1,R.drawable.ruyi_launcher_2,R.drawable.ruyi_launcher_3};
	/**
	 * Starts checked; the last page's checkbox toggles it, and both buttons refuse to continue
	 * while it is false.
	 */
	boolean isCheckBoxChoose = true;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_activity_pager);
        mViewPager = (ViewPager)findViewById(R.id.whatsnew_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());   
        mBottomDoteLy = (LinearLayout)findViewById(R.id.ly_bottom_dote);
        mLi = LayoutInflater.from(this);
        mPage0 = (ImageView)findViewById(R.id.page0);
        mPage1 = (ImageView)findViewById(R.id.page1);
        mPage2 = (ImageView)findViewById(R.id.page2);
        // Pages are indexes 0–3: getView returns image pages for 0–2 and the agreement page for 3.
        // The views are made once and kept, so the checkbox state survives swiping away and back.
        final ArrayList<View> views = new ArrayList<View>();
        views.add(getView(0));
        views.add(getView(1));
        views.add(getView(2));
        views.add(getView(3));
        PagerAdapter pagerAdapter = new PagerAdapter()     
        {                                           
                  @Override            
                    public int getCount() {
                        return views.size();
                    }
                    
                    @Override
                    public void destroyItem(View container, int position, Object object)   
                    {
                        ((ViewPager)container).removeView(views.get(position));
                    }                                                                            
                    @Override
                    public Object instantiateItem(View container, int position)
                    {
                        ((ViewPager)container).addView(views.get(position));
                        // The view itself is the page key, which is why isViewFromObject compares
                        // by identity.
                        return views.get(position); 
                    }
                    
                    @Override
                    public boolean isViewFromObject(View arg0, Object arg1) {
                        return arg0 == arg1;
                    }
                };
                mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether a button or back ended the screen, using the action
        // constant from InitializeService.
        Intent itent = new Intent();
        itent.setAction(InitializeService.ACTION_PERMISION_DONE);
        sendBroadcast(itent);
    }
    
   /**
    * Ids below the image count inflate an image page showing that drawable. Any other id builds
    * the agreement page and wires its two buttons to this activity's onClick.
    */
   private View getView(int id) {
	    if(id < mWelcomeBgRID.length) {
	       View view = mLi.inflate(R.layout.welcome_one_layout, null);
	       ImageView currentIconImg = ((ImageView)view.findViewById(R.id.currentIcon));
           currentIconImg.setImageBitmap(ImageUtil.readBitMap(this,mWelcomeBgRID[id]));

	        return view; 
	   }
		View view = mLi.inflate(R.layout.welcome_one_end, null);
		((ImageView)view.findViewById(R.id.setBtn)).setOnClickListener(this);
		((ImageView)view.findViewById(R.id.tiyanBtn)).setOnClickListener(this);
		CheckBox checkbox =(CheckBox) view.findViewById(R.id.cb_register_agree);
		// Copies the flag into the box when the page is built. Because the page is built only
		// once, the two stay in step only through the toggle below.
		checkbox.setChecked(isCheckBoxChoose);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// XOR with true flips the flag on each click, matching the checkbox's own change
				// of checked state.
				isCheckBoxChoose ^= true;
			}
		});
    	TextView agreementText = (TextView)view.findViewById(R.id.tvAlreadyRead);
    	SpannableString agreementSpan = new SpannableString("继续操作，即表示您接受《用户协议》和《隐私政策》");//不要改变字符串的长度
		ClickableSpan OpenUserAgreement= new ClickableSpan(){
			public void onClick(View widget) {
                Uri uri = Uri.parse("http://www.launcher.example/index.php/Admin/AllIndex/getDetail?article=201907180635091634&from=singlemessage&isappinstalled=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Colors the link text with the primary color and turns off the default link
				// underline. Underlining is left to the separate UnderlineSpan added below.
				ds.setColor(ContextCompat.getColor(WelcomeAbstract.this,R.color.colorPrimary));
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan OpenPrivateAgreement = new ClickableSpan(){
			public void onClick(View widget) {
                Uri uri = Uri.parse("http://www.launcher.example/index.php/Admin/AllIndex/getDetail?article=201907180635419421&from=singlemessage&isappinstalled=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ContextCompat.getColor(WelcomeAbstract.this,R.color.colorPrimary));
				ds.setUnderlineText(false);
			}
		};

		// Offsets index the fixed string. 11–17 covers the first bracketed title, characters 11 to
		// 16 with the end exclusive. 18–24 covers the second and ends at the string's length of
		// 24. Character 17, between the titles, gets no span.
		agreementSpan.setSpan(OpenUserAgreement, 11, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		agreementSpan.setSpan(OpenPrivateAgreement, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		agreementSpan.setSpan(new UnderlineSpan(), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementSpan.setSpan(new UnderlineSpan(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementSpan.setSpan(new TypefaceSpan("default-bold"),11, 17,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementSpan.setSpan(new TypefaceSpan("default-bold"),18, 24,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(agreementSpan);
		// LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
		// would not respond.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	@Override
	public void onClick(View v) {
		// Both buttons need the flag set; when it is false they only show a toast and the screen
		// stays.
		switch (v.getId()) {
			case R.id.tiyanBtn:
				if(isCheckBoxChoose){
					// Stores mode 2 before opening the launcher, the same mode that the pad path
					// in WelcomeActivityOld sets.
					ModeManager.getInstance(WelcomeAbstract.this).updateModeState(2, false);
					Intent startMainActivityIntent = new Intent(Intent.ACTION_MAIN);
					startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					startMainActivityIntent.setClass(this, Launcher.class);
					startMainActivityIntent.putExtra("Is_from_welcome", true);
					startActivity(startMainActivityIntent);
					// finish() removes this screen so back does not return to it; onDestroy then
					// sends the broadcast.
					finish();
				}else{
					Toast.makeText(WelcomeAbstract.this, "阅读协议", Toast.LENGTH_SHORT).show();
				}
				break;
			case  R.id.setBtn:
				if(isCheckBoxChoose){
			    Intent itent = new Intent();
			    // This button sets no mode here and goes to WelcomeActivitySub, which sets the
			    // mode from the customer configuration.
			    itent.setClass(WelcomeAbstract.this, WelcomeActivitySub.class);
			    startActivity(itent);
			    finish();
				}else{
					Toast.makeText(WelcomeAbstract.this, "阅读协议", Toast.LENGTH_SHORT).show();

				}
				break;
		}
	}

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) { 
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int id) {
            switch (id) {
            case 0:
                mPage0.setBackgroundResource(R.drawable.icon_welcome_dote_a);
                mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_b);
                mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_b);
                mBottomDoteLy.setVisibility(View.VISIBLE);
                break;
            case 1:
                mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_a);
                mPage0.setBackgroundResource(R.drawable.icon_welcome_dote_b);
                mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_b);
                mBottomDoteLy.setVisibility(View.VISIBLE);
                break;
            case 2:
                mPage2.setBackgroundResource(R.drawable.icon_welcome_dote_a);
                mPage1.setBackgroundResource(R.drawable.icon_welcome_dote_b);
                mBottomDoteLy.setVisibility(View.VISIBLE);
                break;
            case 3:
            	mBottomDoteLy.setVisibility(View.GONE);
            	break;
            default:
                break;
            }

        }

    }
    @Override
 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
