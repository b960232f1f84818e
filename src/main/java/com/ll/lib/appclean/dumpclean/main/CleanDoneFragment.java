/*
 * Shows the final result of the junk clean: a formatted size when it is positive, otherwise the
 * clean-phone text. When it creates its view, it also calls the hosting activity to update its
 * clean text and to set the background to the main blue colour.
 */
package com.ll.lib.appclean.dumpclean.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.core.SizeFormatter2;
import com.ll.lib.appclean.R;

/**
 * The last page of the junk-clean screen: the size cleaned, or that the phone is clean when
 * nothing was (a size of 0, or -1 when a recent clean skipped the scan).
 */
public class CleanDoneFragment extends Fragment {
    /**
     * The hosting activity must implement this; onCreateView casts the activity to it, which
     * throws ClassCastException otherwise.
     */
    public interface Listener {
        void setJunkCleanText();

        void onBgColorChange(int color);
    }

    private static final String KEY_SIZE = "size";

    /**
     * The size is kept in the argument bundle, which the fragment manager retains, so it survives
     * the fragment being recreated.
     */
    public static CleanDoneFragment newInstance(long size) {
        CleanDoneFragment fragment = new CleanDoneFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_junk_done, container, false);
        long size = requireArguments().getLong(KEY_SIZE);
        ((TextView) root.findViewById(R.id.tv_done_size)).setText(size > 0
                ? getString(R.string.junk_done_size, SizeFormatter2.format(size)) : getString(R.string.junk_done_clean));
        Listener listener = (Listener) requireActivity();
        listener.setJunkCleanText();
        // The colour is resolved from the resource to an ARGB int before it is passed on.
        listener.onBgColorChange(ContextCompat.getColor(inflater.getContext(), R.color.main_blue));
        return root;
    }
}
