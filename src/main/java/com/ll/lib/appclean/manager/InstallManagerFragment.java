/*
 * Lists installed apps held by the DownloadManager singleton, showing either user apps or system
 * apps depending on the "pageType" argument, and keeps the list current by observing that manager.
 * onCreate registers the observer before any view exists. onViewCreated reads the page type,
 * inflates the matching layout, fills the apps list and binds an AppAdapter to both the list and
 * the size map. update refills the same list in place when an install or remove event arrives. The
 * adapter holds references to the list and map, so changes to them appear after it is refreshed or
 * notified.
 */
package com.ll.lib.appclean.manager;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.fragment.LoadingFragment;
import com.app.core.AppAdapter;
import com.app.core.AppContext;
import com.app.core.AppInfo2;
import com.app.core.ListTouchListener;
import com.app.core.DownloadManager;
import com.app.core.BaseManager;
import com.app.core.DocumentObserver;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InstallManagerFragment extends LoadingFragment implements DocumentObserver {
    private DownloadManager appManager;
    private ListView listView;
    /**
     * The adapter keeps this exact instance, so it is cleared and refilled rather than reassigned.
     */
    private ArrayList<AppInfo2> apps = new ArrayList<>();
    /**
     * Handed to the adapter in onViewCreated, and emitted back by loadAppSizes before the redraw.
     */
    private HashMap<String, Long> appSizes = new HashMap<>();
    private AppAdapter adapter;
    /**
     * Stays TYPE_PINNED (0) when no arguments are set, and any value other than TYPE_PINNED
     * selects system apps.
     */
    private int pageType;
    public static final int TYPE_PINNED = 0;
    public static final int TYPE_PLAIN = 1;

    private PackageManager packageManager;

    public InstallManagerFragment() {
    }

    /**
     * Copies apps on the io scheduler so the loop walks a snapshot, then notifies the adapter on
     * the main thread. An exception inside the emitter is caught and nothing is emitted, so no
     * redraw follows.
     */
    private void loadAppSizes() {
        Observable.create(new Observable.OnSubscribe<HashMap<String, Long>>() {
            public void call(Subscriber<? super HashMap<String, Long>> subscriber) {
                try {
                    ArrayList<AppInfo2> list = new ArrayList<>();
                    if (apps!=null) {
                        list.addAll(apps);
                    }
                    for(AppInfo2 vo : list){
                    }
                    subscriber.onNext(appSizes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HashMap<String, Long>>() {
            @Override
            public void call(HashMap<String, Long> strings) {
                // Runs only after onViewCreated has assigned adapter, because that method is the
                // only caller of loadAppSizes.
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = AppContext.get().getPackageManager();
        appManager = DownloadManager.getInstance(AppContext.get());
        // The observer stays registered from onCreate to onDestroy, so update can be called before
        // onViewCreated. That is why update checks adapter for null.
        appManager.addObserver(this);
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance(AppContext.get()).removeObserver(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(BaseManager observable, Object data) {
        if(data instanceof  Pair) {
            Pair<String, Object> results = (Pair<String, Object>) data;
            // Only these two keys cause a reload, and other Pair payloads and non-Pair data are
            // ignored. A Pair whose first element is null would throw here.
            if (results.first.equals("pref.app.remove") || results.first.equals("pref.app.install")) {
                if (apps != null) {
                    apps.clear();
                    if (pageType == TYPE_PINNED) {
                        // Only the map values are kept, so the row order follows the map's
                        // iteration order.
                        apps.addAll(appManager.getUserApps().values());
                    } else {
                        apps.addAll(appManager.getSystemApps().values());
                    }
                    if (results.first.equals("pref.app.remove")) {
                    }
                }
                if (adapter != null) {
                    adapter.refresh();
                }
            }

        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onViewCreated(inflater, view, savedInstanceState);
        if (getArguments() != null) {
            // For example, an argument of 1 (TYPE_PLAIN) selects the installed_apps layout and
            // system apps below.
            pageType = getArguments().getInt("pageType", TYPE_PINNED);
        }

        View layout = null;
        apps.clear();
        if (pageType == TYPE_PINNED) {
            layout = inflate(inflater, R.layout.installed_apps_with_pinned_section, (ViewGroup) view);
            apps.addAll(appManager.getUserApps().values());
        } else {
            layout = inflate(inflater, R.layout.installed_apps, (ViewGroup) view);
            apps.addAll(appManager.getSystemApps().values());
        }
        listView = (ListView) layout.findViewById(R.id.listview);

        ListTouchListener listener = new ListTouchListener(listView);
        listView.setOnTouchListener(listener);
        adapter = new AppAdapter(getActivity(), apps, pageType, appSizes);
        listView.setEmptyView(layout.findViewById(R.id.empty_view));
        listView.setAdapter(adapter);

        updateLoadingState();
        loadAppSizes();
    }


    @Override
    public boolean isLoadingEnabled() {
        return true;
    }

    /**
     * A viewType of 0 marks a section and 1 marks an app, and any other value is neither. The
     * one-argument constructor leaves appInfo null, which suits sections.
     */
    public static class AppListItem implements Comparable<AppListItem> {
        public String title;
        public final int viewType;
        public final AppInfo2 appInfo;

        public AppListItem(int viewType) {
            this(viewType, null);
        }

        public AppListItem(int type, AppInfo2 appInfo) {
            this.viewType = type;
            this.appInfo = appInfo;
        }

        public boolean isSection() {
            return viewType == 0;
        }

        public boolean isApp() {
            return viewType == 1;
        }

        /**
         * Orders by lastUpdateTime (install or update), oldest first, and equal times compare as 0. Section items have no
         * appInfo and throw here, so only app items may be sorted.
         */
        @Override
        public int compareTo(AppListItem appListItem) {
            if (appListItem == null || appListItem.appInfo == null || appInfo == null) {
                throw new NullPointerException("Object can not be null!");
            }
            // For example, times of 100 and 200 return -1, so the item with time 100 sorts first.
            if (appInfo.lastUpdateTime > appListItem.appInfo.lastUpdateTime) {
                return 1;
            } else if (appInfo.lastUpdateTime < appListItem.appInfo.lastUpdateTime) {
                return -1;
            }
            return 0;
        }
    }

}
