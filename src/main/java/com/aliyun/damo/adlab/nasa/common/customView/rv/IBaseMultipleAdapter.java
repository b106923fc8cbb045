/*
 * Contract for one section of MultipleAdapter: creates that section's view holder and binds one
 * item using the host's context.
 */
package com.aliyun.damo.adlab.nasa.common.customView.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface IBaseMultipleAdapter<T extends RecyclerView.ViewHolder,D> {

    RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    void onBindViewHolder(Context context,T viewHolder, int i ,D data);
}
