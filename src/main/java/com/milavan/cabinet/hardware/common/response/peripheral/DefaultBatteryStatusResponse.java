/*
 * Turns a response string into a battery level. The Response constructor fills responseResult, and
 * its data is then parsed with fastjson into BatteryLevelData.
 */
package com.milavan.cabinet.hardware.common.response.peripheral;

import com.alibaba.fastjson.JSON;

public class DefaultBatteryStatusResponse extends BatteryStatusResponse {


    private BatteryLevelData mData;


    public DefaultBatteryStatusResponse() {
        super();
    }


    public DefaultBatteryStatusResponse(String response) {
        super(response);
        // A parse failure is printed and swallowed, which leaves mData null so that
        // getBatteryLevel reports -1.
        try {
            mData = JSON.parseObject(responseResult.getData(), BatteryLevelData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float getBatteryLevel() {
        if (mData == null) {
            return -1;
        } else {
            return mData.batteryLevel;

        }
    }


    public static class BatteryLevelData {

        /**
         * The -1 default means a payload that parses but lacks batteryLevel also reads as -1.
         */
        public float batteryLevel = -1;

        @Override
        public String toString() {
            return "BatteryLevelData{" +
                    "batteryLevel=" + batteryLevel +
                    '}';
        }
    }

}
