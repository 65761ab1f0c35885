/*
 * Shows one article at a time from a list passed in the starting intent and plays its mp3 when it
 * has one. onCreate reads the list and index, builds a title and two paging buttons in code, and
 * calls show. Each click moves the index and calls show again, which releases the previous player
 * before preparing a new one, so only one track plays at a time.
 */
package com.eldevan.newscenterlib;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.news.browser.BaseActivity;

import java.util.ArrayList;

/**
 * Detail screen of an audio channel's article: shows its title and plays its mp3; the buttons
 * page to the previous or next article of the list it was opened from.
 */
public class ArtileDetailForMediaTypeActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<ArticleModel> mArticles;
	private int mIndex;
	private TextView mTitle;
	private Button mPrev, mNext;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mArticles = extras.getParcelableArrayList("articles");
		mIndex = extras.getInt("index");
		// Without a list, the single "article" extra becomes a one-item list at index 0.
		if (mArticles == null) {
			mArticles = new ArrayList<ArticleModel>();
			mArticles.add((ArticleModel) extras.getParcelable("article"));
			mIndex = 0;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		mTitle = new TextView(this);
		mPrev = new Button(this);
		mPrev.setText("上一篇");
		mPrev.setOnClickListener(this);
		mNext = new Button(this);
		mNext.setText("下一篇");
		mNext.setOnClickListener(this);
		root.addView(mTitle);
		root.addView(mPrev);
		root.addView(mNext);
		setContentView(root);
		show();
	}

	private void show() {
		ArticleModel article = mArticles.get(mIndex);
		mTitle.setText(article.getTitle());
		// The buttons are disabled at the ends of the list; onClick checks the same bounds.
		mPrev.setEnabled(mIndex > 0);
		mNext.setEnabled(mIndex < mArticles.size() - 1);
		release();
		if (article.getMp3() != null && article.getMp3().length() > 0) {
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(article.getMp3());
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Preparation runs in the background and the listener starts playback once it
				// finishes, so the screen does not wait on loading the audio.
				mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// A bad data source frees the half-built player and shows a short notice that the
				// audio cannot play.
				release();
				Toast.makeText(this, "音频无法播放", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPrev && mIndex > 0) {
			mIndex--;
		} else if (v == mNext && mIndex < mArticles.size() - 1) {
			mIndex++;
		}
		show();
	}

	@Override
	protected void onDestroy() {
		// Frees the player so the audio stops when the screen is destroyed.
		release();
		super.onDestroy();
	}
}
