// In the default package, beside the loopback weather service replacement (stubs/server/WeatherServer.java).

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.weather.R;
import com.dradenix.weather.activity.AddCityActivity;
import com.dradenix.weather.activity.CityManagementActivity;
import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.dialog.LocationPermissionRefuseDialog;
import com.r8.CityQueryHelper;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Adding a city (search, letter index, hot cities, location) and managing the saved cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityTest {
    /**
     * Started once for the whole class in startServer and stopped in stopServer, so every test in
     * this class reaches the same loopback port.
     */
    private static HttpServer server;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and index
     * 0 is the first event posted during that test.
     */
    private final List<Object> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back through
        // getAddress() when the URL is built.
        server = WeatherServer.start(0);
        System.setProperty("app.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + WeatherServer.PATH);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once; clearing the property keeps this URL from
        // reaching other test classes run in the same JVM.
        server.stop(0);
        System.clearProperty("app.weather.url");
    }

    @Before
    public void register() {
        // Clears the location that locationSavesTheLocatedCity sets, so each test sees no location
        // unless it sets one itself.
        System.clearProperty("app.location");
        // Registration has to happen before any activity is built, or events posted during its
        // setup are missed; unregister in the After method stops the default bus from delivering
        // to instances of finished tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPosted(Object event) {
        posted.add(event);
    }

    /**
     * Runs the main looper's queued tasks first, so results that background work posts to the main
     * thread are delivered before the check. It returns as soon as the condition holds, fails with
     * "timed out" once about 10 seconds have passed, and otherwise sleeps 10 ms and tries again.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static CityManageSQL saved(String name, boolean isDefault) {
        CityManageSQL city = new CityManageSQL();
        city.setCity(name);
        // Uses the code of the first match for the name, so a name with no match throws
        // IndexOutOfBoundsException here rather than saving a row.
        city.setCityCode(new CityQueryHelper().queryByName(name).get(0).getCode());
        city.setIsDefault(isDefault);
        city.save();
        return city;
    }

    private static AddCityActivity openAddCity(boolean fromCityManage) throws InterruptedException {
        Intent intent = new Intent().putExtra("isFromCityManage", fromCityManage);
        AddCityActivity activity = Robolectric.buildActivity(AddCityActivity.class, intent).setup().get();
        // The list is filled asynchronously, so callers only read it after the adapter counts more
        // than 70 entries.
        waitUntil(() -> activity.cityListView.getAdapter().getCount() > 70);
        return activity;
    }

    /**
     * Only CityInfo items are collected, so a header or any other item the adapter returns is
     * skipped instead of failing the cast.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CityInfo) names.add(((CityInfo) item).getName());
        }
        return names;
    }

    @Test
    public void searchPicksACityAndPostsIt() throws Exception {
        AddCityActivity activity = openAddCity(false);
        // Blank input keeps the single header, the same as the empty input checked further down.
        activity.searchInput.setText(" ");
        assertEquals(1, activity.cityListView.getHeaderViewsCount());
        activity.searchInput.setText("州");
        // Every name found must contain the typed character, and the letter index is hidden while
        // search results are shown.
        List<String> found = names(activity.cityListView.getAdapter());
        assertTrue(found.contains("广州") && found.contains("杭州"));
        for (String name : found) assertTrue(name, name.contains("州"));
        assertEquals(View.GONE, activity.letterLayout.getVisibility());

        // A query with no match leaves the adapter empty, and clearing the text brings the header
        // back.
        activity.searchInput.setText("伦敦");
        assertEquals(0, activity.cityListView.getAdapter().getCount());
        activity.searchInput.setText("");
        assertEquals(1, activity.cityListView.getHeaderViewsCount());

        activity.searchInput.setText("杭州");
        // With 杭州 typed, position 0 is expected to be 杭州; because the screen was not opened from
        // city management, the pick is posted on the bus and the screen finishes.
        activity.cityListView.performItemClick(null, 0, 0);
        assertEquals("杭州", ((CityInfo) posted.get(0)).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchMatchesNamesExactFirst() {
        CityQueryHelper helper = new CityQueryHelper();
        // Spaces around the query are trimmed, a blank query gives an empty list, and getAllCities
        // must be sorted by getSolr ascending; the pairwise check passes trivially for fewer than
        // two cities.
        assertEquals("长春", helper.queryByName(" 长春 ").get(0).getName());
        assertTrue(helper.queryByName("  ").isEmpty());
        assertFalse(helper.hasData(helper.queryByName("伦敦")));
        List<CityInfo> all = helper.getAllCities();
        for (int i = 1; i < all.size(); i++) assertTrue(all.get(i - 1).getSolr().compareTo(all.get(i).getSolr()) <= 0);
    }

    @Test
    public void letterIndexScrollsToItsSection() throws Exception {
        AddCityActivity activity = openAddCity(false);
        List<CityInfo> all = new CityQueryHelper().getAllCities();
        int firstS = 0;
        while (!all.get(firstS).getSolr().equals("S")) firstS++;
        View letters = activity.letterList;
        // Places the touch in the middle of the 21st of 28 equal letter slots, which the test
        // expects to be S; for example, a height of 560 gives y = 410, inside the slot from 400 to
        // 420.
        float y = letters.getHeight() * (20.5f / 28);
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", activity.letterHintView.getText().toString());
        assertEquals(View.VISIBLE, activity.letterHintView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The list has one header row, so the first S city sits at adapter position firstS + 1.
        assertEquals(firstS + 1, activity.cityListView.getFirstVisiblePosition());
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, activity.letterHintView.getVisibility());
    }

    @Test
    public void hotCityGoesBackToCityManagementAndDuplicatesAreRefused() throws Exception {
        // Opened from city management, a picked hot city is returned as the activity result
        // instead of being posted.
        AddCityActivity activity = openAddCity(true);
        GridView grid = activity.findViewById(R.id.gv_view);
        // Grid position 1 is expected to be 上海, returned under EXTRA_CITY_INFO and marked as
        // default.
        grid.performItemClick(null, 1, 1);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityInfo city = (CityInfo) result.getSerializableExtra(AddCityActivity.EXTRA_CITY_INFO);
        assertEquals("上海", city.getName());
        assertTrue(city.isDefault());

        // With 广州 already saved, picking grid position 2 (expected to be 广州) only shows the
        // duplicate toast and the screen stays open.
        saved("广州", true);
        AddCityActivity again = openAddCity(true);
        ((GridView) again.findViewById(R.id.gv_view)).performItemClick(null, 2, 2);
        assertEquals("当前城市已经添加过了，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void locationSavesTheLocatedCity() throws Exception {
        // The property is comma separated: province, city, district, street. The test expects city
        // 深圳 without the final 市, and the street kept in standby1.
        System.setProperty("app.location", "广东省,深圳市,南山区,科技南路");
        // With both location permissions granted, tapping location goes straight to the lookup and
        // no permission prompt is shown.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CityManagementActivity manage = Robolectric.buildActivity(CityManagementActivity.class).setup().get();
        manage.findViewById(R.id.iv_add_city).performClick();
        // Keeps the request intent so the add screen's result can be fed back under it later;
        // Robolectric does not start the add screen itself, so it is built separately below.
        Intent request = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddCityActivity activity = openAddCity(true);
        activity.findViewById(R.id.tv_location).performClick();
        // The location lookup completes asynchronously, so the test waits for the screen to finish
        // before reading the saved row.
        waitUntil(activity::isFinishing);
        CityManageSQL city = CityManageSQL.findAllData().get(0);
        assertEquals("深圳", city.getCity());
        assertEquals("科技南路", city.getStandby1());
        assertTrue(city.getIsLocation() && city.getIsDefault());
        assertEquals("add", posted.get(0));
        // Back on city management the located city is listed, once.
        shadowOf(manage).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one row shows the located city, and its title is expected to be the province
        // part of the location.
        assertEquals(1, rows(manage).getChildCount());
        assertEquals("广东省", title(rows(manage), 0));
    }

    @Test
    public void refusedOrFailedLocationShowsTheRefusalDialog() throws Exception {
        AddCityActivity activity = openAddCity(false);
        activity.findViewById(R.id.tv_location).performClick();
        // Request code 100 with both permissions denied is expected to open the refusal dialog;
        // its confirm button opens this app's details page in Settings.
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationPermissionRefuseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Permission held, but no position to report: the same dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Resets the recorded dialogs so the wait below only matches a dialog shown after the
        // second tap.
        ShadowDialog.reset();
        activity.findViewById(R.id.tv_location).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LocationPermissionRefuseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CityManageSQL.findAllData().isEmpty());
    }

    private static RecyclerView rows(CityManagementActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its child
        // views; without a layout pass getChildCount stays 0. Callers run it again after each
        // change so the children match the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void deleteRow(CityManagementActivity activity, int position) {
        // Taps the first child of the row's swipe_right container, which the test uses as the
        // delete action.
        View row = rows(activity).getChildAt(position);
        ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Moves the main looper clock forward 2 seconds so delayed work started by the delete
        // finishes before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static String title(RecyclerView list, int position) {
        // Child index equals adapter position only while all rows fit on screen, which holds for
        // the few rows these tests save.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void cityManagementDeletesButKeepsTheDefaultAndTheLastCity() throws Exception {
        saved("北京", true);
        saved("上海", false);
        saved("广州", false);
        CityManagementActivity activity = Robolectric.buildActivity(CityManagementActivity.class).setup().get();
        assertEquals(3, rows(activity).getChildCount());
        // Three rows are shown, and the default city 北京 is first with the 默认 label.
        assertEquals("默认", ((TextView) rows(activity).getChildAt(0).findViewById(R.id.tv_default)).getText().toString());

        // The default row is refused with a toast. Deleting row 1 (上海) posts "delete" and leaves
        // 北京 and 广州 in that order.
        deleteRow(activity, 0);
        assertEquals("默认城市不可删除！", ShadowToast.getTextOfLatestToast());
        deleteRow(activity, 1);
        assertEquals("delete", posted.get(0));
        assertEquals(2, CityManageSQL.findAllData().size());
        assertEquals("广州", CityManageSQL.findAllData().get(1).getCity());
        // Deleting row 1 removes 广州. With only 北京 left, deleting row 0 shows the last-city message
        // rather than the default-city one, and the row stays.
        deleteRow(activity, 1);
        deleteRow(activity, 0);
        assertEquals("至少保留一个城市！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CityManageSQL.findAllData().size());

        ((ViewGroup) rows(activity).getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        assertEquals(CityManageSQL.findAllData().get(0).getCityCode(), posted.get(posted.size() - 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressDragMovesACityInTheList() throws Exception {
        saved("北京", true);
        saved("上海", false);
        RecyclerView list = rows(Robolectric.buildActivity(CityManagementActivity.class).setup().get());
        // x stays at 100 and the drag starts mid-way down the first row. Each step is a tenth of a
        // row's height, so 20 moves carry the finger two row heights down.
        float x = 100, y = list.getChildAt(0).getHeight() / 2f, step = list.getChildAt(0).getHeight() / 10f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for 1 second passes the long-press timeout, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int i = 0; i < 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y += step, 0));
            // About one frame (16 ms) per move gives the drag handling time to move the dragged
            // row.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the drop, adapter position 0 is expected to hold 上海, the row that was second.
        assertEquals("上海", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void cityAddedFromCityManagementIsSavedWithItsWeather() throws Exception {
        saved("北京", true);
        CityManagementActivity activity = Robolectric.buildActivity(CityManagementActivity.class).setup().get();
        activity.findViewById(R.id.iv_add_city).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The add screen is opened for a result, with isFromCityManage set to true.
        assertTrue(request.getBooleanExtra("isFromCityManage", false));
        CityInfo city = new CityQueryHelper().queryByName("杭州").get(0);
        // Returns 杭州 as if the add screen had finished with RESULT_OK.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(AddCityActivity.EXTRA_CITY_INFO, city));
        // The new row is saved asynchronously, so the test waits until a second row exists before
        // checking the list.
        waitUntil(() -> CityManageSQL.findAllData().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rows(activity);
        assertEquals("杭州", title(list, 1));
        String temperature = ((TextView) list.getChildAt(1).findViewById(R.id.tv_temperature)).getText().toString();
        // The shown temperature is an optional minus sign, digits and a degree sign, such as "-3°"
        // or "21°".
        assertTrue(temperature, temperature.matches("-?\\d+°"));
        activity.finish();
        // Finishing city management reports RESULT_OK to whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
