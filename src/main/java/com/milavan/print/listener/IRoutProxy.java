/*
 * Hooks through which print code asks the host to open the add-printer page or another print page.
 */
package com.milavan.print.listener;

public interface IRoutProxy {

    public void navigateToAddPrinterPage();

    public void navigateToOtherPrintPage();
}
