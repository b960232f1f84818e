package com.dradenix.weather.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradenix.weather.R;

/**
 * Base of the weather screens, in both forms they are written in: getLayoutId() is set as content view, then
 * initView() / initViews(), initData() / showWeatherData(), and handleIntent(...) with the starting intent; a new
 * intent goes to handleIntent(...) and onNewIntent(Context, Intent).
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initViews();
        initData();
        showWeatherData();
        handleIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(this, intent);
        onNewIntent(this, intent);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void handleIntent(Context context, Intent intent) {
    }

    public void initViews() {
    }

    public void showWeatherData() {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onBroadcastReceived(Context context, Intent intent) {
    }

    /** Draws the screen under a transparent status bar (the layouts' roots fit the system windows). */
    public void initStatusBar() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void initCommonView() {
        initStatusBar();
    }

    public void initBaseViews() {
        initCommonView();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Called when the user asks to locate, before the location permission is asked. */
    public void onLocateClicked() {
    }

    /** Puts the cursor in the screen's search box (R.id.et_input) and shows the keyboard. */
    public void openSearch() {
        View input = findViewById(R.id.et_input);
        if (input == null) return;
        input.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
