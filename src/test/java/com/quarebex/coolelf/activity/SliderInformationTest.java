/*
 * Drives the messages screen through Robolectric against the server tables. Each test seeds users
 * and requests through ItotemNetLib, opens the screen with open(), reads rows through notices()
 * and clicks in them, then checks both the server rows and what the list shows next. Every test
 * calls logIn() first, since the seeded requests and the checked rows name id(me) or id(myChild).
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.net.ItotemNetLib;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The messages screen: system messages and their share, friend requests answered from their notice,
 * notices pushed while it is open, clearing.
 */
public class SliderInformationTest extends MessagesTestCase {

	private SliderInformationActivity open() {
		// setup() takes the activity through create, start and resume, so its list exists and its
		// first load has begun before a test reads it.
		return Robolectric.buildActivity(SliderInformationActivity.class).setup().get();
	}

	private static ListAdapter notices(SliderInformationActivity screen) {
		// The ListView wraps its adapter in a HeaderViewListAdapter when header or footer views
		// are present. getWrappedAdapter() gives the notices' own adapter, where position 0 is the
		// first notice and not a header.
		return ((HeaderViewListAdapter) screen.informList.getRefreshableView().getAdapter())
				.getWrappedAdapter();
	}

	@Test
	public void agreeingToAFriendRequestMakesBothFriends() throws Exception {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		// 小红 asks from her phone
		ItotemNetLib.getInstance(app()).addFriend(id(red), id(me), "", "", "13800000001");

		final SliderInformationActivity screen = open();
		// The list only fills once the screen's load comes back, so the test waits for exactly one
		// notice instead of reading the adapter at once.
		waitFor(() -> notices(screen).getCount() == 1);
		ListView list = screen.informList.getRefreshableView();
		// A null convertView makes getView build a fresh row, so its texts and agree button match
		// the notice as it stands now.
		View row = notices(screen).getView(0, null, list);
		assertNotNull(viewWithText(row, "小红"));
		// The expected text keeps its three leading spaces, so the match is on that exact string.
		assertNotNull(viewWithText(row, "   小红请求加你为好友"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.inform_agree).getVisibility());

		// Agreeing must write a friend row for each side. The wait is on my side; both owners are
		// then checked to point at each other.
		row.findViewById(R.id.inform_agree).performClick();
		waitFor(() -> rows("friend", "owner_id", id(me)).size() == 1);
		assertEquals(id(red), rows("friend", "owner_id", id(me)).get(0).get("user_id"));
		assertEquals(id(me), rows("friend", "owner_id", id(red)).get(0).get("user_id"));
		// the list comes back with the request answered, and 小红 hears of it
		waitFor(() -> "1".equals(((InformInfo) notices(screen).getItem(0)).is_show));
		// A row rebuilt after is_show turns "1" hides the agree button, so an answered request
		// offers no second agree from the list.
		assertEquals(View.GONE, notices(screen).getView(0, null, list).findViewById(R.id.inform_agree).getVisibility());
		// 小红's push row holds a content map whose text names the agreeing account as
		// user13800000001.
		assertEquals("user13800000001同意了你的好友请求",
				((Map<?, ?>) rows("push", "get_userid", id(red)).get(0).get("content")).get("content"));
		// a request is answered once
		String noticeId = ((InformInfo) notices(screen).getItem(0)).id;
		// Answering the same notice id again through Is_Friend_Add gets an info saying the request
		// was already handled, not a second friendship.
		assertEquals("该请求已处理", ItotemNetLib.getInstance(app()).Is_Friend_Add(noticeId, "0").info);
	}

	@Test
	public void agreeingToAChildRequestMakesTheAskerAParent() throws Exception {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		// 小红 asks to add 小明 by its invite code
		ItotemNetLib.getInstance(app()).ChildPush(id(red), id(myChild), "1");
		final SliderInformationActivity screen = open();
		waitFor(() -> notices(screen).getCount() == 1);
		notices(screen).getView(0, null, screen.informList.getRefreshableView()).findViewById(R.id.inform_agree)
				.performClick();
		// 小明 then has two parent links: the one logIn() inserted for me and the new one for 小红.
		// Because they sit in insert order, index 1 is 小红's.
		waitFor(() -> rows("user_child", "child_id", id(myChild)).size() == 2);
		assertEquals(id(red), rows("user_child", "child_id", id(myChild)).get(1).get("user_id"));
		waitFor(() -> "1".equals(((InformInfo) notices(screen).getItem(0)).is_show));
	}

	@Test
	public void aPushedNoticeShowsAndClearEmptiesTheNotices() throws Exception {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		Map<String, Object> blue = user("小蓝", "13800000003");
		ItotemNetLib.getInstance(app()).addFriend(id(red), id(me), "", "", "");
		final SliderInformationActivity screen = open();
		waitFor(() -> notices(screen).getCount() == 1);
		// 小蓝's request comes while the page is open, and its push reaches the phone
		ItotemNetLib.getInstance(app()).addFriend(id(blue), id(me), "", "", "");
		// The broadcast carries ACTION_MESSAGE_RECEIVED with the message text and is limited to
		// the app's package. The test then waits for the open list to show both requests.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "小蓝请求加你为好友"));
		waitFor(() -> notices(screen).getCount() == 2);

		// Clear is reached as a menu item. Afterwards the list and my push rows on the server must
		// both be empty.
		shadowOf(screen).clickMenuItem(R.id.clear);
		waitFor(() -> notices(screen).getCount() == 0);
		assertTrue(rows("push", "get_userid", id(me)).isEmpty());
	}

	@Test
	public void aSystemMessageOpensItsPageAndIsShared() {
		logIn();
		final SliderInformationActivity screen = open();
		ListView list = screen.informList.getRefreshableView();
		// the newest seeded message first
		waitFor(() -> viewWithText(list.getAdapter().getView(1, null, list), "语音评论上线了") != null);
		viewWithText(list.getAdapter().getView(1, null, list), "语音评论上线了").performClick();
		Intent next = nextStarted();
		assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
		// Clicking starts InformationDetailActivity with the message as the serializable MessInfo
		// extra, and its id "2" identifies the seeded message.
		assertEquals("2", ((MessageInfo) next.getSerializableExtra("MessInfo")).id);

		// the message has no picture: it is shared without one
		InformationDetailActivity page = Robolectric.buildActivity(InformationDetailActivity.class, next).setup().get();
		// Share is a menu item on the detail page, and it starts ShareInformDialogActivity with
		// its own intent.
		shadowOf(page).clickMenuItem(R.id.share);
		next = nextStarted();
		assertEquals(ShareInformDialogActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ShareInformDialogActivity.class, next).setup().get().findViewById(R.id.wechat_share)
				.performClick();
		// The WeChat button's outcome is only visible as a toast, so the test waits until the
		// latest toast reports the share.
		waitFor(() -> "微信朋友分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
