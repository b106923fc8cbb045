/*
 * Binds a banner row in a multi-type list by reading the picture list from the item's extData
 * JSON. The JSON is parsed into the nested BannerData shape and the pictures are passed to the
 * Banner view.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.common.customView.banner.Banner;
import com.aliyun.damo.adlab.nasa.common.customView.banner.BannerItem;
import com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter;

import java.util.ArrayList;

public class BannerAdapter implements IBaseMultipleAdapter<BannerAdapter.ViewHolder, WidgeAppDataListBean> {
   
    
    @Override
    public RecyclerView.ViewHolder getViewHolder(final ViewGroup viewGroup) {
        return new ViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false));
    }
    
    /**
     * Parses the JSON again on every bind.
     */
    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, int position, WidgeAppDataListBean item) {
        // 设置Banner
        if (!TextUtils.isEmpty(item.getExtData()) ){
            BannerData bean = JSON.parseObject(item.getExtData(), BannerData.class);
            ArrayList<BannerItem> list = bean.getPicList();
            holder.mBanner.setData(list);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public Banner mBanner;

        public ViewHolder(View view) {
            super(view);
            mBanner = view.findViewById(R.id.banner);
        }
    }
    
    /**
     * The shape extData JSON must have: fastjson fills picList through its setter from a picList
     * field. If that field is absent, getPicList returns null and null is passed to the banner.
     */
    public static class BannerData{
        private ArrayList<BannerItem> picList;

        public ArrayList<BannerItem> getPicList() {
            return picList;
        }

        public void setPicList(ArrayList<BannerItem> picList) {
            this.picList = picList;
        }
    }

}
