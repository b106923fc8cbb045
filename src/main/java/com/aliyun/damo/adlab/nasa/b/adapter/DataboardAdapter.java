/*
 * Binds one data-board row per item. It parses the item's extData JSON into the nested bean and
 * fills three metrics: a count and two percentages. Each metric gets a warning icon that shows
 * when the value is below its threshold. A click on the row opens a tiny app with the item's
 * token. getViewHolder inflates the row and onBindViewHolder fills it. The bean is local to each
 * bind, so rows share no state.
 */
package com.aliyun.damo.adlab.nasa.b.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.common.customView.rv.IBaseMultipleAdapter;

import java.util.HashMap;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Holds no fields, so one instance can serve every row; each bind reads only its arguments.
 */
public class DataboardAdapter implements IBaseMultipleAdapter<DataboardAdapter.ViewHolder, WidgeAppDataListBean> {
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Each call inflates a fresh row, and RecyclerView later reuses it for other items. That
        // reuse is why onBindViewHolder resets every view it sets.
        return ViewHolder.newInstance(parent);
    }

    /**
     * Every metric block follows the same steps. An empty value shows "-". Otherwise the value is
     * shown, and its icon is made visible only when a threshold exists and the value is below it.
     */
    @Override
    public void onBindViewHolder(final Context context, ViewHolder holder, int position, WidgeAppDataListBean data) {

        String extData = data.getExtData();

        // With no extData every value shows as empty, so a recycled holder keeps nothing of its
        // previous item.
        if (TextUtils.isEmpty(extData)) {
            extData = "{}";
        }

        // JSON keys missing from extData leave the matching bean fields null, which
        // TextUtils.isEmpty treats as empty; the "{}" fallback therefore gives a bean whose every
        // field is null.
        DataBoardBean dataBoardBean = JSON.parseObject(extData, DataBoardBean.class);
        // The warning icons are shown again below only for values under their threshold.
        holder.ivPackage.setVisibility(View.GONE);
        holder.ivPerform.setVisibility(View.GONE);
        holder.ivOntime.setVisibility(View.GONE);

        // An empty count shows "-" without the icon.
        if (TextUtils.isEmpty(dataBoardBean.perfectSignCnt)) {
            holder.tvPackageCount.setText("-");
        } else {
            // Both strings go through Double.parseDouble, so each must be a plain number; a
            // non-numeric value throws NumberFormatException out of this method. Without a
            // threshold the icon stays hidden. Example: a count of 120 against a
            // threshold of 150 shows the icon, and 150 hides it.
            if (!TextUtils.isEmpty(dataBoardBean.perfectSignCntThreshold)) {
                double current = Double.parseDouble(dataBoardBean.perfectSignCnt);
                double threshold = Double.parseDouble(dataBoardBean.perfectSignCntThreshold);
                holder.ivPackage.setVisibility(current >= threshold ? View.GONE : View.VISIBLE);
            }
            // The string is shown exactly as received, so "120.0" is displayed as "120.0", not
            // "120".
            holder.tvPackageCount.setText(dataBoardBean.perfectSignCnt);
        }

        // The placeholder still ends in "%" so an empty rate has the same shape as a filled one.
        if (TextUtils.isEmpty(dataBoardBean.perfectFulfillRate)) {
            SpannableString ss = new SpannableString("-" + "%");
            // AutoSizeUtils.mm2px turns 30 into pixels for the current screen, so the suffix keeps
            // the same physical size on different displays.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.mm2px(context, 30));
            // The span covers only the last character. For "-%", with length 2, it runs from index
            // 1 to 2 and enlarges just the percent sign.
            ss.setSpan(sizeSpan, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvPerformPercent.setText(ss);
        } else {
            // Same threshold rule as the count. A rate of "95.5" against a threshold of "98" gives
            // 95.5 < 98, so the icon is shown; "98" or more hides it.
            if (!TextUtils.isEmpty(dataBoardBean.perfectFulfillRateThreshold)) {
                double current = Double.parseDouble(dataBoardBean.perfectFulfillRate);
                double threshold = Double.parseDouble(dataBoardBean.perfectFulfillRateThreshold);
                holder.ivPerform.setVisibility(current >= threshold ? View.GONE : View.VISIBLE);
            }
            // For "95.5" the text becomes "95.5%" of length 5, and the size span lands on index 4
            // to 5, the "%" only.
            SpannableString ss = new SpannableString(dataBoardBean.perfectFulfillRate + "%");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.mm2px(context, 30));
            ss.setSpan(sizeSpan, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvPerformPercent.setText(ss);
        }

        // Same steps as the fulfil rate block, applied to the on-time text view and its icon.
        if (TextUtils.isEmpty(dataBoardBean.perfectDepartRate)) {
            SpannableString ss = new SpannableString("-" + "%");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.mm2px(context, 30));
            ss.setSpan(sizeSpan, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvOntimePercent.setText(ss);
        } else {
            if (!TextUtils.isEmpty(dataBoardBean.perfectDepartRateThreshold)) {
                double current = Double.parseDouble(dataBoardBean.perfectDepartRate);
                double threshold = Double.parseDouble(dataBoardBean.perfectDepartRateThreshold);
                holder.ivOntime.setVisibility(current >= threshold ? View.GONE : View.VISIBLE);
            }
            SpannableString ss = new SpannableString(dataBoardBean.perfectDepartRate + "%");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.mm2px(context, 30));
            ss.setSpan(sizeSpan, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvOntimePercent.setText(ss);
        }

        // The fixed Chinese suffix follows the app title; string concatenation renders a null
        // title as the text "null".
        holder.tvName.setText(data.getAppTitle() + " - 点击查看更多数据");

        // The lambda captures this bind's bean. A recycled row gets a new listener on its next
        // bind, so a click always uses the token of the item now shown. The tiny app id is a fixed
        // constant for this row type.
        holder.itemView.setOnClickListener(v -> {
            //点击打开数据点panel
            HashMap<String, String> map = new HashMap<>();
            // A null token is stored as a null value, which HashMap accepts.
            map.put("app_token", dataBoardBean.getAcceptanceAppToken());
            TinyManager.getInstance().startTinyApp("2021090200000001", map);
        });

    }

    /**
     * Caches the row's seven child views once per inflated row, so binds do not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPackageCount;
        private TextView tvPerformPercent;
        private TextView tvOntimePercent;

        private ImageView ivPackage;
        private ImageView ivPerform;
        private ImageView ivOntime;

        public static ViewHolder newInstance(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still applies its layout params to the inflated root.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_board,
                    parent, false);
            return new ViewHolder(itemView);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_group_name);
            tvPackageCount = itemView.findViewById(R.id.tv_package_count);
            tvPerformPercent = itemView.findViewById(R.id.tv_perform_percent);
            tvOntimePercent = itemView.findViewById(R.id.tv_ontime_percent);
            ivPackage = itemView.findViewById(R.id.iv_package_didt_make_it);
            ivPerform = itemView.findViewById(R.id.iv_perform_didt_make_it);
            ivOntime = itemView.findViewById(R.id.iv_ontime_didt_make_it);
        }
    }

    /**
     * Target type for JSON.parseObject. Every value, numeric ones included, is kept as a String,
     * which is why the bind converts with Double.parseDouble. The bind reads the private fields
     * directly, which Java allows from the enclosing class. The setters give fastjson a way to
     * fill those fields.
     */
    static class DataBoardBean {
        /**
         * acceptanceAppToken : 对应的tiny token
         * perfectSignCnt : 完美签收量
         * perfectFulfillRate : 完美履约率
         * perfectSignCntThreshold : 完美签收量阈值
         * perfectFulfillRateThreshold : 完美履约率阈值
         * perfectDepartRate : 准点率
         * perfectDepartRateThreshold : 准点率阈值
         */

        private String acceptanceAppToken;
        private String perfectSignCnt;
        private String perfectFulfillRate;
        private String perfectSignCntThreshold;
        private String perfectFulfillRateThreshold;
        private String perfectDepartRate;
        private String perfectDepartRateThreshold;

        public String getAcceptanceAppToken() {
            return acceptanceAppToken;
        }

        public void setAcceptanceAppToken(String acceptanceAppToken) {
            this.acceptanceAppToken = acceptanceAppToken;
        }

        public String getPerfectSignCnt() {
            return perfectSignCnt;
        }

        public void setPerfectSignCnt(String perfectSignCnt) {
            this.perfectSignCnt = perfectSignCnt;
        }

        public String getPerfectFulfillRate() {
            return perfectFulfillRate;
        }

        public void setPerfectFulfillRate(String perfectFulfillRate) {
            this.perfectFulfillRate = perfectFulfillRate;
        }

        public String getPerfectSignCntThreshold() {
            return perfectSignCntThreshold;
        }

        public void setPerfectSignCntThreshold(String perfectSignCntThreshold) {
            this.perfectSignCntThreshold = perfectSignCntThreshold;
        }

        public String getPerfectFulfillRateThreshold() {
            return perfectFulfillRateThreshold;
        }

        public void setPerfectFulfillRateThreshold(String perfectFulfillRateThreshold) {
            this.perfectFulfillRateThreshold = perfectFulfillRateThreshold;
        }

        public String getPerfectDepartRate() {
            return perfectDepartRate;
        }

        public void setPerfectDepartRate(String perfectDepartRate) {
            this.perfectDepartRate = perfectDepartRate;
        }

        public String getPerfectDepartRateThreshold() {
            return perfectDepartRateThreshold;
        }

        public void setPerfectDepartRateThreshold(String perfectDepartRateThreshold) {
            this.perfectDepartRateThreshold = perfectDepartRateThreshold;
        }
    }
}
