/*
 * Shows the pictures found by a scan, lets the user delete them all in one step, and then adds a
 * finish fragment over the content area. onCreate registers with the event bus and builds the
 * title bar, which in turn sets up the recycler view, its shared header and its empty view around
 * a PicDataManager that feeds the PicAdapter. Window focus drives the display: with no items a
 * cover view is animated over the header; otherwise the list is refreshed and prepareBackground
 * recolours and shrinks the header once, guarded by animationDone. refreshList and
 * prepareBackground post their work to ThreadHelper.UI_EXECUTOR and stop once the activity is
 * destroyed, while deletion runs on a background thread and returns to the main thread to show the
 * finish page.
 */
package com.pelvitec.lib.appclean.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r8.ActivityUtil;
import com.r8.AdConfig;
import com.r8.AdManager;
import com.r8.AnimUtils;
import com.r8.AnimationUtil;
import com.r8.AppContext;
import com.r8.BaseActivity2;
import com.r8.CacheManager;
import com.r8.CacheUtils;
import com.r8.CleanChildItem;
import com.r8.CleanDataSource;
import com.r8.CleanEvent;
import com.r8.CleanFinishFragment;
import com.r8.CleanStats;
import com.r8.CleanView;
import com.r8.DialogFactory;
import com.r8.EventBusHelper;
import com.r8.EventLogger;
import com.r8.FileUtil;
import com.r8.Navigator;
import com.r8.OnItemClickListener;
import com.r8.PicAdapter;
import com.r8.PicDataManager;
import com.r8.PrefsUtils;
import com.r8.ScreenUtil;
import com.r8.SizeFormatter;
import com.r8.StatusBarUtil;
import com.r8.ThreadHelper;
import com.r8.ThreadUtil;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.tencent.view.TencentDetailActivity;
import com.pelvitec.lib.appclean.view.CapsuleButton;
import com.pelvitec.lib.appclean.view.RecyclerViewPlus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class PicCleanActivity extends BaseActivity2 implements CleanView {
	private RecyclerViewPlus recyclerView;
	private PicAdapter picAdapter;
	private PicDataManager picData;
	private View headerView;
	private TextView sizeText;
	private TextView unitText;
	private View divider;
	private View titleLayout;
	private DividerItemDecoration dividerDecoration;
	private FrameLayout cleanContainer;

	/**
	 * Measured pixel heights; showMaskAnimation adds headerHeight, titleHeight and statusBarHeight
	 * to size the cover view over status bar, title and header.
	 */
	private int headerHeight;
	private int titleHeight;
	private Dialog loadingDialog;
	private LinearLayout bottomLayout;
	private View emptyView;
	private FrameLayout contentLayout;
	private CapsuleButton clearButton;
	private int statusBarHeight;
	private View aniView;
	/**
	 * Starts true and is re-read from picData on each focus gain, choosing between the cover
	 * animation and a list refresh.
	 */
	private boolean hasItems = true;
	/**
	 * Set by the first prepareBackground run so the header recolour and shrink animation plays
	 * only once per activity instance.
	 */
	private boolean animationDone = false;
	private long startTime = 0;
	private View maskView;
	/**
	 * Holds the changed flag of the latest event whose type is "picClean".
	 */
	private boolean picCleanFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from registration is printed and onCreate carries on, so the screen is
		// still built.
		try {
			EventBusHelper.getInstance().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setContentView(R.layout.activity_pic_clean);
		// init looks views up in the layout, so it must come after setContentView.
		init();
	}

	private void checkText(String tag) {
		if (TextUtils.isEmpty(tag)) {
		}
	}

	@Override
	public void onPageHidden() {

	}

	private void init() {
		initTitleBar();
	}

	private void initTitleBar() {
		TextView mTopTitle = super.findViewById(R.id.tv_title);
		View mRightLayout = super.findViewById(R.id.right_container);
		mRightLayout.setVisibility(View.GONE);
		mTopTitle.setText(R.string.pic_clean);
		super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aniView = super.findViewById(R.id.ani_view);
		titleLayout = super.findViewById(R.id.ll_title);
		bottomLayout = findViewById(R.id.ll_bottom);
		clearButton = findViewById(R.id.btn_clear);
		contentLayout = findViewById(R.id.fl_content);
		cleanContainer = findViewById(R.id.fl_clean);
		divider = findViewById(R.id.divider);
		// The height is only real after the first layout pass; the listener removes itself so it
		// runs once, using the older method name before JELLY_BEAN.
		ViewTreeObserver titleVto = titleLayout.getViewTreeObserver();
		if (titleVto.isAlive()) {
			titleVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					titleHeight = titleLayout.getHeight();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
		// One tap starts deletion and also requests the PIC_CLEAN ad.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCleanProcess();
				AdManager.showAd(PicCleanActivity.this, AdConfig.PIC_CLEAN);
			}
		});
		initRecyclerView();
		applyStatusBarPadding();
	}

	/**
	 * On KITKAT and later with a positive status bar height, makes the bar transparent and sizes
	 * maskView to that height so a coloured strip sits behind it; otherwise statusBarHeight stays
	 * 0 and maskView stays null.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		int mResult = StatusBarUtil.getStatusBarHeight();
		if (mResult <= 0) {
			return;
		}
		StatusBarUtil.setTransparent(this, true);
		StatusBarUtil.setFullScreen(this, false);
		statusBarHeight = mResult;
		maskView = super.findViewById(R.id.mask_view);
		// The cast requires maskView to sit in a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
		params.height = mResult;
		maskView.setVisibility(View.VISIBLE);
		maskView.setLayoutParams(params);
	}

	/**
	 * A total of zero skips the dialog and deletion and goes straight to the finish page with 0;
	 * otherwise the size is saved, the dialog shown, and files deleted off the main thread.
	 */
	private void startCleanProcess() {
		if (picData == null) {
			return;
		}
		// Read before anything is deleted, so the saved value and the finish page both report the
		// amount removed.
		final long size = picData.getTotalSize();
		if (size == 0) {
			showFinishPage(size);
			return;
		}
		PrefsUtils.saveLastCleanSize(this, size);
		showLoadingDialog();
		ThreadUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				// Deletes every path picData returns; a null list deletes nothing but the cache is
				// still cleared and the finish page still shown.
				List<String> paths = picData.getPaths();
				if (paths != null) {
					for (String path : paths) {
						FileUtil.deleteFile(path);
					}
				}
				CacheManager.getInstance().clearAll();
				ThreadUtil.runOnMain(new Runnable() {
					@Override
					public void run() {
						// The background work can outlive the activity, so views are not touched
						// once it is destroyed.
						if (ActivityUtil.isDestroyed(PicCleanActivity.this)) {
							return;
						}
						PicCleanActivity.this.dismissDialog();
						showFinishPage(size);
					}
				});
			}
		});
	}

	// Thresholds: up to 30 MB green, up to 300 MB orange, above that red
	private void updateBackground() {
		// Does nothing until header, mask and title exist; maskView is only set when a status bar
		// height was found. Example: 50 MB is 52,428,800 bytes, above 31,457,280 and below
		// 314,572,800, so orange is chosen.
		if (picData == null || headerView == null || maskView == null || titleLayout == null) {
			return;
		}
		long totalSize = picData.getTotalSize();
		int colorId;
		int drawableId;
		if (totalSize <= 30 * 1024 * 1024L) {
			colorId = R.color.clean_bg_green;
			drawableId = R.drawable.scan_gradient_blue;
		} else if (totalSize <= 300 * 1024 * 1024L) {
			colorId = R.color.clean_bg_orange;
			drawableId = R.drawable.scan_gradient_orange;
		} else {
			colorId = R.color.clean_bg_red;
			drawableId = R.drawable.scan_gradient_red;
		}
		maskView.setBackgroundResource(colorId);
		titleLayout.setBackgroundResource(colorId);
		headerView.setBackgroundResource(drawableId);
	}

	private void initHeaderView() {
		// Inflated against recyclerView for its layout params but not attached; the adapter's item
		// creator returns this same instance.
		headerView = getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
		sizeText = (TextView) headerView.findViewById(R.id.tv_size);
		unitText = (TextView) headerView.findViewById(R.id.tv_unit);
		TextView scanProgress = (TextView) headerView.findViewById(R.id.tv_scan_progress);
		scanProgress.setText(R.string.pic_clean_tips);
		ViewTreeObserver viewTreeObserver = headerView.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Captures the header height after layout so the cover view can match it; the
					// listener then removes itself.
					headerHeight = headerView.getHeight();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
	}

	/**
	 * The bottom bar is shown with the clear button enabled only when the callback passes false
	 * and picData still has items; every other case hides bar and divider.
	 */
	private void initRecyclerView() {
		recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
		emptyView = super.findViewById(R.id.v_empty);
		initEmptyView(emptyView);
		recyclerView.setEmptyView(emptyView);
		recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {
			@Override
			public void onDataChange(boolean hasData) {
				if (bottomLayout != null) {
					if ((picData != null)) {
						if (hasData || !picData.hasItems()) {//没有垃圾可以隐藏底部显示
							bottomLayout.setVisibility(View.GONE);
							divider.setVisibility(View.GONE);
						} else {
							bottomLayout.setVisibility(View.VISIBLE);
							divider.setVisibility(View.VISIBLE);
							clearButton.setButtonEnabled(true);
						}
					}
				}
			}
		});
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The header must exist before the adapter is built, since the item creator hands it out.
		initHeaderView();
		picData = new PicDataManager(this);
		CleanDataSource source = picData.getDataSource();
		picAdapter = new PicAdapter(picData, source, this);
		picAdapter.setItemViewCreator(new RecyclerViewPlus.Creators.ItemViewCreator() {
			@Override
			public View createView(ViewGroup parent) {
				return headerView;
			}
		});
		picAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view2, int position2) {
				openDetail(position2);
			}
		});
		recyclerView.setAdapter(picAdapter);
	}

	/**
	 * Only CleanChildItem rows whose position is not -1 open the detail screen; the action carries
	 * getCleanType and request code 16 pairs with onActivityResult.
	 */
	private void openDetail(int position) {
		if (recyclerView != null && recyclerView.getAdapter() instanceof PicAdapter) {
			PicAdapter adapter = (PicAdapter) recyclerView.getAdapter();
			Object object = adapter.getItem(position);
			if (object instanceof CleanChildItem) {
				CleanChildItem childItem = (CleanChildItem) object;
				int p = childItem.getPosition();
				if (p != -1) {
					Intent intent1 = new Intent(PicCleanActivity.this, TencentDetailActivity.class);
					intent1.setAction(getCleanType());
					intent1.putExtra("wechat_position", p);
					PicCleanActivity.this.startActivityForResult(intent1, 16);
					checkText(childItem.getPath());
				}
			}
		}
	}

	private void initEmptyView(View emptyView) {
		if (emptyView == null) {
			return;
		}
		View btn = emptyView.findViewById(R.id.btn);
		TextView emptyTextView = emptyView.findViewById(R.id.tv_show_content);
		emptyTextView.setText(R.string.pic_clean_empty_tips);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.backToHome(PicCleanActivity.this);
				finish();
			}
		});
	}

	@Override
	public String getCleanType() {
		return "clean_pic";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only when the detail screen returns RESULT_OK with flag_change set
		// to true.
		if (16 == requestCode
				&& resultCode == RESULT_OK
				&& data.getBooleanExtra("flag_change", false) && picAdapter != null) {
			refreshList(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so its window does not outlive the activity.
		dismissDialog();
		EventBusHelper.getInstance().unregister(this);
		if (clearButton != null) {
			clearButton.showEnabled();
		}
	}

	/**
	 * Delivered on the main thread, so the field is written on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CleanEvent event) {
		if (event != null && "picClean".equals(event.type)) {
			picCleanFlag = event.changed;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are read again here because layout has finished by the time focus arrives.
		if (hasFocus) {
			if (headerView != null) {
				headerHeight = headerView.getHeight();
			}
			if (titleLayout != null) {
				titleHeight = titleLayout.getHeight();
			}
			if (picData != null) {
				hasItems = picData.hasItems();
			}

			if (!hasItems) {
				showMaskAnimation();
			} else {
				refreshList(false);
				prepareBackground();
			}
		} else {
			// Losing focus also triggers prepareBackground; animationDone keeps the header
			// animation to a single run.
			prepareBackground();
		}
	}

	@Override
	public void onScanComplete() {

	}

	@Override
	public void onDataChanged() {
		refreshList(false);
	}

	@Override
	public void showMaskAnimation() {
		// A touch listener returning true consumes every touch, so the list cannot scroll under
		// the cover; prepareBackground removes it.
		if (recyclerView != null) {
			recyclerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		if (aniView != null) {
			aniView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ActivityUtil.isDestroyed(PicCleanActivity.this)) {
						return;
					}
					// Item state is checked again after the 100 ms delay. Example height: header
					// 600 + title 144 + status bar 72 gives 816 px.
					if (aniView != null) {
						if (picData != null && !picData.hasItems()) {
							aniView.getLayoutParams().height = headerHeight + titleHeight + statusBarHeight;
							aniView.setVisibility(View.VISIBLE);
							aniView.requestLayout();
							AnimUtils.show(PicCleanActivity.this, aniView);
						}
					}
				}
			}, 100);
		}
		AdManager.showAd(this, AdConfig.PIC_CLEAN);
	}

	@Override
	public void refreshList(final boolean isClearAll) {
		ThreadHelper.UI_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (ActivityUtil.isDestroyed(PicCleanActivity.this)) {
					return;
				}
				// false reloads adapter data and rebuilds all rows; true only clears the
				// selection.
				if (!isClearAll) {
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter instanceof PicAdapter) {
						PicAdapter picAdapter = (PicAdapter) adapter;
						picAdapter.updateData();
						adapter.notifyDataSetChanged();
						checkEmptyViewAd();
					}
				} else {
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter instanceof PicAdapter) {
						PicAdapter picAdapter = (PicAdapter) adapter;
						picAdapter.clearSelection();
					}
				}
				if (picData != null && sizeText != null && unitText != null) {
					long totalSize = picData.getTotalSize();
					// The formatter returns number and unit; a result without exactly two entries
					// leaves header and button text unchanged, but the background transition still
					// runs.
					final String[] units = SizeFormatter.format(totalSize);
					if (units != null && units.length == 2) {
						sizeText.setText(units[0]);
						unitText.setText(units[1]);
						if (clearButton != null) {
							clearButton.setText(
									AppContext.getInstance().getString(R.string.pic_clean_all, units[0] + units[1]));
						}
					}
					playBackgroundTransition(totalSize);
				}
			}
		});
	}

	/**
	 * Loads the list ad only while the empty view is showing and its ad container is still GONE;
	 * width is screen width minus 30.
	 */
	private void checkEmptyViewAd() {
		if (emptyView.getVisibility() == View.VISIBLE) {
			final FrameLayout adContainer = emptyView.findViewById(R.id.adContainer);
			if (adContainer.getVisibility() == View.GONE) {
				int adWidth = (int) (ScreenUtil.getScreenWidth(this) - 30.0F);
				AdManager.showAdInView(this, adContainer, AdConfig.PIC_CLEAN_LIST, adWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshList(false);
	}

	/**
	 * Shrinks the number to half scale and the number layout to 60 percent of its measured height,
	 * e.g. 200 px to 120 px; measureView runs first so the measured height is valid.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animateHeaderLayout() {
		if (headerView == null) {
			return;
		}
		if (AppContext.getInstance() == null) {
			return;
		}
		animateNumber();
		FrameLayout llNumLayout = headerView.findViewById(R.id.fl_num_layout);
		CacheUtils.measureView(llNumLayout);
		int height = llNumLayout.getMeasuredHeight();
		AnimationUtil.animateHeight(llNumLayout, height, (int) (height * 0.6));
	}

	private void animateNumber() {
		RelativeLayout llNumber = headerView.findViewById(R.id.ll_number);
		ObjectAnimator animationX = ObjectAnimator.ofFloat(llNumber, "scaleX", 1f, 0.5f).setDuration(800);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(llNumber, "scaleY", 1f, 0.5f).setDuration(800);
		AnimatorSet set = new AnimatorSet();
		set.play(animationX).with(animationY);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (PicCleanActivity.this.headerView != null) {
					if (PicCleanActivity.this.headerView.findViewById(R.id.tv_proposal_clean) != null) {
						PicCleanActivity.this.headerView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		set.start();
	}

	/**
	 * Created once and reused; not cancelable so the user cannot dismiss it while files are
	 * deleted, and a failing show is only printed.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogFactory.createLoadingDialog(PicCleanActivity.this);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only dismisses a dialog that is showing; any exception is printed instead of thrown.
	 */
	public void dismissDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepareBackground() {
		ThreadHelper.UI_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (ActivityUtil.isDestroyed(PicCleanActivity.this)) {
					return;
				}
				// The flag is set before the views are touched, so later calls return even if
				// aniView or recyclerView is null.
				if (animationDone) {
					return;
				}
				animationDone = true;
				if (aniView != null && recyclerView != null) {
					aniView.clearAnimation();
					aniView.setVisibility(View.GONE);
					recyclerView.setOnTouchListener(null);
					updateBackground();
					animateHeaderLayout();
				}
			}
		});
	}

	private void showFinishPage(final long cleanSize) {
		// Skipped when finishing or when the fragment manager is destroyed, since the fragment
		// could not be added.
		if (this.isFinishing() || getSupportFragmentManager().isDestroyed()) {
			return;
		}
		CleanStats.onShowFinish();
		if (aniView.getVisibility() == View.VISIBLE) {
			aniView.clearAnimation();
			aniView.setVisibility(View.GONE);
		}
		clearButton.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		clearButton.showEnabled();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (maskView != null) {
					// Turns the status bar strip blue 100 ms later for the finish page.
					maskView.setBackgroundResource(R.color.main_blue);
				}
			}
		}, 100);
		CleanFinishFragment fragment = CleanFinishFragment.newInstance(cleanSize);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragment != null && transaction != null) {
			transaction.add(R.id.fl_content, fragment);
			// Allowing state loss keeps the commit from throwing if state was already saved.
			transaction.commitAllowingStateLoss();
			EventLogger.logEvent("clean_finish");
		}
	}

	/**
	 * Colours only step upward: null to any, green to orange or red, orange to red. Example: a
	 * first total of 50 MB sets orange; a later 10 MB changes nothing because currentBackground is
	 * already orange.
	 */
	@SuppressLint("NewApi")
	private void playBackgroundTransition(final long totalSize) {
		if (totalSize <= 30 * 1024 * 1024L) {
			if (currentBackground == null) {
				currentBackground = bgGreen;
				headerView.setBackground(gradientGreen);
				titleLayout.setBackground(bgGreen);
				if (maskView != null) {
					maskView.setBackground(maskGreen);
				}
				// Each of the three drawables runs its own 1000 ms transition so header, title and
				// strip change together.
				bgGreen.startTransition(1000);
				gradientGreen.startTransition(1000);
				maskGreen.startTransition(1000);
			}

		} else if (totalSize <= 300 * 1024 * 1024L) {
			if (currentBackground == null || currentBackground == bgGreen) {
				currentBackground = bgOrange;
				headerView.setBackground(gradientOrange);
				titleLayout.setBackground(bgOrange);
				if (maskView != null) {
					maskView.setBackground(maskOrange);
				}
				bgOrange.startTransition(1000);
				gradientOrange.startTransition(1000);
				maskOrange.startTransition(1000);
			}
		} else {
			if (currentBackground == null || currentBackground == bgOrange
					|| currentBackground == bgGreen) {
				currentBackground = bgRed;
				headerView.setBackground(gradientRed);
				titleLayout.setBackground(bgRed);
				if (maskView != null) {
					maskView.setBackground(maskRed);
				}
				bgRed.startTransition(1000);
				gradientRed.startTransition(1000);
				maskRed.startTransition(1000);
			}
		}
	}

}
