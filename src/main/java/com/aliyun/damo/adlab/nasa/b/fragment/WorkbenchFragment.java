/*
 * Fragment for the workbench tab that only supplies its layout, fragment_workbench, to
 * BaseFragment.
 */
package com.aliyun.damo.adlab.nasa.b.fragment;

import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.base.base.BaseFragment;

/**
 * 工作台
 */

public class WorkbenchFragment extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_workbench;
    }
}
