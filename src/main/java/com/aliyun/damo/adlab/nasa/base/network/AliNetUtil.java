/*
 * Sends HTTP requests through one shared DegradableNetwork, which init creates, and blocks on
 * syncSend for each request. request posts a BaseRequset's data as form fields to an API URL,
 * shows and hides loading on a BaseActivity context, and passes the body, parsed as the given
 * class, to a MyNetworkCallBack. webRequset builds a GET query or a POST form from a JSON params
 * string. It adds headers from a JSON string, or else a gray-tag header, and returns the raw
 * Response or null.
 */
package com.aliyun.damo.adlab.nasa.base.network;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.BaseRequset;
import com.aliyun.damo.adlab.nasa.base.base.GrayCenter;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 网络访问工具类，不经过mtop直接访问，支持网络降级
 */

public class AliNetUtil {
    private static final String TAG = "AliNetUtil";

    /**
     * Set only by init; request and webRequset both dereference it, so init must run before
     * either.
     */
    private static Network network;

    public static void init(Context context){
        network = new DegradableNetwork(context);
    }

    public static Network getNetwork(){
        return network;
    }

    /**
     * Runs synchronously on the calling thread: loading shows before sending and hides after
     * syncSend returns, then onSuccess or onFailure is called on this same thread.
     */
    public static <T>void request(Context context, BaseRequset baseRequset , Class<T> cls, MyNetworkCallBack<T> callBack){
        if(context != null && context instanceof BaseActivity){
            ((BaseActivity)context).showLoading();
        }


        // The target is the UrlConstant.getMozi() base followed by the API path that
        // NetworkUtil.getApi derives from the request.
        Request request = new RequestImpl(UrlConstant.getMozi() + NetworkUtil.getApi(baseRequset));
        request.addHeader("Content-Type","application/x-www-form-urlencoded");
        List<Param> paramList = new ArrayList<>();
        // Each data entry becomes one form parameter; null data sends a POST with no parameters.
        if (baseRequset.data != null) {
            Set<String> keySet = baseRequset.data.keySet();
            for (String key : keySet) {
                StringParam param = new StringParam(key, baseRequset.data.get(key));
                paramList.add(param);
            }
        }

        request.setParams(paramList);
        request.setMethod("POST");

        LogUtil.logD(TAG, "请求api : " + NetworkUtil.getApi(baseRequset));
        LogUtil.logDJson(TAG, JSON.toJSONString(baseRequset.data));


        Response response = network.syncSend(request, null);
        if(context != null && context instanceof BaseActivity){
            ((BaseActivity)context).hideLoading();
        }
        // A negative status means failure: a BaseActivity gets the description and the listener's
        // onFailure runs. Any non-negative status goes to onSuccess, with the body parsed as cls.
        if (response.getStatusCode() < 0) {
            if(context != null && context instanceof BaseActivity) {
                ((BaseActivity)context).showError(response.getDesc());
            }
            callBack.onFailure();
        }else{
            // The body bytes are decoded with the platform default charset, both for the log and
            // for parsing.
            LogUtil.logD(TAG,new String(response.getBytedata()));
            callBack.onSuccess(JSON.parseObject(new String(response.getBytedata()),cls));
        }

    }

    /**
     * Returns the raw Response, or null in these cases: the method is not exactly "GET" or "POST"
     * (case-sensitive), params parses to null, or any exception is thrown, such as from malformed
     * JSON or a null method.
     */
    public static Response webRequset(String url, String method, String params, String headers) {
        try {
            Map<String, Object> map = JSONObject.parseObject(params);
            if (map == null) {
                return null;
            }

            RequestImpl request = null;
            if (method.equals("GET")) {
                // The query is built from URL-encoded keys and values, e.g. {"a":1,"b":"x y"}
                // gives url + "?a=1&b=x+y&".
                StringBuffer sb = new StringBuffer();
                sb.append("?");
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
                    sb.append("&");
                }
                // An empty params object gives url + "?" with no query pairs.
                request = new RequestImpl(url + sb);
                request.setMethod("GET");
            } else if (method.equals("POST")) {
                request = new RequestImpl(url);
                request.setMethod("POST");
                List<Param> paramList = new ArrayList<>();
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    // A non-string JSON value, such as 1 or true, is sent as its text.
                    StringParam param = new StringParam(key, Objects.toString(map.get(key), null));
                    paramList.add(param);
                }
                request.setParams(paramList);
            }
            if (request == null) {
                return null;
            }
            // Both timeouts are 60000 ms (60 s), for GET and POST alike.
            request.setConnectTimeout(60000);
            request.setReadTimeout(60000);

            // Without explicit headers, only the "nasaapp" header carrying the gray tag is added,
            // and only when that tag is non-empty. With explicit headers, the gray tag is not
            // added.
            if (TextUtils.isEmpty(headers)) {
                if (!TextUtils.isEmpty(GrayCenter.getInstance().getConfig().getGrayTag())) {
                    request.addHeader("nasaapp",GrayCenter.getInstance().getConfig().getGrayTag());
                }
            }else {
                Map<String, Object> header = JSONObject.parseObject(headers);
                Set<String> keySet = header.keySet();
                for (String key : keySet) {
                    Object value = header.get(key);
                    // Each header value is cast to String, so a number or boolean value throws
                    // ClassCastException and the method returns null.
                    request.addHeader(key, (String) value);
                }
            }

            LogUtil.logDJson(TAG, JSONObject.toJSONString(request));
            return network.syncSend(request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
