/*
 * Three-level JSON tree: the root holds a list of categories, and each category holds a list of
 * mini-apps. Every level is a bean with a no-argument constructor, getters and setters, so
 * fastjson can build it. A list stays null when its key is missing from the JSON, so callers
 * walking the tree must check each level.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

import java.util.ArrayList;

/**
 * fastjson bean: categories, each with its mini-apps.
 */
public class TinyAppGroupList {
    /**
     * The getter returns the stored ArrayList itself, so a caller that mutates it changes this
     * bean.
     */
    private ArrayList<TinyAppCategoryVOListBean> tinyAppCategoryVOList;

    /**
     * fastjson creates the bean with this constructor before it calls the setters.
     */
    public TinyAppGroupList() {
    }

    public ArrayList<TinyAppCategoryVOListBean> getTinyAppCategoryVOList() {
        return tinyAppCategoryVOList;
    }

    public void setTinyAppCategoryVOList(ArrayList<TinyAppCategoryVOListBean> tinyAppCategoryVOList) {
        this.tinyAppCategoryVOList = tinyAppCategoryVOList;
    }

    /**
     * One category: its name and its mini-apps.
     */
    public static class TinyAppCategoryVOListBean {
        private String category;
        /**
         * The nested classes are static, so fastjson can create each category and app without an
         * enclosing instance; this list is null for a category whose JSON has no tinyAppList.
         */
        private ArrayList<TinyAppListBean> tinyAppList;

        public TinyAppCategoryVOListBean() {
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public ArrayList<TinyAppListBean> getTinyAppList() {
            return tinyAppList;
        }

        public void setTinyAppList(ArrayList<TinyAppListBean> tinyAppList) {
            this.tinyAppList = tinyAppList;
        }

        /**
         * One mini-app: code (its id in the container), name, icon URL and app token.
         */
        public static class TinyAppListBean {
            private String appCode;
            private String appName;
            private String appIcon;
            private String appToken;

            public TinyAppListBean() {
            }

            public String getAppCode() {
                return appCode;
            }

            public void setAppCode(String appCode) {
                this.appCode = appCode;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppIcon() {
                return appIcon;
            }

            public void setAppIcon(String appIcon) {
                this.appIcon = appIcon;
            }

            public String getAppToken() {
                return appToken;
            }

            public void setAppToken(String appToken) {
                this.appToken = appToken;
            }
        }
    }
}
