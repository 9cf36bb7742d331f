/*
 * Holds the server endpoint addresses, a page size and two app ids as static strings that network
 * code reads by name. Paths are grouped under segments such as api, api2, api3, assn, index, jpush
 * and jpush2. Several actions appear under more than one segment, so pick the constant whose
 * segment matches the response the caller parses. Final entries are compile-time constants and are
 * copied into each caller's class at build time. Non-final entries can be reassigned at runtime,
 * and code that reads one after a change sees the new value. A few entries already include a query
 * string, which affects how callers add parameters.
 */
package com.quarebex.coolelf.net;

public class Urls {

    /* QQ 登录 AppID */
    public static final String mAppid = "YOUR_QQ_APP_ID";

    // wechat
    public static final String wAppid = "YOUR_WECHAT_APP_ID";

    /* 检测更新 */
    public static String check_update = "http://appserver.example/api/version";

    /**
     * qq或新浪登录
     */
    public static String other_login = "http://appserver.example/api/thirdLogin";

    /*
     * 忘记密码
     */
    public static String resetPassword = "http://appserver.example/api/resetPassword";

    /**
     * 每页加载的数量
     */
    public static final String Limit = "15";

    /*
     * #忘记密码，用户账户名状态检测
     */
    public static final String checkTelEmail = "http://appserver.example/api/checkTelEmail";
    /*
     * #获取标签
     */
    public static String getTag = "http://appserver.example/api/getTag1";
    /**
     * Tag reads go to getTag1 and additions to addTag1, while edit, delete and set use unsuffixed
     * action names, so tag endpoints do not all follow one naming pattern.
     */
    public static String editTag = "http://appserver.example/api/editTag";
    public static String deleteTag = "http://appserver.example/api/deleteTag";
    public static String addTag1 = "http://appserver.example/api/addTag1";
    public static String setTag = "http://appserver.example/api/setTag";
    /**
     * Like the tag entries, these are non-final and can be reassigned at runtime.
     */
    public static String getPAndI = "http://appserver.example/api/getPAndI";
    public static String addImageVoice = "http://appserver.example/api/addImageVoice";
    public static String deleteImageVoice = "http://appserver.example/api/deleteImageVoice";
    /** 添加评论 */
    public static String addComment = "http://appserver.example/api3/addComment";
    /** 删除评论 */
    public static String deleteComment = "http://appserver.example/api3/deletecomment";
    /** 获取评论 */
    public static String getComment = "http://appserver.example/api3/getComment";
    /** 添加点赞 */
    public static String addLike = "http://appserver.example/api3/addLike";
    /** 取消点赞 */
    public static String deleteLike = "http://appserver.example/api3/deleteLike";
    /** 获取点赞列表 */
    public static String getLike = "http://appserver.example/api3/getLike";
    /*空间头像设置*/
    public static String UploadFace="http://appserver.example/api/uploadFace";
    /** 文件(语音、图片)地址: the host put before a relative file path such as "/Uploads/x.spx" */
    public static String FILE_ADDRESS = "http://appserver.example";

    /*
     * ###广场###
     */
    public static String GetSquareAd = "http://appserver.example/api/getSquareAd";
    /**
     * The square list, institution detail and image detail all sit under the api3 segment.
     */
    public static String GetSquareWork = "http://appserver.example/api3/getSquare";
    public static String GetInstuitutionDetail = "http://appserver.example/api3/getInstitutionDetail";
    /**
     * The institution entry above keeps its name as written; match it exactly when referring to
     * it.
     */
    public static String GetSquareWorkDetail = "http://appserver.example/api3/getImageDetail";

    /**
     * The same getImageDetail action under api instead of api3; only the leading a separates its
     * name from GetSquareWorkDetail.
     */
    public static String aGetSquareWorkDetail = "http://appserver.example/api/getImageDetail";


    /**
     * Image detail scoped to an album, apart from the square image detail entries.
     */
    public static String GetAlbumImageDetail = "http://appserver.example/api3/getAlbumImageDetail";
    // 用户信息详情
    public static String GetUserInfoDetail = "http://appserver.example/api3/getUserInfoDetail";

    /**
     * Reads one push under api3, while InfoClear deletes pushes through api.
     */
    public static String getPushDetail = "http://appserver.example/api3/getPushDetail";
    public static String InfoClear = "http://appserver.example/api/deletePush";

    /**
     * The collect add and delete pair both use api3, the same segment as Get_Collected.
     */
    public static String AddCollection = "http://appserver.example/api3/addCollect";
    public static String DeleteCollection = "http://appserver.example/api3/deleteCollect";

    /*
     * #检测验证码
     */
    public static String check_code = "http://appserver.example/api/checkTelCode";
    /*
     * 用户分享
     */
    public static final String USER_SHARE = "http://www.appserver.example/api/share";

    /**
     * 分享至广场
     */
    public static final String SQUARE_SHARE = "http://appserver.example/api/shareSquare";

    /*
     * 检测好友的手机和邮箱
     */
    public static final String CHECK_FRI = "http://appserver.example/api3/checkTelFriend";


    /*
     * 信息列表
     */
    public static String MESSAGE = "http://appserver.example/api/getInfoList?page=1";
    /*
     * 信息详情
     */
    public static String MESSAGE_DETAIL = "http://appserver.example/api3/infoDetail?id=1";

    /*
     * 通知条数
     */
    public static String INFORM_COUNT = "http://appserver.example/api3/tixing?user_id=1";

    /**
     * The query string with user_id and image_id is already complete, so appending those keys
     * again would repeat them; callers need to rebuild the query with real values.
     */
    public static String Get_Collected = "http://appserver.example/api3/getCollect?user_id=1&image_id=1";

    /*
    * 短信发送
    */
    public static final String SEND_MEMSAGE = "http://appserver.example/api/sendSMS";

    /*
     * 意见反馈
     */
    public static final String REBACK_ADVICE = "http://appserver.example/api/addOpinion";
    /**
     * 找回密码
     */
    public static final String FIND_PASS = "http://appserver.example/api/forgetPassword";
    /**
     * 用户线上分享
     */
    public static String WeChatShare = "www.appserver.example/index/loginthird?owner_id=1&id=1";
    /**
     * 用户信息修改
     */
    public static final String USER_EDITINFORMATION = "http://appserver.example/api/editUser";
    /**
     * 检测版本更新
     */
    public static final String API_VERSION = "http://www.appserver.example/api/version";
    /**
     * 宝宝信息编辑
     */
    public static final String CHILD_EDIT = "http://www.appserver.example/api/editChild";
    /**
     * 宝宝信息删除
     */
    public static final String CHILD_DELETE = "http://www.appserver.example/api/deleteChild";
    /**
     * 宝宝信息添加
     */
    public static final String CHILD_ADD = "http://www.appserver.example/api/addChild";
    /**
     * 宝宝信息获取
     */
    public static final String CHILD_GET = "http://www.appserver.example/api/getChild";
    /**
     * 宝宝回复添加
     */
    public static final String CHILD_PUSH = "http://appserver.example/jpush/confirmAdd";
    /**
     * 好友信息编辑
     */
    public static final String FRI_EDIT = "http://www.appserver.example/api/editFriend";
    /**
     * 好友信息删除
     */
    public static final String FRI_DELETE = "http://www.appserver.example/api/deleteFriend";
    /**
     * 好友信息获取
     */
    public static final String FRI_GET = "http://www.appserver.example/api3/getFriend";
    /**
     * 好友回复添加
     */
    public static final String FRI_ADD = "http://appserver.example/jpush2/confirmAddFriend";
    /**
     * 获取推送列表
     */
    public static final String INFO_LIST = "http://appserver.example/api3/getPushList";
    /**
     * 作品数据上传
     */
    public static final String IMAGE_UPLOAD = "http://www.appserver.example/api/addImage2";
    /**
     * 作品数据获取
     */
    public static final String IMAGE_GET = "http://www.appserver.example/api2/getImage";
    /**
     * The same getImage action as IMAGE_GET, but under api rather than api2.
     */
    public static final String IMAGE_GET_TAG = "http://www.appserver.example/api/getImage";
    /**
     * 作品数据修改
     */
    public static final String IMAGE_EDIT = "http://www.appserver.example/api/editImage1";
    /*
     * 作品图片编辑
     */
    public static final String MULTI_IMAGE_EDIT = "http://www.appserver.example/api2/editImage";
    /**
     * 作品数据删除
     */
    public static final String IMAGE_DELETE = "http://www.appserver.example/api/deleteImage";
    /**
     * 相册添加
     */
    public static final String Album_Add = "http://www.appserver.example/api/addAlbum";
    /**
     * 相册删除
     */
    public static final String Album_Delete = "http://www.appserver.example/api/deleteAlbum";
    /**
     * 相册编辑
     */
    public static final String Album_Edit = "http://www.appserver.example/api/editAlbum";
    /**
     * 相册获取
     */
    public static final String Album_Get = "http://appserver.example/api/getAlbum1";
    /**
     * 相册内图片编辑
     */
    public static final String Album_EditPic = "http://www.appserver.example/api/editAlbumPic";
    /**
     * 上传多张图片
     */
    public static final String UpLoadMultiPhotos = "http://appserver.example/api2/addImage";
    /**
     * 上传多张大图片
     */
    public static final String UpLoadMultiPhotoOri = "http://appserver.example/api2/addImageBig";
    /**
     * 上传大图片
     */
    public static final String UpLoadOri = "http://appserver.example/api/addImageBig";
    /**
     * 邮件分享
     */
    public static final String EMAIL_SHARE = "http://appserver.example/api/sendEmail";
    /**
     * 绑定邮箱
     */
    public static final String EmailAssn = "http://appserver.example/api/editEmail";

    /**
     * 修改密码
     */
    public static final String SET_PASS = "http://appserver.example/api/editPassword";
    /**
     * 邮箱修改发送验证码
     */
    public static final String SEND_EMAILCODE = "http://appserver.example/api/sendEmailCode";
    /**
     * 发送验证码短信
     */
    public static final String SEND_VERIFYCODE = "http://appserver.example/api/sendCode";

    /**
     * 用户注册
     */
    public static final String USER_REGISTER = "http://www.appserver.example/api3/register";

    /*
     * 登陆
     */
    public static final String USER_LOGIN = "http://www.appserver.example/api/login";
    /**
     * 个人信息获取
     */
    public static final String USER_INFOMATION = "http://www.appserver.example/api/getUser";
    /**
     * Under the index segment, the same as WeChatShare, rather than an api segment.
     */
    public static String SquareTurn = "http://appserver.example/index/institutionAjax";

    // 添加关注
    public static final String ADD_FLLOW = "http://www.appserver.example/api3/addFollow";
    // 获取当前用户的关注列表
    public static final String GET_FLLOW = "http://www.appserver.example/api3/getFollow";


    // 搜索接口
    public static String SquareSearch = "http://appserver.example/api/search";
    /**
     * 获取作者信息
     */
    public static final String AUTHOR_INFO = "http://appserver.example/api3/getchildinfo";
    /**
     * 获取个人作品列表
     */
    public static String AuthorInfoDetail = "http://appserver.example/api/getImageByChild";

    /**
     * 查看孩子信息详情
     */
    public static String ChildDetailInfo = "http://appserver.example/api3/getChildDetail";

    /*
     * ###self assn api1###
     */
    public static final String getAssnList = "http://appserver.example/assn/getAssnList";
    /**
     * Assn detail and follow live under the assn segment on the bare host.
     */
    public static final String getAssnDetail = "http://appserver.example/assn/getAssnDetail";
    public static final String addAssnFollow = "http://appserver.example/assn/addAssnFollow";

    /**
     * Ends with '?', so the caller appends its parameters straight after it; adding another '?'
     * would corrupt the query.
     */
    public static final String getAssnImageList = "http://www.appserver.example/assn/getAssnImageList?";

    /*
    * ###self assn api2###
    */
    public static final String addAssnImage = "http://appserver.example/assn/addAssnImage";
    /**
     * Assn comment read, add and delete form one group under assn.
     */
    public static final String getAssnComment = "http://appserver.example/assn/getAssnComment";
    public static final String addAssnComment = "http://appserver.example/assn/addAssnComment";
    public static final String delAssnComment = "http://appserver.example/assn/delAssnComment";
    /**
     * 机构专场添加、删除、获取 评论
    */
    public static final String addInfoComment = "http://www.appserver.example/api3/addinfocomment";
    /**
     * Delete uses the bare host, while add and get use the www host.
     */
    public static final String deleteInfoComment = "http://appserver.example/api3/deleteinfocomment";
    public static final String getInfoComment = "http://www.appserver.example/api3/getInfoComment";

    /*
    * ###推送获取###
    */
    public static final String PUSH = "http://appserver.example/jpush2/sendPush";
    /**
     * These checks use jpush, as CHILD_PUSH does, while PUSH and FRI_ADD use jpush2.
     */
    public static final String IS_CHILD_ADD = "http://appserver.example/jpush/isAddChild";
    public static final String IS_FRIEND_ADD = "http://appserver.example/jpush/isAddFriend";

    /**
     * The keys child_id, page and limit are present with empty values, so appending them again
     * would repeat the keys; callers fill them by rebuilding the string, and Limit supplies a page
     * size as text.
     */
    public static final String sameAgeChildList = "http://appserver.example/api/sameAgeChild?child_id=&page=&limit=";
    /**
     * Detail for one same-age work, under api3 rather than the api segment of the list above.
     */
    public static final String sameAgeChildWorkDetail = "http://appserver.example/api3/getSameAgeDetail";

    /**
     * 取消广场上传
     */
    public static final String cancleBroadcast = "http://appserver.example/api3/deletePubSquare";
}
