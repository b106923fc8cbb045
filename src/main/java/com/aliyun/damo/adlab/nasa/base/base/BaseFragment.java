/*
 * Base fragment that inflates the subclass layout without attaching it to the container and keeps
 * it in mView. Its getView override returns that view until onDetach clears it.
 */
package com.aliyun.damo.adlab.nasa.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutResId(), container, false);
        return mView;
    }


    @Override
    public void onDetach() {
        mView = null;
        super.onDetach();
    }

    protected abstract int getLayoutResId();

    @Override
    public View getView() {
        return mView;
    }
}
