/*
 * Drives the printer UI for a host activity held through a weak reference: a full-screen popup
 * listing Bluetooth printers, a status view, and dialogs for connect and print failures.
 * showPrinterList builds the list from PrinterConnectService and marks the already connected
 * printer. The confirm button passes the chosen printer to initConnection, whose success callback
 * marks that printer connected in the shared list and informs the outer IPrinterStatusListener.
 * showConnectFailedDialog, showPrintFailDialog and showPrintRetryDialog show the failure prompts.
 * All dialogs share mBleDialog and mButtonList, so each one is built on the UI thread after the
 * button list is cleared and the previous dialog is dismissed.
 */
package com.milavan.print.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.milavan.btlibrary.R;
import com.milavan.print.STPrintService;
import com.milavan.print.listener.IPrinterStatusListener;
import com.milavan.print.listener.IRoutProxy;
import com.milavan.print.model.BluetoothPrinterDTO;
import com.milavan.print.model.PrintStatus;
import com.milavan.print.model.PrinterStatus;
import com.milavan.print.ota.STPrinterOTAService;
import com.milavan.print.service.PrinterConnectService;
import com.milavan.print.ui.adaptor.PrinterListAdapter;
import com.milavan.print.ui.component.BeanButton;
import com.milavan.print.ui.component.PrinterStatusView;
import com.milavan.print.ui.component.StationCommonDialog;
import com.milavan.print.util.PrintLog;
import com.milavan.print.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrinterViewManager {

    private static final String TAG = PrinterViewManager.class.getSimpleName();

    /**
     * Status view that getPrinterStatusView creates on demand, unless one was supplied through
     * setPrinterStatusView. The failure paths set it to CONNECT_FAILED.
     */
    private PrinterStatusView vPrinterStatusView;

    /**
     * Printer entries shown in the popup, fetched again on every showPrinterList call.
     * updatePrinterList rewrites their select and connect flags in place. The list stays null
     * until the popup has been shown once, and until then updatePrinterList returns false.
     */
    private List<BluetoothPrinterDTO> mPrinterList;

    /**
     * Adapter over mPrinterList, created anew on each showPrinterList call. It stays null until
     * the first call, which is why updatePrinterList and getSelectedPrinterDTO check it.
     */
    private PrinterListAdapter mPrinterAdapter;

    /**
     * Weak reference to the host activity, so every public entry point first checks that the
     * activity is still alive.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * The printer the confirm button will connect to. getPrinterList sets it to the connected
     * printer, and the item callback sets it to the tapped entry, or to null once that entry is
     * deselected.
     */
    private BluetoothPrinterDTO mCurrentSelectPrinter;
    /**
     * Last printer known to be connected: the inner connectSuccess sets it, and
     * showConnectFailedDialog sets it again from the service.
     */
    private BluetoothPrinterDTO mCurrentConnectPrinter;

    /**
     * The single prompt dialog on screen. Each dialog method dismisses the old one through
     * dismissLastDialog and then overwrites this field.
     */
    private StationCommonDialog mBleDialog;
    private StationCommonDialog updatingDialog = null;

    /**
     * Popup from the most recent showPrinterList call, closed again by dismissPrinterListView.
     */
    private PopupWindow popupWindow;

    private IPrinterStatusListener mConnectListener;

    /**
     * Optional navigation hook. When it is null, the "add printer" actions open the system
     * Bluetooth settings instead.
     */
    private IRoutProxy mRoutProxy;

    public PrinterViewManager(WeakReference<Activity> activityRef) {
        this.mActivityRef = activityRef;
    }

    public void setConnectListener(IPrinterStatusListener mConnectListener) {
        this.mConnectListener = mConnectListener;
    }

    /**
     * Returns false without showing anything when the activity is gone; otherwise it shows the
     * popup and returns true. Button taps happen later, inside the listeners set here.
     */
    public boolean showPrinterList() {
        if (mActivityRef == null || mActivityRef.get() == null) {
            PrintLog.w(TAG, "当前activity为空");
            return false;
        }
        final Activity curActivity = mActivityRef.get();
        mPrinterList = getPrinterList();
        // The first child of the content frame only serves as the anchor whose window token
        // showAtLocation needs.
        View contentView = ((ViewGroup)curActivity.findViewById(android.R.id.content)).getChildAt(0);
        View view = View.inflate(curActivity, R.layout.popup_printer_layout, null);
        popupWindow =new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so the popup covers the screen, and focusable lets it
        // take back presses and touches away from the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // 设置事件
        view.setOnClickListener(new  View.OnClickListener() {
            @Override
            public  void  onClick(View view) {
                // A click on the popup's root view that no child view consumes closes the popup.
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.img_close).setOnClickListener(new  View.OnClickListener() {
            @Override
            public  void  onClick(View view) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new  View.OnClickListener() {
            @Override
            public  void  onClick(View view) {
                popupWindow.dismiss();
                // Turning user prompts back on matters because showNotConnectDialog and
                // showConnectFailRetryDialog only open while isUserEnable is true.
                STPrintService.getService().setUserEnable(true);
                // initConnection runs even with no selection and then passes null to the service.
                // The preferred printer name is saved only when a printer was chosen.
                initConnection(mCurrentSelectPrinter);
                if (mCurrentSelectPrinter != null) {
                    PrinterConnectService.getService().setUserPreferPrinterName(mActivityRef,mCurrentSelectPrinter.name);
                }
            }
        });
        view.findViewById(R.id.ll_add_printer).setOnClickListener(new  View.OnClickListener() {
            @Override
            public  void  onClick(View view) {
                popupWindow.dismiss();
                if (mRoutProxy != null) {
                    mRoutProxy.navigateToAddPrinterPage();
                } else {
                    // startActivity failures, such as no activity handling the Bluetooth settings
                    // intent, are printed and swallowed, so the tap does nothing.
                    try {
                        if (curActivity != null) {
                            final Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            curActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        ListView printerListView = view.findViewById(R.id.list_printer);
        // The adapter wraps the same list object as mPrinterList, so flag changes made by
        // updatePrinterList appear after notifyDataSetChanged.
        printerListView.setAdapter( mPrinterAdapter = new PrinterListAdapter(mPrinterList));
        mPrinterAdapter.setOnItemSelectCallback(new PrinterListAdapter.OnItemSelectCallback() {
            @Override
            public void onItemSelect(BluetoothPrinterDTO printerDTO) {
                // A tap that leaves the entry unselected clears the pending choice, so confirm
                // then connects with null.
                mCurrentSelectPrinter = printerDTO.select ? printerDTO : null;
            }
        });
        mPrinterAdapter.notifyDataSetChanged();

        return true;
    }

    public void dismissPrinterListView(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    /**
     * 设置打印状态视图
     */
    public void setPrinterStatusView(PrinterStatusView statusView) {
        this.vPrinterStatusView = statusView;
    }

    /**
     * Returns null when the activity is gone. The dialog helpers call changePrinterStatus on the
     * result inside try/catch, so that case ends in a caught exception and leaves the status
     * unchanged.
     */
    public PrinterStatusView getPrinterStatusView() {
        if (mActivityRef == null || mActivityRef.get() == null) {
            PrintLog.w(TAG, "请设置activity");
            return null;
        }
        if(vPrinterStatusView == null){
            vPrinterStatusView = new PrinterStatusView(mActivityRef.get());
        }
        return vPrinterStatusView;
    }

    public void setRoutProxy(IRoutProxy routProxy) {
        this.mRoutProxy = routProxy;
    }

    /**
     * Sends beforeConnect to the outer listener before asking the service to connect. In the inner
     * listener only connectSuccess acts; connectFailed and disconnected just log, and the other
     * callbacks do nothing.
     */
    private void initConnection(BluetoothPrinterDTO dto) {
        PrintLog.i(TAG, "connect printer:" + (dto == null ? "" : dto.name));
        //开始连接回调
        if(mConnectListener!=null){
            mConnectListener.beforeConnect(dto);
        }
        PrinterConnectService.getService().initConnection(mActivityRef, dto, new IPrinterStatusListener() {
            @Override
            public void beforeConnect(BluetoothPrinterDTO dto) {
                PrintLog.i(TAG, "beforeConnect(" + dto + ")");
            }

            @Override
            public void connectSuccess(BluetoothPrinterDTO printer) {
                PrintLog.i(TAG, "connectSuccess(" + (printer==null ? "null" : printer.name) + ")");
                // The success callback may arrive on a non-UI thread, so the work that touches the
                // toast, the adapter and the listener is posted to the activity's UI thread.
                if (mActivityRef == null || mActivityRef.get() == null) {
                    PrintLog.e(TAG, "activity is null");
                    return;
                }
                Activity activity = mActivityRef.get();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(mActivityRef, "连接成功: " + (printer == null ? "" :printer.name));
                        mCurrentConnectPrinter = printer;
                        // Marks the new printer selected and connected in the popup list before
                        // the outer listener, the service's success handling and the OTA check
                        // run, in that order.
                        updatePrinterList(mCurrentConnectPrinter);
                        if (mConnectListener != null) {
                            mConnectListener.connectSuccess(printer);
                        }

                        PrinterConnectService.getService().handleConnectSuccess(printer);

                        //检测是否升级打印机
                        STPrinterOTAService.getService().checkAndHandlePrinterOTA(printer);
                    }
                });
            }

            @Override
            public void connectFailed(BluetoothPrinterDTO printer, String errorMsg) {
                PrintLog.i(TAG, "connectFailed(" + (printer==null ? "null" : printer.name) + ",errorMsg:"+errorMsg+")");
            }

            @Override
            public void beforeDisconnect(BluetoothPrinterDTO printer) {
            }

            @Override
            public void disconnected(BluetoothPrinterDTO printer) {
                PrintLog.i(TAG, "disconnected(" + (printer==null ? "null" : printer.name) + ")");
            }

            @Override
            public void onPrinterError(BluetoothPrinterDTO printer, PrinterStatus printerStatus, String msg) {
            }
        });
    }

    /**
     * Picks a prompt from errorMsg. An exact match with the CONNECT_FAILED_NO_DEVICE name opens
     * the not-connected dialog and reports a failure. Otherwise, text that contains the
     * CONNECT_FAILED name opens the retry dialog, whose retry reopens the printer list. After
     * that, every path asks the service for the connected device again and reports the result to
     * the outer listener.
     */
    public void showConnectFailedDialog(final BluetoothPrinterDTO printer, final String errorMsg) {
        if (mActivityRef == null || mActivityRef.get() == null) {
            PrintLog.w(TAG, "传入的activity为空");
            return;
        }
        final Activity activity = mActivityRef.get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrintLog.i(TAG, "showProgressMask false initConnection onFail");
                if (errorMsg != null) {
                    // The exact-equality test runs before the containment test, so a message equal
                    // to the no-device name never reaches the retry branch.
                    if (errorMsg.equals(PrinterStatus.CONNECT_FAILED_NO_DEVICE.getName())) {
                        showNotConnectDialog(activity);
                        if (mConnectListener != null) {
                            mConnectListener.connectFailed(printer, errorMsg);
                        }
                    } else if (errorMsg.contains(PrinterStatus.CONNECT_FAILED.getName())) {
                        showConnectFailRetryDialog(activity, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                showPrinterList();
                            }
                        });
                    }
                }

                //外层回调处理
                if (mConnectListener == null) {
                    PrintLog.w(TAG,  "外层回调对象丢失");
                    return;
                }
                // The outer result comes from the service's current device, not from errorMsg. A
                // null device gives connectFailed with NO_DEVICE, so the no-device branch above
                // informs the listener twice.
                mCurrentConnectPrinter = PrinterConnectService.getService().getConnectedDeviceDTO();
                if (mCurrentConnectPrinter == null) {
                    //打印机设备不存在
                    mConnectListener.connectFailed(null, PrinterStatus.CONNECT_FAILED_NO_DEVICE.getName());
                } else {
                    // updatePrinterList returns true whenever the popup list has entries, even if
                    // none matches. A device is only reported as failed when the popup list was
                    // never filled or is empty.
                    if (updatePrinterList(mCurrentConnectPrinter)) {
                        //连接成功
                        mConnectListener.connectSuccess(mCurrentConnectPrinter);
                    } else {
                        //连接失败
                        mConnectListener.connectFailed(mCurrentConnectPrinter, PrinterStatus.CONNECT_FAILED.getName());
                    }
                }
            }
        });
    }

    /**
     * Returns the first adapter entry whose select flag is set, or null when there is no adapter,
     * no data or no selected entry.
     */
    private BluetoothPrinterDTO getSelectedPrinterDTO() {
        if (mPrinterAdapter != null) {
            List<BluetoothPrinterDTO> printerDTOList = mPrinterAdapter.getData();
            if (printerDTOList != null && !printerDTOList.isEmpty()) {
                for (BluetoothPrinterDTO printerDTO : printerDTOList) {
                    if (printerDTO.select) {
                        return printerDTO;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares entries by Bluetooth device address. Matching entries become selected and
     * connected, and every other entry loses both flags. For example, with list [A, B] and a
     * printer whose address is C, both A and B end up unflagged and the method still returns true.
     * It returns false only for a null or empty list or a null printer.
     */
    private boolean updatePrinterList(BluetoothPrinterDTO printerDTO) {
        if (mPrinterList == null || mPrinterList.isEmpty() || printerDTO == null) {
            return false;
        }
        for (BluetoothPrinterDTO printer : mPrinterList) {
            if (printer.device.getAddress().equals(printerDTO.device.getAddress())) {
                printer.select = true;
                printer.connect = true;
            } else {
                printer.select = false;
                printer.connect = false;
            }
        }
        if (mPrinterAdapter != null) {
            mPrinterAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Fetches the service's printer list and flags the entry whose address matches the connected
     * device, also making it the pending selection. Entries that do not match keep whatever flags
     * they already had.
     */
    private List<BluetoothPrinterDTO> getPrinterList() {
        List<BluetoothPrinterDTO> printerDTOS = PrinterConnectService.getService().getPrinterDTO();
        BluetoothPrinterDTO connectedPrinter = PrinterConnectService.getService().getConnectedDeviceDTO();
        for (BluetoothPrinterDTO printerDTO : printerDTOS) {
            if (connectedPrinter != null && printerDTO.device.getAddress().equals(connectedPrinter.device.getAddress())) {
                printerDTO.select = true;
                printerDTO.connect = true;
                mCurrentSelectPrinter = printerDTO;
            }
        }
        return printerDTOS;
    }

    /**
     * Shows the toast on the activity STPrintService reports as current rather than on the
     * activity behind the reference. When there is none, it logs and skips the toast.
     */
    private void showToast(WeakReference<Activity> activityWeakReference, String msg) {
        Activity activity = STPrintService.getService().getCurrActivity();
        if (activity == null) {
            PrintLog.e(TAG, "activity实例对象为空");
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the user has turned prompts off, only the status view changes to CONNECT_FAILED.
     * Otherwise a two-button dialog offers to connect or to turn prompts off.
     */
    private void showNotConnectDialog(final Activity context) {
        if (context == null) {
            return;
        }
        if (!STPrintService.getService().isUserEnable()) {
            try {
                getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing first keeps buttons from the previous dialog out of this one, and
                    // the old dialog is dismissed before mBleDialog is overwritten so it is not
                    // left open.
                    clearButtonList();
                    dismissLastDialog();
                    mButtonList.add(new  BeanButton(context.getString(R.string.print_connect)));
                    mButtonList.add(new  BeanButton(context.getString(R.string.print_shutdown)));
                    mBleDialog = new  StationCommonDialog.Builder(context)
                        .setNoTitlebar(true)
                        .setTitle(R.string.print_not_connect_content)
                        .setMessage(R.string.print_not_connect_content)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtons(mButtonList)
                        .setButtonClickListener(new StationCommonDialog.DialogClick() {
                            @Override
                            public void onButtonClick(StationCommonDialog dialog, BeanButton button) {
                                dialog.dismiss();
                                if (button == null) {
                                    return;
                                }
                                // Buttons are told apart by comparing their label with the string
                                // resource, so any label other than the shutdown text leads to the
                                // add-printer page or the Bluetooth settings.
                                if (context.getString(R.string.print_shutdown).equals( button.name)) {
                                    STPrintService.getService().setUserEnable(false);
                                } else {
                                    if (mRoutProxy != null) {
                                        mRoutProxy.navigateToAddPrinterPage();
                                    } else {
                                        try {
                                            if (STPrintService.getService().getCurrActivity() != null) {
                                                final Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                                STPrintService.getService().getCurrActivity().startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        })
                        .create();
                    mBleDialog .show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 连接失败重试
     */
    private void showConnectFailRetryDialog(final Activity context, final RetryCallback callback) {
        // Shows the same prompt-disabled fallback as showNotConnectDialog, then offers retry,
        // which runs the callback, or ignore, which turns prompts off. With a null callback, both
        // buttons only close the dialog.
        if (context == null) {
            return;
        }
        if (!STPrintService.getService().isUserEnable()) {
            try {
                getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    clearButtonList();
                    dismissLastDialog();
                    mButtonList.add(new  BeanButton(context.getString(R.string.print_retry)));
                    mButtonList.add(new  BeanButton(context.getString(R.string.print_ignore)));
                    mBleDialog = new  StationCommonDialog.Builder(context)
                        .setTitle(R.string.print_connect_fail_content)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtons(mButtonList)
                        .setButtonClickListener(new StationCommonDialog.DialogClick() {
                            @Override
                            public void onButtonClick(StationCommonDialog dialog, BeanButton button) {
                                dialog.dismiss();
                                if (button == null || callback == null) {
                                    return;
                                }
                                if (context.getString(R.string.print_retry).equals( button.name)) {
                                    callback.onRetry();
                                } else if (context.getString(R.string.print_ignore).equals( button.name)) {
                                    STPrintService.getService().setUserEnable(false);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                    mBleDialog .show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The error counts as not supported when errCode equals the platform-not-supported connect
     * code or the device-not-supported print code. The status view is set to CONNECT_FAILED on
     * every path past the activity check.
     */
    public void showPrintFailDialog(final WeakReference<Activity> activityWeakReference, final int errCode) {
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            PrintLog.w(TAG,  "传入的activity 是空的");
            return;
        }
        PrintLog.i(TAG, "showPrintFailDialog(" + activityWeakReference + "," + errCode + ")");
        boolean notSupport = false;
        if (errCode == PrinterStatus.CONN_ERROR_PLATFORM_NOT_SUPPORTED.getCode()
           || errCode == PrintStatus.ERROR_DEVICE_NOT_SUPPORTED.getCode()) {
           notSupport = true;
        }
        try {
            getPrinterStatusView().changePrinterStatus(PrinterStatus.CONNECT_FAILED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns early only when prompts are off and the error is a not-supported one. With
        // prompts on, or with any other error code, the method goes on.
        if (STPrintService.getService().isUserEnable() || !notSupport) {
        } else {
            return;
        }
        try {
            // The device-not-supported toast is shown on every path that reaches this point,
            // whatever errCode is. Failures are printed and logged, and the dialog below is still
            // shown.
            ToastUtil.show(
                activityWeakReference.get(),
                activityWeakReference.get().getString(R.string.device_not_support)
            );
        } catch (Exception e) {
            e.printStackTrace();
            PrintLog.w(TAG,  e.getLocalizedMessage());
        }

        activityWeakReference .get() .runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    clearButtonList();
                    dismissLastDialog();
                    mButtonList.add(new  BeanButton(activityWeakReference.get().getString(R.string.print_check_mail)));
                    mButtonList.add(new  BeanButton(activityWeakReference.get().getString(R.string.print_i_know)));
                    mBleDialog = new  StationCommonDialog.Builder(activityWeakReference.get())
                        .setTitle(R.string.print_fail_content)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtons(mButtonList)
                        .setButtonClickListener(( dialog, button)-> {
                            dialog.dismiss();
                            if (button == null) {
                                return;
                            }
                            if (activityWeakReference.get().getString(R.string.print_check_mail).equals( button.name)) {
                                if (mRoutProxy != null) {
                                    mRoutProxy.navigateToOtherPrintPage();
                                }
                            } else if (activityWeakReference.get().getString(R.string.print_i_know).equals( button.name)) {
                                // Only the device-not-supported print code turns prompts off here.
                                // The platform-not-supported code leaves them on.
                                if (PrintStatus.ERROR_DEVICE_NOT_SUPPORTED.getCode() == errCode) {
                                    STPrintService.getService().setUserEnable(false);
                                }
                            }
                        })
                        .create();
                    mBleDialog .show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips the isUserEnable check, so this prompt appears even when the user has turned prompts
     * off. Retry opens the other print page only when a route proxy is set, and cancel just closes
     * the dialog.
     */
    public void showPrintRetryDialog(final WeakReference<Activity> activityWeakReference) {
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            PrintLog.w(TAG,  "传入的activity 是空的");
            return;
        }
        activityWeakReference .get() .runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    clearButtonList();
                    dismissLastDialog();
                    mButtonList.add(new  BeanButton(activityWeakReference.get().getString(R.string.print_retry)));
                    mButtonList.add(new  BeanButton(activityWeakReference.get().getString(R.string.print_cancel)));
                    mBleDialog = new  StationCommonDialog.Builder(activityWeakReference.get())
                        .setTitle(R.string.print_retry_content)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtons(mButtonList)
                        .setButtonClickListener(( dialog, button)-> {
                            dialog.dismiss();
                            if (button == null) {
                                return;
                            }
                            if (activityWeakReference.get().getString(R.string.print_retry).equals( button.name)
                                && mRoutProxy != null) {
                                mRoutProxy.navigateToOtherPrintPage();
                            }
                        })
                        .create();
                    mBleDialog .show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets the retry dialog reopen the printer list without knowing about it;
     * showConnectFailedDialog passes showPrinterList.
     */
    public interface RetryCallback {
        void onRetry();
    }

    /**
     * This list is reused by every dialog builder. Callers must go through clearButtonList before
     * adding buttons.
     */
    private List<BeanButton> mButtonList = new ArrayList<>();

    /**
     * Recreates the list if it is null and otherwise empties it in place, since the builders hold
     * on to this same list object.
     */
    private void clearButtonList() {
        if (mButtonList == null) {
            mButtonList = new ArrayList<BeanButton>();
        } else {
            mButtonList.clear();
        }
    }

    /**
     * Dismisses dialogs only while they are showing. mBleDialog keeps its reference because
     * callers replace it right after, and any exception from dismiss is printed and ignored.
     */
    private void dismissLastDialog() {
        try {
            if (updatingDialog != null && updatingDialog.isShowing()) {
                updatingDialog.dismiss();
                updatingDialog = null;
            }
            if (mBleDialog != null && mBleDialog.isShowing()) {
                mBleDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
