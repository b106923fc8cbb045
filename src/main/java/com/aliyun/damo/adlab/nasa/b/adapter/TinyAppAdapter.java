/*
 * Binds a list of tiny-app entries to grid cells that show each entry's icon and name, inflating
 * item_default_tinyapp for each cell. Taps are routed through the base adapter's item click
 * handling, with the cell's position and entry.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

/**
 * @Description: 默认小程序列表item
 */
public class TinyAppAdapter extends BaseRecycleViewAdapter<TinyAppAdapter.ViewHolder, TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean> {

    public TinyAppAdapter(Context context, ArrayList<TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean> dataList) {
        super(context, dataList);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean itemData) {
        holder.mTvTinyappName.setText(itemData.getAppName());
        holder.mIvIcon.setImageUrl(itemData.getAppIcon());
        // Only the icon is registered as the click target, so taps on the name text do not reach
        // the item listener.
        setItemClick(holder.mIvIcon, position, itemData);
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup viewGroup) {
        return ViewHolder.newInstance(viewGroup);
    }

    @Override
    public void setItemClick(View targetView, int position, TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean data) {
        // Adds no behavior and forwards unchanged to the base implementation, which receives the
        // tapped view, position and entry.
        super.setItemClick(targetView, position, data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TUrlImageView mIvIcon;
        private TextView mTvTinyappName;

        public static TinyAppAdapter.ViewHolder newInstance(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_tinyapp, parent, false);
            return new TinyAppAdapter.ViewHolder(view);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTinyappName = itemView.findViewById(R.id.tv_tinyapp_name);
        }
    }
}
