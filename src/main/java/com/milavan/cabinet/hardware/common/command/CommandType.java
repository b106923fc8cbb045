/*
 * Integer codes stored in RpcCommand.type that tell the receiver which hardware operation a
 * command asks for. The 34 codes run from 1 to 34 with no gaps or repeats. They are grouped as
 * host control, box opening, box status, scanner, meter, sub-cabinet, NVR, control board and box
 * group operations. Only the number travels in the serialized command, so changing a value changes
 * what is sent, and a new command needs a code that is not already taken.
 */
package com.milavan.cabinet.hardware.common.command;

public class CommandType {

    public static final int TYPE_GetVendorName = 1;   //查询设备供应商名称
    public static final int TYPE_GetAppVersion = 2;   //查询版本号
    public static final int TYPE_RebootMonitorHost = 3; //重启工控机
    public static final int TYPE_RebootSystem = 4;   //重启系统
    public static final int TYPE_GetAssertsCodeCommand = 5; //获取资产编码
    public static final int TYPE_QueryMonitorHostStatus = 6; //检测工控机状态
    public static final int TYPE_ToggleAllLamps = 7;  //切换LED状态

    public static final int TYPE_OpenBox = 8;   //开箱（单个）
    public static final int TYPE_OpenBoxAndWaitForOpening = 9; //开箱（单个）等待门打开
    public static final int TYPE_BatchOpenBox = 10;  //开箱（批量）
    public static final int TYPE_BatchOpenBoxAndWaitForOpening = 11;//开箱（批量）等待门打开

    public static final int TYPE_QueryBoxStatus = 12;  //查询单个格口的状态
    public static final int TYPE_BatchQueryBoxStatus = 13; //查询多个格口的状态
    public static final int TYPE_QueryBoxGroupStatus = 14;  //查询格口组状态

    public static final int TYPE_QueryBoxOpeningStatus = 15;  //查询单个格口的监听开门状态
    public static final int TYPE_QueryBoxClosingStatus = 16;  //查询单个格口的监听关门状态
    public static final int TYPE_QueryBoxStatusBySequence = 17;  //按照顺序查询单个格口状态

    public static final int TYPE_ToggleContinuousScan = 18; //切换普通码连扫
    public static final int TYPE_ToggleBarcode = 19;  //切换一维码
    public static final int TYPE_ToggleQRCode = 20;  //切换二维码
    public static final int TYPE_StartScan = 21;   //开启扫描
    public static final int TYPE_StopScan = 22;   //停止扫描

    public static final int TYPE_QueryElectricityMeter = 23;  //查询电表

    public static final int TYPE_ScannerResult = 24;  //发送扫码结果

    public static final int TYPE_AddSubCabinetNo = 25; //增加子柜组
    public static final int TYPE_RemoveSubCabinetNo = 26; //删除子柜组

    public static final int TYPE_NVR_GET_PICTURES = 27; //批量抓图
    public static final int TYPE_NVR_GET_VIDEOS = 28; //批量取视频
    public static final int TYPE_NVR_CAPTURE_PHOTO = 29;//单格口分时抓拍

    /**
     * These read and write a control board's SN code. CommandUtil sends the box name with each,
     * and the set command also sends the new code.
     */
    public static final int TYPE_GetControlBoardSNCode = 30;
    public static final int TYPE_SetControlBoardSNCode = 31;

    public static final int TYPE_GetBoxGroupInfo = 32; //获取格口组的映射关系
    public static final int TYPE_SetBoxGroupInfo = 33; //设置格口组映射关系
    public static final int TYPE_NVR_INSPECT_NVR = 34; //NVR 巡检


}
