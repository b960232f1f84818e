/*
 * Applies a light, layout-fullscreen status bar in onCreate when immersiveEnabled is true. It sets
 * the system UI flags, adds a window flag, colours the bar from getStatusBarColorRes and switches
 * StatusBarUtil to light mode. Every setContentView overload marks the root view
 * fitsSystemWindows, so content is padded below the bar. onPostCreate applies light mode again
 * when reapplyImmersive is set and light mode is still in effect.
 */
package com.ll.lib.appclean.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;
import com.zt.base.util.StatusBarUtil;

public class ImmersiveActivity extends BaseActivity {

    /**
     * Read at each call, so a subclass that turns it off must do so before super.onCreate for the
     * status bar to be left alone.
     */
    public boolean immersiveEnabled = true;

    public boolean reapplyImmersive = true;

    private View statusBarPlaceholder;

    /**
     * Tracks whether light mode is currently applied, so onPostCreate skips reapplying it after
     * clearImmersive.
     */
    private boolean lightModeApplied;

    @TargetApi(16)
    public int getFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @TargetApi(19)
    private void applyImmersive() {
        if (immersiveEnabled) {
            // 0x2000: light status bar
            int uiFlags = getFullscreenFlag() | 0x2000;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorRes()));
            StatusBarUtil.setLightMode(this, true);
            lightModeApplied = true;
        }
    }

    private boolean getImmersiveEnabled() {
        return immersiveEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersive();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (immersiveEnabled && reapplyImmersive && lightModeApplied) {
            StatusBarUtil.setLightMode(this, true);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getImmersiveEnabled()) {
            // The int overload must inflate first and then takes the first child of the content
            // frame; an empty layout gives null and is skipped.
            View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }
    }

    public void clearImmersive() {
        if (immersiveEnabled) {
            // Clears only the light-status-bar bit and keeps the fullscreen layout flag; the
            // status bar colour is left as it was.
            int uiFlags = getFullscreenFlag() & (~0x2000);
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            getWindow().addFlags(Integer.MIN_VALUE);
            StatusBarUtil.setLightMode(this, false);
            lightModeApplied = false;
        }
    }

    public int getStatusBarColorRes() {
        return R.color.white;
    }

    public void setStatusBarColor(int colorRes) {
        if (immersiveEnabled) {
            int color = ContextCompat.getColor(this, colorRes);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View layoutResID) {
        // The View overloads set the flag before handing the view to the superclass.
        if (getImmersiveEnabled()) {
            layoutResID.setFitsSystemWindows(true);
        }
        super.setContentView(layoutResID);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (getImmersiveEnabled()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }
}
