/*
 * Holds the parsed answer of an OAuth token call; a caller tells success from failure by which
 * pair of fields is filled, since nothing here checks that only one pair is set.
 */
package com.aliyun.damo.adlab.nasa.account.result;

/**
 * Answer of the OAuth token calls: the tokens, or error_code with error_description.
 */
public class AccessTokenResult {
    /**
     * The fields keep the snake_case JSON keys, so the property names fastjson derives from the
     * setters match the response keys directly.
     */
    private String access_token;
    private String refresh_token;
    private String error_code;
    private String error_description;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}
