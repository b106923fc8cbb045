/*
 * Backs a list of Bluetooth printers. Each row shows a device's name, its connection state and a
 * selection mark. Tapping the row or the mark toggles that printer's select flag, clears the flag
 * on every entry whose device address differs, and reports the tapped item through an optional
 * callback. The adapter keeps the caller's list reference, so getData returns the same list whose
 * select flags the clicks change.
 */
package com.milavan.print.ui.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.btlibrary.R;
import com.milavan.print.model.BluetoothPrinterDTO;

import java.util.List;

public class PrinterListAdapter extends BaseAdapter {
    
    /**
     * The caller's list, read on every bind and every click; select flags are written straight
     * into its items.
     */
    private List<BluetoothPrinterDTO> data;

    /**
     * Refreshed from the parent on each getView and used only for the connection-status string
     * lookups.
     */
    private Context context;

    public void setOnItemSelectCallback(OnItemSelectCallback callback){
        this.onItemSelectCallback = callback;
    }

    private OnItemSelectCallback onItemSelectCallback;

    public PrinterListAdapter(List<BluetoothPrinterDTO> data){
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow an item only while the list order stays the same.
        return position;
    }

    public List<BluetoothPrinterDTO> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Captured before any early return so the string lookups further down always have a
        // context.
        context = parent.getContext();
        View v;
        final ViewHolder holder;
        // A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
        // view tag; a recycled row reads that holder back, so convertView must be a row this
        // adapter built.
        if (convertView == null) {
            holder = new ViewHolder();
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.bt_printer_list_item,null, false);
            holder.deviceName = v.findViewById(R.id.tv_device_name);
            holder.connectStatus = v.findViewById(R.id.tv_connect_status);
            holder.img = v.findViewById(R.id.img_status);
            holder.selected = v.findViewById(R.id.cb_select);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        if(data == null || data.isEmpty()){
            return null;
        }
        final BluetoothPrinterDTO dto = data.get(position);
        if(dto == null){
            return v;
        }
        // Built on every bind and closed over this position's holder and dto, so a recycled row
        // gets a new listener through the two setOnClickListener calls below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selected.setSelected(!holder.selected.isSelected());
                dto.select = !dto.select;
                // Selection is single-choice by device address: the tapped entry was already
                // toggled above, so tapping a selected printer leaves none selected. Every entry's
                // device must be non-null for the address comparison.
                for (BluetoothPrinterDTO d : data){
                    if(!d.device.getAddress().equals(dto.device.getAddress())){
                        d.select = false;
                        notifyDataSetChanged();
                    }
                }
                if (onItemSelectCallback != null){
                    onItemSelectCallback.onItemSelect(dto);
                }
            }
        };
        // Reapplied on every bind because a recycled row may still show the previous item's mark.
        holder.selected.setSelected(dto.select);
        holder.selected.setOnClickListener(listener);
        holder.deviceName.setText(dto.name);
        holder.img.setBackgroundResource(dto.connect ? R.drawable.dot_green : R.drawable.dot_gray);
        // If the resource lookup throws, fixed literal labels are shown instead, so the row still
        // gets a status text.
        try {
            holder.connectStatus.setText(dto.connect ?
                    context.getString(R.string.label_printer_connected) : context.getString(R.string.label_printer_disconnected));
        }catch (Exception e){
            e.printStackTrace();
            holder.connectStatus.setText(dto.connect ? "已连接" : "未连接");
        }
        holder.connectStatus.setTextColor(Color.parseColor(dto.connect ? "#20C520" : "#999999"));
        
        v.setOnClickListener(listener);
        return v;
    }
    
    public interface OnItemSelectCallback{
        void onItemSelect(BluetoothPrinterDTO item);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView deviceName; // 蓝牙设备名称
        TextView connectStatus; // 打印机连接状态
        ImageView img;
        ImageView selected;
    }
}
