package com.aliyun.damo.adlab.nasa.base.customView.scan;

/**
 * 扫码类型
 */
public enum BarcodeType {
    /**
     * 支持全部格式
     */
    ALL,

    /**
     * 支持一维码
     */
    ONE_DIMENSION,

    /**
     * 支持二维码
     */
    TWO_DIMENSION,

    /**
     * 只支持二维码的QR_CODE格式
     */
    ONLY_QR_CODE,

    /**
     * 只支持一维码的CODE_128格式
     */
    ONLY_CODE_128,

    /**
     * 只支持一维码的EAN_13格式
     */
    ONLY_EAN_13,

    /**
     * 高频码
     */
    HIGH_FREQUENCY,

    /**
     * 自定义类型
     */
    CUSTOM
}
