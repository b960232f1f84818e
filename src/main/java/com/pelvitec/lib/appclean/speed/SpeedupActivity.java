package com.pelvitec.lib.appclean.speed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.r8.AdConfig;
import com.r8.AdManager;
import com.r8.AppBaseActivity;
import com.r8.ScanTask;
import com.r8.SpeedupFragment;
import com.r8.StatusBarUtil;
import com.pelvitec.lib.appclean.R;

public class SpeedupActivity extends AppBaseActivity implements View.OnClickListener {
	private LinearLayout titleBar;
	private ScanTask speedupTask;

	private void setupStatusBar() {
		// The light status bar flag needs API 23. Older devices only get a translucent status bar.
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(0);
			// This call replaces all existing system UI flags with the light status bar flag
			// alone.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.setTransparent(this);
	}

	/**
	 * Both the back icon and the title close the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_speed);
		setupStatusBar();
		StatusBarUtil.setLightStatusBar(this, true);
		titleBar = findViewById(R.id.ll_titlebar);
		StatusBarUtil.adjustTitleBar(titleBar);
		findViewById(R.id.iv_top_back).setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container, SpeedupFragment.newInstance())
				.commitAllowingStateLoss();
		// The handle is kept only so onDestroy can cancel it. A null result means there is nothing
		// to cancel.
		speedupTask = AdManager.loadAd(this, AdConfig.SPEEDUP_SLOT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(speedupTask != null){
			speedupTask.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
