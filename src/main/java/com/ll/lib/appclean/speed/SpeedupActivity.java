/*
 * Hosts SpeedupFragment under a transparent status bar with dark icons and shows a result-page ad
 * from AdLoader, cancelling it when the screen is destroyed. The back icon and the title both
 * finish the screen, and every finish sets the static finished flag.
 */
package com.ll.lib.appclean.speed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.core.AdDialog;
import com.app.core.AdLoader;
import com.app.core.AdSlot2;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.r8.SpeedupFragment;
import com.zt.base.util.StatusBarUtil;

public class SpeedupActivity extends BaseActivity implements View.OnClickListener {
	/** Set once the screen is left (as CpuCoolActivity does); the main screen reads it. */
	public static boolean finished = false;
	private LinearLayout titleBar;
	private AdDialog speedupTask;

	private void setupStatusBar() {
		// LIGHT_STATUS_BAR and setStatusBarColor need API 23, so newer versions draw a fully
		// transparent bar themselves and older ones fall back to the translucent flag.
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(0);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.setTranslucentStatus(this);
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_speed);
		setupStatusBar();
		StatusBarUtil.setLightMode(this, true);
		titleBar = findViewById(R.id.ll_titlebar);
		StatusBarUtil.adjustPadding(titleBar);
		findViewById(R.id.iv_top_back).setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container, SpeedupFragment.newInstance())
				.commitAllowingStateLoss();
		// May be null; onDestroy checks before cancelling.
		speedupTask = AdLoader.showAd(this, AdSlot2.RESULT_PAGE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps the ad dialog from outliving the activity it was shown for.
		if(speedupTask != null){
			speedupTask.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
