/*
 * Generic base adapter that holds a list of items and an item-click listener. The framework's
 * two-argument onBindViewHolder first attaches a click handler to the row's itemView. It then
 * hands the row's item to the subclass's three-argument bind, while onCreateViewHolder defers to
 * getViewHolder.
 */
package com.aliyun.damo.adlab.nasa.common.customView.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * <p>
 * 描述：RecycleView 基类
 */
public abstract class BaseRecycleViewAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

    protected Context mContext;
    protected ArrayList<D> mData;
    protected onItemClickListener<D> mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener<D> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Stores the caller's list reference as is and redraws every row, so later edits to that list
     * show only after another notify.
     */
    public void setData(ArrayList<D> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    public BaseRecycleViewAdapter(Context context, ArrayList<D> data) {
        this.mData = data;
        this.mContext = context;
    }

    /**
     * Item布局添加点击事件
     */
    protected void setItemClick(View view, final int position, final D data) {
        // With no listener set at bind time the row gets no handler, and rows bound earlier keep
        // whatever handler they already had.
        if (view != null && mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position and item are the values captured when the row was bound, so they go
                    // stale if the list changes without a rebind.
                    mOnItemClickListener.itemClicked(position, data);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(T viewHolder, int i) {
        /*设置点击*/
        setItemClick(viewHolder.itemView, i, mData.get(i));
        onBindViewHolder(viewHolder, i, mData.get(i));
    }

    /**
     * 绑定ViewHolder
     */
    public abstract void onBindViewHolder(T viewHolder, int i, D data);

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        return getViewHolder(viewGroup);
    }

    /**
     * 创建ViewHolder
     */
    public abstract T getViewHolder(ViewGroup viewGroup);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows before data is set.
        return mData == null ? 0 : mData.size();
    }

    public void clearData() {
        // Assigns a new empty list instead of clearing the old one, leaving any list passed to
        // setData untouched.
        mData = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    /**
     * item 点击回调
     */
    public interface onItemClickListener<E> {

        void itemClicked(int position, E data);

    }

    public ArrayList<D> getData() {
        return mData;
    }
}
