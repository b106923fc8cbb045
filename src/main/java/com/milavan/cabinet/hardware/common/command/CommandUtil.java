/*
 * Factory methods that build each RpcCommand from a CommandType code and an optional parameter
 * string. Most parameters are serialized with fastjson from a small wrapper, either one of the
 * CommandParam classes or a dedicated command object. The scanner result and sub-cabinet methods
 * pass their string through unchanged. Every command gets the current time as its addition time
 * from the RpcCommand constructor.
 */
package com.milavan.cabinet.hardware.common.command;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxClosingStatusCommand;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxOpeningStatusCommand;
import com.milavan.cabinet.hardware.common.command.extra.QueryBoxStatusBySequenceCommand;
import com.milavan.cabinet.hardware.common.command.extra.SetBoxGroupInfoCommand;
import com.milavan.cabinet.hardware.common.command.extra.SetControlBoardSNCodeCommand;
import com.milavan.cabinet.hardware.common.response.host.BoxGroupInfoData;
import com.milavan.cabinet.hardware.common.response.nvr.NvrCapturePhotoMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrInspectRequest;
import com.milavan.cabinet.hardware.common.response.nvr.NvrPictureMqttWrapper;
import com.milavan.cabinet.hardware.common.response.nvr.NvrVideoMqttWrapper;

import java.util.List;

public class CommandUtil {

    /**
     * Commands with no argument leave parameter null. The same holds for app version, assets code,
     * host status, start and stop scan, meter and box group info.
     */
    public static RpcCommand createGetVendorNameCommand() {
        return new RpcCommand(CommandType.TYPE_GetVendorName);
    }

    public static RpcCommand createGetAppVersionCommand() {
        return new RpcCommand(CommandType.TYPE_GetAppVersion);
    }

    /**
     * The delay goes out as {"param":delay}, so 3000 gives {"param":3000}, and no range check is
     * made.
     */
    public static RpcCommand createRebootMonitorHostCommand(long delay) {
        CommandParamLong commandParam = new CommandParamLong(delay);
        return new RpcCommand(CommandType.TYPE_RebootMonitorHost, commandParam.toJsonString());
    }


    /**
     * Same {"param":delay} payload as the host reboot, differing only in the type code.
     */
    public static RpcCommand createRebootSystemCommand(long delay) {
        CommandParamLong commandParam = new CommandParamLong(delay);
        return new RpcCommand(CommandType.TYPE_RebootSystem, commandParam.toJsonString());
    }

    public static RpcCommand createGetAssertsCodeCommand() {
        return new RpcCommand(CommandType.TYPE_GetAssertsCodeCommand);

    }

    public static RpcCommand createQueryMonitorHostStatusCommand() {
        return new RpcCommand(CommandType.TYPE_QueryMonitorHostStatus);

    }

    /**
     * true gives {"param":true}, false gives {"param":false}.
     */
    public static RpcCommand createToggleAllLampsCommand(boolean param) {
        CommandParamBoolean commandParamBoolean=new CommandParamBoolean(param);
        return new RpcCommand(CommandType.TYPE_ToggleAllLamps,commandParamBoolean.toJsonString());

    }

    /**
     * A box name such as "A01" is sent as {"param":"A01"}. The wait-for-opening and single status
     * commands below use the same payload with their own type codes.
     */
    public static RpcCommand createOpenBoxCommand(String boxName) {
        CommandParamString commandParamString = new CommandParamString(boxName);
        return new RpcCommand(CommandType.TYPE_OpenBox, commandParamString.toJsonString());
    }

    public static RpcCommand createOpenBoxAndWaitForOpeningCommand(String boxName) {
        CommandParamString commandParamString = new CommandParamString(boxName);
        return new RpcCommand(CommandType.TYPE_OpenBoxAndWaitForOpening, commandParamString.toJsonString());
    }

    /**
     * The whole list is sent at once as {"param":[...]} in list order. The batch wait and batch
     * status commands use the same payload.
     */
    public static RpcCommand createBatchOpenBoxCommand(List<String > boxNames) {
        CommandParamStringList commandParamStringList = new CommandParamStringList(boxNames);
        return new RpcCommand(CommandType.TYPE_BatchOpenBox, commandParamStringList.toJsonString());
    }

    public static RpcCommand createBatchOpenBoxAndWaitForOpeningCommand(List<String > boxNames) {
        CommandParamStringList commandParamStringList = new CommandParamStringList(boxNames);
        return new RpcCommand(CommandType.TYPE_BatchOpenBoxAndWaitForOpening, commandParamStringList.toJsonString());
    }

    public static RpcCommand createQueryBoxStatusCommand(String boxName) {
        CommandParamString commandParamString = new CommandParamString(boxName);
        return new RpcCommand(CommandType.TYPE_QueryBoxStatus, commandParamString.toJsonString());

    }

    public static RpcCommand createBatchQueryBoxStatusCommand(List<String> boxNames) {
        CommandParamStringList commandParamStringList = new CommandParamStringList(boxNames);
        return new RpcCommand(CommandType.TYPE_BatchQueryBoxStatus, commandParamStringList.toJsonString());
    }

    /**
     * Takes a group name, not a box name, in the same {"param":...} shape.
     */
    public static RpcCommand createQueryBoxGroupStatusCommand(String boxGroupName) {
        CommandParamString commandParamString = new CommandParamString(boxGroupName);
        return new RpcCommand(CommandType.TYPE_QueryBoxGroupStatus, commandParamString.toJsonString());
    }

    /**
     * The box number and timeout travel together in one JSON payload. timeoutInterval gets no
     * range check here.
     */
    public static RpcCommand createQueryBoxOpeningStatusCommand(String boxNo,int timeoutInterval) {
        QueryBoxOpeningStatusCommand queryBoxOpeningStatusCommand = new QueryBoxOpeningStatusCommand(boxNo,timeoutInterval);
        return new RpcCommand(CommandType.TYPE_QueryBoxOpeningStatus, queryBoxOpeningStatusCommand.toJsonString());
    }

    /**
     * Same payload shape as the opening-status query above, with the closing-status type code.
     */
    public static RpcCommand createQueryBoxClosingStatusCommand(String boxNo, int timeoutInterval) {
        QueryBoxClosingStatusCommand queryBoxClosingStatusCommand = new QueryBoxClosingStatusCommand(boxNo,timeoutInterval);
        return new RpcCommand(CommandType.TYPE_QueryBoxClosingStatus, queryBoxClosingStatusCommand.toJsonString());
    }

    /**
     * Both the box name and the sequence are sent along with timeoutInterval in one payload.
     */
    public static RpcCommand createQueryBoxStatusBySequenceCommand(String boxName,String sequence, int timeoutInterval) {
        QueryBoxStatusBySequenceCommand queryBoxStatusBySequenceCommand = new QueryBoxStatusBySequenceCommand(boxName,sequence,timeoutInterval);
        return new RpcCommand(CommandType.TYPE_QueryBoxStatusBySequence, queryBoxStatusBySequenceCommand.toJsonString());
    }

    /**
     * The three scanner toggles share the {"param":true|false} payload and differ only in type
     * code.
     */
    public static RpcCommand createToggleContinuousScanCommand(boolean param) {
        CommandParamBoolean commandParamBoolean = new CommandParamBoolean(param);
        return new RpcCommand(CommandType.TYPE_ToggleContinuousScan, commandParamBoolean.toJsonString());
    }

    public static RpcCommand createToggleBarcodeCommand(boolean param) {
        CommandParamBoolean commandParamBoolean = new CommandParamBoolean(param);
        return new RpcCommand(CommandType.TYPE_ToggleBarcode, commandParamBoolean.toJsonString());
    }

    public static RpcCommand createToggleQRCodeCommand(boolean param) {
        CommandParamBoolean commandParamBoolean = new CommandParamBoolean(param);
        return new RpcCommand(CommandType.TYPE_ToggleQRCode, commandParamBoolean.toJsonString());
    }


    public static RpcCommand createStartScanCommand() {
        return new RpcCommand(CommandType.TYPE_StartScan);
    }


    public static RpcCommand createStopScanCommand() {
        return new RpcCommand(CommandType.TYPE_StopScan);
    }

    public static RpcCommand createQueryElectricityMeterCommand() {
        return new RpcCommand(CommandType.TYPE_QueryElectricityMeter);
    }

    /**
     * The scan result becomes the parameter as-is, not wrapped in a param object, so the receiver
     * gets the raw text. The two sub-cabinet methods below do the same.
     */
    public static RpcCommand createScannerResultCommand(String scanResult) {
        return new RpcCommand(CommandType.TYPE_ScannerResult,scanResult);
    }
    public static RpcCommand createAddSubCabinetNo(String subCabinetNo) {
        return new RpcCommand(CommandType.TYPE_AddSubCabinetNo,subCabinetNo);
    }


    public static RpcCommand createRemoveSubCabinetNo(String subCabinetNo) {
        return new RpcCommand(CommandType.TYPE_RemoveSubCabinetNo,subCabinetNo);
    }


    /**
     * The NVR wrappers are serialized whole, so the parameter holds the wrapper's own JSON fields
     * rather than a param key. Pictures, capture photos and inspection follow the same pattern.
     */
    public static RpcCommand createGetNvrVideos(NvrVideoMqttWrapper wrapper) {
        String content = JSON.toJSONString(wrapper);
        return new RpcCommand(CommandType.TYPE_NVR_GET_VIDEOS, content);
    }

    public static RpcCommand createGetNvrPictures(NvrPictureMqttWrapper wrapper) {
        String content = JSON.toJSONString(wrapper);
        return new RpcCommand(CommandType.TYPE_NVR_GET_PICTURES, content);
    }

    public static RpcCommand createGetNvrCapturePhotos(NvrCapturePhotoMqttWrapper wrapper) {
        String content = JSON.toJSONString(wrapper);
        return new RpcCommand(CommandType.TYPE_NVR_CAPTURE_PHOTO, content);
    }

    public static RpcCommand createInspectNvrCommand(NvrInspectRequest param){

        String inspectContent = JSON.toJSONString(param);

        return new RpcCommand(CommandType.TYPE_NVR_INSPECT_NVR, inspectContent);

    }

    /**
     * Reading the SN code needs only the box name, wrapped as {"param":boxName}.
     */
    public static RpcCommand createGetControlBoardSNCode(String boxName){
        CommandParamString paramString = new CommandParamString(boxName);
        return new RpcCommand(CommandType.TYPE_GetControlBoardSNCode, paramString.toJsonString());
    }

    /**
     * The box name and the new SN code go together in one SetControlBoardSNCodeCommand payload.
     */
    public static RpcCommand createSetControlBoardSNCode(String boxName, String sncode){
        SetControlBoardSNCodeCommand setSnCodeCommand = new SetControlBoardSNCodeCommand(boxName, sncode);
        return new RpcCommand(CommandType.TYPE_SetControlBoardSNCode, setSnCodeCommand.toJsonString());
    }


    public static RpcCommand createGetBoxGroupInfo(){
        return new RpcCommand(CommandType.TYPE_GetBoxGroupInfo);
    }


    /**
     * The whole mapping list is sent in one SetBoxGroupInfoCommand payload.
     */
    public static RpcCommand createSetBoxGroupInfo(List<BoxGroupInfoData> boxGroupInfoList){
        SetBoxGroupInfoCommand setBoxGroupInfoCommand = new SetBoxGroupInfoCommand(boxGroupInfoList);
        return new RpcCommand(CommandType.TYPE_SetBoxGroupInfo, setBoxGroupInfoCommand.toJsonString());
    }



}
