/*
 * Tests uploading a new work from AddMultiPhotoActivity against the server. namedWork() puts
 * picture paths into the shared selector list and types a name, and a click on broadcast starts
 * the upload. Each test then runs the started services through PictureFixtures, again and again,
 * until the server's image table or the local upload state changes. The local state is looked up
 * by the Gson JSON of the path list: the tests expect -1 while uploading, 1 once stored and -2
 * after a failure. freshDatabases() resets the upload databases before every test, so states and
 * pending rows don't carry over.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.dbutils.DBCreateUtil;
import com.quarebex.coolelf.model.BigImgUploadStateDB;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.ItotemNetLib;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Uploading a new work: its small pictures, then their originals, into the child's album. */
public class UploadPicturesTest extends AppTestCase {
	/**
	 * Robolectric's application, used both to build ItotemNetLib and, through its shadow, to read
	 * started activities and services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshDatabases() throws Exception {
		PictureFixtures.freshUploadDatabases();
	}

	/** How many of the work's pictures have their original on the server. */
	@SuppressWarnings("unchecked")
	private static int originals(Map<String, Object> work) {
		int n = 0;
		for (Map<String, Object> picture : (List<Map<String, Object>>) work.get("image_list")) {
			// Only a big value of exactly "1" counts. For example, an image_list whose two entries
			// have big "1" and "0" gives 1, and a missing big counts 0.
			n += "1".equals(picture.get("big")) ? 1 : 0;
		}
		return n;
	}

	private AddMultiPhotoActivity namedWork(ChildInfo child, List<String> paths, String name) {
		// The selector list is static on IApplication, so the paths are added before the activity
		// is built; this way setup() finds them.
		IApplication.mMultiPhotoSlectorDataSource.addAll(paths);
		AddMultiPhotoActivity screen = Robolectric.buildActivity(AddMultiPhotoActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.photo_name)).setText(name);
		return screen;
	}

	@Test
	public void aWorkIsStoredWithItsOriginalsInTheChildsAlbum() throws Exception {
		Map<String, Object> user = loggedInUser("13800000051");
		// a child added in the app, with the default album the server gives it
		ChildInfo child = ItotemNetLib.getInstance(app).addChild(id(user), "小强", "大班", "", "", "").data;
		((IApplication) app).setChildListData(new ArrayList<ChildInfo>(Arrays.asList(child)));
		List<String> paths = PictureFixtures.cameraPictures(2);
		AddMultiPhotoActivity screen = namedWork(child, paths, "春游");
		// Only this test clicks trends before broadcast, and it expects the stored work to have
		// dynamic "1" and square "0".
		screen.findViewById(R.id.trends).performClick();
		screen.findViewById(R.id.broadcast).performClick();
		assertEquals("开始上传...", ShadowToast.getTextOfLatestToast());
		// Broadcast finishes the screen and opens the album grid for the child's default album,
		// which is passed as the albumInfo extra.
		assertTrue(screen.isFinishing());
		Intent album = shadowOf(app).getNextStartedActivity();
		assertEquals(AlbumImageGridActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(child.default_album_id, ((AlbumInfo) album.getSerializableExtra("albumInfo")).id);
		// the album shows the work as uploading until the server has it
		final String thumb = new Gson().toJson(paths);
		// -1 is what the album reads while the work is still uploading.
		assertEquals(-1, DBUtil.getImageInfoState(thumb));

		// Robolectric records started services without running them, so each round runs them by
		// hand. The work counts as stored once a single image row has both originals.
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			List<Map<String, Object>> rows = server.store().all("image");
			return rows.size() == 1 && originals(rows.get(0)) == 2;
		});
		Map<String, Object> work = server.store().all("image").get(0);
		assertEquals(user.get("id"), work.get("owner_id"));
		assertEquals(child.id, work.get("child_id"));
		assertEquals(child.id, work.get("author_id"));
		assertEquals(child.default_album_id, work.get("album_id"));
		assertEquals("春游", work.get("title"));
		assertEquals("1", work.get("dynamic"));
		assertEquals("0", work.get("square"));
		assertEquals("80", work.get("big_width"));
		assertEquals("60", work.get("big_height"));
		assertTrue(((String) work.get("thumb")).startsWith("/Uploads/"));
		assertTrue(Long.parseLong((String) work.get("create_time")) > 0);
		// State 1 follows once the server holds the work. The pending originals table then empties
		// after every original has been sent.
		assertEquals(1, DBUtil.getImageInfoState(thumb));
		waitFor(() -> DBCreateUtil.getInstance().getUploadSinglePhotoDB(app).findAll(BigImgUploadStateDB.class)
				.isEmpty());

		// the album opened after the upload shows the work from the server
		Robolectric.buildActivity(AlbumImageGridActivity.class, album).setup();
		waitFor(() -> {
			// The grid's adapter is static, so it is read after the album is built. A match needs
			// the same title and the server's /Uploads/ thumb, which ties the item to the stored
			// row.
			for (Object item : AlbumImageGridActivity.mAdapter.getListData()) {
				ImageInfo info = (ImageInfo) item;
				if ("春游".equals(info.title) && work.get("thumb").equals(info.thumb)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void afterItsDefaultAlbumIsDeletedTheChildsNextWorkGoesToOneOfItsAlbums() throws Exception {
		Map<String, Object> user = loggedInUser("13800000055");
		// the phone still holds the child with the album it had
		ChildInfo child = PictureFixtures.childWithAlbum(server, user, "小强");
		// The album is deleted on the server while this ChildInfo keeps the old default_album_id,
		// so the upload names an album that no longer exists.
		assertEquals("0", ItotemNetLib.getInstance(app).deleteAlbum(id(user), child.default_album_id).status);
		namedWork(child, PictureFixtures.cameraPictures(1), "新作").findViewById(R.id.broadcast).performClick();
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return !server.store().all("image").isEmpty();
		});
		// The work must land in an album whose author is the child, and the server must now record
		// that album as the child's default.
		Map<String, Object> album = server.store().first("album", "id", server.store().all("image").get(0).get("album_id"));
		assertEquals(child.id, album.get("author_id"));
		assertEquals(album.get("id"), server.store().first("child", "id", child.id).get("default_album_id"));
	}

	@Test
	public void withTwoChildrenTheWorkGoesToTheChildPicked() throws Exception {
		Map<String, Object> user = loggedInUser("13800000054");
		ChildInfo first = PictureFixtures.childWithAlbum(server, user, "老大");
		ChildInfo second = PictureFixtures.childWithAlbum(server, user, "老二");
		((IApplication) app).setChildListData(new ArrayList<ChildInfo>(Arrays.asList(first, second)));
		AddMultiPhotoActivity screen = namedWork(first, PictureFixtures.cameraPictures(1), "合影");
		screen.findViewById(R.id.broadcast).performClick();
		// With two children in the app's list, broadcast first asks for a child through
		// ChildSelectedActivity started for a result.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChildSelectedActivity.class.getName(), pick.intent.getComponent().getClassName());

		ChildSelectedActivity children = Robolectric.buildActivity(ChildSelectedActivity.class, pick.intent).setup()
				.get();
		((ListView) children.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// The two activities are built separately, so the picker's result code and intent are
		// handed back to the work screen by hand.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(children).getResultCode(),
				shadowOf(children).getResultIntent());
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return !server.store().all("image").isEmpty();
		});
		Map<String, Object> work = server.store().all("image").get(0);
		assertEquals(second.id, work.get("child_id"));
		assertEquals(second.default_album_id, work.get("album_id"));
		// The stored realname comes from the picked child, not from the one namedWork received.
		assertEquals("老二", work.get("realname"));
	}

	@Test
	public void aWorkNeedsAPictureAndAName() throws Exception {
		ChildInfo child = PictureFixtures.childWithAlbum(server, loggedInUser("13800000052"), "小美");
		AddMultiPhotoActivity screen = namedWork(child, new ArrayList<String>(), "没有照片");
		// An empty path list is refused first, with its own toast.
		screen.findViewById(R.id.broadcast).performClick();
		assertEquals("请选择至少一个作品", ShadowToast.getTextOfLatestToast());

		screen = namedWork(child, PictureFixtures.cameraPictures(1), " ");
		// A name that is only a space counts as no name.
		screen.findViewById(R.id.broadcast).performClick();
		assertEquals("还没有给作品起一个名字呢", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a service or writes an image row.
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(server.store().all("image").isEmpty());
	}

	@Test
	public void anUploadThatFailsIsMarkedFailedInTheAlbum() throws Exception {
		ChildInfo child = PictureFixtures.childWithAlbum(server, loggedInUser("13800000053"), "小亮");
		List<String> paths = PictureFixtures.cameraPictures(1);
		namedWork(child, paths, "下雨").findViewById(R.id.broadcast).performClick();
		System.setProperty(BaseRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
		final String thumb = new Gson().toJson(paths);
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return DBUtil.getImageInfoState(thumb) == -2;
		});
		assertTrue(ShadowToast.showedToast("上传失败"));
	}

	@Test
	public void anUploadTheServerRefusesIsMarkedFailedInTheAlbum() throws Exception {
		Map<String, Object> user = loggedInUser("13800000057");
		ChildInfo child = PictureFixtures.childWithAlbum(server, user, "小云");
		List<String> paths = PictureFixtures.cameraPictures(1);
		namedWork(child, paths, "晴天").findViewById(R.id.broadcast).performClick();
		// the account is gone from the server when the upload reaches it
		server.store().delete("user", id(user));
		final String thumb = new Gson().toJson(paths);
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return DBUtil.getImageInfoState(thumb) == -2;
		});
		assertTrue(ShadowToast.showedToast("上传失败"));
		// A refused upload leaves no image row behind, as well as the -2 state.
		assertTrue(server.store().all("image").isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aWidePanoramaIsSentAtTheSmallSize() throws Exception {
		ChildInfo child = PictureFixtures.childWithAlbum(server, loggedInUser("13800000058"), "小雨");
		List<String> paths = PictureFixtures.cameraPictures(1);
		File panorama = new File(paths.get(0));
		// The first picture is rewritten as 2400 by 300, eight times wider than high.
		PictureFixtures.jpeg(panorama.getParentFile(), panorama.getName(), 2400, 300, Color.BLUE);
		namedWork(child, paths, "海边").findViewById(R.id.broadcast).performClick();
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return !server.store().all("image").isEmpty();
		});
		Map<String, Object> picture = (Map<String, Object>) ((List<?>) server.store().all("image").get(0)
				.get("image_list")).get(0);
		// The server's uploads are keyed by the path after /Uploads/, so the prefix is cut off
		// before the bytes are read back.
		String small = ((String) picture.get("thumb")).substring("/Uploads/".length());
		BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.store().upload(small)));
		// At most 1100 wide shows that the 2400-wide source was scaled down before sending.
		assertTrue(sent.getWidth() + " wide", sent.getWidth() <= 1100);
	}
}
