/*
 * Reads AliAgooMsgID first and falls back to message_id when that is missing or empty. With
 * neither extra present, it only logs and reports nothing.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.agoo.TaobaoRegister;

/**
 * Delete intent of push notifications (action "notification_dismiss", extras "message_id" and
 * "AliAgooMsgID"): reports the dismissal to Agoo.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Must match the action set on the notification's delete intent; otherwise onReceive returns
     * without doing anything.
     */
    public static final String ACTION_DISMISS = "notification_dismiss";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_DISMISS.equals(intent.getAction())) {
            return;
        }
        String messageId = intent.getStringExtra("AliAgooMsgID");
        if (TextUtils.isEmpty(messageId)) {
            messageId = intent.getStringExtra("message_id");
        }
        LogUtil.logD("推送消息", "通知移除 message id = " + messageId);
        if (!TextUtils.isEmpty(messageId)) {
            // The application context is passed because the receiver's own context is valid only
            // during onReceive.
            TaobaoRegister.dismissMessage(context.getApplicationContext(), messageId, null);
        }
    }
}
