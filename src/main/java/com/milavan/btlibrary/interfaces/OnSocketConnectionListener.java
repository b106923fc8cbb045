package com.milavan.btlibrary.interfaces;

/**
 * Outcome of SocketService.createAndConnectBluetoothSocket. It declares the same two calls as the
 * bleprint listener of this name, onSuccess() and onFail(), by extending it, so both names stand
 * for one contract.
 */
public interface OnSocketConnectionListener
        extends com.milavan.print.bleprint.listener.OnSocketConnectionListener {
}
