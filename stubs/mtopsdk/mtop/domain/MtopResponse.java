// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.domain): result of a gateway call as filled in by
// MtopBuilder.syncRequest (return code and message from "ret", the "data" object, raw body).
package mtopsdk.mtop.domain;

import org.json.JSONObject;

public class MtopResponse {
    private final String retCode;
    private final String retMsg;
    private final JSONObject dataJsonObject;
    private final byte[] bytedata;

    public MtopResponse(String retCode, String retMsg, JSONObject dataJsonObject, byte[] bytedata) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.dataJsonObject = dataJsonObject;
        this.bytedata = bytedata;
    }

    /** "SUCCESS", the server's code before "::", or an ANDROID_SYS_* code for local failures. */
    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    /** The "data" object of the answer, or null. */
    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    /** Raw body of the answer; null when nothing was received. */
    public byte[] getBytedata() {
        return bytedata;
    }
}
