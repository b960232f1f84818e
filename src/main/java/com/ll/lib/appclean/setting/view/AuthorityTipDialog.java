/*
 * Shows a full-screen tip that guides the user to grant notification access or to turn
 * notifications on. One of three static helpers launches it one second later. The intent action
 * picks the variant: the switch action shows the switch guide image and text and hides the app
 * icon, and any other action, or none, shows the other guide with the app's label and icon. Back
 * is ignored, so the confirm button, which calls CleanSettings.markNeverShowNotifyDialog before
 * finishing, is the way out.
 */
package com.ll.lib.appclean.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.AppContext;
import com.app.core.CleanSettings;
import com.app.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.ll.lib.appclean.view.CapsuleButton;

public class AuthorityTipDialog extends BaseActivity {
	private static final String ACTION_NOTIFICATION_TIPS = "access_notification_tips";
	private static final String ACTION_NOTIFY_SWITCH_TIPS = "access_notify_switch_tips";

	/**
	 * Posts the launch one second later on a Handler for the calling thread, and the no-argument
	 * Handler constructor needs that thread to have a Looper. FLAG_ACTIVITY_NEW_TASK is required
	 * because the start goes through the application context rather than an activity.
	 */
	public static void showNotificationTip() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(AppContext.getContext(),AuthorityTipDialog.class);
				i.setAction(ACTION_NOTIFICATION_TIPS);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(i);
			}

		},1000L);
	}

	/**
	 * Same delayed launch, but the switch action makes onCreate choose the switch guide, its
	 * strings and the hidden app icon.
	 */
	public static void showSwitchTip() {
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent i = new Intent(AppContext.getContext(),AuthorityTipDialog.class);
				i.setAction(ACTION_NOTIFY_SWITCH_TIPS);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(i);
			}

		},1000L);
	}

	/**
	 * Sets no action, so onCreate takes the non-switch branch, the same screen showNotificationTip
	 * opens.
	 */
	public static void showTip() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(AppContext.getContext(),AuthorityTipDialog.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(i);
			}

		},1000L);
	}

	/**
	 * Leaving out the super call keeps the system back key from closing the tip.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_tip_dialog);
		// Stretches the window to match the screen and removes the decor padding, so the layout
		// covers the whole display; pop_anim supplies the window's enter and exit animation.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.windowAnimations = R.style.pop_anim;
		getWindow().getDecorView().setPadding(0,0,0,0);
		getWindow().setAttributes(attrs);

		// A null intent, a missing action or any action other than the switch action all give
		// false.
		boolean isSwitchTip = getIntent()==null?false:ACTION_NOTIFY_SWITCH_TIPS.equals(getIntent().getAction());
		TextView title = findViewById(R.id.tv_title);
		ImageView guider = findViewById(R.id.iv_guider);
		ImageView appIcon = findViewById(R.id.app_self_icon);
		TextView content = findViewById(R.id.tv_content);
		int guiderRes;
		String titleText;
		String contentText;
		if(isSwitchTip){
			guiderRes = R.drawable.notify_p_tip;
			titleText = getString(R.string.authority_notify_switch_tip);
			contentText = getString(R.string.authority_notify_switch_content);
			appIcon.setVisibility(View.GONE);
		}else{
			guiderRes = R.drawable.notify_m_tip;
			// The app's own label is formatted into the title and is also used as the content line
			// beside the icon.
			titleText = getString(R.string.authority_tip, getApplicationInfo().loadLabel(getPackageManager()));
			contentText = getApplicationInfo().loadLabel(getPackageManager()).toString();
			appIcon.setVisibility(View.VISIBLE);
		}
		ImageLoader.loadResourceImage(this, guider, guiderRes, guiderRes, true);
		// The icon is loaded even in the switch variant where it is hidden; the corner radius is
		// 6dp in pixels, for example 18 px at density 3.0.
		Glide.with(this).load(getApplicationInfo().loadIcon(getPackageManager()))
				.transform(new RoundedCorners((int) (6 * getResources().getDisplayMetrics().density))).into(appIcon);
		title.setText(titleText);
		content.setText(contentText);
		CapsuleButton knowBtn = findViewById(R.id.btn_know);
		knowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Because back is swallowed, this is the only path that marks the tip as shown
				// before closing: the guide does not show it again.
				CleanSettings.markNeverShowNotifyDialog();
				finish();
			}
		});
	}
}
