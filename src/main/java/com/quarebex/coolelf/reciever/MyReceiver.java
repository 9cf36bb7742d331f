/*
 * Handles JPush broadcasts by action. Registration events are only logged, and custom messages
 * send two app-wide new-message broadcasts. Received notifications also parse the "type" from the
 * JSON extras through PreOpenNotificationType, which saves it with SharedPreferencesUtil, sets
 * unread flags and sends in-process broadcasts, so the type is stored before any tap. When the
 * notification is opened, onReceive reads the saved type and replaces it with the open intent's
 * own type when those extras parse. It then sets IApplication.curTab and starts MainActivity or
 * SliderInformationActivity. The myValue field carries the type between these steps.
 */
package com.quarebex.coolelf.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.SliderInformationActivity;
import com.quarebex.coolelf.utils.BroadcastConstants;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Routes JPush broadcasts. Custom messages and received notifications are rebroadcast. An opened
 * notification starts a screen picked by its own "type" extra, or the saved type if that is unreadable.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private Intent mIntent;
    /**
     * Last notification type read from the extras or preferences; both PreOpenNotificationType and
     * the opened branch overwrite it before use.
     */
    private String myValue;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        context.getSharedPreferences("newMsg", Context.MODE_PRIVATE);

        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "接收UnRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages and received notifications send the same pair of global broadcasts,
            // so listeners cannot tell them apart.
            context.sendBroadcast(new Intent(BroadcastConstants.BROADCAST_NEWMSG));
            context.sendBroadcast(new Intent(BroadcastConstants.BROADCAST_NEWMSG_SYSTEM_VIEW));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的通知");
            // Runs before getOpenContent below so the type of this notification is already saved
            // when it is read back.
            PreOpenNotificationType(context, bundle);
            // Bundle.getInt yields 0 when the id is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
            myValue = SharedPreferencesUtil.getinstance(context).getOpenContent();

            context.sendBroadcast(new Intent(BroadcastConstants.BROADCAST_NEWMSG));
            context.sendBroadcast(new Intent(BroadcastConstants.BROADCAST_NEWMSG_SYSTEM_VIEW));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // The screen depends on the "type" in the open intent's own extras, falling back to the
            // type saved at the last NOTIFICATION_RECEIVED. Types other than 1, 2, 3 and 5 start nothing.
            myValue = SharedPreferencesUtil.getinstance(context).getOpenContent();
            try {
                // Missing or non-JSON extras make the constructor throw, and the saved type stays.
                // Valid JSON without "type" gives "" from optString, which matches no branch
                // below.
                myValue = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).optString("type");
            } catch (Exception e) {
                Log.w(TAG, "Unexpected: extras is not a valid json", e);
            }
            //打开自定义的Activity
            PublicUtils.log("myValue: 2");
            // curTab is set before each start. Type 1 maps to tab 1, type 3 to tab 4 and type 5 to
            // tab 5.
            if (myValue.equals("1")) {
                IApplication.curTab = 1;
                Intent mainIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required because the receiver's context is not an Activity.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else if (myValue.equals("2")) {
                //点通知到系统消息
                SharedPreferencesUtil.getinstance(context).saveSystemNews(false);
                // Clears the system-news and news flags that PreOpenNotificationType set to true
                // for type 2.
                SharedPreferencesUtil.getinstance(context).saveNews(false);
                IApplication.getInstance().childChanged = true;
                Intent infoIntent = new Intent(context, SliderInformationActivity.class);
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(infoIntent);
            } else if (myValue.equals("3")) {
                IApplication.curTab = 4;
                SharedPreferencesUtil.getinstance(context).saveNews(false);
                Intent newsIntent = new Intent(context, MainActivity.class);
                newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newsIntent);
            } else if (myValue.equals("5")) {
                IApplication.curTab = 5;
                Intent tabIntent = new Intent(context, MainActivity.class);
                tabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tabIntent);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 预先判断是否进入到系统信息栏目
     */
    private void PreOpenNotificationType(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Reset first so a parse failure leaves "" here. The stored type from an earlier
        // notification is kept in that case because saveOpenContent is skipped.
        myValue = "";
        try {
            JSONObject extrasJson = new JSONObject(extras);
            myValue = extrasJson.optString("type");
            // Saved for every parsed type, including 1 and unknown ones, which otherwise only get
            // stored.
            SharedPreferencesUtil.getinstance(context).saveOpenContent(myValue);
            //判断是不是类型2，如果是预先设置值
            if (myValue.equals("2")) {
                SharedPreferencesUtil.getinstance(context).saveSystemNews(true);
                SharedPreferencesUtil.getinstance(context).saveNews(true);
                // LocalBroadcastManager delivers only inside this process, unlike the
                // sendBroadcast calls in onReceive.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NewMyFragment"));
            } else if (myValue.equals("3")) {

                //类型3，同上
                SharedPreferencesUtil.getinstance(context).saveNews(true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NewMyFragment"));
            } else if (myValue.equals("5")) {

                //类型5，记录标签并通知资讯页
                IApplication.curTab = 5;
                // Type 5 alone notifies "NewInformation" rather than "NewMyFragment" and sets no
                // news flags.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NewInformation"));
            }
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so reading it with getString would give
            // null. Every other key is read as a string, and non-string values then print as null.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void openNotification(String value, Context context, Bundle bundle) {
    }
}
