/*
 * Tests the picking flow that feeds a new work: the main screen's add item, ImgFileListActivity
 * for folders and pictures, MultiPhotoCropActivity, then AddMultiPhotoActivity. Paths pass between
 * the screens in two static lists on IApplication: mPhotoForCropDataSource going into the crop
 * screen and mMultiPhotoSlectorDataSource coming out of it. Each test therefore builds the next
 * screen from the intent the previous one started and checks the lists between steps. nextScreen()
 * only peeks at the next started intent, leaving it for getNextStartedActivity() to take.
 */
package com.quarebex.coolelf.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AddMultiPhotoActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.MultiPhotoCropActivity;
import com.quarebex.coolelf.activity.PictureFixtures;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking the pictures of a new work on the phone, from the main screen's "add a work". */
public class PickPicturesTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	private String nextScreen() {
		return shadowOf(app).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void picturesPickedInAFolderReachTheNewWork() throws Exception {
		PictureFixtures.childWithAlbum(server, loggedInUser("13800000021"), "小明");
		List<String> paths = PictureFixtures.cameraPictures(3);
		// A path left from an earlier work is put in the selector list, so the test can show that
		// starting a new work empties it.
		IApplication.mMultiPhotoSlectorDataSource.add("/left/from/an/earlier/work.jpg");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.pictures_add);
		// The add item must empty the selector list before the picker opens.
		assertTrue(IApplication.mMultiPhotoSlectorDataSource.isEmpty());
		assertEquals(ImgFileListActivity.class.getName(), nextScreen());

		ImgFileListActivity picker = Robolectric
				.buildActivity(ImgFileListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView folders = (ListView) picker.findViewById(R.id.img_folder_list);
		// All three camera pictures sit in one folder, and clicking it fills the grid with them.
		assertEquals(1, folders.getAdapter().getCount());
		folders.performItemClick(null, 0, 0);
		GridView grid = (GridView) picker.findViewById(R.id.img_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Pictures are picked at positions 2 then 0, and the crop list keeps that click order
		// rather than the grid order.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		picker.findViewById(R.id.img_done).performClick();
		assertEquals(Arrays.asList(paths.get(2), paths.get(0)), IApplication.mPhotoForCropDataSource);
		assertEquals(MultiPhotoCropActivity.class.getName(), nextScreen());

		MultiPhotoCropActivity crop = Robolectric
				.buildActivity(MultiPhotoCropActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Next step moves the paths into the selector list in the same order and empties the crop
		// list.
		crop.findViewById(R.id.nextstep).performClick();
		assertEquals(Arrays.asList(paths.get(2), paths.get(0)), IApplication.mMultiPhotoSlectorDataSource);
		assertTrue(IApplication.mPhotoForCropDataSource.isEmpty());
		assertEquals(AddMultiPhotoActivity.class.getName(), nextScreen());

		AddMultiPhotoActivity work = Robolectric
				.buildActivity(AddMultiPhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// the two pictures and the add cell
		assertEquals(3, ((GridView) work.findViewById(R.id.gv_photo_list)).getAdapter().getCount());
	}

	@Test
	public void aPictureTakenWithTheCameraJoinsTheWorkUpright() throws Exception {
		PictureFixtures.childWithAlbum(server, loggedInUser("13800000023"), "小明");
		PictureFixtures.cameraPictures(0);
		AddMultiPhotoActivity work = Robolectric.buildActivity(AddMultiPhotoActivity.class).setup().get();
		// the add cell, then "拍照"
		((GridView) work.findViewById(R.id.gv_photo_list)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(work).getNextStartedActivityForResult();
		// The add cell and 拍照 start the camera capture for a result, with the output file named in
		// EXTRA_OUTPUT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its picture, held sideways (EXIF: turn by 90 degrees)
		File taken = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The picture is written 80 wide and 60 high, then tagged with a 90-degree EXIF rotation.
		PictureFixtures.jpeg(taken.getParentFile(), taken.getName(), 80, 60, Color.RED);
		ExifInterface exif = new ExifInterface(taken.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		shadowOf(work).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, IApplication.mMultiPhotoSlectorDataSource.size());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the size, without decoding pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(IApplication.mMultiPhotoSlectorDataSource.get(0), size);
		// Decoding as 60 by 80 shows the saved picture was turned by its EXIF orientation before
		// its path joined the work.
		assertEquals(60, size.outWidth);
		assertEquals(80, size.outHeight);
	}

	@Test
	public void aWorkTakesNinePicturesAtMostAndDoneNeedsOne() throws Exception {
		PictureFixtures.cameraPictures(2);
		// Eight paths already chosen leave room for one more under the limit of nine.
		for (int i = 0; i < 8; i++) {
			IApplication.mMultiPhotoSlectorDataSource.add("/picked/" + i + ".jpg");
		}
		ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class).setup().get();
		TextView done = (TextView) picker.findViewById(R.id.img_done);
		// Done is refused while nothing is picked in the picker, even with eight paths already in
		// the selector list.
		done.performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

		((ListView) picker.findViewById(R.id.img_folder_list)).performItemClick(null, 0, 0);
		GridView grid = (GridView) picker.findViewById(R.id.img_grid);
		// The first grid click fills the ninth place. The second is refused with the nine-picture
		// toast.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("最多只能选择9张照片", ShadowToast.getTextOfLatestToast());
		// The label 完成(1/1) after the refused click shows the refused picture wasn't counted.
		assertEquals("完成(1/1)", done.getText().toString());

		// back from the folder shows the folders; leaving the picker goes back to the work
		picker.onBackPressed();
		// 0 is View.VISIBLE, so the first back returns from the grid to the folder list.
		assertEquals(0, ((ListView) picker.findViewById(R.id.img_folder_list)).getVisibility());
		// The second back finishes the picker and starts AddMultiPhotoActivity.
		picker.onBackPressed();
		assertEquals(AddMultiPhotoActivity.class.getName(), nextScreen());
		assertTrue(picker.isFinishing());
	}
}
