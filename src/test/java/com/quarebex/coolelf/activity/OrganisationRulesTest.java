/*
 * Calls ItotemNetLib directly against the stub server, with no screen involved. Each check reads
 * the info or status field of a reply, then reads the store to confirm the rows that were left
 * behind.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;

import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.net.ItotemNetLib;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The server's rules under the organisation screens and the album's "take out of the square". */
public class OrganisationRulesTest extends OrganisationsTestCase {
	private final ItotemNetLib lib() {
		return ItotemNetLib.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aCommentNeedsAUserTextOrVoiceAndAnExistingCommentToAnswer() throws Exception {
		Map<String, Object> me = logIn("13800000010", "安安");
		String user = (String) me.get("id");
		// An empty user id is refused before the text is looked at; whitespace-only text counts as
		// empty; parent id 42 names no existing comment.
		assertEquals("请先登录", lib().addAssnComment("1", "", "安安", "", "", "你好", "0", "", "10", "1", "", "").info);
		assertEquals("评论内容不能为空", lib().addAssnComment("1", user, "安安", "", "", " ", "0", "", "10", "1", "", "").info);
		assertEquals("回复的评论不存在", lib().addAssnComment("1", user, "安安", "", "", "对", "42", "", "10", "1", "", "").info);
		assertEquals("机构不存在", lib().getAssnComment("9", "1", "20").info);
		assertEquals(0, server.store().all("assn_comment").size());

		// a reply goes with the comment it answers when that one is deleted
		String first = (String) lib().addAssnComment("1", user, "安安", "", "", "第一", "0", "", "10", "1", "", "").data
				.get(0).id;
		lib().addAssnComment("1", user, "安安", "", "", "回复", first, "", "10", "1", "", "");
		// Deleting the first comment also removes its reply, so no rows remain in the table.
		BaseGsonBean<?> left = lib().delAssnComment(first);
		assertEquals("0", left.status);
		assertEquals(0, server.store().all("assn_comment").size());
	}

	@Test
	public void onlyItsOwnerTakesAWorkOutOfTheSquare() throws Exception {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> picture = work(child("安安", mum), mum, "小猫", "");
		// picture is the store's own row, so the server's change to "square" shows in this map;
		// owner "99" does not own the work and is refused.
		picture.put("square", "1");
		assertEquals("只能取消自己的作品", lib().cancleBroadcast((String) picture.get("id"), "99").info);
		assertEquals("1", picture.get("square"));
		assertEquals("0", lib().cancleBroadcast((String) picture.get("id"), (String) mum.get("id")).status);
		assertEquals("0", picture.get("square"));
	}
}
