/*
 * Runs the CPU cooling animation and then shows the result panel. onCreateView binds views, reads
 * the cut-down temperature argument and calls startCooling. If the manager reports the cool time
 * expired and a positive temperature, a chain runs: a 2 s scan rotation, a 200 ms fade and spin, a
 * 200 ms scale-in of the done panel, a 1400 ms pause, then a 600 ms slide-in of a
 * CpuCoolOverFragment. Each stage is started from the previous stage's end listener. Otherwise the
 * result fragment is shown at once without animation.
 */
package com.ll.lib.appclean.cpucool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseFragment;
import com.ll.lib.appclean.view.DescendView;
import com.ll.lib.appclean.view.NumberRollTextView;
import com.ll.lib.appclean.view.SpreadView;
import com.app.core.CpuCoolingManager;
import com.app.core.ScreenUtils;

public class CpuCoolFragment extends BaseFragment {
	private RelativeLayout coolLayout;
	private ImageView scanIcon;
	private NumberRollTextView tempText;
	private RelativeLayout coolingLayout;
	private RelativeLayout coolOverPanel;
	private DescendView descendView;
	private SpreadView spreadView;
	/**
	 * Shared key for the activity's Intent extra, this fragment's arguments and
	 * CpuCoolOverFragment's arguments.
	 */
	public static final String CUT_DOWN_TEMP_KEY = "key_cut_down_temp";
	/**
	 * Zero means no drop was supplied and a random one will be used.
	 */
	private float cutDownTemp = 0f;
	private AnimatorSet dismissAnimSet;
	private AnimatorSet scaleAnimSet;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler handler = new Handler();
	private LinearLayout coolOverContainer;
	private TextView tipText;
	/**
	 * Lets showCoolOver find and replace an earlier result fragment instead of stacking a second
	 * one.
	 */
	private static final String COOL_OVER_TAG = "cool_over_fragment";


	public static CpuCoolFragment newInstance(float cutDownTemp) {
		final CpuCoolFragment fragment = new CpuCoolFragment();
		Bundle configExtra = new Bundle();
		configExtra.putFloat(CUT_DOWN_TEMP_KEY, cutDownTemp);
		fragment.setArguments(configExtra);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater flater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = flater.inflate(R.layout.fragment_cpu_cool, container, false);
		// Views must be bound and the argument read before startCooling, which uses both.
		bindViews(rootView);
		readArguments();
		startCooling();
		return rootView;
	}

	private void startScanRotation() {
		// Skips if an animation is already attached, so a second call does not restart the spin.
		if (scanIcon != null && scanIcon.getAnimation() == null) {
			//360度*3
			RotateAnimation animation = new RotateAnimation(
					0.0f, 1080,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f
			);
			// Three full turns about the icon's centre over 2000 ms, speeding up as it goes.
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(2000);
			animation.setRepeatCount(0);
			//如果为true，设置需要保持动画结束的位置，但这样不方便与其他动画相互之间的切换
			//将此属性设置为true，view的动画效果不会自动重置，它会保持在动画结束时所执行的效果
			animation.setFillAfter(true);
			//设置启用动画的开始到动画开始执行之间的延时(以毫秒为单位)
			//如果没有延时，则动画可以立即执行
			animation.setStartOffset(0);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The fragment may have been detached during the 2 s spin; touching views or
					// starting the next stage is then skipped.
					if(!isAdded()){
						return ;
					}
					// dismissAnimSet exists only if playFinishAnimation ran first, which
					// startCooling ensures.
					if (dismissAnimSet != null) {
						dismissAnimSet.start();
						spreadView.setVisibility(View.GONE);

					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			scanIcon.startAnimation(animation);
		}
	}

	public void showCoolOver(boolean withAnimation, float cutDownTemp) {
		if (!isAdded()) {
			return;
		}
		if(coolOverContainer == null) {
			return;
		}
		// Uses the child manager because the result fragment lives in the ll_cool_over container
		// inside this fragment's own layout.
		FragmentManager fm = getChildFragmentManager();
		//replace the previous result fragment if present
		Fragment overFragment = fm.findFragmentByTag(COOL_OVER_TAG);
		FragmentTransaction ft = fm.beginTransaction();
		if (overFragment != null) {
			ft.remove(overFragment);
		}
		// The 600 ms passed here matches the slide duration used below.
		overFragment = CpuCoolOverFragment.newInstance(cutDownTemp, 600);
		ft.add(R.id.ll_cool_over, overFragment, COOL_OVER_TAG);
		ft.commitAllowingStateLoss();

		if(!withAnimation){
			coolOverContainer.setVisibility(View.VISIBLE);
			return;
		}
		// Slides the container from one screen height below into place; it is made visible only
		// when the slide starts, not before.
		Animator anim = ObjectAnimator.ofFloat(coolOverContainer,
				"translationY", ScreenUtils.getScreenHeight(getActivity()), 0);
		anim.setDuration(600);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(isAdded() && coolOverContainer != null){
					coolOverContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		try {
			anim.start();
		}catch (Throwable t){
			// If starting the animator throws, the container is snapped straight to its resting
			// position.
			coolOverContainer.setTranslationY(0);
		}



	}

	/**
	 * Builds both finish stages but starts neither; the scan rotation's end starts dismissAnimSet,
	 * whose end starts scaleAnimSet, and temp is carried through to showCoolOver.
	 */
	private void playFinishAnimation(final float temp) {
		ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(scanIcon, "rotation", 0f, 360f);
		scaleAnim.setDuration(200);
		scaleAnim.setRepeatCount(0);
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(coolingLayout, "alpha", 1, 0);
		alphaAnim.setDuration(400);
		dismissAnimSet = new AnimatorSet();
		dismissAnimSet.playTogether(scaleAnim, alphaAnim);
		// Setting the set's duration applies 200 ms to both children, so the alpha animator's own
		// 400 ms does not take effect.
		dismissAnimSet.setDuration(200);
		dismissAnimSet.setStartDelay(0);
		dismissAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isAdded()){
					return ;
				}
				// scaleAnimSet is assigned later in this same method, so it is normally set by the
				// time this fires.
				if (scaleAnimSet != null) {
					scaleAnimSet.start();
					descendView.setVisibility(View.GONE);

					tipText.setText(R.string.cool_clean_over);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// The done panel grows from zero to full size on both axes together.
		final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(coolOverPanel, "scaleX", 0, 1);
		final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(coolOverPanel, "scaleY", 0, 1);
		scaleAnimSet = new AnimatorSet();
		scaleAnimSet.playTogether(scaleXAnim, scaleYAnim);
		scaleAnimSet.setDuration(200);
		scaleAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(!isAdded()){
					return ;
				}
				coolingLayout.setVisibility(View.GONE);
				coolOverPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Holds the done panel for 1400 ms, then slides in the result with the same drop
				// used for the roll.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showCoolOver(true, temp);
					}
				}, 1400);


			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private void startCooling() {
		final float curTemp = CpuCoolingManager.getInstance().getTemperature();
		float cutDownTemp = this.cutDownTemp;
		// A zero drop is replaced with a random value from the manager, and the field is cleared
		// so a supplied value is used only once.
		if(cutDownTemp == 0){
			cutDownTemp = CpuCoolingManager.getInstance().generateRandomValue();
		}
		this.cutDownTemp = 0;
		// Animates only when the manager reports the cool time expired and a positive temperature;
		// otherwise it goes straight to the result.
		if(CpuCoolingManager.getInstance().isCoolTimeExpired() && curTemp > 0){
			tempText.setText(CpuCoolingManager.getInstance().getTemperature() + "");
			coolLayout.setVisibility(View.VISIBLE);
			//startRotateAnimation
			playFinishAnimation(cutDownTemp);
			startScanRotation();
			//start float animation
			tempText.rollNumber(CpuCoolingManager.getInstance().getTemperature(), CpuCoolingManager.getInstance().getTemperature() - cutDownTemp, 2000, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if(!isAdded()) {
						return;
					}
					if(animation == null || tempText == null){
						return;
					}
					try {
						// Each frame is shown with one decimal place; a value that fails to parse
						// is logged and that frame is skipped.
						tempText.setText(String.format("%.1f", Double.parseDouble(animation.getAnimatedValue().toString())));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			tipText.setText(R.string.cool_cleaning);
		}else{
			// Not expired or no positive reading: the scan layout is hidden and the result appears
			// without the slide.
			coolLayout.setVisibility(View.GONE);
			showCoolOver(false, cutDownTemp);
		}
	}


	private void bindViews(View rootView) {
		// A null root leaves every view field null.
		if(rootView == null){
			return ;
		}
		coolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cool_layout);
		scanIcon = (ImageView) rootView.findViewById(R.id.iv_scan);
		tempText = (NumberRollTextView) rootView.findViewById(R.id.tv_cpu_temp);
		coolingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cooling);
		coolOverPanel = (RelativeLayout) rootView.findViewById(R.id.rl_cool_over);
		descendView = (DescendView) rootView.findViewById(R.id.descendview);
		spreadView = (SpreadView) rootView.findViewById(R.id.spread_view);
		coolOverContainer = (LinearLayout) rootView.findViewById(R.id.ll_cool_over);
		tipText = (TextView) rootView.findViewById(R.id.tv_cool_tip);
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Defaults to 0, which startCooling treats as no value supplied.
			cutDownTemp = arguments.getFloat(CUT_DOWN_TEMP_KEY, 0f);
		}
	}
}
