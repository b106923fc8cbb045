/*
 * Callback pair that reports firmware update progress as an int, or a failure.
 */
package com.milavan.print.base;

public interface IUpdateProgress {
    void onProgress(int progress);

    void onFail();
}
