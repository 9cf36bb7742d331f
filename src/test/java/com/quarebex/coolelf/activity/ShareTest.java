/*
 * Checks the sharing screens: the share sheet, the friend list that shares to the square, by
 * e-mail, by SMS or as an in-app notice, the shares ShareService sends, and the platform buttons.
 * photoIntent logs a user in, stores a child and one of its pictures on the server, and returns an
 * intent carrying that picture. It also sets user and image for later assertions. Each test fills
 * IApplication.friendListData before building ShareActivity, and tick clicks a row's box through
 * the list adapter. Robolectric only records started services, so tests build ShareService from
 * the recorded intent and start it.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.bean.PushInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.ItotemNetLib;
import com.quarebex.coolelf.service.ShareService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a work: in the app (to the square, by e-mail or SMS) and to the platforms. */
public class ShareTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are set by photoIntent and stay null until it runs.
	 */
	private Map<String, Object> user;
	private Map<String, Object> image;

	/** A picture of the user's on the server, not in the square yet, as a detail page hands it on. */
	private Intent photoIntent(Class<?> screen) {
		user = loggedInUser("13500000006");
		Map<String, Object> child = server.store().insert("child", map("realname", "小雨", "grade", "大班"));
		// square "0" keeps the work out of the square until the first test shares it there.
		image = server.store().insert("image", map("owner_id", user.get("id"), "author_id", child.get("id"),
				"child_id", child.get("id"), "url", "/Uploads/rain.png", "thumb", "/Uploads/rain.png",
				"title", "雨天", "describe", "下雨了", "square", "0", "create_time", "1400000000"));
		ImageInfo photo = new ImageInfo();
		photo.id = (String) image.get("id");
		photo.owner_id = (String) user.get("id");
		photo.url = "/Uploads/rain.png";
		photo.title = "雨天";
		photo.describe = "下雨了";
		photo.realname = "小雨";
		photo.author_grade = "大班";
		return new Intent(app, screen).putExtra("photo", photo);
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values. An odd number of arguments
	 * throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The picture as a detail page left it in the disk cache: by its server address, from another host. */
	private static void cached(String path) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 bitmap, encoded as PNG in memory.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The disk-cache key is the address as BaseRequest.serverUrl returns it for this host and
		// path.
		ImageLoader.getInstance().getDiskCache().save(BaseRequest.serverUrl("http://www.picturehub.example" + path),
				new ByteArrayInputStream(png.toByteArray()), null);
	}

	/** Clicks the check box of a row of the share list, as the user does. */
	private static void tick(ShareActivity share, int position) {
		ListView list = (ListView) share.findViewById(R.id.share_list);
		// getView with no recycled view inflates a new row for that position, and that row's box
		// is the one clicked.
		View row = list.getAdapter().getView(position, null, list);
		((CheckBox) row.findViewById(R.id.home_set_bother_mode)).performClick();
	}

	private static FriendInfo emailFriend() {
		FriendInfo f = new FriendInfo();
		// A type "2" friend with an e-mail address.
		f.type = "2";
		f.realname = "外婆";
		f.email = "grandma@mail.example";
		return f;
	}

	@Test
	public void shareSheetToTheSquareShowsTheWorkInTheSquare() throws Exception {
		ShareDialogActivity sheet = Robolectric.buildActivity(ShareDialogActivity.class,
				photoIntent(ShareDialogActivity.class)).setup().get();
		sheet.findViewById(R.id.share_kfairy).performClick();
		assertTrue(sheet.isFinishing());
		Intent toShare = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());

		((IApplication) app).friendListData = new ArrayList<FriendInfo>();
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
		shadowOf(share).clickMenuItem(R.id.share);
		// Sharing with nothing ticked only shows a toast.
		assertEquals("请选择分享对象", ShadowToast.getTextOfLatestToast());
		tick(share, 0);
		shadowOf(share).clickMenuItem(R.id.share);
		waitFor(() -> "已经成功分享到广场".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
		assertEquals("1", image.get("square"));

		// The square list fetched from the server starts with the shared work.
		BaseGsonBean<ArrayList<SquareWorkInfo>> square = ItotemNetLib.getInstance(app)
				.getSquareWork((String) user.get("id"), "1");
		assertEquals(image.get("id"), square.data.get(0).id);
	}

	@Test
	public void emailAndSmsShareWaitForTheShareModesThenGoOutWithTheFriendsNotices() throws Exception {
		Intent intent = photoIntent(ShareActivity.class);
		Map<String, Object> uncle = server.store().insert("user", map("username", "舅舅", "mobile", "13500000007"));
		server.store().insert("friend", map("owner_id", user.get("id"), "user_id", uncle.get("id")));
		ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
		friends.add(emailFriend());
		// The in-app friend is fetched from the server, so its fields are the ones the server
		// returns.
		friends.add(ItotemNetLib.getInstance(app).getFriend((String) user.get("id")).data.get(0));
		FriendInfo contact = new FriendInfo();
		contact.type = "3";
		contact.realname = "爷爷";
		contact.mobile = "13500000008";
		friends.add(contact);
		((IApplication) app).friendListData = friends;
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

		// e-mail sharing is off: the box stays empty and the user is offered the share modes
		tick(share, 1);
		assertFalse(friends.get(1).check);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已关闭邮件分享，是否开启此功能?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SetShareModeActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		SetShareModeActivity modes = Robolectric.buildActivity(SetShareModeActivity.class).setup().get();
		modes.findViewById(R.id.share_email_mode).performClick();
		// Both modes are now on, so e-mail and SMS friends can be ticked.
		modes.findViewById(R.id.share_message_mode).performClick();

		tick(share, 1);
		assertTrue(friends.get(1).check);
		ListView list = (ListView) share.findViewById(R.id.share_list);
		// Row 2 shows the second friend of the list, because row 0 is the square.
		assertEquals("舅舅", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.friend_name))
				.getText().toString());
		tick(share, 2);
		tick(share, 3);
		// Sharing starts an SMS compose intent for the phone contact and starts ShareService for
		// the rest.
		shadowOf(share).clickMenuItem(R.id.share);
		assertTrue(share.isFinishing());
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13500000008", sms.getDataString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ShareService.class.getName(), service.getComponent().getClassName());
		// The service is built from the recorded intent and given a single start command.
		Robolectric.buildService(ShareService.class, service).create().startCommand(0, 1);
		waitFor(() -> "分享发送完成".equals(ShadowToast.getTextOfLatestToast()));
		// The e-mail row addresses the friend and carries the picture's title and a full URL
		// ending in its path.
		Map<String, Object> mail = server.store().all("email").get(0);
		assertEquals("grandma@mail.example", mail.get("mailto"));
		assertEquals("雨天", mail.get("img_title"));
		assertTrue(((String) mail.get("img")).endsWith("/Uploads/rain.png"));
		// The in-app friend gets a push notice naming the sender, the work and the picture path.
		Map<String, Object> notice = server.store().where("push", "get_userid", uncle.get("id")).get(0);
		assertEquals(user.get("id"), notice.get("send_userid"));
		assertEquals(image.get("id"), notice.get("img_id"));
		assertEquals("/Uploads/rain.png", notice.get("img"));
	}

	/** E-mail sharing on, the friend ticked and shared; the queued share is then sent by ShareService. */
	private void shareByEmail(FriendInfo friend) {
		Intent intent = photoIntent(ShareActivity.class);
		// E-mail sharing is turned on before the share screen is built.
		Robolectric.buildActivity(SetShareModeActivity.class).setup().get().findViewById(R.id.share_email_mode)
				.performClick();
		ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
		friends.add(friend);
		((IApplication) app).friendListData = friends;
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// Row 1 is the only friend, after the square at row 0.
		tick(share, 1);
		shadowOf(share).clickMenuItem(R.id.share);
		Robolectric.buildService(ShareService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
	}

	@Test
	public void aFailedEmailShareIsReportedByTheFriendsName() throws Exception {
		FriendInfo friend = emailFriend();
		// With this address the send fails, and the report names the friend.
		friend.email = "grandma@mail";
		shareByEmail(friend);
		// String.valueOf turns a missing toast into "null", so polling can start before any toast
		// exists. The first report must then be the failure.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享发送"));
		assertEquals("分享发送 外婆  失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQueuedShareWithoutAPictureDoesNotHoldUpTheOthers() throws Exception {
		// A queued e-mail share saved in the local database without a picture. The service must
		// still go on and send the later share.
		PushInfo noPicture = new PushInfo();
		noPicture.id = "no-picture";
		noPicture.type = "2";
		noPicture.email = "grandpa@mail.example";
		noPicture.send_name = "外公";
		DBUtil.setPushInfo(app, noPicture);
		shareByEmail(emailFriend());
		waitFor(() -> "分享发送完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("grandma@mail.example", server.store().all("email").get(0).get("mailto"));
	}

	@Test
	public void platformsShareThroughTheirStandIns() throws Exception {
		Intent intent = photoIntent(ShareDialogActivity.class);
		Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get().findViewById(R.id.sina_share)
				.performClick();
		// The expected toast text ends with a space.
		waitFor(() -> "新浪微博发送成功 ".equals(ShadowToast.getTextOfLatestToast()));
		// The picture is put in the disk cache before the WeChat button is used.
		cached("/Uploads/rain.png");
		Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get().findViewById(R.id.wechat_share)
				.performClick();
		waitFor(() -> "微信朋友分享成功".equals(ShadowToast.getTextOfLatestToast()));

		MessageInfo message = new MessageInfo();
		message.title = "春季画展";
		message.url = "http://www.sharehost.example/info/1";
		message.img = "/Uploads/show.png";
		cached("/Uploads/show.png");
		ShareInformDialogActivity inform = Robolectric.buildActivity(ShareInformDialogActivity.class,
				new Intent(app, ShareInformDialogActivity.class).putExtra("messageInfo", message)).setup().get();
		// The message share screen takes a MessageInfo and hides the in-app share entry.
		assertEquals(View.GONE, inform.findViewById(R.id.share_kfairy).getVisibility());
		inform.findViewById(R.id.wechat_circle).performClick();
		waitFor(() -> "微信朋友圈分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful platform share finishes the screen.
		assertTrue(inform.isFinishing());
	}
}
