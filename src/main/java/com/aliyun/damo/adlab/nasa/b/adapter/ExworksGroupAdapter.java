/*
 * Binds one group card per item: the title, an acceptance button and a nested list of check items
 * built from the item's extData JSON. The checkResult object maps each check title to a status
 * code, which become ExworksItem rows in a new ExworksAdapter laid out in a wrapping flexbox grid.
 * An acceptanceAppToken, when present, makes the acceptance button open a tiny app. While any
 * check is still at "0", the card switches to a list background and hides the button. The expected
 * JSON has the same shape as the one RefreshVehicleStatus passes to its callback.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 出厂检查group适配器
 */
public class ExworksGroupAdapter implements IBaseMultipleAdapter<ExworksGroupAdapter.ViewHolder, WidgeAppDataListBean> {
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return ViewHolder.newInstance(parent);
    }


    @Override
    public void onBindViewHolder(final Context context, ViewHolder holder, int position, WidgeAppDataListBean data) {
        holder.tvGroupName.setText(data.getAppTitle());
        // A new layout manager and a new nested adapter are made on every bind, so the inner list
        // never shows a previous item's rows.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        holder.rv.setLayoutManager(manager);

        ArrayList<ExworksItem> checkList = new ArrayList<>();
        // A recycled holder starts from the layout's look, with no acceptance click.
        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.tvAcceptance.setVisibility(View.VISIBLE);
        holder.tvAcceptance.setOnClickListener(null);

        String extData = data.getExtData();
        if (!TextUtils.isEmpty(extData)) {
            // parseObject throws on malformed JSON. A key absent from the object makes getString
            // and getJSONObject return null, which the checks below handle.
            JSONObject jsonObject = JSON.parseObject(extData);
            // The listener is attached only when a token exists. The token is read again at click
            // time from the captured object.
            if (!TextUtils.isEmpty(jsonObject.getString("acceptanceAppToken"))) {
                holder.tvAcceptance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("app_token", jsonObject.getString("acceptanceAppToken"));
                        TinyManager.getInstance().startTinyApp("2021011200000005", map);
                    }
                });
            }
            JSONObject checkResult = jsonObject.getJSONObject("checkResult");
            if (null != checkResult) {
                for (String key : checkResult.keySet()) {
                    // Each key becomes an item title, and its value, read as a string, becomes the
                    // status. For example, {"brake":"1"} gives one row titled brake with the pass
                    // icon.
                    ExworksItem bean = new ExworksItem(key, checkResult.getString(key));
                    checkList.add(bean);
                }
            }

        }
        // No scheduler is given, so this runs synchronously and applies the background and hidden
        // acceptance button before the adapter is set. Any item still at "0" triggers it; the next
        // bind starts again from the layout's look. The context must be a BaseActivity for the
        // cast and the RxLife binding.
        Observable.fromIterable(checkList)
                .filter(exworksItem -> exworksItem.getStatus().equals("0"))
                .as(RxLife.as((BaseActivity) context))
                .subscribe(new Consumer<ExworksItem>() {

                    @Override
                    public void accept(ExworksItem exworksItem) throws Exception {
                        holder.itemView.setBackgroundResource(R.drawable.bg_list);
                        holder.tvAcceptance.setVisibility(View.GONE);
                    }
                });

        // The nested adapter gets the same list instance, which is fully filled before it is
        // created.
        ExworksAdapter adapter = new ExworksAdapter(context, checkList);
        holder.rv.setAdapter(adapter);

    }

    /**
     * Holds the card's title, acceptance button and nested list, looked up once per inflated card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAcceptance;
        private TextView tvGroupName;
        private RecyclerView rv;

        public static ViewHolder newInstance(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exworks_check_container,
                    parent, false);
            return new ViewHolder(itemView);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            rv = itemView.findViewById(R.id.rv);
            tvAcceptance = itemView.findViewById(R.id.tv_acceptance);
        }
    }
}
