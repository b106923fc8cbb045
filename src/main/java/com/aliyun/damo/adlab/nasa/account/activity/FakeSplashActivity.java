package com.aliyun.damo.adlab.nasa.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.taobao.agoo.TaobaoRegister;

/**
 * Opened by tapping a push notification (extra "AliAgooMsgID"): reports the click to Agoo, then
 * brings up the app as its launcher icon would (its running task, or the splash screen) and
 * finishes. Has no layout.
 */
public class FakeSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String messageId = getIntent().getStringExtra("AliAgooMsgID");
        LogUtil.logD("推送消息", "通知点击 message id = " + messageId);
        if (!TextUtils.isEmpty(messageId)) {
            TaobaoRegister.clickMessage(getApplicationContext(), messageId, null);
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent(this, LoginAndSplashActivity.class);
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(launch);
        finish();
    }
}
