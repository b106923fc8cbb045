/*
 * Runs cabinet door checks on a fixed thread pool and reports each outcome to a
 * CabinetBoxCheckerListener as a JSON object. initGridInfo must run first to fill groupList,
 * because startOpening, checkClose and updateCloseStatus all walk that list of box numbers.
 * startOpening opens boxes one at a time and reports whether every one opened. checkClose queries
 * all door states in one batch and reports whether every one is closed, while updateCloseStatus
 * runs the same query but only logs. The open and close tasks share the opened, closed and failed
 * counters, which each of those two methods zeroes before submitting its task.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.milavan.cabinet.hardware.common.response.locker.BatchQueryBoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.locker.BoxStatusResponse;
import com.milavan.hardwarenavigation.Hardware;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CabinetGridService {

    /**
     * States for mStatus; the open and close tasks set it to IDLE when they finish.
     */
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int SUSPENDED = 2;
    private static final int INTERRUPTED = 3;

    private static final int ITEM_OPENING = 0;
    private static final int ITEM_DETECTING = 1;

    /**
     * One more worker than the number of processors, e.g. 4 cores give 5 threads.
     */
    public static final int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Boxes in the order initGridInfo adds them, highest number first; the tasks below iterate
     * over this list, so its order is the open order and its size is the pass threshold.
     */
    List<CabinetBoxData> groupList = new ArrayList<>();

    private CabinetBoxCheckerListener listener;

    public CabinetBoxCheckerListener getListener() {
        return listener;
    }

    public void setListener(CabinetBoxCheckerListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化所有格口信息
     */
    public void initGridInfo(int gridCount) {
        // Clearing first means a repeated call replaces the boxes instead of appending to them.
        groupList.clear();
        // Counts down, so for gridCount 12 the list becomes Z12, Z11, Z10, Z09 down to Z01, with
        // single digits given a leading zero. A gridCount of 0 or less leaves the list empty,
        // after which checkClose and updateCloseStatus submit nothing.
        for (int i = gridCount; i > 0; i--) {
            CabinetBoxData boxData = new CabinetBoxData();
            if (i < 10) {
                boxData.setBoxNo("Z0" + i);
            } else {
                boxData.setBoxNo("Z" + i);
            }
            /**
             * 1 打开
             * 0 关闭
             * -1 初始值
             */
            boxData.setOpenStatus(-1);
            boxData.setSpanSize(9);
            groupList.add(boxData);
        }
    }


    /**
     * Fixed pool of DEFAULT_POOL_SIZE threads, each named with a counter that starts at 0 and
     * rises by one per thread created, so several submitted checks can run at the same time.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE, new ThreadFactory() {
        private AtomicInteger seqGenerator = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SilkGlobalParallelWorker #" + seqGenerator.getAndIncrement());
        }
    });

    private final AtomicInteger mStatus = new AtomicInteger(IDLE);
    private final Object mSuspendedObject = new Object();
    /**
     * Futures of every submitted task; all additions synchronize on this list.
     */
    private final ArrayList<Future> mFutures = new ArrayList<>();

    /**
     * 所有格口打开
     */
    public boolean startOpening() {
        // Sets every box's openStatus back to -1 and zeroes the counters before the task starts,
        // so the report counts only this run.
        resetAllBoxesData();
        mOpenedCount.set(0);
        mClosedCount.set(0);
        mFailedCount.set(0);

        Runnable openTask = new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Boxes are opened strictly one after another on one worker thread, and each call
                // waits for its response before the next box is tried, so total time grows with
                // the box count.
                for (int i = 0; i < groupList.size(); i++) {
                    CabinetBoxData boxInfo = groupList.get(i);
                    String boxNo = boxInfo.getBoxNo();
                    BoxStatusResponse response = Hardware.openBoxAndWaitForOpening(boxNo);
                    // A successful response stores the reported door status; only OPENED counts as
                    // opened, and any other status counts as failed.
                    if (response.isSuccess()) {
                        LogUtil.logI("HardwareChecker", "gridNo:" + boxNo + ", status:" + response.getDoorStatus());
                        boxInfo.setOpenStatus(response.getDoorStatus());
                        // Screen-type boxes still get their status stored but add to neither
                        // counter.
                        if (boxInfo.getType() != CabinetBoxData.TYPE_SCREEN) {
                            if (response.getDoorStatus() == BoxStatusResponse.OPENED) {
                                mOpenedCount.incrementAndGet();
                            } else {
                                mFailedCount.incrementAndGet();
                            }
                        }
                    } else {
                        LogUtil.logE("HardwareChecker", "gridNo:" + boxNo + ", 格口状态查询异常");
                        // A failed query stores 9 as the open status instead of a door status from
                        // the response.
                        boxInfo.setOpenStatus(9);
                        if (boxInfo.getType() != CabinetBoxData.TYPE_SCREEN) {
                            mFailedCount.incrementAndGet();
                        }
                    }
                }
                JSONObject result = new JSONObject();
                // Success needs the opened count to equal the full list size. For example, 12
                // boxes with 11 opened and 1 failed give success false and desc "opened = 11
                // failed = 1" under the lock-open code and key.
                if (groupList != null && mOpenedCount.get() == groupList.size()) {
                    result.put("success", true);
                } else {
                    result.put("success", false);
                    JSONObject item = new JSONObject();
                    item.put("level", "ERROR");
                    item.put("code", HardwareCodeInfo.LOCK_OPEN_ERROR_CODE);
                    item.put("key", HardwareCodeInfo.LOCK_OPEN_ERROR_KEY);
                    item.put("desc", "opened = " + mOpenedCount.get() + " failed = " + mFailedCount.get());
                    result.put("item", item);
                }

                // The listener is called on the pool's worker thread, not the caller's.
                listener.checkResult(result);
                LogUtil.logD("HardwareChecker", "一键全开 执行完毕，耗时 " + (System.currentTimeMillis() - start) + "ms");
                mStatus.set(IDLE);
            }
        };
        Future future = mExecutorService.submit(openTask);
        synchronized (mFutures) {
            mFutures.add(future);
        }

        // Returns false in every case; the open result reaches the caller only through the
        // listener.
        return false;
    }

    /**
     * Counters written by pool threads, hence atomic; startOpening and checkClose zero the first
     * three before submitting.
     */
    private AtomicInteger mOpenedCount = new AtomicInteger();
    private AtomicInteger mClosedCount = new AtomicInteger();
    private AtomicInteger mFailedCount = new AtomicInteger();
    private AtomicInteger mFaultedCount = new AtomicInteger();

    /**
     * 所有格口关闭 状态核对
     */
    public void checkClose() {
        // Clears each openStatus to -1 but, unlike startOpening, never writes statuses back; the
        // batch answers only feed the counters.
        resetAllBoxesData();
        List<String> boxNoList = getBoxNoList();

        // With no boxes, getBoxNoList returns null and nothing is submitted, so the listener
        // receives no result at all.
        if (boxNoList != null && boxNoList.size() > 0) {
            mOpenedCount.set(0);
            mClosedCount.set(0);
            mFailedCount.set(0);
            Runnable closeTask = new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    // One batch query covers all boxes. Counting follows the response list rather
                    // than groupList, so a response with fewer entries than boxes cannot reach the
                    // closed threshold.
                    BatchQueryBoxStatusResponse batchQueryBoxStatusResponse = Hardware.batchQueryBoxStatus(boxNoList);

                    if (batchQueryBoxStatusResponse != null && batchQueryBoxStatusResponse.getBoxStatusResponseList() != null && batchQueryBoxStatusResponse.getBoxStatusResponseList().size() > 0) {
                        for (int i = 0; i < batchQueryBoxStatusResponse.getBoxStatusResponseList().size(); i++) {
                            BoxStatusResponse boxStatus = batchQueryBoxStatusResponse.getBoxStatusResponseList().get(i);
                            if (boxStatus != null) {
                                LogUtil.logI("HardwareChecker", "gridNo:" + boxStatus.getBoxNo() + ", status:" + boxStatus.getDoorStatus());
                                // OPENED and CLOSED each have their own counter; any other status,
                                // and a null entry, count as failed.
                                if (boxStatus.getDoorStatus() == BoxStatusResponse.OPENED) {
                                    mOpenedCount.incrementAndGet();
                                } else if (boxStatus.getDoorStatus() == BoxStatusResponse.CLOSED) {
                                    mClosedCount.incrementAndGet();
                                } else {
                                    mFailedCount.incrementAndGet();
                                }
                            } else {
                                mFailedCount.incrementAndGet();
                                LogUtil.logE("HardwareChecker", "格口状态数据为null,i = " + i);
                            }
                        }

                        JSONObject result = new JSONObject();
                        // Passes only when the closed count equals the number of boxes, e.g. 12
                        // boxes all answering CLOSED. A single box still open yields success false
                        // with all three counts in desc.
                        if (groupList != null && mClosedCount.get() == groupList.size()) {
                            result.put("success", true);
                        } else {
                            result.put("success", false);//检测失败
                            JSONObject item = new JSONObject();
                            item.put("level", "ERROR");
                            item.put("code", HardwareCodeInfo.LOCK_CLOSE_ERROR_CODE);
                            item.put("key", HardwareCodeInfo.LOCK_CLOSE_ERROR_KEY);
                            item.put("desc", "opened = " + mOpenedCount.get() + " closed " + mClosedCount.get() + " failed = " + mFailedCount.get());
                            result.put("item", item);
                        }
                        listener.checkResult(result);
                        LogUtil.logI("HardwareChecker", "状态核对 执行完毕，耗时 " + (System.currentTimeMillis() - start) + "ms");
                        mStatus.set(IDLE);

                    } else {
                        // A null or empty batch answer reports failure under the lock-close code;
                        // desc shows the counts left after the reset, since this task added
                        // nothing to them.
                        LogUtil.logE("HardwareChecker", "格口数量获取异常");
                        JSONObject result = new JSONObject();
                        result.put("success", false);//检测失败
                        JSONObject item = new JSONObject();
                        item.put("level", "ERROR");
                        item.put("code", HardwareCodeInfo.LOCK_CLOSE_ERROR_CODE);
                        item.put("key", HardwareCodeInfo.LOCK_CLOSE_ERROR_KEY);
                        item.put("desc", "opened = " + mOpenedCount.get() + " closed " + mClosedCount.get() + " failed = " + mFailedCount.get());
                        result.put("item", item);

                        listener.checkResult(result);

                    }
                    mStatus.set(IDLE);
                }
            };
            Future future = mExecutorService.submit(closeTask);
            synchronized (mFutures) {
                mFutures.add(future);
            }
        }
    }

    /**
     * 重置格口信息
     */
    private void resetAllBoxesData() {
        for (int i = 0; i < groupList.size(); i++) {
            CabinetBoxData cabinetBoxData = groupList.get(i);
            cabinetBoxData.setOpenStatus(-1);
        }
    }

    /**
     * 获取所有格口号
     */
    private List<String> getBoxNoList() {
        // Returns null rather than an empty list when there are no boxes; callers check for both
        // cases.
        List<String> boxNoList = null;
        if (groupList != null && groupList.size() > 0) {
            boxNoList = new LinkedList<>();
            for (int i = 0; i < groupList.size(); i++) {
                CabinetBoxData boxInfo = groupList.get(i);
                String boxNo = boxInfo.getBoxNo();
                boxNoList.add(boxNo);
            }
        }
        return boxNoList;
    }

    /**
     * Queries all door states like checkClose but keeps its counts in locals and only logs them.
     * It neither touches the shared counters nor calls the listener, so it can run alongside a
     * check without changing that check's report.
     */
    public void updateCloseStatus() {
        List<String> gridsList = getBoxNoList();
        if (gridsList != null && gridsList.size() > 0) {
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    int opened = 0;
                    int closed = 0;
                    int failed = 0;
                    BatchQueryBoxStatusResponse batchQueryBoxStatusResponse = Hardware.batchQueryBoxStatus(gridsList);
                    if (batchQueryBoxStatusResponse != null && batchQueryBoxStatusResponse.getBoxStatusResponseList() != null && batchQueryBoxStatusResponse.getBoxStatusResponseList().size() > 0) {
                        for (int i = 0; i < batchQueryBoxStatusResponse.getBoxStatusResponseList().size(); i++) {
                            BoxStatusResponse boxStatus = batchQueryBoxStatusResponse.getBoxStatusResponseList().get(i);
                            if (boxStatus != null) {
                                LogUtil.logI("HardwareChecker", "gridNo:" + boxStatus.getBoxNo() + ", status:" + boxStatus.getDoorStatus());
                                if (boxStatus.getDoorStatus() == BoxStatusResponse.OPENED) {
                                    opened++;
                                } else if (boxStatus.getDoorStatus() == BoxStatusResponse.CLOSED) {
                                    closed++;
                                } else {
                                    failed++;
                                }
                            } else {
                                failed++;
                                LogUtil.logE("HardwareChecker", "格口状态数据为null,i = " + i);
                            }
                        }
                        // Same pass rule as checkClose: every box in the list must answer CLOSED.
                        if (gridsList != null && closed == gridsList.size()) {
                            LogUtil.logI("HardwareChecker", "关闭状态检测通过 ：" + opened + " closed " + closed + " failed = " + failed);
                        } else {
                            LogUtil.logE("HardwareChecker", "关闭状态检测失败，opened = " + opened + " closed " + closed + " failed = " + failed);
                        }

                        LogUtil.logI("HardwareChecker", "状态核对 执行完毕，耗时 " + (System.currentTimeMillis() - start) + "ms");
                    } else {
                        LogUtil.logE("HardwareChecker", "格口数量获取异常opened = " + opened + " closed " + closed + " failed = " + failed);
                    }
                }
            };
            Future future = mExecutorService.submit(updateTask);
            synchronized (mFutures) {
                mFutures.add(future);
            }
        }

    }

}
