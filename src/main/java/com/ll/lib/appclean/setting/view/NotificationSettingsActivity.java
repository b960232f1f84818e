/*
 * Settings screen where the user turns the ongoing notification on or off and picks its skin. A
 * presenter created in onCreate and released in onDestroy fills the screen through the view
 * setters, and clear is where both rows get their click listener. After each change, CoreService
 * gets an intent with action "resident_view" and an "action_type" extra: 2 after a toggle, 1 after
 * a skin choice.
 */
package com.ll.lib.appclean.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.core.AppContext;
import com.app.core.NotificationSkinPresenter;
import com.app.core.NotificationSkinView;
import com.app.core.ToastUtil;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.service.CoreService;
import com.ll.lib.appclean.view.TitleBar;

/**
 * Settings screen for the ongoing notification, opened from its settings icon. The presenter
 * pushes state back through the NotificationSkinView setters below.
 */
public class NotificationSettingsActivity extends ImmersiveActivity implements View.OnClickListener,NotificationSkinView {
	/**
	 * Exists only between onCreate and onDestroy; the click handlers and the skin picker
	 * dereference it without a null check.
	 */
	private NotificationSkinPresenter presenter;
	/**
	 * Last index the presenter reported; the picker preselects it, and it stays 0 until
	 * setSelectedSkin is called.
	 */
	private int skinIndex = 0;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.notification_switch_container) {
			// The presenter toggles first, then the service is told with type 2.
			presenter.toggleSwitch();
			startService("action_type", 2);
		} else if (id == R.id.notification_skin_container) {
			showSkinPicker();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_notification_settings);
		TitleBar titleBar = findViewById(R.id.title_bar_layout);
		titleBar.setTitle(R.string.notification_settings_title);
		titleBar.setOnTitleClickListener(v -> finish());
		presenter = new NotificationSkinPresenter(this);
		presenter.onCreate();
	}

	@Override
	public void onDestroy(){
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void setContentColor(int color,boolean enabled) {
		// A disabled skin row gets no clicks, so the picker cannot open; color is a resource id
		// resolved here, not a color value.
		findViewById(R.id.notification_skin_container).setEnabled(enabled);
		TextView tvTitle = findViewById(R.id.tv_skin_title);
		tvTitle.setTextColor(getResources().getColor(color));
	}

	@Override
	public void clear(){
		// Both rows only become clickable once the presenter calls this.
		findViewById(R.id.notification_switch_container).setOnClickListener(this);
		findViewById(R.id.notification_skin_container).setOnClickListener(this);
	}

	@Override
	public void setPreview(int drawable){
		((ImageView)findViewById(R.id.notification_outlook)).setImageResource(drawable);
	}

	@Override
	public void setSelectedSkin(int index){
		skinIndex = index;
	}

	@Override
	public void setTitle(int text){
		((TextView)findViewById(R.id.skin_style)).setText(text);
	}

	@Override
	public void setSwitchImage(int icon){
		((ImageView)findViewById(R.id.iv_notification_switch)).setImageResource(icon);
	}

	/**
	 * The chosen position is the index into the ongoing_notification_skins array and goes straight
	 * to selectSkin; skinIndex is not updated here.
	 */
	private void showSkinPicker(){
		// The listener dismisses the dialog after applying the skin, notifying the service and
		// showing a toast.
		new AlertDialog.Builder(NotificationSettingsActivity.this).setTitle(R.string.notification_skin_list)
				.setSingleChoiceItems(R.array.ongoing_notification_skins,skinIndex,(dialog,position)->{
				getPresenter(NotificationSettingsActivity.this).selectSkin(position);
				sendServiceAction(NotificationSettingsActivity.this, "action_type", 1);
				ToastUtil.showToast(getString(R.string.notification_setting_success));
				dialog.dismiss();
		}).show();
	}

	/**
	 * The first parameter is the extra's key and the second its value; any Throwable from starting
	 * the service is swallowed, so a failed start leaves the screen as it is.
	 */
	private void startService(String action_type, int type) {
		Intent intent = new Intent(this, CoreService.class);
		intent.setAction("resident_view");
		intent.putExtra(action_type, type);
		try {
			startService(intent);
		} catch (Throwable ignore) {
		}
	}

	public static Intent createIntent(Context context) {
		// A null context falls back to the application context.
		if (context == null)
			context = AppContext.getContext();
		return new Intent(context, NotificationSettingsActivity.class);
	}

	/**
	 * Static accessor the skin picker's listener uses to reach the presenter.
	 */
	public static NotificationSkinPresenter getPresenter(NotificationSettingsActivity activity) {
		return activity.presenter;
	}

	public static void sendServiceAction(NotificationSettingsActivity activity,String action_type, int type) {
		activity.startService(action_type, type);
	}
}
