/*
 * Lists every diary row from the provider and starts the create, view, select and delete actions.
 * Each onResume rebuilds notesLayout with one inflated row per entry; clicking a row opens
 * DiaryDetailActivity with that row's id, title, body and time. onResume also switches between an
 * empty view and the list, depending on whether the provider returns any row. The nested
 * DiaryListAdapter keeps its own id/title snapshot for the ListView plus a set of checked
 * positions. Edit turns on checkbox mode, list item clicks toggle checks, and delete removes the
 * checked rows and rebuilds both lists.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

public class DiaryMainActivity extends ListActivity{
	Context context;
	ContentResolver resolver;
	LinearLayout globalContainer;
	RelativeLayout childContainer;
	TextView titleView;
	ImageButton backButton;
	RelativeLayout operateContainer;
	TextView operateText;
	LinearLayout notesLayout;
	/**
	 * Assigned at the end of onCreate; both loadDiaries and DiaryListAdapter.getView inflate rows
	 * through it.
	 */
	LayoutInflater inflater;
	private ListView listView;
	private ImageButton templateButton = null;
	private RelativeLayout emptyView = null;
	private Button emptyButton = null;
	DiaryListAdapter adapter;
	private DiaryQueryHandler queryHandler;
	/**
	 * Branches on the clicked view's id. Edit and delete act only when notesLayout holds at least
	 * one row, so with no diaries loaded both buttons do nothing.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.subactivity_back_btn:
			case R.id.child_operate_container:
				finish();
				break;
			case R.id.viewtext_edit_button:
				if (notesLayout.getChildCount() != 0)
					adapter.showCheckBox();
				break;
			case R.id.viewtext_delete_button:				
				if (notesLayout.getChildCount() != 0)
					adapter.deleteNote();
				break;
			// Both this button and the empty-view dialog's positive button open
			// DiaryCreateActivity. Any new entry appears when onResume reloads after the user
			// returns.
			case R.id.button_create:
				Intent intent0 = new Intent(context, DiaryCreateActivity.class);
				startActivity(intent0);
				break;
			case R.id.empty_view_des:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.empty_view);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.msg_empty_view);
				builder.setPositiveButton(R.string.add_button,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {      
						Intent intent = new Intent(context, DiaryCreateActivity.class);
						startActivity(intent);     
		        	}});
				builder.setNegativeButton(R.string.confirm_cancel, null);
				AlertDialog dialog = builder.show();
			}
			break;
			}
		}

	};
	
	/**
	 * Rebuilds the visible rows from scratch: clearing notesLayout first stops repeated calls from
	 * duplicating rows, then one diary_list_item is inflated per cursor row, in cursor order.
	 * Columns are looked up by name, so the provider must expose _id, title, body and time. An
	 * exception part way through stops the loop and keeps the rows added so far.
	 */
	private void loadDiaries(){
		Cursor cursor = null;
		notesLayout.removeAllViews();
		try {
			cursor = resolver.query(LauncherProvider.DIARY_CONTENT_URI, null, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst()))
	          {
	            do
	            {
	            	// These final locals are captured by the row's click listener, so the detail
	            	// screen gets the values read at load time.
	            	final int id =  cursor.getInt(cursor.getColumnIndex("_id"));
	            	final String title =  cursor.getString(cursor.getColumnIndex("title"));
	            	final String body =  cursor.getString(cursor.getColumnIndex("body"));
	            	final String time =  cursor.getString(cursor.getColumnIndex("time"));
	            	RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.diary_list_item, notesLayout, false);
	            	TextView itemTitle = (TextView) itemLayout.findViewById(R.id.item_title);
	            	TextView itemBody = (TextView) itemLayout.findViewById(R.id.item_body);
	            	TextView itemTime = (TextView) itemLayout.findViewById(R.id.item_time);
	            	RelativeLayout notesRow = (RelativeLayout) itemLayout.findViewById(R.id.rl_notes);
	            	notesRow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
								Intent intent0 = new Intent(context, DiaryDetailActivity.class);
								intent0.putExtra("id", id);
								intent0.putExtra("title", title);		
								intent0.putExtra("body", body);
								intent0.putExtra("time", time);
								startActivity(intent0);
						}});
	            	itemTitle.setText(title);
	            	itemBody.setText(body);
	            	
	            	itemTime.setText(time);
	            		Display display = getWindowManager().getDefaultDisplay();
	            		int w = display.getWidth();
	            		int h = display.getHeight();
	            		// Sizes come from SettingsHelper for every row, so a changed text-size
	            		// setting applies on the next rebuild.
	            		SettingsHelper.getTextSizeLevel(context);
	            		itemTitle.setTextSize(SettingsHelper.getTitleTextSize(context));
	            		itemBody.setTextSize(SettingsHelper.getBodyTextSize(context));
	            		itemTime.setTextSize(SettingsHelper.getSmallTextSize(context));
	            	itemTitle.setTextColor((context.getResources().getColor(R.color.default_text_color)));
	            	itemBody.setTextColor((context.getResources().getColor(R.color.default_text_color)));
	            	itemTime.setTextColor((context.getResources().getColor(R.color.default_list_item_text_color)));
	            	notesLayout.addView(itemLayout);
	            } while (cursor.moveToNext());	 
	            cursor.close();
	          }
	      } catch (Exception e) {
	          e.printStackTrace();
	      } finally {
	    	  if (cursor != null)
	              cursor.close();
	      }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_diary);
	    context = this;
	    resolver = getContentResolver();
	    // Its completion callback reads the adapter field, which is assigned further down in this
	    // method.
	    queryHandler = new DiaryQueryHandler(this, resolver);
	    globalContainer = (LinearLayout)findViewById(R.id.global_container);
		childContainer = (RelativeLayout)findViewById(R.id.child_container);
		titleView = (TextView)findViewById(R.id.timer_id);
	    listView = (ListView) findViewById(android.R.id.list);
	    
	    
	    templateButton = (ImageButton) findViewById(R.id.viewtext_template_button);
	    templateButton.setOnClickListener(clickListener);
	    findViewById(R.id.button_create).setOnClickListener(clickListener);
	    findViewById(R.id.viewtext_edit_button).setOnClickListener(clickListener);
	    findViewById(R.id.viewtext_delete_button).setOnClickListener(clickListener);
	    emptyView = (RelativeLayout) findViewById(R.id.empty_view);
	    emptyView.setOnClickListener(clickListener);
	    emptyButton = (Button) findViewById(R.id.empty_view_des);
	    emptyButton.setOnClickListener(clickListener);
	    
	    // The adapter's constructor queries the provider at once, so the ListView has its id/title
	    // snapshot before the first onResume.
	    adapter = new DiaryListAdapter(this);  
	    listView.setAdapter(adapter);
	    // Item clicks matter only in checkbox mode, where each click flips the checked state of
	    // that position; otherwise they do nothing.
	    listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (adapter.isNeedCheckBox()) {
                    adapter.setCbChecked(position, !adapter.isCheckedByPostion(position));
                }
            }
        });
	    backButton = (ImageButton)findViewById (R.id.subactivity_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View view) {
  				finish();
  			}});
        
      
        operateContainer = (RelativeLayout)findViewById (R.id.child_operate_container);
        operateText = (TextView)findViewById (R.id.child_operate_tv);
        operateContainer.setOnClickListener(clickListener);
        // This is the container loadDiaries fills; the edit and delete buttons test its child
        // count to decide whether any diary exists.
        notesLayout = (LinearLayout)findViewById(R.id.list_notes);
  	    inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	    AppHelper.notifyEvent(context, 3);
		
  	  	    
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Header sizes are reapplied and loadDiaries runs on every resume. A second query then decides
	 * visibility: at least one row shows the list, hides the empty view and loads again; no row or
	 * a null cursor shows the empty view and hides the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		titleView.setTextSize(SettingsHelper.getHeaderTextSize(context));
		operateText.setTextSize(SettingsHelper.getHeaderTextSize(context));
		emptyButton.setTextSize(SettingsHelper.getHeaderTextSize(context));
		
		

		loadDiaries();

		int skinIndex = SettingsHelper.getSkinIndex(context);
		childContainer.setBackgroundResource(SettingsHelper.childBackgrounds[skinIndex]);
		this.globalContainer.setBackgroundResource(SettingsHelper.globalBackgrounds[skinIndex]);

		operateContainer.setBackgroundResource(SettingsHelper.operateBackgrounds[skinIndex]);
		
		Cursor cursor = null;
		try {
            cursor = resolver.query(LauncherProvider.DIARY_CONTENT_URI, null, null, null, null);
            if((cursor != null) && (cursor.moveToFirst()))
            {
                 // Closed early because only the existence of a first row was needed.
                 cursor.close();
                 emptyView.setVisibility(View.GONE);
                 listView.setVisibility(View.VISIBLE);
                 loadDiaries();
            }else
            {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }    
	}

	/** The diary rows with a checkbox each; in checkbox mode the checked rows can be deleted. */
	static final class DiaryListAdapter extends android.widget.BaseAdapter {
		private final DiaryMainActivity activity;
		/**
		 * Each id sits in a one-element long array. Index i in ids and in titles describes the
		 * same row, and reload fills both in cursor order.
		 */
		private final java.util.List<long[]> ids = new java.util.ArrayList<long[]>();
		private final java.util.List<String> titles = new java.util.ArrayList<String>();
		/**
		 * Checks are kept by list position, not by id, so they only mean something against the
		 * current snapshot; reload clears them.
		 */
		private final java.util.Set<Integer> checked = new java.util.HashSet<Integer>();
		private boolean needCheckBox;

		DiaryListAdapter(DiaryMainActivity activity) {
			this.activity = activity;
			reload();
		}

		/**
		 * Replaces the snapshot with a fresh _id/title query. A null cursor leaves both lists
		 * empty, so getCount returns 0. The checked set is emptied too, because old positions may
		 * now point at different rows.
		 */
		final void reload() {
			ids.clear();
			titles.clear();
			checked.clear();
			Cursor c = activity.getContentResolver().query(LauncherProvider.DIARY_CONTENT_URI, new String[] { "_id", "title" }, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					ids.add(new long[] { c.getLong(0) });
					titles.add(c.getString(1));
				}
				c.close();
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return ids.size();
		}

		public Object getItem(int position) {
			return titles.get(position);
		}

		public long getItemId(int position) {
			return ids.get(position)[0];
		}

		/**
		 * Reuses convertView whenever one is given, treating it as the CheckedTextView from
		 * simple_list_item_multiple_choice. Outside checkbox mode the check mark drawable is 0,
		 * which means none. In checkbox mode, position 2 shows checkbox_on_background if it is in
		 * checked, and checkbox_off_background if not.
		 */
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			android.widget.CheckedTextView view = (android.widget.CheckedTextView) (convertView != null ? convertView
					: activity.inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
			view.setText(titles.get(position));
			view.setChecked(checked.contains(position));
			view.setCheckMarkDrawable(!needCheckBox ? 0 : checked.contains(position) ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
			return view;
		}

		/**
		 * reload clears earlier checks, so every entry into checkbox mode starts with nothing
		 * selected. The ListView is then made visible in case onResume hid it.
		 */
		void showCheckBox() {
			reload();
			needCheckBox = true;
			activity.listView.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
		}

		boolean isNeedCheckBox() {
			return needCheckBox;
		}

		boolean isCheckedByPostion(int position) {
			return checked.contains(position);
		}

		/**
		 * Set semantics make adding the same position twice harmless; clicking position 3 twice
		 * adds it and then removes it.
		 */
		void setCbChecked(int position, boolean on) {
			if (on) {
				checked.add(position);
			} else {
				checked.remove(position);
			}
			notifyDataSetChanged();
		}

		/** Deletes the checked rows from the provider, then lists what is left. */
		void deleteNote() {
			// Each URI uses the id stored at that position, e.g. position 0 holding id 12 deletes
			// ".../12". The ids list must not have been reloaded since the checks were made.
			for (int position : checked) {
				activity.getContentResolver().delete(
						Uri.withAppendedPath(LauncherProvider.DIARY_CONTENT_URI, String.valueOf(ids.get(position)[0])), null, null);
			}
			// After deleting, checkbox mode ends, and both the adapter snapshot and the
			// notesLayout rows are rebuilt from the provider.
			needCheckBox = false;
			reload();
			activity.loadDiaries();
		}
	}

	/** Queries the diary table off the main thread and hands the rows to the adapter. */
	static final class DiaryQueryHandler extends android.content.AsyncQueryHandler {
		private final DiaryMainActivity activity;

		DiaryQueryHandler(DiaryMainActivity activity, ContentResolver resolver) {
			super(resolver);
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null) {
				cursor.close();
			}
			activity.adapter.reload();
		}
	}
}
