/*
 * Robolectric tests of the child edit screen, run against the stub server's store. openEdit seeds
 * a child row linked to a freshly logged-in user, fetches that child's details through the network
 * library and launches the screen with them as the "authorinfo" extra. Each test then drives the
 * screen's views and dialogs, waits for a toast or for the screen to finish, and checks the store.
 * The checks read the inserted maps themselves, so they expect the store to give each map an "id"
 * on insert and to update that same map when the server saves.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.net.ItotemNetLib;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a child's name, sex, birthday and face, and deleting a child. */
public class ChildEditTest extends AppTestCase {
	/**
	 * Set by openEdit; the tests read them back afterwards to see what the server stored.
	 */
	private Map<String, Object> user;
	private Map<String, Object> child;

	/**
	 * The detail fetch must come after both inserts, because the screen shows what the server
	 * returns for that id, not the seeded map.
	 */
	private ChildrenEditActivity openEdit() throws Exception {
		user = loggedInUser("13800000001");
		child = new LinkedHashMap<String, Object>();
		child.put("realname", "小明");
		child.put("sex", "1");
		child.put("birthday", "2012-3-4");
		child.put("user_face", "");
		server.store().insert("child", child);
		Map<String, Object> link = new LinkedHashMap<String, Object>();
		link.put("user_id", user.get("id"));
		link.put("child_id", child.get("id"));
		server.store().insert("user_child", link);
		ChildInfo info = ItotemNetLib.getInstance(RuntimeEnvironment.getApplication())
				.getChildDetailInfo((String) child.get("id")).data;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenEditActivity.class);
		intent.putExtra("authorinfo", info);
		return Robolectric.buildActivity(ChildrenEditActivity.class, intent).setup().get();
	}

	@Test
	public void editsNameSexBirthdayAndFace() throws Exception {
		final ChildrenEditActivity screen = openEdit();
		assertEquals("小明", ((EditText) screen.findViewById(R.id.child_info_name)).getText().toString());
		// The seeded sex "1" is shown as "女", the same mapping the add test checks.
		assertEquals("女", ((TextView) screen.findViewById(R.id.child_info_sex_content)).getText().toString());
		assertEquals(child.get("id"), ((TextView) screen.findViewById(R.id.child_info_id_content)).getText().toString());
		assertEquals("2012-3-4", ((TextView) screen.findViewById(R.id.child_info_birthday_content)).getText().toString());

		((EditText) screen.findViewById(R.id.child_info_name)).setText("小明明");
		screen.findViewById(R.id.child_info_sex).performClick();
		// Item 0 of the sex dialog, which the save below stores as "0".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		screen.findViewById(R.id.child_info_birthday).performClick();
		// Month 11 counts from 0, so the saved birthday is "2012-12-24".
		ChildrenAddTest.pickDate(2012, 11, 24);
		screen.findViewById(R.id.child_info_takeup).performClick();
		// Item 1 of the picture dialog starts the gallery request that pickPicture answers.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ChildrenAddTest.pickPicture(screen, screen.filePath);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs whatever the upload left queued on the main looper before the save is tapped.
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.child_info_save).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("小明明", child.get("realname"));
		assertEquals("0", child.get("sex"));
		assertEquals("2012-12-24", child.get("birthday"));
		assertTrue(((String) child.get("user_face")).startsWith("/Uploads/"));
		// Besides saving, the screen raises the application's childChanged flag and starts
		// MainActivity.
		assertTrue(screen.application.childChanged);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nameIsRequired() throws Exception {
		ChildrenEditActivity screen = openEdit();
		((EditText) screen.findViewById(R.id.child_info_name)).setText("  ");
		// A name of spaces alone counts as empty.
		screen.findViewById(R.id.child_info_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("孩子姓名必填", ShadowToast.getTextOfLatestToast());
		// The refused save leaves the stored name as seeded.
		assertEquals("小明", child.get("realname"));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheChild() throws Exception {
		final ChildrenEditActivity screen = openEdit();
		screen.findViewById(R.id.delete).performClick();
		// Deletion happens only after the confirm dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().first("child", "id", child.get("id")));
		// The delete removes both the child row and the user's link to it.
		assertTrue(server.store().where("user_child", "user_id", user.get("id")).isEmpty());
	}
}
