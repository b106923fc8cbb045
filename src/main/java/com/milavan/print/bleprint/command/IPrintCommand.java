/*
 * Single-method interface that each draw command implements to replay itself onto a given
 * IOutPrinter.
 */
package com.milavan.print.bleprint.command;

import com.milavan.print.bleprint.interfaces.IOutPrinter;

public interface IPrintCommand {

    void execute(IOutPrinter printer);
}
