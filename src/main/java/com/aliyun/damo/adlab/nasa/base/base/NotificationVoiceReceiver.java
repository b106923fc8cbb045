/*
 * Maps a broadcast's voice name to a bundled sound path and hands it to the shared audio engine.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aliyun.damo.adlab.nasa.base.hardware.AudioEngine;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;

/**
 * Plays a bundled sound chosen by the "voice" extra. Values it does not know, or no extra, play
 * nothing.
 */
public class NotificationVoiceReceiver extends BroadcastReceiver {

    public static final String PUSH_COMMON1 = "common1";

    public static final String PUSH_VEHICLEBACK = "vehicleBack";


    @Override
    public void onReceive(Context context, Intent intent) {
        String voice = intent.getStringExtra("voice");
        LogUtil.logD("推送消息","收到voice 广播 voice = "+voice);
        String playRes = "";
        // A null extra becomes an empty string, since a switch on a null String throws
        // NullPointerException; the empty string falls to default.
        switch (voice == null ? "" : voice){
            case PUSH_COMMON1:
                //其他通用语音通知
                playRes = "/guide_new/push_common.mp3";
                break;
            case PUSH_VEHICLEBACK:
                playRes = "/guide_new/push_vehicleback.mp3";
                break;
            default:
                break;
        }
        // Only the two known names set a path, so any other value plays nothing.
        if(!TextUtils.isEmpty(playRes)){
            playVoice(playRes);
        }

    }

    public void playVoice(String uri){
        AudioEngine.getInstance().playEffect(uri);
    }
}
