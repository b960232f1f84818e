/*
 * Hosts the CPU cooling screen: it reads an optional cut-down temperature from its launching
 * Intent and places a CpuCoolFragment built with that value into the fragment container. Between
 * onCreate and onDestroy it is registered on the shared event bus and records the success flag of
 * any coolClean result posted there.
 */
package com.ll.lib.appclean.cpucool;

import android.os.Bundle;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.app.core.CleanEvent;
import com.app.core.EventBusHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuCoolActivity extends ImmersiveActivity {

	/**
	 * Static, so it is shared by every instance; set on finish and never reset here.
	 */
	public static boolean finished = false;


	//接收降温清理结果
	private boolean coolCleaned = false;


	@Override
	public void finish() {
		finished=true;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearImmersive();
		setContentView(R.layout.activity_cpu_cool);
		// Paired with the unregister in onDestroy so the bus does not keep delivering to a
		// destroyed activity.
		EventBusHolder.getInstance().register(this);
		float cutDownTemp = 0f;
		if(getIntent() != null){
			// A missing extra leaves 0, which the fragment treats as no supplied value and
			// replaces with a random drop.
			cutDownTemp = getIntent().getFloatExtra(CpuCoolFragment.CUT_DOWN_TEMP_KEY, 0f);
		}
		// commitAllowingStateLoss lets the transaction go through even if state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
				CpuCoolFragment.newInstance(cutDownTemp)).commitAllowingStateLoss();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);

	}


	@Override
	public int getStatusBarColorRes() {
		return R.color.main_blue;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CleanEvent event) {
		if(event == null){
			return;
		}
		// Events of any other type are ignored.
		if("coolClean".equals(event.type)){
			coolCleaned = event.success;
		}
	}
}
