/*
 * Plays out the cleaning step by step. The labels of the given items fill a list; every 150 ms,
 * step drops the first item and its row and subtracts the item's timestamp value from the shown
 * size. Once the list is empty, the next step calls onCleanComplete on the host and stops posting.
 * setData must come before the view is created; with no data, the host is told after the first
 * delay.
 */
package com.ll.lib.appclean.dumpclean.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.core.SizeFormatter2;
import com.app.core.SwitchConfig;
import com.ll.lib.appclean.R;

import java.util.ArrayList;

/**
 * The cleaning page: the chosen rows leave the list one by one while the size counts down; when the
 * list is empty the host is told to clean (onCleanComplete).
 */
public class CleanResultFragment extends Fragment {
    public interface Listener {
        void onCleanComplete();
    }

    private static final long STEP_MS = 150;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in the same order as the adapter's rows, so removing index 0 from both keeps them
     * matched.
     */
    private ArrayList<SwitchConfig> items = new ArrayList<>();
    private long size;
    private ArrayAdapter<String> adapter;
    private TextView sizeText;
    private TextView unitText;

    public static CleanResultFragment newInstance() {
        return new CleanResultFragment();
    }

    public void setData(ArrayList<SwitchConfig> items, long size) {
        // Copied, so the removals made by step leave the caller's list unchanged.
        this.items = new ArrayList<>(items);
        this.size = size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_junk_cleaning, container, false);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        for (SwitchConfig item : items) {
            adapter.add(item.label);
        }
        ((ListView) root.findViewById(R.id.lv_cleaning)).setAdapter(adapter);
        showSize();
        handler.postDelayed(this::step, STEP_MS);
        return root;
    }

    private void step() {
        if (items.isEmpty()) {
            ((Listener) requireActivity()).onCleanComplete();
            return;
        }
        SwitchConfig done = items.remove(0);
        adapter.remove(adapter.getItem(0));
        // Clamped at zero: from 500 with items of 300 and 400, the size shows 200, then 0 rather
        // than -200.
        size = Math.max(0, size - done.timestamp);
        showSize();
        handler.postDelayed(this::step, STEP_MS);
    }

    private void showSize() {
        String[] parts = SizeFormatter2.formatParts(size);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
    }

    @Override
    public void onDestroyView() {
        // Drops pending steps so none runs after the view is gone, where requireActivity could
        // throw.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
