package com.ll.lib.appclean.dumpclean.main;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ll.lib.appclean.R;

/**
 * The scanning page of the junk-clean screen: the size found so far, the path being read and one
 * row per junk group that turns "done" as the scan reports the group finished.
 */
public class ScanFragment extends Fragment {
    private View head;
    private TextView sizeText;
    private TextView unitText;
    private TextView pathText;
    private LinearLayout groupRows;
    private int status;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        head = root.findViewById(R.id.scan_head);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        pathText = root.findViewById(R.id.tv_path);
        groupRows = root.findViewById(R.id.ll_groups);
        for (String ignored : getResources().getStringArray(R.array.junk_scan_groups)) {
            inflater.inflate(R.layout.item_junk_scan_group, groupRows, true);
        }
        updateScanStatus(status);
        return root;
    }

    /** Fades the head from its colour to this one. */
    public void animateBackground(int color, int duration) {
        if (head == null) {
            return;
        }
        ValueAnimator fade = ValueAnimator.ofArgb(((ColorDrawable) head.getBackground()).getColor(), color);
        fade.setDuration(duration);
        fade.addUpdateListener(a -> head.setBackgroundColor((Integer) a.getAnimatedValue()));
        fade.start();
    }

    /** A number and its unit, as SizeFormatter2.formatParts gives them. */
    public void setSizeParts(String[] parts) {
        if (sizeText != null && parts != null && parts.length == 2) {
            sizeText.setText(parts[0]);
            unitText.setText(parts[1]);
        }
    }

    /** Groups before this number (1 to 4) are done. */
    public void updateScanStatus(int status) {
        this.status = status;
        if (groupRows == null) {
            return;
        }
        String[] names = getResources().getStringArray(R.array.junk_scan_groups);
        for (int i = 0; i < groupRows.getChildCount(); i++) {
            TextView row = (TextView) groupRows.getChildAt(i);
            row.setText(getString(i < status ? R.string.junk_scan_done : R.string.junk_scanning, names[i]));
        }
    }

    public void setProgressText(String text) {
        if (pathText != null) {
            pathText.setText(text);
        }
    }
}
