/*
 * Keeps one lazily created instance of this service, returned by getService. The first call builds
 * it inside a lock on the class, and every later call returns that same object.
 */
package com.milavan.print.ota;

import com.milavan.print.model.BluetoothPrinterDTO;

public class STPrinterOTAService {
    private static final String TAG = "STPrinterOTAService";

    private static STPrinterOTAService mService;
    private STPrinterOTAService() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static STPrinterOTAService getService() {
        if (mService == null) {
            synchronized (STPrinterOTAService.class) {
                if (mService == null) {
                    mService = new STPrinterOTAService();
                }
            }
        }
        return mService;
    }

    public void checkAndHandlePrinterOTA(BluetoothPrinterDTO card){
    }
}
