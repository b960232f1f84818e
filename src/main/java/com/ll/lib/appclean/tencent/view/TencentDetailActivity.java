/*
 * Shows one grouped list of junk files, chosen by the "wechat_position" extra, and lets the user
 * delete or export the selected items. onCreate reads the extra and the intent action, then hands
 * the position to an ExportPresenter. The presenter drives the screen back through the ExportView
 * callbacks: it builds the list, updates the buttons, asks for confirmation, reports export
 * progress and results, and asks the activity to finish. The action string ("clean_qq",
 * "clean_wechat" or "clean_pic") picks the dialog texts and decides whether a one-time export tip
 * appears; SettingsStore records when that tip has been dismissed. Each dialog is kept in a field
 * so onDestroy can close any that are still showing.
 */
package com.ll.lib.appclean.tencent.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.core.AppContext;
import com.app.core.CleanSettings;
import com.app.core.DensityUtils;
import com.app.core.ExportPresenter;
import com.app.core.ExportResult;
import com.app.core.ExportView;
import com.app.core.FlatListAdapter;
import com.app.core.JunkGroup;
import com.app.core.LoadingDialogs;
import com.app.core.MarketDialog;
import com.app.core.SettingsStore;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtil;
import com.app.core.WechatJunkAdapter;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.zt.base.util.StatusBarUtil;

import java.util.List;

/**
 * 微信文件页面
 */
public class TencentDetailActivity extends BaseActivity implements ExportView {

    /**
     * Created in onCreate and used as the data source and as the target of every delete and export
     * action; stays null when onCreate finishes early, which is why onDestroy checks it.
     */
    private  ExportPresenter presenter;
    /**
     * Assigned in showGroupedList, so it is null before the first list arrives; refreshAdapter,
     * updateItems and the export result dialog check for that.
     */
    private BaseExpandableListAdapter adapter;

    private TextView deleteButton;
    private View exportButton;
    private ExpandableListView expandableList;
    /**
     * Intent action, compared against "clean_qq", "clean_wechat" and "clean_pic"; any other value,
     * including null, matches none of those branches, so those branches set no texts and store no
     * tip flag.
     */
    private  String cleanAction;

    /**
     * File type from the last showGroupedList call; type 1 hides the export button and suppresses
     * the export tip.
     */
    public int listType = 0;

    /**
     * SettingsStore flags that become true once the export tip has been dismissed under the QQ or
     * the WeChat action.
     */
    public static final String QQ_TIP_KEY = "qq_tip";
    public static final String WECHAT_TIP_KEY = "wechat_tip";
    /**
     * Popup holding the one-time export tip, anchored above the export button.
     */
    public PopupWindow tipPopup;
    public ProgressDialog exportProgressDialog;
    public MarketDialog confirmDialog;
    public MarketDialog errorDialog;
    public Dialog loadingDialog;
    // 导出结果
    public MarketDialog exportResultDialog;



    /**
     * Empty hooks, called after an export starts, after the export result dialog is shown and
     * after a confirmed delete.
     */
    private void onExportStart() {}
    private void onExportResultShown() {}
    private void onDeleteDone() {}

    /**
     * Implemented by adapters that accept a replacement list of groups through updateItems.
     */
    public interface ItemSelectionListener {
        /**
         * Replaces the adapter's groups with a new list.
         */
        void setGroups(List<JunkGroup> groups);
    }

    /**
     * Sets the title text, makes the back button close the activity and hides the right-hand
     * container of the title bar.
     */
    private void initTitleBar(String title) {
        View back = findViewById(R.id.ib_top_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View rightContainer = super.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_we_chat_item);
        // A missing extra gives -1, and the activity closes before any view or presenter exists;
        // the return keeps the rest of onCreate from running.
        int position = getIntent().getIntExtra("wechat_position", -1);
        if(position == -1) {
            finish();
            return;
        }

        // Read before the presenter is created, so getCleanType and the action-based text choices
        // already have the value if the presenter calls back during init.
        cleanAction = getIntent().getAction();

        // The views are looked up before presenter.init, because showGroupedList uses all three of
        // them.
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);
        expandableList = (ExpandableListView)findViewById(R.id.elv);

        presenter = new ExportPresenter(this);
        presenter.init(position);

        adjustMaskHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog or popup still showing is dismissed here, since a window left open when its
        // activity is destroyed leaks that window.
        if(tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(exportProgressDialog != null && exportProgressDialog.isShowing()) {
            exportProgressDialog.dismiss();
        }
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if(errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if(exportResultDialog != null && exportResultDialog.isShowing()) {
            exportResultDialog.dismiss();
        }
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tip is placed from the export button's position on screen, which is known only after
        // layout. The checks in showExportTip stop a second copy when focus comes back.
        if(hasFocus) {
            showExportTip();
        }
    }

    /**
     * Closes the tip and stores the flag for the current action, so isTipShown returns true from
     * then on. Under "clean_pic" no flag is written, and isTipShown already returns true for that
     * action.
     */
    private void dismissTip() {
        if(tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if("clean_qq".equals(cleanAction)) {
            SettingsStore.instance.putBoolean(QQ_TIP_KEY, true);
        } else if("clean_wechat".equals(cleanAction)) {
            SettingsStore.instance.putBoolean(WECHAT_TIP_KEY, true);
        }
    }

    @Override
    public void showExportProgress(boolean show, int count) {
        if(show && !isFinishing()) {
            exportProgressDialog = new ProgressDialog(this);
            exportProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            exportProgressDialog.setTitle(R.string.exporting);
            exportProgressDialog.setMax(count);
            exportProgressDialog.setCancelable(false);
            exportProgressDialog.setCanceledOnTouchOutside(false);
            exportProgressDialog.show();
        } else {
            if(exportProgressDialog != null && exportProgressDialog.isShowing()){
                exportProgressDialog.dismiss();
            }
            exportProgressDialog = null;
        }
    }

    @Override
    public void updateExportProgress(int value) {
        if(exportProgressDialog != null) {
            exportProgressDialog.setProgress(value);
        }
    }

    @Override
    public void onDataChanged() {
        try {
            if (presenter.getCount() == 0L) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGroupedList(List<JunkGroup> list, int fileType,  String title, boolean finished) {
        if (list == null || finished) {
            finish();
            return;
        }
        listType = fileType;

        initTitleBar(title);
        TextView vsTip = (TextView) super.findViewById(R.id.vs_tip);
        // For type 1 the vs_tip line is shown, but its text is replaced only under "clean_qq";
        // other actions keep the text from the layout.
        if(1 == fileType) {
            vsTip.setVisibility(View.VISIBLE);
            if("clean_qq".equals(cleanAction)) {
                vsTip.setText(R.string.qq_voice_tips);
            }
        } else {
            vsTip.setVisibility(View.GONE);
        }

        // For example, fileType 3 uses FlatListAdapter with a 0.5dp divider converted to pixels,
        // while types 0, 1 or 2 use WechatJunkAdapter.
        if (fileType == 3) {
            adapter = new FlatListAdapter(list, presenter);
            expandableList.setDividerHeight(DensityUtils.dpToPx(this, 0.5f));
        } else {
            adapter = new WechatJunkAdapter(this, fileType, list, presenter);
        }
        expandableList.setAdapter(adapter);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                dismissTip();
                presenter.onDeleteClick();
            }
        });

        // Export is offered for every type except 1.
        if(1 != fileType) {
            exportButton.setVisibility(View.VISIBLE);
            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                    onExportClick();
                }
            });
        } else {
            exportButton.setVisibility(View.GONE);
        }

        expandableList.expandGroup(0);
    }

    /**
     * If canExport is false, only a toast is shown. Otherwise an empty getExportError starts the
     * export, and a non-empty one is shown as an HTML alert.
     */
    private void onExportClick() {
        if(presenter.canExport()) {
            String exportError = presenter.getExportError();
            if(TextUtils.isEmpty(exportError)) {
                presenter.export();
            } else {
                showErrorAlert(exportError);
            }
        } else {
            ToastUtil.show(getString(R.string.item_space_error));
        }
    }

    /**
     * Does nothing while the activity is finishing. The message is parsed as HTML, so markup in it
     * is rendered.
     */
    public void showErrorAlert(String message) {
        if(isFinishing()) {
            return;
        }
        errorDialog = new MarketDialog(this);
        errorDialog.setTitleRes(R.string.alert)
                .setMessage(Html.fromHtml(message))
                .setSingleButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.cancel();
                    }
                });
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
    }

    /**
     * Returns {title, message, negative label, positive label}. For example, count 5 under
     * "clean_pic" formats confir_delete_count_pic with 5 and labels the positive button
     * yes_delete. For actions other than the three known ones, all four entries stay null.
     */
    private String[] buildDeleteTexts(int count) {
        String[] result = new String[4];
        if("clean_qq".equals(cleanAction) ||
                "clean_wechat".equals(cleanAction)) {
            result[0] = getString(R.string.confir_delete_count_file, count);
            result[1] = getString(R.string.confir_delete_file_tip);
            result[2] = getString(R.string.no_zh);
            result[3] = getString(R.string.yes_zh);
        } else if("clean_pic".equals(cleanAction)) {
            result[0] = getString(R.string.confir_delete_count_pic, count);
            result[1] = getString(R.string.confir_delete_pic_tip);
            result[2] = getString(R.string.no_zh);
            result[3] =  getString(R.string.yes_delete);
        }
        return result;
    }

    private void showExportTip() {
        // Under type 1 the export button is hidden, so there is nothing to anchor the tip to.
        if( 1 == listType) {
            return;
        }

        // Shown only while the flag for this action is unset and no tip is already on screen.
        if(!isTipShown() && (tipPopup == null || !tipPopup.isShowing())) {
            int[] locations = new int[2];
            exportButton.getLocationOnScreen(locations);
            View tipView = View.inflate(AppContext.get(), R.layout.wechat_export_tip_layout, null);
            ImageView closeBtn = tipView.findViewById(R.id.iv_close);
            tipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setBackgroundDrawable(null);
            tipPopup.setClippingEnabled(false);
            tipPopup.setTouchable(true);
            closeBtn.setOnClickListener(TencentDetailActivity.this::onTipCloseClick);
            // measure(0, 0) passes UNSPECIFIED specs, so the tip's natural height is measured
            // before the tip is shown.
            tipView.measure(0, 0);
            int height = tipView.getMeasuredHeight();
            if(!isFinishing()) {
                // The popup's top is set 5 pixels plus the tip's height above the button's top.
                // For example, a button top of 1800 and a tip height of 120 give y = 1675.
                // Clipping is disabled, so the popup may extend past the screen edge.
                tipPopup.showAtLocation(exportButton, Gravity.NO_GRAVITY,  locations[0],
                        locations[1] - height - 5);
            }
        }
    }

    private boolean isTipShown() {
        if("clean_qq".equals(cleanAction)) {
            return SettingsStore.instance.getBoolean(TencentDetailActivity.QQ_TIP_KEY, false);
        } else if("clean_wechat".equals(cleanAction)) {
            return SettingsStore.instance.getBoolean(TencentDetailActivity.WECHAT_TIP_KEY, false);
        }
        // Actions other than QQ and WeChat count as already shown, so they never get the tip.
        return true;
    }
    private void adjustMaskHeight() {
        // On KitKat and later, with a positive status bar height, the status bar is made
        // translucent and the mask view is sized to the status bar's height, keeping content below
        // it. The cast requires the mask's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            if(statusBarHeight<=0){
                return;
            }
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setLightMode(this, false);
            View mask = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mask.getLayoutParams();
            params.height = statusBarHeight;
            mask.setVisibility(View.VISIBLE);
            mask.setLayoutParams(params);
        }
    }

    private void onTipCloseClick(View v) {
        dismissTip();
    }

    @Override
    public void finishSafely() {
        // The finish call goes through the ThreadUtils.MAIN executor rather than running on the
        // caller's thread.
        ThreadUtils.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; onDataChanged dismisses it.
        if(loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    @Override
    public String getCleanType() {
        return cleanAction;
    }

    @Override
    public void updateDeleteButton(final String text, final int count) {
        // Runs through ThreadUtils.MAIN because it changes views. The delete button is disabled
        // exactly when the label equals the file_delete string, and any other label enables it.
        ThreadUtils.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                if(deleteButton != null ) {
                    deleteButton.setText(text);
                    if(getString(R.string.file_delete).equals(text)) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }

                    // Export is enabled only when count is positive and a presenter exists. For
                    // example, count 3 enables it and count 0 disables it.
                    int actualCount = count;
                    if(presenter == null) {
                        actualCount = 0;
                    }
                    exportButton.setEnabled(actualCount > 0);
                }
            }
        });
    }

    @Override
    public void showExportDialog(final int count) {
        confirmDialog = new MarketDialog(this);
        confirmDialog
                .setContentLayout(R.layout.dialog_export)
                .setContentCallback(new MarketDialog.ContentCallback() {
                    @Override
                    public void onContentCreated(View v) {
                        // Guards against the dialog passing no content view.
                        if (v == null) {
                            return;
                        }
                        TextView message = (TextView) v.findViewById(R.id.dialog_message);
                        TextView path = (TextView) v.findViewById(R.id.dialog_path);
                        if ("clean_qq".equals(cleanAction)) {
                            message.setText(Html.fromHtml(getString(R.string.qq_file_export_tips)));
                            path.setText(R.string.qq_file_export_path);
                        } else if ("clean_pic".equals(cleanAction)) {
                            message.setText(Html.fromHtml(getString(R.string.pic_export_explanation)));
                            path.setText(R.string.pic_file_export_path);
                        } else if ("clean_wechat".equals(cleanAction)) {
                            message.setText(Html.fromHtml(getString(R.string.wechat_export_explanation)));
                            path.setText(R.string.wechat_export_path);
                        }
                    }
                })
                .setTitleText(getString(R.string.confir_export_count_file, count))
                .setDoubleButtonRes(R.string.no_zh, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.cancel();
                            }
                        },
                        R.string.begin_export, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.cancel();
                                presenter.exportAll(count);
                                onExportStart();
                            }
                        }
                );

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }


    @Override
    public void updateItems(List<JunkGroup> list) {
        if(adapter != null && adapter instanceof ItemSelectionListener) {
            ((ItemSelectionListener)adapter).setGroups(list);
        }
    }

    @Override
    public void showDeleteConfirm(final int count) {
        confirmDialog = new MarketDialog(this);
        String[] texts = buildDeleteTexts(count);
        confirmDialog.setTitleText(texts[0])
                .setMessage(texts[1])
                .setDoubleButton(texts[2], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.cancel();
                            }
                        },
                        texts[3], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.cancel();
                                presenter.remove();
                                onDeleteDone();
                                setResult();
                                if ("clean_wechat".equals(cleanAction)) {
                                    CleanSettings.recordWechatCleanTime();
                                }
                            }
                        }
                );

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    @Override
    public void showExportResult(final ExportResult result) {
        if(result == null || isFinishing()) {
            return;
        }
        exportResultDialog = new MarketDialog(this);
        exportResultDialog
                .setContentLayout(R.layout.wechat_export_complete)
                .setContentCallback(new MarketDialog.ContentCallback() {
                    @Override
                    public void onContentCreated(View v) {
                        if (v == null) {
                            return;
                        }

                        TextView currentView = (TextView) v.findViewById(R.id.tv_current);
                        TextView path = (TextView) v.findViewById(R.id.dialog_path);
                        TextView failTip = (TextView) v.findViewById(R.id.dialog_fail_tip);
                        TextView existText = (TextView) v.findViewById(R.id.dialog_exist_tip);
                        // Zero successes hide the success line and the path. Under "clean_wechat"
                        // only the success text is set, so the path keeps its layout text. For
                        // example, 4 successes, 1 failure and 0 existing files show the success
                        // line with 4, the fail tip with 1, and no exist tip.
                        if (result.successCount == 0) {
                            currentView.setVisibility(View.GONE);
                            path.setVisibility(View.GONE);
                        } else {
                            path.setVisibility(View.VISIBLE);
                            if ("clean_qq".equals(cleanAction)) {
                                path.setText(getString(R.string.qq_file_export_path));
                                String qqSuccessTpl = getString(R.string.qq_file_export_success_tips, result.successCount);
                                currentView.setText(Html.fromHtml(qqSuccessTpl));
                            } else if ("clean_pic".equals(cleanAction)) {
                                path.setText(getString(R.string.pic_file_export_path));
                                String template = getString(R.string.pic_export_success_tip, result.successCount);
                                currentView.setText(Html.fromHtml(template));
                            } else if ("clean_wechat".equals(cleanAction)){
                                String template = getString(R.string.wechat_export_success_tip, result.successCount);
                                currentView.setText(Html.fromHtml(template));
                            }
                        }

                        if (result.failCount == 0) {
                            failTip.setVisibility(View.GONE);
                        } else {
                            failTip.setVisibility(View.VISIBLE);
                            failTip.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            String text = getString(R.string.wechat_export_error_tip, result.failCount);
                            failTip.setText(text);
                        }

                        if (result.existCount > 0) {
                            existText.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            String text = getString(R.string.wechat_export_exist_tip, result.existCount);
                            existText.setText(text);
                            existText.setVisibility(View.VISIBLE);
                        } else {
                            existText.setVisibility(View.GONE);
                        }
                    }
                })
                .setTitleRes(R.string.alert)
                .setSingleButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the result dialog redraws the list, so it reflects the state
                        // after the export.
                        exportResultDialog.cancel();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        exportResultDialog.show();
        onExportResultShown();
    }



    @Override
    public void expandFirstGroup() {
        if(expandableList != null) {
            expandableList.expandGroup(0);
            expandableList.setSelectedChild(0, 0, true);
        }
    }

    /**
     * Reuses the launching intent as the result data, with flag_change set to true, and returns
     * RESULT_OK to the caller.
     */
    private void setResult() {
        Intent data = getIntent();
        data.putExtra("flag_change", true);
        setResult(RESULT_OK, data);
    }
}
