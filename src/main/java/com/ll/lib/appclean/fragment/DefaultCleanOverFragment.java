/*
 * Base for the result pages: each subclass supplies its content view, a type tag for the tool
 * rows, and a hook that receives the tool list. onCreateView sets container first, then calls
 * createContentView and places that view as the list's header. Below it come a title row and five
 * tool rows. It then hands the tools to onCleanItemsLoaded, and finally loads a feed ad or hides
 * its slot. The ad loader is kept so onDestroy can release it.
 */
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
import com.app.core.CleanSettings;
import com.app.core.FeedAdLoader;
import com.app.core.MainThreadRunner;
import com.app.core.ScreenUtils;
import com.app.core.TitleItem;
import com.app.core.ToolItem;
import com.facebook.common.util.UriUtil;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.adapter.MultiTypeAdapter;
import com.ll.lib.appclean.adapter.TitleItemViewBinder;
import com.ll.lib.appclean.adapter.ToolItemViewBinder;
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
    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000.
     */
    private static final long RECENT_MS = 4 * 60 * 60 * 1000L;

    /** The list the content view is shown in (its parent for layout params). */
    protected ViewGroup container;
    /**
     * Set only when an ad is requested, so it stays null when the slot is hidden; onDestroy checks
     * for that.
     */
    private FeedAdLoader adLoader;

    /**
     * Called from onCreateView after container is set, so implementations can inflate against it;
     * the returned view becomes the list's header.
     */
    public abstract View createContentView();

    /**
     * Receives the same tool list the adapter shows, after the adapter is attached to the list.
     */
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
        // Assigned before createContentView runs so subclasses can use the list as the parent for
        // layout params.
        container = list;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final View content = createContentView();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.registerBinder(TitleItem.class, new TitleItemViewBinder());
        // The clean type reaches the tool rows through their binder's tag.
        ToolItemViewBinder toolBinder = new ToolItemViewBinder().setTag(getCleanType());
        toolBinder.setActivity(getActivity());
        adapter.registerBinder(ToolItem.class, toolBinder);
        // The header holder wraps the one prebuilt content view instead of inflating, so that view
        // is shown as built by the subclass.
        adapter.addHeader((in, p) -> new RecyclerView.ViewHolder(content) {
        });
        List<ToolItem> tools = loadTools();
        List<Object> items = new ArrayList<>();
        items.add(new TitleItem(getString(R.string.clean_over_more_tools)));
        items.addAll(tools);
        adapter.setItems(items);
        list.setAdapter(adapter);
        onCleanItemsLoaded(tools);

        Bundle args = getArguments();
        // The ad slot is hidden when the arguments ask for it or when
        // MainThreadRunner.isAllowedWithPrivacy returns true; otherwise a result-slot feed ad is
        // loaded at full screen width.
        if ((args != null && args.getBoolean(KEY_AD_HIDE_ALL)) || MainThreadRunner.isAllowedWithPrivacy(requireContext())) {
            binding.adContainer.setVisibility(View.GONE);
        } else {
            adLoader = AdLoader.loadFeedAd(requireActivity(), binding.adContainer, AdSlot2.RESULT,
                    ScreenUtils.getScreenWidth(requireContext()), -1);
        }
        return binding.getRoot();
    }

    private List<ToolItem> loadTools() {
        long now = System.currentTimeMillis();
        List<ToolItem> tools = new ArrayList<>();
        // A tool counts as done when its last run is under four hours old. A run three hours ago
        // gives 10,800,000 < 14,400,000, so it is ticked; five hours ago gives 18,000,000, so it
        // is not. Only the junk and chat tools are checked this way; the other three are always
        // unticked.
        tools.add(tool(5, R.drawable.tool_icon_junk, R.string.tool_junk_title, R.string.tool_junk_desc,
                now - CleanSettings.getCleanFinishTime() < RECENT_MS));
        tools.add(tool(2, R.drawable.tool_icon_wechat, R.string.tool_wechat_title, R.string.tool_wechat_desc,
                now - CleanSettings.getWechatCleanTime() < RECENT_MS));
        tools.add(tool(4, R.drawable.tool_icon_video, R.string.tool_video_title, R.string.tool_video_desc, false));
        tools.add(tool(3, R.drawable.tool_icon_apk, R.string.tool_apk_title, R.string.tool_apk_desc, false));
        tools.add(tool(1, R.drawable.tool_icon_deep, R.string.tool_deep_title, R.string.tool_deep_desc, false));
        return tools;
    }

    private ToolItem tool(int type, int icon, int title, int desc, boolean completed) {
        // Each row gets its icon as a resource URI and the shared "go" string as its action label.
        return new ToolItem(type, UriUtil.getUriForResourceId(icon), getString(title), getString(desc), getString(R.string.tool_go), completed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
