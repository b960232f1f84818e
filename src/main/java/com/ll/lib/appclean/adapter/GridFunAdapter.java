/*
 * Shows a grid of cleaning shortcuts in a RecyclerView, where each tile is built from a
 * GridFunItem with an icon, a title and an optional status label. onBindViewHolder loads the icon
 * and title. It then calls bindItemState, which decides whether the label shows a red byte size
 * for a junk or cache tile, a colour-coded score for the score tile, or is swapped for a spacer
 * view. The static junkDirty and cacheDirty flags are shared by every adapter instance. They
 * switch the size labels on, and this class clears them once the size falls under the configured
 * threshold or the tile is tapped. Taps launch the item's activity unless the optional AccessGate
 * refuses it.
 */
package com.ll.lib.appclean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.lib.appclean.R;
import com.app.core.AppContext;
import com.app.core.CacheScanTask;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanScoreCalculator;
import com.app.core.CleanSettings;
import com.app.core.ImageLoader;
import com.app.core.SizeFormatter2;

import java.util.List;

public class GridFunAdapter extends RecyclerView.Adapter {

    public static final int TYPE_JUNK = 1;
    public static final int TYPE_CACHE = 2;
    public static final int TYPE_SCORE = 3;

    /**
     * This class only ever clears these flags; because they are static, one value is shared by all
     * instances.
     */
    public static boolean junkDirty; // 垃圾清理是否更新
    public static boolean cacheDirty; // 缓存清理是否更新

    private Context context;

    private List<GridFunItem> items;
    private AccessGate gate;
    /**
     * While true, the score tile is bound with the animated drawable; setLoading toggles it.
     */
    private boolean loading = false;

    public GridFunAdapter(Context context, AccessGate gate) {
        this.context = context;
        this.gate = gate;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems supplies a list, so nothing is bound before then.
        return items == null ? 0 : items.size();
    }

    /**
     * Every branch sets the visibility of both the label and the spacer, because recycled holders
     * would otherwise keep a previous tile's state.
     */
    private void bindItemState(TextView scoreText, View marginView, final GridFunItem item) {
        if (scoreText == null || item == null || marginView == null) {
            return;
        }
        scoreText.setVisibility(View.VISIBLE);
        marginView.setVisibility(View.GONE);
        if (junkDirty && item.type == TYPE_JUNK) {
            long junk = CacheScanTask.getAlternateInstance().getAvailableSpace();
            // The tip size is multiplied by 1024*1024 so it can be compared in bytes; for example,
            // a setting of 50 gives 52,428,800 bytes, and junk at or below that hides the label.
            if (junk > CleanSettings.getCleanWechatTipSize() * 1024 * 1024L) {
                scoreText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_speedup_red));
                scoreText.setText(SizeFormatter2.format(junk));
            } else {
                scoreText.setVisibility(View.GONE);
                marginView.setVisibility(View.VISIBLE);
                // Clearing the flag makes later binds skip the size lookup and hide the label
                // until the flag is set again.
                junkDirty = false;
            }
        } else if (cacheDirty && item.type == TYPE_CACHE) {
            long junk = CacheSizeScanner.getScanner(context, false).getTotalSize();
            if (junk > CleanSettings.getCleanApkTipSize() * 1024 * 1024L) {
                scoreText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_speedup_red));
                scoreText.setText(SizeFormatter2.format(junk));
            } else {
                scoreText.setVisibility(View.GONE);
                marginView.setVisibility(View.VISIBLE);
                cacheDirty = false;
            }
        } else if (item.type == TYPE_SCORE) {
            // A score of 90 or above is blue, 80 to 89 is orange and anything lower is red; for
            // example, 85 is shown as "85分" in orange.
            int score = CleanScoreCalculator.getInstance().getPenalizedScore();
            if (score >= 90) {
                scoreText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_speedup_blue));
            } else if (score >= 80) {
                scoreText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_speedup_orange));
            } else {
                scoreText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_speedup_red));
            }
            scoreText.setText(score + "分");
        } else {
            scoreText.setVisibility(View.GONE);
            marginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GridFunViewHolder) {
            // Positions come from getItemCount, so items is non-null whenever this runs.
            final GridFunItem item = items.get(position);
            if (item == null) {
                return;
            }
            GridFunViewHolder viewHolder = (GridFunViewHolder) holder;
            // While loading, the score tile gets the animated resource as its first image, and its
            // own icon is still passed as the second.
            if (item.type == TYPE_SCORE && loading) {
                ImageLoader.loadResourceImage(context, viewHolder.icon, R.drawable.ic_sjjs_gif, item.iconRes, true);
            } else {
                ImageLoader.loadResourceImage(context, viewHolder.icon, item.iconRes, item.iconRes, false);
            }
            viewHolder.title.setText(item.title);

            bindItemState(viewHolder.score, viewHolder.marginView, item);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gate is asked only when one was supplied and the item opts in; a refusal
                    // drops the tap without feedback.
                    if (gate != null && item.requiresAccessCheck && !gate.isAccessible()) {
                        return;
                    }

                    // Items without an activity class are display-only and ignore taps.
                    if (item.activityClass == null) {
                        return;
                    }
                    Intent intent = new Intent(context, item.activityClass);
                    // A null or empty action leaves the intent without one.
                    if (!TextUtils.isEmpty(item.action)) {
                        intent.setAction(item.action);
                    }
                    context.startActivity(intent);
                    // Clearing the flag after launching makes the next bind hide this tile's size
                    // label; nothing here triggers that rebind.
                    if (item.type == TYPE_CACHE) {
                        cacheDirty = false;
                    }
                    if (item.type == TYPE_JUNK) {
                        junkDirty = false;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_clean_grid_func_item, parent, false);
        return new GridFunViewHolder(view);
    }

    /**
     * Rebinds every tile so the score icon switches between the animated and the static image.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView; callers refresh the view after replacing the list.
     */
    public void setItems(List<GridFunItem> items) {
        this.items = items;
    }

    public static class GridFunViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView score;

        public View marginView;

        public GridFunViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gridFuncIcon);
            title = itemView.findViewById(R.id.gridFuncText);
            score = itemView.findViewById(R.id.tv_score);
            marginView = itemView.findViewById(R.id.view_margin);
        }
    }

    /**
     * Gate to allow access or not from the outside.
     */
    public interface AccessGate {

        /**
         * @return {@code true} if it is accessible, {@code false} otherwise
         */
        boolean isAccessible();
    }


    public static class GridFunItem {

        /**
         * The default of 0 matches none of the TYPE constants, so such tiles never show a label.
         */
        public int type = 0;
        public Class<? extends Activity> activityClass;
        public String title;
        public int iconRes;
        public String action;
        public boolean requiresAccessCheck;

        public GridFunItem(int iconRes, String title, Class<? extends Activity> activityClass, String action, boolean requiresAccessCheck) {
            this.iconRes = iconRes;
            this.title = title;
            this.activityClass = activityClass;
            this.action = action;
            this.requiresAccessCheck = requiresAccessCheck;
        }

        /**
         * Returns this so the type can be chained onto the constructor.
         */
        public GridFunItem setType(int type) {
            this.type = type;
            return this;
        }
    }
}
