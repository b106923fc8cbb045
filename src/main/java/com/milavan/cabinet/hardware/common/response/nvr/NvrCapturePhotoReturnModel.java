/*
 * Holds one picture string in a public field, with no accessors.
 */
package com.milavan.cabinet.hardware.common.response.nvr;

public class NvrCapturePhotoReturnModel{

    public String pic;

}
