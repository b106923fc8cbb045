/*
 * Composite adapter that stacks several child adapters, each with its own data list, into one
 * RecyclerView list. Each child gets an integer key, counted from 1, that also serves as its view
 * type. getItemViewType walks the sections in map order and adds up their sizes to find the
 * section that owns a position. onBindViewHolder subtracts the sizes of lower-keyed sections to
 * get the index inside that section's list. Instances come from Builder and can later grow through
 * the addChildAdapter methods, each of which redraws the whole list.
 */
package com.aliyun.damo.adlab.nasa.common.customView.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @describe: 复合Adapter 封装
 * <p>
 * <p>
 * 实现步骤：1、添加ChildAdapter时候同时传递一个Data(保证子Adapter是最后添加)
 * 2、实现化场景数据的add
 * 3、添加后进行Adapter的刷新
 */

public class MultipleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 应当保持有序 int : viewType
     */
    private LinkedHashMap<Integer, ArrayList> childDataMap;
    /**
     * int : viewType
     */
    private LinkedHashMap<Integer, IBaseMultipleAdapter> childAdapterMap;
    private Context mContext;

    private MultipleAdapter(Context context) {
        mContext = context;
        childDataMap = new LinkedHashMap<>();
        childAdapterMap = new LinkedHashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns -1 only when the position lies past the last section.
        if (viewType == -1) {
            throw new IllegalArgumentException("视图类型异常");
        } else {
            return childAdapterMap.get(viewType).getViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        IBaseMultipleAdapter iBaseMultipleAdapter = childAdapterMap.get(viewType);
        ArrayList arrayList = childDataMap.get(viewType);
        int differencePosition = 0;
        // Assumes keys run 1..n without gaps in the same order as the map. Example: sizes 2 and 3,
        // position 3: type is 2, the offset is 2, and the item is index 1 of the second list.
        for (int i = 1; i < viewType; i++) {
            differencePosition += childDataMap.get(i).size();
        }
        // The child receives the absolute list position, while its item is picked by the position
        // relative to its section.
        iBaseMultipleAdapter.onBindViewHolder(mContext, holder, position, arrayList.get(position - differencePosition));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i : childDataMap.keySet()) {
            count += childDataMap.get(i).size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: sizes 2 and 3. Position 1 hits count 2 > 1 and returns 1. Position 4 passes 2,
        // then hits 5 > 4 and returns 2.
        int count = 0;
        for (int i : childDataMap.keySet()) {
            count += childDataMap.get(i).size();
            if (count > position) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化一些参数可供复用
     */
    public void clearAdapter() {
        childDataMap.clear();
        childAdapterMap.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 目的:先添加ChildAdapter 同时传递一个
     */
    public void addChildAdapter(ArrayList data, IBaseMultipleAdapter baseMultipleAdapter) {
        // The new key is the child count plus one, so appending keeps the keys at 1..n.
        int addKey = childAdapterMap.keySet().size() + 1;
        childAdapterMap.put(addKey, baseMultipleAdapter);
        childDataMap.put(addKey, data);
        this.notifyDataSetChanged();
    }

    /**
     * 目的:先添加ChildAdapter 同时传递一个
     */
    public void addChildAdapter(Object object, IBaseMultipleAdapter baseMultipleAdapter) {
        int addKey = childAdapterMap.keySet().size() + 1;
        childAdapterMap.put(addKey, baseMultipleAdapter);
        // Wraps a single object in a one-item list so it shows as a one-row section.
        ArrayList list = new ArrayList();
        list.add(object);
        childDataMap.put(addKey, list);
        this.notifyDataSetChanged();
    }

    /**
     * 头部添加
     */
    public void addChildAdapterToFirst(ArrayList data, IBaseMultipleAdapter baseMultipleAdapter) {
        LinkedHashMap<Integer, IBaseMultipleAdapter> newAdapterMap = new LinkedHashMap<>();
        LinkedHashMap<Integer, ArrayList> newDataMap = new LinkedHashMap<>();
        // 没有子Adapter时直接作为第一个
        if (childAdapterMap.isEmpty()) {
            newAdapterMap.put(1, baseMultipleAdapter);
            newDataMap.put(1, data);
        }
        // Rebuilds the maps with every existing key shifted up by one and the new child at key 1.
        // Map insertion order then still matches key order.
        for (Integer integer : childAdapterMap.keySet()) {
            if (integer == 1) {
                newAdapterMap.put(1, baseMultipleAdapter);
                newAdapterMap.put(2, childAdapterMap.get(integer));
                continue;
            }
            newAdapterMap.put(integer + 1, childAdapterMap.get(integer));
        }

        for (Integer integer : childDataMap.keySet()) {
            if (integer == 1) {
                newDataMap.put(1, data);
                newDataMap.put(2, childDataMap.get(integer));
                continue;
            }
            newDataMap.put(integer + 1, childDataMap.get(integer));
        }

        // Replaces the maps instead of mutating them, so no half-shifted state is ever read.
        childAdapterMap = newAdapterMap;
        childDataMap = newDataMap;

        this.notifyDataSetChanged();
    }

    /**
     * 创建者模式
     */
    public static class Builder {

        private MultipleAdapter mMultipleAdapter;

        public Builder(Context context) {
            mMultipleAdapter = new MultipleAdapter(context);
        }

        public Builder addChildAdapter(ArrayList data, IBaseMultipleAdapter baseMultipleAdapter) {
            // Uses the same key scheme as addChildAdapter but skips notifying, because the adapter
            // is not attached yet.
            int addKey = mMultipleAdapter.childAdapterMap.keySet().size() + 1;
            mMultipleAdapter.childAdapterMap.put(addKey, baseMultipleAdapter);
            mMultipleAdapter.childDataMap.put(addKey, data);
            return this;
        }

        /**
         * Each call returns the same instance, so children added after creat still affect the
         * adapter already returned.
         */
        public MultipleAdapter creat() {
            return mMultipleAdapter;
        }
    }
}
