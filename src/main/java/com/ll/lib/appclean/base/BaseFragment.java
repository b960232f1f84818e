/*
 * Defers a fragment's view setup until it is both shown and has a view. onViewCreated keeps the
 * view and saved state, and lazyInit calls the onLazyInit hook once. That call is triggered either
 * by onActivityCreated while the fragment counts as visible, or by setUserVisibleHint(true) once
 * the view exists and the fragment is added. onDestroyView clears the view and re-arms the flag,
 * so a recreated view runs onLazyInit again. Visibility changes are also pushed to child
 * BaseFragments, which remember whether this parent hid them so that only those are shown again.
 */
package com.ll.lib.appclean.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ll.lib.appclean.R;
import com.app.core.ViewGroupUtils;
import com.app.core.ActivityStates;

import java.util.List;

public class BaseFragment extends Fragment {
    public static final String TYPE_GAME = "type_game";
    public static final String HIDDEN_TITLEBAR_KEY = "key_hidden_titlebar";
    public static final String TYPE_SOFT = "type_soft";
    public static final String TYPE_RECOMMEND = "type_recommend";

    public static final String AZ_BSPH_KEY = "az_bsph";
    public static final String SOURCE_FROM_KEY = "sourceFrom";
    private int cachedIndex = -1;
    /**
     * True until onLazyInit has run for the current view; resetViews sets it back to true.
     */
    public boolean needsInflate = true;
    private View rootView;
    private Bundle savedBundle;
    // to lazy init
    private boolean userVisible = true;
    /**
     * Set on a child when its parent hid it while it was visible. The parent's next visible hint
     * re-shows only children with this mark, clearing the mark first.
     */
    private boolean childUserVisible;

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public boolean isActivityAlive() {
        return ActivityStates.isAlive(getActivity());
    }

    /*
    * invoked after yourself's activity's onActivityCreated gets into action
    * */
    public void onActivityReady(Bundle savedInstanceState) {

    }

    /**
     * invoked when switch view pager item
     */
    public void onLazyInit(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {

    }

    /**
     * Called from onDestroyView so the next view goes through onLazyInit afresh.
     */
    private void resetViews() {
        needsInflate = true;
        rootView = null;
        savedBundle = null;
    }

    /**
     * Final, so subclasses hook in through onActivityReady instead, which always runs after the
     * lazy-init check.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userVisible starts true, so a fragment that never gets a visibility hint is initialized
        // here; a hidden pager page waits for setUserVisibleHint(true).
        if (userVisible && rootView != null) {
            lazyInit(LayoutInflater.from(getActivity()), rootView, savedBundle, needsInflate);
        }
        onActivityReady(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Default placeholder layout, inflated without attaching to the container; subclasses that
        // need their own view override this.
        View rootView = inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        savedBundle = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        userVisible = visible;

        // isAdded guards a hint that arrives before attachment; in that case onActivityCreated
        // picks it up later if the fragment is still visible.
        if (visible) {
            if (rootView != null && isAdded()) {
                lazyInit(LayoutInflater.from(getActivity()), rootView, savedBundle, needsInflate);
            }
        }
        // getChildFragmentManager needs a host, so children are only updated while the activity is
        // attached.
        if (getActivity() != null) {
            FragmentManager fm = getChildFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() > 0) {
                if (visible) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            // Example: the parent hides while child A is visible and child B is
                            // already hidden. Only A gets the mark, so showing the parent again
                            // restores A and leaves B hidden.
                            if (((BaseFragment) fragment).isAdded() && ((BaseFragment) fragment).getChildUserVisible
                                    ()) {
                                ((BaseFragment) fragment).setChildUserVisible(false);
                                ((BaseFragment) fragment).setUserVisibleHint(true);
                            }
                        }
                    }
                } else {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment) {
                            if (((BaseFragment) fragment).isAdded() && ((BaseFragment) fragment).getUserVisible()) {
                                ((BaseFragment) fragment).setChildUserVisible(true);
                                ((BaseFragment) fragment).setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean getChildUserVisible() {
        return childUserVisible;
    }

    public void setChildUserVisible(boolean childUserVisible) {
        this.childUserVisible = childUserVisible;
    }

    public boolean getUserVisible() {
        return userVisible;
    }

    public void lazyInit(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean
            needsInflate) {
        // Uses the passed flag rather than the field; every caller here passes the field. The
        // field is turned off only after the hook returns, so an exception in onLazyInit leaves it
        // armed.
        if (needsInflate) {
            onLazyInit(inflater, rootView, savedInstanceState);
            this.needsInflate = false;
        }
    }

    public View inflateAndAdd(LayoutInflater inflater, int layoutResourceID, ViewGroup parent) {
        View itemView = inflater.inflate(layoutResourceID, parent, false);
        // The view is inflated without attaching and added only when ViewGroupUtils.canAddView
        // allows it; the inflated view is returned either way.
        if (ViewGroupUtils.canAddView(parent)) {
            parent.addView(itemView);
        }
        return itemView;
    }
}
