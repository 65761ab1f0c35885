/*
 * Runs the gallery activities against a stub media store registered under "media" that serves a
 * prepared MatrixCursor for external images. Real files are made in a temporary folder so the
 * rows' paths point at something on disk. Each test fills the cursor and registers the provider
 * first, then starts GalleryMainActivity. It polls with waitFor until the grid's adapter appears,
 * then follows the flow into the detail screen, the choose screen or the album menus.
 */
package com.calnonor.qlauncher.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The gallery lists the media store's albums and opens one album's pictures, and a picture from it. */
@RunWith(RobolectricTestRunner.class)
public class OldcommGalleryTest {
	/**
	 * Gives each test a fresh folder that is removed when the test ends.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The platform's media store, as far as the gallery reads it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; each test sets the
		 * field before creating the provider.
		 */
		static MatrixCursor rows;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Any URI other than external images gets null.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return null;
			// The same cursor is returned for every query, so it is rewound here for each caller
			// to read from the start.
			rows.moveToPosition(-1);
			return rows;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Tries up to 200 rounds, each a 20 ms sleep followed by running the main looper's tasks. That
	 * is about four seconds in all; when time runs out it returns without failing and leaves the
	 * check to the next assertion.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void listsAlbumsAndOpensAPicture() throws Exception {
		File camera = tmp.newFolder("DCIM", "Camera");
		File trip = tmp.newFolder("Trip");
		new File(camera, "a.jpg").createNewFile();
		new File(camera, "b.jpg").createNewFile();
		new File(trip, "c.jpg").createNewFile();
		// close does nothing, so the gallery closing the cursor after one query does not spoil
		// later queries.
		MediaProvider.rows = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"}) {
			@Override public void close() { }
		};
		// Each _data path points at a real file, and the bucket name matches its folder's name.
		MediaProvider.rows.addRow(new Object[] {1, camera + "/a.jpg", "Camera"});
		MediaProvider.rows.addRow(new Object[] {2, camera + "/b.jpg", "Camera"});
		MediaProvider.rows.addRow(new Object[] {3, trip + "/c.jpg", "Trip"});
		Robolectric.buildContentProvider(MediaProvider.class).create("media");

		final GalleryMainActivity main = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
		waitFor(() -> main.gridView.getAdapter() != null);
		GridView grid = main.gridView;
		assertEquals(3, grid.getAdapter().getCount()); // two albums and the "add" cell
		// The "add" cell is last, at position 2.
		assertTrue(((AlbumItem) grid.getAdapter().getItem(2)).isAddItem);

		// The test does not rely on album order, so it finds Camera's position by its path.
		int camIndex = camera.getPath().equals(((AlbumItem) grid.getAdapter().getItem(0)).path) ? 0 : 1;
		main.onItemClick(grid, null, camIndex, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Camera", open.getStringExtra("name"));

		final GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, open).setup().get();
		waitFor(() -> detail.photoGrid.getVisibility() == View.VISIBLE);
		// Only Camera's two pictures are listed, not the picture from Trip.
		assertEquals(2, detail.photoGrid.getAdapter().getCount());
		View cell = detail.photoGrid.getAdapter().getView(0, null, detail.photoGrid);
		cell.performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
	}

	/** An album whose folder name holds "&" opens with its own pictures. */
	@Test
	public void opensAnAlbumWhoseNameHoldsAnAmpersand() throws Exception {
		File album = tmp.newFolder("Tom&Jerry");
		new File(album, "a.jpg").createNewFile();
		MediaProvider.rows = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"}) {
			@Override public void close() { }
		};
		MediaProvider.rows.addRow(new Object[] {1, album + "/a.jpg", "Tom&Jerry"});
		Robolectric.buildContentProvider(MediaProvider.class).create("media");

		final GalleryMainActivity main = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
		waitFor(() -> main.gridView.getAdapter() != null);
		main.onItemClick(main.gridView, null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		// The path extra must be the whole folder path, even with the "&" in it.
		assertEquals(album.getPath(), open.getStringExtra("path"));
		assertEquals("Tom&Jerry", open.getStringExtra("name"));

		final GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, open).setup().get();
		waitFor(() -> detail.photoGrid.getVisibility() == View.VISIBLE);
		assertEquals(1, detail.photoGrid.getAdapter().getCount());
	}

	/** The main screen keeps the three most recent albums; the others are listed by the choose screen, which can move one onto the main screen. */
	@Test
	public void choosesAnAlbumForTheMainScreen() throws Exception {
		MediaProvider.rows = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"}) {
			@Override public void close() { }
		};
		File oldest = null;
		for (int i = 1; i <= 4; i++) {
			File dir = tmp.newFolder("Album" + i);
			new File(dir, "p.jpg").createNewFile();
			// Modification times rise with i, so Album1 is the oldest. The main screen then keeps
			// Albums 2 to 4, and the choose screen lists Album1.
			dir.setLastModified(1000000000000L + i * 1000000L);
			MediaProvider.rows.addRow(new Object[] {i, dir + "/p.jpg", "Album" + i});
			if (i == 1) oldest = dir;
		}
		Robolectric.buildContentProvider(MediaProvider.class).create("media");

		final GalleryMainActivity main = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
		waitFor(() -> main.gridView.getAdapter() != null);
		assertEquals(4, main.gridView.getAdapter().getCount()); // three albums and the "add" cell
		// Position 3 is the "add" cell, which starts the choose screen.
		main.onItemClick(main.gridView, null, 3, 0);
		assertEquals(GalleryChooseActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// visible() attaches the grid's children, so that getChildAt(0) has a view to long-press.
		final GalleryChooseActivity choose = Robolectric.buildActivity(GalleryChooseActivity.class).setup().visible().get();
		waitFor(() -> choose.gridView.getAdapter() != null && choose.gridView.getAdapter().getCount() > 0);
		assertEquals(1, choose.gridView.getAdapter().getCount());
		assertEquals(oldest.getPath(), ((AlbumItem) choose.gridView.getAdapter().getItem(0)).path);

		CommTestUtil.longPress(choose.gridView.getChildAt(0)); // the menu, and no album opening behind it
		assertNull(shadowOf(choose).getNextStartedActivity());
		// two_button moves the album onto the main screen, which empties the choose list.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.two_button).performClick();
		assertEquals(0, choose.gridView.getAdapter().getCount());

		final GalleryMainActivity again = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
		waitFor(() -> again.gridView.getAdapter() != null);
		// A new main screen now shows four albums plus the "add" cell.
		assertEquals(5, again.gridView.getAdapter().getCount());
	}

	/** A long press on an album offers rename and delete; the menu button offers exit. */
	@Test
	public void albumMenusRenameDeleteAndExit() throws Exception {
		File trip = tmp.newFolder("Trip");
		File work = tmp.newFolder("Work");
		new File(trip, "c.jpg").createNewFile();
		new File(work, "d.jpg").createNewFile();
		MediaProvider.rows = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"}) {
			@Override public void close() { }
		};
		MediaProvider.rows.addRow(new Object[] {1, trip + "/c.jpg", "Trip"});
		MediaProvider.rows.addRow(new Object[] {2, work + "/d.jpg", "Work"});
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		final GalleryMainActivity main = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
		waitFor(() -> main.gridView.getAdapter() != null);
		// Works out whether Trip or Work came first.
		int tripIndex = trip.getPath().equals(((AlbumItem) main.gridView.getAdapter().getItem(0)).path) ? 0 : 1;

		CommTestUtil.longPress(main.gridView.getChildAt(tripIndex)); // the menu, and no album opening behind it
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog tripMenu = ShadowDialog.getLatestDialog();
		// Opens Work's menu through onItemLongClick with the other position, while Trip's menu is
		// held in tripMenu for later.
		main.onItemLongClick(main.gridView, null, 1 - tripIndex, 0);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_btn2).performClick(); // delete Work
		// Deleting an album removes its folder from disk.
		assertFalse(work.exists());
		tripMenu.getWindow().findViewById(R.id.dialog_btn).performClick(); // rename Trip
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Holiday");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's tasks so that the rename takes place before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The folder is renamed in place under the same parent, so c.jpg moves along with it.
		assertTrue(new File(tmp.getRoot(), "Holiday/c.jpg").exists());
		assertFalse(trip.exists());

		// The menu button's dialog offers exit through dialog_btn, and clicking it finishes the
		// activity.
		main.findViewById(R.id.gallery_menu).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_btn).performClick(); // exit
		assertTrue(main.isFinishing());
	}
}
