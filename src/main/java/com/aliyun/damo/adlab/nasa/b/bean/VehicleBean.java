package com.aliyun.damo.adlab.nasa.b.bean;

/**
 * fastjson bean: the vehicle's UDID ("<model>-<serial>", empty when not registered) and its
 * production batch.
 */
public class VehicleBean {
    private String udid;
    private String productionBatch;

    public VehicleBean() {
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getProductionBatch() {
        return productionBatch;
    }

    public void setProductionBatch(String productionBatch) {
        this.productionBatch = productionBatch;
    }
}
