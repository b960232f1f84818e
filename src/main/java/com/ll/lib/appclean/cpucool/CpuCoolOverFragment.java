/*
 * Shows the cooling result inside the parent clean-over screen and announces a successful
 * coolClean on the event bus as soon as it is created. If the cooling manager reports the cool
 * time expired, it records a new cool time, shows the temperature drop and runs a 60-second
 * countdown on a Handler. When the countdown ends it switches to the best-state text; otherwise it
 * shows that text immediately. Pending countdown ticks are cancelled in onDestroy.
 */
package com.ll.lib.appclean.cpucool;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.fragment.DefaultCleanOverFragment;
import com.ll.lib.appclean.view.SGTextView;
import com.app.core.CleanEvent;
import com.app.core.CpuCoolingManager;
import com.app.core.EventBusHolder;
import com.app.core.ToolItem;

import java.util.List;

public class CpuCoolOverFragment extends DefaultCleanOverFragment {
	private SGTextView countdownText;
	private SGTextView descText;
	private Handler handler = new Handler();
	private Runnable countdownRunnable;
	/**
	 * Seconds remaining, reset to 60 each time the countdown starts.
	 */
	private int countdown = 60; // 倒计时秒数
	private float cutDownTemp = 0f;

	public static CpuCoolOverFragment newInstance(float cutDownTemp, long animDuration) {
		final CpuCoolOverFragment fragment = new CpuCoolOverFragment();
		Bundle extraConfig = fragment.buildArguments(0, animDuration);
		// Adds the cut-down temperature under the key shared with CpuCoolFragment to the arguments
		// built by the parent class.
		extraConfig.putBoolean("key_ad_hide_all", true);
		extraConfig.putFloat(CpuCoolFragment.CUT_DOWN_TEMP_KEY, cutDownTemp);
		fragment.setArguments(extraConfig);
		return fragment;
	}

	@Override
	public View createContentView() {
		// container is an inherited field, used as the layout parent without attaching.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.cpucool_over_result, container, false);
		bindViews(rootView);
		updateViews();
		return rootView;
	}

	private void bindViews(View rootView) {
		descText = (SGTextView) rootView.findViewById(R.id.tv_clean_desc);
		countdownText = (SGTextView) rootView.findViewById(R.id.tv_clean_countdown);
	}

	private void startCountdown() {
		countdown = 60;
		// The first tick comes one second after the initial 60 is shown.
		handler.postDelayed(countdownRunnable, 1000);
		countdownText.setText("温度将在" + countdown + "秒后降低");
	}

	private void updateViews() {
		// Cool time not yet expired: shows the best-state text and hides the countdown instead of
		// a drop.
		if (!CpuCoolingManager.getInstance().isCoolTimeExpired()) {
			descText.setText(getString(R.string.best_desc));
			countdownText.setVisibility(View.GONE);
		} else {
			// Records the cool time before the drop is shown.
			CpuCoolingManager.getInstance().recordCoolTime();
			final float cutDownTemp = this.cutDownTemp != 0 ? this.cutDownTemp
					: CpuCoolingManager.getInstance().generateRandomValue();
			this.cutDownTemp = 0;
			descText.setVisibility(View.VISIBLE);
			countdownText.setVisibility(View.VISIBLE);
			// A drop of 3.5 is shown as "-3.5℃".
			descText.setText("-" + String.format("%.1f", cutDownTemp) + "℃");
			initCountdown();
		}
	}

	private void showBestDesc() {
		if (!isAdded()) {
			return;
		}
		handler.removeCallbacks(countdownRunnable);
		descText.setText(getString(R.string.best_desc));
		countdownText.setVisibility(View.GONE);
	}

	private void initCountdown() {
		// The runnable is assigned before startCountdown posts it, so that call must stay after
		// this assignment.
		countdownRunnable = new Runnable() {
			public void run() {
				if (!isAdded()) {
					return;
				}
				// Each tick lowers the count and redraws; at 60 → 59 … → 0 the text shows 0 and
				// showBestDesc then replaces it, about 60 s after the start.
				--countdown;
				countdownText.setText("温度将在" + countdown + "秒后降低");
				if (countdown > 0) {
					handler.postDelayed(this, 1000);
				} else {
					showBestDesc();
				}
			}
		};
		startCountdown();
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getArguments();
		if (extra != null) {
			cutDownTemp = extra.getFloat(CpuCoolFragment.CUT_DOWN_TEMP_KEY, 0f);
		}
		// Posted on every creation, including recreation; CpuCoolActivity picks it up as a
		// successful coolClean.
		CleanEvent cleanEvent = new CleanEvent();
		cleanEvent.type = "coolClean";
		cleanEvent.success = true;
		EventBusHolder.getInstance().post(cleanEvent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops every pending countdown tick; the handler is then nulled.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}


	@Override
	public void onCleanItemsLoaded(List<ToolItem> itemsToClean) {

	}

	@Override
	public String getCleanType() {
		return "coolClean";
	}
}
