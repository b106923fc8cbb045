// Stand-in for mPaaS AntUI: one entry of an AUPopMenu.
package com.alipay.mobile.antui.iconfont.model;

public class MessagePopItem {
    public String title;
}
