/*
 * Wraps a real PackageManager so that, in a debuggable app, getApplicationInfo can replace
 * gateway-related meta-data according to an environment named in a JSON file called config in the
 * app's internal files directory. The constructor stores the context and the real manager, then
 * refuses to finish when the app is not debuggable. isDebuggable answers that check once and
 * caches the result in a static field for the whole process. Every other override shown passes its
 * arguments to mRealPackageManager and returns its result, so results, side effects and exceptions
 * come from the real manager. Because the class is abstract, a subclass must supply any abstract
 * PackageManager method not overridden here.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.base.util.InnerStorageUtil;

import java.util.List;

/**
 * PackageManager 包装类
 * <p>
 * 除 getApplicationInfo 外，所有方法都直接转发给真实的 PackageManager。
 * getApplicationInfo 在请求 meta-data 时，会根据内部存储中 "config" 文件里的环境配置替换部分 meta-data。
 * <p>
 * 仅允许在 debuggable 包中使用。
 */
public abstract class MockSettingsPackageManager extends PackageManager {

    private static final String TAG = "MockSettingsPackageManager";

    /**
     * Three-state cache of the debuggable check: -1 means not yet computed, 1 means debuggable,
     * and 0 means not debuggable or the check failed. Because the field is static, the first
     * context checked decides the answer for every later instance and call in the process.
     */
    private static int debuggableTag = -1;

    /**
     * Receives every forwarded call and supplies the base ApplicationInfo that getApplicationInfo
     * edits. It must be non-null for any method of this class to work; the constructor stores it
     * without checking.
     */
    protected PackageManager mRealPackageManager;

    /**
     * Used by the constructor for the debuggable check and by getApplicationInfo to find the files
     * directory that holds the config file.
     */
    protected Context mContext;

    public MockSettingsPackageManager(Context context, PackageManager pmRealPackageManager) {
        mContext = context;
        mRealPackageManager = pmRealPackageManager;

        // Runs after both fields are assigned. On a non-debuggable app the constructor throws a
        // RuntimeException, so no usable wrapper can be created in such builds.
        if (!isDebuggable(context)) {
            throw new RuntimeException("Release 包不可以使用 MockSettingsPackageManager，防止出现线上风险。");
        }
    }

    public static boolean isDebuggable(Context context) {
        // Only the first call, while the cache is still -1, reads the application flags. Later
        // calls return the cached value even when they pass a different context.
        if (debuggableTag < 0) {
            try {
                // Masks ApplicationInfo.flags with FLAG_DEBUGGABLE. For example, flags that have
                // that bit set give 1, and flags that lack it give 0, whatever the other bits
                // hold.
                debuggableTag = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE ? 1 : 0);
            } catch (Throwable e) {
                Log.e("LoggingUtil", "isDebuggable", e);
                // Any failure is logged and cached as not debuggable, including a null context or
                // a null ApplicationInfo that throws on dereference. The constructor then throws,
                // and later calls keep returning false.
                debuggableTag = 0;
            }
        }
        return debuggableTag == 1;
    }

    /**
     * The PackageInfo returned here, including its applicationInfo, comes straight from the real
     * manager. Its metaData never carries the environment overrides; only getApplicationInfo
     * applies them.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPackageInfo(packageName, flags);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return mRealPackageManager.currentToCanonicalPackageNames(names);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return mRealPackageManager.canonicalToCurrentPackageNames(names);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return mRealPackageManager.getLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return mRealPackageManager.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return mRealPackageManager.getPackageGids(packageName);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPermissionInfo(name, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException {
        return mRealPackageManager.queryPermissionsByGroup(group, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPermissionGroupInfo(name, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return mRealPackageManager.getAllPermissionGroups(flags);
    }

    /**
     * Starts from the real manager's ApplicationInfo and replaces its metaData only when flags
     * equals GET_META_DATA exactly. A combined value such as GET_META_DATA |
     * GET_SHARED_LIBRARY_FILES fails the equality test, so the real info comes back untouched.
     * NameNotFoundException from either real call reaches the caller unchanged.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        ApplicationInfo applicationInfo = mRealPackageManager.getApplicationInfo(packageName, flags);

        // This is the package's original meta-data, which the copy below starts from.
        // ApplicationInfo.metaData is null when the package declares no meta-data, which is why
        // the copy guards against null.
        Bundle bundle = mRealPackageManager.getApplicationInfo(packageName, flags).metaData;

        if (flags == GET_META_DATA) {
            // The overrides go into a copy of the metadata bundle, and the copy is then attached
            // to the returned ApplicationInfo. Keys that no environment branch touches keep the
            // values the real PackageManager reported; without any meta-data the copy starts empty.
            Bundle temp = bundle == null ? new Bundle() : new Bundle(bundle);
            // Reads the file named config from the app's files directory. Empty or null text
            // (TextUtils.isEmpty covers both) skips parsing and leaves env empty, so no keys are
            // changed.
            String configText = InnerStorageUtil.readInnerFile(mContext.getFilesDir().getAbsolutePath(), "config");

            Config config = null;
            String env = "";
            if (!TextUtils.isEmpty(configText)) {
                // fastjson maps the JSON text onto Config. Nothing in this method catches a parse
                // failure, so malformed JSON surfaces as an exception from getApplicationInfo.
                config = JSONObject.parseObject(configText, Config.class);
            }

            if (config != null) {
                // getEnv may still yield null or an empty string. Either one leaves the copied
                // meta-data unchanged, because the isEmpty test below rejects both.
                env = config.getEnv();
            }

            // 按配置的环境替换网关相关的 meta-data
            if (!TextUtils.isEmpty(env)) {
                // Only the exact, case-sensitive values pre and daily select a branch. Any other
                // value, such as PRE or prod, skips both branches, and the copy is attached with
                // just its original entries.
                if (env.equals("pre")) {

                    // Each branch writes the same five keys and overwrites any value the manifest
                    // gave them. The has_replace entry set to true lets readers of the bundle tell
                    // that one of the branches ran.
                    temp.putString("mobilegw.appid", "YOUR_PRE_MOBILEGW_APPID");
                    temp.putString("appkey", "YOUR_PRE_MOBILEGW_APPID_ANDROID");
                    temp.putString("workspaceId", "default");
                    temp.putString("mpaasConfigLicense", "YOUR_PRE_MPAAS_CONFIG_LICENSE");
                    temp.putString("has_replace", "true");

                } else if (env.equals("daily")){
                    // Writes the same keys as the pre branch, using daily values. workspaceId is
                    // default in both branches.
                    temp.putString("mobilegw.appid", "YOUR_DAILY_MOBILEGW_APPID");
                    temp.putString("appkey", "YOUR_DAILY_MOBILEGW_APPID_ANDROID");
                    temp.putString("workspaceId", "default");
                    temp.putString("mpaasConfigLicense", "YOUR_DAILY_MPAAS_CONFIG_LICENSE");
                    temp.putString("has_replace", "true");
                }
            }


            // The copy is attached even when no branch ran. With GET_META_DATA the caller
            // therefore always receives a non-null metaData bundle, which is empty if the package
            // declared none.
            applicationInfo.metaData = temp;
        }
        // For any flags value other than GET_META_DATA, this is the real manager's object,
        // unchanged.
        return applicationInfo;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags) throws NameNotFoundException {
        return mRealPackageManager.getActivityInfo(className, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags) throws NameNotFoundException {
        return mRealPackageManager.getReceiverInfo(className, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags) throws NameNotFoundException {
        return mRealPackageManager.getServiceInfo(className, flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags) throws NameNotFoundException {
        return mRealPackageManager.getProviderInfo(className, flags);
    }

    /**
     * Each PackageInfo in this list comes from the real manager, so the applicationInfo inside it
     * keeps the unmodified meta-data even when the flags request it.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return mRealPackageManager.getInstalledPackages(flags);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return mRealPackageManager.getPackagesHoldingPermissions(permissions, flags);
    }

    /**
     * Returns the real manager's PERMISSION_GRANTED or PERMISSION_DENIED code unchanged.
     * Permission state is not affected by the meta-data overrides.
     */
    @Override
    public int checkPermission(String permName, String packageName) {
        return mRealPackageManager.checkPermission(permName, packageName);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return mRealPackageManager.isPermissionRevokedByPolicy(permName, packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return mRealPackageManager.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return mRealPackageManager.addPermissionAsync(info);
    }

    @Override
    public void removePermission(String name) {
        mRealPackageManager.removePermission(name);
    }

    /**
     * Both checkSignatures overloads forward, so signature comparisons always reflect the packages
     * as the real manager sees them.
     */
    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return mRealPackageManager.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return mRealPackageManager.checkSignatures(uid1, uid2);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return mRealPackageManager.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return mRealPackageManager.getNameForUid(uid);
    }

    /**
     * Unlike getApplicationInfo, this list comes straight from the real manager. Its
     * ApplicationInfo entries carry unmodified meta-data even when GET_META_DATA is passed.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return mRealPackageManager.getInstalledApplications(flags);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return mRealPackageManager.getSystemSharedLibraryNames();
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return mRealPackageManager.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return mRealPackageManager.hasSystemFeature(name);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return mRealPackageManager.resolveActivity(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return mRealPackageManager.queryIntentActivities(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return mRealPackageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return mRealPackageManager.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return mRealPackageManager.resolveService(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return mRealPackageManager.queryIntentServices(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return mRealPackageManager.queryIntentContentProviders(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return mRealPackageManager.resolveContentProvider(name, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return mRealPackageManager.queryContentProviders(processName, uid, flags);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        return mRealPackageManager.getInstrumentationInfo(className, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return mRealPackageManager.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return mRealPackageManager.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return mRealPackageManager.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return mRealPackageManager.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return mRealPackageManager.getActivityBanner(activityName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return mRealPackageManager.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return mRealPackageManager.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return mRealPackageManager.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return mRealPackageManager.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return mRealPackageManager.getApplicationBanner(info);
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return mRealPackageManager.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return mRealPackageManager.getActivityLogo(activityName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return mRealPackageManager.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return mRealPackageManager.getApplicationLogo(info);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return mRealPackageManager.getApplicationLogo(packageName);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) {
        return mRealPackageManager.getUserBadgedIcon(icon, user);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return mRealPackageManager.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return mRealPackageManager.getUserBadgedLabel(label, user);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return mRealPackageManager.getText(packageName, resid, appInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return mRealPackageManager.getXml(packageName, resid, appInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return mRealPackageManager.getApplicationLabel(info);
    }

    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return mRealPackageManager.getResourcesForActivity(activityName);
    }

    /**
     * Accepts an ApplicationInfo that may have come from getApplicationInfo above. Only its
     * metaData can differ from the real one, and the resources are still resolved by the real
     * manager.
     */
    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return mRealPackageManager.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return mRealPackageManager.getResourcesForApplication(packageName);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        mRealPackageManager.verifyPendingInstall(id, verificationCode);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        mRealPackageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        mRealPackageManager.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return mRealPackageManager.getInstallerPackageName(packageName);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
        mRealPackageManager.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        mRealPackageManager.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return mRealPackageManager.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        mRealPackageManager.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        mRealPackageManager.clearPackagePreferredActivities(packageName);
    }

    /**
     * The real manager fills the caller-supplied outFilters and outActivities lists and returns
     * the count. This wrapper neither adds to nor filters those lists.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return mRealPackageManager.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        mRealPackageManager.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return mRealPackageManager.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        mRealPackageManager.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return mRealPackageManager.getApplicationEnabledSetting(packageName);
    }

    @Override
    public boolean isSafeMode() {
        return mRealPackageManager.isSafeMode();
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return mRealPackageManager.getPackageInstaller();
    }

    /**
     * Like the String overload, the PackageInfo and its applicationInfo come from the real manager
     * without the environment overrides.
     */
    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPackageInfo(versionedPackage, flags);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPackageGids(packageName, flags);
    }

    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return mRealPackageManager.getPackageUid(packageName, flags);
    }

    @Override
    public boolean isInstantApp() {
        return mRealPackageManager.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return mRealPackageManager.isInstantApp(packageName);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return mRealPackageManager.getInstantAppCookieMaxBytes();
    }

    @Override
    public byte[] getInstantAppCookie() {
        return mRealPackageManager.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        mRealPackageManager.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        mRealPackageManager.updateInstantAppCookie(cookie);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return mRealPackageManager.getSharedLibraries(flags);
    }

    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return mRealPackageManager.getChangedPackages(sequenceNumber);
    }

    @Override
    public boolean hasSystemFeature(String name, int version) {
        return mRealPackageManager.hasSystemFeature(name, version);
    }

    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        mRealPackageManager.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return mRealPackageManager.canRequestPackageInstalls();
    }

    /**
     * Parsing of the archive file is left to the real manager, so meta-data in the parsed
     * ApplicationInfo is not overridden either.
     */
    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return mRealPackageManager.getPackageArchiveInfo(archiveFilePath, flags);
    }
}
