/*
 * Answers the "antUIOptionPicker" bridge action from mini-program pages with a native one- or
 * two-wheel option picker. onPrepare subscribes the filter to that action, and handleEvent routes
 * it to optionsPicker, which reads the event's JSON params with defaults and chooses the dialog.
 * Each show method wires pick and cancel callbacks that send one JSON result back through the
 * bridge context. Request and result keys both come from paramKeyArray, so a pick returns
 * selectedOneIndex and selectedOneOption (plus the Two keys for two wheels), and a cancel returns
 * the same keys as empty strings.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.OptionPickerDialog;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.TwoWheelOptionPickerDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * 选择器的插件，包含一列和两列选择器
 *
 */
public class MyPickerPlugin extends H5SimplePlugin {
    private static final String TAG = "MyPickerPlugin";
    /**
     * Must match the action name registered in MyApplication's container callback and added to the
     * filter in onPrepare.
     */
    public static final String OPTIONS_PICKER = "antUIOptionPicker"; // 响应js中, antUIOptionPicker事件名称

    // 一列和两列的参数定义
    private final String[] paramKeyArray = {"title", "optionsOne", "optionsTwo", "selectedOneIndex", "selectedTwoIndex", "selectedOneOption", "selectedTwoOption", "positiveString",
            "negativeString", "startTimestamp", "duartion", "startHour", "endHour"};

    /**
     * 设置监听事件
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(OPTIONS_PICKER);
    }

    /**
     * 处理 tinyApp 发过来的事件
     */
    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // Any Throwable from the picker is logged and the method returns false, so a failed picker
        // is reported as unhandled instead of propagating.
        try {
            // antUIOptionPicker
            if (OPTIONS_PICKER.equals(action)) {
                optionsPicker(h5Event, h5BridgeContext);
                return true;
            }
            return false;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return false;
    }

    /**
     * 选择器处理逻辑
     */
    private void optionsPicker(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        // 获取传过来的参数
        JSONObject params = h5Event.getParam();
        // A missing params object is the only case answered with an error; other missing keys fall
        // back to the defaults below.
        if (params == null) {
            h5BridgeContext.sendError(h5Event, H5Event.Error.INVALID_PARAM);
            return;
        }
        String title = "";
        String[] optionsOne = null;
        String[] optionsTwo = null;
        String positiveString = "确认";
        String negativeString = "取消";
        int selectedOneIndex = 0;
        // 解析所有参数
        if (params.containsKey(paramKeyArray[0])) { // title
            title = params.getString(paramKeyArray[0]);
        }
        if (params.containsKey(paramKeyArray[1])) { // optionsOne
            JSONArray array = params.getJSONArray(paramKeyArray[1]);
            // An empty or absent array parses to null, the same as leaving the key out.
            optionsOne = parseJsonArrayToStringArray(array);
        }
        if (params.containsKey(paramKeyArray[2])) { // optionsTwo
            JSONArray array = params.getJSONArray(paramKeyArray[2]);
            optionsTwo = parseJsonArrayToStringArray(array);
        }
        if (params.containsKey(paramKeyArray[7])) { // positiveString
            positiveString = params.getString(paramKeyArray[7]);
        }
        if (params.containsKey(paramKeyArray[8])) { // negativeString
            negativeString = params.getString(paramKeyArray[8]);
        }
        // Only the left index is read here; showTwoWheelDialog reads the right index itself.
        if (params.containsKey(paramKeyArray[3])) {
            selectedOneIndex = params.getInteger(paramKeyArray[3]);
        }
        // 获取当前显示的Activity，用于展示弹窗
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        // The dialog is attached to the container's current top activity.
        Activity activity = agent.getMicroApplicationContext().getTopActivity().get();
        // Both lists give two wheels, and only optionsOne gives one wheel. With optionsOne null,
        // even if optionsTwo is set, no dialog is shown and no result is sent; for example,
        // optionsOne [] with optionsTwo ["a"] shows nothing.
        if (optionsOne != null && optionsTwo != null) { // 显示一列选择器还是两列选择器
            showTwoWheelDialog(h5BridgeContext, params, title, optionsOne, optionsTwo, positiveString, negativeString, selectedOneIndex, activity);
        } else if (optionsOne != null) {
            showSingleWheelDialog(h5BridgeContext, title, positiveString, negativeString, optionsOne, selectedOneIndex, activity);
        }
    }

    /**
     * 解析js出入的参数
     */
    private String[] parseJsonArrayToStringArray(JSONArray array) {
        // Each element goes through String.valueOf, so [1, "b", null] becomes ["1", "b", "null"];
        // a null or empty array returns null.
        String[] options = null;
        if (array != null && !array.isEmpty()) {
            options = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                options[i] = String.valueOf(array.get(i));
            }
        }
        return options;
    }

    /**
     * 显示一列的选择器，并设置选择后或者取消后的回调
     *
     * @param bridgeContext bridgeContext
     * @param title         显示的标题
     * @param positiveText  显示的确认文字
     * @param negativeText  显示的取消文字
     * @param options       显示的选择列表
     * @param selectedIndex 显示的位置
     * @param activity      需要显示的activity
     */
    private void showSingleWheelDialog(final H5BridgeContext bridgeContext, String title, String positiveText, String negativeText,
                                       String[] options, int selectedIndex, Activity activity) {
        // 创建选择器
        final OptionPickerDialog dialog = new OptionPickerDialog(activity, title, positiveText, negativeText, options);
        // 设置数据回调接口
        dialog.setOnOptionPickListener(new OptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {
                // 将选中的数据返回给H5
                JSONObject jsObj = new JSONObject();
                // Picking the third of ["a", "b", "c"] sends {selectedOneIndex: 2,
                // selectedOneOption: "c"}.
                jsObj.put(paramKeyArray[3], index);
                jsObj.put(paramKeyArray[5], option);
                bridgeContext.sendBridgeResult(jsObj);
            }
        });

        // 监听取消操作
        final Runnable cancelRunnable = new Runnable() {
            @Override
            public void run() {
                // A cancel keeps the pick's keys but sends empty strings, so the page tells a
                // cancel apart by an empty selectedOneIndex instead of a number.
                JSONObject jsObj = new JSONObject();
                jsObj.put(paramKeyArray[3], "");
                jsObj.put(paramKeyArray[5], "");
                bridgeContext.sendBridgeResult(jsObj);
            }
        };
        // 设置取消按钮事件
        View.OnClickListener negativeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelRunnable.run();
            }

        };
        // The negative button and dialog cancellation, such as a back press, both run
        // cancelRunnable, so the page gets the empty result either way.
        dialog.setNegativeListener(negativeListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRunnable.run();
            }
        });
        // The start index is applied after the listeners are set and before show.
        dialog.setSelectedIndex(selectedIndex);

        // 显示出来
        dialog.show();
    }

    /**
     * 显示两列选择器，并设置选择后和取消后的回调事件
     *
     * @param bridgeContext       bridgeContext
     * @param params              传递的参数
     * @param title               对话框显示的title
     * @param optionsOne          第一列显示的内容
     * @param optionsTwo          第二列显示的内容
     * @param positiveText        点击确认文字
     * @param negativeText        点击取消文字
     * @param leftSelectedIndex   左边选择的位置
     * @param activity            要显示的activity
     */
    private void showTwoWheelDialog(final H5BridgeContext bridgeContext, JSONObject params, String title, String[] optionsOne, String[] optionsTwo, String positiveText,
                                    String negativeText, int leftSelectedIndex, Activity activity) {
        // 创建一个二级选择器dialog
        final TwoWheelOptionPickerDialog dialog = new TwoWheelOptionPickerDialog(activity, title, positiveText, negativeText, optionsOne, optionsTwo);
        // 设置确认事件
        dialog.setOnOptionPickListener(new TwoWheelOptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String optOne, int optionOneIndex, String optTwo, int optionTwoIndex) {
                // 将选中的数据返回给H5
                JSONObject jsObj = new JSONObject();
                // A two-wheel pick sends both indexes and both option strings, for example
                // {selectedOneIndex: 0, selectedTwoIndex: 1, selectedOneOption: "a",
                // selectedTwoOption: "y"}.
                jsObj.put(paramKeyArray[3], optionOneIndex);
                jsObj.put(paramKeyArray[4], optionTwoIndex);
                jsObj.put(paramKeyArray[5], optOne);
                jsObj.put(paramKeyArray[6], optTwo);
                bridgeContext.sendBridgeResult(jsObj);
            }
        });
        // 监听取消操作
        final Runnable cancelRunnable = new Runnable() {
            @Override
            public void run() {
                // Same empty-string cancel shape as the single wheel, with the two extra keys.
                JSONObject jsObj = new JSONObject();
                jsObj.put(paramKeyArray[3], "");
                jsObj.put(paramKeyArray[4], "");
                jsObj.put(paramKeyArray[5], "");
                jsObj.put(paramKeyArray[6], "");
                bridgeContext.sendBridgeResult(jsObj);
            }
        };
        // 设置取消按钮事件
        View.OnClickListener negativeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelRunnable.run();
            }

        };
        dialog.setNegativeListener(negativeListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRunnable.run();
            }

        });
        // 设置数据初始状态
        int rightSelectedIndex = 0;
        // The right index defaults to 0 when selectedTwoIndex is absent.
        if (params.containsKey(paramKeyArray[4])) {// rightSelectedIndex
            rightSelectedIndex = params.getInteger(paramKeyArray[4]);
        }

        dialog.setLeftSelectedIndex(leftSelectedIndex);
        dialog.setRightSelectedIndex(rightSelectedIndex);
        // 显示出来
        dialog.show();
    }

}
