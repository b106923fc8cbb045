/*
 * Carries the return code of a failed MTOP call beside its message, so handlers can read the code
 * directly.
 */
package com.aliyun.damo.adlab.nasa.common.network;

public class MtopResultException extends Throwable {
    public String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public MtopResultException(String errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
