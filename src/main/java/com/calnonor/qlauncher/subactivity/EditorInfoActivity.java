/*
 * Edits six text values stored through SettingsHelper as book1 to book6. onCreate fills each field
 * with its stored value and places the cursor at the end. The confirm button and the on-screen
 * back button both write all six fields back through saveSettings and then finish; values are
 * saved through these two buttons only. onResume applies the header size to the title, the item
 * size to the other labels and the fields, and the skin background to the child container.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class EditorInfoActivity extends Activity{
	Context context;
	LinearLayout globalContainer;
	RelativeLayout childContainer;
	EditText book1Edit,book2Edit,book3Edit,book4Edit,book5Edit,book6Edit;
	ImageButton confirmButton;
	TextView titleView,subtitleView,book1Label,book2Label,book3Label,book4Label,book5Label;
	ImageButton backButton;

	/**
	 * Writes every field on each call, so unchanged fields are rewritten with the same value and
	 * empty fields are passed on as empty strings.
	 */
	final void saveSettings(){
		SettingsHelper.setBook1(context, book1Edit.getText().toString());
		SettingsHelper.setBook2(context, book2Edit.getText().toString());
		SettingsHelper.setBook3(context, book3Edit.getText().toString());
		SettingsHelper.setBook4(context, book4Edit.getText().toString());
		SettingsHelper.setBook5(context, book5Edit.getText().toString());
		SettingsHelper.setBook6(context, book6Edit.getText().toString());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editor);
		context = this;
		confirmButton = (ImageButton)findViewById (R.id.viewtext_copy_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View view) {
  				saveSettings();
  				finish();
  			}});
        childContainer = (RelativeLayout)findViewById(R.id.child_container);
		
        
        book1Edit = (EditText)findViewById (R.id.input_set_book1_et);
        book1Edit.setText(SettingsHelper.getBook1(context));
        // A selection at the text length puts the cursor after the last character; a stored "abc"
        // gives position 3.
        book1Edit.setSelection(book1Edit.getText().toString().length());
        book2Edit = (EditText)findViewById (R.id.input_set_book2_et);
        book2Edit.setText(SettingsHelper.getBook2(context));
        book2Edit.setSelection(book2Edit.getText().toString().length());
        book3Edit = (EditText)findViewById (R.id.input_set_book3_et);
        book3Edit.setText(SettingsHelper.getBook3(context));
        book3Edit.setSelection(book3Edit.getText().toString().length());
        book4Edit = (EditText)findViewById (R.id.input_set_book4_et);
        book4Edit.setText(SettingsHelper.getBook4(context));
        book4Edit.setSelection(book4Edit.getText().toString().length());
        book5Edit = (EditText)findViewById (R.id.input_set_book5_et);
        book5Edit.setText(SettingsHelper.getBook5(context));
        book5Edit.setSelection(book5Edit.getText().toString().length());
        book6Edit = (EditText)findViewById (R.id.input_set_book6_et);
        book6Edit.setText(SettingsHelper.getBook6(context));
        book6Edit.setSelection(book6Edit.getText().toString().length());
        titleView = (TextView)findViewById (R.id.timer_id);
        subtitleView = (TextView)findViewById (R.id.input_set_text02_tv);
        book1Label = (TextView)findViewById (R.id.input_set_book1_tv);
        book2Label = (TextView)findViewById (R.id.input_set_book2_tv);
        book3Label = (TextView)findViewById (R.id.input_set_book3_tv);
        book4Label = (TextView)findViewById (R.id.input_set_book4_tv);
        // Only five labels are looked up, while all six fields get a size in onResume.
        book5Label = (TextView)findViewById (R.id.input_set_book5_tv);
        
        // The on-screen back button, like confirm, saves and then finishes.
        backButton = (ImageButton)findViewById (R.id.subactivity_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View view) {
  				saveSettings();
  				finish();
  			}});
        
        globalContainer = (LinearLayout)findViewById(R.id.global_container);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The item size goes to the subtitle, the labels and the fields; the header size goes only
		// to the title.
		float textsize = SettingsHelper.getItemTextSize(context);
		float textsize1 = SettingsHelper.getHeaderTextSize(context);
		titleView.setTextSize(textsize1);
		subtitleView.setTextSize(textsize);
		book1Label.setTextSize(textsize);
		book2Label.setTextSize(textsize);
		book3Label.setTextSize(textsize);
		book4Label.setTextSize(textsize);
		book5Label.setTextSize(textsize);
		book1Edit.setTextSize(textsize);
		book2Edit.setTextSize(textsize);
		book3Edit.setTextSize(textsize);
		book4Edit.setTextSize(textsize);
		book5Edit.setTextSize(textsize);
		book6Edit.setTextSize(textsize);
		
		int skinIndex = SettingsHelper.getSkinIndex(context);
		// skinIndex must be a valid index into childBackgrounds.
		childContainer.setBackgroundResource(SettingsHelper.childBackgrounds[skinIndex]);
	}
	
}
