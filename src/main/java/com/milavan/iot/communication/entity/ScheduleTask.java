/*
 * Bundles a package name, a report event, a request and a callback, stamped with the time of its
 * creation. Only getters follow the constructor, so the references cannot be swapped afterwards.
 */
package com.milavan.iot.communication.entity;

import com.milavan.iot.communication.ReportCallback;

public class ScheduleTask {
    private String mPackageName;
    private ReportEvent mReportEvent;
    private Request mRequest;
    private ReportCallback mCallback;
    private long mCreatedAt;


    public Request getRequest() {
        return mRequest;
    }

    public ReportCallback getCallback() {
        return mCallback;
    }


    public String getPackageName() {
        return mPackageName;
    }


    public ReportEvent getReportEvent() {
        return mReportEvent;
    }


    public long getCreatedAt() {
        return mCreatedAt;
    }

    public ScheduleTask(String packageName, ReportEvent reportEvent, Request request, ReportCallback callback) {
        mPackageName = packageName;
        mReportEvent = reportEvent;
        mRequest = request;
        mCallback = callback;
        // Wall-clock milliseconds at construction; a task's age is a later currentTimeMillis minus
        // this, which shifts if the system clock is changed.
        mCreatedAt = System.currentTimeMillis();
    }
}
