/*
 * Vehicle tab fragment that, on demand, loads the vehicle management page into an mPaaS Nebula H5
 * view and adds it on top of its own layout. showWeb creates the web view lazily and caches it in
 * h5View.
 */
package com.aliyun.damo.adlab.nasa.b.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.base.base.BaseFragment;
import com.aliyun.damo.adlab.nasa.base.constant.UrlConstant;
import com.mpaas.nebula.adapter.api.MPNebula;

/**
 * 车辆tab
 */

public class VehicleFragment extends BaseFragment {
    /**
     * Null until showWeb first succeeds; once set, later showWeb calls do nothing.
     */
    private View h5View;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Must run after the fragment's view exists, because the H5 view is added to getView(), which
     * is cast to ViewGroup.
     */
    public void showWeb(){
        if (h5View == null){
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConstant.getVehicleManageUrl());
            h5View = MPNebula.getH5View(getActivity(), bundle);
            // If getH5View returns null, h5View stays null and the next showWeb call tries again.
            if (null != h5View) {
                h5View.setOverScrollMode(View.OVER_SCROLL_NEVER);
                h5View.setVerticalScrollBarEnabled(false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                ((ViewGroup) getView()).addView(h5View,params);
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vehicle;
    }
}
