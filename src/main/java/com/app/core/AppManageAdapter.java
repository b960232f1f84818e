/*
 * Lists apps in a RecyclerView where each row has a check toggle, and records which packages the
 * user has unchecked. setApps and addApps fill the list, and each call refreshes the whole
 * adapter. Binding reads the app at the content position, shows its label and an icon URI built
 * from a digest of its package name, and picks the check image from whether the package is in the
 * unchecked set. Each view gets a click listener that flips its Boolean tag and updates the set
 * through the package name its holder last bound, so check state follows the package rather than
 * the recycled view.
 */
package com.app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppManageAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private Activity activity;
    private static final int VIEW_TYPE_APP = 7;
    private List<AppInfo2> apps = new ArrayList<>();
    /**
     * A package absent from this set counts as checked, so every newly added app shows as checked
     * until the user taps it.
     */
    private final Set<String> uncheckedPackages = new HashSet<>();

    public AppManageAdapter(Activity activity) {
        this.activity = activity;
    }
    private void bindAppItem(AppViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        AppInfo2 pkg = apps.get(position);
        // Set before the null check, so a recycled holder bound to a null item gets a null name
        // and its clicks stop editing the set.
        holder.packageName = pkg != null ? pkg.packageName : null;
        if (pkg == null) {
            return;
        }
        holder.iconView.setImageURI(HexEncoder.toUri(DigestHelper.digest(pkg.packageName)));
        holder.nameView.setText(pkg.label);
        boolean checked = !uncheckedPackages.contains(pkg.packageName);
        // Copies the set's answer into the tag, which the click listener reads as the row's
        // current state.
        holder.itemView.setTag(checked);
        ((ImageView) holder.itemView.findViewById(R.id.iv_check)).setImageResource(
                checked ? R.drawable.checkbox_select : R.drawable.clean_checkbox_normal);
    }
    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.app_manage_item, parent, false);
        // Check state is kept per package and mirrored into the view's tag on bind; it starts as true.
        view.setTag(true);
        AppViewHolder holder = new AppViewHolder(view);
        view.setOnClickListener(v -> {
            // The tag is always a Boolean; true to false adds the package to the unchecked set,
            // and false to true removes it.
            boolean checked = (boolean) v.getTag();
            if (checked) {
                v.setTag(false);
                if (holder.packageName != null) {
                    uncheckedPackages.add(holder.packageName);
                }
                ((ImageView) v.findViewById(R.id.iv_check)).setImageResource(R.drawable.clean_checkbox_normal);
            } else {
                v.setTag(true);
                if (holder.packageName != null) {
                    uncheckedPackages.remove(holder.packageName);
                }
                ((ImageView) v.findViewById(R.id.iv_check)).setImageResource(R.drawable.checkbox_select);
            }
        });
        return holder;
    }

    public void addApps(@NonNull List<AppInfo2> apps) {
        this.apps.addAll(apps);
        super.notifyDataSetChanged();
    }

    public void setApps(@NonNull List<AppInfo2> apps) {
        // Clearing first and then delegating gives a single notifyDataSetChanged per call.
        this.apps.clear();
        addApps(apps);
    }

    @Override
    public int getContentItemCount() {
        if (apps == null || apps.isEmpty()) {
            return 0;
        }

        return apps.size();
    }

    @Override
    public void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // The cast holds because onCreateContentViewHolder only creates AppViewHolder instances.
        bindAppItem((AppViewHolder)holder, position);
    }

    @Override
    public int getContentItemViewType(int position) {
        return VIEW_TYPE_APP;
    }

    public class AppViewHolder extends ContentViewHolder {

        public SimpleDraweeView iconView;
        public TextView nameView;
        /**
         * Written on each bind and read by the click listener made for this holder's view.
         */
        String packageName;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
