/*
 * Reports firmware update progress as an integer, or a failure.
 */
package com.milavan.print.bleprint.interfaces;

public interface IUpdateProgress {
    void onProgress(int progress);
    void onFail();
}
