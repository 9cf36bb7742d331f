/*
 * Covers adding a friend by a typed phone number and from the address book, with each screen
 * started by Robolectric against the stub server. The search helper types a number on the add
 * screen and returns the intent it starts; the tests then use that intent to build the result
 * screen. The status helper reads the label that shows whether a person can be added, is already a
 * friend, or must be invited. Contacts answers the address-book query once it is registered under
 * the contacts authority. Friend requests are checked as rows in the push table.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adding a friend: by phone number, and from the phone's address book. */
public class FriendAddTest extends MessagesTestCase {

	/** The phone's contacts: 小红 (a user), 张三 (a friend already) and 王五 (no user). */
	public static class Contacts extends QueryProvider {
		/**
		 * Ignores the uri, selection and sort, and always returns the same three rows. The
		 * projection must name exactly three columns, in id, name, number order, because
		 * MatrixCursor rejects a row whose length differs from its column count.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// This number is written with a country code, spaces and dashes, so matching 小红
			// requires the screen to reduce it to 13800000002.
			cursor.addRow(new Object[] { 1, "小红", "+86 138-0000-0002" });
			cursor.addRow(new Object[] { 2, "张三", "13800000003" });
			// No user has this number, so its row offers an invitation.
			cursor.addRow(new Object[] { 3, "王五", "139 0000 0009" });
			return cursor;
		}
	}

	/** Types the number on the add screen, presses search, and returns the screen it opens (or null). */
	private Intent search(String phone) {
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.fri_phone)).setText(phone);
		add.findViewById(R.id.search).performClick();
		// Returns null when the input is refused before any screen starts.
		return nextStarted();
	}

	private static String status(FriendSearchResultActivity result) {
		return ((TextView) result.findViewById(R.id.messages_result_status)).getText().toString();
	}

	@Test
	public void aUserFoundByPhoneIsAskedToBeAFriend() {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		// A valid 11-digit number opens the result screen and carries the number as the phone
		// extra.
		Intent next = search("13800000002");
		assertEquals(FriendSearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000002", next.getStringExtra("phone"));

		final FriendSearchResultActivity result = Robolectric.buildActivity(FriendSearchResultActivity.class, next)
				.setup().get();
		// "+添加" appears once the lookup has found a user who is neither the viewer nor a friend.
		waitFor(() -> "+添加".equals(status(result)));
		assertEquals("小红", ((TextView) result.findViewById(R.id.messages_result_name)).getText().toString());

		result.findViewById(R.id.messages_result_status).performClick();
		waitFor(() -> "申请已发送".equals(status(result)));
		// Sending the request writes a push row addressed to 小红, sent from the viewer, with
		// is_show "3".
		Map<String, Object> notice = rows("push", "get_userid", id(red)).get(0);
		assertEquals(id(me), notice.get("send_userid"));
		assertEquals("3", notice.get("is_show"));
	}

	@Test
	public void thePhoneNumberMustBeElevenDigitsOrCarryACountryCode() {
		logIn();
		// Empty input and 10-digit input are both refused with a toast and start no screen.
		assertNull(search(""));
		assertEquals("手机号没有填写", ShadowToast.getTextOfLatestToast());
		assertNull(search("1380000000"));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The "+86" prefix is stripped, leaving the 11 digits.
		assertEquals("13800000002", search("+8613800000002").getStringExtra("phone"));
	}

	@Test
	public void ownNumbersFriendsAndStrangersAreNotAdded() {
		logIn();
		Map<String, Object> zhang = user("张三", "13800000003");
		friends(me, zhang);

		// The number searched here is the viewer's own, so the result screen refuses with a toast
		// instead of showing a label.
		Robolectric.buildActivity(FriendSearchResultActivity.class, search("13800000001")).setup();
		waitFor(() -> "不能添加自己为好友".equals(ShadowToast.getTextOfLatestToast()));
		final FriendSearchResultActivity friend = Robolectric
				.buildActivity(FriendSearchResultActivity.class, search("13800000003")).setup().get();
		waitFor(() -> "已添加".equals(status(friend)));
		// 13900000009 belongs to no user in the store.
		final FriendSearchResultActivity stranger = Robolectric
				.buildActivity(FriendSearchResultActivity.class, search("13900000009")).setup().get();
		waitFor(() -> "邀请".equals(status(stranger)));

		stranger.findViewById(R.id.messages_result_status).performClick();
		// Inviting a stranger starts an ACTION_SENDTO intent, the message composer, and sends no
		// friend request.
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
		friend.findViewById(R.id.messages_result_status).performClick();
		// Clicking "已添加" on an existing friend sends nothing.
		assertTrue(rows("push", "get_userid", id(zhang)).isEmpty());
	}

	@Test
	public void theAddressBookShowsWhatEachContactAllows() {
		// Must run before the address book screen queries contacts; otherwise the query reaches no
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		friends(me, user("张三", "13800000003"));
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		add.findViewById(R.id.add_contact).performClick();
		Intent next = nextStarted();
		assertEquals(FriendAddressBookActivity.class.getName(), next.getComponent().getClassName());

		FriendAddressBookActivity book = Robolectric.buildActivity(FriendAddressBookActivity.class, next).setup()
				.get();
		final ListView list = (ListView) book.findViewById(R.id.listview);
		// All three contacts are listed, whether or not they are users.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Rows keep the provider's order: 小红, 张三, 王五.
		View redRow = list.getAdapter().getView(0, null, list);
		assertEquals("小红", ((TextView) redRow.findViewById(R.id.name)).getText().toString());
		assertEquals("+添加", ((TextView) redRow.findViewById(R.id.status)).getText().toString());
		assertEquals("已添加", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.status))
				.getText().toString());
		assertEquals("邀请", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.status))
				.getText().toString());

		redRow.findViewById(R.id.status).performClick();
		// The request goes out as a single push row, and the rebuilt row then reads "申请已发送".
		waitFor(() -> rows("push", "get_userid", id(red)).size() == 1);
		waitFor(() -> "申请已发送".equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.status)).getText().toString()));
	}
}
