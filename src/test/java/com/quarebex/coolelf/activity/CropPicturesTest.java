/*
 * Robolectric tests of the picture steps of making a work. The chosen paths live in IApplication's
 * static lists: workWith fills mMultiPhotoSlectorDataSource before the grid screen is built, and
 * the multi-crop test fills mPhotoForCropDataSource. Both crop screens write their results back
 * into mMultiPhotoSlectorDataSource, so the tests check sizes by decoding only the bounds of the
 * files it names. The camera fixtures are 80 by 60 pixels, as the first waits show.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.view.DragGridView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reordering, rotating and cropping the pictures of a work. */
public class CropPicturesTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits until the crop screen shows a picture of w x h pixels. */
	private static void waitForPicture(final View screen, final int w, final int h) {
		// Polls until the crop view's drawable is a bitmap of exactly w by h, so a picture of any
		// other size does not pass.
		final ImageView image = (ImageView) screen.findViewById(R.id.crop_image);
		waitFor(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == w
					&& ((BitmapDrawable) d).getBitmap().getHeight() == h;
		});
	}

	private static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the header, so width and height come back without decoding the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	private AddMultiPhotoActivity workWith(List<String> paths) {
		// The work screen is opened only after a logged-in user with a child and album is seeded.
		PictureFixtures.childWithAlbum(server, loggedInUser("13800000031"), "小红");
		// The grid reads this static list, so the paths must be added before the activity is
		// built.
		IApplication.mMultiPhotoSlectorDataSource.addAll(paths);
		return Robolectric.buildActivity(AddMultiPhotoActivity.class).setup().get();
	}

	private static void touch(View v, int action, View at) {
		// Touches the centre of the target cell, in the grid's own coordinates; the event is
		// recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, at.getLeft() + at.getWidth() / 2f,
				at.getTop() + at.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void draggingAPictureMovesItInTheWorkButNotOntoTheAddCell() throws Exception {
		List<String> paths = PictureFixtures.cameraPictures(3);
		AddMultiPhotoActivity work = workWith(paths);
		DragGridView grid = (DragGridView) work.findViewById(R.id.gv_photo_list);
		// Three pictures plus the trailing add cell make four cells.
		assertEquals(4, grid.getChildCount());

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertTrue(grid.isItemMoving);
		// Dragging over cell 2 and then over the add cell drops the picture after the last
		// picture, giving [1, 2, 0], never onto the add cell.
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(3));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
		assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(0)),
				IApplication.mMultiPhotoSlectorDataSource);
		// the add cell can't be picked up
		assertEquals(false, grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3));
	}

	@Test
	public void theCroppedAndTurnedJpegReplacesThePictureInTheWork() throws Exception {
		List<String> paths = PictureFixtures.cameraPictures(2);
		AddMultiPhotoActivity work = workWith(paths);
		((GridView) work.findViewById(R.id.gv_photo_list)).performItemClick(null, 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SinglePhotoCropActivity.class.getName(), open.getComponent().getClassName());
		// Tapping picture 1 opens the single crop screen and finishes the grid screen.
		assertTrue(work.isFinishing());

		SinglePhotoCropActivity crop = Robolectric.buildActivity(SinglePhotoCropActivity.class, open).setup().get();
		View screen = crop.getWindow().getDecorView();
		waitForPicture(screen, 80, 60);
		crop.findViewById(R.id.photo_crop).performClick();
		assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_bottom).getVisibility());
		crop.findViewById(R.id.crop_save).performClick();
		String cropped = IApplication.mMultiPhotoSlectorDataSource.get(1);
		// The crop is saved under the original path plus a cache suffix and replaces entry 1.
		assertTrue(cropped, cropped.endsWith("IMG_1.jpgcache_crop1"));
		// the crop window opens over the middle four fifths
		assertEquals(Arrays.toString(new int[] { 64, 48 }), Arrays.toString(size(cropped)));
		// Four fifths of 80 by 60 is 64 by 48, and the screen then shows the cropped file.
		waitForPicture(screen, 64, 48);

		// Turning swaps the saved file's sides to 48 by 64, at the same index.
		crop.findViewById(R.id.photo_rotate).performClick();
		assertEquals(Arrays.toString(new int[] { 48, 64 }),
				Arrays.toString(size(IApplication.mMultiPhotoSlectorDataSource.get(1))));
		crop.findViewById(R.id.nextstep).performClick();
		// The untouched picture keeps its original path.
		assertEquals(paths.get(0), IApplication.mMultiPhotoSlectorDataSource.get(0));
		assertEquals(AddMultiPhotoActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void swipingAndTurningInTheMultiCropTurnsEachPicture() throws Exception {
		List<String> paths = PictureFixtures.cameraPictures(2);
		IApplication.mPhotoForCropDataSource.addAll(paths);
		MultiPhotoCropActivity crop = Robolectric.buildActivity(MultiPhotoCropActivity.class).setup().get();
		View screen = crop.getWindow().getDecorView();
		// The first picture is shown before it is turned.
		waitForPicture(screen, 80, 60);
		crop.findViewById(R.id.photo_rotate).performClick();
		// A leftward fling moves on to the second picture, still unturned at 80 by 60.
		crop.onFling(null, null, -1000, 0);
		waitForPicture(screen, 80, 60);
		crop.findViewById(R.id.nextstep).performClick();
		// Only the first picture was turned, so it is saved at 60 by 80 and the second stays 80 by
		// 60.
		assertEquals(Arrays.toString(new int[] { 60, 80 }),
				Arrays.toString(size(IApplication.mMultiPhotoSlectorDataSource.get(0))));
		assertEquals(Arrays.toString(new int[] { 80, 60 }),
				Arrays.toString(size(IApplication.mMultiPhotoSlectorDataSource.get(1))));
	}
}
