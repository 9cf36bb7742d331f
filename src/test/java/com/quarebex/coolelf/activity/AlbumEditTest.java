/*
 * Reaches AlbumEditActivity through the album grid's edit button and checks renaming and deleting
 * against the stub server. The rename test comes in from the child page, which loads the child's
 * albums, then the album picker and the grid. A successful save finishes the screen, sets
 * albumChanged and starts the child's page. The delete test tries first as another user, whom the
 * server refuses, then as the owner by switching the saved user id; after that the album and only
 * its own pictures are gone.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.fragment.ChildDetailFragmentSupport;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Renaming and deleting an album from its grid (AlbumEditActivity, api/editAlbum, api/deleteAlbum). */
public class AlbumEditTest extends AppTestCase {
	/** The edit screen as the album grid's edit button opens it. */
	private AlbumEditActivity openFromGrid(AlbumInfo album) {
		// The grid is built only to press its edit button; the intent it started is read from the
		// application's shadow and used to build the edit screen.
		AlbumImageGridActivity grid = Robolectric.buildActivity(AlbumImageGridActivity.class,
				new Intent().putExtra("albumInfo", album)).setup().get();
		grid.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlbumEditActivity.class.getName(), edit.getComponent().getClassName());
		return Robolectric.buildActivity(AlbumEditActivity.class, edit).setup().get();
	}

	@Test
	public void albumIsRenamed() {
		Map<String, Object> user = loggedInUser("13800000011");
		ChildInfo child = PictureFixtures.childWithAlbum(server, user, "小明");
		// afterChildPage fills the child's albums through the child page and opens the picker;
		// album_sure then hands the checked album, the first one, to the grid.
		AlbumSelectedActivity albums = AlbumSelectTest.afterChildPage(child);
		albums.findViewById(R.id.album_sure).performClick();
		AlbumInfo album = (AlbumInfo) shadowOf(albums).getNextStartedActivity().getSerializableExtra("albumInfo");
		AlbumEditActivity screen = openFromGrid(album);
		TextView title = (TextView) screen.findViewById(R.id.edit_album_name_content);
		// The name field starts with the album's current title.
		assertEquals("小明的作品集", title.getText().toString());

		title.setText("手工");
		screen.findViewById(R.id.edit_album_save).performClick();
		waitFor(() -> screen.isFinishing());

		assertEquals("手工", server.store().first("album", "id", album.id).get("title"));
		// A rename also updates the child's default_album_name, so the child row and the album
		// keep the same name.
		assertEquals("手工", server.store().first("child", "id", child.id).get("default_album_name"));
		assertTrue(((IApplication) screen.getApplication()).albumChanged);
		// back to the album's child page
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChildDetailFragmentSupport.class.getName(), page.getComponent().getClassName());
		// The child page is built from the started intent, and its views are searched through the
		// window's decor view.
		View root = Robolectric.buildActivity(ChildDetailFragmentSupport.class, page).setup().get().getWindow()
				.getDecorView();
		assertEquals("小明的个人主页", ((TextView) root.findViewById(R.id.child_title)).getText().toString());
		// The title is set at once from the intent, but the name comes from the server, so it is
		// awaited.
		waitFor(() -> "小明".equals(((TextView) root.findViewById(R.id.child_name)).getText().toString()));
	}

	@Test
	public void onlyItsOwnerDeletesAnAlbumWithItsPictures() {
		Map<String, Object> owner = loggedInUser("13800000012");
		ChildInfo child = AlbumFixtures.child(server, owner, "小明");
		AlbumInfo album = AlbumFixtures.album(server, owner, child, "画画");
		AlbumInfo other = AlbumFixtures.album(server, owner, child, "手工");
		AlbumFixtures.image(server, album, "太阳");
		AlbumFixtures.image(server, other, "月亮");
		// Logging in a second number makes the edit screen act as a user who does not own the
		// album.
		loggedInUser("13800000013");
		AlbumEditActivity refused = openFromGrid(album);
		refused.findViewById(R.id.edit_album_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal arrives as a toast from the server, and the album row is still stored
		// afterwards.
		waitFor(() -> "无权删除此作品集".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.store().first("album", "id", album.id));

		// Saving the owner's id in preferences switches the acting user without another login.
		SharedPreferencesUtil.getinstance(refused).saveUserId((String) owner.get("id"));
		AlbumEditActivity screen = openFromGrid(album);
		screen.findViewById(R.id.edit_album_delete).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen.isFinishing());

		assertNull(server.store().first("album", "id", album.id));
		assertNull(server.store().first("image", "title", "太阳"));
		// 月亮 belongs to the child's other album, so deleting 画画 must leave it in place.
		assertNotNull(server.store().first("image", "title", "月亮"));
	}
}
