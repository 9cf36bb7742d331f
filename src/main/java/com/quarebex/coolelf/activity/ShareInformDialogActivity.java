/*
 * Shows the same bottom share sheet for a message record passed as the "messageInfo" extra, with
 * the share-to-ShareActivity button hidden. setData fixes the text body and, when the picture is
 * in the disk cache, stores its local path in shareParams.imagePath. sharePlatform reads that
 * stored path back for the WeChat thumbnails, so setData must run before any share. Qzone gets a
 * Bundle with an absolute image URL through the Tencent SDK. Every click, including cancel, ends
 * with finish().
 */
package com.quarebex.coolelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareInformDialogActivity extends BaseActivity {
	private String shareContent;
	/**
	 * Holds the text and the optional local image path. Both the generic share and the WeChat
	 * thumbnails read it.
	 */
	private Platform.ShareParams shareParams;
	private TextView cancle;
	/**
	 * Required: setData and every share path dereference it, so the "messageInfo" extra must be
	 * present.
	 */
	private MessageInfo messageInfo;
	private String picPath;
	private Intent intent;
	private Tencent tencent;
	private String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the base onCreate already sees it as false.
        useActionBar= false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadXml() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Same sizing as the photo sheet: 40% of the display height, full width, anchored at the
        // bottom.
        p.height = (int) (d.getHeight() * 0.4);
        p.width = d.getWidth();
        p.alpha = 1.0f;
        // Zero dim leaves the content behind the sheet at full brightness.
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        getWindow().setWindowAnimations(R.style.AnimationDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.view_share);
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {
        intent = getIntent();
        messageInfo = (MessageInfo) intent.getSerializableExtra("messageInfo");
    }

    @Override
    public void init() {
        if (tencent == null)
            tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        findViewById(R.id.wechat_share).setOnClickListener(this);
        findViewById(R.id.wechat_circle).setOnClickListener(this);
        findViewById(R.id.sina_share).setOnClickListener(this);
        findViewById(R.id.qzone_share).setOnClickListener(this);
        // Hidden rather than wired up; onClick has no case for this id.
        findViewById(R.id.share_kfairy).setVisibility(View.GONE);
        cancle = (TextView) findViewById(R.id.cancle);
        // The cancel id has no case in onClick, so it only reaches finish().
        cancle.setOnClickListener(this);
    }

    @Override
    public void setData() {
        // The title and the url are joined with no separator between them.
        shareContent = "我通过#酷精灵#分享了" + messageInfo.title + messageInfo.url;
        shareParams = new Platform.ShareParams();
        shareParams.text = shareContent;
        // img is always joined to the site root, so it must be a relative path such as
        // "/upload/b.jpg". A picture that is not in the disk cache is left out, and every
        // platform then shares the message without one.
        File picture = bitmapUtils
                .getBitmapFileFromDiskCache("http://www.sharehost.example" + messageInfo.img);
        if (picture != null) {
            shareParams.imagePath = picture.getAbsolutePath();
        }
    }

    @Override
    public void onClick(int id) {
        // The SDK is initialised on every click before a platform is fetched.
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
                if (!PublicUtils.isEmpty(messageInfo.title)) {
                    params.putString("title", messageInfo.title);
                } else {
                    params.putString("title", "酷精灵");
                }
                params.putString("summary", shareContent);
                // The link goes straight to the message url, with no query parameters added.
                params.putString("targetUrl", messageInfo.url);
                ArrayList<String> imageUrls = new ArrayList<String>();
                // The URL is built whether or not setData found a cached file, so Qzone always
                // receives an image address.
                imageUrls.add("http://www.sharehost.example" + messageInfo.img);
                params.putStringArrayList("imageUrl", imageUrls);
                doShareToQzone(params);
                break;
        }
        // Runs for every id, cancel included, so the sheet closes right after a share starts.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, matching the sheet's visibility.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareSDK.stopSDK(mContext);
    }

    /**
     * Registers a toast listener, then sends WeChat names a link share whose text is fixed, and
     * sends any other name the generic shareParams.
     */
    private void sharePlatform(final String name) {
        Platform p = ShareSDK.getPlatform(mContext, name);
        p.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, final Throwable throwable) {
                // Posts the toast to the main thread whichever thread the callback uses.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A name matches at most one branch, so at most one failure toast appears.
                        // Both WeChat exception types share one message.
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

            // Cancelling shows nothing.
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        if (name.equals(WechatMoments.NAME)) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // The title is the fixed prefix plus the message title; the text is a fixed line and
            // does not include message content.
            sp.title = "酷精灵的" + messageInfo.title;
            sp.text = "进来看看，小艺术家们在聊什么呢？";
            sp.shareType = 4;
            sp.url = messageInfo.url;
            // The picture found in setData, if any.
            if (shareParams.imagePath != null) {
                sp.imageData = PictureUtil.getXSmallBitmap(shareParams.imagePath);
            }
            p.share(sp);
        } else if (name.equals(Wechat.NAME)) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.title = "酷精灵的" + messageInfo.title;
            sp.text = "进来看看，小艺术家们在聊什么呢？";
            sp.shareType = 4;
            sp.url = messageInfo.url;
            // A cache miss in setData leaves imageData unset, and the link is shared without a
            // thumbnail.
            if (shareParams.imagePath != null) {
                sp.imageData = PictureUtil.getXSmallBitmap(shareParams.imagePath);
            }
            p.share(sp);
        } else {
            // Weibo gets the text from setData and the image only if it was cached.
            p.share(shareParams);
        }
    }

    /**
     * Runs shareToQzone on a new thread with a listener whose three callbacks do nothing, so no
     * toast comes from it.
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
        // RESULT_OK from any request code shows the success toast.
        if (resultCode == Activity.RESULT_OK) {
            showText("分享成功");
        }
    }
}
