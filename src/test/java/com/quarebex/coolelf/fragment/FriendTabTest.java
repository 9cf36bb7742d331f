/*
 * Tests of the friends list, both on the friends tab inside MainActivity and on
 * SliderFriendActivity. Each test logs in, makes friends of seeded users, and waits for the list
 * adapter to reach the expected count. The list order and letter headers are read by inflating
 * rows. The section indexer is checked for Z and, for an emoji-only name, for A. A click opens the
 * friend's page, and a long press followed by the dialog's first item deletes a friend in both
 * directions.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.MessagesTestCase;
import com.quarebex.coolelf.activity.SliderFriendActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The friends tab and the friend list: friends in pinyin order, their page, deleting one. */
public class FriendTabTest extends MessagesTestCase {

	/**
	 * curTab is static and read when MainActivity is built, so it is set first; index 4 selects
	 * the friends tab. The fragment is looked up by its binary class name as tag.
	 */
	private View friendTab() {
		IApplication.curTab = 4;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getSupportFragmentManager()
				.findFragmentByTag("com.quarebex.coolelf.fragment.FriendFragmentSupport$FriendFragment").getView();
	}

	private static String name(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
	}

	/**
	 * A row's letter header is visible only on the first friend of each letter, so this returns ""
	 * for a row that continues the letter above it.
	 */
	private static String letter(ListView list, int i) {
		TextView catalog = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contactitem_catalog);
		return catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "";
	}

	@Test
	public void friendsAreListedInPinyinOrderAndOpenTheirPage() {
		logIn();
		Map<String, Object> zhang = user("张三", "13800000002");
		friends(me, zhang);
		friends(me, user("李四", "13800000003"));
		friends(me, user("刘五", "13800000004"));
		friends(me, user("Amy", "13800000005"));
		friends(me, user("Zoe", "13800000006"));
		friends(me, user("bob", "13800000007"));

		View tab = friendTab();
		final ListView list = (ListView) tab.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// Latin names sort with the pinyin of Chinese ones, whatever their case
		String[] names = { "Amy", "bob", "李四", "刘五", "张三", "Zoe" };
		// 刘五 follows 李四 under L, and Zoe follows 张三 under Z, so neither gets its own letter
		// header.
		String[] letters = { "A", "B", "L", "", "Z", "" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], name(list, i));
			assertEquals(letters[i], letter(list, i));
		}
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sideBar).getVisibility());
		// Section Z begins at 张三, at position 4, and not at Zoe.
		assertEquals(4, ((android.widget.SectionIndexer) list.getAdapter()).getPositionForSection('Z'));

		// This is a plain list with no header, so position 4 is 张三. The intent carries his user id
		// and the id of the child row named after him.
		list.performItemClick(null, 4, 4);
		Intent next = nextStarted();
		assertEquals(AuthorUserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(zhang), next.getStringExtra("user_id"));
		assertEquals(id(rows("child", "realname", "张三的孩子").get(0)), next.getStringExtra("child_id"));
	}

	@Test
	public void aFriendNamedWithEmojiOnlyIsListed() {
		logIn();
		friends(me, user("张三", "13800000002"));
		friends(me, user("🌟🌟", "13800000003"));

		View tab = friendTab();
		final ListView list = (ListView) tab.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("张三", name(list, 0));
		assertEquals("🌟🌟", name(list, 1));
		// No friend's name sorts under A, so the indexer answers -1; the emoji-only name is still
		// listed, after 张三.
		assertEquals(-1, ((android.widget.SectionIndexer) list.getAdapter()).getPositionForSection('A'));
	}

	@Test
	public void aDeletedFriendLeavesBothLists() {
		logIn();
		Map<String, Object> zhang = user("张三", "13800000002");
		friends(me, zhang);
		friends(me, user("李四", "13800000003"));
		final SliderFriendActivity screen = Robolectric.buildActivity(SliderFriendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// The long-press listener is called directly; position 1 is 张三, since 李四 sorts first under
		// L.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Item 0 of the dialog deletes the friend. The two row checks below show that both the
		// friend row from 张三 and the one to 张三 are removed.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", name(list, 0));
		assertTrue(rows("friend", "user_id", id(zhang)).isEmpty());
		assertTrue(rows("friend", "owner_id", id(zhang)).isEmpty());

		// the last one too
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(rows("friend", "owner_id", id(me)).isEmpty());
	}
}
