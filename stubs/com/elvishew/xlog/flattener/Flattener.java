// Stand-in for xLog's Flattener: turns one log entry into the text line a file printer writes.
package com.elvishew.xlog.flattener;

public interface Flattener {
    CharSequence flatten(int logLevel, String tag, String message);
}
