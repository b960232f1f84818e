/*
 * Shows one weather alert as a page of WarningActivity. It reads an alert object and a height from
 * its arguments and sizes its content area to that height. It then fills the title, time, message
 * and guideline text, and sets a background that WeatherResUtils picks from the alert's second
 * type. The refresh, update-time and restore hooks do nothing, so the page is drawn only once,
 * when initData runs.
 */
package com.dradenix.weather.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.weather.R;
import com.dradenix.weather.activity.WarningActivity;
import com.dradenix.weather.base.LazyLoadFragment;
import com.dradenix.weather.bean.Weather;
import com.r8.RefreshArgs;
import com.r8.WeatherResUtils;

public class DisasterFragment extends LazyLoadFragment {

    /**
     * Set in onAttach. The cast means this fragment can only attach to a WarningActivity; any
     * other host throws ClassCastException.
     */
    public WarningActivity warningActivity;

    public LinearLayout contentLayout;
    public LinearLayout logoLayout;
    public ScrollView scrollView;

    public TextView messageView;
    public TextView defenseGuidelinesView;
    public TextView timeView;
    public TextView titleView;

    public LinearLayout warningLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        warningActivity = (WarningActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disaster;
    }

    @Override
    public void initData() {
        contentLayout = rootView.findViewById(R.id.ll_layout1);
        logoLayout = rootView.findViewById(R.id.ll_logo);
        scrollView = rootView.findViewById(R.id.sc_layout);
        messageView = rootView.findViewById(R.id.tv_msg);
        defenseGuidelinesView = rootView.findViewById(R.id.tv_defense_guidelines);
        timeView = rootView.findViewById(R.id.tv_time);
        titleView = rootView.findViewById(R.id.tv_disaster_title);
        warningLayout = rootView.findViewById(R.id.ll_warning);
        // Arguments must exist and carry both keys. A missing Height reads as 0, which gives the
        // content area zero height.
        final int height = getArguments().getInt("Height");
        final Weather.AlertBen alertBen = (Weather.AlertBen) getArguments().getSerializable("alertBen");

        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = height;
        contentLayout.setLayoutParams(layoutParams);

        warningLayout.setBackground(WeatherResUtils.getWarningBackground(alertBen.getAlarmTp2(), getActivity()));
        messageView.setText(alertBen.getContent());
        timeView.setText(alertBen.getPubTime());
        // The title joins the first type, the second type and 预警 with no separator.
        titleView.setText(alertBen.getAlarmTp1() + alertBen.getAlarmTp2() + "预警");
        // The guideline text comes from WeatherResUtils.getWarningTitle applied to the first alarm
        // type.
        defenseGuidelinesView.setText(WeatherResUtils.getWarningTitle(alertBen.getAlarmTp1(), getActivity()));
    }

    @Override
    public void onRefresh(RefreshArgs args) {

    }

    @Override
    public void resetUpdateTime() {

    }

    @Override
    public void onRestoreState() {

    }
}
