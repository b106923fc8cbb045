// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs): error of ACCS set-up calls.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
