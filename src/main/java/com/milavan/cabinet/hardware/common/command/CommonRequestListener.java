/*
 * Handler that receives a request string and returns the reply string for it.
 */
package com.milavan.cabinet.hardware.common.command;

public interface CommonRequestListener {
    String onRequest(String request);
}
