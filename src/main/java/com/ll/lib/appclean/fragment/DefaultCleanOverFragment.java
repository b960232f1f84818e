package com.ll.lib.appclean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AdLoader;
import com.app.core.AdSlot2;
import com.app.core.FeedAdLoader;
import com.app.core.MainThreadRunner;
import com.app.core.ScreenUtils;
import com.app.core.ToolItem;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.adapter.MultiTypeAdapter;
import com.ll.lib.appclean.databinding.FragmentClearOverBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A result page: the page's own content (createContentView) heads a list of the other tools to run
 * next, a tool done in the last four hours ticked; an ad sits above unless the arguments hide ads.
 */
public abstract class DefaultCleanOverFragment extends Fragment {
    private static final String KEY_FROM = "key_from";
    private static final String KEY_ANIM_DURATION = "key_anim_duration";
    private static final String KEY_AD_HIDE_ALL = "key_ad_hide_all";

    /** The list the content view is shown in (its parent for layout params). */
    protected ViewGroup container;
    private FeedAdLoader adLoader;

    public abstract View createContentView();

    public abstract void onCleanItemsLoaded(List<ToolItem> itemsToClean);

    /** The kind of clean this page reports ("coolClean", ...). */
    public abstract String getCleanType();

    /** from: where the page was opened from; animDuration: how long the page slides in. */
    public Bundle buildArguments(int from, long animDuration) {
        Bundle args = new Bundle();
        args.putInt(KEY_FROM, from);
        args.putLong(KEY_ANIM_DURATION, animDuration);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        FragmentClearOverBinding binding = FragmentClearOverBinding.inflate(inflater, parent, false);
        RecyclerView list = binding.rvList;
        container = list;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final View content = createContentView();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.addHeader((in, p) -> new RecyclerView.ViewHolder(content) {
        });
        List<ToolItem> tools = new ArrayList<>();
        list.setAdapter(adapter);
        onCleanItemsLoaded(tools);

        Bundle args = getArguments();
        if ((args != null && args.getBoolean(KEY_AD_HIDE_ALL)) || MainThreadRunner.isAllowedWithPrivacy(requireContext())) {
            binding.adContainer.setVisibility(View.GONE);
        } else {
            adLoader = AdLoader.loadFeedAd(requireActivity(), binding.adContainer, AdSlot2.RESULT,
                    ScreenUtils.getScreenWidth(requireContext()), -1);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
