/*
 * Refreshes the connected vehicle's registration state from the server and reports it through
 * VehicleStatusCallback as a flag, a view-state name and a JSON payload. With no current VIN it
 * reports VIEW_VEHICLE_UNCONNECTED at once. Otherwise a static AtomicBoolean lets only one request
 * run at a time across all instances. The result either updates the encrypted "vehicleInfo" record
 * and reports check progress, or clears the record and reports VIEW_VEHICLE_UNREGISTED. Every
 * response path sets ACUManager's registered flag.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.VehicleStatusResult;
import com.aliyun.damo.adlab.nasa.b.request.VehicleStatusRequest;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.common.network.MtopUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshVehicleStatus implements VehicleStatusAdapter.VehicleProgressListener {
    private static final String TAG = "RefreshVehicleStatus";
    /**
     * Static, so every instance shares it. It stays true from a successful compareAndSet until one
     * of the two response consumers sets it back to false.
     */
    public static AtomicBoolean isRefreshing = new AtomicBoolean(false);

    @Override
    public void refreshProgress(final Context context, final VehicleStatusAdapter.VehicleStatusCallback callback) {
        /**
         * 流程说明：
         * 1 判断是否通讯，如果通讯成功进行下一步，如果通讯不成功返回未通讯状态
         * 2 网络请求车辆状态
         * 3 如果成功则更新本地缓存的注册信息，如果失败清理本地注册信息并返回未注册状态
         * */

        String currentVehicleVin = ACUManager.getInstance().getCurrentVehicleVin();
        // An empty VIN means no link to the vehicle. This is checked before the busy flag, so it
        // is answered even while a refresh is running.
        if (TextUtils.isEmpty(currentVehicleVin)) {
            LogUtil.logD(TAG, "通讯未建立，不执行刷新操作 ");
            if (null != callback) {
                callback.refreshVehicleStatus(false, "VIEW_VEHICLE_UNCONNECTED", "");
            }
            return;
        }

        // compareAndSet claims the flag atomically: of two concurrent calls, only one sees false
        // and sends the request.
        if (isRefreshing.compareAndSet(false, true)) {
            LogUtil.logD(TAG, "开始刷新车辆状态");
            VehicleStatusRequest requestStatus = new VehicleStatusRequest();
            HashMap<String, String> map = new HashMap<>();
            map.put("vin", currentVehicleVin);
            map.put("id2", ACUManager.getInstance().getCurrentVehicleId2());
            requestStatus.setData(map);

            // The context is cast to BaseActivity, so it must be one; a plain Context throws
            // ClassCastException here.
            MtopUtil.getRequsetObervableBackground(((BaseActivity) context), requestStatus,
                    VehicleStatusResult.class)
                    .subscribe(new Consumer<VehicleStatusResult>() {
                        @Override
                        public void accept(VehicleStatusResult vehicleStatusResult) throws Exception {
                            // Cleared before the result is processed, so an exception later in
                            // this body still leaves the flag free for the next call.
                            isRefreshing.set(false);
                            if (null != vehicleStatusResult && null != vehicleStatusResult.getVehicle()) {
                                String regestedUDID = StorageUtil.getVehicleUDID();
                                if (!TextUtils.isEmpty(vehicleStatusResult.getVehicle().getUdid())) {
                                    //如果已注册，验证本地注册信息是不是和网络的一致，如果不是，更新本地注册信息
                                    ACUManager.getInstance().setCarNasaRegisted(true);
                                    String vehicleUDID = vehicleStatusResult.getVehicle().getUdid();
                                    // The record is rewritten only when the server UDID differs
                                    // from the stored one. TextUtils.equals counts two nulls as
                                    // equal, and a stored null against a non-empty server value as
                                    // different.
                                    if (!TextUtils.equals(vehicleUDID, regestedUDID)) {
                                        JSONObject vehicleAndCabinetInfoJsonObject = new JSONObject();
                                        //更新车机信息
                                        vehicleAndCabinetInfoJsonObject.put("vin",
                                                ACUManager.getInstance().getCurrentVehicleVin());
                                        vehicleAndCabinetInfoJsonObject.put("id2",
                                                ACUManager.getInstance().getCurrentVehicleId2());
                                        if (null != vehicleStatusResult.getCabinet()) {
                                            String cabinetUDID = vehicleStatusResult.getCabinet().getUdid();
                                            if (!TextUtils.isEmpty(cabinetUDID)) {
                                                vehicleAndCabinetInfoJsonObject.put("cabinetUDID", cabinetUDID);
                                                // The model name is the text before the first "-"; a
                                                // cabinet UDID "ABC-0001" gives "ABC". The UDID must
                                                // contain "-", or indexOf returns -1 and substring
                                                // throws StringIndexOutOfBoundsException.
                                                vehicleAndCabinetInfoJsonObject.put("cabinetModelName",
                                                        cabinetUDID.substring(0, cabinetUDID.indexOf("-")));
                                            }
                                        }

                                        vehicleAndCabinetInfoJsonObject.put("versionModelName",
                                                vehicleStatusResult.getVehicle().getProductionBatch());

                                        vehicleAndCabinetInfoJsonObject.put("vehicleUDID", vehicleUDID);
                                        // Same rule as for the cabinet: the vehicle UDID must
                                        // contain "-", and the part before it becomes
                                        // vehicleModelName.
                                        vehicleAndCabinetInfoJsonObject.put("vehicleModelName",
                                                vehicleUDID.substring(0, vehicleUDID.indexOf("-")));
                                        vehicleAndCabinetInfoJsonObject.put("registered", true);

                                        // Stored under the key "vehicleInfo"; the failure paths
                                        // write an empty string to the same key.
                                        StorageUtil.encryptPut("vehicleInfo",
                                                vehicleAndCabinetInfoJsonObject.toJSONString());

                                        //将车辆信息写到共享文件中
                                        if (MyApplication.isCabient) {
                                            StorageUtil.shareFile(vehicleAndCabinetInfoJsonObject.toJSONString(),
                                                    "vehicleInfo");
                                        }
                                    }

                                    //判断是否有验品项
                                    if (vehicleStatusResult.getQualityTesting() != null
                                            && vehicleStatusResult.getQualityTesting().size() > 0) {
                                        //数据转换
                                        JSONObject jsonObject = new JSONObject();
                                        // getQtReportTinyApp() is dereferenced without a check, so
                                        // it must be non-null whenever quality-testing items
                                        // exist.
                                        jsonObject.put("acceptanceAppToken",
                                                vehicleStatusResult.getQtReportTinyApp().getAppToken());

                                        JSONObject checkResultJsonObject = new JSONObject();
                                        for (int i = 0; i < vehicleStatusResult.getQualityTesting().size(); i++) {
                                            //状态 0 加载中 1 通过 2 检出问题
                                            String status = vehicleStatusResult.getQualityTesting().get(i).getStatus();
                                            // Statuses null, "PASS" and "FAIL" map to "0", "1" and
                                            // "2"; any non-empty status other than exactly "PASS"
                                            // counts as a problem. Items sharing a title overwrite
                                            // each other, and the last one wins.
                                            if (TextUtils.isEmpty(status)) {
                                                checkResultJsonObject.put(vehicleStatusResult.getQualityTesting()
                                                        .get(i).getTitle(), "0");
                                            } else {
                                                checkResultJsonObject.put(vehicleStatusResult.getQualityTesting()
                                                        .get(i).getTitle(), TextUtils.equals("PASS", status) ?
                                                        "1" : "2");
                                            }
                                        }

                                        LogUtil.logI(TAG, checkResultJsonObject.toJSONString());
                                        jsonObject.put("checkResult", checkResultJsonObject);
                                        if (null != callback) {
                                            callback.refreshVehicleStatus(true, "VIEW_VEHICLE_PROGRESS",
                                                    jsonObject.toJSONString());
                                        }
                                    } else {
                                        // A registered vehicle with nothing to check is reported
                                        // with false and no payload.
                                        if (null != callback) {
                                            callback.refreshVehicleStatus(false, "VIEW_VEHICLE_PROGRESS", "");
                                        }
                                    }

                                } else {
                                    //未成功注册，清理本地注册信息
                                    ACUManager.getInstance().setCarNasaRegisted(false);
                                    // In this path the callback runs before the stored record is
                                    // cleared; in the other two failure paths the record is
                                    // cleared first.
                                    if (null != callback) {
                                        callback.refreshVehicleStatus(true, "VIEW_VEHICLE_UNREGISTED", "");
                                    }
                                    StorageUtil.encryptPut("vehicleInfo", "");
                                    LogUtil.logE(TAG, "本地注册数据过期，需要清理");
                                }

                            } else {
                                //说明数据库没有此注册信息，需要清理
                                ACUManager.getInstance().setCarNasaRegisted(false);
                                StorageUtil.encryptPut("vehicleInfo", "");
                                LogUtil.logE(TAG, "本地注册数据不匹配，需要清理");
                                if (null != callback) {
                                    callback.refreshVehicleStatus(true, "VIEW_VEHICLE_UNREGISTED", "");
                                }
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any request error, network failure included, is treated like an
                            // unregistered vehicle and wipes the stored record.
                            isRefreshing.set(false);
                            //请求失败，清理本地注册信息
                            StorageUtil.encryptPut("vehicleInfo", "");
                            LogUtil.logE(TAG, "本地注册数据不匹配，需要清理");
                            ACUManager.getInstance().setCarNasaRegisted(false);

                            //状态应该回退到车辆未注册
                            if (null != callback) {
                                callback.refreshVehicleStatus(true, "VIEW_VEHICLE_UNREGISTED", "");
                            }

                        }
                    });

        }
    }
}
