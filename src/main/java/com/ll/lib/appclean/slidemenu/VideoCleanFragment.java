/*
 * Shows what a JunkScanPresenter scan finds as an expandable list of groups, acting as the
 * presenter's view. The presenter calls back to reset the page and to show totals, groups, the
 * selection and the freed size. The list's tick, group and expand events go straight to the
 * presenter. It is created and started with the view and ended with it. A delete disables the
 * button; once the freed size comes back, a toast shows it and a new scan starts.
 */
package com.ll.lib.appclean.slidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.core.BaseFragmentListener;
import com.app.core.FileGroup;
import com.app.core.JunkScanContract;
import com.app.core.JunkScanPresenter;
import com.app.core.ScanView;
import com.app.core.SizeFormatter2;
import com.app.core.ToastUtil;
import com.app.core.VideoCleanAdapter;
import com.ll.lib.appclean.R;
import com.zt.base.util.StatusBarUtil;

import java.util.List;

/**
 * Video clean: the hidden videos on storage, with the other hidden files and the empty folders the
 * same scan finds (JunkScanPresenter), by group (VideoCleanAdapter); tick files or groups and
 * delete them. After a delete the storage is scanned again.
 */
public class VideoCleanFragment extends Fragment implements ScanView, VideoCleanAdapter.VideoCleanListener {
    /**
     * Created in onCreateView only after every view it may call back into is found.
     */
    private JunkScanContract presenter;
    private VideoCleanAdapter adapter;
    private ExpandableListView listView;
    private TextView totalText;
    private TextView emptyText;
    private View progress;
    private TextView deleteButton;
    /**
     * The last groups shown; notifyGroupChanged reads each group's expanded flag from here, so
     * showGroups must run before it.
     */
    private List<FileGroup> groups;

    public static VideoCleanFragment newInstance() {
        return new VideoCleanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_clean, container, false);
        StatusBarUtil.adjustPadding(root.findViewById(R.id.ll_title));
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.video_clean);
        root.findViewById(R.id.ib_top_back).setOnClickListener(v -> ((BaseFragmentListener) requireActivity()).onBack());
        totalText = root.findViewById(R.id.tv_video_total);
        emptyText = root.findViewById(R.id.tv_video_empty);
        progress = root.findViewById(R.id.pb_video);
        listView = root.findViewById(R.id.lv_video);
        // No arrow indicator; expansion follows each group's expanded flag instead.
        listView.setGroupIndicator(null);
        adapter = new VideoCleanAdapter(this, requireContext());
        listView.setAdapter(adapter);
        deleteButton = root.findViewById(R.id.btn_video_delete);
        deleteButton.setOnClickListener(v -> {
            // Disabled at once so a second tap cannot start another delete; showSelection enables
            // it again.
            deleteButton.setEnabled(false);
            presenter.deleteSelected();
        });
        presenter = new JunkScanPresenter(this);
        presenter.startScan();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter together with the views it updates.
        presenter.onDestroy();
    }

    @Override
    public void close() {
        // Resets to the scanning state: empty list, spinner shown, empty text hidden, and the
        // delete button off at size 0.
        adapter.setGroups(null);
        progress.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        totalText.setText(R.string.video_clean_scanning);
        showSelection(0, false);
    }

    @Override
    public void showTotal(long total) {
        totalText.setText(getString(R.string.video_clean_total, SizeFormatter2.format(total)));
    }

    @Override
    public void showGroups(List<FileGroup> groups) {
        this.groups = groups;
        adapter.setGroups(groups);
        // Applies each group's stored expanded flag to the list once the adapter holds the new
        // groups.
        for (int i = 0; i < groups.size(); i++) {
            notifyGroupChanged(i);
        }
    }

    @Override
    public void notifyGroupChanged(int groupIndex) {
        if (groups.get(groupIndex).expanded) {
            listView.expandGroup(groupIndex);
        } else {
            listView.collapseGroup(groupIndex);
        }
    }

    @Override
    public void showSelection(long selectedSize, boolean enabled) {
        deleteButton.setText(getString(R.string.video_clean_delete, SizeFormatter2.format(selectedSize)));
        deleteButton.setEnabled(enabled);
    }

    @Override
    public void showTotalAndGroups(long total, List<FileGroup> groups) {
        progress.setVisibility(View.GONE);
        showTotal(total);
        showGroups(groups);
        // The empty text shows only when the finished scan found no group.
        emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSelectedSize(long selectedSize) {
        // Shows the freed size, then rescans so the list drops what was deleted.
        ToastUtil.show(getString(R.string.video_clean_done, SizeFormatter2.format(selectedSize)));
        presenter.startScan();
    }

    @Override
    public void onChildSelect(int groupId, int childId, int action) {
        // The action value from the adapter is passed on unchanged.
        presenter.toggleItem(groupId, childId, action);
    }

    @Override
    public void onGroupSelect(int groupId) {
        presenter.toggleGroup(groupId);
    }

    @Override
    public void onGroupClick(int groupId) {
        // Expansion goes through the presenter rather than being toggled on the list directly.
        presenter.toggleExpand(groupId);
    }
}
