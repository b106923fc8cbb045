/*
 * Renders one category of tiny apps as a titled section holding a nested four-column grid. Each
 * bind builds a fresh TinyAppAdapter over the category's app list. It wires that adapter's item
 * clicks so the tapped app is launched through TinyManager with its code, plus its token and name
 * as parameters. The outer adapter keeps no state of its own, and all per-row state lives on the
 * holder's nested RecyclerView.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;
import com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter;

import java.util.HashMap;
import java.util.Map;

public class TinyAppGroupAdapter implements IBaseMultipleAdapter<TinyAppGroupAdapter.ViewHolder, TinyAppGroupList.TinyAppCategoryVOListBean> {
    @Override
    public ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, int position, TinyAppGroupList.TinyAppCategoryVOListBean itemData) {
        holder.tvGroupName.setText(itemData.getCategory());
        // 设置布局管理器
        holder.rv.setLayoutManager(new GridLayoutManager(context, 4));

        TinyAppAdapter tinyAppAdapter = new TinyAppAdapter(context, itemData.getTinyAppList());
        tinyAppAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.onItemClickListener<TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean>() {
            @Override
            public void itemClicked(int position, TinyAppGroupList.TinyAppCategoryVOListBean.TinyAppListBean itemData) {
                Map<String, String> bizParams = new HashMap<>();
                // Launch parameters use the keys app_token and app_name, while the app code is
                // passed separately as the first argument.
                bizParams.put("app_token", itemData.getAppToken());
                bizParams.put("app_name", itemData.getAppName());
                TinyManager.getInstance().startTinyApp(itemData.getAppCode(), bizParams);
            }
        });
        holder.rv.setAdapter(tinyAppAdapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName;
        RecyclerView rv;

        public static ViewHolder newInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_tinyapp_container, parent, false);
            return new ViewHolder(view);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            rv = itemView.findViewById(R.id.rv);
        }
    }
}
