/*
 * Builds each home-screen network request by filling a request object's parameter map from stored
 * values, build config or arguments, then handing it to MtopUtil, which returns an Observable of
 * the parsed type. List results go through getRequsetArrayObervableBackground. switchTenant and
 * checkUpdate use getRequsetObervable, and the remaining single-result calls use its Background
 * variant. Stored values such as area_id and mozi_tenant_code are read with StorageUtil.decryptGet
 * at call time, so each request reflects what is stored at that moment.
 */
package com.aliyun.damo.adlab.nasa.b.model;

import android.text.TextUtils;

import com.aliyun.damo.adlab.nasa.b.BuildConfig;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.Tenant;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.b.bean.UpdateInfo;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.b.bean.WidgetGroupList;
import com.aliyun.damo.adlab.nasa.b.contract.HomeContract;
import com.aliyun.damo.adlab.nasa.b.request.CheckDeviceRequest;
import com.aliyun.damo.adlab.nasa.b.request.GrayConfigRequest;
import com.aliyun.damo.adlab.nasa.b.request.HardCodeRequest;
import com.aliyun.damo.adlab.nasa.b.request.SwitchTenantRequest;
import com.aliyun.damo.adlab.nasa.b.request.TenantRequest;
import com.aliyun.damo.adlab.nasa.b.request.TinyAppRequest;
import com.aliyun.damo.adlab.nasa.b.request.UpdataRequset;
import com.aliyun.damo.adlab.nasa.b.request.UserInfoRequset;
import com.aliyun.damo.adlab.nasa.b.request.WidgetRequest;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.network.MtopUtil;
import com.ta.utdid2.device.UTUtdid;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeModel implements HomeContract.HomeModel {

    /**
     * 获取用户信息
     */
    @Override
    public Observable<UserInfo> getUserInfo(BaseActivity activity) {

        // No parameter map is set on this request here.
        return MtopUtil.getRequsetObervableBackground(activity,
                new UserInfoRequset(), UserInfo.class);
    }

    /**
     * 获取微型应用
     */
    @Override
    public Observable<TinyAppGroupList> getTinyApp(BaseActivity activity) {

        return MtopUtil.getRequsetObervableBackground(activity,
                new TinyAppRequest(), TinyAppGroupList.class);
    }

    /**
     * 组合图标
     */
    @Override
    public Observable<WidgetGroupList> getWidget(BaseActivity activity) {

        WidgetRequest widgetRequest = new WidgetRequest();

        HashMap<String, String> hashMap = new HashMap<>();
        String vehicleUDID = StorageUtil.getVehicleUDID();
        // Prefers the stored vehicle UDID. When it is null or empty, the request falls back to the
        // ACUManager's current vehicle id, so an empty stored value sends the current vehicle id
        // instead.
        hashMap.put("udid", TextUtils.isEmpty(vehicleUDID)
                ? ACUManager.getInstance().getCurrentVehicleId() : vehicleUDID);
        // area_id is read at call time, so a change of business area applies to the next widget
        // request.
        hashMap.put("businessAreaId", StorageUtil.decryptGet("area_id"));
        widgetRequest.setData(hashMap);
        return MtopUtil.getRequsetObervableBackground(activity,
                widgetRequest, WidgetGroupList.class);
    }

    @Override
    public Observable<ArrayList<Tenant>> getTenant(BaseActivity activity) {
        return MtopUtil.getRequsetArrayObervableBackground(activity,
                new TenantRequest(), Tenant.class);
    }

    @Override
    public Observable<ArrayList<HardCode>> getHardCodeList(BaseActivity activity,
                                                           String page) {

        HardCodeRequest hardCodeRequest = new HardCodeRequest();

        HashMap<String, String> hashMap = new HashMap<>();
        // The caller's page string is sent unchanged as currentPage, with a fixed page size of 200
        // set on the next line.
        hashMap.put("currentPage", page);
        hashMap.put("pageSize", "200");
        hardCodeRequest.setData(hashMap);
        return MtopUtil.getRequsetArrayObervableBackground(activity,
                hardCodeRequest,
                HardCode.class);
    }

    @Override
    public Observable<Void> switchTenant(BaseActivity activity, String id) {

        SwitchTenantRequest switchTenantRequest = new SwitchTenantRequest();


        HashMap<String, String> hashMap = new HashMap<>();
        // The target tenant id is the only parameter, and the Observable is typed Void, so
        // subscribers get no payload back.
        hashMap.put("switchTenantId", id);
        switchTenantRequest.setData(hashMap);
        return MtopUtil.getRequsetObervable(activity,
                switchTenantRequest, Void.class);
    }

    @Override
    public Observable<UpdateInfo> checkUpdate(BaseActivity activity) {

        UpdataRequset updataRequset = new UpdataRequset();


        HashMap<String, String> hashMap = new HashMap<>();
        // Sends inner when the configured BUC equals the literal checked here and external
        // otherwise. getBuc() must not return null, since equals is called on its result.
        hashMap.put("accountType",
                MyApplication.envConfig.getBuc().equals("alibaba") ?
                        "inner" : "external");
        hashMap.put("layout","VD");
        // Sends the numeric VERSION_CODE as a string, so the build number, not the version name,
        // identifies this install.
        hashMap.put("version",String.valueOf(BuildConfig.VERSION_CODE));
        updataRequset.setData(hashMap);
        return MtopUtil.getRequsetObervable(activity,
                updataRequset, UpdateInfo.class);
    }

    @Override
    public Observable<String> getGrayConfig(BaseActivity activity) {
        GrayConfigRequest grayConfigRequest = new GrayConfigRequest();

        HashMap<String, String> hashMap = new HashMap<>();
        // Uses the stored business area id as the config id, so the gray config follows the same
        // area_id that the widget request sends.
        hashMap.put("id",
                StorageUtil.decryptGet("area_id"));
        grayConfigRequest.setData(hashMap);
        return MtopUtil.getRequsetObervableBackground(activity,
                grayConfigRequest, String.class);
    }

    @Override
    public Observable<Boolean> checkDevice(BaseActivity activity) {
        CheckDeviceRequest checkDeviceRequest = new CheckDeviceRequest();

        HashMap<String, String> hashMap = new HashMap<>();
        // Combines the stored tenant code, a fixed app tag and the device UTDID from UTUtdid, so
        // the check is tied to this device and the current tenant.
        hashMap.put("tenantId",
                StorageUtil.decryptGet("mozi_tenant_code"));
        hashMap.put("app",
                "XML");
        hashMap.put("utdid",
                UTUtdid.instance(activity).getValue());
        checkDeviceRequest.setData(hashMap);
        return MtopUtil.getRequsetObervableBackground(activity,
                checkDeviceRequest, Boolean.class);
    }
}
