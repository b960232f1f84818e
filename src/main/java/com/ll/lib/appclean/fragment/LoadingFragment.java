package com.ll.lib.appclean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseFragment;

/**
 * A page that builds its content when first shown (onContentCreated, by default onViewCreated
 * with the inflater) over a spinner, which updateLoadingState() takes away once the content is in.
 */
public class LoadingFragment extends BaseFragment {
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_loading, container, false);
        loadingView = root.findViewById(R.id.pb_fragment_loading);
        loadingView.setVisibility(isLoadingEnabled() ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    public void onLazyInit(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        onContentCreated(inflater, rootView, savedInstanceState);
    }

    public void onContentCreated(LayoutInflater inflater, View containerView, Bundle savedInstanceState) {
        onViewCreated(inflater, containerView, savedInstanceState);
    }

    public void onViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    /** Inflates a layout into the page. */
    public View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return inflateAndAdd(inflater, layoutId, parent);
    }

    /** The content is in: the spinner goes. */
    public void updateLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public boolean isLoadingEnabled() {
        return false;
    }
}
