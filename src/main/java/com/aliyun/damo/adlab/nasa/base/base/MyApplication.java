/*
 * Boots the app's process. attachBaseContext registers a custom embed view and sets up the
 * mini-program container, whose post-init callback presets apps and registers MyPickerPlugin.
 * onCreate then loads or creates the persisted environment config and configures the Mtop gateway.
 * In the main process, or when the process name is unknown, it also switches Mtop's environment
 * and enables crash reporting. After that, every process sets up the updater, image loading, the
 * database, an RxJava error handler, push via initPush and the gray-release config. The static
 * envConfig is shared state: onCreate must assign it before initPush runs, because initPush maps
 * the same env string to push hosts and keys.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.aliyun.damo.adlab.nasa.base.database.databasehelper.BaseDB;
import com.aliyun.damo.adlab.nasa.base.network.AliNetUtil;
import com.aliyun.damo.adlab.nasa.base.util.InnerStorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.mpaas.nebula.adapter.api.MPEmbedViewHelper;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.pexode.Pexode;
import com.taobao.phenix.intf.Phenix;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.xuexiang.xupdate.XUpdate;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MyApplication extends Application {
    /**
     * Mtop client for the "INNER" instance, created in onCreate; it stays null until then.
     */
    public static Mtop mtopInstance;
    public static boolean isHardCodeReflash = false;
    /**
     * Environment settings parsed from the inner file "config", or created with defaults in
     * onCreate; its env string drives both the Mtop mode and the push environment.
     */
    public static Config envConfig;
    /**
     * Assigned at the start of onCreate so that static callers and GlobalClientInfo get the
     * application context.
     */
    public static MyApplication mThis;
    private MockSettingsPackageManager mMockSettingsPackageManager;
    /**
     * True only when Build.PRODUCT equals "rk3288"; it is set in onCreate.
     */
    public static boolean isCabient;
    public static boolean isInterceptEvent;
    /**
     * Device id from UTUtdid, filled as the last step of onCreate; it is an empty string before
     * that.
     */
    public static String utdid="";
    public boolean isLogInit = false;
    public static boolean isScannerCheckPass=false;
    /**
     * Makes later initPush calls return early once the first call has finished.
     */
    private AtomicBoolean isPushInit = new AtomicBoolean(false);

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_RECYCLE = -1;
    public static int appStatus = STATUS_RECYCLE;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        /**
         * 注册自定义EmbedView 第一个参数：需要自定义EmbedView的全路径名称；第二个参数：自定义EmbedView具有一一对应的标识。
         */
        MPEmbedViewHelper.registerEmbedView("com.aliyun.damo.adlab.nasa.base.base.CustomerScanView","custom_map");

        // 容器类init
        QuinoxlessFramework.setup(MyApplication.this, new IInitCallback() {
            // Runs once the container has finished initialising. It installs the preset app
            // provider before updating all mini-apps, then registers MyPickerPlugin for the
            // OPTIONS_PICKER action at page scope so that picker calls from pages reach it.
            @Override
            public void onPostInit() {
                H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new TinyAppCenterPresetProvider());
                //初始化所有小程序
                MPNebula.updateAllApp(new MpaasNebulaUpdateCallback());
                //注册自定义H5插件
                MPNebula.registerH5Plugin(MyPickerPlugin.class.getName(), "", "page", new String[]{MyPickerPlugin.OPTIONS_PICKER});
            }
        });
    }

    /**
     * Finds the current process name by matching Process.myPid() against the running process list.
     * It returns null when the list is null or no entry matches, and onCreate treats null like the
     * main process.
     */
    private String getProcessName(Context context) {
        // 获得当前运行的进程名
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager
                .getRunningAppProcesses();
        if (mRunningProcess == null)
            return null;
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.pid == android.os.Process.myPid()
                    && null != amProcess.processName) {
                return amProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
        // An empty or missing file means first launch, so defaults env "online" and buc "buc" are
        // written back and later launches parse the same values.
        String config = InnerStorageUtil.readInnerFile("config");
        if (!TextUtils.isEmpty(config)) {
            envConfig = JSONObject.parseObject(config, Config.class);
        } else {
            envConfig = new Config();
            envConfig.setEnv("online");
            envConfig.setBuc("buc");
            InnerStorageUtil.writeInnerFile(JSONObject.toJSONString(envConfig), "config");
        }
        isCabient = Build.PRODUCT.equals("rk3288");
        // Turns off dp and sp adaptation so that AutoSize scales layouts only through the
        // millimetre subunit.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportDP(false)
                .setSupportSP(false).setSupportSubunits(Subunits.MM);
        // Security Guard is initialised before any Mtop setup and before the app key is read at
        // index 0 for crash reporting and push.
        SecurityGuardManager.getInitializer().initialize(getApplicationContext());
        // Registers the app key index and version under "INNER" before Mtop.instance creates the
        // instance with that same name.
        MtopSetting.setAppKeyIndex("INNER", 0, 1);
        MtopSetting.setAppVersion("INNER", "1.0");
        QuinoxlessFramework.init();
        TBSdkLog.setPrintLog(true);
        mtopInstance = Mtop.instance("INNER", this);
        String mtopDomain = "gateway.example";
        // The pre-release domain is the online one with a "pre-" prefix, for example
        // "pre-gateway.example".
        String testMtopDomain = "pre-" + mtopDomain;
        String easyMtopDomain = "acs.waptest.taobao.com";
        MtopSetting.setMtopDomain("INNER", mtopDomain, testMtopDomain, easyMtopDomain);

        // The push context, routing, env switching and crash reporting below run only in the
        // process with this name, or in a process whose name is not found (the app declares no
        // other process). Other processes of the app skip them.
        String processName = getProcessName(this);
        if (processName == null || processName.equals("com.aliyun.damo.adlab.nasa.b")) {
            // The push SDK context and foreground/background tracking are set here, before
            // initPush runs later in onCreate.
            GlobalClientInfo.mContext = mThis;
            ForeBackManager.getManager().initialize(mThis);
            AliNetUtil.init(this);
            //路由初始化
            ARouter.init(this);
            // Maps the stored env string to an Mtop mode: "online" and "debug" both use ONLINE,
            // "daily" uses TEST and "pre" uses PREPARE. Any other value leaves the mode unchanged.
            // Switching on a null string throws NullPointerException, so envConfig must carry an
            // env.
            switch (envConfig.getEnv()) {
                case "online":
                    mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
                    break;
                case "debug":
                    mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
                    break;
                case "daily":
                    mtopInstance.switchEnvMode(EnvModeEnum.TEST);
                    break;
                case "pre":
                    mtopInstance.switchEnvMode(EnvModeEnum.PREPARE);
                    break;
                default:
                    break;
            }
            final ReporterConfigure configure = new ReporterConfigure();
            // Debug模式开关
            configure.setEnableDebug(true);
            // 开启dump sys log
            configure.setEnableDumpSysLog(true);
            // 开启dump radio
            configure.setEnableDumpRadioLog(true);
            // 切eventsLog日志上报开关
            configure.setEnableDumpEventsLog(true);
            // 开启ANR采集能力
            configure.setEnableCatchANRException(true);
            //dump anr信息，可以设置是否只dump主线程的信息
            configure.setEnableANRMainThreadOnly(false);
            //dump ANR时，是否dump所有的线程信息
            configure.setEnableDumpAllThread(true);
            // 关闭去重
            configure.enableDeduplication = false;

            // The app key comes from Security Guard's static store at index 0, the same lookup
            // initPush uses; the reporter receives it with an "@android" suffix.
            String appKey = SecurityGuardManager.getInstance(this).getStaticDataStoreComp().getAppKeyByIndex(0);
            String appSecret = appKey;
            MotuCrashReporter.getInstance().enable(this, appKey + "@android", appSecret, "4.0.6", "android", "12345", configure);
        }
        // The updater, image loader and database are set up in every process, unlike the block
        // above.
        XUpdate.get().debug(true).supportSilentInstall(false).setIUpdateHttpService(new OKHttpUpdateHttpService()).init(this);
        Phenix.instance().with(this);
        Phenix.instance().build();
        // Pexode receives a bytes pool built by Phenix's pool builder, after Phenix itself has
        // been built.
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(this);

        BaseDB.getINSTANCE().init(this);

        //当异步被取消时，抛出的异常需要自己捕获，否则导致崩溃
        RxJavaPlugins.setErrorHandler(throwable -> LogUtil.logD("setErrorHandler",throwable.getMessage()));

        // Runs after envConfig has been set, because initPush switches on its env.
        initPush();

        // The gray config is read through StorageUtil.decryptGet; an empty value yields a default
        // GrayConfig, so GrayCenter still gets a config on first launch.
        String grayConfigJson = StorageUtil.decryptGet("grayconfig");
        LogUtil.logD("灰度配置",grayConfigJson);
        GrayConfig grayConfig;
        if (TextUtils.isEmpty(grayConfigJson)) {
            grayConfig = new GrayConfig();
        } else {
            grayConfig = JSON.parseObject(grayConfigJson, GrayConfig.class);
        }
        GrayCenter.getInstance().init(grayConfig);

        utdid = UTUtdid.instance(this).getValue();
    }

    /**
     * Configures ACCS push and Agoo registration for the environment in envConfig. It maps the env
     * string to 0, 1 or 2, then maps that number to hosts and pub key values.
     */
    private void initPush() {
        if (isPushInit.get())
            return;
        int env = 0;
        // Unknown env strings hit the default label placed before "online" and fall through to 0,
        // so only "daily" gives 2 and only "pre" gives 1.
        switch (envConfig.getEnv()) {
            default:
            case "online":
                env = 0;
                break;
            case "debug":
                env = 0;
                break;
            case "daily":
                env = 2;
                break;
            case "pre":
                env = 1;
                break;
        }
        String inappHost = "openacs.m.taobao.com";
        String channelHost = "openjmacs.m.taobao.com";
        int inappPubKey = 0;
        int channelPubKey = 0;
        // Worked cases: 0 keeps the openacs hosts with pub key 10; 1 uses the wapa hosts with pub
        // key 10; 2 uses the waptest hosts with pub key 0. For 1 and 2, both ALog classes stop
        // using tlog. The default label shares case 2's body, although env here is only ever 0, 1
        // or 2.
        switch (env) {
            default:
            case 2:
                ALog.setUseTlog(false);
                anet.channel.util.ALog.setUseTlog(false);
                inappHost = "msgacs.waptest.taobao.com";
                channelHost = "acs.waptest.taobao.com";
                env = 2;
                break;
            case 1:
                ALog.setUseTlog(false);
                anet.channel.util.ALog.setUseTlog(false);
                inappHost = "msgacs.wapa.taobao.com";
                channelHost = "acs.wapa.taobao.com";
                inappPubKey = 10;
                channelPubKey = 10;
                env = 1;
                break;
            case 0:
                inappPubKey = 10;
                channelPubKey = 10;
                env = 0;
                break;
        }
        // The same env number is given to ACCSClient, the config builder and TaobaoRegister, so
        // all three target one environment.
        ACCSClient.setEnvironment(this, env);

        AccsClientConfig.Builder accsClientConfigBuilder = new AccsClientConfig.Builder();
        String appKey = SecurityGuardManager.getInstance(this).getStaticDataStoreComp().getAppKeyByIndex(0);

//set app key and environment and default tag.
        accsClientConfigBuilder.setAppKey(appKey).
                setConfigEnv(env).
                setTag("default");

        accsClientConfigBuilder.setInappHost(inappHost);
        accsClientConfigBuilder.setInappPubKey(inappPubKey);
        accsClientConfigBuilder.setChannelHost(channelHost);
        accsClientConfigBuilder.setChannelPubKey(channelPubKey);

        // ACCS init, Agoo setup and app binding share one try block; if any of them throws
        // AccsException, the remaining steps are skipped and the error is only logged.
        try {
            ACCSClient.init(this, accsClientConfigBuilder.build());
            TaobaoRegister.setEnv(this, env);
            TaobaoRegister.setAgooMsgReceiveService("com.aliyun.damo.adlab.nasa.b.AgooService");
            TaobaoRegister.setAccsConfigTag(this, "default");
            ACCSClient.getAccsClient("default").bindApp("", new AppReceiverImpl());
        } catch (AccsException e) {
            e.printStackTrace();
            LogUtil.logD("推送消息", "异常 :" + e.getMessage());
        }
        // Set even after a failure, so a later call does not retry the setup.
        isPushInit.set(true);
    }

    /*
     设置用户
     */
    public static void setUserNick(final String userNick) {
        // Hands the update to ThreadUtil.executeSerial instead of running it on the caller's
        // thread.
        ThreadUtil.executeSerial(new Runnable() {
            @Override
            public void run() {
                // 设置崩溃分析平台的用户昵称
                MotuCrashReporter.getInstance().setUserNick(userNick);
            }
        });
    }

    @Override
    public PackageManager getPackageManager() {
        return super.getPackageManager();
    }

    private void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIoTService() {
    }
}
