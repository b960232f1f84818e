// In the default package, beside the loopback weather service replacement (stubs/server/WeatherServer.java).

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.weather.R;
import com.dradenix.weather.activity.AddCityActivity;
import com.dradenix.weather.activity.AirQualityActivity;
import com.dradenix.weather.activity.WarningActivity;
import com.dradenix.weather.activity.WeatherActivity;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.bean.Weather;
import com.dradenix.weather.fragment.WeatherFragment;
import com.dradenix.weather.view.HalfAMonthWeather;
import com.r8.CityQueryHelper;
import com.google.gson.Gson;
import com.r8.DateUtils;
import com.r8.WeatherCallbacks;
import com.r8.WeatherRepository;
import com.r8.WeatherResUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Weather data from the service, the rules of its values, and the alert screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Started once for all tests in this class, and its port is also used to restore the URL in
     * refreshWithoutTheServiceShowsTheFailure.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WeatherServer.start(0);
        // Points the weather URL property at the loopback server's bound port and
        // WeatherServer.PATH.
        System.setProperty("app.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + WeatherServer.PATH);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property keeps the loopback URL from reaching other test classes in the
        // same JVM.
        System.clearProperty("app.weather.url");
    }

    /** Loads through WeatherRepository: the Weather, or the failure message in a String. */
    static Object load(String code) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result, because a local
        // variable captured by it must be effectively final.
        Object[] result = new Object[1];
        WeatherRepository.getInstance().loadWeather(code, null, new WeatherCallbacks.WeatherCallback<Weather>() {
            public void onWeatherLoaded(Weather weather) {
                result[0] = weather;
            }

            public void onLoadFailed(String message) {
                result[0] = message;
            }
        });
        // Uses WeatherCityTest.waitUntil, which runs the main looper each round, so a callback
        // delivered on the main thread is seen; with no callback the test fails after about 10
        // seconds.
        WeatherCityTest.waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void weatherIsLoadedAndParsed() throws Exception {
        // The same code is used for 北京 in weatherTabPagesTheSavedCities.
        Weather weather = (Weather) load("101010100");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Sixteen days, with index 1 being today and index 0 the day before; there are 24 hourly
        // entries.
        assertEquals(16, weather.getWeather().size());
        assertEquals(today, weather.getWeather().get(1).getDate());
        assertEquals(24, weather.getHourly_forecast().size());
        Weather.Info info = weather.getWeather().get(1).getInfo();
        // The range is night[2], a tilde, day[2] and ℃; for example, night 12 and day 25 give
        // "12~25℃". day[5] is a clock time (HH:mm), which the detail screen shows as sunrise.
        assertEquals(info.getNight().get(2) + "~" + info.getDay().get(2) + "℃", weather.getDayTemperatureRange());
        assertTrue(info.getDay().get(5).matches("\\d\\d:\\d\\d"));
        // The PM2.5 block's AQI equals today's AQI, and the dressing index is not empty.
        assertEquals(weather.getWeather().get(1).getAqi(), weather.getPm25().getAqi());
        assertTrue(weather.getDressingIndex().length() > 0);
        // The same city and day read the same; another city reads otherwise.
        assertEquals(new Gson().toJson(weather.getWeather()), new Gson().toJson(((Weather) load("101010100")).getWeather()));
        assertNotEquals(new Gson().toJson(weather.getWeather()), new Gson().toJson(((Weather) load("101280101")).getWeather()));
    }

    @Test
    public void refusedRequestReportsTheFailure() throws Exception {
        // An empty code makes the request fail, and the callback receives the failure message
        // instead of a Weather.
        assertEquals("天气加载失败", load(""));
    }

    private static int color(android.graphics.drawable.Drawable drawable) {
        // Reads the solid fill colour, so a drawable that is not a GradientDrawable throws
        // ClassCastException here.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void aqiLevelsAndColours() {
        Context context = RuntimeEnvironment.getApplication();
        // The values are the two edges of each band: 0–50, 51–100, 101–150, 151–200, 201–300 and
        // 301–500.
        String[] values = {"0", "50", "51", "100", "101", "150", "151", "200", "201", "300", "301", "500"};
        String[] levels = {"优", "优", "良", "良", "轻度污染", "轻度污染", "中度污染", "中度污染", "重度污染", "重度污染", "严重污染", "严重污染"};
        int[] colors = {R.color.weather_aqi_1, R.color.weather_aqi_2, R.color.weather_aqi_3, R.color.weather_aqi_4, R.color.weather_aqi_5, R.color.weather_aqi_6};
        // Both edges of a band share a level and a colour, hence colors[i / 2]; for example, i = 5
        // is "150", giving colors[2] (weather_aqi_3) and 轻度污染.
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], levels[i], WeatherResUtils.getAqiLevelText(values[i]));
            assertEquals(values[i], ContextCompat.getColor(context, colors[i / 2]), WeatherResUtils.getAqiColor(values[i], context));
            assertEquals(ContextCompat.getColor(context, colors[i / 2]), color(WeatherResUtils.getAqiBackground(values[i], context)));
        }
        // A "--" value passes through unchanged, and getAqiText puts 空气 before the level, so 88
        // gives 良 and then 空气良.
        assertEquals("--", WeatherResUtils.getAqiLevelText("--"));
        assertEquals("空气良", WeatherResUtils.getAqiText("88"));
        // Pollutants by their own bands.
        int level1 = ContextCompat.getColor(context, R.color.weather_aqi_1);
        int level2 = ContextCompat.getColor(context, R.color.weather_aqi_2);
        // The CO bands make 2.0 the inclusive top of level 1, with 2.1 already level 2.
        assertEquals(level1, color(WeatherResUtils.getCoBackground("2.0", context)));
        assertEquals(level2, color(WeatherResUtils.getCoBackground("2.1", context)));
        // The other pollutants follow their own bands: PM10 150 is level 2, NO2 81 level 3, SO2 50
        // level 1 and O3 801 level 6.
        assertEquals(level2, color(WeatherResUtils.getPm10Background("150", context)));
        assertEquals(ContextCompat.getColor(context, R.color.weather_aqi_3), color(WeatherResUtils.getNo2Background("81", context)));
        assertEquals(level1, color(WeatherResUtils.getSo2Background("50", context)));
        assertEquals(ContextCompat.getColor(context, R.color.weather_aqi_6), color(WeatherResUtils.getO3Background("801", context)));
        // Alerts by colour level and kind.
        assertEquals(ContextCompat.getColor(context, R.color.weather_warning_orange), color(WeatherResUtils.getWarningBackground("橙色", context)));
        // The 暴雨 title contains 积水 advice, and the unlisted kind 沙尘暴 gets the last entry of
        // weather_warning_guides.
        assertTrue(WeatherResUtils.getWarningTitle("暴雨", context).contains("积水"));
        String[] guides = context.getResources().getStringArray(R.array.weather_warning_guides);
        assertEquals(guides[guides.length - 1], WeatherResUtils.getWarningTitle("沙尘暴", context));
    }

    @Test
    public void dateAndWeekLabels() {
        // A yyyy-MM-dd date becomes MM/dd, and text that is not a date, such as 明天, comes back
        // unchanged.
        assertEquals("05/01", DateUtils.formatDate("2024-05-01"));
        assertEquals("明天", DateUtils.formatDate("明天"));
        // Starting from now, the calendar goes back one day and then forward twice, giving
        // yesterday, today and tomorrow relative to today.
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date today = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天", DateUtils.weekLabel(format.format(day.getTime()), today));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("今天", DateUtils.weekLabel(format.format(day.getTime()), today));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("明天", DateUtils.weekLabel(format.format(day.getTime()), today));
        // Other dates get the day of the week: 2024-05-01 was a Wednesday (周三) and 2024-05-05 a
        // Sunday (周日).
        assertEquals("周三", DateUtils.weekLabel("2024-05-01", today));
        assertEquals("周日", DateUtils.weekLabel("2024-05-05", today));
    }

    @Test
    public void alertsArePagedInTheWarningScreen() {
        // Two alerts are parsed straight into Weather; each page's title is alarmTp1, then
        // alarmTp2, then 预警, as in 暴雨蓝色预警.
        Weather weather = new Gson().fromJson("{\"alert\":["
                + "{\"alarmTp1\":\"暴雨\",\"alarmTp2\":\"蓝色\",\"content\":\"预计有暴雨\",\"pubTime\":\"2024-05-01 07:00\"},"
                + "{\"alarmTp1\":\"大风\",\"alarmTp2\":\"黄色\",\"content\":\"预计有大风\",\"pubTime\":\"2024-05-01 08:00\"}]}", Weather.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningActivity.class).putExtra("mData", weather).putExtra("index", 0);
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("暴雨蓝色预警", ((TextView) pager.findViewById(R.id.tv_disaster_title)).getText().toString());
        assertTrue(((TextView) pager.findViewById(R.id.tv_defense_guidelines)).getText().toString().contains("积水"));
        LinearLayout dots = activity.findViewById(R.id.ll_add_indicator);
        // There is one indicator dot per alert, and moving the pager to page 1 selects dot 1 and
        // clears dot 0.
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
    }

    @Test
    public void alertsOfTheThirdCityPageWithTheirOwnDots() {
        Weather weather = new Gson().fromJson("{\"alert\":["
                + "{\"alarmTp1\":\"暴雨\",\"alarmTp2\":\"蓝色\",\"content\":\"预计有暴雨\",\"pubTime\":\"2024-05-01 07:00\"},"
                + "{\"alarmTp1\":\"大风\",\"alarmTp2\":\"黄色\",\"content\":\"预计有大风\",\"pubTime\":\"2024-05-01 08:00\"}]}", Weather.class);
        // The index extra is 2 here instead of 0, yet the dots still follow the pager's own two
        // pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningActivity.class).putExtra("mData", weather).putExtra("index", 2);
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(1);
        LinearLayout dots = activity.findViewById(R.id.ll_add_indicator);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Kept so that closeHost can take the host through pause, stop and destroy after each test; it
     * stays null in tests that never call host.
     */
    private org.robolectric.android.controller.ActivityController<FragmentActivity> hostController;

    @org.junit.After
    public void closeHost() {
        // The tab leaves the event bus when its host goes.
        if (hostController != null) hostController.pause().stop().destroy();
    }

    private FragmentActivity host() {
        // setup() takes the plain FragmentActivity through create, start and resume, so a fragment
        // added to it becomes active at once.
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        return hostController.get();
    }

    private static WeatherFragment openWeatherTab(FragmentActivity host) {
        WeatherFragment tab = new WeatherFragment();
        // commitNow adds the tab synchronously, and idle runs the main-looper work its startup
        // posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static android.view.View page(WeatherFragment tab, int index) {
        ViewPager pager = tab.getView().findViewById(R.id.vp_weather);
        // instantiateItem returns the page fragment for that index, making it if needed, and its
        // view is used for the text checks.
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    @Test
    public void weatherTabPagesTheSavedCities() throws Exception {
        // Two saved cities give two pages, in saved order, with 北京 as the default.
        WeatherCityTest.saved("北京", true);
        WeatherCityTest.saved("广州", false);
        FragmentActivity host = host();
        WeatherFragment tab = openWeatherTab(host);
        // The big temperature fills only after the page's weather has loaded, so an empty text
        // means it is still loading.
        WeatherCityTest.waitUntil(() -> text(page(tab, 0), R.id.tv_big_temperature).length() > 0);
        android.view.View first = page(tab, 0);
        // The page keeps the weather it shows with its saved city.
        Weather beijing = new Gson().fromJson(CityManageSQL.findAllData().get(0).getJson(), Weather.class);
        assertEquals(new Gson().toJson(beijing.getWeather()), new Gson().toJson(((Weather) load("101010100")).getWeather()));
        assertEquals("北京", text(tab.getView(), R.id.tv_city_name));
        // The big temperature is the first hourly value without a degree sign, and the range line
        // uses getDayTemperatureRange.
        assertEquals(beijing.getHourly_forecast().get(0).getTemperature(), text(first, R.id.tv_big_temperature));
        assertEquals(beijing.getDayTemperatureRange(), text(first, R.id.tv_temperature_range_1));
        HalfAMonthWeather days = first.findViewById(R.id.weather);
        // Fifteen day columns, with child 1 labelled 今天, so child 0 is the day before; child 4 of
        // that column is today's day[2] plus °.
        assertEquals(15, days.getChildCount());
        assertEquals("今天", ((TextView) ((LinearLayout) days.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(beijing.getWeather().get(1).getInfo().getDay().get(2) + "°", ((TextView) ((LinearLayout) days.getChildAt(1)).getChildAt(4)).getText().toString());

        ViewPager pager = tab.getView().findViewById(R.id.vp_weather);
        pager.setCurrentItem(1);
        WeatherCityTest.waitUntil(() -> text(page(tab, 1), R.id.tv_big_temperature).length() > 0);
        assertEquals("广州", text(tab.getView(), R.id.tv_city_name));
        // The saved wendu is the shown temperature plus a degree sign.
        assertEquals(text(page(tab, 1), R.id.tv_big_temperature) + "°", CityManageSQL.findAllData().get(1).getWendu());
        // Back on page 1 returns to page 0 and reports true; on page 0 it reports false, so the
        // host handles back.
        assertTrue(tab.onBackPressed());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(!tab.onBackPressed());

        // Today's detail and the air quality, opened from the page with its weather.
        first.findViewById(R.id.ll_top_weather).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        WeatherActivity weatherActivity = Robolectric.buildActivity(WeatherActivity.class, detail).setup().get();
        assertEquals(beijing.getHourly_forecast().get(0).getTemperature() + "°", text(weatherActivity.getWindow().getDecorView(), R.id.tv_temperature));
        assertEquals(beijing.getWeather().get(1).getInfo().getDay().get(5), text(weatherActivity.getWindow().getDecorView(), R.id.tv_sunrise));
        assertEquals("北京", text(weatherActivity.getWindow().getDecorView(), R.id.tv_title));
        first.findViewById(R.id.linearLayout).performClick();
        // The air quality screen shows today's AQI and its level text, and the first day label is
        // weather[0]'s date formatted as MM/dd.
        AirQualityActivity air = Robolectric.buildActivity(AirQualityActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String aqi = beijing.getWeather().get(1).getAqi();
        assertEquals(aqi, air.value2Text.getText().toString());
        assertEquals(WeatherResUtils.getAqiLevelText(aqi), air.airQuality2Text.getText().toString());
        assertEquals(DateUtils.formatDate(beijing.getWeather().get(0).getDate()), air.dayLabel1Text.getText().toString());
    }

    @Test
    public void refreshWithoutTheServiceShowsTheFailure() throws Exception {
        WeatherCityTest.saved("北京", true);
        FragmentActivity host = host();
        WeatherFragment tab = openWeatherTab(host);
        WeatherCityTest.waitUntil(() -> text(page(tab, 0), R.id.tv_big_temperature).length() > 0);
        String shown = text(page(tab, 0), R.id.tv_big_temperature);
        // Starting and at once stopping a server yields a port with nothing listening, so requests
        // to it fail.
        HttpServer stopped = WeatherServer.start(0);
        stopped.stop(0);
        System.setProperty("app.weather.url", "http://127.0.0.1:" + stopped.getAddress().getPort() + WeatherServer.PATH);
        try {
            // Hiding and then showing the tab makes it reload, and that reload goes to the dead
            // port.
            host.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
            host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
            WeatherCityTest.waitUntil(() -> "天气加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            // A failed reload shows the toast but leaves the temperature that was already shown.
            assertEquals(shown, text(page(tab, 0), R.id.tv_big_temperature));
        } finally {
            // Restored in finally so the later tests in this class reach the running server even
            // if an assertion fails.
            System.setProperty("app.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + WeatherServer.PATH);
        }
    }

    @Test
    public void firstCityIsAddedFromTheEmptyTab() throws Exception {
        FragmentActivity host = host();
        WeatherFragment tab = openWeatherTab(host);
        android.view.View add = tab.getView().findViewById(R.id.tv_add_city);
        // With no saved city, the tab shows the add button, which opens AddCityActivity.
        assertEquals(android.view.View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(AddCityActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Posts a CityInfo on the bus the way the add screen does after a search; the tab saves it
        // as the first city, makes it default, shows its name and hides the add button.
        EventBus.getDefault().post(new CityQueryHelper().queryByName("成都").get(0));
        WeatherCityTest.waitUntil(() -> CityManageSQL.findAllData().size() == 1 && text(tab.getView(), R.id.tv_city_name).equals("成都"));
        assertTrue(CityManageSQL.findAllData().get(0).getIsDefault());
        assertEquals(android.view.View.GONE, add.getVisibility());
    }
}
