/*
 * Builds request parameters from values read through StorageUtil.decryptGet. creatStartParams
 * appends key=value pairs to a caller's builder, and generateMpaasUserId assembles an identifier
 * string. Both read operation_area_id as JSON and take its businessId field.
 */
package com.aliyun.damo.adlab.nasa.common.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.damo.adlab.nasa.base.base.GrayCenter;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;

public class DefaultParamsUtil {

    public static void creatStartParams(StringBuilder pageParams){

        // Area fields are added only when both area_id and operation_area_id are non-empty;
        // area_name itself is not checked.
        if (!TextUtils.isEmpty(StorageUtil.decryptGet("area_id"))&&!TextUtils.isEmpty(StorageUtil.decryptGet("operation_area_id"))){
            pageParams.append("&");
            pageParams.append("business_area_id");
            pageParams.append("=");
            pageParams.append(StorageUtil.decryptGet("area_id"));
            pageParams.append("&");
            pageParams.append("area_name");
            pageParams.append("=");
            pageParams.append(StorageUtil.decryptGet("area_name"));
            pageParams.append("&");
            pageParams.append("business_id");
            pageParams.append("=");
            String  opera=StorageUtil.decryptGet("operation_area_id");
            pageParams.append(JSON.parseObject(opera).getString("businessId"));
        }

        // The tenant code is added only when one is stored.
        if (!TextUtils.isEmpty(StorageUtil.decryptGet("mozi_tenant_code"))){
            pageParams.append("&");
            pageParams.append("mozi_tenant_code");
            pageParams.append("=");
            pageParams.append(StorageUtil.decryptGet("mozi_tenant_code"));
        }

        // Every pair begins with "&", so the builder should already hold text to follow; the gray
        // pair is always added, as the JSON text of the GrayCenter config.
        pageParams.append("&");
        pageParams.append("gray");
        pageParams.append("=");
        pageParams.append(JSON.toJSONString(GrayCenter.getInstance().getConfig()));
    }

    public static String generateMpaasUserId(){

        StringBuilder mpaasUserId= new StringBuilder();
        mpaasUserId.append("AND");
        String businessId;
        // When the stored text parses to null, businessId falls back to an empty string and the
        // null branch below is taken.
        if (JSON.parseObject(StorageUtil.decryptGet("operation_area_id"))==null){
            businessId="";
        }else {
            businessId =  JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId");
        }
        // Each part is either name+value+"AND" or "nullAND"; with businessId B1, no area_id and
        // user_id U9 the result is ANDbusinessidB1ANDnullANDuseridU9AND.
        if (!TextUtils.isEmpty(businessId)){
            mpaasUserId.append("businessid");
            mpaasUserId.append(businessId);
            mpaasUserId.append("AND");
        }else {
            mpaasUserId.append("nullAND");
        }

        if (!TextUtils.isEmpty(StorageUtil.decryptGet("area_id"))){
            mpaasUserId.append("businessareaid");
            mpaasUserId.append(StorageUtil.decryptGet("area_id"));
            mpaasUserId.append("AND");
        }else {
            mpaasUserId.append("nullAND");
        }

        if (!TextUtils.isEmpty(StorageUtil.decryptGet("user_id"))){
            mpaasUserId.append("userid");
            mpaasUserId.append(StorageUtil.decryptGet("user_id"));
            mpaasUserId.append("AND");
        }else {
            mpaasUserId.append("nullAND");
        }

        return mpaasUserId.toString();
    }

}
