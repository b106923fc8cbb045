/*
 * Provides a manual test screen with three buttons that drive the ACU connection. Disconnect
 * closes Wi‑Fi and stops the ACU link, while the other two build fixed JSON messages and pass them
 * to TinyManager.tinySendMsgToAcu. Each message carries its route both as the key argument and as
 * the "uri" field.
 */
package com.aliyun.damo.adlab.nasa.b.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.WifiUtils;

public class TestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TestActivity";
    private TextView start4gConnect;
    private TextView startWifiConnect;
    private TextView disconnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // WifiUtils is initialised with the application instance before the views exist, so the
        // disconnect handler can call closeWifi on any click.
        WifiUtils.getInstance().init(MyApplication.mThis);
        initView();
        // ACUManager is initialised after the listeners are set, so a click arriving this early
        // would hit an uninitialised manager.
        ACUManager.getInstance().init();
    }

    private void initView() {
        start4gConnect = findViewById(R.id.tv_start_4g_connect);
        startWifiConnect = findViewById(R.id.tv_start_wifi_connect);
        disconnect = findViewById(R.id.tv_disconnect);

        start4gConnect.setOnClickListener(this);
        startWifiConnect.setOnClickListener(this);
        disconnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not wired in initView fall through to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.tv_disconnect:
                WifiUtils.getInstance().closeWifi();
                ACUManager.getInstance().stopConnect();
                break;
            case R.id.tv_start_4g_connect:
                String keyvalue = "/automan/activation/trigger/req";
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", keyvalue);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("rid", "/1657868396152/280");
                jsonBody.put("udid", "");
                // The body is stored as a serialized string rather than a nested object, so the
                // outgoing message holds body as text.
                jsonObject.put("body", jsonBody.toJSONString());

                TinyManager.getInstance().tinySendMsgToAcu(keyvalue, jsonObject);
                break;
            case R.id.tv_start_wifi_connect:
                String key = "/system/init";
                JSONObject json = new JSONObject();
                json.put("uri", key);
                // The activate_code value is itself a JSON document written as an escaped string,
                // so it stays a string after the outer object is parsed.
                String body = "{\n" +
                        "        \"activate_code\":\"{\\\"success\\\":true,\\\"code\\\":0,\\\"message\\\":\\\"SUCCESS\\\",\\\"size\\\":1,\\\"data\\\":{\\\"auth\\\":{\\\"token\\\":\\\"TOKEN_PLACEHOLDER\\\"},\\\"life\\\":1660888659000,\\\"service\\\":\\\"GWAC\\\",\\\"type\\\":\\\"STS\\\"}}\",\n" +
                        "        \"cabinet_udid\":\"GT01-GT-01010\",\n" +
                        "        \"new_router_passwd\":\"NEW_ROUTER_PASSWORD\",\n" +
                        "        \"new_sys_passwd\":\"NEW_SYS_PASSWORD\",\n" +
                        "        \"old_router_passwd\":\"OLD_ROUTER_PASSWORD\",\n" +
                        "        \"old_sys_passwd\":\"\",\n" +
                        "        \"udid\":\"GT-01010\",\n" +
                        "        \"vin\":\"EV-052-VIN\"\n" +
                        "    }";

                // Parsing and re-serializing puts the literal into compact form; a malformed
                // literal would throw here before anything is sent.
                json.put("body", JSONObject.parseObject(body).toJSONString());
                TinyManager.getInstance().tinySendMsgToAcu(key, json);
                break;
            default:
                break;
        }
    }
}
