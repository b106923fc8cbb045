package com.aliyun.damo.adlab.nasa.base.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;

import java.util.List;

/**
 * SIM card and signal info from the telephony service, for the mini-app actions tinyGetSimInfo
 * (one answer) and tinyGetSimInfoInit (an answer on every signal change).
 */
public class SystemServiceUtil {
    private static final String TAG = "SystemServiceUtil";
    private static final SystemServiceUtil INSTANCE = new SystemServiceUtil();

    /** Last strength reported to the listener; read where the platform cannot be asked directly. */
    private volatile SignalStrength mLastSignal;
    private TelephonyManager mListenedManager;
    private PhoneStateListener mListener;

    public static SystemServiceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * JSON text {simState, simReady, simOperator, simOperatorName, simCountryIso, networkOperator,
     * networkOperatorName, networkType, signalLevel, signalDbm, signalAsu}; the network type and
     * the signal fields are left out when the platform does not give them. paramsJson defines no
     * keys yet and is only logged.
     */
    public String getSimInfo(String paramsJson) {
        LogUtil.logD(TAG, "getSimInfo params = " + paramsJson);
        return simInfo(MyApplication.mThis, mLastSignal).toJSONString();
    }

    /**
     * Listens for signal changes while the activity lives and sends {success:true, data:<sim
     * info>} through the bridge context on each. A later call replaces the earlier listener.
     */
    public void initListener(final FragmentActivity activity, final H5BridgeContext bridgeContext) {
        activity.runOnUiThread(() -> {
            stopListening();
            if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            final TelephonyManager manager = (TelephonyManager) activity.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return;
            }
            final PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    mLastSignal = signalStrength;
                    JSONObject result = new JSONObject();
                    result.put("success", true);
                    result.put("data", simInfo(activity.getApplicationContext(), signalStrength));
                    bridgeContext.sendBridgeResult(result);
                }
            };
            mListenedManager = manager;
            mListener = listener;
            manager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && mListener == listener) {
                    stopListening();
                }
            });
        });
    }

    private void stopListening() {
        if (mListenedManager != null && mListener != null) {
            mListenedManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
        mListenedManager = null;
        mListener = null;
    }

    private static JSONObject simInfo(Context context, SignalStrength signal) {
        JSONObject info = new JSONObject();
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            info.put("simState", TelephonyManager.SIM_STATE_UNKNOWN);
            info.put("simReady", false);
            return info;
        }
        int simState = manager.getSimState();
        info.put("simState", simState);
        info.put("simReady", simState == TelephonyManager.SIM_STATE_READY);
        info.put("simOperator", manager.getSimOperator());
        info.put("simOperatorName", manager.getSimOperatorName());
        info.put("simCountryIso", manager.getSimCountryIso());
        info.put("networkOperator", manager.getNetworkOperator());
        info.put("networkOperatorName", manager.getNetworkOperatorName());
        try {
            // Needs READ_PHONE_STATE from Android 11 on.
            info.put("networkType", manager.getNetworkType());
        } catch (SecurityException e) {
            LogUtil.logE(TAG, "network type: " + e.getMessage());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manager.getSignalStrength() != null) {
            signal = manager.getSignalStrength();
        }
        if (signal != null) {
            putSignal(info, signal);
        }
        return info;
    }

    private static void putSignal(JSONObject info, SignalStrength signal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            info.put("signalLevel", signal.getLevel());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<CellSignalStrength> cells = signal.getCellSignalStrengths();
            if (!cells.isEmpty()) {
                info.put("signalDbm", cells.get(0).getDbm());
                info.put("signalAsu", cells.get(0).getAsuLevel());
            }
        } else if (signal.isGsm() && signal.getGsmSignalStrength() != 99) {
            // GSM strength is in ASU (0-31, 99 unknown); dBm = 2 * ASU - 113.
            info.put("signalDbm", 2 * signal.getGsmSignalStrength() - 113);
            info.put("signalAsu", signal.getGsmSignalStrength());
        }
    }
}
