package com.pelvitec.lib.appclean.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.r8.AlertDialogBuilder;
import com.r8.AppContext;
import com.r8.BaseActivity;
import com.r8.DialogFactory;
import com.r8.NotificationPresenter;
import com.r8.NotificationView;
import com.r8.PresenterFactory;
import com.r8.ServiceUtil;
import com.r8.ToastUtil;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.service.CoreService;

/**
 * Settings screen for the ongoing notification. The presenter pushes state back through the
 * NotificationView setters below.
 */
public class NotificationSettingsActivity extends BaseActivity implements View.OnClickListener,NotificationView {
	private NotificationPresenter presenter;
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
			presenter.onSwitchClicked();
			// The service receives action_type 2 after a switch toggle; a skin change sends 1.
			startService("action_type", 2);
		} else if (id == R.id.notification_skin_container) {
			showSkinPicker();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_notification_settings);
		// The content view must be set before this, because the presenter's callbacks call
		// findViewById.
		presenter = PresenterFactory.create(this);
		presenter.onCreate();
	}

	@Override
	public void onDestroy(){
		// The presenter is released before the base class tears down.
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void setSkinEnabled(int color,boolean enabled) {
		findViewById(R.id.notification_skin_container).setEnabled(enabled);
		TextView tvTitle = findViewById(R.id.tv_skin_title);
		// color is a resource id, not an ARGB value, since it goes through getColor.
		tvTitle.setTextColor(getResources().getColor(color));
	}

	@Override
	public void bindClickListeners(){
		findViewById(R.id.notification_switch_container).setOnClickListener(this);
		findViewById(R.id.notification_skin_container).setOnClickListener(this);
	}

	@Override
	public void setOutlookImage(int drawable){
		((ImageView)findViewById(R.id.notification_outlook)).setImageResource(drawable);
	}

	@Override
	public void setSkinIndex(int index){
		// Used only to preselect the current entry in the skin picker; it stays 0 until the
		// presenter sets it.
		skinIndex = index;
	}

	@Override
	public void setSkinStyleText(int text){
		((TextView)findViewById(R.id.skin_style)).setText(text);
	}

	@Override
	public void setSwitchIcon(int icon){
		((ImageView)findViewById(R.id.iv_notification_switch)).setImageResource(icon);
	}

	private void showSkinPicker(){
		final AlertDialogBuilder dialog = new AlertDialogBuilder(NotificationSettingsActivity.this);
		// dialog is final so the listener can dismiss it after applying the skin, notifying the
		// service and showing a toast.
		final View dialogView = DialogFactory.createSkinDialog(this,getResources().getStringArray(R.array.ongoing_notification_skins),skinIndex,new DialogFactory.OnItemSelectedListener(){
			@Override
			public void onSelected(View parent,int position){
				getPresenter(NotificationSettingsActivity.this).setSkin(position);
				sendServiceAction(NotificationSettingsActivity.this, "action_type", 1);
				ToastUtil.showToast(getString(R.string.notification_setting_success));
				dialog.dismiss();
			}
		});
		dialog.setTitle(R.string.notification_skin_list)
				.setView(dialogView);
		dialog.show();
	}

	private void startService(String action_type, int type) {
		Intent intent = new Intent(this, CoreService.class);
		intent.setAction("resident_view");
		intent.putExtra(action_type, type);
		// Any failure to start the service is ignored; the setting the presenter applied stays as
		// it is.
		try {
			ServiceUtil.startService(this, intent);
		} catch (Throwable ignore) {
		}
	}

	public static Intent createIntent(Context context) {
		// A null context falls back to the application context. Starting the intent from a
		// non-activity context then needs FLAG_ACTIVITY_NEW_TASK.
		if (context == null)
			context = AppContext.getContext();
		return new Intent(context, NotificationSettingsActivity.class);
	}

	public static NotificationPresenter getPresenter(NotificationSettingsActivity activity) {
		return activity.presenter;
	}

	public static void sendServiceAction(NotificationSettingsActivity activity,String action_type, int type) {
		activity.startService(action_type, type);
	}
}
