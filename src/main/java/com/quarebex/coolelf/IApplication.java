package com.quarebex.coolelf;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.net.HttpMethods;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * The app's Application, named in the manifest: the state the screens share and the login
 * helpers. (Pictures load through the BitmapUtils stand-in, which sets up Universal Image Loader
 * with the server setting.)
 */
public class IApplication extends Application {
	/** File name, in the cache directory, of the city database copied from the assets. */
	public static String cityDb = "china_province_city_zone.db";
	/** The status value of a successful answer. */
	public static String code = "0";
	/** Tab of the main screen to show, 1 to 5. */
	public static int curTab = 1;
	/** Index of the current child in childListData. */
	public static int curChlidIndex;
	/** Pictures come from an organisation's page. */
	public static boolean isFromOrgani;
	/** Paths of the pictures picked for one upload, in order. */
	public static ArrayList<String> mMultiPhotoSlectorDataSource = new ArrayList<String>();
	/** Paths of the pictures being cropped. */
	public static ArrayList<String> mPhotoForCropDataSource = new ArrayList<String>();

	private static final String LOCAL_JSON = "local_json";
	private static IApplication instance;

	/** Prefix of the server's relative paths. */
	public String head = HttpMethods.BASE_URL;
	public String user_face;
	public Bitmap bitmap;
	public int type;
	public String photoEditPath;
	public ArrayList<ChildInfo> childListData;
	public ArrayList<AlbumInfo> albumListData;
	public ArrayList<FriendInfo> friendListData;
	public boolean childChanged;
	public boolean albumChanged;
	public boolean imageChanged;
	public boolean activeChanged;
	public boolean addImageRefresh;
	public boolean deletPicture;
	public boolean crop;
	public boolean StartEditUpload;

	public static IApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public boolean isLogged() {
		return SharedPreferencesUtil.getinstance(this).isLogin();
	}

	/** Keeps obj as JSON under key, for the next start. */
	public void saveLocalJson(String key, Object obj) {
		getSharedPreferences(LOCAL_JSON, MODE_PRIVATE).edit()
				.putString(key, obj == null ? null : new Gson().toJson(obj)).commit();
	}

	/** The object kept under key, or null. */
	public <T> T getLocalJsonObj(String key, TypeToken<T> token) {
		String json = getSharedPreferences(LOCAL_JSON, MODE_PRIVATE).getString(key, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, token.getType());
	}

	public <T> T initFromLocalJson(String key, TypeToken<T> token) {
		return getLocalJsonObj(key, token);
	}

	public void setChildListData(ArrayList<ChildInfo> list) {
		childListData = list;
		saveLocalJson("CHILD_LIST_JSON", list);
	}

	public void setAlbumListData(ArrayList<AlbumInfo> list) {
		albumListData = list;
		saveLocalJson("ALBUM_LIST_JSON", list);
	}
}
