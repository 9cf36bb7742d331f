/*
 * Drives the upload screen and the edit screen of a work through real activities and then checks
 * what the server's image table holds. Each test logs a user in, makes a child with an album
 * through PictureFixtures and clicks through the screens. Uploads run in started services, so the
 * first test runs them by hand inside waitFor. work() takes the last stored image row as the work
 * under test. The third test checks that the edit screen falls back to the album list saved on the
 * phone when the in-memory list is gone.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A work's text and voice: written and recorded with a new work, changed when editing it. */
public class PictureTextVoiceTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so the upload databases start empty and nothing left by an earlier
	 * test takes part.
	 */
	@Before
	public void freshDatabases() throws Exception {
		PictureFixtures.freshUploadDatabases();
	}

	/**
	 * Returns the newest row of the server's image table, which is the one appended last, or null
	 * while there is none. It reads the store afresh on each call, so waitFor lambdas can poll it.
	 */
	private Map<String, Object> work() {
		List<Map<String, Object>> rows = server.store().all("image");
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	@Test
	public void aNewWorksTextAndRecordedVoiceReachTheServer() throws Exception {
		PictureFixtures.childWithAlbum(server, loggedInUser("13800000041"), "小刚");
		// The picture selection is a static list on IApplication, so it is filled before the
		// screen is built; the screen then has exactly one picture to upload.
		IApplication.mMultiPhotoSlectorDataSource.addAll(PictureFixtures.cameraPictures(1));
		AddMultiPhotoActivity screen = Robolectric.buildActivity(AddMultiPhotoActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.photo_name)).setText("画画");
		// Tapping the description button shows the text field, which is checked before anything is
		// typed into it.
		screen.findViewById(R.id.add_photo_text_describe).performClick();
		EditText describe = (EditText) screen.findViewById(R.id.inputtext);
		assertEquals(View.VISIBLE, describe.getVisibility());
		describe.setText("我画的太阳");

		// a tap, three seconds of countdown lamps, then recording until "done"
		screen.findViewById(R.id.iv_mid).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_prepare).getVisibility());
		// Four one-second steps of the main looper: three cover the countdown, and the fourth lets
		// the recorder layout replace the prepare layout.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_recoder).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_right).getVisibility());
		// Tapping the right button stops the recording, and the button is hidden again.
		screen.findViewById(R.id.iv_right).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_right).getVisibility());

		screen.findViewById(R.id.broadcast).performClick();
		// Each poll runs the services that the send tap started. The upload counts as done only
		// once a row exists and its voice field is no longer an empty string.
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return work() != null && !"".equals(work().get("voice"));
		});
		Map<String, Object> work = work();
		assertEquals("画画", work.get("title"));
		assertEquals("我画的太阳", work.get("describe"));
		// voice_time comes back from the store as a string and is parsed; the recording must count
		// at least one second.
		assertTrue(Integer.parseInt((String) work.get("voice_time")) >= 1);
		// The stored voice is a path beginning with /Uploads/. Stripping that prefix gives the key
		// in the upload store, whose first four bytes are read as ASCII.
		String voice = (String) work.get("voice");
		// the recording is a WAV file
		assertEquals("RIFF", new String(server.store().upload(voice.substring("/Uploads/".length())), 0, 4,
				StandardCharsets.US_ASCII));
	}

	@Test
	public void editingAWorkSendsItsNewTextAndRecroppedPicture() throws Exception {
		Map<String, Object> user = loggedInUser("13800000042");
		ChildInfo child = PictureFixtures.childWithAlbum(server, user, "小丽");
		// The work has two pictures. The second picture's URL is kept so the test can see that it
		// survives the edit unchanged.
		ImageInfo photo = PictureFixtures.uploadedWork(server, user, child, 2);
		String secondUrl = photo.image_list.get(1).url;
		AlbumInfo album = new AlbumInfo();
		album.id = child.default_album_id;
		album.title = child.default_album_name;
		// The in-memory album list holds only the work's album.
		application().albumListData = new java.util.ArrayList<AlbumInfo>(java.util.Arrays.asList(album));
		// the phone doesn't know the children yet: the edit screen asks for them
		application().setChildListData(null);
		Intent intent = new Intent(app, MultiPhotoEditActivity.class).putExtra("photo", photo).putExtra("albumInfo",
				album);
		MultiPhotoEditActivity edit = Robolectric.buildActivity(MultiPhotoEditActivity.class, intent).setup().get();
		assertEquals("小丽", ((android.widget.TextView) edit.findViewById(R.id.edit_photo_info_author_content))
				.getText().toString());
		((EditText) edit.findViewById(R.id.photo_name)).setText("新名字");
		((EditText) edit.findViewById(R.id.inputtext)).setText("新说明");

		// the first picture, turned in its crop screen, comes back in its place
		((GridView) edit.findViewById(R.id.gv_photo_list)).performItemClick(null, 0, 0);
		// Clicking the first grid item starts the crop screen for a result. The same intent is
		// used both to build the crop activity and to hand its result back.
		ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(PhotoEditCropActivity.class.getName(), open.intent.getComponent().getClassName());
		PhotoEditCropActivity crop = Robolectric.buildActivity(PhotoEditCropActivity.class, open.intent).setup()
				.get();
		final ImageView image = (ImageView) crop.findViewById(R.id.crop_image);
		// The crop screen loads its bitmap in the background. Waiting for the 80-pixel-wide bitmap
		// makes sure the rotation below acts on the loaded picture.
		waitFor(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 80;
		});
		crop.findViewById(R.id.photo_rotate).performClick();
		crop.findViewById(R.id.nextstep).performClick();
		assertTrue(crop.isFinishing());
		// Robolectric does not pass results between activities, so the crop screen's result code
		// and intent are delivered to the edit screen by hand.
		shadowOf(edit).receiveResult(open.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// Seen through photo, the first picture's URL now names a file in the crop cache.
		assertTrue(photo.image_list.get(0).url.contains("cache_crop"));

		// Sending waits until the edit screen's own request has filled the child list.
		waitFor(() -> application().childListData != null);
		edit.findViewById(R.id.broadcast).performClick();
		// The server row counts as updated once it carries the new title.
		waitFor(() -> "新名字".equals(work().get("title")));
		Map<String, Object> work = work();
		assertEquals("新说明", work.get("describe"));
		// One rotation swapped the sides: the picture that loaded 80 wide is stored as 60 wide and
		// 80 high.
		assertEquals("60", work.get("big_width"));
		assertEquals("80", work.get("big_height"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> pictures = (List<Map<String, Object>>) work.get("image_list");
		assertEquals(2, pictures.size());
		// The first entry no longer holds the local crop-cache path, so the cropped picture was
		// uploaded; the second entry keeps its original URL.
		assertNotEquals(photo.image_list.get(0).url, pictures.get(0).get("url"));
		assertEquals(secondUrl, pictures.get(1).get("url"));
		// After sending, the edit screen finishes and opens the album's picture grid.
		waitFor(() -> edit.isFinishing());
		assertEquals(AlbumImageGridActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Casts the Robolectric application to the app's own class to reach its shared lists.
	 */
	private IApplication application() {
		return (IApplication) app;
	}

	@Test
	public void theEditScreenNamesAndOffersTheAlbumsKeptOnThePhone() throws Exception {
		Map<String, Object> user = loggedInUser("13800000043");
		ChildInfo child = PictureFixtures.childWithAlbum(server, user, "小红");
		ImageInfo photo = PictureFixtures.uploadedWork(server, user, child, 1);
		AlbumInfo album = new AlbumInfo();
		album.id = child.default_album_id;
		album.title = child.default_album_name;
		// the albums are only in the phone's saved copy, as after the app was restarted
		application().setAlbumListData(new java.util.ArrayList<AlbumInfo>(java.util.Arrays.asList(album)));
		// Clearing the in-memory list after saving it leaves only the saved copy for the edit
		// screen to use.
		application().albumListData = null;
		Intent intent = new Intent(app, MultiPhotoEditActivity.class).putExtra("photo", photo).putExtra("albumInfo",
				album);
		MultiPhotoEditActivity edit = Robolectric.buildActivity(MultiPhotoEditActivity.class, intent).setup().get();
		assertEquals(album.title, ((TextView) edit.findViewById(R.id.edit_photo_info_album_content))
				.getText().toString());
		edit.findViewById(R.id.edit_photo_info_album).performClick();
		// The album picker is the latest dialog, and its list must offer the one saved album.
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals(1, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
	}
}
