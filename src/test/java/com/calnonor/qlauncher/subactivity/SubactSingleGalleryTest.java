package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;

import com.calnonor.qlauncher.R;

/** The single gallery block's settings: a preset picture chosen here becomes the block's picture. */
@RunWith(RobolectricTestRunner.class)
public class SubactSingleGalleryTest {
	@Test
	public void choosingAPresetPictureStoresIt() {
		SingleGalleryQuickSet quickSet = Robolectric.buildActivity(SingleGalleryQuickSet.class).setup().get();
		quickSet.findViewById(R.id.singlegallery_quickset_set2).performClick();
		Intent pictures = shadowOf(quickSet).getNextStartedActivity();
		assertEquals(RuyiSettingSingleGallery.class.getName(), pictures.getComponent().getClassName());

		RuyiSettingSingleGallery gallery = Robolectric.buildActivity(RuyiSettingSingleGallery.class, pictures).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_view_image);
		assertEquals(4, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(2);
		assertEquals(2, AppSettings.getAvatarDrawableIndex(gallery));
		assertTrue(gallery.isFinishing());
	}
}
