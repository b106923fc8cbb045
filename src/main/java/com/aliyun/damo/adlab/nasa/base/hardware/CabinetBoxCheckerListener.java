/*
 * Callback with one method receiving a result as a fastjson JSONObject.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

import com.alibaba.fastjson.JSONObject;

public interface CabinetBoxCheckerListener {

    void checkResult(JSONObject result);
}
