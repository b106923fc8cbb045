/*
 * Wraps the list of app entries returned for the widget request, and the setter stores the
 * caller's list as it is, with no copy.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

import java.util.ArrayList;

public class WidgetGroupList {

    private ArrayList<WidgeAppDataListBean> widgeAppDataList;

    public ArrayList<WidgeAppDataListBean> getWidgeAppDataList() {
        return widgeAppDataList;
    }

    public void setWidgeAppDataList(ArrayList<WidgeAppDataListBean> widgeAppDataList) {
        this.widgeAppDataList = widgeAppDataList;
    }
}
