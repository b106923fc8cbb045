/*
 * Shows business names in a RecyclerView with a single highlighted row, which starts as the first
 * one. A click reports the item to the base adapter's listener, moves the highlight to that
 * position and rebinds every row. The highlighted row also takes focus and selected state.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.base.util.UIUtil;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;

import java.util.ArrayList;

public class BusAdapter extends BaseRecycleViewAdapter<BusAdapter.ViewHolder, UserInfo.BusinessVO> {

    /**
     * Position of the highlighted row, starting at the first row and updated only by clicks while
     * a listener is set.
     */
    private int curPos = 0;
    public BusAdapter(Context context, ArrayList<UserInfo.BusinessVO> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final UserInfo.BusinessVO item) {
        // The text is read from mData by position rather than from the item parameter.
        holder.tvBucName.setText(mData.get(position).getBusinessName());
        // The highlighted row requests focus and is marked selected. Its color string is in
        // #AARRGGBB form, so the leading pair gives a faint tint.
        if (position == curPos) {
            holder.tvBucName.setFocusable(true);
            holder.tvBucName.setFocusableInTouchMode(true);
            holder.tvBucName.requestFocus();
            holder.tvBucName.setSelected(true);
            holder.tvBucName.setBackgroundColor(Color.parseColor("#0f345BED"));
        } else {
            // Resets focus, selection and background on every other row, because recycled holders
            // keep the state of the row they last showed.
            holder.tvBucName.setBackgroundColor(UIUtil.getColor(R.color.colorF5));
            holder.tvBucName.setFocusable(false);
            holder.tvBucName.setFocusableInTouchMode(false);
            holder.tvBucName.setSelected(false);
        }

        // The position is the one captured at bind time. Without a listener the click neither
        // reports nor moves the highlight. With one, notifyDataSetChanged redraws the old and new
        // rows.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClicked(position, item);
                BusAdapter.this.curPos = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBucName;
        ConstraintLayout cl;

        public static ViewHolder newInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus, parent, false);
            return new ViewHolder(view);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            this.cl = itemView.findViewById(R.id.cl);
            this.tvBucName = itemView.findViewById(R.id.tv_bus_name);
        }
    }

}
