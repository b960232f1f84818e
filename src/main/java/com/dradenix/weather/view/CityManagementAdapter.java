/*
 * Binds city records to list rows showing a title, subtitle, temperature, weather icon, location
 * icon and a tag on the first row. `updateData` replaces the list and edit flag and refreshes the
 * whole list. `setCities` replaces the list without any notify. The edit flag reaches each row
 * through `bindState`, whose body is empty, so edit mode changes nothing drawn.
 */
package com.dradenix.weather.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.weather.R;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.bean.Weather;

import java.util.ArrayList;
import java.util.List;

public class CityManagementAdapter extends RecyclerView.Adapter<CityManagementAdapter.CityViewHolder> {
    private FragmentActivity activity;

    /**
     * `getCities` and `updateData` turn null into an empty list, but `setCities` stores whatever
     * it gets and `getItemCount` reads the size directly.
     */
    private List<CityManageSQL> cities = new ArrayList<>();

    private boolean editMode = false;

    public CityManagementAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        holder.bindState(position, editMode);
        //数据绑定
        CityManageSQL cityManageSQL = cities.get(position);
        // The location icon follows `isDefaultAddress`, independent of the position-0 tag below.
        holder.addressIcon.setVisibility(cityManageSQL.isDefaultAddress() ? View.VISIBLE : View.GONE);
        // Any exception in these steps is printed and the rest are skipped. Views set before it
        // show this city, while views after it keep what the recycled holder showed last.
        try {
            // The tag marks position 0 only, whatever the record's own default flag says.
            if (position == 0) {
                holder.defaultTagView.setText("默认");
                holder.defaultTagView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultTagView.setVisibility(View.GONE);
            }
            // Province is preferred over city; with an empty province the city is used.
            String title = TextUtils.isEmpty(cityManageSQL.getProvince()) ? cityManageSQL.getCity() : cityManageSQL.getProvince();
            holder.titleView.setText(title);
            // Built from district and standby1 joined by a space. District "A" and standby1 "B"
            // give "A B"; only standby1 gives " B" with a leading space; neither falls back to the
            // city.
            String subtitle = "";
            if (!TextUtils.isEmpty(cityManageSQL.getDistrict())) {
                subtitle += cityManageSQL.getDistrict();
            }
            if (!TextUtils.isEmpty(cityManageSQL.getStandby1())) {
                subtitle += " " + cityManageSQL.getStandby1();
            }
            subtitle = TextUtils.isEmpty(subtitle) ? cityManageSQL.getCity() : subtitle;
            holder.subtitleView.setText(subtitle);
            holder.temperatureView.setText(cityManageSQL.getWendu());

            // A new `Weather` is created on each bind only to map the stored weather state to a
            // drawable id.
            Weather weather = new Weather();
            int iconRes = weather.getIntWeatherDrawable(cityManageSQL.getWeatherState());

            holder.indicatorIcon.setImageResource(iconRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //布局加载
        View view = LayoutInflater.from(activity).inflate(R.layout.item_city_layout, parent, false);
        CityViewHolder holder = new CityViewHolder(view);
        return holder;
    }

    public List<CityManageSQL> getCities() {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        return cities;
    }

    /**
     * No notify is sent, so the caller must refresh the list.
     */
    public void setCities(List<CityManageSQL> cities) {
        this.cities = cities;
    }

    /**
     * The `visible` argument becomes the edit flag, and a null list is replaced by an empty one
     * before the full refresh.
     */
    public void updateData(List<CityManageSQL> cities, boolean visible) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        this.cities = cities;
        this.editMode = visible;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public ImageView indicatorIcon;
        public TextView titleView;
        public ImageView addressIcon;
        public TextView temperatureView;
        public TextView defaultTagView;
        public TextView subtitleView;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);

            indicatorIcon = (ImageView) itemView.findViewById(R.id.iv_indicator);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            addressIcon = (ImageView) itemView.findViewById(R.id.iv_address);
            temperatureView = (TextView) itemView.findViewById(R.id.tv_temperature);
            defaultTagView = (TextView) itemView.findViewById(R.id.tv_default);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }

        /**
         * Called first on every bind with the position and edit flag, but the empty body leaves
         * the row unchanged.
         */
        public void bindState(int position, boolean editMode) {

        }
    }
}
