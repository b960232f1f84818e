/*
 * For ACTION_SET_PACKAGES_MD5, computes one MD5 over the sorted MD5s of all cached packages and
 * stores it as "softmd5", two seconds after the request. Each such start records its start id in
 * pendingStartIds through createFinishCallback, and the callback removes that id when the work
 * ends. The service stops itself only when that set is empty, and any other action stops it at
 * once under the same rule.
 */
package com.pelvitec.lib.appclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.r8.AppDataManager;
import com.r8.Md5Util;
import com.r8.ThreadUtil;
import com.r8.JsonUtil;
import com.r8.CallbackChecker;
import com.r8.Preferences;
import com.r8.AppContext;
import com.r8.PackageEntry;
import com.r8.OnFinishCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TaskService extends Service {

	private static final String TAG = "ActionService";
	public static final String ACTION_LOCATION = "market.action.location";
	public static final String ACTION_PROCESS = "market.action.process";
	public static final String ACTION_TRY_TO_RECALL_USER="market.action.try_to_recall_user";
	public static final String ACTION_UPDATE="market.action.update";
	public static final String ACTION_SET_PACKAGES_MD5 = "market.action.set_packages_md5";
	public static final String ACTION_ACTON_A="market.acton.a";
	public static final String ACTION_SHOW_HOME_PIC="market.action.show_home_pic";
	public static final String ACTION_SHOW_PUSHINFO="market.action.show_pushinfo";

	private boolean autoStart=false;
	public TaskService(){
		super();
	}

	/**
	 * Start ids whose work has not finished; worker threads touch it, so every access locks on the
	 * set itself.
	 */
	private HashSet<Integer> pendingStartIds=new HashSet<Integer>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		String action=null;
		if(intent!=null){
			action=intent.getAction();
			autoStart=intent.getBooleanExtra("auto", false);
		}
		
		boolean handled=false;
		if(ACTION_SET_PACKAGES_MD5.equals(action)){
			computePackagesMd5(createFinishCallback(startId));
			handled=true;
		}

		if(!handled){
			// Unhandled actions, including a null intent, stop the service only if no task is
			// still pending.
			tryStopSelf(-1);
		}
		return START_NOT_STICKY;
	}

	private void tryStopSelf(int startId){
		synchronized (pendingStartIds) {
			if(pendingStartIds.isEmpty()){
				stopSelfById(startId);
			}
		}
	}
	/**
	 * Runs on a ThreadUtil worker. A second onFinish for the same id finds it already removed and
	 * does nothing, and the nested lock taken in tryStopSelf is reentrant.
	 */
	private void stopIfPending(final int id){
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pendingStartIds) {
					if(pendingStartIds.contains(id)){
						pendingStartIds.remove(id);
						// -1 stops the service regardless of newer unhandled starts, but only when
						// no other task is still pending.
						tryStopSelf(-1);
					}
				}
			}
		});
	}

	private void stopSelfById(int startId) {
		stopSelf(startId);
	}

	/**
	 * The id is added before the work starts. Example: start 3 asks for the MD5, so the set is
	 * {3}; start 4 has another action, sees {3} and the service stays; when start 3 finishes, the
	 * set is empty and the service stops.
	 */
	private OnFinishCallback createFinishCallback(final int startId){
		synchronized (pendingStartIds) {
			pendingStartIds.add(startId);
		}
		return new OnFinishCallback() {
			@Override
			public void onFinish() {
				stopIfPending(startId);
			}
		};
	}

	private void computePackagesMd5(final OnFinishCallback callback) {
		if (CallbackChecker.check(callback))return;
		ThreadUtil.postDelayed(new Runnable() {

			@Override
			public void run() {
				ConcurrentHashMap<String, PackageEntry> packageMap = AppDataManager.getInstance(AppContext.getContext())
						.getPackageCache().getPackages();
				// With no cached packages nothing is stored, but the callback still runs so the
				// start id is released.
				if (!packageMap.isEmpty()) {
					Collection<PackageEntry> packages = packageMap.values();
					List<String> md5s = new ArrayList<String>();
					for (PackageEntry entry : packages) {
						md5s.add(entry.md5);
					}
					// Sorting makes the hash independent of map order, so the same set of package
					// MD5s always gives the same value.
					Collections.sort(md5s);
					String softMd5 = Md5Util.computeMd5(new JsonUtil().toJson(md5s));
					new Preferences().putString("softmd5", softMd5);
				}
				callback.onFinish();
			}

		}, 2000L);
	}

}
