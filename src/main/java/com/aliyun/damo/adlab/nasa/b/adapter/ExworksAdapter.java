/*
 * Shows one check item per row: its title and an icon chosen from its status string. Status "0"
 * hides the icon, "1" shows the pass drawable and "2" the fail drawable. getViewHolder supplies
 * the rows that onBindViewHolder fills.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;

import java.util.ArrayList;

/**
 * 出厂检查结果适配器
 */
public class ExworksAdapter extends BaseRecycleViewAdapter<ExworksAdapter.ViewHolder, ExworksItem> {

    public ExworksAdapter(Context context, ArrayList<ExworksItem> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ExworksItem exworksItem) {
        holder.tv.setText(exworksItem.getTitle());

        //状态 0 加载中 1 通过 2 检出问题
        int status = -1;
        // Maps the string code to an int; any other string leaves -1. A switch on a null String
        // throws NullPointerException, so getStatus must not return null here.
        switch (exworksItem.getStatus()) {
            case "0":
                status = 0;
                break;
            case "1":
                status = 1;
                break;
            case "2":
                status = 2;
                break;
        }

        // With -1 no case runs, and the icon keeps whatever visibility and background the row had
        // from its previous bind.
        switch (status) {
            case 0:
                holder.iv.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv.setVisibility(View.VISIBLE);
                // The drawable is set as the view background, not as the image, so it is scaled to
                // fill the whole ImageView.
                holder.iv.setBackgroundResource(R.drawable.icon_exworks_true);
                break;
            case 2:
                holder.iv.setVisibility(View.VISIBLE);
                holder.iv.setBackgroundResource(R.drawable.icon_exworks_false);
                break;
        }
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public static ViewHolder newInstance(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exworks_check, parent,
                    false);
            return new ViewHolder(itemView);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
