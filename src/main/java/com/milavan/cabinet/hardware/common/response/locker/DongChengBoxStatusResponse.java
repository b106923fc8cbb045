/*
 * Holds one box's status parsed from a reply in the DongCheng format. Its data object carries
 * door, lamp, heating, fan, goods and return states. Only the door state is exposed through the
 * BoxStatusResponse contract; the rest is reachable through getBoxData.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.util.HardwareLogUtils;

public class DongChengBoxStatusResponse extends BoxStatusResponse {
    private BoxData boxData;

    public DongChengBoxStatusResponse() {
    }

    public DongChengBoxStatusResponse(String responseText){
        super(responseText);
        try {
            boxData = JSON.parseObject(responseResult.getData(), BoxData.class);
        }catch (Exception e){
            HardwareLogUtils.e("DongChengBoxStatusResponse 异常: "+e);
        }
    }

    @Override
    public String getBoxNo() {
        // BoxData has no box number field, so this always throws. Passing this type to
        // BoxStatusResponseJsonTransferModel.transferToJsonTransferModel therefore fails with this
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDoorStatus() {
        // Passes openStatus through unchanged; it uses 0 for closed and 1 for open, matching
        // CLOSED and OPENED. UNKNOW is returned only when nothing was parsed or set.
        return boxData==null? UNKNOW:boxData.openStatus;
    }

    public BoxData getBoxData() {
        return boxData;
    }

    public void setBoxData(BoxData boxData) {
        this.boxData = boxData;
    }

    /**
     * Package-private, which lets DongChengBoxGroupStatusResponse parse its array entries into
     * this type. fastjson fills the public fields by name.
     */
    static class BoxData {
        /**
         * 门状态，0：关，1：开
         */
        public int openStatus;
        /**
         * 杀菌灯状态，0：关 1：开
         */
        public int disinfectStatus;
        /**
         * 温度
         */
        public int temp;
        /**
         * 加热状态，0：关，1：开
         */
        public int heatStatus;
        /**
         * 风机状态，0：关，1：开
         */
        public int fanStatus;
        /**
         * 照明灯状态，0：关，1：开
         */
        public int ledLanternStatus;
        /**
         * 退货状态
         */
        public int saleReturnStatus;
        /**
         * 小红灯状态，0：关，1：开
         */
        public int redLanternStatus;
        /**
         * 是否有货，0：没货，1：有货
         */
        public int goodsStatus;

        @Override
        public String toString() {
            return "BoxData{" +
                "disinfectStatus=" + disinfectStatus +
                ", fanStatus=" + fanStatus +
                ", goodsStatus=" + goodsStatus +
                ", heatStatus=" + heatStatus +
                ", ledLanternStatus=" + ledLanternStatus +
                ", openStatus=" + openStatus +
                ", redLanternStatus=" + redLanternStatus +
                ", saleReturnStatus=" + saleReturnStatus +
                ", temp=" + temp +
                '}';
        }
    }
}
