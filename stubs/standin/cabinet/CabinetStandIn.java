// Stand-in for the cabinet's manager app (package com.nasa.cabinetappmanager, exported service
// com.milavan.iot.communication.service.IOTCommunicationService) and the hardware it drives:
// locker boxes Z01..Zn in box groups with control boards, lamps, scanner, environment controller
// (monitor host), electricity meter and NVR. It is the Binder the app binds to. It keeps the
// notify listeners the app registers, takes each hardware command (action "action_hardware_normal")
// and answers it by pushing "ACTION_HARDWARE_CALLBACK" with the same actionCode; it pushes scan
// results ("action_hardware", type 24). The host offers it for that component (tests:
// standin.cabinet.CabinetHost). It extends the project's ICommunicationInterface.Stub rather than
// hosting IOTCommunicationService, because IOTRPCServiceManager is one singleton per process and
// here it is already the app's client side.
package standin.cabinet;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cabinet.hardware.common.command.CommandParamBoolean;
import com.milavan.cabinet.hardware.common.command.CommandParamString;
import com.milavan.cabinet.hardware.common.command.CommandParamStringList;
import com.milavan.cabinet.hardware.common.command.CommandType;
import com.milavan.cabinet.hardware.common.command.CommandUtil;
import com.milavan.cabinet.hardware.common.command.ObtainCommandData;
import com.milavan.cabinet.hardware.common.command.RpcCommand;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxClosingStatusCommand;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxOpeningStatusCommand;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxStatusBySequenceCommand;
import com.milavan.cabinet.hardware.common.command.extra.SetBoxGroupInfoCommand;
import com.milavan.cabinet.hardware.common.command.extra.SetControlBoardSNCodeCommand;
import com.milavan.cabinet.hardware.common.response.ResponseError;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoData;
import com.milavan.cabinet.hardware.common.response.locker.BoxStatusResponse;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrFindPictureResult;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectRequest;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectResponse;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttReturnWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrResponseError;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttSnappitReturnModel;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoSnippetMqttModel;
import com.milavan.iot.communication.ICommunicationInterface;
import com.milavan.iot.communication.IOTNotifyListener;
import com.milavan.iot.communication.IOTRequestListener;
import com.milavan.iot.communication.RPCResponse;
import com.milavan.iot.communication.ReportCallback;
import com.milavan.iot.communication.common.ResponseUtils;
import com.milavan.iot.communication.entity.ReportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Simulates a cabinet's hardware service behind the Binder interface: report parses each hardware
 * command event, and handle carries it out against in-memory doors, box groups, scanner flags,
 * lamps and reboot counters. Each answer is pushed as a callback event with the command's
 * actionCode to every registered notify listener through a single-thread outbox, so replies leave
 * in order and off the caller's thread. Door changes made by commands or by the test hooks
 * closeBox and leaveOpen complete pending open or close waits. A wait given a timeout is instead
 * answered with ERROR_QUERY_DOOR_STATUS_TIMEOUT once the scheduled clock fires. Shared state is
 * guarded by the instance lock. While responding is false, incoming commands are not handled and
 * nothing is pushed.
 */
public class CabinetStandIn extends ICommunicationInterface.Stub {
    public static final String PACKAGE = "com.nasa.cabinetappmanager";
    public static final String SERVICE = "com.milavan.iot.communication.service.IOTCommunicationService";

    private static final int OPEN = BoxStatusResponse.OPENED;
    private static final int CLOSED = BoxStatusResponse.CLOSED;

    /** Door of each box, Z01..Zn in order: OPEN or CLOSED. */
    private final Map<String, Integer> doors = new LinkedHashMap<>();
    /** Box groups in order; each takes the next boxGroupCount boxes. */
    private final List<Group> groups = new ArrayList<>();
    /** Open / close waits still running (open-and-wait, types 15 and 16). */
    private final List<Waiter> waiters = new ArrayList<>();
    private final List<IOTNotifyListener> listeners = new ArrayList<>();
    private final Map<String, IOTRequestListener> requestListeners = new HashMap<>();

    /** Pushes leave one at a time, in order, never on the caller's thread. */
    private final ExecutorService outbox = Executors.newSingleThreadExecutor(daemon("cabinet-outbox"));
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(daemon("cabinet-clock"));

    private volatile boolean responding = true;
    private int pushCount;

    private final String vendor = "stand-in cabinet";
    private final String appVersion = "1.0.0";
    private boolean lampsOn;
    private boolean qrCode = true;
    private boolean barcode = true;
    private boolean continuous;
    private boolean scanning;
    private int monitorHostReboots;
    private int systemReboots;
    /** Environment controller: admin switch off, fan on, heater off, 55.0 %, 23.5 ℃. */
    private final int[] monitorHost = {0, 1, 0, 550, 235};
    /** Meter reading in kWh. */
    private final float totalConsumption = 1024.5f;

    public CabinetStandIn(int boxCount) {
        for (int i = 1; i <= boxCount; i++) {
            doors.put(i < 10 ? "Z0" + i : "Z" + i, CLOSED);
        }
        groups.add(new Group("1", "main", boxCount, String.join(",", doors.keySet())));
    }

    // ---- Binder ------------------------------------------------------------------------------

    @Override
    public String report(String identifier, String data, ReportCallback callback) {
        ReportEvent event = JSON.parseObject(data, ReportEvent.class);
        if (responding && event != null && ObtainCommandData.ACTION_HARDWARE_NORMAL.equals(event.action)) {
            try {
                RpcCommand command = RpcCommand.parseObject(event.data);
                handle(event.actionCode, command.getType(), command.getParameter());
            } catch (RuntimeException e) {
                // No command or unreadable parameters.
                reply(event.actionCode, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
            }
        }
        return ResponseUtils.getResponseJson(true);
    }

    @Override
    public synchronized String addNotifyListener(String identifier, IOTNotifyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return ResponseUtils.getResponseJson(true);
    }

    @Override
    public synchronized String addRequestListener(String identifier, String action, IOTRequestListener listener) {
        requestListeners.put(action, listener);
        return ResponseUtils.getResponseJson(true);
    }

    @Override
    public String request(String identifier, String data) {
        return RPCResponse.errorResponseString("", "no request handler for this request");
    }

    @Override
    public String obtainData(String data) {
        return null;
    }

    // ---- Test hooks --------------------------------------------------------------------------

    /** Someone shuts the door of boxNo; a wait for its closing answers. */
    public synchronized void closeBox(String boxNo) {
        setDoor(box(boxNo), CLOSED);
    }

    /** The door of boxNo is open (pulled open or never shut); it stays open until closeBox. */
    public synchronized void leaveOpen(String boxNo) {
        setDoor(box(boxNo), OPEN);
    }

    /**
     * The scanner reads code: pushed to the app while scanning is started and QR or barcode
     * reading is on; without continuous mode scanning then stops. False when nothing was pushed.
     */
    public boolean scan(String code) {
        int actionCode;
        synchronized (this) {
            if (!responding || !scanning || !(qrCode || barcode)) {
                return false;
            }
            scanning = continuous;
            actionCode = ++pushCount;
        }
        push(ObtainCommandData.ACTION_HARDWARE, actionCode, CommandUtil.createScannerResultCommand(code).toJsonString());
        return true;
    }

    /** False: the manager app hangs; commands are taken but neither carried out nor answered. */
    public void setResponding(boolean responding) {
        this.responding = responding;
    }

    /** True once the app registered for the manager app's events. */
    public synchronized boolean hasListener() {
        return !listeners.isEmpty();
    }

    public synchronized boolean isOpen(String boxNo) {
        return doors.get(box(boxNo)) == OPEN;
    }

    public synchronized boolean lampsOn() {
        return lampsOn;
    }

    public synchronized boolean scanning() {
        return scanning;
    }

    public synchronized boolean qrCode() {
        return qrCode;
    }

    public synchronized boolean barcode() {
        return barcode;
    }

    public synchronized boolean continuous() {
        return continuous;
    }

    public synchronized int monitorHostReboots() {
        return monitorHostReboots;
    }

    public synchronized int systemReboots() {
        return systemReboots;
    }

    // ---- Commands ----------------------------------------------------------------------------

    private synchronized void handle(int code, int type, String p) {
        switch (type) {
            case CommandType.TYPE_GetVendorName:
                reply(code, vendor);
                break;
            case CommandType.TYPE_GetAppVersion:
                reply(code, appVersion);
                break;
            case CommandType.TYPE_RebootMonitorHost:
                monitorHostReboots++;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_RebootSystem:
                systemReboots++;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_GetAssertsCodeCommand: {
                JSONArray codes = new JSONArray();
                for (Group g : groups) {
                    JSONObject item = new JSONObject();
                    item.put("boxGroupNo", g.no);
                    item.put("assetsCode", g.assetsCode);
                    codes.add(item);
                }
                reply(code, envelope(ResponseError.SUCCESS, codes));
                break;
            }
            case CommandType.TYPE_QueryMonitorHostStatus: {
                JSONObject status = new JSONObject();
                status.put("adminSwitch", monitorHost[0]);
                status.put("fanStatus", monitorHost[1]);
                status.put("heaterStatus", monitorHost[2]);
                status.put("humidity", monitorHost[3]);
                status.put("temperature", monitorHost[4]);
                reply(code, envelope(ResponseError.SUCCESS, status));
                break;
            }
            case CommandType.TYPE_ToggleAllLamps:
                lampsOn = CommandParamBoolean.parseObject(p).param;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_AddSubCabinetNo:
                if (p == null || p.isEmpty()) {
                    reply(code, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                } else {
                    if (group(p) == null) {
                        groups.add(new Group(p, "sub", 0, ""));
                    }
                    reply(code, envelope(ResponseError.SUCCESS, null));
                }
                break;
            case CommandType.TYPE_RemoveSubCabinetNo:
                reply(code, envelope(groups.remove(group(p)) ? ResponseError.SUCCESS : ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                break;
            case CommandType.TYPE_OpenBox: {
                String box = CommandParamString.parseObject(p).param;
                if (doors.containsKey(box)) {
                    setDoor(box, OPEN);
                    reply(code, envelope(ResponseError.SUCCESS, status(box)));
                } else {
                    reply(code, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                }
                break;
            }
            case CommandType.TYPE_OpenBoxAndWaitForOpening: {
                String box = CommandParamString.parseObject(p).param;
                if (doors.containsKey(box)) {
                    setDoor(box, OPEN);
                    waitFor(code, box, OPEN, -1);
                } else {
                    reply(code, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                }
                break;
            }
            case CommandType.TYPE_BatchOpenBox: {
                // Elements carry code/message (read as OpenBoxResponse beans) and errorCode/errorMessage.
                JSONArray list = new JSONArray();
                ResponseError overall = ResponseError.SUCCESS;
                for (String box : boxList(p)) {
                    ResponseError error = open(box);
                    overall = overall == ResponseError.SUCCESS ? error : overall;
                    JSONObject item = new JSONObject();
                    item.put("boxNo", box);
                    item.put("code", error.getCode());
                    item.put("message", error.getMessage());
                    item.put("errorCode", error.getCode());
                    item.put("errorMessage", error.getMessage());
                    list.add(item);
                }
                reply(code, envelope(overall, list));
                break;
            }
            case CommandType.TYPE_BatchOpenBoxAndWaitForOpening:
            case CommandType.TYPE_BatchQueryBoxStatus: {
                JSONArray list = new JSONArray();
                ResponseError overall = ResponseError.SUCCESS;
                for (String box : boxList(p)) {
                    ResponseError error = type == CommandType.TYPE_BatchQueryBoxStatus
                            ? (doors.containsKey(box) ? ResponseError.SUCCESS : ResponseError.ERROR_ILLEGAL_ARGUMENT)
                            : open(box);
                    overall = overall == ResponseError.SUCCESS ? error : overall;
                    JSONObject item = new JSONObject();
                    item.put("errorCode", error.getCode());
                    item.put("errorMessage", error.getMessage());
                    item.put("boxStatusData", status(box));
                    list.add(item);
                }
                reply(code, envelope(overall, list));
                break;
            }
            case CommandType.TYPE_QueryBoxStatus: {
                String box = CommandParamString.parseObject(p).param;
                reply(code, doors.containsKey(box) ? envelope(ResponseError.SUCCESS, status(box))
                        : envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                break;
            }
            case CommandType.TYPE_QueryBoxGroupStatus: {
                Group g = group(CommandParamString.parseObject(p).param);
                if (g == null) {
                    reply(code, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                } else {
                    JSONArray list = new JSONArray();
                    for (String box : boxesOf(g)) {
                        list.add(status(box));
                    }
                    reply(code, envelope(ResponseError.SUCCESS, list));
                }
                break;
            }
            case CommandType.TYPE_QueryBoxOpeningStatus: {
                QueryBoxOpeningStatusCommand c = QueryBoxOpeningStatusCommand.parseStatusObject(p);
                waitOrFail(code, c.getBoxNo(), OPEN, c.getTimeoutInterval());
                break;
            }
            case CommandType.TYPE_QueryBoxClosingStatus: {
                QueryBoxClosingStatusCommand c = QueryBoxClosingStatusCommand.parseStatusObject(p);
                waitOrFail(code, c.getBoxNo(), CLOSED, c.getTimeoutInterval());
                break;
            }
            case CommandType.TYPE_QueryBoxStatusBySequence: {
                // boxNo is a box, or a group's asset code / number with the box's 1-based place in it.
                QueryBoxStatusBySequenceCommand c = QueryBoxStatusBySequenceCommand.parseStatusObject(p);
                String box = bySequence(c.getBoxNo(), c.getSequence());
                reply(code, box != null ? envelope(ResponseError.SUCCESS, status(box))
                        : envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                break;
            }
            case CommandType.TYPE_ToggleContinuousScan:
                continuous = CommandParamBoolean.parseObject(p).param;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_ToggleBarcode:
                barcode = CommandParamBoolean.parseObject(p).param;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_ToggleQRCode:
                qrCode = CommandParamBoolean.parseObject(p).param;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_StartScan:
            case CommandType.TYPE_StopScan:
                scanning = type == CommandType.TYPE_StartScan;
                reply(code, envelope(ResponseError.SUCCESS, null));
                break;
            case CommandType.TYPE_QueryElectricityMeter: {
                JSONObject meter = new JSONObject();
                meter.put("totalConsumption", totalConsumption);
                reply(code, envelope(ResponseError.SUCCESS, meter));
                break;
            }
            case CommandType.TYPE_NVR_GET_PICTURES:
                reply(code, JSON.toJSONString(pictures(JSON.parseObject(p, NvrPictureMqttWrapper.class))));
                break;
            case CommandType.TYPE_NVR_GET_VIDEOS:
                reply(code, JSON.toJSONString(videos(JSON.parseObject(p, NvrVideoMqttWrapper.class))));
                break;
            case CommandType.TYPE_NVR_CAPTURE_PHOTO: {
                NvrCapturePhotoMqttWrapper request = JSON.parseObject(p, NvrCapturePhotoMqttWrapper.class);
                NvrCapturePhotoReturnModel photo = new NvrCapturePhotoReturnModel();
                if (request != null && request.monitor != null) {
                    photo.pic = "nvr/" + request.monitor + "/" + request.timePoint + ".jpg";
                }
                reply(code, JSON.toJSONString(photo));
                break;
            }
            case CommandType.TYPE_NVR_INSPECT_NVR: {
                NvrInspectRequest request = JSON.parseObject(p, NvrInspectRequest.class);
                NvrResponseError result = request == null || request.getDmcDeviceId() == null
                        || request.getDmcDeviceId().isEmpty() ? NvrResponseError.INSPECTING_PARAMS_ERROR : NvrResponseError.SUCCESS;
                NvrInspectResponse inspection = new NvrInspectResponse();
                inspection.setErrorCode(result.getCode());
                inspection.setMessage(result.getMessage());
                reply(code, JSON.toJSONString(inspection));
                break;
            }
            case CommandType.TYPE_GetControlBoardSNCode: {
                Group g = group(CommandParamString.parseObject(p).param);
                JSONObject sn = new JSONObject();
                if (g != null) {
                    sn.put("snCode", g.snCode);
                }
                reply(code, g != null ? envelope(ResponseError.SUCCESS, sn) : envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                break;
            }
            case CommandType.TYPE_SetControlBoardSNCode: {
                SetControlBoardSNCodeCommand c = SetControlBoardSNCodeCommand.parseCommandObject(p);
                Group g = group(c.getBoxGroupNo());
                boolean ok = g != null && c.getSnCode() != null && !c.getSnCode().isEmpty();
                if (ok) {
                    g.snCode = c.getSnCode();
                }
                reply(code, envelope(ok ? ResponseError.SUCCESS : ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
                break;
            }
            case CommandType.TYPE_GetBoxGroupInfo: {
                JSONArray list = new JSONArray();
                for (Group g : groups) {
                    JSONObject item = new JSONObject();
                    item.put("boxGroupNo", g.no);
                    item.put("boxGroupType", g.type);
                    item.put("boxGroupCount", g.count);
                    item.put("boxData", g.boxData);
                    list.add(item);
                }
                reply(code, envelope(ResponseError.SUCCESS, list));
                break;
            }
            case CommandType.TYPE_SetBoxGroupInfo:
                reply(code, envelope(setGroups(SetBoxGroupInfoCommand.parseCommandObject(p).getBoxGroupInfoList()), null));
                break;
            default:
                reply(code, envelope(ResponseError.ERROR_DRIVER_NOT_SUPPORT, null));
        }
    }

    private ResponseError open(String box) {
        if (!doors.containsKey(box)) {
            return ResponseError.ERROR_ILLEGAL_ARGUMENT;
        }
        setDoor(box, OPEN);
        return ResponseError.SUCCESS;
    }

    /** Replaces the box-group map; SN and asset codes stay with the group numbers kept. */
    private ResponseError setGroups(List<BoxGroupInfoData> list) {
        if (list == null || list.isEmpty()) {
            return ResponseError.ERROR_ILLEGAL_ARGUMENT;
        }
        List<Group> next = new ArrayList<>();
        for (BoxGroupInfoData data : list) {
            String no = data.getBoxGroupNo();
            if (no == null || no.isEmpty() || data.getBoxGroupCount() < 0) {
                return ResponseError.ERROR_ILLEGAL_ARGUMENT;
            }
            for (Group g : next) {
                if (g.no.equals(no)) {
                    return ResponseError.ERROR_ILLEGAL_ARGUMENT;
                }
            }
            Group g = new Group(no, data.getBoxGroupType(), data.getBoxGroupCount(), data.getBoxData());
            Group old = group(no);
            if (old != null) {
                g.snCode = old.snCode;
                g.assetsCode = old.assetsCode;
            }
            next.add(g);
        }
        groups.clear();
        groups.addAll(next);
        return ResponseError.SUCCESS;
    }

    private String bySequence(String boxNo, String sequence) {
        if (doors.containsKey(boxNo)) {
            return boxNo;
        }
        for (Group g : groups) {
            if (g.no.equals(boxNo) || g.assetsCode.equals(boxNo)) {
                List<String> boxes = boxesOf(g);
                try {
                    int place = Integer.parseInt(sequence);
                    return place >= 1 && place <= boxes.size() ? boxes.get(place - 1) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private NvrPictureMqttReturnWrapper pictures(NvrPictureMqttWrapper request) {
        NvrPictureMqttReturnWrapper answer = new NvrPictureMqttReturnWrapper();
        NvrResponseError result = request == null || request.getPictures() == null
                ? NvrResponseError.INSPECTING_PARAMS_ERROR : NvrResponseError.SUCCESS;
        answer.setCode(String.valueOf(result.getCode()));
        answer.setMessage(result.getMessage());
        if (request != null && request.getPictures() != null) {
            answer.setPictures(new ArrayList<>());
            for (NvrPictureMqttModel model : request.getPictures()) {
                ArrayList<String> paths = new ArrayList<>();
                if (model.getTimePoints() != null) {
                    for (Long time : model.getTimePoints()) {
                        paths.add("nvr/" + model.getDmcDeviceId() + "/" + model.getChannel() + "/" + time + ".jpg");
                    }
                }
                NvrFindPictureResult found = new NvrFindPictureResult();
                found.setCode(String.valueOf(NvrResponseError.SUCCESS.getCode()));
                switch (String.valueOf(model.getChannel())) {
                    case "1": found.setChannel1path(paths); break;
                    case "2": found.setChannel2path(paths); break;
                    case "3": found.setChannel3path(paths); break;
                    case "4": found.setChannel4path(paths); break;
                    default: found.setCode(String.valueOf(NvrResponseError.INSPECTING_PARAMS_ERROR.getCode()));
                }
                answer.getPictures().add(found);
            }
        }
        return answer;
    }

    private NvrVideoMqttReturnModel videos(NvrVideoMqttWrapper request) {
        NvrVideoMqttReturnModel answer = new NvrVideoMqttReturnModel();
        NvrResponseError result = request == null || request.getVideos() == null
                ? NvrResponseError.INSPECTING_PARAMS_ERROR : NvrResponseError.SUCCESS;
        answer.setCode(String.valueOf(result.getCode()));
        answer.setMessage(result.getMessage());
        if (request != null && request.getVideos() != null) {
            for (NvrVideoMqttModel model : request.getVideos()) {
                if (model.getTimeInfos() == null) {
                    continue;
                }
                for (NvrVideoSnippetMqttModel span : model.getTimeInfos()) {
                    NvrVideoMqttSnappitReturnModel video = new NvrVideoMqttSnappitReturnModel();
                    video.setChannel(model.getChannel());
                    video.setStartTime(span.getStartTime());
                    video.setEndTime(span.getEndTime());
                    video.setPath("nvr/" + model.getDmcDeviceId() + "/" + model.getChannel() + "/"
                            + span.getStartTime() + "-" + span.getEndTime() + ".mp4");
                    answer.addVideo(video);
                }
            }
        }
        return answer;
    }

    // ---- Doors and waits ---------------------------------------------------------------------

    private void setDoor(String box, int state) {
        if (doors.put(box, state) == state) {
            return;
        }
        for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
            Waiter w = it.next();
            if (w.box.equals(box) && w.want == state) {
                it.remove();
                if (w.timeout != null) {
                    w.timeout.cancel(false);
                }
                reply(w.actionCode, envelope(ResponseError.SUCCESS, status(box)));
            }
        }
    }

    private void waitOrFail(int code, String box, int want, int timeoutSeconds) {
        if (doors.containsKey(box)) {
            waitFor(code, box, want, Math.max(0, timeoutSeconds));
        } else {
            reply(code, envelope(ResponseError.ERROR_ILLEGAL_ARGUMENT, null));
        }
    }

    /**
     * Answers once the door of box is in state want: now if it already is, else when it changes;
     * after timeoutSeconds (if not negative) with ERROR_QUERY_DOOR_STATUS_TIMEOUT.
     */
    private void waitFor(int code, String box, int want, long timeoutSeconds) {
        if (doors.get(box) == want) {
            reply(code, envelope(ResponseError.SUCCESS, status(box)));
            return;
        }
        Waiter w = new Waiter(code, box, want);
        waiters.add(w);
        if (timeoutSeconds >= 0) {
            w.timeout = clock.schedule(() -> expire(w), timeoutSeconds, TimeUnit.SECONDS);
        }
    }

    private synchronized void expire(Waiter w) {
        if (waiters.remove(w)) {
            reply(w.actionCode, envelope(ResponseError.ERROR_QUERY_DOOR_STATUS_TIMEOUT, status(w.box)));
        }
    }

    // ---- Replies -----------------------------------------------------------------------------

    private JSONObject status(String box) {
        JSONObject status = new JSONObject();
        status.put("boxNo", box);
        status.put("doorStatus", doors.containsKey(box) ? doors.get(box) : BoxStatusResponse.UNKNOW);
        return status;
    }

    /** The reply text most commands get: errorCode, errorMessage and data (left out when null). */
    private static String envelope(ResponseError error, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("errorCode", error.getCode());
        reply.put("errorMessage", error.getMessage());
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toJSONString();
    }

    private void reply(int actionCode, String text) {
        push(ObtainCommandData.ACTION_HARDWARE_CALLBACK, actionCode, text);
    }

    private void push(String action, int actionCode, String data) {
        if (!responding) {
            return;
        }
        ReportEvent event = new ReportEvent();
        event.action = action;
        event.actionCode = actionCode;
        event.setData(data);
        String json = JSON.toJSONString(event);
        List<IOTNotifyListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        outbox.execute(() -> {
            for (IOTNotifyListener listener : targets) {
                try {
                    listener.onNotify(json, null);
                } catch (RemoteException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ---- Boxes and groups --------------------------------------------------------------------

    private String box(String boxNo) {
        if (!doors.containsKey(boxNo)) {
            throw new IllegalArgumentException("no box " + boxNo);
        }
        return boxNo;
    }

    private List<String> boxList(String p) {
        List<String> list = CommandParamStringList.parseObject(p).param;
        if (list == null) {
            throw new IllegalArgumentException("no boxes");
        }
        return list;
    }

    private Group group(String no) {
        for (Group g : groups) {
            if (g.no.equals(no)) {
                return g;
            }
        }
        return null;
    }

    private List<String> boxesOf(Group group) {
        List<String> all = new ArrayList<>(doors.keySet());
        int start = 0;
        for (Group g : groups) {
            if (g == group) {
                break;
            }
            start += g.count;
        }
        return all.subList(Math.min(start, all.size()), Math.min(start + group.count, all.size()));
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    private static final class Group {
        final String no;
        final String type;
        final int count;
        final String boxData;
        String snCode;
        String assetsCode;

        Group(String no, String type, int count, String boxData) {
            this.no = no;
            this.type = type;
            this.count = count;
            this.boxData = boxData;
            this.snCode = "SN-" + no;
            this.assetsCode = "AC-" + no;
        }
    }

    private static final class Waiter {
        final int actionCode;
        final String box;
        final int want;
        ScheduledFuture<?> timeout;

        Waiter(int actionCode, String box, int want) {
            this.actionCode = actionCode;
            this.box = box;
            this.want = want;
        }
    }
}
