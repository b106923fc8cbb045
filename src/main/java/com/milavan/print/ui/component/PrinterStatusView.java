/*
 * Compound view that inflates a layout holding one icon and swaps the icon's drawable to match a
 * printer connection state. changePrinterStatus maps connecting, connected and five failure states
 * onto three drawables and leaves the icon unchanged for any other state. The swap is posted to
 * the UI thread through the hosting Activity, so it may be called from a background thread, but it
 * has no effect when the view's context is not an Activity.
 */
package com.milavan.print.ui.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavan.btlibrary.R;
import com.milavan.print.model.PrinterStatus;

public class PrinterStatusView extends LinearLayout {
    
    private static final String TAG = "PrinterIconView";
    
    private ImageView printStatusIcon;

    public PrinterStatusView(Context context) {
        super(context);
        initView(context);
    }

    public PrinterStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrinterStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here: the layout is inflated with this view as its parent, then
     * its icon is looked up once and kept.
     */
    private void initView(Context context) {
        
        Log.i(TAG, "init view");
        inflate(context,R.layout.printer_icon_view,this);
        printStatusIcon = findViewById(R.id.tv_printer_status);
    }
    
    public void changePrinterStatus(PrinterStatus status){
        
        // Returns early when the inflated layout has no view with the icon id, so later status
        // changes are ignored.
        if(printStatusIcon == null){
            return;
        }
        
        switch (status){
            
            case CONNECTING:
                try {
                    setBitmapToView(R.drawable.print_icon_connecting, printStatusIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CONNECTED:
                try {
                    setBitmapToView(R.drawable.print_icon_success_2, printStatusIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // These five cases fall through to one shared failure icon.
            case DISCONNECTTED:
            case CONNECT_FAILED_NO_DEVICE:
            case CONNECT_FAILED:
            case CONNECT_FAILED_NOT_BOUND:
            case CONN_ERROR_PLATFORM_NOT_SUPPORTED:
                try {
                    setBitmapToView(R.drawable.print_icon_failed, printStatusIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a context that is itself an Activity can post the change; any other context, including
     * a wrapper around an Activity, makes this return without touching the icon.
     */
    private void setBitmapToView(final int resId, final ImageView imageView) {
        Activity activity = null;
        if (getContext() != null && getContext() instanceof Activity){
            activity = (Activity) getContext();
        }

        if(activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
            }
        });
    }
}
