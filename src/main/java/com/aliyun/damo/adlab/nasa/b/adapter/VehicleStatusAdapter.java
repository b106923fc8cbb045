/*
 * Shows a single vehicle-status card whose content switches among three panels: a prompt to
 * connect the vehicle, a prompt to register it, and a progress panel listing check results. On
 * bind the card is drawn from ACUManager's connection and registration state. A refresh runs again
 * on resume or when the refresh text is tapped. A refresh goes through VehicleProgressListener,
 * which answers through VehicleStatusCallback with a status key that picks the panel. While
 * loading, four dots pulse their alpha in sequence, driven by animators kept in fields and rebuilt
 * on each bind.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.acu.ACUManager;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.common.customView.rv.OnResumeMultipleAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 展示车辆状态
 */
public class VehicleStatusAdapter extends OnResumeMultipleAdapter<VehicleStatusAdapter.ViewHolder, WidgeAppDataListBean> {
    /**
     * Key under which the resume callback is registered in onBindViewHolder.
     */
    public static final String VEHICLE_STATUS_VIEW = "VEHICLE_STATUS_VIEW";
    /**
     * Status values a VehicleStatusCallback may report, and refreshVehicleStatus switches on them
     * to pick the panel.
     */
    public static final String VIEW_VEHICLE_UNCONNECTED = "VIEW_VEHICLE_UNCONNECTED";
    public static final String VIEW_VEHICLE_UNREGISTED = "VIEW_VEHICLE_UNREGISTED";
    public static final String VIEW_VEHICLE_PROGRESS = "VIEW_VEHICLE_PROGRESS";
    private View currentView;

    /**
     * Fade animators for the four loading dots. initAnim rebuilds all four on every bind, and
     * showLoading and hideLoading start and cancel them, so they must exist before either runs.
     */
    private ObjectAnimator animator1;
    private ObjectAnimator animator2;
    private ObjectAnimator animator3;
    private ObjectAnimator animator4;


    /**
     * 刷新车辆信息
     */
    public interface VehicleProgressListener {
        /**
         * Implementations fetch the status and report it through the given callback; the loading
         * dots keep running until that callback is called.
         */
        void refreshProgress(Context context, VehicleStatusCallback vehicleStatusCallback);
    }

    public interface VehicleStatusCallback {
        /**
         * A status outside the VIEW_VEHICLE_ constants matches no case, so no panel is shown,
         * because showLoading had already hidden both.
         */
        void refreshVehicleStatus(boolean isSuccess, String status, String extData);
    }

    /**
     * While this is null, refreshes do nothing: no loading state and no callback.
     */
    private VehicleProgressListener vehicleProgressListener;

    public void setVehicleProgressListener(VehicleProgressListener vehicleProgressListener) {
        this.vehicleProgressListener = vehicleProgressListener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle_status, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, int position, WidgeAppDataListBean itemData) {
        String extData = itemData.getExtData();
        // Registers, under VEHICLE_STATUS_VIEW, a resume callback that fetches status again for
        // this holder and context.
        addObservable(VEHICLE_STATUS_VIEW, new OnResumeObservable() {
            @Override
            public void onResume() {
                getCurrentStatus(context, holder);
            }
        });
        // The animators must be built before renderView, because updateView calls hideLoading,
        // which cancels them.
        initAnim(holder);
        renderView(context, holder, extData);
    }

    private void getCurrentStatus(Context context, ViewHolder holder) {
        if (vehicleProgressListener != null) {
            // Clears any earlier error marker before the loading dots replace both panels.
            hideError(holder);
            showLoading(holder);
            vehicleProgressListener.refreshProgress(context, new VehicleStatusCallback() {
                @Override
                public void refreshVehicleStatus(boolean isSuccess, String status, String extData) {
                    hideLoading(holder);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    holder.tvUpdate.setText("上次刷新：" + format.format(new Date()));
                    // An empty extData shows the error marker but does not stop the switch below,
                    // so a panel is still chosen from status.
                    if (TextUtils.isEmpty(extData)) {
                        showError(holder);
                    }
                    switch (status) {
                        case VIEW_VEHICLE_UNCONNECTED:
                            showConnectVehicle(holder, extData);
                            break;
                        case VIEW_VEHICLE_UNREGISTED:
                            showUnRegistered(holder, extData);
                            break;
                        case VIEW_VEHICLE_PROGRESS:
                            // A progress status falls back to the connect prompt if the ACU link
                            // is not connected when the answer arrives.
                            if (!ACUManager.getInstance().isACuConnect()) {
                                showConnectVehicle(holder, extData);
                            } else {
                                showProgress(context, holder, extData);
                            }
                            break;

                    }
                }
            });
        }
    }

    private void initAnim(ViewHolder holder) {
        // Each dot fades from full to quarter alpha over one second, repeating forever. Start
        // delays of 0, 250, 500 and 750 ms for img1, img3, img4 and img2 stagger the fades in that
        // order.
        animator1 = ObjectAnimator.ofFloat(holder.imgLoading1, "alpha", 1, 0.25f);
        animator1.setDuration(1000);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);

        animator2 = ObjectAnimator.ofFloat(holder.imgLoading3, "alpha", 1, 0.25f);
        animator2.setDuration(1000);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setStartDelay(250);

        animator3 = ObjectAnimator.ofFloat(holder.imgLoading4, "alpha", 1, 0.25f);
        animator3.setDuration(1000);
        animator3.setRepeatCount(ObjectAnimator.INFINITE);
        animator3.setStartDelay(500);

        animator4 = ObjectAnimator.ofFloat(holder.imgLoading2, "alpha", 1, 0.25f);
        animator4.setDuration(1000);
        animator4.setStartDelay(750);
        animator4.setRepeatCount(ObjectAnimator.INFINITE);

        // The three delayed dots start dim, so before their delay ends they show quarter alpha
        // rather than full.
        holder.imgLoading3.setAlpha(0.25f);
        holder.imgLoading4.setAlpha(0.25f);
        holder.imgLoading2.setAlpha(0.25f);

    }

    private void renderView(Context context, ViewHolder holder, String extData) {
        updateView(holder, context, extData);
        // Tapping the refresh text runs the same fetch as a resume.
        holder.tvRefreshStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.logI("VehicleStatusAdapter", "开始刷新");
                getCurrentStatus(context, holder);
            }
        });
    }

    public void updateView(ViewHolder holder, Context context, String extData) {

        // Resets the error, loading and progress views so that exactly one panel is chosen below.
        holder.imgError.setVisibility(View.GONE);
        holder.tvUpdateError.setVisibility(View.GONE);
        hideLoading(holder);
        holder.consLoading.setVisibility(View.GONE);
        holder.consProgress.setVisibility(View.GONE);
        // Registered and connected shows progress, connected but not registered asks to register,
        // and not connected asks to connect whatever the registration.
        if (ACUManager.getInstance().isCarRegistered()
                && ACUManager.getInstance().isACuConnect()) {
            showProgress(context, holder, extData);
        } else if (ACUManager.getInstance().isACuConnect()) {
            showUnRegistered(holder, extData);
        } else {
            showConnectVehicle(holder, extData);
        }

        // The default locale with a 24-hour pattern gives a stamp such as 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        holder.tvUpdate.setText("上次刷新：" + format.format(new Date()));

    }

    private void showConnectVehicle(ViewHolder holder, String extData) {
        // The connect and register prompts share one panel and differ only in which car image is
        // visible and in their texts.
        currentView = holder.consConnectStatus;
        holder.consConnectStatus.setVisibility(View.VISIBLE);
        holder.consProgress.setVisibility(View.GONE);
        holder.mVehicleUnconnect.setVisibility(View.VISIBLE);
        holder.mVehicleUnregister.setVisibility(View.GONE);
        holder.mTextPre.setText("无法获取进度结果，请");
        holder.mTextBtn.setText("连接车辆");
        holder.mTextEnd.setText("后查看…");
        holder.mGroupName.setText("进度结果 (未连接)");
    }

    private void showUnRegistered(ViewHolder holder, String extData) {
        currentView = holder.consConnectStatus;
        holder.consConnectStatus.setVisibility(View.VISIBLE);
        holder.consProgress.setVisibility(View.GONE);
        holder.mVehicleUnconnect.setVisibility(View.GONE);
        holder.mVehicleUnregister.setVisibility(View.VISIBLE);
        holder.mTextPre.setText("当前车辆未注册，请先");
        holder.mTextBtn.setText("注册车辆");
        holder.mTextEnd.setText("后进行车辆运维工作…");
        holder.mGroupName.setText("进度结果 (未注册)");
    }

    private void showProgress(Context context, ViewHolder holder, String extData) {
        currentView = holder.consProgress;
        holder.consProgress.setVisibility(View.VISIBLE);
        holder.mGroupName.setText("进度结果");
        holder.consConnectStatus.setVisibility(View.GONE);
        // The id is written only when ACUManager has one; otherwise the text keeps whatever it
        // held.
        if (!TextUtils.isEmpty(ACUManager.getInstance().getCurrentVehicleId())) {
            holder.tvVehicleId.setText("(" + ACUManager.getInstance().getCurrentVehicleId() + ")");
        }
        // Check results flow in rows across the width and wrap onto new lines, and items in a line
        // stretch to that line's height.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        holder.rv.setLayoutManager(flexboxLayoutManager);

        ArrayList<ExworksItem> dataList = new ArrayList<>();
        // A row shown before starts from the layout's look, with no acceptance click.
        holder.itemView.setBackgroundColor(Color.WHITE);
        holder.tvAcceptance.setOnClickListener(null);
        // With no extData the acceptance button is hidden and the result list stays empty.
        if (!TextUtils.isEmpty(extData)) {
            holder.tvAcceptance.setVisibility(View.VISIBLE);
            final JSONObject jsonObject = JSON.parseObject(extData);
            // The click listener is set only when a token is present; otherwise the button stays
            // visible with no listener.
            if (!TextUtils.isEmpty(jsonObject.getString("acceptanceAppToken"))) {

                holder.tvAcceptance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> bizParams = new HashMap<>();
                        bizParams.put("app_token", jsonObject.getString("acceptanceAppToken"));
                        // Opens the acceptance tiny app by a fixed app code, passing the token
                        // read from extData.
                        TinyManager.getInstance().startTinyApp("2021011200000005", bizParams);
                    }
                });
            }
            // Each key and its value in checkResult become one ExworksItem; a missing checkResult
            // leaves the list empty.
            JSONObject checkResult = jsonObject.getJSONObject("checkResult");
            if (checkResult != null) {

                Set<String> keys = checkResult.keySet();
                for (String key : keys) {
                    dataList.add(new ExworksItem(key, checkResult.getString(key)));
                }
            }
        } else {
            holder.tvAcceptance.setVisibility(View.GONE);
        }

        // For each item whose status is "0", the card switches to the bg_list background and hides
        // the acceptance button. The source is an in-memory list with no scheduler, so this runs
        // before the adapter is set. For example, checkResult {a:"1", b:"0"} gives two items and
        // one match, so the button ends up hidden.
        Observable.fromIterable(dataList).filter(new Predicate<ExworksItem>() {
            @Override
            public boolean test(ExworksItem exworksItem) throws Exception {
                return exworksItem.getStatus().equals("0");
            }
        }).as(RxLife.as((BaseActivity) context)).subscribe(new Consumer<ExworksItem>() {
            @Override
            public void accept(ExworksItem exworksItem) throws Exception {
                holder.itemView.setBackgroundResource(R.drawable.bg_list);
                holder.tvAcceptance.setVisibility(View.GONE);
            }
        });
        ExworksAdapter exworksAdapter = new ExworksAdapter(context, dataList);
        holder.rv.setAdapter(exworksAdapter);
    }

    private void showLoading(ViewHolder holder) {
        holder.consConnectStatus.setVisibility(View.GONE);
        holder.consLoading.setVisibility(View.VISIBLE);
        holder.consProgress.setVisibility(View.GONE);
        // Starting all four together, each after its own start delay, produces the staggered
        // pulse.
        animator1.start();
        animator2.start();
        animator3.start();
        animator4.start();
    }

    private void hideLoading(ViewHolder holder) {
        // Cancel leaves each dot at whatever alpha it had reached.
        animator1.cancel();
        animator2.cancel();
        animator3.cancel();
        animator4.cancel();
        holder.consLoading.setVisibility(View.GONE);
    }

    private void showError(ViewHolder holder) {
        holder.imgError.setVisibility(View.VISIBLE);
        holder.tvUpdateError.setVisibility(View.VISIBLE);
    }

    private void hideError(ViewHolder holder) {
        holder.imgError.setVisibility(View.GONE);
        holder.tvUpdateError.setVisibility(View.GONE);
    }

    /**
     * Holds every view of item_vehicle_status. The panels and the loading group are switched by
     * visibility rather than inflated separately.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        //状态布局
        /**
         * 未连接车辆
         */
        private ImageView mVehicleUnconnect;
        /**
         * 未注册
         */
        private ImageView mVehicleUnregister;
        private TextView mTextPre;
        private TextView mTextBtn;
        private TextView mTextEnd;
        private TextView mGroupName;
        /**
         * exworks布局
         */
        private RecyclerView rv;
        private TextView tvAcceptance;
        /**
         * 车辆Id
         */
        private TextView tvVehicleId;
        private TextView tvRefreshStatus;
        private ConstraintLayout consProgress;
        private ConstraintLayout consConnectStatus;
        private ConstraintLayout consLoading;
        private TextView tvUpdate;
        private TextView tvUpdateError;
        private ImageView imgError;
        //加载
        private ImageView imgLoading1;

        private ImageView imgLoading2;

        private ImageView imgLoading3;

        private ImageView imgLoading4;


        public ViewHolder(View view) {
            super(view);
            mVehicleUnconnect = view.findViewById(R.id.img_car_unconnect);
            mVehicleUnregister = view.findViewById(R.id.img_car_unregise);
            mTextPre = view.findViewById(R.id.tv_info_pre);
            mTextBtn = view.findViewById(R.id.tv_open_tiny);
            mTextEnd = view.findViewById(R.id.tv_info_end);
            mGroupName = view.findViewById(R.id.tv_group_name);
            rv = view.findViewById(R.id.rv);
            tvAcceptance = view.findViewById(R.id.tv_acceptance);
            tvVehicleId = view.findViewById(R.id.tv_vehicleId);
            tvRefreshStatus = view.findViewById(R.id.tv_update_status);
            consProgress = view.findViewById(R.id.cons_progress);
            consConnectStatus = view.findViewById(R.id.cons_connect_status);
            consLoading = view.findViewById(R.id.cons_loading);
            tvUpdate = view.findViewById(R.id.tv_update_time);
            tvUpdateError = view.findViewById(R.id.tv_update_error);
            imgError = view.findViewById(R.id.img_update_error);
            imgLoading1 = view.findViewById(R.id.img1);
            imgLoading2 = view.findViewById(R.id.img2);
            imgLoading3 = view.findViewById(R.id.img3);
            imgLoading4 = view.findViewById(R.id.img4);
        }
    }
}
