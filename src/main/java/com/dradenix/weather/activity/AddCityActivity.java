/*
 * Shows a searchable, letter-indexed list of cities with a grid of popular cities as the list
 * header, and passes the picked city on to the rest of the app. initView builds the views and
 * wires the listeners. initData then loads all cities, the already-managed cities and the letter
 * sections on a background thread, and refreshes the list on the UI thread. Typing switches the
 * adapter between the full sectioned list and name-search results, adding or removing the header
 * to match, which moves every list position by one. A city whose code is already managed is
 * rejected; any other city is returned as an activity result when the isFromCityManage extra is
 * set, or posted on EventBus otherwise, and the screen closes.
 */
package com.dradenix.weather.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.weather.R;
import com.dradenix.weather.base.BaseActivity;
import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.dialog.LocationDialog;
import com.dradenix.weather.dialog.LocationPermissionRefuseDialog;
import com.dradenix.weather.view.LetterListView;
import com.dradenix.weather.view.MyGridView;
import com.r8.CityListAdapter;
import com.r8.CityQueryHelper;
import com.r8.HotCityAdapter;
import com.app.core.PermissionHelper;
import com.r8.ViewHelper;
import com.tencent.map.geolocation.TencentLocation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 添加城市界面
 */
public class AddCityActivity extends BaseActivity implements LetterListView.OnLetterChangedListener, TextWatcher,
        AdapterView.OnItemClickListener {
    /**
     * 输入插件
     */
    public EditText searchInput;
    /**
     * 城市列表
     */
    public ListView cityListView;
    /**
     * 默认城市
     */
    public TextView addressView;
    /**
     * 字母布局
     */
    public LinearLayout letterLayout;
    /**
     * 英文字母提示
     */
    public TextView letterHintView;
    /**
     * 字母列表
     */
    public LetterListView letterList;
    /**
     * 模糊搜索布局
     */
    public LinearLayout searchLayout;
    /**
     * 菜单布局
     */
    public LinearLayout menuLayout;
    /**
     * 返回键
     */
    public TextView backButton;
    /**
     * 标题
     */
    public TextView titleView;
    /**
     * 城市列表转接器
     */
    private CityListAdapter cityListAdapter;
    /**
     * Intent extra key under which the chosen CityInfo is returned when the screen was opened from
     * city management.
     */
    public static final String EXTRA_CITY_INFO = "KEY";

    /**
     * 城市列表头
     */
    private View headerView;
    /**
     * 热门城市view
     */
    private MyGridView hotCityGrid;
    /**
     * 热门城市适配器
     */
    private HotCityAdapter hotCityAdapter;
    /**
     * 添加城市最大数目
     */
    public static final int MAX_CITY_COUNT = 12;
    /**
     * 城市数据查询
     */
    private CityQueryHelper cityDataSource;
    /**
     * 城市列表数据
     */
    private List<CityInfo> cityList;
    /**
     * 搜索结果数据
     */
    private List<CityInfo> searchResults;
    /**
     * 判断是否正显示城市列表
     */
    private boolean showingSections = true;
    /**
     * 首字母索引
     */
    private List<CityInfo> sectionHeaders = new ArrayList<CityInfo>();
    /**
     * 定位城市
     */
    private String locationCityName = "";
    /**
     * 提示弹窗
     */
    private LocationPermissionRefuseDialog permissionRefuseDialog;
    /**
     * 已添加城市
     */
    private List<CityManageSQL> managedCities;
    /**
     * 是否来自城市管理
     */
    private boolean isFromCityManage = false;
    /**
     * 去设置界面的时间
     */
    public long settingsOpenedTime = 0;
    /**
     * 是否在等待从设置页面返回
     */
    private boolean waitingForSettingsReturn = false;

    /**
     * 热门城市点击事件
     */
    private void registerHotCityClickEvents() {
        // The grid adapter holds only city names, so the tapped name is looked up again in the
        // city table. Taps are ignored until the background load has set cityDataSource and
        // managedCities.
        hotCityGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (cityDataSource == null || managedCities == null) {
                return;
            }
            // queryByName may return several matches and only the first is used; a null or empty
            // result leaves the screen open.
            List<CityInfo> cityInfos = cityDataSource.queryByName((String) hotCityAdapter.getCityNames().get(position));
            if (cityInfos != null && cityInfos.size() > 0) {
                Intent intent = new Intent();
                CityInfo info = cityInfos.get(0);
                //判断城市是否添加
                if (checkNotAlreadyAdded(info)) {
                    // From city management the city goes back as a result. It becomes the default
                    // only when nothing is managed yet: an empty managed list gives size 0, so the
                    // city is marked default.
                    if (isFromCityManage) {
                        intent.putExtra(EXTRA_CITY_INFO, info);
                        info.setDefault(managedCities.size() == 0);
                        //当前城市是否是定位返回
                        info.setLocation(locationCityName.equals(info.getName()));
                        setResult(RESULT_OK, intent);
                    } else {
                        //首页进入，返回城市
                        EventBus.getDefault().post(info);
                    }
                    // Reached on both paths once the city passes the duplicate check; a duplicate
                    // only shows the toast and keeps the screen open.
                    finish();
                }
            }
        });
    }

    /**
     * 开启应用设置界面进行权限管理
     */
    private void openAppSettings(boolean showWarn) {
        // A false showWarn from the refusal dialog opens nothing and records nothing.
        if (showWarn) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the details screen open for this app itself.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            // 记录用户去设置页面是的时间
            waitingForSettingsReturn = true;
            // The timestamp lets onResume clear the waiting flag only on a resume that comes more
            // than a second after settings were opened.
            settingsOpenedTime = System.currentTimeMillis();
        }
    }

    /**
     * 定位事件
     */
    private void requestLocationPermission(View view) {
        // onLocateClicked runs before permissions are requested, whatever their outcome turns out
        // to be.
        onLocateClicked();
        // The outcome reaches these callbacks through PermissionHelper, which is fed from
        // onRequestPermissionsResult below. onResult opens the location dialog and
        // onPermissionsDenied opens the refusal dialog.
        PermissionHelper.INSTANCE.requestPermissions(this, PermissionHelper.INSTANCE.getLocationPermissions(), new PermissionHelper.PermissionsResultCallback() {
            @Override
            public void onResult(boolean allGranted, @NotNull String[] grantedList) {
                showLocationDialog();
            }

            @Override
            public void onPermissionsDenied(@NotNull List<String> deniedList) {
                //弹窗提醒是否开启权限
                showPermissionRefuseDialog();
            }
        });
    }


    /**
     * 注册事件
     */
    private void bindClickListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClick(v));
        }
        // The locate control is looked up by id here instead of being kept in a field; clicking it
        // starts the permission flow.
        findViewById(R.id.tv_location).setOnClickListener(v -> requestLocationPermission(v));
        if (searchLayout != null) {
            searchLayout.setOnClickListener(v -> onSearchLayoutClick(v));
        }
    }


    /**
     * 初始化城市数据
     */
    private void loadCityData() {
        // Runs on the worker thread started by initData. Until this method has set them,
        // managedCities and cityList are null, which is why the hot-city handler checks for null
        // first.
        cityDataSource = new CityQueryHelper();
        //获取已添加城市
        managedCities = CityManageSQL.findAllData();
        //获取城市数据
        cityList = cityDataSource.getAllCities();
        //获取首字母
        sectionHeaders = buildSectionHeaders(cityList);
        // Adapter updates and view text must happen on the UI thread, so the refresh is posted
        // there only after all three lists are ready.
        runOnUiThread(() -> updateDefaultAddress());
    }

    /**
     * 判断城市是否添加过
     */
    private boolean checkNotAlreadyAdded(CityInfo info) {
        // Matching is by city code, not by name. The first hit shows a toast and rejects the city,
        // and an empty managed list accepts any city.
        for (CityManageSQL cityManageSQLInfo : managedCities) {
            if (cityManageSQLInfo.getCityCode().equals(info.getCode())) {
                showToast("当前城市已经添加过了，请重新选择");
                return false;
            }
        }
        return true;
    }

    /**
     * 显示定位弹窗
     */
    private void showLocationDialog() {
        // The dialog performs the location lookup and reports back. A failure is handled like a
        // denied permission, by showing the refusal dialog.
        new LocationDialog(this, new LocationDialog.LocationListener() {
            @Override
            public void onLocationFailed(String district) {
                showPermissionRefuseDialog();
            }

            @Override
            public void onLocationSuccess(String district, TencentLocation location) {
                // The reported district name is matched against the city table; with no match the
                // result is dropped and the screen stays open.
                List<CityInfo> list = new CityQueryHelper().queryByName(district);
                //未查到城市则不处理
                if (list.size() == 0) {
                    return;
                }
                //查询出定位城市
                CityManageSQL city = new CityManageSQL();
                // The saved city takes the first match's code but keeps the reported district as
                // its name. It is flagged as default, default address and location all at once,
                // with the street kept in standby1.
                city.setCityCode(list.get(0).getCode());
                city.setCity(district);
                city.setProvince(location.getProvince());
                city.setDistrict(location.getDistrict());
                city.setDefaultAddress(true);
                city.setIsDefault(true);
                city.setIsLocation(true);
                city.setStandby1(location.getStreet());
                //清除之前定位城市并添加新的定位城市
                city.saveOrUpdate("isLocation = 1");
                // Subscribers receive only the string "add", not the city, and the activity result
                // set below carries no intent extra.
                EventBus.getDefault().post("add");
                if (isFromCityManage) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }).show();
    }

    /**
     * 弹出权限提示
     */
    private void showPermissionRefuseDialog() {
        // The dialog's callback passes showWarn straight to openAppSettings; the field holds the
        // most recently shown dialog.
        permissionRefuseDialog = new LocationPermissionRefuseDialog(this, //
                showWarn -> openAppSettings(showWarn));
        permissionRefuseDialog.show();
    }

    /**
     * 搜索点击事件
     */
    private void onSearchLayoutClick(View view) {
        openSearch();
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper learns the outcome here, which is how the callbacks registered in
        // requestLocationPermission get called.
        PermissionHelper.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString().trim();
        // An empty or whitespace-only query restores the full list, its header (when leaving a
        // search) and the letter index.
        if (str.equals("")) {
            letterLayout.setVisibility(View.VISIBLE);
            // The header is re-added only if a search had removed it, so it is never added twice;
            // showingSections records which state the list is in.
            if (!showingSections) {
                cityListView.addHeaderView(headerView);
            }
            showingSections = true;
            cityListAdapter.setData(cityList, showingSections);
        } else {
            //查询城市数据并刷新列表
            searchResults = cityDataSource.queryByName(str);
            // Results that hasData rejects are replaced by an empty list, so onItemClick can
            // always check their size.
            if (!cityDataSource.hasData(searchResults)) {
                searchResults = new ArrayList<>();
            }
            showingSections = false;
            // Search results have no header, so a list position equals the index into
            // searchResults. The letter index is hidden because the results are not grouped by
            // letter.
            cityListView.removeHeaderView(headerView);
            cityListAdapter.setData(searchResults, showingSections);
            letterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onLetterChanged(String s) {
        // The two hot-city entries jump to the top, where the header grid sits. For a letter,
        // every section whose upper-cased solr key equals it gets a setSelection call. The header
        // takes row 0, so a section starting at city index i maps to row i+1: a section starting
        // at index 15 selects row 16.
        if (s != null) {
            //热门标题点击事件
            if (s.equals("热") || s.equals("门")) {
                cityListView.setSelection(0);
            } else {
                for (int i = 0; i < sectionHeaders.size(); i++) {
                    if (sectionHeaders.get(i).getSolr().toUpperCase().equals(s)) {
                        cityListView.setSelection(sectionHeaders.get(i).getIndex() + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_city;
    }

    @Override
    public void initView() {
        initCommonView();
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchInput = (EditText) findViewById(R.id.et_input);
        cityListView = (ListView) findViewById(R.id.lv_list);
        addressView = (TextView) findViewById(R.id.tv_address);
        letterHintView = (TextView) findViewById(R.id.tv_show_text);
        letterList = (LetterListView) findViewById(R.id.lv_letter);
        letterLayout = (LinearLayout) findViewById(R.id.ll_latter);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        //设置标题
        titleView.setText("城市选择");
        //获取是否来自城市管理
        isFromCityManage = getIntent().getBooleanExtra("isFromCityManage", false);
        //显示返回键
        backButton.setVisibility(View.VISIBLE);
        //初始化城市列表视图
        ViewHelper.initListView(cityListView);
        //初始化热门城市列表
        headerView = getLayoutInflater().inflate(R.layout.item_add_city_head_layout, null);
        // The hot-city grid lives inside the inflated header, not in the activity layout, so it is
        // looked up on headerView.
        hotCityGrid = (MyGridView) headerView.findViewById(R.id.gv_view);
        hotCityAdapter = new HotCityAdapter(this);
        hotCityGrid.setAdapter(hotCityAdapter);
        //初始化索引列表
        letterList.bind(this, letterHintView);
        //初始化适配器并关联视图
        cityListAdapter = new CityListAdapter(this);
        // The header is added before setAdapter, as older ListView versions require. It becomes
        // row 0, which moves every city row down by one in onItemClick and onLetterChanged.
        cityListView.addHeaderView(headerView);
        cityListView.setAdapter(cityListAdapter);
        // Item clicks and text changes are handled by this activity's own listener methods.
        cityListView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this);
        bindClickListeners();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Cities load off the UI thread. The hot-city listener is registered at once and ignores
        // taps until the load has set its data.
        new Thread(() -> loadCityData()).start();
        registerHotCityClickEvents();//热门城市的点击事件
    }

    /**
     * 顶部返回
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While sections are shown, position 0 is the hot-city header and position p maps to
        // cityList index p-1, so p=1 is the first city. In search mode there is no header and the
        // position is the index itself.
        Intent intent = new Intent();
        if (showingSections) {
            if (position == 0) {//点击热门不处理
                return;
            }
            // Valid positions here run from 1 to size. A larger position, which can happen while
            // the list refreshes, is ignored.
            if (cityList.size() < position) {//判断视图刷新
                return;
            }
        } else {
            // Valid indices run from 0 to size-1, so a position equal to the size or larger is
            // dropped.
            if (searchResults.size() - 1 < position) {//判断视图刷新
                return;
            }
        }
        CityInfo info;
        if (showingSections) {
            info = cityList.get(position - 1);
        } else {
            info = searchResults.get(position);
        }
        //判断城市是否添加
        if (checkNotAlreadyAdded(info)) {
            if (isFromCityManage) {
                intent.putExtra(EXTRA_CITY_INFO, info);
                info.setDefault(managedCities.size() == 0);
                //当前城市是否是定位返回
                info.setLocation(locationCityName.equals(info.getName()));
                setResult(RESULT_OK, intent);
            } else {
                //首页进入，返回城市
                EventBus.getDefault().post(info);
            }
            finish();
        }
    }

    /**
     * 构造首字母索引
     */
    private List<CityInfo> buildSectionHeaders(List<CityInfo> cityInfos) {
        // Relies on cities that share a solr key being next to each other. Each time the key
        // differs from the previous city's key, a header with that key and its start index is
        // added. For example, keys A,A,B,C,C give (A,0), (B,2), (C,3), and an empty list gives no
        // headers.
        List<CityInfo> list = new ArrayList<>();
        for (int i = 0; i < cityInfos.size(); i++) {
            String k = cityInfos.get(i).getSolr();
            if (i == 0) {
                //第一首字母
                list.add(new CityInfo(k, 0));
            } else {
                if (!k.equals(cityInfos.get(i - 1).getSolr())) {
                    list.add(new CityInfo(k, i));
                }
            }
        }
        return list;
    }

    /**
     * 刷新已添加城市
     */
    private void updateDefaultAddress() {
        //初始化适配数据并更新
        if (cityListAdapter == null) {
            // Returns early if the adapter has not been created yet.
            return;
        }
        cityListAdapter.setData(cityList, showingSections);
        // The first managed city flagged as default fills the address line, adding the street in
        // standby1 when it is set, as in "( district street )". If no city is flagged, the text
        // stays unchanged.
        for (CityManageSQL info : managedCities) {//获取显示城市名字
            if (info.getIsDefault()) {
                if (!TextUtils.isEmpty(info.getStandby1()))
                    addressView.setText("( " + info.getDistrict() + " " + info.getStandby1() + " )");
                else {
                    addressView.setText("( " + info.getDistrict() + " )");
                }
                break;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume more than 1000 ms after settings were opened clears the flag; an earlier
        // resume leaves it set.
        if (waitingForSettingsReturn && System.currentTimeMillis() - settingsOpenedTime > 1000) {
            waitingForSettingsReturn = false;
        }
    }
}
