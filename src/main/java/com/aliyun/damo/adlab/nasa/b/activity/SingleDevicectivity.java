/*
 * Shows a single screen with one tappable view that routes to the login page in a fresh task and
 * closes itself; layout sizes are scaled through AndroidAutoSize's CustomAdapt.
 */
package com.aliyun.damo.adlab.nasa.b.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.damo.adlab.nasa.b.R;

import me.jessyan.autosize.internal.CustomAdapt;

public class SingleDevicectivity extends Activity implements CustomAdapt {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_devicectivity);
        findViewById(R.id.tv_single_device).setOnClickListener(new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View view) {
                                                                       // FLAG_ACTIVITY_CLEAR_TASK only takes effect
                                                                       // together with FLAG_ACTIVITY_NEW_TASK, so the login
                                                                       // page becomes the root of a new task with earlier
                                                                       // activities removed.
                                                                       ARouter.getInstance().build("/account/login").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                                                                       // Finishing here also removes this screen if the
                                                                       // navigation leaves any task state behind.
                                                                       SingleDevicectivity.this.finish();
                                                                   }
                                                               }
        );
    }

    /**
     * 设置你想要适配的dp宽度，高度会自动进行等比例缩放
     */
    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth true, the full screen width is treated as 750 dp and heights scale by
        // the same ratio.
        return 750;
    }

    /**
     * 是否按照宽度比例适配，是的话传true，不是这传false，看设计稿的标准而定
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
