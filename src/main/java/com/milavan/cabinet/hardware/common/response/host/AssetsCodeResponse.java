/*
 * Abstract base for replies that list asset codes per box group. Subclasses parse the data string
 * into a list of the nested AssetsCode entries and expose it through getAssetsCodeList.
 */
package com.milavan.cabinet.hardware.common.response.host;

import com.milavan.cabinet.hardware.common.response.Response;

import java.util.List;

/**
 * 获取箱门对应的资产码
 */

public abstract class AssetsCodeResponse extends Response {

    public AssetsCodeResponse() {
    }

    public AssetsCodeResponse(String message) {
        super(message);
    }

    /**
     * Each subclass decides how the list is built; the implementations in this package return null
     * when the data string did not parse as an array.
     */
    public abstract List<AssetsCode> getAssetsCodeList();

    /**
     * One entry of the list, mapping a box group number to its asset code; fastjson fills it
     * through the setters.
     */
    public static class AssetsCode {
        private String boxGroupNo;
        private String assetsCode;

        public String getBoxGroupNo() {
            return boxGroupNo;
        }

        public void setBoxGroupNo(String boxGroupNo) {
            this.boxGroupNo = boxGroupNo;
        }

        public String getAssetsCode() {
            return assetsCode;
        }

        public void setAssetsCode(String assetsCode) {
            this.assetsCode = assetsCode;
        }

        @Override
        public String toString() {
            return "AssetsCode{" +
                    "boxGroupNo='" + boxGroupNo + '\'' +
                    ", assetsCode='" + assetsCode + '\'' +
                    '}';
        }
    }

}
