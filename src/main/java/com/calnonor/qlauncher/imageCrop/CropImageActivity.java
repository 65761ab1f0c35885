/*
 * Shows the picture from the path extra with an OK button. Pressing OK cuts the largest centred
 * 474:367 region, writes it as a JPEG next to the source and returns its path as the path extra. A
 * missing path or a picture that cannot be decoded ends the activity at once with RESULT_CANCELED.
 */
package com.calnonor.qlauncher.imageCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at extra "path" to the middle part of the chat's picture frame (474:367) and
 * hands the new file back under "path".
 */
public class CropImageActivity extends Activity {
	private Bitmap bitmap;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);
		layout.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	void crop() {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The full width is tried first: for 1000x1000, ch = 1000*367/474 = 774, which fits. For
		// 1000x500, ch would be 774 > 500, so the height is capped at 500 and cw becomes
		// 500*474/367 = 645.
		int cw = w, ch = w * 367 / 474;
		if (ch > h) {
			ch = h;
			cw = h * 474 / 367;
		}
		// The region is centred: each offset is half of the leftover width or height.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		// The regex strips a trailing extension only if it holds no dot or slash, so /a/b.png
		// becomes /a/b_crop.jpg, while /a.d/b only gets the suffix.
		File out = new File(path.replaceAll("(\\.[^./]*)?$", "") + "_crop.jpg");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			setResult(RESULT_OK, new Intent().putExtra("path", out.getPath()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
