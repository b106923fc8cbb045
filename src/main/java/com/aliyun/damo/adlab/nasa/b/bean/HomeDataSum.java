/*
 * Holds the four home-screen results (tenants, user info, tiny app groups and widget groups) so
 * they can be passed together. It has no setters, so each field is set once in the constructor and
 * is only read after that.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

import java.util.ArrayList;

public class HomeDataSum {
    private ArrayList<Tenant> mTenants;
    private UserInfo mUserInfo;
    private TinyAppGroupList mTinyAppGroupList;
    private WidgetGroupList mWidgetGroupList;

    /**
     * Stores the given references as they are, with no copy, so getTenants hands back the caller's
     * own list. Any argument may be null.
     */
    public HomeDataSum(ArrayList<Tenant> mTenants, UserInfo mUserInfo, TinyAppGroupList mTinyAppGroupList, WidgetGroupList mWidgetGroupList) {
        this.mTenants = mTenants;
        this.mUserInfo = mUserInfo;
        this.mTinyAppGroupList = mTinyAppGroupList;
        this.mWidgetGroupList = mWidgetGroupList;
    }

    public ArrayList<Tenant> getTenants() {
        return mTenants;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public TinyAppGroupList getTinyAppGroupList() {
        return mTinyAppGroupList;
    }

    public WidgetGroupList getWidgetGroupList() {
        return mWidgetGroupList;
    }
}
