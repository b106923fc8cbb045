/*
 * Keeps one process-wide client that registers the device with Agoo push and then binds or removes
 * the user alias. setUserId and unbindUserId first check isConnection: if not connected they start
 * registration and queue a delayed retry on the serial executor, otherwise they go to the alias
 * calls. Registration, alias binding and alias removal each keep their own failure counter, so the
 * retries of one don't use up another's.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.Context;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.taobao.accs.AccsException;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class PushManager {
    private static PushManager instance = null;
    private Context mContext;
    private String TAG = "PushManager";
    /**
     * Alias last confirmed bound, or empty when none is bound.
     */
    private String mUserId = "";
    /**
     * Failure counts for alias binding, registration and alias removal, each reset on success or
     * when its cap is passed.
     */
    private int AgooAliasRetryCount = 0;
    private int AgooConnectionRetryCount = 0;
    private int AgooUnbindAliasRetryCount = 0;
    //agoo是否已经连接上
    private boolean isConnection = false;
    private PushManager(Context context) {
        mContext = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            // The context from the first call is kept; contexts passed later are ignored.
            instance = new PushManager(context);
        }
        return instance;
    }

    public void setUserId(final String userId){
        LogUtil.logD(TAG,"设置userid");
        // If not yet connected, start registering and check again after 6 s on the serial
        // executor. Each later check calls registerAgoo again, until registration is past its
        // retry cap.
        if(!isConnection){
            registerAgoo();
            LogUtil.logD(TAG,"设置userid 未连接");
            // Once registration is past its cap, no further delayed check is queued.
            if(AgooConnectionRetryCount > 5){
                return;
            }
            ThreadUtil.executeSerial(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.logD(TAG,"设置userid 延迟");
                        Thread.sleep(1000 * 6);
                        LogUtil.logD(TAG,"设置userid 延迟执行");
                        setUserId(userId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            setAgooAlias(userId);
        }
    }

    /**
     * 链接失败重试
     */
    public void registerAgoo(){
        // This allows at most six tries in a row (counts 0 through 5), a throwing register counting
        // as a failed try. A success resets the count.
        if(AgooConnectionRetryCount > 5){
            LogUtil.logD(TAG,"agoo连接重试超限  ");
            return;
        }
        try {
            // App key is the first entry in the security guard's static data store.
            TaobaoRegister.register(mContext, "default",
                    SecurityGuardManager.getInstance(mContext).getStaticDataStoreComp().getAppKeyByIndex(0), "", "",
                    new IRegister() {
                        @Override
                        public void onSuccess(String deviceToken) {
                            // The next delayed setUserId or unbindUserId check sees this and goes
                            // to the alias call.
                            isConnection = true;
                            AgooConnectionRetryCount = 0;
                            LogUtil.logD(TAG,"agoo连接成功 : " + deviceToken);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            LogUtil.logD(TAG,"agoo连接重试超限 : " + errorCode + " " + errorMsg);
                            AgooConnectionRetryCount ++;
                            // Retried at once with no delay, until the count passes 5.
                            registerAgoo();
                        }
                    });
        } catch (AccsException accsException) {
            accsException.printStackTrace();
            AgooConnectionRetryCount ++;
        }
    }

    /**
     * 设置别名  失败重试
     * @param userId
     */
     private void setAgooAlias(final String userId) {
        // Asking for the alias already bound does nothing.
        if(mUserId.equals(userId)){
            LogUtil.logD(TAG,"agoo 别名已设置 " + userId);
            return;
        }
        // Checked before each try, so 11 failures in a row stop retrying; the count and stored
        // alias are reset, letting a later call start again.
        if(AgooAliasRetryCount > 10){
            AgooAliasRetryCount = 0;
            mUserId = "";
            LogUtil.logD(TAG,"agoo设置别名次数超限");
            return;
        }
        TaobaoRegister.setAlias(mContext, userId, new ICallback() {
            @Override
            public void onSuccess() {
                AgooAliasRetryCount = 0;
                mUserId = userId;
                LogUtil.logD(TAG,"agoo设置别名成功 : " + mUserId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                AgooAliasRetryCount ++;
                // Retries the same user id after 6 s on the serial executor.
                ThreadUtil.executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000 * 6);
                            setAgooAlias(userId);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                LogUtil.logD(TAG,"agoo设置别名失败 : " + errorCode + " " + errorMsg);
            }
        });

    }

    public void unbindUserId(){
           // Same pattern as setUserId. The recursive call runs first, and the 60 s sleep then
           // holds the serial executor. Past the registration retry cap it gives up.
           if(!isConnection){
            registerAgoo();
            if(AgooConnectionRetryCount > 5){
                return;
            }
            ThreadUtil.executeSerial(new Runnable() {
                @Override
                public void run() {
                    try {
                        unbindUserId();
                        Thread.sleep(1000 * 60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // Connected: remove the alias on the serial executor.
            unbindAlias();
        }
    }

    /**
     * 取消绑定别名
     */
    private void unbindAlias() {
        ThreadUtil.executeSerial(new Runnable() {
            @Override
            public void run() {
                // Same cap as setAgooAlias: after 11 failures the count and stored alias are reset
                // and removal stops.
                if(AgooUnbindAliasRetryCount > 10){
                    AgooUnbindAliasRetryCount = 0;
                    mUserId = "";
                    LogUtil.logD(TAG,"agoo移除别名超限");
                    return;
                }
                TaobaoRegister.removeAlias(mContext, new ICallback() {
                    @Override
                    public void onSuccess() {
                        AgooUnbindAliasRetryCount = 0;
                        LogUtil.logD(TAG,"agoo清除别名成功 : " + mUserId);
                        // Cleared so a later setUserId with the same id binds it again.
                        mUserId = "";
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        AgooUnbindAliasRetryCount ++;
                        // Goes back through unbindUserId, which, while connected, queues another
                        // removal with no delay.
                        unbindUserId();
                        LogUtil.logD(TAG,"agoo清除别名失败 : " + errorCode + errorMsg);
                    }
                });
            }
        });
    }
}
