/*
 * Wraps the server calls of ItotemRequest so that each one returns a typed BaseGsonBean built with
 * Gson instead of a raw JSON string. Callers take the shared instance from getInstance and call an
 * endpoint method. Each such method passes its arguments, nearly always unchanged, to a
 * corresponding mRequest method, sometimes logs the returned text, and hands it to parseJson with
 * an anonymous TypeToken that fixes the type of data. parseJson tries that full type first, then
 * the raw BaseGsonBean type, and returns null if both fail. A caller can therefore get null, or a
 * bean whose data is not the declared type. login is the only method that changes the parsed
 * result, and register repeats the two-step parse inline.
 */
package com.quarebex.coolelf.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.bean.AlarmInfo;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ChildPushInfo;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.bean.LoginInfo;
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.bean.OrganiInfo;
import com.quarebex.coolelf.bean.PassInfo;
import com.quarebex.coolelf.bean.PhoneVerifyCode;
import com.quarebex.coolelf.bean.PointerGradeInfo;
import com.quarebex.coolelf.bean.PushInfo;
import com.quarebex.coolelf.bean.RebackInfo;
import com.quarebex.coolelf.bean.RegisterInfo;
import com.quarebex.coolelf.bean.SquareAdInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.bean.TagInfo;
import com.quarebex.coolelf.bean.UpdateVersion;
import com.quarebex.coolelf.bean.UserInfo;
import com.quarebex.coolelf.bean.VersionInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

/**
 * Lazily created singleton that pairs one ItotemRequest with Gson parsing; endpoint methods hold
 * no state of their own between calls.
 */
public class ItotemNetLib {
	protected ItotemParse mParse;
	/**
	 * Source of the JSON string for every endpoint method below; it is public, so other code can
	 * also call it directly and skip parsing.
	 */
	public ItotemRequest mRequest;

	protected Context mContext;
	SharedPreferencesUtil spUtile;

	/**
	 * The one shared instance, set on the first getInstance call and never cleared or replaced
	 * afterwards.
	 */
	private static ItotemNetLib mLib;

	/**
	 * Private so that instances come only through getInstance; the request object, the parser and
	 * the preferences helper all get the same context.
	 */
	private ItotemNetLib(Context context) {
		mRequest = new ItotemRequest(context);
		mParse = new ItotemParse(context);
		mContext = context;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}

	/**
	 * Synchronized so two threads calling this for the first time cannot each build an instance.
	 * Only the first caller's context is kept; context arguments on later calls are ignored.
	 */
	public static synchronized ItotemNetLib getInstance(Context context) {
		if (mLib == null) {
			mLib = new ItotemNetLib(context);
		}
		return mLib;
	}

	/**
	 * 登录接口
	 * */
	public BaseGsonBean<LoginInfo> login(String name, String pass, String from,
			String uid) throws HttpException, IOException, TimeoutException {
		// The raw string is held in a local because it is both parsed and, below, attached to the
		// parsed LoginInfo.
		String json = mRequest.getLoginInfo(name, pass, from, uid);
		BaseGsonBean<LoginInfo> data = parseJson(json, new TypeToken<BaseGsonBean<LoginInfo>>() {
		});
		// Copies the untouched response text into the payload's json field. This only happens when
		// parseJson returned a bean whose data is a real LoginInfo; otherwise the result is passed on.
		if (data != null) {
			Object payload = data.data;
			if (payload instanceof LoginInfo) {
				((LoginInfo) payload).json = json;
			}
		}
		// Null when both parse attempts in parseJson failed; otherwise the bean, whose data may
		// still be a non-LoginInfo value after the raw-type fallback.
		return data;
	}

	public BaseGsonBean<VersionInfo> version() throws HttpException,
			IOException, TimeoutException {
		// Declares HttpException like login, but parses with the same two-step fallback, so a bad
		// body gives null or a loosely typed bean rather than an exception.
		String json = mRequest.getVersion();
		return parseJson(json, new TypeToken<BaseGsonBean<VersionInfo>>() {
		});
	}

	/**
	 * 获取验证码
	 * */
	public BaseGsonBean<PhoneVerifyCode> getVerifyCode(String phoneNum,
			String check) throws IOException, TimeoutException {
		String json = mRequest.getVerifyCode(phoneNum, check);
		// Logged before parsing, so the raw text is recorded even when parseJson then returns
		// null.
		PublicUtils.log("phoneNum:" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<PhoneVerifyCode>>() {
		});
	}

	/**
	 * 发送邮箱验证
	 */
	public BaseGsonBean<EmailVerifyCode> sendEmailCode(String email)
			throws IOException, TimeoutException {
		String json = mRequest.sendEmailCode(email);
		PublicUtils.log("email" + json);
		// EmailVerifyCode is not among the imports, so it resolves to a class in this same
		// package.
		return parseJson(json, new TypeToken<BaseGsonBean<EmailVerifyCode>>() {
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @throws TimeoutException
	 * @throws IOException
	 * */
	public BaseGsonBean<UserInfo> getUser(String user_id) throws IOException,
			TimeoutException {
		String json = mRequest.getUser(user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<UserInfo>>() {
		});
	}

	/**
	 * 编辑用户信息
	 * */
	public BaseGsonBean<UserInfo> editUser(String user_id, String username,
			String address, String user_face) throws IOException,
			TimeoutException {
		// The four strings go to mRequest in this exact order; since all are String, a swapped
		// argument would compile and still be sent.
		String json = mRequest.editUser(user_id, username, address, user_face);
		return parseJson(json, new TypeToken<BaseGsonBean<UserInfo>>() {
		});
	}

	/**
	 * 注册
	 * */
	public BaseGsonBean<RegisterInfo> register(String username, String phone,
			String vCode, String email, String pass, String inCode,
			String from, String uid, String child_name, String child_face,
			String child_sex, String child_birthday, String child_id)
			throws IOException, TimeoutException {
		// The thirteen String arguments are positional and all the same type, so their order here
		// must match mRequest.register exactly; the compiler cannot catch a swap.
		String json = mRequest.register(username, phone, vCode, email, pass,
				inCode, from, uid, child_name, child_face, child_sex,
				child_birthday, child_id);

		Type type;
		BaseGsonBean resultB;
		try {
			// First attempt: bind data to RegisterInfo. This is the same as parseJson, except that
			// failures here print no stack trace.
			type = new TypeToken<BaseGsonBean<RegisterInfo>>() {
			}.getType();
			resultB = (BaseGsonBean) new Gson().fromJson(json, type);

		} catch (Exception e) {

			try {
				// Fallback: if the typed parse throws, for example because data does not fit
				// RegisterInfo, parse again with the raw envelope so fields outside data can still
				// be read.
				type = new TypeToken<BaseGsonBean>() {
				}.getType();
				resultB = (BaseGsonBean) new Gson().fromJson(json, type);
			} catch (Exception e1) {
				// Both attempts threw, so the caller gets null instead of an exception.
				resultB = null;
			}

		}
		// Returned through a raw-type local, so the declared BaseGsonBean<RegisterInfo> is not
		// checked here at runtime.
		return resultB;
	}

	/**
	 * 找回密码
	 * */
	public BaseGsonBean<PassInfo> find_pass(String tel, String code,
			String nosend) throws IOException, TimeoutException {
		String json = mRequest.find_pass(tel, code, nosend);
		return parseJson(json, new TypeToken<BaseGsonBean<PassInfo>>() {
		});
	}

	/**
	 * 作者信息
	 */
	public BaseGsonBean<AuthorInfo> getAuthorInfo(String user_id,
			String my_user_id, String child_id, String my_child_id, String page)
			throws IOException, TimeoutException {
		// page is passed as a String together with both user and child ids of the viewed author
		// and of the viewer.
		String json = mRequest.getAuthorInfo(user_id, my_user_id, child_id,
				my_child_id, page);
		TestLogUtil.LogInfo(json);
		return parseJson(json, new TypeToken<BaseGsonBean<AuthorInfo>>() {
		});
	}

	/**
	 * 作者作品
	 */
	public BaseGsonBean<ArrayList<SquareWorkInfo>> getChildWork(
			String child_id, String limit, String page) throws IOException,
			TimeoutException {
		// Takes limit before page, while getComment and others take page before limit; callers
		// must match each method's own order.
		String json = mRequest.getChildWork(child_id, limit, page);
		TestLogUtil.LogInfo(json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>() {
				});
	}

	/**
	 * 孩子详情
	 */
	public BaseGsonBean<ChildInfo> getChildDetailInfo(String child_id)
			throws IOException, TimeoutException {
		String json = mRequest.getChildDetailInfo(child_id);
		TestLogUtil.LogInfo(json);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildInfo>>() {
		});
	}

	/**
	 * 获取孩子
	 */
	public BaseGsonBean<ArrayList<ChildInfo>> getChilds(String id)
			throws IOException, TimeoutException {
		// Same result type as getChild, but it calls a different request method and logs the text
		// under the tag "child:".
		String json = mRequest.getChilds(id);
		PublicUtils.log("child:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<ChildInfo>>>() {
				});
	}

	/**
	 * 获取孩子
	 */
	public BaseGsonBean<ArrayList<ChildInfo>> getChild(String id)
			throws IOException, TimeoutException {
		// No logging here, unlike getChilds; a failed parse gives null with only the stack trace
		// from parseJson.
		String json = mRequest.getChild(id);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<ChildInfo>>>() {
				});
	}

	/**
	 * 编辑孩子
	 */
	public BaseGsonBean<ChildInfo> editChild(String user_id, String id,
			String realname, String grade, String sex, String birth,
			String user_face) throws IOException, TimeoutException {
		// Seven positional Strings; user_id comes first and the child's id second, an order that
		// differs from addChild.
		String json = mRequest.editChild(user_id, id, realname, grade, sex,
				birth, user_face);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildInfo>>() {
		});
	}

	/**
	 * 添加孩子信息
	 * */
	public BaseGsonBean<ChildInfo> addChild(String id, String name,
			String grade, String sex, String birth, String user_face)
			throws IOException, TimeoutException {
		// Unlike editChild, no user_id is sent; the first argument is id.
		String json = mRequest.addChild(id, name, grade, sex, birth, user_face);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildInfo>>() {
		});
	}

	public BaseGsonBean<ChildPushInfo> ChildPush(String user_id,
			String child_id, String type) throws IOException, TimeoutException {
		// The type argument is passed through as a String and does not affect how the result is
		// parsed.
		String json = mRequest.ChildPush(user_id, child_id, type);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildPushInfo>>() {
		});
	}

	/**
	 * 添加子女
	 */
	public BaseGsonBean<ChildInfo> addChild1(String child_id, String user_id)
			throws IOException, TimeoutException {
		// Argument order is child_id then user_id, the same as deleteChild.
		String json = mRequest.addChild1(child_id, user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildInfo>>() {
		});
	}

	/**
	 * 删除子女
	 */
	public BaseGsonBean<ChildInfo> deleteChild(String child_id, String user_id)
			throws IOException, TimeoutException {
		String json = mRequest.deleteChild(child_id, user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<ChildInfo>>() {
		});
	}

	/**
	 * 添加相册
	 */
	public BaseGsonBean<AlbumInfo> addAlbum(String user_id, String child_id,
			String title, String describe, String grade, String pic_url)
			throws IOException, TimeoutException {
		// The new album comes back as a single AlbumInfo, not a list.
		String json = mRequest.addAlbum(user_id, child_id, title, describe,
				grade, pic_url);
		return parseJson(json, new TypeToken<BaseGsonBean<AlbumInfo>>() {
		});
	}

	/**
	 * 删除相册
	 */
	public BaseGsonBean<AlbumInfo> deleteAlbum(String user_id, String album_id)
			throws IOException, TimeoutException {
		String json = mRequest.deleteAlbum(user_id, album_id);
		return parseJson(json, new TypeToken<BaseGsonBean<AlbumInfo>>() {
		});
	}

	/**
	 * 编辑相册
	 */
	public BaseGsonBean<AlbumInfo> editAlbum(String album_id, String owner_id,
			String author_id, String title, String describe,
			String template_id, String grade, String pic_url)
			throws IOException, TimeoutException {
		// Eight positional Strings, with album_id first and pic_url last, forwarded in this order.
		String json = mRequest.editAlbum(album_id, owner_id, author_id, title,
				describe, template_id, grade, pic_url);
		return parseJson(json, new TypeToken<BaseGsonBean<AlbumInfo>>() {
		});
	}

	/**
	 * 添加好友
	 */
	public BaseGsonBean<FriendInfo> addFriend(String send_uid, String get_uid,
			String send_child_id, String get_child_id, String mobile)
			throws IOException, TimeoutException {
		// Sends both user ids and both child ids plus a mobile number; the result is one
		// FriendInfo.
		String json = mRequest.addFriend(send_uid, get_uid, send_child_id,
				get_child_id, mobile);
		return parseJson(json, new TypeToken<BaseGsonBean<FriendInfo>>() {
		});
	}

	/**
	 * 获取好友
	 */
	public BaseGsonBean<ArrayList<FriendInfo>> getFriend(String owner_id)
			throws IOException, TimeoutException {
		// Returns the list form, so data is an ArrayList of FriendInfo when the typed parse
		// succeeds.
		String json = mRequest.getFriend(owner_id);
		PublicUtils.log("json_get_friend:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<FriendInfo>>>() {
				});
	}

	/**
	 * 删除好友
	 */
	public BaseGsonBean<FriendInfo> deleteFriend(String friend_id,
			String user_id) throws IOException, TimeoutException {
		// friend_id comes before user_id here, the reverse of what addFriend-style calls use.
		String json = mRequest.deleteFriend(friend_id, user_id);
		PublicUtils.log("delete_Fri_Json:" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<FriendInfo>>() {
		});
	}

	/**
	 * 编辑好友
	 */
	public BaseGsonBean<FriendInfo> editFriend(String friend_id,
			String realname, String email, String mobile) throws IOException,
			TimeoutException {
		String json = mRequest.editFriend(friend_id, realname, email, mobile);
		return parseJson(json, new TypeToken<BaseGsonBean<FriendInfo>>() {
		});
	}

	/**
	 * 通过手机号查询好友
	 */
	public BaseGsonBean<ArrayList<FriendInfo>> checkTelFri(String tel,
			String user_id) throws IOException, TimeoutException {
		// Lookup by phone number gives a list, since the data is parsed as ArrayList rather than a
		// single FriendInfo.
		String json = mRequest.checkTelFri(tel, user_id);
		PublicUtils.log("FriInfo" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<FriendInfo>>>() {
				});
	}

	// 获取孩子的相册
	public BaseGsonBean<ArrayList<AlbumInfo>> getChildAlbum(String userId,
			String childId) throws IOException, TimeoutException {
		// childId is logged before the request is made, so the id is recorded even if mRequest
		// throws.
		PublicUtils.log("childId:" + childId);
		String json = mRequest.getChildAlbum(userId, childId);
		PublicUtils.log("album:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<AlbumInfo>>>() {
				});
	};

	/**
	 * 添加意见反馈
	 */
	public BaseGsonBean<RebackInfo> addOpinion(String user_id, String content)
			throws IOException, TimeoutException {
		// The feedback result shares RebackInfo with editPassword.
		String json = mRequest.addOpinion(user_id, content);
		return parseJson(json, new TypeToken<BaseGsonBean<RebackInfo>>() {
		});
	}

	/**
	 * 修改密码
	 */
	public BaseGsonBean<RebackInfo> editPassword(String user_id,
			String new_pass, String old_pass) throws IOException,
			TimeoutException {
		// new_pass comes before old_pass; both are Strings, so swapping them would compile.
		String json = mRequest.editPassword(user_id, new_pass, old_pass);
		return parseJson(json, new TypeToken<BaseGsonBean<RebackInfo>>() {
		});
	}

	/**
	 * 获取相册中的所有图片
	 * */
	public BaseGsonBean<ArrayList<ImageInfo>> getAlbumImages(String childID,
			String albumID, String curpage, String count) throws IOException,
			TimeoutException {
		// curpage and count are passed as Strings and take no part in parsing.
		String json = mRequest.getAlbumImages(childID, albumID, curpage, count);

		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<ImageInfo>>>() {
				});
	}

	/**
	 * 获取相册中图片的详情
	 * */
	public BaseGsonBean<ImageInfo> getAlbumImagesDetail(String image_id,
			String user_id, String child_id, String album_id, String count)
			throws IOException, TimeoutException {
		// Returns a single ImageInfo even though count is passed as well.
		String json = mRequest.getAlbumImagesDetail(image_id, user_id,
				child_id, album_id, count);

		return parseJson(json, new TypeToken<BaseGsonBean<ImageInfo>>() {
		});
	}

	/**
	 * 获取标签下的所有图片
	 * */
	public BaseGsonBean<ArrayList<ImageInfo>> getTagImages(String childID,
			String tagID, String curpage, String count) throws IOException,
			TimeoutException {
		// Mirrors getAlbumImages, with tagID in place of albumID.
		String json = mRequest.getTagImages(childID, tagID, curpage, count);

		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<ImageInfo>>>() {
				});
	}

	// 编辑图片信息
	public BaseGsonBean editPhoto(String photoId, String userId,
			String childId, String albumId, String grade, String title,
			String describe, String create_time, String isagency, String agency)
			throws IOException, TimeoutException {
		// The raw token gives Gson no type argument for data. If this parse throws, parseJson
		// retries the identical raw type, fails the same way and returns null.
		String json = mRequest.editPhoto(photoId, userId, childId, albumId,
				grade, title, describe, create_time, isagency, agency);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	// 删除图片
	public BaseGsonBean deletePicture(String id, String ownerId)
			throws IOException, TimeoutException {
		// Raw envelope only; the result says whether the call succeeded, not which picture was
		// removed.
		String json = mRequest.deletePicture(id, ownerId);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	// 邮箱分享
	public BaseGsonBean email(String mailto, String img, String img_title,
			String img_describe, String child_name, String username,
			String child_grade, String isinvite, String invitation_code)
			throws IOException, TimeoutException {
		// Nine positional Strings, including the image, its text and an invitation code, all
		// forwarded in this order.
		String json = mRequest.email(mailto, img, img_title, img_describe,
				child_name, username, child_grade, isinvite, invitation_code);
		PublicUtils.log("email:" + json);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	// 分享到广场
	public BaseGsonBean shareToSquare(String user_id, String image_id)
			throws IOException, TimeoutException {
		// Parsed as a raw BaseGsonBean, so no typed data is bound.
		String json = mRequest.shareToSquare(user_id, image_id);
		TestLogUtil.LogInfo(json);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	/**
	 * 电话和邮箱验证
	 */
	public BaseGsonBean checkTelEmail(String tel, String email)
			throws IOException, TimeoutException {
		// Raw envelope only; the outcome is read from the bean's own fields.
		String json = mRequest.checkTelEmail(tel, email);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	/**
	 * 站内消息
	 * */
	public BaseGsonBean<ArrayList<InformInfo>> info_List(String user_id,
			String page, String type, String limit) throws IOException,
			TimeoutException {
		// Note the argument order user_id, page, type, limit, which differs from the page/limit
		// orders used elsewhere.
		String json = mRequest.info_List(user_id, page, type, limit);
		PublicUtils.log("info_list:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<InformInfo>>>() {
				});
	}

	public BaseGsonBean push(PushInfo item) throws IOException,
			TimeoutException {
		// The only endpoint here that takes a bean, PushInfo, instead of separate Strings; the
		// object is handed to mRequest as it is.
		String json = mRequest.push(item);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	// 按给定类型解析，失败时退回到不带泛型参数的 BaseGsonBean
	public <T> T parseJson(String json, TypeToken<T> t) {

		// Reassigned in the catch block, so each parse attempt uses its own type.
		Type type;
		T object;
		try {
			type = t.getType();
			// The cast is unchecked because of erasure, so nothing is verified here. A wrong data
			// type shows up only where a caller reads data as the declared class, which is why
			// login checks with instanceof.
			object = (T) new Gson().fromJson(json, type);

		} catch (Exception e) {
			// Any Exception from the first attempt, such as data having a different JSON shape, is
			// printed and not thrown.
			e.printStackTrace();

			// Retry target without a type argument, so data is not forced into a specific bean and
			// an envelope whose data did not fit can still be read.
			type = new TypeToken<BaseGsonBean>() {
			}.getType();
			try {
				object = (T) new Gson().fromJson(json, type);
			} catch (Exception e1) {
				e1.printStackTrace();
				// Both attempts failed; null is returned, so every endpoint method can hand null
				// to its caller.
				object = null;
			}

		}

		// Either a bean or null. For a null or empty json string, Gson itself returns null without
		// throwing.
		return object;
	}

	/**
	 * 版本升级
	 * */
	public BaseGsonBean<UpdateVersion> checkUpdate() throws IOException,
			TimeoutException {
		// A separate update check from version, parsed into UpdateVersion instead of VersionInfo.
		String json = mRequest.checkUpdate();
		return parseJson(json, new TypeToken<BaseGsonBean<UpdateVersion>>() {
		});
	}

	// for 第三方平台登录
	public BaseGsonBean<LoginInfo> otherLogin(String from, String uid,
			String name, String user_face, String access_token, String expires_in,
			String scope) throws IOException, TimeoutException {
		// Unlike login, the raw text is not copied into the returned LoginInfo, so its json field
		// stays as Gson left it.
		String json = mRequest.otherLogin(from, uid, name, user_face, access_token,
				expires_in, scope);
		PublicUtils.log("other_login:" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<LoginInfo>>() {
		});
	}

	// 设置密码
	public BaseGsonBean<PassInfo> resetPassword(String mobile, String resetpass)
			throws IOException, TimeoutException {
		// Parsed into PassInfo, the same bean type as find_pass.
		String json = mRequest.resetPassword(mobile, resetpass);
		return parseJson(json, new TypeToken<BaseGsonBean<PassInfo>>() {
		});
	}

	// 获取标签
	public BaseGsonBean<ArrayList<TagInfo>> getTag(String uid)
			throws IOException, TimeoutException {
		// The tag list for uid comes back as ArrayList of TagInfo.
		String json = mRequest.getTag(uid);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<TagInfo>>>() {
				});

	}

	// 添加标签
	public BaseGsonBean<TagInfo> addTag1(String uid, String tag_name,
			String icon) throws IOException, TimeoutException {
		// Logged before parsing, so the raw text is visible even when the result is null.
		String json = mRequest.addTag1(uid, tag_name, icon);
		PublicUtils.log("addTag" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<TagInfo>>() {
		});
	}

	// 删除标签
	public BaseGsonBean<TagInfo> deleteTag(String tag_id) throws IOException,
			TimeoutException {
		// Only the tag id is sent, so any ownership check happens in mRequest or beyond.
		String json = mRequest.deleteTag(tag_id);
		return parseJson(json, new TypeToken<BaseGsonBean<TagInfo>>() {
		});
	}

	// 编辑标签
	public BaseGsonBean<TagInfo> editTag(String tag_id, String tag_name,
			String icon) throws IOException, TimeoutException {
		// tag_name and icon go to mRequest exactly as given, so an empty value is sent as it is.
		String json = mRequest.editTag(tag_id, tag_name, icon);
		return parseJson(json, new TypeToken<BaseGsonBean<TagInfo>>() {
		});

	}

	// 给图片设置标签
	public BaseGsonBean<TagInfo> setTag(String id, String tag_id)
			throws IOException, TimeoutException {
		// id is the image to tag and tag_id the tag to apply, per the method's own comment.
		String json = mRequest.setTag(id, tag_id);
		return parseJson(json, new TypeToken<BaseGsonBean<TagInfo>>() {
		});

	}
	
	//获取推荐信息及数量信息
	public BaseGsonBean<PointerGradeInfo> getPAndI(String user_id) throws IOException, TimeoutException{
		// One PointerGradeInfo object carries the result for user_id.
		String json=mRequest.getPAndI(user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<PointerGradeInfo>>() {
		});
	}
	
	// 站内消息中添加子女和加好友处理(同意或者拒绝)
	public BaseGsonBean<InformInfo> Is_Child_Add(String msg_id,
			String isAdd) throws IOException, TimeoutException {
		// isAdd is forwarded as a String, so the accept or reject value is whatever the caller
		// passes.
		String json = mRequest.Is_Child_Add(msg_id,isAdd);
		return parseJson(json, new TypeToken<BaseGsonBean<InformInfo>>() {
		});
	}
	
	public BaseGsonBean<InformInfo> Is_Friend_Add(
			String msg_id,String isAdd) throws IOException, TimeoutException {
		// Same shape as Is_Child_Add, but it calls the friend-request endpoint.
		String json = mRequest.Is_Friend_Add(msg_id, isAdd);
		return parseJson(json, new TypeToken<BaseGsonBean<InformInfo>>() {
		});
	}

	public BaseGsonBean deleteImageVoice(String img_id) throws IOException,
			TimeoutException {
		// Raw envelope; the parse fallback for this call would retry the same raw type.
		String json = mRequest.deleteImageVoice(img_id);
		return parseJson(json, new TypeToken<BaseGsonBean>() {
		});
	}

	public BaseGsonBean<ArrayList<CommentaryInfo>> addComment(String img_id,
			String user_id, String user_name, String to_user_id,
			String to_user_name, String message, String pid, String owner_name,
			String child_id, String to_child_id) throws IOException,
			TimeoutException {
		// Ten positional Strings ending with child_id and to_child_id; the reply is the refreshed
		// comment list.
		String json = mRequest.addComment(img_id, user_id, user_name,
				to_user_id, to_user_name, message, pid, owner_name, child_id,
				to_child_id);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
				});
	}
	
	// 站内消息中评论留言添加回复
	public BaseGsonBean<ArrayList<CommentaryInfo>> addInfoComment(String info_id,
			String user_id, String user_name, String to_user_id,
			String to_user_name, String message, String pid, String owner_name,String limit,String page,
			String child_id, String to_child_id) throws IOException,
			TimeoutException {
		// limit and page sit between owner_name and child_id, unlike addComment; both are
		// forwarded in this exact order.
		String json = mRequest.addInfoComment(info_id, user_id, user_name,
				to_user_id, to_user_name, message, pid, owner_name,limit,page ,child_id,to_child_id);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
		});
	}

	public BaseGsonBean<ArrayList<CommentaryInfo>> deleteComment(String id,
			String img_id, String user_id) throws IOException, TimeoutException {
		// Returns the comment list after removal, parsed as ArrayList of CommentaryInfo.
		String json = mRequest.deleteComment(id, img_id, user_id);
		PublicUtils.log("deleteComment" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
				});
	}
	
	// 站内消息中评论留言删除回复
	public BaseGsonBean<ArrayList<CommentaryInfo>> deleteInfoComment(String info_id,
			String user_id, String id, String limit,String page) throws IOException,
			TimeoutException {
		// limit comes before page here, the opposite of getInfoComment.
		String json = mRequest.deleteInfoComment(info_id, user_id, id, limit, page);
		PublicUtils.log("deleteInfoComment"+ json);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {});
	}

	// 获取评论
	public BaseGsonBean<ArrayList<CommentaryInfo>> getComment(String img_id,String page,String limit)
			throws IOException, TimeoutException {
		// Order is img_id, page, limit, passed on to mRequest in the same order.
		String json = mRequest.getComment(img_id,page,limit);
		PublicUtils.log("getComment:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
				});
	}
	
	// 信息的评论
	public BaseGsonBean<ArrayList<CommentaryInfo>> getInfoComment(String id,String page,String limit)
			throws IOException, TimeoutException {
		// Same result shape as getComment, for comments on a message instead of an image.
		String json=mRequest.getInfoComment(id, page, limit);
		PublicUtils.log("getInfoComment:"+ json);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {});
	}


	public BaseGsonBean<ArrayList<LikeInfo>> getLike(String img_id)
			throws IOException, TimeoutException {
		// No user id is sent, only the image id.
		String json = mRequest.getLike(img_id);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<LikeInfo>>>() {
				});
	}

	// 赞 img_id为赞图片的id，user_id为赞用户的id，user_name为用户name
	public BaseGsonBean<ArrayList<LikeInfo>> addLike(String img_id,
			String user_id, String user_name) throws IOException,
			TimeoutException {
		// The reply is parsed as the like list, not a single like.
		String json = mRequest.addLike(img_id, user_id, user_name);
		PublicUtils.log("addLike:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<LikeInfo>>>() {
				});
	}

	// 取消赞
	public BaseGsonBean<ArrayList<LikeInfo>> deleteLike(String img_id,
			String user_id) throws IOException, TimeoutException {
		// Returns the like list after removal, like addLike.
		String json = mRequest.deleteLike(img_id, user_id);
		PublicUtils.log("cancleLike:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<LikeInfo>>>() {
				});
	}

	/**
	 * 社区_获取广场广告
	 * 
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public BaseGsonBean<ArrayList<SquareAdInfo>> getSquareAd(String user_id)
			throws IOException, TimeoutException {
		// A user_id that PublicUtils.isEmpty rejects is replaced by "1"; for example, null or ""
		// sends "1", while "42" is sent unchanged. It is the only endpoint here that alters an
		// argument before sending it.
		String user_id_info = PublicUtils.isEmpty(user_id) ? "1" : user_id;
		String json = mRequest.getSquareAd(user_id_info);
		PublicUtils.log("json+AD:" + json);

		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<SquareAdInfo>>>() {
				});
	}

	// 撤回作品播报
	public BaseGsonBean<ImageInfo> cancleBroadcast(String image_id,
			String user_id) throws IOException, TimeoutException {
		// The withdrawn work comes back as a single ImageInfo.
		String json = mRequest.cancleBroadcast(image_id, user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<ImageInfo>>() {
		});
	}
	
	public BaseGsonBean<SquareWorkInfo> getSquareAdWorkDetail(String image_id,String user_id) throws IOException, TimeoutException{
		// Same arguments and result type as getSquareWorkDetail, but it calls a different request
		// method.
		String json=mRequest.getSquareAdWorkDetail(image_id, user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<SquareWorkInfo>>() {});
	}

	// 获取广场最新作品
	public BaseGsonBean<ArrayList<SquareWorkInfo>> getSquareWork(
			String user_id, String mPage) throws IOException, TimeoutException {
		// mPage is forwarded as the page value for the latest works list.
		String json = mRequest.getSquareWork(user_id, mPage);
		PublicUtils.log("Square_Work:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>() {
				});
	}

	// 获取广场作品详情
	public BaseGsonBean<SquareWorkInfo> getSquareWorkDetail(String image_id,
			String user_id) throws IOException, TimeoutException {
		// Logged through TestLogUtil instead of PublicUtils.
		String json = mRequest.getSquareWorkDetail(image_id, user_id);
		TestLogUtil.LogInfo(json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<SquareWorkInfo>>() {
				});
	}

	// 获取用户作品详情
	public BaseGsonBean<SquareWorkInfo> getUserWorkDetail(String image_id,
			String user_id) throws IOException, TimeoutException {
		// Same parse as getSquareWorkDetail; only the mRequest call differs.
		String json = mRequest.getUserWorkDetail(image_id, user_id);
		TestLogUtil.LogInfo(json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<SquareWorkInfo>>() {
				});
	}

	// 站内消息中的推送详情
	public BaseGsonBean<InformInfo> getPushDetail(String push_id, String user_id)
			throws IOException, TimeoutException {
		// One InformInfo describes the push named by push_id.
		String json = mRequest.getPushDetail(push_id, user_id);
		PublicUtils.log("getPushDetail:" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<InformInfo>>() {
		});
	}

	// 清空通知消息
	public BaseGsonBean<ArrayList<InformInfo>> infoClear(String user_id,
			String id) throws IOException, TimeoutException {
		// The reply is parsed as the remaining InformInfo list, not an empty result.
		String json = mRequest.infoClear(user_id, id);
		PublicUtils.log("json+clear:" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<InformInfo>>>() {
				});
	}

	// 请求验证码操作判断
	public BaseGsonBean<PhoneVerifyCode> checkCode(String tel, String code)
			throws IOException, TimeoutException {
		// Reuses PhoneVerifyCode, the bean type of getVerifyCode.
		String json = mRequest.checkCode(tel, code);
		PublicUtils.log("check_code" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<PhoneVerifyCode>>() {
		});
	}

	/**
	 * 收藏作品
	 * */
	public BaseGsonBean<CollectionInfo> addCollection(String user_id,
			String image_id) throws IOException, TimeoutException {
		// Argument order is user_id then image_id, shared with deleteCollection.
		String json = mRequest.addCollection(user_id, image_id);
		PublicUtils.log("addCollection" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<CollectionInfo>>() {
		});
	}

	/**
	 * 取消收藏作品
	 * */
	public BaseGsonBean<CollectionInfo> deleteCollection(String user_id,
			String image_id) throws IOException, TimeoutException {
		// The reply is a single CollectionInfo, as in addCollection.
		String json = mRequest.deleteCollection(user_id, image_id);
		PublicUtils.log("deleteCollection" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<CollectionInfo>>() {
		});
	}

	/**
	 * 积分页面的消息列表
	 * */
	public BaseGsonBean<ArrayList<MessageInfo>> getMessageInfoList(String mPage)
			throws IOException, TimeoutException {
		// Only a page is sent; no user id is involved.
		String json = mRequest.getMessageInfoList(mPage);
		PublicUtils.log("messageInfoList" + json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<MessageInfo>>>() {
				});
	}

	/**
	 * 积分里面的消息详情
	 * */
	public BaseGsonBean<MessageInfo> getMessageInfo(String id)
			throws IOException, TimeoutException {
		// Single MessageInfo for the given id.
		String json = mRequest.getMessageInfo(id);
		PublicUtils.log("messageInfo" + json);
		return parseJson(json, new TypeToken<BaseGsonBean<MessageInfo>>() {
		});
	}

	/**
	 * 根据消息数量的最新信息
	 * **/
	public BaseGsonBean<AlarmInfo> inform_count(String user_id)
			throws IOException, TimeoutException {
		// One AlarmInfo object carries the counts for user_id.
		String json = mRequest.inform_count(user_id);
		return parseJson(json, new TypeToken<BaseGsonBean<AlarmInfo>>() {
		});
	}
	
	public BaseGsonBean<ArrayList<SquareWorkInfo>> get_collected(String user_id,String child_id,String page) 
			throws IOException, TimeoutException{
		// Collected works are parsed as SquareWorkInfo, the same type as square works.
		String json=mRequest.get_collected(user_id, child_id, page);
		return parseJson(json, new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>() {});					
	}
	
	public BaseGsonBean<ArrayList<SquareWorkInfo>> get_AuthorInfo(String user_id, String page) 
			throws IOException, TimeoutException {
		// Despite the name, data is parsed as a list of SquareWorkInfo, not AuthorInfo as in
		// getAuthorInfo.
		String json = mRequest.get_AuthorInfo(user_id, page);
		PublicUtils.log("get_AuthorInfo:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>() {
				});					
	}
	
	public BaseGsonBean<SquareAdInfo> get_Institution(String user_id, String page) 
			throws IOException,TimeoutException,HttpException {
		// Also declares HttpException; the result is a single SquareAdInfo, not a list.
		String json = mRequest.get_Institution(user_id, page);
		PublicUtils.log("get_Institution:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<SquareAdInfo>>() {
				});
	}
	
	public BaseGsonBean<ArrayList<ImageInfo>> square_Search1(String query, String type, String perpage, String page) 
			throws IOException,TimeoutException{
		// Sends the same request as square_Search2 and differs only in parsing data as ImageInfo,
		// so the caller picks the variant that matches the data shape for its type value.
		String json = mRequest.square_Search(query, type, perpage, page);
		PublicUtils.log("square_Search:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<ImageInfo>>>() {
				});			
	}
	public BaseGsonBean<ArrayList<AuthorInfo>> square_Search2(String query, String type, String perpage, String page) 
			throws IOException,TimeoutException{
		// Same request as square_Search1, with data parsed as AuthorInfo; a mismatched shape falls
		// back to the raw bean or null.
		String json = mRequest.square_Search(query, type, perpage, page);
		PublicUtils.log("square_Search:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<AuthorInfo>>>() {
				});			
	}
	
	public BaseGsonBean<ArrayList<AuthorInfo>> addFollow(String user_id, String owner_id, String child_id, String my_child_id) 
			throws IOException,TimeoutException{
		// The reply is parsed as a list of AuthorInfo.
		String json = mRequest.addFollow(user_id, owner_id, child_id, my_child_id);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<AuthorInfo>>>() {
				});			
	}
	
	public BaseGsonBean<ArrayList<AuthorInfo>> getFollow(String user_id, String child_id, String type) 
			throws IOException,TimeoutException{
		// type is forwarded as a String and does not change the parse type.
		String json = mRequest.getFollow(user_id, child_id, type);
		PublicUtils.log("getFollow:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<AuthorInfo>>>() {
				});				
	}
	
	public BaseGsonBean<SquareWorkInfo> getSameAgeChildWorkDetail(String image_id, String user_id, String child_id) 
			throws IOException,TimeoutException{
		// Sends child_id as well as image_id and user_id, unlike the other work-detail calls.
		String json = mRequest.getSameAgeChildWorkDetail(image_id, user_id, child_id);
		return parseJson(json,
				new TypeToken<BaseGsonBean<SquareWorkInfo>>() {
				});			
	}
	
	//同龄小朋友列表
	public BaseGsonBean<ArrayList<SquareWorkInfo>> sameAgeChildList(String child_id, String page, String limit) 
			throws IOException,TimeoutException{
		// page comes before limit, forwarded in that order.
		String json = mRequest.sameAgeChildList(child_id, page, limit);
		PublicUtils.log("getFollow:"+json);
		return parseJson(json,
				new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>() {
				});				
	}
	
	//获取机构列表接口
	public BaseGsonBean<ArrayList<OrganiInfo>> getOrganiList(String page) throws IOException, TimeoutException{
		// Only a page is sent; the result is a list of OrganiInfo.
		String json = mRequest.getOrganiList(page);
		PublicUtils.log("getOrganiList:"+json);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<OrganiInfo>>>(){});
	}
	
	//获取机构信息接口
	public BaseGsonBean<OrganiInfo> getOrganiItem(String assn_id,String page,String limit) throws IOException, TimeoutException{
		// Single OrganiInfo, although page and limit are sent as well.
		String json = mRequest.getOrganiItem(assn_id,page,limit);
		PublicUtils.log("getOrganiItem:"+json);
		return parseJson(json,new TypeToken<BaseGsonBean<OrganiInfo>>(){});
	}
	
	//添加机构留言和回复
	public BaseGsonBean<ArrayList<CommentaryInfo>> addAssnComment(String assn_id,String user_id,String user_name,String to_user_id,String to_user_name,
			String message,String pid,String owner_name,String limit,String page,String child_id,String to_child_id)throws IOException,TimeoutException{
		// Twelve positional Strings in the same order as addInfoComment, with assn_id first.
		String json = mRequest.addAssnComment(assn_id, user_id, user_name, to_user_id, to_user_name, message, pid, owner_name, limit, page, child_id, to_child_id);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>(){});
	}
	
	//删除机构留言和回复
	public BaseGsonBean<ArrayList<CommentaryInfo>> delAssnComment(String assn_comment_id)throws IOException,TimeoutException{
		// Only the comment id is sent; the reply is the comment list.
		String json = mRequest.delAssnComment(assn_comment_id);
		PublicUtils.log("delComment:"+json);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>(){});
	}
	
	//获取机构留言
	public BaseGsonBean<ArrayList<CommentaryInfo>> getAssnComment(String assn_id,String page,String limit) throws IOException, TimeoutException{
		// Order assn_id, page, limit, forwarded unchanged.
		String json = mRequest.getAssnComment(assn_id,page,limit);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>(){});
	}
	
	//添加机构关注接口
	public BaseGsonBean<OrganiInfo> addAssnFollow(String assn_id,String user_id,String child_id)throws IOException,TimeoutException{
		// One OrganiInfo comes back for the followed organization.
		String json = mRequest.addAssnFollow(assn_id, user_id, child_id);
		return parseJson(json,new TypeToken<BaseGsonBean<OrganiInfo>>(){});
	}
	
	//获取机构图片
	public BaseGsonBean<ArrayList<SquareWorkInfo>> getAssnImageList(String assn_id,String page,String limit) throws IOException, TimeoutException{
		// Organization images use SquareWorkInfo, like the square lists.
		String json = mRequest.getAssnImageList(assn_id, page, limit);
		return parseJson(json,new TypeToken<BaseGsonBean<ArrayList<SquareWorkInfo>>>(){});
	}
	
	//邮箱邀请
	public BaseGsonBean<PassInfo> EmailAssn(String user_id,
			String email) throws IOException,TimeoutException{
		// Reuses PassInfo as the result type for the invitation.
		String json = mRequest.EmailAssn(user_id, email);
		return parseJson(json,new TypeToken<BaseGsonBean<PassInfo>>(){});
	}

}
