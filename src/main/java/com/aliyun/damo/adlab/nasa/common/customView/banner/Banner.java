/*
 * A FrameLayout that inflates view_banner, fixes the width of its ViewPager2 and shows a list of
 * BannerItem images as swipeable pages. setData wraps the list in a new BannerAdapter on each
 * call. The adapter loads each item's pic with rounded corners into a TUrlImageView and opens the
 * item's url through MPNebula on tap. Every constructor stores the context and calls init, so vp
 * exists before setData can be called.
 */
package com.aliyun.damo.adlab.nasa.common.customView.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aliyun.damo.adlab.nasa.base.base.H5ViewProviderImpl;
import com.aliyun.damo.adlab.nasa.common.R;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class Banner extends FrameLayout {
    private ViewPager2 vp;
    private Context mContext;

    public Banner(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init(){
        // Inflating with this as root attaches the layout and returns the banner itself, so the
        // lookups below search the banner's own tree.
        View child = LayoutInflater.from(mContext).inflate(R.layout.view_banner, this);
        vp=child.findViewById(R.id.ll).findViewById(R.id.vp);
        ViewGroup.LayoutParams lp= vp.getLayoutParams();
        // The same width expression is used for the bitmap processor in onBindViewHolder, so the
        // two must change together for the rounded image to match the page width.
        lp.width= AutoSizeUtils.mm2px(mContext,726)-36;
        vp.setLayoutParams(lp);
    }

    public void setData(ArrayList<BannerItem> datas) {
        // Each call replaces the adapter; the adapter keeps the given list itself, so later edits
        // to it are not announced to the pager.
        BannerAdapter bannerAdapter = new BannerAdapter(datas, mContext);
        vp.setAdapter(bannerAdapter);
    }


    //自定义adapter
    static class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
        private ArrayList<BannerItem> datas = new ArrayList<>();
        private Context mContext;

        public BannerAdapter(ArrayList<BannerItem> datas, Context mContext) {
            this.datas = datas;
            this.mContext = mContext;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            public TUrlImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.iv);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The rounding options are rebuilt on every bind, with width and height matching the
            // page and a corner radius of mm2px(9).
            PhenixOptions options = new PhenixOptions()
                    .bitmapProcessors(new RoundedCornersBitmapProcessor(
                            AutoSizeUtils.mm2px(mContext,726)-36,
                            AutoSizeUtils.mm2px(mContext,180),
                            AutoSizeUtils.mm2px(mContext,9), 0));
            holder.iv.setImageUrl(datas.get(position).getPic(),options);
            // The click uses the position this holder was bound with; the view provider is set
            // again before each startUrl call.
            holder.iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //做跳转用NEBULA
                    MPNebula.setCustomViewProvider(new H5ViewProviderImpl());
                    MPNebula.startUrl(datas.get(position).getUrl());
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bannerview, parent, false));
        }


        @Override
        public int getItemCount() {
            // An empty list gives a pager with no pages.
            return datas.size();
        }
    }
}
