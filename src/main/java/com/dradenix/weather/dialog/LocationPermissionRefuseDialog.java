/*
 * Turns a tap on either button into one boolean for the caller, dismissing first so the caller can
 * open the settings or another dialog from the callback.
 */
package com.dradenix.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.dradenix.weather.R;

/** Tells that locating needs the location permission; "去设置" answers true (open the settings), "取消" false. */
public class LocationPermissionRefuseDialog extends Dialog {
    public interface OnChoiceListener {
        void onChoice(boolean toSettings);
    }

    private final OnChoiceListener listener;

    public LocationPermissionRefuseDialog(Activity activity, OnChoiceListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weather_location_refuse);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> choose(false));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> choose(true));
    }

    /**
     * Back or an outside tap closes the dialog without reaching here, so no choice is reported
     * then.
     */
    private void choose(boolean toSettings) {
        dismiss();
        listener.onChoice(toSettings);
    }
}
