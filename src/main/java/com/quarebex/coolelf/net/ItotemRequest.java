/*
 * Builds the form fields for each server call the app makes, hands them to a single BaseRequest,
 * and returns the server's reply text unchanged. Each public request method creates a fresh list
 * of NameValuePair entries and fills it from its arguments and fixed literals. Some also add the
 * default child id or user id read through SharedPreferencesUtil, or a key field that MD5.Md5
 * computes from a fixed endpoint name. Each then calls postSignRequest, or getSignRequest in one
 * case, with either a literal URL or a Urls constant. None of the methods writes to a field of
 * this class, so values that change from one call to the next come only from the arguments and
 * from what SharedPreferencesUtil holds.
 */
package com.quarebex.coolelf.net;

import android.content.Context;

import com.quarebex.coolelf.bean.PushInfo;
import com.quarebex.coolelf.utils.MD5;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every request method returns whatever String BaseRequest gives back and catches nothing. Callers
 * must therefore handle IOException and TimeoutException themselves, plus HttpException for the
 * two methods that declare it.
 */
public class ItotemRequest {
	/**
	 * Built once in the constructor from the caller's Context, and used by every request method
	 * below. All network traffic from this class goes through it.
	 */
	private BaseRequest baseRequest;
	/**
	 * Read at call time rather than cached here. Methods that add a child_id, my_child_id or
	 * user_id from it send whatever is stored at the moment they run, so changing the stored
	 * default child changes every later request that uses it.
	 */
	private SharedPreferencesUtil spUtile;
	ArrayList<NameValuePair>  baseParams;
	/**
	 * Kept only so the constructor can pass it to SharedPreferencesUtil.getinstance.
	 */
	private Context mContext;
	public ItotemRequest(Context context)
	{
		baseRequest = new BaseRequest(context);
		baseParams = new ArrayList<NameValuePair>();
		// mContext must be assigned before the next line reads it. Swapping these two lines would
		// pass null to getinstance, because a field is null until it is assigned.
		mContext = context;
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}
	/**
	 * Sends the username and password exactly as given, with no hashing in this class, together
	 * with the from and uid values. Besides IOException and TimeoutException, it also declares
	 * HttpException.
	 */
	public String getLoginInfo(String name, String pass, String from, String uid) throws HttpException, IOException, TimeoutException {
		// A fresh local list is made on each call, so no field from an earlier request is carried
		// into this one; every method below follows the same pattern. A null argument is stored as
		// a null value in its BasicNameValuePair, and BaseRequest decides how that is sent.
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("username",name));
		baseParams.add(new BasicNameValuePair("password",pass));
		baseParams.add(new BasicNameValuePair("from",from));
		baseParams.add(new BasicNameValuePair("uid",uid));
		// The endpoint here is a literal URL, while later methods mix literals with Urls
		// constants, and some literals use the www host and some do not. Moving to another host
		// therefore means editing both the literals in this class and the constants in Urls.
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/login");
	}
	
	/**
	 * Adds a key field computed by MD5.Md5 from the fixed text "sendCode", next to the phone
	 * number and the caller's check value. The key does not depend on any argument, so every call
	 * sends the same key.
	 */
	public String getVerifyCode(String phoneNum,String check) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("tel",phoneNum));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("sendCode")));
		baseParams.add(new BasicNameValuePair("check",check));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api/sendCode");
	}
	
	/**
	 * The loginuser argument is sent under the key email. No other field, key or stored id is
	 * added.
	 */
	public String sendEmailCode(String loginuser) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("email",loginuser));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api/sendEmailCode");
	}
	
	/**
	 * Thirteen arguments map one to one onto thirteen fields, and four are renamed on the way:
	 * phone goes out as mobile, vCode as code, loginuser as email and inCode as invit_code. This
	 * call posts to the api3 path, not the api path that most account calls use.
	 */
	public String register(String username, String phone, String vCode, String loginuser,
			String password, String inCode, String from, String uid,String child_name,
			String child_face,String child_sex,String child_birthday,String child_id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("username",username));
		baseParams.add(new BasicNameValuePair("code",vCode));
		baseParams.add(new BasicNameValuePair("password",password));
		baseParams.add(new BasicNameValuePair("mobile",phone));
		baseParams.add(new BasicNameValuePair("email",loginuser));
		baseParams.add(new BasicNameValuePair("invit_code",inCode));
		baseParams.add(new BasicNameValuePair("from",from));
		baseParams.add(new BasicNameValuePair("uid",uid));
		baseParams.add(new BasicNameValuePair("child_name",child_name));
		baseParams.add(new BasicNameValuePair("child_face",child_face));
		baseParams.add(new BasicNameValuePair("child_sex",child_sex));
		baseParams.add(new BasicNameValuePair("child_birthday",child_birthday));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api3/register");
	}
	
	/**
	 * Uses the same getChild URL as getChild below, but sends the id under parent_id and calls the
	 * postSignRequest overload with true as the third argument. getChild sends id through the
	 * two-argument form instead, so the two calls are not interchangeable.
	 */
	public String getChilds(String id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("parent_id",id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/getChild",true);
	}
	
	public String getChild(String id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/getChild");
	}
	
	/**
	 * Several argument names differ from the field names: id is sent as author_id, name as
	 * realname, gradle as grade and image as user_face. This method shares its URL with addChild1,
	 * which sends an existing child_id instead of the child's details.
	 */
	public String addChild(String id, String name, String gradle, String sex, String birthday,
			String image) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("realname",name));
		baseParams.add(new BasicNameValuePair("grade",gradle));
		baseParams.add(new BasicNameValuePair("author_id",id));
		baseParams.add(new BasicNameValuePair("sex",sex));
		baseParams.add(new BasicNameValuePair("birthday",birthday));
		baseParams.add(new BasicNameValuePair("user_face",image));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/addChild");
	}
	
	/**
	 * Posts only child_id and author_id to the same addChild URL. Here user_id becomes author_id,
	 * the key addChild uses for its own id argument.
	 */
	public String addChild1(String child_id,String user_id) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("author_id",user_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/addChild");
	}
	
	/**
	 * Unlike addChild, this call sends the owner as user_id and identifies the child by id. All
	 * seven arguments keep their own names.
	 */
	public String editChild(String user_id, String id, String realname, String grade, String sex,
			String birthday, String user_face) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("realname",realname));
		baseParams.add(new BasicNameValuePair("grade",grade));
		baseParams.add(new BasicNameValuePair("sex",sex));
		baseParams.add(new BasicNameValuePair("birthday",birthday));
		baseParams.add(new BasicNameValuePair("user_face",user_face));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/editChild");
	}
	
	/**
	 * user_id is sent as owner_id and child_id as author_id, the same keys that getAlbums and
	 * editAlbum use. The caller cannot choose template_id, because it is drawn at random below.
	 */
	public String addAlbum(String user_id, String child_id, String title, String describe,
			String grade, String pic_url) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("owner_id",user_id));
		baseParams.add(new BasicNameValuePair("author_id",child_id));
		baseParams.add(new BasicNameValuePair("title",title));
		baseParams.add(new BasicNameValuePair("describe",describe));
		baseParams.add(new BasicNameValuePair("grade",grade));
		baseParams.add(new BasicNameValuePair("pic_url",pic_url));
		// nextInt(11) yields 0 to 10, so adding 1 gives a template_id from 1 to 11 inclusive. For
		// example, a draw of 0 sends "1" and a draw of 10 sends "11". A new Random is created on
		// every call.
		baseParams.add(new BasicNameValuePair("template_id",new Integer(new Random().nextInt(11)+1).toString()));  
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/addAlbum");
	}
	
	/**
	 * album_id is sent as id and user_id as owner_id, matching the owner key used by addAlbum.
	 */
	public String deleteAlbum(String user_id, String album_id) throws IOException,TimeoutException
	{

		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("owner_id",user_id));
		baseParams.add(new BasicNameValuePair("id",album_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/deleteAlbum");
	}
	
	/**
	 * Uses the same getAlbum1 URL as getChildAlbum, but with the owner_id and author_id keys and
	 * the overload that takes true. getChildAlbum sends user_id and child_id through the
	 * two-argument form.
	 */
	public String getAlbums(String user_id, String child_id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("owner_id",user_id));
		baseParams.add(new BasicNameValuePair("author_id",child_id));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/getAlbum1",true);
	}
	/**
	 * Takes template_id from the caller, unlike addAlbum, which draws it at random. All eight
	 * fields are sent under the names shown, with album_id as id.
	 */
	public String editAlbum(String album_id, String owner_id, String author_id, String title,
			String describe, String template_id, String grade, String pic_url) 
	throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",album_id));
		baseParams.add(new BasicNameValuePair("owner_id",owner_id));
		baseParams.add(new BasicNameValuePair("author_id",author_id));
		baseParams.add(new BasicNameValuePair("title",title));
		baseParams.add(new BasicNameValuePair("describe",describe));
		baseParams.add(new BasicNameValuePair("template_id",template_id));
		baseParams.add(new BasicNameValuePair("grade",grade));
		baseParams.add(new BasicNameValuePair("pic_url",pic_url));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/editAlbum");
	}
	/**
	 * Sends the two ids under their own names, without reading any stored child id.
	 */
	public String deleteFriend(String id, String user_id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/deleteFriend");
	}
	
	public String editFriend(String id, String realname, String email, String mobile) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("realname",realname));
		baseParams.add(new BasicNameValuePair("email",email));
		baseParams.add(new BasicNameValuePair("mobile",mobile));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/editFriend");
	}
	
	/**
	 * Posts to the jpush2 path, the same family that push uses, instead of api. The sender's and
	 * receiver's user and child ids go out under keys prefixed send_ and get_, followed by mobile.
	 */
	public String addFriend(String send_uid, String get_uid, String send_child_id,
			String get_child_id, String mobile) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("send_uid",send_uid));
		baseParams.add(new BasicNameValuePair("get_uid",get_uid));
		baseParams.add(new BasicNameValuePair("send_child_id",send_child_id));
		baseParams.add(new BasicNameValuePair("get_child_id",get_child_id));
		baseParams.add(new BasicNameValuePair("mobile",mobile));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/jpush2/confirmAddFriend");
	}
	
	/**
	 * child_id is not taken from the arguments. It is read from SharedPreferencesUtil at call
	 * time, so the reply follows whichever default child is stored.
	 */
	public String getFriend(String ownerID)throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("owner_id",ownerID));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api3/getFriend");
	}
	
	/**
	 * Sends user_id and child_id under those names to the same getAlbum1 URL that getAlbums uses,
	 * but through the two-argument postSignRequest.
	 */
	public String getChildAlbum(String user_id, String child_id) throws IOException,TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/getAlbum1");
	}
	
	/**
	 * user_id is sent as parent_id, the same key getChilds uses.
	 */
	public String deleteChild(String child_id,String user_id) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("parent_id",user_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/deleteChild");
	}
	
	/**
	 * user_id is sent under the plain key id.
	 */
	public String getUser(String user_id) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",user_id));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/getUser");
	}
	
	/**
	 * Adds a key field computed by MD5.Md5 from "editUser". Like every such key in this class, it
	 * is fixed for each endpoint and does not depend on the arguments.
	 */
	public String editUser(String user_id, String username, String address, String user_face) 
	throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("username",username));
		baseParams.add(new BasicNameValuePair("address",address));
		baseParams.add(new BasicNameValuePair("user_face",user_face));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("editUser")));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/editUser");
	}
	
	/**
	 * contents is sent as content, together with the fixed key computed from "addOpinion".
	 */
	public String addOpinion(String user_id, String contents) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("content",contents));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("addOpinion")));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/addOpinion");
	}
	
	/**
	 * The new password is sent as password and the old one as oldpassword. Both are String, so
	 * arguments swapped at a call site would not be noticed here. A fixed key computed from
	 * "editPassword" is added.
	 */
	public String editPassword(String user_id, String new_pass, String old_pass) throws 
	IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("password",new_pass));
		baseParams.add(new BasicNameValuePair("oldpassword",old_pass));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("editPassword")));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/editPassword");
	}
	/**
	 * Posts to the forgetPassword endpoint, with the key computed from that same name. nosend is
	 * passed through as text.
	 */
	public String find_pass(String tel, String code, String nosend) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("tel",tel));
		baseParams.add(new BasicNameValuePair("code",code));
		baseParams.add(new BasicNameValuePair("nosend",nosend));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("forgetPassword")));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/forgetPassword");
	}
	/**
	 * Shares the api3/getchildinfo URL with get_AuthorInfo, which sends only user_id and page.
	 * This form also sends my_user_id, child_id and my_child_id, all taken from the arguments.
	 */
	public String getAuthorInfo(String user_id, String my_user_id, String child_id,
			String my_child_id, String page) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("my_user_id",my_user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("my_child_id",my_child_id));
		baseParams.add(new BasicNameValuePair("page",page));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api3/getchildinfo");
	}
	
	/**
	 * Uses the same api2/getImage URL and the overload that takes true as getTagImages; the two
	 * differ only in sending album_id or tag_id. curpage is sent as page and count as limit.
	 */
	public String getAlbumImages(String childID,String albumID, String curpage, String count) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",childID));
		baseParams.add(new BasicNameValuePair("album_id",albumID));
		baseParams.add(new BasicNameValuePair("page",curpage));
		baseParams.add(new BasicNameValuePair("limit",count));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api2/getImage",true);
	}
	
	/**
	 * Targets the Urls.GetAlbumImageDetail constant through the overload that takes true. count is
	 * sent as limit, and no page field is included.
	 */
	public String getAlbumImagesDetail(String image_id, String user_id,String child_id, String album_id, String count) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("album_id",album_id));
		baseParams.add(new BasicNameValuePair("limit",count));
		return baseRequest.postSignRequest(baseParams,Urls.GetAlbumImageDetail,true);
	}
	
	
	/**
	 * Builds the same four fields as getAlbumImages, except that tag_id takes the place of
	 * album_id.
	 */
	public String getTagImages(String childID,String tagID, String curpage, String count) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",childID));
		baseParams.add(new BasicNameValuePair("tag_id",tagID));
		baseParams.add(new BasicNameValuePair("page",curpage));
		baseParams.add(new BasicNameValuePair("limit",count));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api2/getImage",true);
	}
	
	
	/**
	 * ownerID is sent as owner_id, and id names the image sent to the deleteImage endpoint.
	 */
	public String deletePicture(String id, String ownerID) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("owner_id",ownerID));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/deleteImage");
	}
	/**
	 * Ten arguments map onto ten fields. grade is renamed author_grade on the way out, and
	 * isagency and agency are passed through as text. The target is editImage1.
	 */
	public String editPhoto(String photoId,String userId,String childId,String albumId,String grade,String title,String describe,String create_time,String isagency,String agency)throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",photoId));
		baseParams.add(new BasicNameValuePair("user_id",userId));
		baseParams.add(new BasicNameValuePair("child_id",childId));
		baseParams.add(new BasicNameValuePair("album_id",albumId));
		baseParams.add(new BasicNameValuePair("author_grade",grade));
		baseParams.add(new BasicNameValuePair("title",title));
		baseParams.add(new BasicNameValuePair("describe",describe));
		baseParams.add(new BasicNameValuePair("create_time",create_time));
		baseParams.add(new BasicNameValuePair("isagency",isagency));
		baseParams.add(new BasicNameValuePair("agency",agency));
		return baseRequest.postSignRequest(baseParams,"http://www.sample-server.example/api/editImage1");
	}
	
	/**
	 * Nine caller values plus a fixed key computed from "sendEmail" make ten fields. isinvite and
	 * invitation_code are forwarded as text.
	 */
	public String email(String mailto,String img,String img_title, String img_describe,
			String child_name, String username, String child_grade,
			String isinvite, String invitation_code) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("mailto",mailto));
		baseParams.add(new BasicNameValuePair("img",img));
		baseParams.add(new BasicNameValuePair("img_title",img_title));
		baseParams.add(new BasicNameValuePair("img_describe",img_describe));
		baseParams.add(new BasicNameValuePair("child_name",child_name));
		baseParams.add(new BasicNameValuePair("username",username));
		baseParams.add(new BasicNameValuePair("child_grade",child_grade));
		baseParams.add(new BasicNameValuePair("isinvite",isinvite));
		baseParams.add(new BasicNameValuePair("invitation_code",invitation_code));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("sendEmail")));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/sendEmail");
	}
	
	/**
	 * Sends user_id and image_id to shareSquare. cancleBroadcast posts the same two fields to
	 * deletePubSquare.
	 */
	public String shareToSquare(String user_id, String image_id)throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/api/shareSquare");
	}
	
	/**
	 * Sends only the field type=android, the same single field checkUpdate sends, but to the
	 * literal version URL instead of Urls.check_update.
	 */
	public String getVersion() throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("type","android"));
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/api/version");
	}
	/**
	 * Sends both tel and email in one call, with no key field and no stored id.
	 */
	public String checkTelEmail(String tel, String email)throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("tel",tel));
		baseParams.add(new BasicNameValuePair("email",email));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api/checkTelEmail");
	}
	
	
	/**
	 * Copies eleven public fields of the PushInfo into keys of the same names. A null item throws
	 * NullPointerException at the first field read, before any request is made.
	 */
	public String push(PushInfo item)throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_name",item.child_name));
		baseParams.add(new BasicNameValuePair("content",item.content));
		baseParams.add(new BasicNameValuePair("get_uid",item.get_uid));
		baseParams.add(new BasicNameValuePair("get_child_id",item.get_child_id));
		baseParams.add(new BasicNameValuePair("img_id",item.img_id));
		baseParams.add(new BasicNameValuePair("img",item.img));
		baseParams.add(new BasicNameValuePair("img_describe",item.img_describe));
		baseParams.add(new BasicNameValuePair("img_title",item.img_title));
		baseParams.add(new BasicNameValuePair("receiver_value",item.receiver_value));
		baseParams.add(new BasicNameValuePair("send_uid",item.send_uid));
		baseParams.add(new BasicNameValuePair("send_child_id",item.send_child_id));
		return baseRequest.postSignRequest(baseParams,"http://sample-server.example/jpush2/sendPush");
	}
	
	

	/**
	 * child_id comes from the stored default child, not from the arguments. A fixed key computed
	 * from "getPushList" is added, and that text matches the endpoint name rather than this
	 * method's name.
	 */
	public String info_List(String user_id,String page, String type,String limit) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("type",type));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("getPushList")));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/getPushList");
	}
	public String checkUpdate() throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("type","android"));
		return baseRequest.postSignRequest(baseParams, Urls.check_update);
	}

	/**
	 * Forwards the token fields, such as access_token, expires_in and scope, as plain strings, and
	 * appends a fixed type value of "check". Nothing in this class validates or converts them.
	 */
	public String otherLogin(String from, String uid, String name, String user_face,
			String access_token, String expires_in, String scope) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("from",from));
		baseParams.add(new BasicNameValuePair("uid",uid));
		baseParams.add(new BasicNameValuePair("name",name));
		baseParams.add(new BasicNameValuePair("user_face",user_face));
		baseParams.add(new BasicNameValuePair("access_token",access_token));
		baseParams.add(new BasicNameValuePair("expires_in",expires_in));
		baseParams.add(new BasicNameValuePair("scope",scope));
		baseParams.add(new BasicNameValuePair("type","check"));
		return baseRequest.postSignRequest(baseParams, Urls.other_login);
	}

	/**
	 * Sends only mobile and the new password. Unlike editPassword, no MD5 key field is added.
	 */
	public String resetPassword(String mobile, String resetpass) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("mobile",mobile));
		baseParams.add(new BasicNameValuePair("password",resetpass));
		return baseRequest.postSignRequest(baseParams, Urls.resetPassword);
	}
	/**
	 * uid is sent as user_id. This method and the tag methods below post to Urls constants rather
	 * than literals.
	 */
	public String getTag(String uid) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",uid));
		return baseRequest.postSignRequest(baseParams, Urls.getTag);
	}

	/**
	 * tag_name is sent as name and icon is passed unchanged. editTag uses the same two keys, with
	 * the tag's id added.
	 */
	public String addTag1(String uid, String tag_name, String icon) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",uid));
		baseParams.add(new BasicNameValuePair("name",tag_name));
		baseParams.add(new BasicNameValuePair("icon",icon));
		return baseRequest.postSignRequest(baseParams, Urls.addTag1);
	}

	public String deleteTag(String tag_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",tag_id));
		return baseRequest.postSignRequest(baseParams, Urls.deleteTag);
	}
	public String editTag(String tag_id, String tag_name, String icon) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",tag_id));
		baseParams.add(new BasicNameValuePair("name",tag_name));
		baseParams.add(new BasicNameValuePair("icon",icon));
		return baseRequest.postSignRequest(baseParams, Urls.editTag);
	}

	public String setTag(String id, String tag_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("tag_id",tag_id));
		return baseRequest.postSignRequest(baseParams, Urls.setTag);
	}
	public String getPAndI(String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		return baseRequest.postSignRequest(baseParams, Urls.getPAndI);
	}

	/**
	 * user_id is sent as send_uid and type as receive_type, to the jpush confirmAdd path rather
	 * than jpush2.
	 */
	public String ChildPush(String user_id, String child_id, String type) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("send_uid",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("receive_type",type));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/jpush/confirmAdd");
	}
	/**
	 * Is_Child_Add and Is_Friend_Add send the same two fields, msg_id and isadd, to jpush paths
	 * and differ only in URL. IsAdd is forwarded as given.
	 */
	public String Is_Child_Add(String msg_id,String IsAdd) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("msg_id",msg_id));
		baseParams.add(new BasicNameValuePair("isadd",IsAdd));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/jpush/isAddChild");
	}
	public String Is_Friend_Add(String msg_id,String IsAdd) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("msg_id",msg_id));
		baseParams.add(new BasicNameValuePair("isadd",IsAdd));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/jpush/isAddFriend");
	}
	
	public String deleteImageVoice(String id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		return baseRequest.postSignRequest(baseParams, Urls.deleteImageVoice);
	}

	/**
	 * comment_id is sent as pid, and the other nine arguments keep their names. addInfoComment and
	 * addAssnComment use the same key set, with info_id or assn_id in place of image_id, and add
	 * limit and page.
	 */
	public String addComment(String img_id, String user_id, String user_name,String to_user_id, String to_user_name, String message, String comment_id, String owner_name, String child_id, String to_child_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("user_name",user_name));
		baseParams.add(new BasicNameValuePair("to_user_id",to_user_id));
		baseParams.add(new BasicNameValuePair("to_user_name",to_user_name));
		baseParams.add(new BasicNameValuePair("message",message));
		baseParams.add(new BasicNameValuePair("pid",comment_id));
		baseParams.add(new BasicNameValuePair("owner_name",owner_name));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("to_child_id",to_child_id));
		return baseRequest.postSignRequest(baseParams, Urls.addComment);
	}
	
	public String addInfoComment(String info_id, String user_id, String user_name,String to_user_id, String to_user_name, String message, String comment_id, String owner_name,String limit,String page,String child_id, String to_child_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("info_id", info_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("user_name",user_name));
		baseParams.add(new BasicNameValuePair("to_user_id",to_user_id));
		baseParams.add(new BasicNameValuePair("to_user_name",to_user_name));
		baseParams.add(new BasicNameValuePair("message",message));
		baseParams.add(new BasicNameValuePair("pid",comment_id));
		baseParams.add(new BasicNameValuePair("owner_name",owner_name));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("child_id", child_id));
		baseParams.add(new BasicNameValuePair("to_child_id", to_child_id));
		// Before sending, logs eight of the fields through PublicUtils.log, including the message
		// text, with no separator between entries, so ids 5 and 7 appear as "info_id:5user_id:7".
		// limit, page and both child ids are sent but not logged.
		PublicUtils.log("info_id:"+info_id+"user_id:"+user_id+"user_name:"+user_name
				+"to_user_id:"+to_user_id+"to_user_name:"+to_user_name+"message:"+message
				+"comment_id:"+comment_id+"owner_name:"+owner_name);
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/api3/addinfocomment");
	}
	
	/**
	 * id is sent as comment_id, and a fixed key computed from "deleteComment" is added.
	 */
	public String deleteComment(String id, String img_id, String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("comment_id",id));
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("key",MD5.Md5("deleteComment")));
		return baseRequest.postSignRequest(baseParams, Urls.deleteComment);
	}
	/**
	 * img_id is sent as image_id, with page and limit unchanged.
	 */
	public String getComment(String img_id,String page,String limit) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit",limit));
		return baseRequest.postSignRequest(baseParams, Urls.getComment);
	}
	/**
	 * Unlike getComment, the identifier is sent under the plain key id.
	 */
	public String getInfoComment(String id,String page,String limit) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id", id));
		baseParams.add(new BasicNameValuePair("page", page));
		baseParams.add(new BasicNameValuePair("limit", limit));
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/api3/getInfoComment");
	}
	/**
	 * The stored default child id is sent here as my_child_id, while addLike and deleteLike send
	 * it as child_id.
	 */
	public String getLike(String img_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("my_child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.getLike);
	}
	/**
	 * The child_id comes from storage, so a like is recorded against whichever default child is
	 * stored when this runs.
	 */
	public String addLike(String img_id, String user_id, String user_name) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("user_name",user_name));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.addLike);
	}
	public String deleteLike(String img_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",img_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.deleteLike);
	}
	public String getSquareAd(String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		return baseRequest.postSignRequest(baseParams, Urls.GetSquareAd);
	}
	/**
	 * mPage is sent as page. child_id again comes from storage rather than from the caller.
	 */
	public String getSquareWork(String user_id,String mPage) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("page",mPage));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.GetSquareWork);
	}
	public String infoClear(String user_id, String id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("id",id));
		return baseRequest.postSignRequest(baseParams, Urls.InfoClear);
	}
	
	/**
	 * Sends tel and code to Urls.check_code, with no key field.
	 */
	public String checkCode(String tel,String code)throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("tel",tel));
		baseParams.add(new BasicNameValuePair("code",code));
		return baseRequest.postSignRequest(baseParams, Urls.check_code);
	}
	
	/**
	 * deleteCollection and addCollection build the same three fields, including the stored default
	 * child id, and differ only in their target constant.
	 */
	public String deleteCollection(String user_id,String image_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.DeleteCollection);
	}
	
	public String addCollection(String user_id,String image_id) throws TimeoutException, IOException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.AddCollection);
	}
	
	public String getMessageInfoList(String mPage) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("page",mPage));
		return baseRequest.postSignRequest(baseParams, Urls.MESSAGE);
	}
	public String getMessageInfo(String id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("id",id));
		return baseRequest.postSignRequest(baseParams, Urls.MESSAGE_DETAIL);
	}
	
	/**
	 * limit is fixed at "5" here and in getUserWorkDetail. getSquareAdWorkDetail builds the same
	 * list without the limit field.
	 */
	public String getSquareWorkDetail(String image_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("limit","5"));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.GetSquareWorkDetail);
	}
	public String getSquareAdWorkDetail(String image_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.GetInstuitutionDetail);
	}
	
	public String getUserWorkDetail(String image_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("limit","5"));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.GetUserInfoDetail);
	}

	/**
	 * Adds the stored default child id between user_id and tel before posting to checkTelFriend.
	 */
	public String checkTelFri(String tel,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		baseParams.add(new BasicNameValuePair("tel",tel));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/checkTelFriend");
	}
	
	public String inform_count(String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.INFORM_COUNT);
	}
	
	/**
	 * Takes child_id from the caller, unlike addCollection and deleteCollection, which read the
	 * stored default.
	 */
	public String get_collected(String user_id, String child_id,String page) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		return baseRequest.postSignRequest(baseParams, Urls.Get_Collected);
	}
	
	public String get_AuthorInfo(String user_id, String page) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("page",page));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/getchildinfo");
	}

	/**
	 * The only method that calls getSignRequest instead of postSignRequest, and one of two that
	 * declare HttpException. It logs user_id and page twice, once before the list is filled and
	 * once after.
	 */
	public String get_Institution(String user_id, String page) throws IOException, TimeoutException, HttpException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		PublicUtils.log("Institution_user_id"+user_id+"page"+page);
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("page",page));
		PublicUtils.log("user_id"+user_id+"page"+page);
		return baseRequest.getSignRequest(baseParams, Urls.SquareTurn);
	}

	/**
	 * perpage is sent under that name rather than as limit, and type is forwarded as given.
	 */
	public String square_Search(String query, String type,String perpage,String page) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("query",query));
		baseParams.add(new BasicNameValuePair("type",type));
		baseParams.add(new BasicNameValuePair("perpage",perpage));
		baseParams.add(new BasicNameValuePair("page",page));
		return baseRequest.postSignRequest(baseParams, Urls.SquareSearch);
	}
	/**
	 * my_user_id is sent as owner_id and child_id as user_child_id, while user_id and
	 * owner_child_id keep their names. The two user arguments share a type, so their order at a
	 * call site is not checked here.
	 */
	public String addFollow(String user_id,String my_user_id,String child_id,String owner_child_id)  throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("owner_id",my_user_id));
		baseParams.add(new BasicNameValuePair("user_child_id",child_id));
		baseParams.add(new BasicNameValuePair("owner_child_id",owner_child_id));
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/api3/addFollow");
	}
	
	/**
	 * Sends both the caller's child_id and the stored default child id, the latter as my_child_id.
	 */
	public String getFollow(String user_id, String child_id,String type) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("my_child_id",spUtile.getChildDefaultId()));
		baseParams.add(new BasicNameValuePair("type",type));
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/api3/getFollow");
	}
	
	public String  getChildWork(String child_id,String limit, String page) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("page",page));
		return baseRequest.postSignRequest(baseParams, Urls.AuthorInfoDetail);
	}
	
	public String getChildDetailInfo(String child_id) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		return baseRequest.postSignRequest(baseParams, Urls.ChildDetailInfo);
	}

	/**
	 * Besides the ids, this call also sends limit and page, as addInfoComment does.
	 */
	public String deleteInfoComment(String info_id ,String user_id,String id, String limit, String page) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("info_id",info_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("id",id));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("page",page));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/deleteinfocomment");
	}
	
	public String sameAgeChildList(String child_id, String page, String limit) throws IOException, TimeoutException
	{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("page", page));
		baseParams.add(new BasicNameValuePair("limit", limit));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api/sameAgeChild?child_id=&page=&limit=");
	}
	
	/**
	 * The caller's child_id is sent as same_age_child_id, while the child_id field itself comes
	 * from the stored default.
	 */
	public String getSameAgeChildWorkDetail(String image_id,String user_id,String child_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("same_age_child_id",child_id));
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/getSameAgeDetail");
	}
	
	/**
	 * Adds the stored default child id after push_id and user_id, and posts to Urls.getPushDetail.
	 */
	public String getPushDetail(String push_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("push_id",push_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		return baseRequest.postSignRequest(baseParams, Urls.getPushDetail);
	}
	public String cancleBroadcast(String image_id,String user_id) throws IOException, TimeoutException{
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("image_id",image_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api3/deletePubSquare");
	}
	/**
	 * limit is fixed at "15", so the caller chooses only the page.
	 */
	public String getOrganiList(String page) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit","15"));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/getAssnList");
		
	}
	
	/**
	 * Both child_id and user_id come from SharedPreferencesUtil; only assn_id, page and limit come
	 * from the caller. getAssnImageList builds the same five fields.
	 */
	public String getOrganiItem(String assn_id, String page, String limit) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("assn_id",assn_id));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		baseParams.add(new BasicNameValuePair("user_id",spUtile.getUserId()));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/getAssnDetail");
	}
	/**
	 * Logs assn_id before building the list. The order of the fields differs from addInfoComment,
	 * but the key set is the same apart from assn_id.
	 */
	public String addAssnComment(String assn_id,String user_id,String user_name,String to_user_id,String to_user_name,
			String message,String pid,String owner_name,String limit,String page,String child_id,String to_child_id) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		PublicUtils.log("assn_id"+assn_id);
		baseParams.add(new BasicNameValuePair("assn_id",assn_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		baseParams.add(new BasicNameValuePair("message",message));
		baseParams.add(new BasicNameValuePair("pid",pid));
		baseParams.add(new BasicNameValuePair("user_name",user_name));
		baseParams.add(new BasicNameValuePair("to_user_id",to_user_id));
		baseParams.add(new BasicNameValuePair("to_user_name",to_user_name));
		baseParams.add(new BasicNameValuePair("owner_name",owner_name));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("to_child_id",to_child_id));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/addAssnComment");
		
	}
	
	
	public String getAssnComment(String assn_id,String page,String limit) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("assn_id",assn_id));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit",limit));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/getAssnComment");
	}
	
	/**
	 * child_id is taken from the argument here, not from the stored default.
	 */
	public String addAssnFollow(String assn_id,String user_id,String child_id) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("assn_id",assn_id));
		baseParams.add(new BasicNameValuePair("user_id",user_id));
		baseParams.add(new BasicNameValuePair("child_id",child_id));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/addAssnFollow");
	}
	
	public String getAssnImageList(String assn_id,String page,String limit) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("assn_id",assn_id));
		baseParams.add(new BasicNameValuePair("page",page));
		baseParams.add(new BasicNameValuePair("limit",limit));
		baseParams.add(new BasicNameValuePair("child_id",spUtile.getChildDefaultId()));
		baseParams.add(new BasicNameValuePair("user_id",spUtile.getUserId()));
		return baseRequest.postSignRequest(baseParams, "http://www.sample-server.example/assn/getAssnImageList?");
	}
	
	public String delAssnComment(String assn_comment_id) throws IOException, TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("assn_comment_id",assn_comment_id));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/assn/delAssnComment");
	}
	
	/**
	 * Posts user_id and email to the api/editEmail endpoint, with no key field.
	 */
	public String EmailAssn(String user_id,String email) throws IOException,TimeoutException {
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("user_id", user_id));
		baseParams.add(new BasicNameValuePair("email", email));
		return baseRequest.postSignRequest(baseParams, "http://sample-server.example/api/editEmail");
	}
}
