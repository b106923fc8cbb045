// Stand-in for mPaaS AntUI: a pop-up list of items anchored to a view (a ListPopupWindow); a click
// dismisses it and reaches the item click listener.
package com.alipay.mobile.antui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;

public class AUPopMenu {
    private final Context context;
    private final ArrayAdapter<String> adapter;
    private ListPopupWindow popup;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AUPopMenu(Context context, ArrayList<MessagePopItem> items) {
        this.context = context;
        ArrayList<String> titles = new ArrayList<>();
        for (MessagePopItem item : items) {
            titles.add(item.title == null ? "" : item.title);
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the list below the anchor; the second argument is accepted and not used. */
    public void showTipView(View anchor, boolean flag) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = new ListPopupWindow(context);
        popup.setAdapter(adapter);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setContentWidth(measureWidth());
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }

    private int measureWidth() {
        int width = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, null);
            item.measure(spec, spec);
            width = Math.max(width, item.getMeasuredWidth());
        }
        int minWidth = (int) (120 * context.getResources().getDisplayMetrics().density);
        return Math.max(width, minWidth);
    }
}
