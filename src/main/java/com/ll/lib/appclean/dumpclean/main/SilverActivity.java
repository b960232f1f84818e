/*
 * Runs the junk-clean screen as a series of fragments in one container: a scan view while the
 * shared CacheSizeScanner works, a list of found junk once it reports status 5, a summary of
 * selected items when cleaning starts, and a done page at the end. Scanner callbacks arrive
 * through CleanCallback; onScanStatusChanged and onProgressText move each one to the UI thread,
 * refresh the size text and step the title and mask colours through three size bands. The stop
 * button's tag decides what a tap does, and isCleaning decides whether back stops the scanner and
 * may offer to clean instead. Flags in DownloadManager, SharedPrefs and CleanSettings let a visit
 * within three minutes of a finished clean jump to the done page, and let onResume restart the
 * whole scan.
 */
package com.ll.lib.appclean.dumpclean.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.AdLoader;
import com.app.core.AdSlot2;
import com.app.core.AppConfig;
import com.app.core.AppContext;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanCallback;
import com.app.core.CleanEvent;
import com.app.core.CleanRecord;
import com.app.core.CleanSettings;
import com.app.core.DataHolder;
import com.app.core.DbHelper;
import com.app.core.DownloadManager;
import com.app.core.EventBusHolder;
import com.app.core.EventTracker;
import com.app.core.JunkAppItem;
import com.app.core.MarketDialog;
import com.app.core.RefreshEvent;
import com.app.core.ScanAnimator;
import com.app.core.SharedPrefs;
import com.app.core.SizeFormatter2;
import com.app.core.SwitchConfig;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.service.BackgroundDoSomethingService;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.PressedRippleLayout;
import com.zt.base.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SilverActivity
    extends BaseCleanActivity
        implements View.OnClickListener, CleanCallback, CleanFragment.Listener, CleanResultFragment.Listener,
		CleanDoneFragment.Listener {

	/** Set when this screen closes; the home screen keeps offering the junk clean until then. */
	public static boolean finished;

	/** What DownloadManager keeps as its listener. */
	public interface Callback {
	}

	/**
	 * Value of the "from" extra that enables the clean-offer dialog on back and skips the
	 * pending-clear scheduling there.
	 */
	public  static final int FROM_NOTIFY = 4;
	public  static final String KEY_SHOW_START_CLEAN = "key_show_start_clean";
	public  static final String KEY_SHOW_SCAN_RESULT = "key_show_scan_result";
	/**
	 * Only SCANNING_TAG names a fragment; the other three are values put on the stop button, which
	 * onClick reads to choose its action.
	 */
	private static final String SCANNING_TAG = "scanning";
	private static final String CLEANING_TAG = "cleaning";
	private static final String SCAN_FINISH_TAG = "scanFinish";
	private static final String STOP_TAG = "stop";

	private Resources resources;
	private RelativeLayout titleLayout;
	private CapsuleButton stopButton;
	private View aniView;
	/**
	 * Stays 0 unless setupStatusBarPadding finds a positive height on API 19 or later, in which
	 * case the scan view gets no extra height.
	 */
	private int statusBarHeight;
	private View maskView;
	private CacheSizeScanner cleanManager;
	/**
	 * Selected size taken when cleaning starts and handed to CleanDoneFragment; set to -1 when the
	 * done page is shown without a new scan.
	 */
	private long scanSize;
	private List<DataHolder> scanResultList;
	/**
	 * True only while the found-junk list is showing; back then stops the scanner, and tapping
	 * stop or starting the clean sets it false again.
	 */
	private boolean isCleaning = false;
	public int fromType = -1;
	private TextView junkTitleText;
	private View divider;
	private LinearLayout bottomLayout;
	/**
	 * Success value of the latest CleanEvent whose type is "clean".
	 */
	private boolean cleanFlag;
	/**
	 * Lets showScanFragment add the status-bar height to the scan view only once, so each restart
	 * from onResume does not grow it again.
	 */
	private boolean firstShow = true;

	private void setupStatusBarPadding() {
		if (Build.VERSION.SDK_INT < 19)
			return;

		int statusBarHeight = StatusBarUtil.getStatusBarHeight();

		if (statusBarHeight <= 0)
			return;

		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setLightMode(this, false);

		// The mask view gets exactly the status-bar height and is shown; every colour method below
		// paints it together with the title bar.
		this.statusBarHeight = statusBarHeight;

		maskView = findViewById(R.id.mask_view);
		LinearLayout.LayoutParams mskParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
		mskParams.height = statusBarHeight;
		maskView.setVisibility(View.VISIBLE);
		maskView.setLayoutParams(mskParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Dropping the saved fragment state stops the fragment manager from re-adding old
		// fragments, so the branch below always installs a fresh one.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		EventBusHolder.getInstance().register(this);
		setContentView(R.layout.activity_silver);
		resources = getResources();
		initViews();
		initCleanManager();

		if (getIntent() != null) {
			fromType = getIntent().getIntExtra("from", -1);
		}

		// The extras pick the first page: the found-junk list at once, the clean summary when
		// results already exist, otherwise a new scan.
		if (getIntent() != null && getIntent().getBooleanExtra(KEY_SHOW_SCAN_RESULT, false)) {
			showScanResult();
			updateScanSize();
		} else if (getIntent() != null && getIntent().getBooleanExtra(KEY_SHOW_START_CLEAN, false)) {
			scanResultList = cleanManager.getCategories();
			// With no categories there is nothing to summarise, so a fresh scan runs instead.
			if (scanResultList == null || scanResultList.size() == 0) {
				showScanFragment();
				startScanOrClean();
			} else {
				startCleanFragment();
			}
		} else {
			showScanFragment();
			startScanOrClean();
		}

		EventTracker.Companion.onEvent("clean_scan_page", this);
		
		// Loaded last, after the first page is chosen; it does not affect the clean flow.
		FrameLayout bannerContainer = findViewById(R.id.banner_ad);
		loadBannerAd(bannerContainer, AdSlot2.CLEAN_BANNER);
	}

	private void initCleanManager() {
		// The old scanner is stopped and its listener removed before replacing it, so it can no
		// longer call back into this activity.
		if (cleanManager != null) {
			cleanManager.setListener(null);
			cleanManager.setScanning(false);
			cleanManager = null;
		}
		DbHelper dbHelper = new DbHelper();
		SQLiteDatabase db = dbHelper.getDatabase();
		cleanManager = CacheSizeScanner.getScanner(this, false);
		cleanManager.init(db);
		// From here on the scanner reports to this activity through the CleanCallback methods.
		cleanManager.setListener(this);
	}

	private void showScanFragment() {
		Fragment fragment = ScanFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, SCANNING_TAG)
				.commitAllowingStateLoss();
		if (firstShow) {
			// Adds the status-bar height once so the scan view also covers the area behind the
			// translucent bar.
			aniView.getLayoutParams().height += this.statusBarHeight;
			firstShow = false;
		}
		aniView.requestLayout();
		aniView.setVisibility(View.VISIBLE);
		ScanAnimator.start(this, aniView);
	}

	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_page_title);
		stopButton = (CapsuleButton) findViewById(R.id.btn_stop);
		aniView = findViewById(R.id.ani_view);
		((PressedRippleLayout) findViewById(R.id.prl_back)).setOnClickListener(this);
		((PressedRippleLayout) findViewById(R.id.prl_setting)).setOnClickListener(this);
		junkTitleText = findViewById(R.id.junk_title_txt);
		junkTitleText.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		// Starting tag: a tap on the button stops the scan.
		stopButton.setTag(STOP_TAG);
		junkTitleText.setShadowLayer(0f, 0f, 0f, 0);
		setupStatusBarPadding();

		divider = findViewById(R.id.divider);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	@Override
	public void callback() {
		updateCleanButton();
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (isCleaning) {
			if (cleanManager != null) {
				cleanManager.setScanning(false);
				cleanManager.stop();
				if (fromType != FROM_NOTIFY) {
					DownloadManager.getInstance().schedulePendingClear(scanResultList);
					DownloadManager.getInstance().setLastUpdateTime(System.currentTimeMillis());
				}
			}
			
			// Offer to clean instead of leaving when the selected junk is above the threshold
			if (fromType == FROM_NOTIFY && !AppConfig.detainDialogShown 
					&& cleanManager != null && cleanManager.getSelectedSize() > CleanSettings.getCleanResultDetainSize() * 1024 * 1024L) {
				// The threshold is in megabytes: a setting of 100 gives 104,857,600 bytes, so 150
				// MB selected shows the dialog, while 80 MB falls through to a normal back.
				String sizeStr = SizeFormatter2.format(cleanManager.getSelectedSize());
				MarketDialog dialog = new MarketDialog(this)
					.setMessage(AppContext.getContext().getString(R.string.clean_result_detain_tip, sizeStr));
				dialog.setDoubleButtonRes(
					R.string.junk_detain_exit, v -> onExitConfirm(dialog, v),
					R.string.junk_detain_clean, v -> onStartCleanConfirm(dialog, v)
				);
				dialog.show();
				// Returning keeps the activity open until the user picks one of the two dialog
				// buttons.
				return;
			}
		}
		super.onBackPressed();
	}

	private void updateCleanButton() {
		// Shows the selected size on the button; called after the list is shown and on every
		// callback() when the selection changes.
		long selectedSize = cleanManager.getSelectedSize();
		stopButton.setText(String.format(getString(R.string.pic_clean_all), SizeFormatter2.format(selectedSize)));
		stopButton.setStyle(113);
		stopButton.setAnimated(true);
	}

	public static ScanFragment getScanFragment(SilverActivity activity) {
		return activity.findScanFragment();
	}

	private ScanFragment findScanFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCANNING_TAG);
		return fragment != null ? (ScanFragment) fragment : null;
	}

	public static void showScanResultStatic(SilverActivity activity) {
		activity.showScanResult();
	}

	public static void showResultPageStatic(SilverActivity activity) {
		activity.showResultPage();
	}

	@Override
    public void onClick(View v) {
        if (v.getId() == R.id.prl_back || v.getId() == R.id.junk_title_txt) {
            onBackPressed();
        } else if (v.getId() == R.id.prl_setting) {
            startActivity(new Intent(this, CleanSetActivity.class));
        } else if (v.getId() == R.id.btn_stop) {
            // Buttons tagged CLEANING_TAG reach neither branch below, so a tap while the clean
            // runs does nothing.
            if (v.getTag() == null) return;
            String tag = v.getTag().toString();
            if (STOP_TAG.equals(tag)) {
                if (cleanManager != null && cleanManager.isScanning()) {
                    cleanManager.setScanning(false);
                }
                // Only the scan is stopped; the screen stays until the scanner reports its status.
                isCleaning = false;
            } else if (SCAN_FINISH_TAG.equals(tag)) {
                startCleanFragment();
                AppConfig.detainDialogShown = true; // Prevent detain dialog from showing after tapping START CLEANING
            }
        }
    }
	
	private void startCleanFragment() {
		ArrayList<SwitchConfig> scanResult = buildCleanItems();
		// With nothing selected the current page stays and no state changes.
		if (scanResult == null || scanResult.size() == 0) {
			return;
		}
		// Taken before the fragment is built so the summary and later the done page show the same
		// number.
		scanSize = cleanManager.getSelectedSize();
		Fragment fragment = CleanResultFragment.newInstance();
		((CleanResultFragment) fragment).setData(scanResult, scanSize);
		// Replaced without a tag, so findScanFragment returns null from now on and scan size or
		// progress updates no longer reach any view.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
		isCleaning = false;
		stopButton.setTag(CLEANING_TAG);
		stopButton.setText(getString(R.string.bt_cleaning));
		stopButton.refresh();
	}
	
	/**
	 * Flattens the scanner's categories into the items to clean, where getMode() == 1 marks a
	 * selected item. A non-system group that is not itself selected is added once if any child is
	 * selected: children with modes 0, 1, 1 add the group a single time.
	 */
	private ArrayList<SwitchConfig> buildCleanItems() {
		List<DataHolder> categories = cleanManager.getCategories();

		ArrayList<SwitchConfig> result = new ArrayList<>();
		if (categories == null) {
			return result;
		}

		String ramHeaderName = getString(R.string.header_ram);

		for (DataHolder category : categories) {
			if (category == null) {
				continue;
			}

			// A RAM category with a positive RAM size becomes one item whose timestamp holds that
			// size; with zero it falls through to its normal items.
			if (ramHeaderName.equals(category.getName())) {
				long ramSize = cleanManager.getRamSize();
				SwitchConfig ramItem = new SwitchConfig();
				ramItem.label = category.getName();
				ramItem.timestamp = ramSize;
				if (ramItem.timestamp > 0) {
					result.add(ramItem);
					continue;
				}
			}

			List<SwitchConfig> items = category.getItems();
			if (items == null) {
				continue;
			}

			for (SwitchConfig cacheItem : items) {
				if (cacheItem == null) {
					continue;
				}

				if (cacheItem instanceof JunkAppItem) {
					JunkAppItem cacheGroupItem = (JunkAppItem) cacheItem;
					// The system cache group is taken only on its own mode; its children are never
					// checked.
					if ("com.android.system.cache".equals(cacheGroupItem.packageName)) {
						if (cacheGroupItem.getMode() == 1) {
							result.add(cacheGroupItem);
						}
					} else {
						if (cacheGroupItem.getMode() == 1) {
							result.add(cacheGroupItem);
						} else {
							List<SwitchConfig> children = cacheGroupItem.children;
							if (children == null) {
								continue;
							}

							// A group counts as selected when any of its children is selected
							for (SwitchConfig child : children) {
								if (child.getMode() == 1) {
									result.add(cacheGroupItem);
									break;
								}
							}
						}
					}
				} else {
					if (cacheItem.getMode() == 1) {
						result.add(cacheItem);
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Either schedules the done page one second later for a recent repeat visit, or turns scanning
	 * on with auto clean off.
	 */
	private void startScanOrClean() {
		if (shouldSkipClean()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SilverActivity.setScanSize(SilverActivity.this, -1L);
					showResultPageStatic(SilverActivity.this);
				}
			}, 1000);

		} else {
			if (cleanManager != null) {
				cleanManager.setScanning(true);
				cleanManager.setAutoClean(false);
			}
		}
	}

	/**
	 * Skips only if the last clean finished under 180,000 ms ago, the cache flag is set and
	 * DownloadManager is not finished: a clean two minutes ago with the flag set skips; four
	 * minutes ago does not.
	 */
	private boolean shouldSkipClean() {
		long timeDiff = System.currentTimeMillis() - CleanSettings.getCleanFinishTime();

		boolean needSkip = SharedPrefs.getDefault("clean_result_cache", false);
		boolean flag = DownloadManager.getInstance().isFinished();

		// Any non-skip clears both flags, so the next visit scans unless a new clean sets them
		// again.
		if (timeDiff > 3 * 60 * 1000 || !needSkip || flag) {
			DownloadManager.getInstance().setFinished(false);
			SharedPrefs.putCommitDefault("clean_result_cache", false);
			return false;
		}

		return true;
	}

	private void showScanResult() {
		aniView.clearAnimation();
		aniView.setVisibility(View.GONE);
		// Read fresh from the scanner; back press and onCleanComplete use this same list.
		scanResultList = cleanManager.getCategories();
		if (scanResultList != null && scanResultList.size() != 0) {
			CleanFragment fragment = CleanFragment.newInstance();
			long size = cleanManager.getTotalSize();
			fragment.setItems(scanResultList);
			fragment.setSize(size);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
			updateCleanButton();
			// From here back press stops the scanner, and the button tag makes the next tap start
			// the clean summary.
			isCleaning = true;
			stopButton.setTag(SCAN_FINISH_TAG);
		} else {
			showResultPage();
		}
	}

	private void showResultPage() {
		// Guarded because it may run from a delayed handler after the activity or its fragment
		// manager has gone.
		if (this.isFinishing() || this.getSupportFragmentManager().isDestroyed()) {
			return;
		}

		EventTracker.Companion.onEvent("clean_result_page", this);

		if (aniView.getVisibility() == View.VISIBLE) {
			aniView.clearAnimation();
			aniView.setVisibility(View.GONE);
		}

		stopButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);

		// The blue title and mask colour is applied 100 ms later, after the size-band colours set
		// during the scan.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getTitleLayout(SilverActivity.this).setBackgroundResource(R.color.main_blue);
				if (getMaskView(SilverActivity.this) != null) {
					getMaskView(SilverActivity.this).setBackgroundResource(R.color.main_blue);
				}
			}
		}, 100);

		Fragment fragment = CleanDoneFragment.newInstance(scanSize);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Added, not replaced, so the done page sits above whatever fragment is showing.
		ft.add(R.id.fl_content, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the register call in onCreate so events stop arriving after destroy.
		EventBusHolder.getInstance().unregister(this);
		if (stopButton != null)
			stopButton.refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CleanEvent event) {
		if (event == null) {
			return;
		}

		if ("clean".equals(event.type)) {
			cleanFlag = event.success;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh flag is consumed here, and the whole scan restarts. Clearing
		// currentDrawable lets the colour transitions start again from green.
		if (DownloadManager.getInstance().isFinished()) {
			// Cleared before the restart, so shouldSkipClean below decides on the time and cache
			// flag alone.
			DownloadManager.getInstance().setFinished(false);
			currentDrawable = null;
			int greenColor = ContextCompat.getColor(AppContext.getContext(), R.color.main_blue_new1);
			titleLayout.setBackgroundColor(greenColor);
			if (maskView != null)
				maskView.setBackgroundColor(greenColor);
			showScanFragment();
			// The button goes back to its stop tag, text and style, as at first launch.
			setStopButtonState();
			stopButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			// A new scanner replaces the old one, detaching its listener, before scanning starts
			// again.
			initCleanManager();
			startScanOrClean();
		}
	}

	private void setStopButtonState() {
		if (stopButton != null) {
			stopButton.setText(getString(R.string.bt_stop));
			stopButton.setStyle(105);
			stopButton.setTag(STOP_TAG);
			stopButton.refresh();
		}
	}

	public static View getMaskView(SilverActivity activity) {
		return activity.maskView;
	}

	@Override
	public void onCleanComplete() {
		if (scanResultList != null) {
			// A copy of the list (not of its items) goes to DownloadManager for the pending clear.
			CleanDataHolder holder = new CleanDataHolder(new ArrayList<>(scanResultList), scanSize);
			DownloadManager.getInstance().schedulePendingClear(holder.cleanItems);
			CleanRecord.saveScanSize(this, scanSize);
		}
		EventBusHolder.getInstance().post(new RefreshEvent());
		BackgroundDoSomethingService.startClean(AppContext.getContext(), "", "");
		showResultPage();
	}

	@Override
	public void setJunkCleanText() {
		if (junkTitleText != null) {
			junkTitleText.setText(R.string.btn_junk_clean);
		}
	}

	@Override
    public void onBgColorChange(int color) {
        // A colour of 0 is ignored, leaving the current background.
        if (titleLayout != null && color != 0) {
			titleLayout.clearAnimation();
			
			if (currentDrawable != null) {
				// Removes the colour filter from the last transition drawable before a plain
				// colour replaces it.
				currentDrawable.mutate().clearColorFilter();
			}
			
			titleLayout.setBackgroundColor(color);
			if (maskView != null)
				maskView.setBackgroundColor(color);
        }
    }
	
	public static RelativeLayout getTitleLayout(SilverActivity activity) {
		return activity.titleLayout;
	}

	@Override
    public void updateBackgroundByLevel(long totalJunkSize) {
        // Bands in bytes: 0 is blue, up to 31,457,280 (30 MB) green, up to 314,572,800 (300 MB)
        // orange, anything above red; 50 MB gives orange.
        if (totalJunkSize == 0L) {
            int color = ContextCompat.getColor(AppContext.getContext(), R.color.main_blue);
			titleLayout.setBackgroundColor(color);
            if (maskView != null)
                maskView.setBackgroundColor(color);
		} else if (totalJunkSize <= 30L * 1024 * 1024) {
			int greenColor = ContextCompat.getColor(AppContext.getContext(), R.color.clean_bg_green);
            titleLayout.setBackgroundColor(greenColor);
            if (maskView != null)
                maskView.setBackgroundColor(greenColor);
        } else if (totalJunkSize <= 300L * 1024 * 1024) {
			int orangeColor = ContextCompat.getColor(AppContext.getContext(), R.color.clean_bg_orange);
            titleLayout.setBackgroundColor(orangeColor);
            if (maskView != null)
                maskView.setBackgroundColor(orangeColor);
        } else {
			int redColor = ContextCompat.getColor(AppContext.getContext(), R.color.clean_bg_red);
            titleLayout.setBackgroundColor(redColor);
            if (maskView != null)
                maskView.setBackgroundColor(redColor);
        }
    }

	@SuppressLint("NewApi")
	private void updateBackgroundBySize(long totalSize) {
		ScanFragment scanFragment = findScanFragment();
		if (scanFragment == null)
			return;
		
		// Transitions only move towards a more severe level, never back
		if (totalSize <= 30L * 1024 * 1024) {
			if (currentDrawable == null) {
				currentDrawable = lowDrawable1;
				scanFragment.animateBackground(ContextCompat.getColor(this, R.color.clean_bg_green), 1000);
				titleLayout.setBackground(lowDrawable1);
				if (maskView != null)
					maskView.setBackground(lowDrawable3);
				lowDrawable1.startTransition(1000);
				lowDrawable3.startTransition(1000);
			}
		} else if (totalSize <= 300L * 1024 * 1024) {
			if (currentDrawable == null || currentDrawable == lowDrawable1) {
				currentDrawable = midDrawable1;
				scanFragment.animateBackground(ContextCompat.getColor(this, R.color.clean_bg_orange), 1000);
				titleLayout.setBackground(midDrawable1);
				if (maskView != null)
					maskView.setBackground(midDrawable3);
				midDrawable1.startTransition(1000);
				midDrawable3.startTransition(1000);
			}
		} else {
			if (currentDrawable == null || currentDrawable == midDrawable1 || currentDrawable == lowDrawable1) {
				currentDrawable = highDrawable1;
				scanFragment.animateBackground(ContextCompat.getColor(this, R.color.clean_bg_red), 1000);
				titleLayout.setBackground(highDrawable1);
				if (maskView != null)
					maskView.setBackground(highDrawable3);
				highDrawable1.startTransition(1000);
				highDrawable3.startTransition(1000);
			}
		}
	}
	
	/**
	 * Returns the value it stored so a caller can use it inline.
	 */
	public static long setScanSize(SilverActivity activity, long size) {
		activity.scanSize = size;
		return size;
	}

	public static void refreshScanSize(SilverActivity activity) {
		activity.updateScanSize();
	}

	private void updateScanSize() {
		// The size is read from the scanner each time, so a null scanner or a finishing activity
		// leaves the display as it is.
		if (cleanManager == null || this.isFinishing()) {
			return;
		}

		long totalJunkSize = cleanManager.getTotalSize();
		String[] sizeParts = SizeFormatter2.formatParts(totalJunkSize);

		ScanFragment scanFragment = findScanFragment();
		if (scanFragment != null) {
			scanFragment.setSizeParts(sizeParts);
			// Colours follow the same total shown in the size text.
			updateBackgroundBySize(totalJunkSize);
		}
	}

	@Override
	public void onScanStatusChanged(int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SilverActivity.this.isFinishing() || SilverActivity.this.getSupportFragmentManager().isDestroyed()) {
					return;
				}

				// Status 5 ends the scan view and shows the found-junk list; any other status is
				// passed to the scan view if it still exists.
				if (status != 5) {
					if (SilverActivity.getScanFragment(SilverActivity.this) != null) {
						SilverActivity.getScanFragment(SilverActivity.this).updateScanStatus(status);
					}
				} else {
					showScanResultStatic(SilverActivity.this);
				}

				// Runs after either branch, but once the list is showing there is no scan view and
				// it changes nothing.
				refreshScanSize(SilverActivity.this);
			}
		});
	}

	@Override
    public void onProgressText(final String text) {
        // Checked before posting so no UI work is queued for a closing activity.
        if (this.isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScanFragment scanFragment = getScanFragment(SilverActivity.this);
                if (scanFragment != null) {
                    scanFragment.setProgressText(text);
					refreshScanSize(SilverActivity.this);
                }
            }
        });
    }
	
	/**
	 * Pairs a list of categories with a size; onCleanComplete builds one to hand the list to
	 * DownloadManager.
	 */
	public static class CleanDataHolder {
		public List<DataHolder> cleanItems;
		public long size;

		public CleanDataHolder(List<DataHolder> cleanItems, long size) {
			this.cleanItems = cleanItems;
			this.size = size;
		}
	}
	
	/**
	 * A missing container or empty ad id skips loading entirely.
	 */
	private void loadBannerAd(final FrameLayout adContainer, String adCodeId) {
		if (TextUtils.isEmpty(adCodeId) || adContainer == null) return;
		adContainer.setBackgroundColor(Color.TRANSPARENT);
		// The ad layer puts the banner into the container; with no ad it stays empty and
		// transparent.
		AdLoader.loadBanner(this, adContainer, adCodeId, -1, -1);
	}
	
	/**
	 * Exit confirm dialog button handler
	 */
	private void onExitConfirm(MarketDialog dialog, View v) {
		// With a null dialog neither dismiss nor finish runs, so the screen stays.
		if (dialog != null) {
			dialog.dismiss();
			finish(); // Exit this activity
		}
	}
	
	/**
	 * Start cleaning confirm dialog button handler
	 */
	private void onStartCleanConfirm(MarketDialog dialog, View v) {
		// Same guard as onExitConfirm; otherwise the dialog closes and the clean summary opens,
		// which does nothing if no item is selected.
		if (dialog != null) {
			dialog.dismiss();
			startCleanFragment(); // Start cleaning
		}
	}
}
