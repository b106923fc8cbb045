/*
 * Lists areas in a RecyclerView and marks one as selected with a check icon. The selection comes
 * from setAreaId or from the last clicked row. A click reports the item to the base adapter's
 * listener, moves the selection to that area and rebinds every row.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;

import java.util.ArrayList;

public class AreaAdapter extends BaseRecycleViewAdapter<AreaAdapter.ViewHolder, UserInfo.BusinessVO.AreaListBean> {
    
    /**
     * Id of the selected area; a row shows the check icon only when its own area id is equal to
     * this one.
     */
    private String areaId="";
    public AreaAdapter(Context context, ArrayList<UserInfo.BusinessVO.AreaListBean> list) {
        super(context, list);
    }
    
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, final UserInfo.BusinessVO.AreaListBean item) {
        // The label is the area id and the area name joined by a double dash.
        holder.tvAreaName.setText(item.getAreaId()+"——"+item.getAreaName());
        // Calls equals on the item's id, so each item needs a non-null area id.
        if (item.getAreaId().equals(areaId)){
            holder.ivSel.setVisibility(View.VISIBLE);
        }else {
            holder.ivSel.setVisibility(View.GONE);
        }
        // Clicks do nothing unless an item listener is set. When one is set, the selection moves
        // to this area and notifyDataSetChanged rebinds all rows, so the old check icon is hidden
        // and the new one shown.
        holder.cl.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClicked(position, item);
                areaId = item.getAreaId();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAreaName;
        ConstraintLayout cl;
        ImageView ivSel;

        public static ViewHolder newInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
            return new ViewHolder(view);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            this.cl = itemView.findViewById(R.id.cl);
            this.tvAreaName = itemView.findViewById(R.id.tv_area_name);
            this.ivSel = itemView.findViewById(R.id.iv_sel);
        }
    }
}
