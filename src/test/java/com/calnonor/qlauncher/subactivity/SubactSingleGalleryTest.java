/*
 * Tests the single gallery block's picture settings. The second option of SingleGalleryQuickSet
 * opens RuyiSettingSingleGallery. There, either a preset grid item or a picture returned by an
 * external picker becomes the stored picture. Picker results are delivered with receiveResult:
 * once as a bitmap under the "data" extra, and once as only a content URI whose bytes are
 * registered on the shadow content resolver. Each path must end with the gallery finishing and the
 * picture readable through AppSettings.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.calnonor.qlauncher.R;

/** The single gallery block's settings: a preset picture chosen here becomes the block's picture. */
@RunWith(RobolectricTestRunner.class)
public class SubactSingleGalleryTest {
	/** A picture cropped from the gallery becomes the block's picture and stays so once the screen has closed. */
	@Test
	public void aPictureFromTheGalleryIsKept() {
		SingleGalleryQuickSet quickSet = Robolectric.buildActivity(SingleGalleryQuickSet.class).setup().get();
		quickSet.findViewById(R.id.singlegallery_quickset_set2).performClick();
		ActivityController<RuyiSettingSingleGallery> controller =
				Robolectric.buildActivity(RuyiSettingSingleGallery.class, shadowOf(quickSet).getNextStartedActivity()).setup();
		RuyiSettingSingleGallery gallery = controller.get();
		gallery.findViewById(R.id.layout_select_picture_from_gallery).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// The picker result carries a 4×3 bitmap under the "data" extra and no URI.
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		assertTrue(gallery.isFinishing());
		// The activity is taken through pause, stop and destroy before the check, so the stored
		// picture must outlive the screen.
		controller.pause().stop().destroy();
		assertNotNull(AppSettings.loadDefaultAvatar(gallery, AppSettings.DEFAULT_AVATAR_TYPE));
	}

	@Test
	public void choosingAPresetPictureStoresIt() {
		SingleGalleryQuickSet quickSet = Robolectric.buildActivity(SingleGalleryQuickSet.class).setup().get();
		quickSet.findViewById(R.id.singlegallery_quickset_set2).performClick();
		Intent pictures = shadowOf(quickSet).getNextStartedActivity();
		assertEquals(RuyiSettingSingleGallery.class.getName(), pictures.getComponent().getClassName());

		RuyiSettingSingleGallery gallery = Robolectric.buildActivity(RuyiSettingSingleGallery.class, pictures).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view_image);
		// The grid holds exactly four presets, and clicking position 2 stores index 2, so the
		// stored index equals the grid position.
		assertEquals(4, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(2);
		assertEquals(2, AppSettings.getAvatarDrawableIndex(gallery));
		assertTrue(gallery.isFinishing());
	}

	/** A picker that hands back only the picture's address, not a cropped picture, still sets the block's picture. */
	@Test
	public void aPictureThePickerOnlyPointsToIsKept() {
		// Built without the quick set's intent, showing that the picker path does not depend on
		// it.
		RuyiSettingSingleGallery gallery = Robolectric.buildActivity(RuyiSettingSingleGallery.class).setup().get();
		gallery.findViewById(R.id.layout_select_picture_from_gallery).performClick();
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// A real PNG is encoded so that reading the URI's stream yields a decodable picture.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Registering the stream makes the content resolver return these bytes when that URI is
		// opened.
		shadowOf(gallery.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(gallery.isFinishing());
		assertNotNull(AppSettings.loadDefaultAvatar(gallery, AppSettings.DEFAULT_AVATAR_TYPE));
	}
}
