package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class MmsDetailSubActivity extends Activity implements View.OnClickListener{
	public final String logTag ="MmsDetailActivity";//日志Tag
	
	/**
	 * Its view is used as the title bar and receives the theme title background in onResume.
	 */
	private RelativeLayout bottomBar;
	private TextView titleView;//头部标题
	private ImageButton closeButton;//头部关闭按钮
	private ImageButton optionsButton;//头部选项按钮
	Button actionButton;//执行操作按钮
	ImageButton moreButton;//显示更多信息
	private LinearLayout rootLayout;//根布局界面
	TextView bodyView;//信息内容
	TextView timeView;//时间信息
	TextView extraView;//其他信息,暂时未用

	/**
	 * Set to this activity in onCreate; the dialogs cast it to Activity to read the display size.
	 */
	Context appContext;//操作上下文
	boolean contactNew;

	
	/**
	 * The context must be an Activity because of the cast below. The dialog is shown first so that
	 * its window content can be replaced and its buttons found. Confirm deletes the message, and
	 * cancel only dismisses the dialog.
	 */
	public final void showConfirmDialog(final Context context,final String deleteNumber)
	{
			AlertDialog  dialog =new AlertDialog.Builder(context).create();
			LayoutInflater inflater= LayoutInflater.from(context);
            View inflateView = inflater.inflate(R.layout.base_dialog, null);
			dialog.setView(inflateView);
			dialog.show();
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.setCancelable(true);
		    
		    Window dialogWin = dialog.getWindow();
		    dialogWin.setContentView(R.layout.base_dialog);
		    Activity ac = (Activity)context;
		    Display d = ac.getWindowManager().getDefaultDisplay();
		    WindowManager.LayoutParams lp = dialogWin.getAttributes();
		    lp.width = d.getWidth();
		    lp.gravity = Gravity.CENTER;
		    // The margin is a fraction of the display width: for example, a 36 px dimension on a
		    // 720 px wide display gives 0.05 on each side.
		    lp.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_margin) / d.getWidth();
		    dialogWin.setAttributes(lp);
		    
		    LinearLayout dialogLinearLayout = (LinearLayout)dialogWin.findViewById(R.id.root_layout);
		    int back =  ThemeUtils.getThemeIndex(context);
		    dialogLinearLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[back]);
		    TextView titleTextView = (TextView)dialogWin.findViewById(R.id.popup_title);
		    TextView messageTextView = (TextView)dialogWin.findViewById(R.id.popup_message);
		    Button primaryButton = (Button) dialogWin
					.findViewById(R.id.message_button);
		    Button secondaryButton = (Button) dialogWin
					.findViewById(R.id.button_dialog_secondary);

		    titleTextView.setTextSize(ThemeUtils.getTextSize(context));
		    messageTextView.setTextSize(ThemeUtils.getTextSize(context));
		    primaryButton.setTextSize(ThemeUtils.getTextSize(context));
		    secondaryButton.setTextSize(ThemeUtils.getTextSize(context));
		    titleTextView.setText(context.getString(R.string.ask_delete_sms));
		    messageTextView.setText(context.getString(R.string.ask_delete_sms_message));
		    primaryButton.setText(context.getString(R.string.confirm));
		    secondaryButton.setText(context.getString(R.string.cancel));
		    primaryButton.setOnClickListener(new ConfirmDialogPrimaryListener(this,dialog));
		    secondaryButton.setOnClickListener(new ConfirmDialogSecondaryListener(this,dialog,deleteNumber ,context));
		}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		    // Calls the "thread_number" extra, or the "thread_name" extra when the number is null;
		    // a failure to start the call is caught and printed.
		    case R.id.message_detail_bottom_numberbutton_:
			{
				String number = this.getIntent().getStringExtra("thread_number");
				String name = this.getIntent().getStringExtra("thread_name");
				if(  this.getIntent().getStringExtra("thread_number") != null)  number = number;
				else number = name;
				try
				{
				 	Uri uri= Uri.parse("tel:"+number);
					Intent intent = new Intent(Intent.ACTION_CALL,uri);
	       	  	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					appContext.startActivity(intent);
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
				break;
			  } 
		    case R.id.message_button:
		    {
		    	   this.finish();
		    	   break;
		    }
		    // A three-button dialog that uses the same full-width sizing and theme background as
		    // showConfirmDialog.
		    case R.id.message_button_right://显示操作信息选项对话框
		    	{
					AlertDialog  dialog=new AlertDialog.Builder(appContext).create();
					LayoutInflater inflater =LayoutInflater.from(appContext);
			        View dialogView =inflater.inflate(R.layout.message_list_item_long_popup_three, null);
			        dialog.setView(dialogView);
			        dialog.show();
			        dialog.setCanceledOnTouchOutside(true);
			        
			        Window window = dialog.getWindow();

			        window.setContentView(R.layout.message_list_item_long_popup_three);
			        // Casting appContext works because onCreate sets it to this activity.
			        Activity activity = (Activity) this.appContext;
			        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
			        android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值  
			        p.width = d.getWidth();    //宽度设置为全屏  
			        p.gravity = Gravity.CENTER;
			        
			        p.horizontalMargin = this.appContext.getResources().getDimension(R.dimen.dialog_margin) / d.getWidth(); //dialog各边距离屏幕的距离  
			        window.setAttributes(p); 
			        Button primaryButton = (Button) window
							.findViewById(R.id.button_popup_primary);
			    	Button secondaryButton = (Button) window
			    			.findViewById(R.id.button_popup_secondary);
			    	Button thirdButton = (Button) window
			    			.findViewById(R.id.button_popup_third);
			        TextView title = (TextView) window.findViewById(R.id.popup_title);
			        title.setTextSize(ThemeUtils.getTextSize(appContext));
			        primaryButton.setTextSize(ThemeUtils.getTextSize(appContext));
			        secondaryButton.setTextSize(ThemeUtils.getTextSize(appContext));
			        thirdButton.setTextSize(ThemeUtils.getTextSize(appContext));
			        primaryButton.setText(appContext.getString(R.string.reply_sms));
					secondaryButton.setText(appContext.getString(R.string.delete_sms));
					thirdButton.setText(appContext.getString(R.string.copy_sms_to_clipbroad));
			    	LinearLayout dialogLayout = (LinearLayout) window.findViewById(R.id.root_layout);
			        int back = ThemeUtils.getThemeIndex(appContext);
			        dialogLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[back]);
			        primaryButton.setOnClickListener(new DetailDialogFirstListener(this, dialog));
			        secondaryButton.setOnClickListener(new DetailDialogSecondListener(this, dialog));
			        thirdButton.setOnClickListener(new DetailDialogThirdListener(this, dialog));
					break;
		    	}
		 }  
			
	}
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppInitializer2.initialize();
		setContentView(R.layout.message_detail_sub_activity);
		rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		appContext =this;
		bottomBar = (RelativeLayout)findViewById(R.id.message_detail_top_center_);
		titleView = (TextView)findViewById(R.id.popup_title);
		titleView.setTextSize(ThemeUtils.getTextSize(appContext));
		closeButton = (ImageButton)findViewById(R.id.message_button);
		closeButton.setOnClickListener(this);
		optionsButton = (ImageButton)findViewById(R.id.message_button_right);
		optionsButton.setOnClickListener(this);

		bodyView = (TextView)findViewById(R.id.message_detail_right);
		//还原短信参数
		String body = this.getIntent().getStringExtra("message_body");
		bodyView.setText(body);
		timeView = (TextView)findViewById(R.id.message_detail_right_title);
		String time = this.getIntent().getStringExtra("message_time");
		timeView.setText(time);
		bodyView.setTextSize(ThemeUtils.getBodyTextSize(appContext));
		timeView.setTextSize(ThemeUtils.getTimeTextSize(appContext));

		actionButton = (Button) findViewById(R.id.ok);
		// The action button and the extra text line are hidden on this screen.
		actionButton.setVisibility(View.GONE);
		moreButton = (ImageButton)findViewById(R.id.right_button);
		extraView = (TextView)findViewById(R.id.textView2);
		extraView.setVisibility(View.GONE);

		//是否为新联系人
		contactNew = this.getIntent().getBooleanExtra("thread_contact_new", false);

	}



	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The theme is read on each resume, so the backgrounds follow theme changes made
		// elsewhere.
		int back = ThemeUtils.getThemeIndex(appContext);
	    rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[back]);
	    bottomBar.setBackgroundResource(ThemeUtils.titleBackgrounds[back]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Options dialog, first button: answer the sender. */
	static class DetailDialogFirstListener implements View.OnClickListener {
		private final MmsDetailSubActivity activity;
		private final AlertDialog dialog;

		DetailDialogFirstListener(MmsDetailSubActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent i = new Intent();
			i.setClass(activity, MmsCreateActivity.class);
			i.putExtra(MmsCreateActivity.EXTRA_NAME, activity.getIntent().getStringExtra("thread_name"));
			i.putExtra(MmsCreateActivity.EXTRA_NUMBER, activity.getIntent().getStringExtra("thread_number"));
			i.putExtra(MmsCreateActivity.EXTRA_CREATE_MODE, true);
			// The composer is started without a request code, so this screen stays open beneath
			// it.
			activity.startActivity(i);
		}
	}

	/** Options dialog, second button: asks before deleting the message. */
	static class DetailDialogSecondListener implements View.OnClickListener {
		private final MmsDetailSubActivity activity;
		private final AlertDialog dialog;

		DetailDialogSecondListener(MmsDetailSubActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The number is passed along only; the deletion itself uses the "message_id" extra.
			activity.showConfirmDialog(activity, activity.getIntent().getStringExtra("thread_number"));
		}
	}

	/** Options dialog, third button: copies the text to the clipboard. */
	static class DetailDialogThirdListener implements View.OnClickListener {
		private final MmsDetailSubActivity activity;
		private final AlertDialog dialog;

		DetailDialogThirdListener(MmsDetailSubActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the text currently shown in bodyView as plain text labelled "sms".
			clipboard.setPrimaryClip(ClipData.newPlainText("sms", activity.bodyView.getText()));
		}
	}

	/** Delete question, confirm: deletes the message ("message_id") and closes the screen. */
	static class ConfirmDialogPrimaryListener implements View.OnClickListener {
		private final MmsDetailSubActivity activity;
		private final AlertDialog dialog;

		ConfirmDialogPrimaryListener(MmsDetailSubActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			String id = activity.getIntent().getStringExtra("message_id");
			if (id != null) {
				activity.getContentResolver().delete(Uri.parse(MmsDetailActivity.smsUri + id), null, null);
			}
			activity.finish();
		}
	}

	/** Delete question, cancel: keeps the message. */
	static class ConfirmDialogSecondaryListener implements View.OnClickListener {
		private final AlertDialog dialog;

		ConfirmDialogSecondaryListener(MmsDetailSubActivity activity, AlertDialog dialog, String number, Context context) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
