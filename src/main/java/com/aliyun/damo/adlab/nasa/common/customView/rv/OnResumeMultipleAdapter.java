/*
 * Base for child adapters that lets rows register resume callbacks under string keys. It also
 * exposes a manager through which the host can fire one callback by key or all of them. The
 * callbacks live in a map owned by this adapter instance.
 */
package com.aliyun.damo.adlab.nasa.common.customView.rv;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * @describe: View Observable
 */

public abstract class OnResumeMultipleAdapter<T extends RecyclerView.ViewHolder, D> implements IBaseMultipleAdapter<T, D> {

    private HashMap<String, OnResumeObservable> mObservables = new HashMap<>();

    private OnResumeMultipleAdapter.OnResumeObservabelManager onResumeObservabelManager = new OnResumeMultipleAdapter.OnResumeObservabelManager() {

        @Override
        public void onResume(String key) {
            // An unknown key is ignored silently.
            if (mObservables.containsKey(key)) {
                mObservables.get(key).onResume();
            }
        }

        @Override
        public void onResume() {
            if (mObservables.size() > 0) {
                // A HashMap gives no fixed order, so callbacks run in no particular sequence.
                for (String key : mObservables.keySet()) {
                    mObservables.get(key).onResume();
                }
            }
        }
    };

    /**
     * 返回Observable
     */
    public OnResumeMultipleAdapter.OnResumeObservabelManager getOnResumeObservabelManager() {
        return onResumeObservabelManager;
    }

    /**
     * 添加Observable
     */
    public void addObservable(String key, OnResumeMultipleAdapter.OnResumeObservable observable) {
        // The first callback registered for a key wins; later ones with the same key are dropped
        // rather than replacing it.
        if (!mObservables.containsKey(key)) {
            mObservables.put(key, observable);
        }
    }

    public interface OnResumeObservable {
        void onResume();
    }

    /**
     * Adapter提供Observer
     */
    public interface OnResumeObservabelManager {

        void onResume(String key);

        void onResume();
    }

}
