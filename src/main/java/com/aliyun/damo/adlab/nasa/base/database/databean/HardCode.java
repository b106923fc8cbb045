package com.aliyun.damo.adlab.nasa.base.database.databean;

/**
 * One entry of the error-code dictionary (greenDAO entity). fullCode is the key, so storing a
 * page again replaces its rows.
 */
public class HardCode {
    private String fullCode;
    private String category;
    private String message;

    public HardCode() {
    }

    public HardCode(String fullCode, String category, String message) {
        this.fullCode = fullCode;
        this.category = category;
        this.message = message;
    }

    public String getFullCode() {
        return fullCode;
    }

    public void setFullCode(String fullCode) {
        this.fullCode = fullCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
