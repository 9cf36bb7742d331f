/*
 * Shows a bottom share sheet for one photo. It sends the photo to WeChat friends, WeChat Moments,
 * Sina Weibo or Qzone, or passes it on to ShareActivity. The photo record arrives as the
 * serializable "photo" extra. setData builds the text body and, when the picture is in the bitmap
 * disk cache, a local image path in shareParams. onClick sends each button to its own path: the
 * two WeChat targets build their own link parameters with a thumbnail, Weibo reuses shareParams,
 * and Qzone goes through the Tencent SDK with a Bundle. Every click ends with finish().
 */
package com.quarebex.coolelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialogActivity extends BaseActivity {

    /**
     * Built in setData; used as the text for the generic share and as the Qzone summary.
     */
    private String shareContent;
    /**
     * Generic parameters sent for any platform name other than the two WeChat ones; imagePath is
     * set only when a cached picture file is found.
     */
    private Platform.ShareParams shareParams;
    /**
     * Required: getIntentData reads its url straight away, so the activity cannot start without
     * the "photo" extra.
     */
    private ImageInfo photoinfo;
    private String picPath;
    private Intent intent;

    private Tencent tencent;
    private String appId;
    /**
     * When true, image paths come from filePath instead of the disk cache lookup.
     */
    private boolean isFromAdd;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while the base onCreate runs.
        useActionBar = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadXml() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Window height is 40% of the display at full width; on a 1920-pixel-high screen this
        // gives (int)(1920 * 0.4) = 768.
        p.height = (int) (d.getHeight() * 0.4);
        p.width = d.getWidth();
        p.alpha = 1.0f;
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        // Bottom gravity together with the reduced height makes the window sit as a sheet along
        // the lower edge.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.view_share);
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {
        intent = getIntent();
        isFromAdd = intent.getBooleanExtra("from", false);
        photoinfo = (ImageInfo) intent.getSerializableExtra("photo");
        picPath = photoinfo.url;
        filePath = intent.getStringExtra("path");

    }

    @Override
    public void init() {
        // From this line on isFromAdd reads false, so later image lookups use the disk cache path
        // and not filePath.
        isFromAdd = false;
        // One Tencent instance is kept for the activity and reused by doShareToQzone.
        if (tencent == null)
            tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        findViewById(R.id.wechat_share).setOnClickListener(this);
        findViewById(R.id.wechat_circle).setOnClickListener(this);
        findViewById(R.id.sina_share).setOnClickListener(this);
        findViewById(R.id.qzone_share).setOnClickListener(this);
        findViewById(R.id.share_kfairy).setOnClickListener(this);
        // The cancel id has no case in onClick, so this button only reaches finish().
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    @Override
    public void setData() {
        // Without a title the "#title#" hashtag is left out. Both forms join realname,
        // author_grade and describe with no separator and end with the site root.
        if (PublicUtils.isEmpty(photoinfo.title)) {
            shareContent = "我通过#酷精灵#分享了宝贝" + photoinfo.realname + photoinfo.author_grade
                    + "的作品/照片" + photoinfo.describe + "http://www.sharehost.example";
        } else {
            shareContent = "我通过#酷精灵#分享了宝贝" + photoinfo.realname + photoinfo.author_grade
                    + "的作品/照片，#" + photoinfo.title + "#" + photoinfo.describe
                    + "http://www.sharehost.example";
        }
        shareParams = new Platform.ShareParams();
        shareParams.text = shareContent;
        // relative image paths are resolved against the site root
        if (picPath.startsWith("http://www.sharehost.example") || picPath.startsWith("http://sharehost.example")) {
            // The cache must hold the picture even when isFromAdd picks filePath. On a cache miss
            // imagePath stays unset and the generic share carries text only.
            if (bitmapUtils.getBitmapFileFromDiskCache(picPath) != null)
                shareParams.imagePath = isFromAdd ? filePath : bitmapUtils
                        .getBitmapFileFromDiskCache(picPath).getAbsolutePath();
        } else {
            // For example, a url of "/upload/a.jpg" is looked up in the cache as the site root
            // followed by "/upload/a.jpg".
            if (bitmapUtils.getBitmapFileFromDiskCache("http://www.sharehost.example" + picPath) != null)
                shareParams.imagePath = isFromAdd ? filePath : bitmapUtils
                        .getBitmapFileFromDiskCache("http://www.sharehost.example" + picPath)
                        .getAbsolutePath();
        }

    }

    @Override
    public void onClick(int id) {
        // Initialises the SDK before any platform is fetched, whichever button was pressed.
        ShareSDK.initSDK(this);
        switch (id) {
            case R.id.wechat_share:
                sharePlatform(Wechat.NAME);
                break;
            case R.id.wechat_circle:
                sharePlatform(WechatMoments.NAME);
                break;
            case R.id.sina_share:
                sharePlatform(SinaWeibo.NAME);
                break;
            case R.id.qzone_share:
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                if (!PublicUtils.isEmpty(photoinfo.title)) {
                    params.putString("title", photoinfo.title);
                } else {
                    params.putString("title", "酷精灵");
                }
                params.putString("summary", shareContent);
                // For example, owner_id 12 and id 345 give
                // "...loginthird?owner_id=12&id=345&type=android" under the site root.
                params.putString("targetUrl", "http://www.sharehost.example/index/loginthird?owner_id=" + photoinfo.owner_id + "&id=" + photoinfo.id + "&type=android");
                ArrayList<String> imageUrls = new ArrayList<>();
                // Qzone gets an absolute web URL for the image, unlike the local file paths used
                // for the other platforms.
                if (picPath.startsWith("http://www.sharehost.example") || picPath.startsWith("http://sharehost.example")) {
                    imageUrls.add(picPath);
                } else {
                    imageUrls.add("http://www.sharehost.example" + picPath);
                }
                params.putStringArrayList("imageUrl", imageUrls);
                doShareToQzone(params);
                break;
            case R.id.share_kfairy:
                // Forwards the same photo and flag, so ShareActivity works on the record this
                // sheet was opened with.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("from", isFromAdd);
                intent.putExtra("photo", photoinfo);
                startActivity(intent);
                break;
        }
        // Runs for every id, cancel included, so the sheet closes as soon as a share has been
        // started.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopSDK in onPause, so the SDK is started again each time the sheet becomes
        // visible.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareSDK.stopSDK(mContext);
    }

    /**
     * Attaches a listener that reports the result as a toast, then picks the parameters by
     * platform name: both WeChat names get a link share with a small thumbnail, and any other name
     * gets shareParams as built in setData.
     */
    private void sharePlatform(final String name) {
        Platform p = ShareSDK.getPlatform(mContext, name);
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, final Throwable throwable) {
                // The toast is posted through runOnUiThread, so it reaches the main thread
                // whichever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A name matches at most one of these checks, so at most one failure toast
                        // is shown. Both WeChat exception types give the same message.
                        if (SinaWeibo.NAME.equals(name)) {
                            showText("新浪微博发送失败 ");
                        } else if (WechatMoments.NAME.equals(name)) {
                            if (throwable instanceof WechatClientNotExistException) {
                                showText("微信客户端未安装或版本太旧");
                            } else if (throwable instanceof WechatTimelineNotSupportedException) {
                                showText("微信客户端未安装或版本太旧");
                            } else {
                                showText("微信朋友圈分享失败");
                            }
                        }
                        if (Wechat.NAME.equals(name)) {
                            if (throwable instanceof WechatClientNotExistException) {
                                showText("微信客户端未安装或版本太旧");
                            } else if (throwable instanceof WechatTimelineNotSupportedException) {
                                showText("微信客户端未安装或版本太旧");
                            } else {
                                showText("微信朋友分享失败");
                            }
                        }

                    }
                });

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SinaWeibo.NAME.equals(name)) {
                            showText("新浪微博发送成功 ");
                        } else if (WechatMoments.NAME.equals(name)) {
                            showText("微信朋友圈分享成功");
                        } else if (Wechat.NAME.equals(name)) {
                            showText("微信朋友分享成功");
                        }
                    }
                });

            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        if (name.equals(WechatMoments.NAME)) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // With an empty title this ends in "的" with nothing after it.
            sp.title = photoinfo.realname + "的" + photoinfo.title;
            sp.text = photoinfo.describe;
            sp.shareType = 4;
            sp.url = "http://www.sharehost.example/index/loginthird?owner_id=" + photoinfo.owner_id + "&id=" + photoinfo.id + "&type=android";
            if (picPath.startsWith("http://www.sharehost.example") || picPath.startsWith("http://sharehost.example")) {
                // The thumbnail is decoded from filePath or from the cached file for the absolute
                // URL. The relative branch below adds the site root first.
                sp.imageData = PictureUtil.getXSmallBitmap(isFromAdd ? filePath : bitmapUtils.getBitmapFileFromDiskCache(picPath).getAbsolutePath());
            } else {
                sp.imageData = PictureUtil.getXSmallBitmap(isFromAdd ? filePath : bitmapUtils.getBitmapFileFromDiskCache("http://www.sharehost.example" + picPath).getAbsolutePath());
            }
            p.share(sp);
        } else if (name.equals(Wechat.NAME)) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.title = photoinfo.realname + "的" + photoinfo.title;
            sp.text = photoinfo.describe;
            sp.shareType = 4;
            sp.url = "http://www.sharehost.example/index/loginthird?owner_id=" + photoinfo.owner_id + "&id=" + photoinfo.id + "&type=android";
            if (picPath.startsWith("http://www.sharehost.example") || picPath.startsWith("http://sharehost.example")) {
                sp.imageData = PictureUtil.getXSmallBitmap(isFromAdd ? filePath : bitmapUtils.getBitmapFileFromDiskCache(picPath).getAbsolutePath());
            } else {
                sp.imageData = PictureUtil.getXSmallBitmap(isFromAdd ? filePath : bitmapUtils.getBitmapFileFromDiskCache("http://www.sharehost.example" + picPath).getAbsolutePath());
            }
            p.share(sp);
        } else {
            p.share(shareParams);
        }
    }

    /**
     * Calls shareToQzone on a new background thread. Its listener ignores cancel, completion and
     * error, so no toast comes from it.
     */
    private void doShareToQzone(final Bundle params) {
        final Activity activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(UiError e) {
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK shows the success toast.
        if (resultCode == RESULT_OK) {
            showText("分享成功");
        }
    }
}
