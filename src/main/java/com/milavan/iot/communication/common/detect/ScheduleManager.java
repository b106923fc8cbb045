/*
 * Runs posted Runnables one at a time on a single background HandlerThread named "RpcService". The
 * lazily created shared instance must have init called before postTask or postTaskDelay, because
 * the handler only exists after init. The message handler ignores every message it receives.
 */
package com.milavan.iot.communication.common.detect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ScheduleManager {
    private static ScheduleManager INSTANCE = null;
    private HandlerThread thread;
    private Handler handler;
    private Context mContext;

    private static final int CHECK_ALIVE = 1;
    private static final int INIT_DEVICE_INFO = 2;

    private ScheduleManager() {
    }

    public static ScheduleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ScheduleManager();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        thread = new HandlerThread("RpcService");
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INIT_DEVICE_INFO:
                    default:
                        break;
                }
            }
        };
    }

    public void postTask(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    public void postTaskDelay(Runnable task, long delayTime) {
        // Tasks with a zero or negative delay are dropped rather than run at once, so immediate
        // work belongs in postTask.
        if (task != null && delayTime > 0) {
            handler.postDelayed(task, delayTime);
        }
    }
}
