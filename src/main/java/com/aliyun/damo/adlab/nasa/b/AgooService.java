/*
 * Turns each incoming push message into a system notification. onMessage parses the JSON body into
 * a PushMessage. It then builds a tap intent that opens FakeSplashActivity and a delete intent
 * that tells NotificationClickReceiver the notification was dismissed, both carrying the message
 * id. A non-empty "voice" extra is broadcast to NotificationVoiceReceiver at most once per five
 * seconds. The notification is built with a channel on Android O and later, and with
 * NotificationCompat on earlier versions.
 */
package com.aliyun.damo.adlab.nasa.b;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.aliyun.damo.adlab.nasa.account.activity.FakeSplashActivity;
import com.aliyun.damo.adlab.nasa.base.base.NotificationClickReceiver;
import com.aliyun.damo.adlab.nasa.base.base.NotificationVoiceReceiver;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.agoo.TaobaoBaseIntentService;

/**
 * 自定义通知
 */
public class AgooService extends TaobaoBaseIntentService {

    public static final String PUSH_COMMON1 = "common1";
    public static final String PUSH_VEHICLEBACK = "vehicleBack";
    /**
     * Static, so the five-second voice throttle spans every message the process handles; starting
     * at zero lets the first voice message through.
     */
    private static long lastPlayVoiceTime = 0;


    @Override
    protected void onMessage(Context context, Intent intent) {
        String messageId = intent.getStringExtra("id");
        String messageBody = intent.getStringExtra("body");
        PushMessage pushMessage = JSON.parseObject(messageBody, PushMessage.class);
        LogUtil.logD("推送消息", "message id = " + messageId);
        LogUtil.logD("推送消息", "message  = " + messageBody);//就是推送的消息

        Intent flashIntent = new Intent(context, FakeSplashActivity.class);
        flashIntent.putExtra("AliAgooMsgID", messageId);
        // The millisecond clock cast to int gives each message its own id, so a new notification
        // does not replace the last one. As the request code it also gives each notification its
        // own PendingIntent, holding its own message id.
        int id = (int) System.currentTimeMillis();
        // Android 12 and later require PendingIntents to state their mutability, hence
        // FLAG_IMMUTABLE; FLAG_UPDATE_CURRENT refreshes the extras if a request code repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, flashIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //通知移除上报
        Intent notifyClickIntent = new Intent(context, NotificationClickReceiver.class);
        notifyClickIntent.setAction("notification_dismiss");
        notifyClickIntent.putExtra("message_id", messageId);
        // The message id is stored under both "message_id" and "AliAgooMsgID" for the receiver.
        notifyClickIntent.putExtra("AliAgooMsgID", messageId);
        PendingIntent notifyDismissPendingIntent = PendingIntent.getBroadcast(this, id, notifyClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //播报通知栏消息
        if (!TextUtils.isEmpty(pushMessage.getExts().get("voice")) &&
                System.currentTimeMillis() - lastPlayVoiceTime > 5 * 1000) {
            lastPlayVoiceTime = System.currentTimeMillis();
            Intent notificationVoiceIntent = new Intent(context, NotificationVoiceReceiver.class);
            notificationVoiceIntent.putExtra("voice", pushMessage.getExts().get("voice"));
            context.sendBroadcast(notificationVoiceIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Channel "0" has high importance and no sound, so the only audio is the voice
            // broadcast. Android keeps a channel's sound and vibration from its first creation, so
            // editing these values later does not change a channel already on the device.
            NotificationChannel channel = new NotificationChannel("0", "0", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{1000, 500, 1000});
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(this, "0");
            builder.setSmallIcon(R.mipmap.icon_logo)
                    .setContentText(pushMessage.getText())
                    .setContentTitle(pushMessage.getTitle())
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(notifyDismissPendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true);

            Notification notification = builder.build();
            // The per-message id means each push appears as its own entry and none replaces
            // another.
            notificationManager.notify(id, notification);
        } else {
            // Before O there are no channels, so priority, silence and vibration are set on the
            // builder to match the channel branch.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.icon_logo)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(null)
                    .setVibrate(new long[]{1000, 500, 1000})
                    .setContentText(pushMessage.getText())
                    .setContentTitle(pushMessage.getTitle())
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(notifyDismissPendingIntent)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Registration, unregistration and error callbacks are empty, so their outcomes are ignored.
     */
    @Override
    protected void onRegistered(Context context, String s) {

    }

    @Override
    protected void onUnregistered(Context context, String s) {

    }

    @Override
    protected void onError(Context context, String s) {

    }
}
