/*
 * Runs a hardware self-test requested by a command JSON and reports its progress and outcome to a
 * CabinetCheckerListener. initGridInfo must run first so the grid service has boxes and reports to
 * the internal box listener. initData filters out repeated requests by req_cnt and secondaryCmd.
 * startCheck then opens every box, starts a 40 second timer and, when enabled, listens to the
 * scanner. The box listener collects two grid results, from the open run and from the close check
 * started by a scan or by the timer's end, and the test passes only when both succeed and the
 * scanner check passed or is off.
 */
package com.aliyun.damo.adlab.nasa.base.hardware;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.milavan.cabinet.hardware.common.response.scanner.ScannerListener;

import java.util.concurrent.atomic.AtomicInteger;

public class HardwareChecker implements ScannerListener {
    private int currentCheckNum = -1;
    private int currentCmd = -1;
    private CabinetGridService gridService;
    private CabinetBoxCheckerListener boxResultListener;
    private CabinetCheckerListener listener;
    private String uri;
    private JSONObject dataInfo;
    private boolean checkScanner = true;
    private boolean scannerPass = false;
    private CountDownTimer countDownTimer;
    private JSONObject result;
    /**
     * finishCount counts grid results received and passCount counts the successful ones; both
     * reach 2 in a full pass, one from the open run and one from the close check.
     */
    private AtomicInteger finishCount = new AtomicInteger();
    private AtomicInteger passCount = new AtomicInteger();
    private boolean isChecking;
    /**
     * True while a scan should still be judged; it is cleared as soon as removal of the scanner
     * listener is posted, so only the first scan of a test counts.
     */
    private boolean scannerEffect;
    /**
     * Error entries for the current test; the same array is put into result as "items", so later
     * additions appear there too.
     */
    private JSONArray items = new JSONArray();

    public HardwareChecker() {
        gridService = new CabinetGridService();
        boxResultListener = new CabinetBoxCheckerListener() {
            @Override
            public void checkResult(JSONObject result) {
                LogUtil.logE("HardwareChecker", result.toString());
                // Each error item from the grid service is appended, and the array is stored back
                // into the current result.
                if (result.containsKey("item")) {
                    items.add(result.get("item"));
                    HardwareChecker.this.result.put("items", items);
                }
                finishCount.incrementAndGet();
                // Any failed grid result ends the test at once: a missing scan is recorded as an
                // extra error, the scanner listener is removed if still active, FAIL is reported
                // and the timer stops.
                if (result == null || !result.getBoolean("success")) {
                    if (checkScanner) {
                        checkScanner();
                        if (scannerEffect) {
                            removeScanListener();
                        }
                    }
                    checkFail();
                    cancelTimer();
                } else {
                    passCount.incrementAndGet();
                    // The overall verdict is decided only after both grid results have arrived,
                    // e.g. the open run passing and then the close check passing.
                    if (finishCount.get() == 2) {
                        checkPass();
                        cancelTimer();
                    }
                }
            }
        };
    }

    public CabinetCheckerListener getListener() {
        return listener;
    }

    public void setListener(CabinetCheckerListener listener) {
        this.listener = listener;
    }

    public void initGridInfo(int grids) {
        gridService.initGridInfo(grids);
        LogUtil.logE("HardwareChecker", "动态获取格口数量为" + grids);
        // The grid service reports to boxResultListener only after this call, so open and close
        // results depend on it having run.
        gridService.setListener(boxResultListener);
    }

    /**
     * A value set here lasts only until the next new request, because resetInfo sets checkScanner
     * back to true; after that only the command's config decides.
     */
    public void initCheckScanner(boolean checkScanner) {
        this.checkScanner = checkScanner;
    }

    public void refreshInfo() {
        this.resetInfo();
    }

    public void initData(String cmd, JSONObject data) {
        uri = cmd;
        checkDataInfo(data);
    }

    private void checkDataInfo(JSONObject checkCmd) {
        LogUtil.logE("HardwareChecker", "checkCmd = " + checkCmd.toString() + " currentCheckNum =");
        LogUtil.logE("HardwareChecker", "扫码枪检测 checkScanner = " + checkScanner);
        if (checkCmd.containsKey("req_cnt")) {
            // A repeat of the current req_cnt and secondaryCmd starts nothing new and just
            // re-sends the current result, whose checkResult stays CHECKING until a verdict
            // replaces it. Commands without req_cnt are ignored.
            if (currentCheckNum == checkCmd.getInteger("req_cnt") && currentCmd == checkCmd.getInteger("secondaryCmd")) {
                checking();
            } else {
                // A new request clears the previous result JSON in place before the incoming
                // command becomes the result, so later writes to result change the JSON object the
                // caller passed in.
                resetInfo();
                currentCheckNum = checkCmd.getInteger("req_cnt");
                currentCmd = checkCmd.getInteger("secondaryCmd");
                LogUtil.logE("HardwareChecker", "req_cnt = " + currentCheckNum);
                result = checkCmd;
                result.put("uri", uri);
                if (checkCmd.containsKey("config")) {
                    JSONObject config = checkCmd.getJSONObject("config");
                    // A config key whose value is null turns the scanner check on.
                    if (config == null) {
                        this.checkScanner = true;
                    } else {
                        // Without a checkScanner entry, checkScanner stays at the true set by
                        // resetInfo.
                        this.checkScanner = !Boolean.FALSE.equals(config.getBoolean("checkScanner"));
                    }

                }
                result.put("checkResult", "CHECKING");
                startCheck(checkCmd);
            }
        }
    }

    private void startCheck(JSONObject checkCmd) {
        // CHECK_SCANNER and CHECK_BOX run the same steps in a different order. CHECK_AUDIO only
        // plays a sound and sends no result, and any other value does nothing.
        int cmd = checkCmd.getInteger("secondaryCmd");
        switch (cmd) {
            case HardwareCodeInfo.CHECK_SCANNER:
                result = checkCmd;
                //开启扫码枪
                items.clear();
                scannerEffect = true;
                isChecking = true;
                if (checkScanner) {
                    startScan();
                }
                openGrids();
                startTimer();
                break;
            case HardwareCodeInfo.CHECK_BOX:
                this.result = checkCmd;
                isChecking = true;
                this.scannerEffect = true;
                this.items.clear();
                this.startTimer();
                this.openGrids();
                if (this.checkScanner) {
                    this.startScan();
                }
                break;
            case HardwareCodeInfo.CHECK_AUDIO:
                handleAudioPlay();
                break;
        }
    }

    public void handleAudioPlay() {
        AudioEngine.getInstance().playEffect("/guide_new/5Customer send_opened right.mp3");
    }

    public void startScan() {
        ThreadUtil.postToUiThread(new Runnable() {
            @Override
            public void run() {
                HardwareHelper.addScannerListener(HardwareChecker.this);
                HardwareHelper.toggleQRCode(true);
                HardwareHelper.startContinuousScan();
            }
        });

    }

    private void startTimer() {
        // Runs for 40 s with a tick every 3 s. Once millisUntilFinished / 1000 drops below 10
        // (e.g. 9500 ms gives 9), each tick starts a close-state poll that is only logged; the
        // timer's end starts the real close check.
        countDownTimer = new CountDownTimer(1000 * 40, 1000 * 3) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                LogUtil.logE("HardwareChecker", "还有" + second + "s" + "当前 数据" + result.toString());
                if (second < 10) {
                    gridService.updateCloseStatus();
                }
            }

            @Override
            public void onFinish() {
                checkGrid();
            }
        }.start();
    }

    @Override
    public void onScanResult(String value) {
        LogUtil.logI("HardwareChecker", "scanResult = " + value);
        try {
            // Only a scan equal to the fixed expected code sets scannerPass; any other value adds
            // a scanner error item. Either way the close check starts at once and the listener is
            // removed, so a scan cuts the 40 s wait short.
            if (scannerEffect) {
                if (TextUtils.equals(value, "adlabScanner123456")) {
                    LogUtil.logI("HardwareChecker", "PASS scanResult = " + value);
                    scannerPass = true;
                } else {
                    LogUtil.logI("HardwareChecker", "fail scanResult = " + value);
                    scannerPass = false;
                    if (result != null) {
                        LogUtil.logI("HardwareChecker", "扫码枪识别错误的条形码");
                        this.isChecking = false;
                        JSONObject item = new JSONObject();
                        item.put("code", HardwareCodeInfo.SCAN_ERROR_CODE);
                        item.put("key", HardwareCodeInfo.SCAN_ERROR_KEY);
                        item.put("level", "ERROR");
                        item.put("desc", "scanner error " + value);
                        items.add(item);
                        result.put("items", items);
                    }
                }
                this.checkGrid();
                removeScanListener();
            } else {
                LogUtil.logI("HardwareChecker", "scannerEffect = " + scannerEffect);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeScanListener() {
        try {
            ThreadUtil.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    HardwareHelper.removeScannerListener(HardwareChecker.this);
                }
            });

            // Cleared right away, before the posted removal has run on the UI thread, so scans
            // arriving in between are already ignored.
            scannerEffect = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openGrids() {
        gridService.startOpening();
    }


    public void checkGrid() {
        gridService.checkClose();
    }

    private void resetInfo() {
        LogUtil.logE("", "重置信息");
        // Besides this checker's own fields, this clears the app-wide scanner pass flag, cancels
        // any running timer and sets checkScanner back to true.
        MyApplication.isScannerCheckPass = false;
        scannerPass = false;
        currentCheckNum = -1;
        currentCmd = -1;
        passCount.set(0);
        if (result != null) {
            result.clear();
        }
        finishCount.set(0);
        isChecking = false;
        checkScanner = true;
        cancelTimer();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void checkFail() {
        result.put("checkResult", "FAIL");
        listener.checkResult(result);
        LogUtil.logE("HardwareChecker", "FAIL = " + result.toString());

    }

    private void checkPass() {
        if (scannerEffect) {
            removeScanListener();
        }
        // PASS needs an existing result, both grid results passing and, when the scanner is
        // checked, a matching scan. Anything else reports FAIL, with a scanner error added if the
        // scan was missing.
        if (result != null && ((!checkScanner) || (checkScanner && scannerPass)) && passCount.get() == 2) {
            if (result != null) {
                result.put("checkResult", "PASS");
                // A pass report carries an empty items array, dropping any errors gathered
                // earlier.
                items.clear();
                result.put("items", items);
                listener.checkResult(result);
                LogUtil.logE("HardwareChecker", "PASS = " + result.toString());
            } else {
                if (checkScanner) {
                    checkScanner();
                }
                checkFail();
            }
        } else {
            if (checkScanner) {
                checkScanner();
            }
            checkFail();
        }


    }

    private void checkPassCount() {

    }

    private void checkScanner() {
        // Adds a scanner error item only when no matching scan arrived.
        if (!scannerPass) {
            if (result != null) {
                isChecking = false;
                JSONObject item = new JSONObject();
                LogUtil.logI("HardwareChecker", "扫码枪未扫条形码");
                item.put("code", HardwareCodeInfo.SCAN_ERROR_CODE);
                item.put("key", HardwareCodeInfo.SCAN_ERROR_KEY);
                item.put("level", "ERROR");
                item.put("desc", "scanner error ");
                items.add(item);
                result.put("items", items);
            }
        }
    }

    private void checking() {
        listener.checkResult(result);
        LogUtil.logE("HardwareChecker", "CHECKING = " + result.toString());
    }

    private void checkScannerPass() {
        if (result != null && scannerPass) {
            result.put("checkResult", "PASS");
            listener.checkResult(result);
            this.resetInfo();
            if (scannerEffect) {
                removeScanListener();
            }
            LogUtil.logE("HardwareChecker", "PASS = " + result.toString());
        } else {
            if (scannerEffect) {
                removeScanListener();
            }
            checkFail();
        }
    }
}
