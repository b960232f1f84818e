/*
 * Robolectric tests of CPU cooling with the battery reported at 41 °C. Setup clears the
 * CpuCoolingManager singleton by reflection and posts a sticky battery broadcast, so a fresh
 * manager reads the temperature when it registers. The tests cover the result screen after a
 * cooling pass and the five-minute window stored in SharedPrefs under key_last_cpu_cool_time. They
 * also check the list of follow-up tools, where a finished tool opens nothing. Rows are found by
 * their title among the list's laid-out children.
 */
package com.ll.lib.appclean.cpucool;

import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CleanSettings;
import com.app.core.CpuCoolingManager;
import com.app.core.SharedPrefs;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.deepclean.DeepCleanActivity;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.slidemenu.ClassifyActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CPU cooling at a battery temperature of 41 °C, and its five-minute cooldown. */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the manager registers its battery receiver once; let it register with this test's app
        Field instance = CpuCoolingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 410 is 41.0 °C. The broadcast is
        // sticky, so a receiver registered afterwards still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 410));
        CpuCoolingManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coolingShowsTheDropAndRightAfterItTheBestState() throws Exception {
        assertEquals(41.0f, CpuCoolingManager.getInstance().getTemperature(), 0f);
        Intent intent = new Intent(app, CpuCoolActivity.class).putExtra(CpuCoolFragment.CUT_DOWN_TEMP_KEY, 2.5f);
        CpuCoolActivity screen = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();

        await(() -> screen.findViewById(R.id.tv_clean_desc) != null);
        // 41.0 °C minus the 2.5 °C passed in CUT_DOWN_TEMP_KEY gives the 38.5 shown.
        assertEquals("38.5", text(screen, R.id.tv_cpu_temp));
        assertEquals("降温完成", text(screen, R.id.tv_cool_tip));
        assertEquals("-2.5℃", text(screen, R.id.tv_clean_desc));
        assertEquals("温度将在60秒后降低", text(screen, R.id.tv_clean_countdown));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cool_over).getVisibility());
        assertFalse(CpuCoolingManager.getInstance().isCoolTimeExpired());
        // Moving the clock 61 s passes the 60-second countdown, after which the screen shows the
        // best-state text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("温度已是最佳", text(screen, R.id.tv_clean_desc));
        screen.finish();
        assertTrue(CpuCoolActivity.finished);

        // The cooling just recorded has not expired, so a second screen skips the cooling layout
        // and the countdown.
        CpuCoolActivity again = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        await(() -> again.findViewById(R.id.tv_clean_desc) != null);
        assertEquals(View.GONE, again.findViewById(R.id.rl_cool_layout).getVisibility());
        assertEquals("温度已是最佳", text(again, R.id.tv_clean_desc));
        assertEquals(View.GONE, again.findViewById(R.id.tv_clean_countdown).getVisibility());
    }

    @Test
    public void coolingComesBackAfterFiveMinutes() {
        CpuCoolingManager manager = CpuCoolingManager.getInstance();
        assertTrue(manager.isCoolTimeExpired());
        manager.recordCoolTime();
        assertFalse(manager.isCoolTimeExpired());
        // 299,000 ms is still inside the window, while exactly 300,000 ms counts as expired, so
        // the window is five full minutes.
        SharedPrefs.putCommitDefault("key_last_cpu_cool_time", System.currentTimeMillis() - 299_000L);
        assertFalse(manager.isCoolTimeExpired());
        SharedPrefs.putCommitDefault("key_last_cpu_cool_time", System.currentTimeMillis() - 300_000L);
        assertTrue(manager.isCoolTimeExpired());
    }

    @Test
    public void eachResultToolOpensItsScreenAndADoneOneNothing() throws Exception {
        CpuCoolingManager.getInstance().recordCoolTime();
        // Recording the WeChat clean time marks that row as done.
        CleanSettings.recordWechatCleanTime();
        CpuCoolActivity screen = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        await(() -> row(screen, "视频清理") != null);
        // Each row gives a title, the activity class it must start and that Intent's action, where
        // null means no action.
        String[][] opens = {{"垃圾清理", SilverActivity.class.getName(), null},
                {"视频清理", ClassifyActivity.class.getName(), "show_video_clean"},
                {"安装包清理", ClassifyActivity.class.getName(), "show_apk_files"},
                {"深度清理", DeepCleanActivity.class.getName(), null}};
        for (String[] open : opens) {
            row(screen, open[0]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(open[1], started.getComponent().getClassName());
            assertEquals(open[2], started.getAction());
        }
        View wechat = row(screen, "微信专清");
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.iv_completed).getVisibility());
        wechat.performClick();
        // A completed tool starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.finish();                                   // a finishing screen opens nothing
        row(screen, "视频清理").performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The result list's row with this title. */
    private static View row(CpuCoolActivity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.func_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(CpuCoolActivity screen, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
