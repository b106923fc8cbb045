/*
 * Response whose data field is a plain string. The string constructor copies that string into
 * result, and the static helpers build success or failure JSON to send back.
 */
package com.milavan.cabinet.hardware.common.response.common;

import com.milavan.cabinet.hardware.common.response.Response;
import com.milavan.cabinet.hardware.common.response.ResponseError;
import com.milavan.cabinet.hardware.common.response.ResponseResult;

public class StringResponse extends Response {
    private String result;

    public StringResponse() {

    }

    public StringResponse(String message) {
        super(message);
        // Runs after the superclass constructor, which always leaves responseResult non-null, so
        // this read cannot throw; result may still be null.
        result = responseResult.getData();
    }

    /**
     * Builds a success reply with code 0, SUCCESS's message and the given text as data; for
     * example, "abc" becomes a reply whose data is "abc".
     */
    public static String createSuccessReponseString(String message) {
        ResponseResult responseResult = new ResponseResult();
        responseResult.setErrorCode(ResponseError.SUCCESS.getCode());
        responseResult.setData(message);
        responseResult.setErrorMessage(ResponseError.SUCCESS.getMessage());
        return responseResult.toJsonString();
    }

    /**
     * Failure replies carry only the code and the message, and data is left unset.
     */
    public static String createFailedReponse(int error, String message) {
        ResponseResult responseResult = new ResponseResult();
        responseResult.setErrorCode(error);
        responseResult.setErrorMessage(message);
        return responseResult.toJsonString();
    }



    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
