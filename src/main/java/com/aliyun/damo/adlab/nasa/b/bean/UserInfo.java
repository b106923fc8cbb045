/*
 * Holds the signed-in user's profile as parsed by fastjson: ids and names at the top, a role list,
 * and a tree of businesses, each with its areas. Only AreaListBean overrides equals and hashCode,
 * using areaId and areaName together. A HashSet therefore treats two areas with the same pair as
 * one, even when they came from different businesses. A list is null when its key is absent from
 * the JSON.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * fastjson bean of the signed-in user: ids, phone, name, roles, current tenant and the businesses
 * with their areas the user may work in.
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String userPhone;
    /**
     * Roles are plain strings that nothing here interprets; the getter returns the stored list
     * itself.
     */
    private ArrayList<String> userRole;
    private String userTenantId;
    private String userTenantName;
    /**
     * Each business carries its own area list, so one area can appear under several businesses;
     * flattening these lists produces duplicates that AreaListBean's equality lets a set collapse.
     */
    private ArrayList<BusinessVO> businessVOList;

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public ArrayList<String> getUserRole() {
        return userRole;
    }

    public void setUserRole(ArrayList<String> userRole) {
        this.userRole = userRole;
    }

    public String getUserTenantId() {
        return userTenantId;
    }

    public void setUserTenantId(String userTenantId) {
        this.userTenantId = userTenantId;
    }

    public String getUserTenantName() {
        return userTenantName;
    }

    public void setUserTenantName(String userTenantName) {
        this.userTenantName = userTenantName;
    }

    public ArrayList<BusinessVO> getBusinessVOList() {
        return businessVOList;
    }

    public void setBusinessVOList(ArrayList<BusinessVO> businessVOList) {
        this.businessVOList = businessVOList;
    }

    /**
     * One business with its areas. Its JSON is also what the app stores under operation_area_id.
     */
    public static class BusinessVO {
        private String businessId;
        private String businessName;
        private ArrayList<AreaListBean> areaList;

        public BusinessVO() {
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public ArrayList<AreaListBean> getAreaList() {
            return areaList;
        }

        public void setAreaList(ArrayList<AreaListBean> areaList) {
            this.areaList = areaList;
        }

        /**
         * One area of a business. Two areas are equal when id and name are (the area search
         * removes duplicates with a HashSet).
         */
        public static class AreaListBean {
            private String areaId;
            private String areaName;

            public AreaListBean() {
            }

            /**
             * This constructor is for building areas in code; fastjson uses the no-argument one
             * and the setters.
             */
            public AreaListBean(String areaId, String areaName) {
                this.areaId = areaId;
                this.areaName = areaName;
            }

            public String getAreaId() {
                return areaId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            /**
             * Compares both fields with Objects.equals, so null ids or names match null and do not
             * throw; for example ("a1","East") equals ("a1","East") but not ("a1","West").
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // The instanceof test also rejects null.
                if (!(o instanceof AreaListBean)) {
                    return false;
                }
                AreaListBean other = (AreaListBean) o;
                return Objects.equals(areaId, other.areaId) && Objects.equals(areaName, other.areaName);
            }

            @Override
            public int hashCode() {
                // Hashes the same two fields that equals compares, which HashSet and HashMap need;
                // changing one method without the other breaks de-duplication.
                return Objects.hash(areaId, areaName);
            }
        }
    }
}
