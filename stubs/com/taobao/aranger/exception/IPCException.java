// Stand-in for Alibaba's aranger IPC library (com.taobao.aranger.exception): the checked
// exception declared by the ACCS receiver and service callbacks.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
}
