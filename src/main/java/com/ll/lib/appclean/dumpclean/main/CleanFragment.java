/*
 * Shows the grouped junk list with every group expanded, under a head with the total size and the
 * selected size. Both the adapter's data-set changes and the messages it sends through the handler
 * lead to refresh. refresh re-sums the total from the groups, redraws the head and tells the host
 * activity. setItems must be called before the view is created, since the adapter and refresh both
 * read that list.
 */
package com.ll.lib.appclean.dumpclean.main;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.app.core.CacheSizeScanner;
import com.app.core.DataHolder;
import com.app.core.JunkListAdapter;
import com.app.core.SizeFormatter2;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.databinding.FragmentCleanningBinding;

import java.util.List;

/**
 * The scan result of the junk-clean screen: the groups found, each row with its check box
 * (JunkListAdapter), under a head with the total and the selected size. The host hears each change
 * of the selection (callback) and of the total (updateBackgroundByLevel).
 */
public class CleanFragment extends Fragment {
    /**
     * Implemented by the host activity; refresh casts the activity to it.
     */
    public interface Listener {
        void callback();

        void updateBackgroundByLevel(long totalJunkSize);
    }

    /**
     * Set by setItems; the same list object is handed to JunkListAdapter, so both read the same
     * groups.
     */
    private List<DataHolder> items;
    private long size;
    private FragmentCleanningBinding binding;

    public static CleanFragment newInstance() {
        return new CleanFragment();
    }

    public void setItems(List<DataHolder> items) {
        this.items = items;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCleanningBinding.inflate(inflater, container, false);
        ExpandableListView list = (ExpandableListView) binding.lv;
        // Runs refresh on the main thread for every message the adapter sends, whatever its
        // content; returning true marks the message handled.
        Handler selectionChanged = new Handler(Looper.getMainLooper(), msg -> {
            refresh();
            return true;
        });
        JunkListAdapter adapter = new JunkListAdapter(requireActivity(), items, selectionChanged);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh();
            }
        });
        list.setAdapter(adapter);
        // Expands each group so all rows show without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list.expandGroup(i);
        }
        showSizes();
        return binding.getRoot();
    }

    /** The rows changed: the total is summed again and the host told. */
    private void refresh() {
        // Messages or data changes can arrive after onDestroyView has cleared the binding or after
        // the fragment has left its activity; both cases are ignored.
        if (binding == null || !isAdded()) {
            return;
        }
        // The total is rebuilt from zero each time by adding each group's getTimestamp value;
        // groups of 100, 200 and 0 give 300.
        size = 0;
        for (DataHolder group : items) {
            size += group.getTimestamp();
        }
        showSizes();
        Listener listener = (Listener) requireActivity();
        // The host hears the new total first, then the selection callback.
        listener.updateBackgroundByLevel(size);
        listener.callback();
    }

    private void showSizes() {
        String[] parts = SizeFormatter2.formatParts(size);
        binding.flHead.tvSize.setText(parts[0]);
        binding.flHead.tvUnit.setText(parts[1]);
        // The selected size comes from the scanner, not from the list held here.
        long selected = CacheSizeScanner.getScanner(requireContext(), false).getSelectedSize();
        binding.flHead.tvProposalClean.setText(getString(R.string.junk_selected, SizeFormatter2.format(selected)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the views are not held past the view's lifetime, and so refresh can tell the
        // view is gone.
        binding = null;
    }
}
