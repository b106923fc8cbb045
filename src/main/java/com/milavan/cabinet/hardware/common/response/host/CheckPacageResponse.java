/*
 * Reply for a package check. The data string is parsed into a CheckInfo holding one boolean, and
 * isCheckResult treats a missing or unparsed CheckInfo as false.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

/**
 * 包裹检测结果
 */
public class CheckPacageResponse extends Response {
    public CheckInfo checkInfo;

    public CheckPacageResponse() {
    }

    public CheckPacageResponse(String message) {
        super(message);
        try {
            // A failed parse is logged and leaves checkInfo null rather than throwing out of the
            // constructor.
            checkInfo = JSON.parseObject(responseResult.getData(), CheckInfo.class);
        } catch (Exception e) {
            HardwareLogUtils.e("ControlBoardSNResponse异常: " + e);
        }
    }

    /**
     * 是否检查成功
     */
    public boolean isCheckResult() {
        // A null checkInfo, whether from a failed parse or from the no-argument constructor,
        // counts as a failed check.
        return checkInfo == null ? false : checkInfo.checkResult;
    }

    public static class CheckInfo {
        public boolean checkResult;

        public boolean isCheckResult() {
            return checkResult;
        }

        public void setCheckResult(boolean checkResult) {
            this.checkResult = checkResult;
        }

        @Override
        public String toString() {
            return "CheckInfo{" +
                    "checkResult=" + checkResult +
                    '}';
        }
    }
}
