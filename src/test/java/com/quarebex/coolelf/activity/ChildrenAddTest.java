/*
 * Robolectric tests of the add-child screen, plus static helpers that the edit test reuses.
 * pickPicture answers the screen's gallery request, pickDate confirms the open date dialog, and
 * find walks a view tree to reach the picker. The tests fill the form through its dialogs, save,
 * wait for the screen to finish and then read the new child row and its user_child link from the
 * stub server's store.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a child: name, sex, birthday and a face from the gallery, saved on the server. */
public class ChildrenAddTest extends AppTestCase {

	/** Answers the gallery request the screen started with a small picture at the path it chose. */
	static void pickPicture(Activity activity, String path) throws Exception {
		// Takes the request the screen started for a result, so it must be called only after the
		// screen has opened the gallery.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		// The picture is written to the screen's own path before the result arrives; the result
		// carries no data intent, so the screen has to read that file.
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** Sets the open date dialog's picker to year, month (from 0), day and confirms it. */
	static void pickDate(int year, int month, int day) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The picker is found by walking the dialog's decor view, since the test has no id for it.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted, so the chosen date is shown before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search in child order: returns root itself when it matches, otherwise the first
	 * match among its descendants, or null when none matches. For a group whose second child is
	 * the wanted type, the whole subtree of the first child is searched before that second child
	 * is reached.
	 */
	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void addsAChildWithSexBirthdayAndFace() throws Exception {
		Map<String, Object> user = loggedInUser("13800000001");
		final ChildrenAddActivity screen = Robolectric.buildActivity(ChildrenAddActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.add_child_name)).setText("小明");
		screen.findViewById(R.id.add_child_sex).performClick();
		// Item 1 of the sex dialog is shown as "女" and stored as "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", ((TextView) screen.findViewById(R.id.add_child_sex_content)).getText().toString());
		screen.findViewById(R.id.add_child_birthday).performClick();
		// Month 2 counts from 0, so the screen shows "2015-3-7", with no leading zeros.
		pickDate(2015, 2, 7);
		String birthday = "2015-3-7";
		assertEquals(birthday, ((TextView) screen.findViewById(R.id.add_child_borthday_content)).getText().toString());

		screen.findViewById(R.id.child_own_header).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickPicture(screen, screen.filePath);
		// Waits for the screen to hold the picked image's info before saving, so the face is sent
		// with the child.
		waitFor(() -> screen.imageInfo != null);

		screen.findViewById(R.id.add_child_save).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("添加孩子成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> child = server.store().first("child", "realname", "小明");
		assertEquals("1", child.get("sex"));
		assertEquals(birthday, child.get("birthday"));
		// The stored face is a path under "/Uploads/"; the rest of it names the upload, which must
		// hold bytes.
		assertTrue(server.store().upload(((String) child.get("user_face")).substring("/Uploads/".length())).length > 0);
		List<Map<String, Object>> links = server.store().where("user_child", "user_id", user.get("id"));
		assertEquals(child.get("id"), links.get(0).get("child_id"));
		assertTrue(screen.application.childChanged);
	}

	@Test
	public void onlyTheNameIsRequired() {
		Map<String, Object> user = loggedInUser("13800000001");
		final ChildrenAddActivity screen = Robolectric.buildActivity(ChildrenAddActivity.class).setup().get();
		// An empty name is refused at once, with nothing written to the store.
		screen.findViewById(R.id.add_child_save).performClick();
		assertEquals("孩子姓名必填", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("child").isEmpty());

		((EditText) screen.findViewById(R.id.add_child_name)).setText("小军");
		screen.findViewById(R.id.add_child_save).performClick();
		waitFor(() -> screen.isFinishing());
		Map<String, Object> child = server.store().first("child", "realname", "小军");
		// Sex and face left unset are stored as empty strings.
		assertEquals("", child.get("sex"));
		assertEquals("", child.get("user_face"));
		assertEquals(child.get("id"), server.store().first("user_child", "user_id", user.get("id")).get("child_id"));
	}
}
