/*
 * Hosts one of two cleanup fragments, picked by the intent action: the APK manager or the video
 * cleaner, each under a light, translucent status bar. Listens on the event bus for CleanEvents
 * whose type equals the tag of the hosted fragment and stores their success flag. When the APK
 * fragment asks for a clean, the category fragment replaces it.
 */
package com.ll.lib.appclean.slidemenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.core.CleanEvent;
import com.app.core.EventBusHolder;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.ll.lib.appclean.fragment.ApkManageFragment;
import com.zt.base.util.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends BaseActivity implements ApkManageFragment.ApkManageListener {
	public static final String ACTION_SHOW_APK_FILES = "show_apk_files";
	public static final String ACTION_SHOW_VIDEO_CLEAN = "show_video_clean";
	private String action;
	private String fragmentTag;
	/**
	 * Success flag of the latest CleanEvent whose type matched fragmentTag; false until one
	 * arrives.
	 */
	private boolean eventFlag;
	private boolean needsTitleBar;
	private boolean needsStatusBar;

	/**
	 * Any other action, including null, adds no fragment and leaves fragmentTag null, so no event
	 * ever matches.
	 */
	private void initFragment() {
		if (ACTION_SHOW_APK_FILES.equals(action)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				StatusBarUtil.setLightMode(ClassifyActivity.this, true);
				StatusBarUtil.setTranslucentStatus(ClassifyActivity.this);
			}
			ApkManageFragment cleanFragment = ApkManageFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, cleanFragment).commit();
			fragmentTag = "appClean";
		} else if (ACTION_SHOW_VIDEO_CLEAN.equals(action)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				StatusBarUtil.setLightMode(ClassifyActivity.this, true);
				StatusBarUtil.setTranslucentStatus(ClassifyActivity.this);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, VideoCleanFragment.newInstance()).commit();
			fragmentTag = "videoClean";
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Dropping the support library's saved fragment state stops old fragments from being
		// restored on recreation, so initFragment's add does not put a second fragment over a
		// restored one.
		if (savedInstanceState != null)
			savedInstanceState.remove("android:support:fragments");
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		action = intent.getAction();
		// Both flags are false for either known action and true for anything else, including a
		// null action.
		needsTitleBar = !ACTION_SHOW_APK_FILES.equals(action) && !ACTION_SHOW_VIDEO_CLEAN.equals(action);
		needsStatusBar = !ACTION_SHOW_APK_FILES.equals(action) && !ACTION_SHOW_VIDEO_CLEAN.equals(action);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_classify);
		initFragment();
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CleanEvent event) {
		// Events with a null or empty type are ignored before the tag comparison.
		if (event != null && !TextUtils.isEmpty(event.type)) {
			if (event.type.equals(fragmentTag)) {
				eventFlag = event.success;
			}
		}
	}

	@Override
	public void onCleanRequested() {
		// commitAllowingStateLoss lets the swap go through even after state has been saved, at the
		// cost of that change being lost if the activity is restored.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragmentContainer, CategoryFragment.newInstance())
				.commitAllowingStateLoss();
	}

	@Override
	public void onBack() {
		onBackPressed();
	}

}
