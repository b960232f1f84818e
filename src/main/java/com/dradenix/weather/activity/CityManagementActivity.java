/*
 * Lets the user reorder, delete, open and add saved cities, using LitePal's CityManageSQL table as
 * the store and cityList as the in-memory copy the adapter shows. initData and onSuccess both
 * reload cityList from the table. A drag swaps entries only in cityList, while a delete removes
 * the row from the table and from the list together. Opening a city or deleting one is posted on
 * the default EventBus. Adding goes through AddCityActivity for a result: a returned city sets
 * needReload and resultOk, and loadCityInfo then calls WeatherRepository, passing this activity,
 * which implements DataCallback.
 */
package com.dradenix.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.weather.R;
import com.dradenix.weather.base.BaseActivity;
import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.view.CityManagementAdapter;
import com.r8.DataCallback;
import com.r8.RefreshArgs;
import com.r8.ViewUtils;
import com.r8.WeatherRepository;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 城市管理类
 */
public class CityManagementActivity extends BaseActivity implements DataCallback {
    private CityManagementAdapter adapter;

    /**
     * Replaced rather than refilled by initData and onSuccess, with each new list handed over
     * through updateData; the move and delete handlers change it in place by position.
     */
    private List<CityManageSQL> cityList;
    private CityInfo newCity;
    public ViewGroup bannerContainer;

    public SwipeRecyclerView recyclerView;
    public ImageView backImage;
    public ImageView addCityImage;
    public boolean loading = false;
    private Intent resultIntent;

    private String logTag = "CityManagementActivity";

    /**
     * Set when a city comes back from AddCityActivity and cleared by initData, onSuccess and
     * onFailed; loadCityInfo does nothing while it is false.
     */
    private boolean needReload = false;
    /**
     * Once a city has been added, finish reports RESULT_OK (-1) instead of RESULT_CANCELED (0).
     */
    private boolean resultOk = false;

    /**
     * 创建菜单：删除菜单
     */
    private void createDeleteMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

        // Every row gets this single right-side item whatever its viewType, and the left menu
        // stays empty. Sizes go through dp2px, so 70 by 80 dp scales with screen density.
        SwipeMenuItem deleteItem = new SwipeMenuItem(CityManagementActivity.this);
        deleteItem.setBackgroundColor(Color.parseColor("#f33213"))
                .setImage(R.mipmap.icon_delete)
                .setText("删除").setTextColor(Color.WHITE)
                .setWidth(ViewUtils.dp2px(CityManagementActivity.this, 70.0F))
                .setHeight(ViewUtils.dp2px(CityManagementActivity.this, 80.0F));
        swipeRightMenu.addMenuItem(deleteItem);
    }


    private void findViews() {

        recyclerView = findViewById(R.id.rv_list);
        backImage = findViewById(R.id.iv_back);
        addCityImage = findViewById(R.id.iv_add_city);
    }


    /**
     * Static accessors through which the anonymous move listener in initView reaches the list and
     * the adapter.
     */
    public static List getCityList(CityManagementActivity activity) {
        return activity.cityList;
    }


    public static CityManagementAdapter getAdapter(CityManagementActivity activity) {
        return activity.adapter;
    }


    private void onBackClick(View view){
        finish();
    }

    private void setListeners() {
        backImage.setOnClickListener(view -> {
            onBackClick(view);
        });
        addCityImage.setOnClickListener(view -> {
            onAddCityClick(view);
        });
    }

    /**
     * Because of this guard, refresh events that arrive before a city has been added, or after a
     * result has cleared the flag, start no request.
     */
    private void loadCityInfo() {
        if (needReload) {
            WeatherRepository.getInstance().requestWeather(newCity, CityManagementActivity.this, CityManagementActivity.this, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_city_management;
    }

    @Override
    public void initView() {
        initStatusBar();
        findViews();
        backImage.setVisibility(View.VISIBLE);
        addCityImage.setVisibility(View.VISIBLE);

        // The adapter is created here and used by initData, so initView must come first.
        adapter = new CityManagementAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Swipe-to-dismiss is off, which is why onItemDismiss can stay empty; rows move only by
        // long-press drag.
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setLongPressDragEnabled(true);


        recyclerView.setOnItemMoveListener(
                new OnItemMoveListener() {
                    @Override
                    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                        // Swapping in cityList and then notifying the move keeps the list and the
                        // screen in step; for example, dragging row 2 over row 3 swaps entries 2
                        // and 3. Only memory changes here; the table is not written.
                        int fromPosition = srcHolder.getAdapterPosition();
                        int toPosition = targetHolder.getAdapterPosition();
                        Collections.swap(getCityList(CityManagementActivity.this), fromPosition, toPosition);
                        getAdapter(CityManagementActivity.this).notifyItemMoved(fromPosition, toPosition);
                        return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
                    }

                    @Override
                    public void onItemDismiss(RecyclerView.ViewHolder targetHolder) {
                    }

                });
        recyclerView.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
            createDeleteMenu(swipeLeftMenu,swipeRightMenu,viewType);
        });
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
            deleteCity(menuBridge,position);

        });
        recyclerView.setOnItemClickListener((itemView, position) -> onCityItemClick(itemView,position));
        recyclerView.setAdapter(adapter);

        bannerContainer = this.findViewById(R.id.bannerContainer);
        setListeners();

    }

    /**
     * If anything throws, for example a position outside cityList, the exception is printed and
     * the screen stays open.
     */
    private void onCityItemClick(View itemView, int position) {
        try {
            EventBus.getDefault().post(cityList.get(position).getCityCode());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCity(SwipeMenuBridge menuBridge, int position) {
        try {
              // Two guards run before any change: the last remaining city and the city marked
              // default are refused with a toast. So with two cities, only the one that is not the
              // default can be removed.
              if(cityList.size()<=1){
                  showToast("至少保留一个城市！");
                  return;
              }
                CityManageSQL thisDate = cityList.get(position);

                if(thisDate.getIsDefault()){
                    showToast("默认城市不可删除！");
                    return;
                }

                // Every table row with this city code is deleted first, then the same position is
                // removed from cityList and from the adapter, keeping all three aligned; the
                // string delete is posted only after that.
                LitePal.deleteAll(CityManageSQL.class, "cityCode = ?", String.valueOf(thisDate.getCityCode()));
                cityList.remove(position);
                adapter.notifyItemRemoved(position);
                EventBus.getDefault().post("delete");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onAddCityClick(View view){
        // Up to eight cities are allowed: with eight, 8 > 7 blocks the add, while with seven the
        // add screen opens.
        if (cityList.size() > 7) {
            showToast("最多添加8个城市，请编辑删除后再添加！");
            return;
        }
        Intent intent = new Intent(CityManagementActivity.this, AddCityActivity.class);
        intent.putExtra("isFromCityManage", true);
        // Request code 12 is what onActivityResult matches on.
        startActivityForResult(intent, 12);
    }

    @Override
    public void initData() {
        // Clearing needReload means a fresh start never triggers a weather request before the list
        // is read from the table.
        needReload = false;
        cityList = LitePal.findAll(CityManageSQL.class);
        adapter.updateData(cityList, false);
    }



    @Override
    public void finish() {
        // Because finish is overridden, every way of closing, whether the back image, a city click
        // or the system back, reports whether a city was added.
        setResult(resultOk ? -1 : 0, resultIntent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK (-1) return from the request-12 AddCityActivity launch is handled.
        if (resultCode == -1 && requestCode == 12) {
            // A located city comes back with no data: AddCityActivity has saved it, the list is read again.
            if (data == null) {
                resultOk = true;
                onSuccess(null);
                return;
            }
            // needReload must be set before loadCityInfo runs, or that call would do nothing.
            newCity = (CityInfo) data.getSerializableExtra("KEY");
            needReload = true;
            resultOk = true;
            loadCityInfo();
        }
    }




    @Override
    public void handleIntent(Context context, Intent intent) {

    }

    @Override
    public void onSuccess(Object data) {
        if (needReload) {
            needReload = false;
        }
        cityList = LitePal.findAll(CityManageSQL.class);
        loading = false;
        adapter.updateData(cityList, false);
    }

    /**
     * A refresh event leads to a request only while needReload is still set.
     */
    public void onEvent(RefreshArgs args) {
        loadCityInfo();
    }


    @Override
    public void onFailed(String errMessage) {
        if (needReload) {
            needReload = false;
        }

        Log.e(logTag, errMessage);
        showToast("刷新失败");

    }
}
