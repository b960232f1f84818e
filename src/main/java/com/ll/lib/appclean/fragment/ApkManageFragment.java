/*
 * Shows a scan of package files and lets the user clean them. The fragment is the view for an
 * ApkManagePresenterImpl created in onCreate. The presenter scans and calls back with paths, sizes
 * and grouped lists. The fragment forwards filter changes, toggles, selections, and the installs
 * and removals the download manager reports. While scanning, the bottom button carries the stop
 * tag and the list ignores touches. onScanCompleted switches the button to the clean tag, frees
 * the list, picks colours by size and shrinks the header number. A clean request goes to the host,
 * which must implement ApkManageListener.
 */
package com.ll.lib.appclean.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseCleanFragment;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.SGTextView;
import com.app.core.ApkExpandableAdapter;
import com.app.core.ApkGroup;
import com.app.core.ApkItem;
import com.app.core.ApkManagePresenter;
import com.app.core.ApkManagePresenterImpl;
import com.app.core.ApkScanListener;
import com.app.core.AppContext;
import com.app.core.AdLoader;
import com.app.core.AdSlot;
import com.app.core.BaseFragmentListener;
import com.app.core.BaseManager;
import com.app.core.CleanSettings;
import com.app.core.DocumentObserver;
import com.app.core.DownloadManager;
import com.app.core.EventBusHolder;
import com.app.core.FileDeleter;
import com.app.core.HeightAnimator;
import com.app.core.ScreenUtils;
import com.app.core.ScanAnimator;
import com.app.core.SizeFormatter2;
import com.zt.base.util.StatusBarUtil;
import com.app.core.StringUtils;
import com.app.core.ViewAnimHelper;

import java.util.List;

public class ApkManageFragment extends BaseCleanFragment implements View.OnClickListener,
        ApkScanListener, DocumentObserver, ApkExpandableAdapter.ApkAdapterCallback {
    /**
     * Tag values stored on the bottom button; onClick reads the tag to decide whether a tap stops
     * the scan or starts cleaning.
     */
    private static final String stopScanningTag = "stop_scanning";
    private static final String cleanTag = "clean";

    private ApkManageListener listener;
    private FloatingGroupExpandableListView listView;
    private CapsuleButton cleanButton;
    private TextView proposalCleanView;
    private ApkManagePresenter presenter;
    private ApkExpandableAdapter adapter;
    private View titleBar;
    /**
     * Holds the selected, cleanable size: onScanProgress and updateCleanableSize both store the
     * selected size here. It feeds the button text and the non-zero check that gates cleaning.
     */
    private long totalSize;
    private View animView;
    private View maskView;

    private SGTextView sizeText; //number and unit
    private SGTextView unitText;
    private TextView scanProgressText;
    private View headView;

    /**
     * Returns true for every event. As the list's touch listener it keeps all touches from
     * reaching the list until the listener is cleared.
     */
    public static boolean consumeTouchEvent(View v, MotionEvent event) {
        return true;
    }

    public interface ApkManageListener extends BaseFragmentListener {
        void onCleanRequested();
    }

    public static ApkManageFragment newInstance() {
        return new ApkManageFragment();
    }

    /**
     * Sets up the title bar, its click targets and the top animation area, then sizes both to
     * account for the status bar.
     */
    private void initTitleBar(View parent) {
        if (parent == null) {
            return;
        }

        titleBar = parent.findViewById(R.id.ll_title);
        View rightContainer = parent.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);

        TextView title = (TextView) parent.findViewById(R.id.tv_title);
        title.setText(R.string.apk_manager);

        View ibBack = parent.findViewById(R.id.ib_top_back);
        ibBack.setOnClickListener(this);
        title.setOnClickListener(this);

        animView = parent.findViewById(R.id.ani_view);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        maskView = parent.findViewById(R.id.mask_view);
        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        // The mask matches the status bar height, and the layout params are reassigned so the new
        // height takes effect.
        maskParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(maskParams);

        ViewGroup.LayoutParams animParams = animView.getLayoutParams();
        // Adds to the existing height: for example, 200 px from the layout plus a 60 px status bar
        // gives 260 px.
        animParams.height += statusBarHeight;
        animView.setLayoutParams(animParams);
    }

    /**
     * Throws at once if the host does not implement ApkManageListener, since back and clean
     * requests reach the host only through that listener.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApkManageListener) {
            listener = (ApkManageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ib_top_back || viewId == R.id.tv_title) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (viewId == R.id.btn_stop_clean) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                String action = (String) tag;
                // Cleaning starts only after the tag has switched to clean and a non-zero size is
                // selected; with nothing selected, the tap is ignored.
                if (cleanTag.equals(action) && totalSize != 0) {
                    requestClean();
                    presenter.reportEvent("cleanapp_cleanall");
                } else if (stopScanningTag.equals(action)) {
                    // Stopping uses the same presenter call as the fragment's own onStop.
                    presenter.onStop();
                    presenter.reportEvent("cleanapp_scan_stop");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and must exist before onCreateView, which
        // calls loadData on it.
        presenter = new ApkManagePresenterImpl(this);
        presenter.onCreate();
        // Registers for install and removal notifications; onDestroy removes this registration
        // again.
        DownloadManager.getInstance(AppContext.get()).addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apk_manage, container, false);
        initTitleBar(rootView);

        cleanButton = (CapsuleButton) rootView.findViewById(R.id.btn_stop_clean);
        // The button starts in stop-scanning mode; onScanCompleted later switches its tag to
        // clean.
        cleanButton.setTag(stopScanningTag);
        cleanButton.setOnClickListener(this);

        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.apk_list);
        headView = inflater.inflate(R.layout.expandlistview_head, listView, false);
        initNumberViews(headView);
        listView.addHeaderView(headView);
        FrameLayout adContainer = (FrameLayout) headView.findViewById(R.id.adContainer);
        if(getActivity() != null){
            // The banner is sized to the screen width less 10; the banner goes only into the
            // header, and only while an activity is attached.
            AdLoader.loadBanner(getActivity(), adContainer, AdSlot.BANNER_AD, (int) (ScreenUtils.getScreenWidth(getActivity()) - 10.f), -1);
        }

        adapter = new ApkExpandableAdapter(this);
        // The floating-group list is given the adapter inside a WrapperExpandableListAdapter; data
        // updates still go to the inner adapter.
        WrapperExpandableListAdapter dimWrapper = new WrapperExpandableListAdapter(adapter);
        listView.setAdapter(dimWrapper);
        // swallows touches on the list while scanning
        listView.setOnTouchListener(ApkManageFragment::consumeTouchEvent);

        // The scan is started only after the adapter and header views exist, because presenter
        // callbacks write to them.
        presenter.loadData();
        ScanAnimator.start(getActivity(), animView);
        CleanSettings.updateAllCleanLastUsedDay();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both the download-manager and event-bus registrations before the presenter is torn
        // down.
        DownloadManager.getInstance(AppContext.get()).removeObserver(this);
        EventBusHolder.getInstance().unregister(this);
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the presenter, the same call the stop button makes.
        presenter.onStop();
    }

    @Override
    public void update(BaseManager observable, Object data) {
        // Notifications arriving after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        if (data instanceof Pair) {
            Pair pair = (Pair) data;
            // Expects a Pair with a String key first and a String argument second; keys other than
            // the remove and install ones are ignored.
            if (((String) pair.first).equals("pref.app.remove")) {
                presenter.removeApp((String) pair.second);
            } else if (((String) pair.first).equals("pref.app.install")) {
                presenter.installApp((String) pair.second);
            }
        }
    }

    @Override
    public void updateApkList(@NonNull List<ApkGroup> data) {
        if (!isAdded()) {
            return;
        }
        adapter.updateData(data);
        // After each list update every group is opened.
        expandAllGroups();
    }

    @Override
    public void onFilterChanged(int selected) {
        presenter.applyFilter(selected);
    }

    @Override
    public void onScanCompleted(long selectedSize) {
        if (!isAdded()) {
            return;
        }
        animView.clearAnimation();
        animView.setVisibility(View.GONE);

        proposalCleanView.setVisibility(View.VISIBLE);
        scanProgressText.setGravity(Gravity.CENTER);
        String results = super.getString(R.string.scan_result_tips);
        scanProgressText.setText(results);

        // Style 113 is passed as given. The button then shows the formatted selected size and
        // takes the clean tag, so the next tap requests cleaning.
        cleanButton.setStyle(113);
        String cta = super.getString(R.string.clean_all_apk_files, SizeFormatter2.formatSize(totalSize));
        cleanButton.setText(cta);
        cleanButton.setTag(cleanTag);
        cleanButton.setCleanable(true);

        adapter.setCleanMode();
        // Clearing the touch listener lets the list take touches again now that the scan is over.
        listView.setOnTouchListener(null);
        updateColorsBySize(selectedSize);
        playCleanAnimation();
    }

    private void updateColorsBySize(long selectedSize) {
        // Returns early if the views are not created yet.
        if (presenter == null
                || headView == null
                || maskView == null
                || titleBar == null) {
            return;
        }

        int color, ctaRes;
        // Three bands by selected size: up to 30 MiB (31,457,280 bytes), up to 300 MiB
        // (314,572,800 bytes), and above. For example, 50 MiB (52,428,800 bytes) lands in the
        // middle, orange band. Both products are ints but stay below Integer.MAX_VALUE.
        if (selectedSize <= 30 * 1024 * 1024) {
            color = R.color.clean_bg_green;
            ctaRes = R.drawable.scan_gradient_blue;
        } else if (selectedSize <= 300 * 1024 * 1024) {
            color = R.color.clean_bg_orange;
            ctaRes = R.drawable.scan_gradient_orange;
        } else {
            color = R.color.clean_bg_red;
            ctaRes = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(color);
        titleBar.setBackgroundResource(color);
        headView.setBackgroundResource(ctaRes);
    }

    @Override
    public void onScanProgress(long totalSize, long selectedSize) {
        if (!isAdded()) {
            return;
        }
        // The header shows the total size found so far, while the field keeps the selected size
        // for the clean button.
        updateSize(totalSize);
        this.totalSize = selectedSize;
    }

    @Override
    public void updateSize(long size) {
        // formatParts returns the number at index 0 and the unit at index 1, shown in separate
        // text views.
        String[] sizes = SizeFormatter2.formatParts(size);
        sizeText.setText(sizes[0]);
        unitText.setText(sizes[1]);
        updateBackground(size);
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void updateBackground(long size) {
        // Uses the same 30 MiB and 300 MiB bands as updateColorsBySize, but runs one-second
        // cross-fades on the title bar, header and mask. pendingTransitionDrawable records the
        // last fade started. Each branch runs only when coming from no fade or a lower band, so
        // colours only move forward and a band's fade is not restarted on every progress call. For
        // example, sizes of 10 MiB, 20 MiB and then 400 MiB start the green fade once, skip the
        // second call, then start the red fade.
        if (size <= 30 * 1024 * 1024) {
            if (pendingTransitionDrawable == null) {
                pendingTransitionDrawable = blueToGreenDrawable;
                headView.setBackground(blueToGreenGradientDrawable);
                titleBar.setBackground(blueToGreenDrawable);
                // The mask is checked separately; the header and title bar are used without a
                // check.
                if (maskView != null) {
                    maskView.setBackground(blueToGreenAltDrawable);
                }
                blueToGreenDrawable.startTransition(1000);
                blueToGreenGradientDrawable.startTransition(1000);
                blueToGreenAltDrawable.startTransition(1000);
            }
        } else if (size <= 300 * 1024 * 1024) {
            if (pendingTransitionDrawable == null ||
                    pendingTransitionDrawable == blueToGreenDrawable) {
                pendingTransitionDrawable = greenToOrangeDrawable;
                headView.setBackground(greenToOrangeGradientDrawable);
                titleBar.setBackground(greenToOrangeDrawable);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeAltDrawable);
                }
                greenToOrangeDrawable.startTransition(1000);
                greenToOrangeGradientDrawable.startTransition(1000);
                greenToOrangeAltDrawable.startTransition(1000);
            }
        } else {
            if (pendingTransitionDrawable == null ||
                    pendingTransitionDrawable == greenToOrangeDrawable ||
                    pendingTransitionDrawable == blueToGreenDrawable) {
                pendingTransitionDrawable = orangeToRedDrawable;
                headView.setBackground(orangeToRedGradientDrawable);
                titleBar.setBackground(orangeToRedDrawable);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedAltDrawable);
                }
                orangeToRedDrawable.startTransition(1000);
                orangeToRedGradientDrawable.startTransition(1000);
                orangeToRedAltDrawable.startTransition(1000);
            }
        }
    }

    @Override
    public void updateCleanableSize(long selectedSize) {
        // Keeps the field and button text in step with the new selection; a zero here makes clean
        // taps do nothing.
        totalSize = selectedSize;
        String cta = super.getString(R.string.clean_all_apk_files, SizeFormatter2.formatSize(selectedSize));
        cleanButton.setText(cta);
    }

    @Override
    public void onItemToggled(@NonNull ApkItem apkItem) {
        presenter.toggleItem(apkItem);
    }

    @Override
    public void onScanningPath(@NonNull String path) {
        if (!isAdded()) {
            return;
        }
        String tips = super.getString(R.string.scanning);
        // Shows the scanning label followed by the current path.
        tips = StringUtils.concat(new StringBuilder(), tips, path);
        scanProgressText.setText(tips);
    }

    @Override
    public void refreshAdapter() {
        if (isAdded() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestClean() {
        if (listener != null) {
            listener.onCleanRequested();
        }
    }

    @Override
    public void showApkList(List<ApkGroup> data) {
        FragmentActivity activity = super.getActivity();
        // Stops the scan animation if the view exists, then shows the groups. Unlike
        // updateApkList, it neither checks isAdded nor expands the groups.
        if(activity != null && animView != null){
            ViewAnimHelper.stopAnimation(activity, animView);
        }
        adapter.updateData(data);
    }

    @Override
    public void expandAllGroups() {
        if (!super.isAdded()) {
            return;
        }
        int groupCount = adapter.getGroupCount();
        // Only collapsed groups are expanded; groups already open are left as they are.
        for (int i = 0; i < groupCount; i++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    private void initNumberViews(View headView) {
        if (headView == null) {
            return;
        }
        sizeText = (SGTextView) headView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headView.findViewById(R.id.tv_unit);
        proposalCleanView = (TextView) headView.findViewById(R.id.tv_proposal_clean);

        scanProgressText = (TextView) headView.findViewById(R.id.tv_scan_progress);
    }


    @TargetApi(11)
    public void playCleanAnimation() {
        if (headView == null || AppContext.get() == null) {
            return;
        }
        startNumberAnimation();
        FrameLayout llNumLayout = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
        // Measures the layout first so getMeasuredHeight has a value even before a layout pass.
        // The height then animates to 60 percent, for example 200 px to 120 px, with the cast
        // truncating any fraction.
        FileDeleter.measure(llNumLayout);
        int originHeight = llNumLayout.getMeasuredHeight();
        int finalHeight = (int) (originHeight * 0.6);
        HeightAnimator.animate(llNumLayout, originHeight, finalHeight);
    }

    private void startNumberAnimation() {
        RelativeLayout llNumView = (RelativeLayout) headView.findViewById(R.id.ll_number);
        // Both axes shrink from full to half size together over 800 ms, running alongside the
        // height animation.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(llNumView, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(llNumView, "scaleY", 1.0f, 0.5f).setDuration(800);
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.play(scaleXAnim).with(scaleYAnim);
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The proposal text is shown only once the shrink has finished.
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnim.start();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same host check as the Context overload, for the Activity-based attach callback.
        if (activity instanceof ApkManageListener) {
            listener = (ApkManageListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onItemSelected(@NonNull ApkItem apkItem) {
        presenter.selectItem(apkItem);
    }
}
