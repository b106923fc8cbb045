/*
 * Lists tenants, one text row per Tenant showing its name. Each bind passes the row view, its
 * position and the tenant to the base class's setItemClick, so click handling comes from
 * BaseRecycleViewAdapter rather than from this class.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.Tenant;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;

import java.util.ArrayList;

public class TeanatAdapter extends BaseRecycleViewAdapter<TeanatAdapter.ViewHolder, Tenant> {

    public TeanatAdapter(Context context, ArrayList<Tenant> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Tenant tenant) {
        holder.tv.setText(tenant.getTenantName());
        // Repeated on every bind, so the position and tenant given always match the item now shown
        // in a recycled row.
        setItemClick(holder.itemView, position, tenant);
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's only cached view, holding the tenant name; it is package-private, while the
         * other holders keep their views private.
         */
        TextView tv;

        public static ViewHolder newInstance(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tenant, parent,
                    false);
            return new ViewHolder(itemView);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

}
