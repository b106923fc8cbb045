// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs.client): the process-wide context the
// app hands to ACCS.
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {
    public static Context mContext;
}
