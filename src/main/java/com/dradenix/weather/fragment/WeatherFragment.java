package com.dradenix.weather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.core.BackPressHandler;
import com.app.core.FragmentVisibilityListener;
import com.dradenix.weather.R;
import com.dradenix.weather.activity.AddCityActivity;
import com.dradenix.weather.activity.CityManagementActivity;
import com.dradenix.weather.base.BaseWeatherFragment;
import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.view.BaseFragmentAdapter;
import com.r8.DataCallback;
import com.r8.IndicatorDotView;
import com.r8.WeatherRepository;
import com.r8.WeatherResUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weather tab: one WeatherPageFragment per saved city, the shown city's name and weather colour on top, a dot
 * per city, and the way to the city management (or to add a first city). The saved cities are read again when the
 * tab resumes; cities chosen in AddCityActivity and the city management's events arrive on the event bus.
 */
public class WeatherFragment extends Fragment implements BackPressHandler {
    private static final String TAG = "WeatherFragment";
    /** The saved cities, one page each; pages write their loaded weather back into it. */
    public List<CityManageSQL> cityManages = new ArrayList<>();
    private final Map<Integer, String> cityNames = new HashMap<>();
    private View root;
    private ViewPager viewPager;
    private BaseFragmentAdapter adapter;
    private TextView cityNameView;
    private LinearLayout indicatorLayout;
    private View addCityView;
    private final FragmentVisibilityListener visibilityListener;

    public WeatherFragment() {
        this(null);
    }

    /** listener: the host, told when the tab is hidden or shown. */
    public WeatherFragment(FragmentVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_weather_home, container, false);
        viewPager = root.findViewById(R.id.vp_weather);
        cityNameView = root.findViewById(R.id.tv_city_name);
        indicatorLayout = root.findViewById(R.id.ll_indicator);
        addCityView = root.findViewById(R.id.tv_add_city);
        root.findViewById(R.id.tv_city_manage).setOnClickListener(v -> startActivity(new Intent(getActivity(), CityManagementActivity.class)));
        addCityView.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddCityActivity.class)));
        adapter = new BaseFragmentAdapter(getChildFragmentManager(), new ArrayList<>());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCities(null);
    }

    /**
     * Reads the saved cities again and rebuilds the pages when they changed; then shows the page of the city with
     * this code, if any.
     */
    private void loadCities(String selectCode) {
        List<CityManageSQL> cities = CityManageSQL.findAllData();
        if (!codes(cities).equals(codes(cityManages)) || adapter.getCount() != cities.size()) {
            cityManages = cities;
            cityNames.clear();
            List<BaseWeatherFragment> pages = new ArrayList<>();
            indicatorLayout.removeAllViews();
            for (int i = 0; i < cities.size(); i++) {
                WeatherPageFragment page = new WeatherPageFragment();
                Bundle args = new Bundle();
                args.putInt("Index", i);
                page.setArguments(args);
                pages.add(page);
                indicatorLayout.addView(new IndicatorDotView(getContext(), 1));
            }
            adapter.setFragments(pages);
        }
        addCityView.setVisibility(cityManages.isEmpty() ? View.VISIBLE : View.GONE);
        int index = codes(cityManages).indexOf(selectCode);
        if (index >= 0) viewPager.setCurrentItem(index, false);
        showPage(viewPager.getCurrentItem());
    }

    private static List<String> codes(List<CityManageSQL> cities) {
        List<String> codes = new ArrayList<>();
        for (CityManageSQL city : cities) codes.add(city.getCityCode());
        return codes;
    }

    /** Title, dots and background of the page now shown. */
    private void showPage(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) indicatorLayout.getChildAt(i).setSelected(i == position);
        if (position >= cityManages.size()) {
            cityNameView.setText("");
            return;
        }
        CityManageSQL city = cityManages.get(position);
        String name = cityNames.get(position);
        cityNameView.setText(name != null ? name : TextUtils.isEmpty(city.getStandby1()) ? city.getCity() : city.getDistrict() + " " + city.getStandby1());
        root.setBackgroundResource(WeatherResUtils.getBackgroundRes(city.getWeatherState()));
    }

    /** A page loaded its city's weather: keep it with the saved city, and colour the tab when it is shown. */
    public void updateWeatherState(int index, String weatherState) {
        if (index >= cityManages.size()) return;
        cityManages.get(index).save();
        if (index == viewPager.getCurrentItem()) root.setBackgroundResource(WeatherResUtils.getBackgroundRes(weatherState));
    }

    public void updateCityName(String name, int index) {
        cityNames.put(index, name);
        if (index == viewPager.getCurrentItem()) cityNameView.setText(name);
    }

    public void recordLoadTime(long lastLoadTime, long loadTime, String name, int index) {
        Log.d(TAG, name + " (page " + index + ") reloaded " + (loadTime - lastLoadTime) / 1000 + " s after its last load");
    }

    /** A city chosen in AddCityActivity: saved with its weather (the first one as the default) and shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChosen(final CityInfo city) {
        city.setDefault(cityManages.isEmpty());
        WeatherRepository.getInstance().requestWeather(city, getActivity(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isAdded()) loadCities(city.getCode());
            }

            @Override
            public void onFailed(String errMessage) {
                if (isAdded()) Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /** "add" (a located city was saved), "delete" (a city was deleted), or the code of the city to show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(String event) {
        if (root == null) return;
        String code = event;
        if ("add".equals(event)) {
            for (CityManageSQL city : CityManageSQL.findAllData()) if (city.getIsLocation()) code = city.getCityCode();
        }
        loadCities(code);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(hidden, getActivity());
        super.onHiddenChanged(hidden);
        if (!hidden && viewPager.getCurrentItem() < adapter.getCount()) {
            // Shown again: the page in view loads its city's weather again.
            BaseWeatherFragment page = (BaseWeatherFragment) adapter.getItem(viewPager.getCurrentItem());
            if (page.isLoaded()) page.resetUpdateTime();
        }
    }

    /** Back from another city's page goes to the first city's page first. */
    @Override
    public boolean onBackPressed() {
        if (viewPager == null || viewPager.getCurrentItem() == 0) return false;
        viewPager.setCurrentItem(0);
        return true;
    }
}
