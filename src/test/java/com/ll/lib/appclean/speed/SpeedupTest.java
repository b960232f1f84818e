/*
 * Drives the speed-up, power-saving and protection screens under Robolectric. It checks the scores
 * and texts the screens show and the static flags they leave behind. setUp installs five packages
 * in the shadow package manager, registers each with the DownloadManager singleton and clears
 * RamAppItem.lastBoostTime. The tests then read the same singletons the screens work with:
 * CleanScoreCalculator, DownloadManager and ProtectionState. Waits on asynchronous work go through
 * the shared await helper from JunkCleanFlowTest.
 */
package com.ll.lib.appclean.speed;

import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.app.core.CleanScoreCalculator;
import com.app.core.CleanSettings;
import com.app.core.DownloadManager;
import com.app.core.EventBusHolder;
import com.app.core.FeatureCheck;
import com.app.core.ProtectionState;
import com.app.core.RamAppItem;
import com.app.core.ScoreEvent;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.deepclean.DeepCleanActivity;
import com.ll.lib.appclean.power.PowerSavingActivity;
import com.ll.lib.appclean.protect.ProtectionActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Speed-up, power saving and protection, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SpeedupTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Zeroing the static boost time keeps a previous test's boost from counting, so the first
        // boost in a test starts from no recorded boost.
        RamAppItem.lastBoostTime = 0;
        // Five packages, com.example.app0 to com.example.app4, each with a base.apk path under
        // /data/app, are listed both by the package manager and by DownloadManager.
        for (int i = 0; i < 5; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.sourceDir = "/data/app/" + info.packageName + "/base.apk";
            shadowOf(app.getPackageManager()).installPackage(info);
            DownloadManager.getInstance().updateTask(info.packageName, true);
        }
    }

    @Test
    public void boostFreesMemoryRaisesTheScoreAndAtOnceAgainFindsNothing() throws Exception {
        ActivityController<SpeedupActivity> controller = Robolectric.buildActivity(SpeedupActivity.class).setup();
        SpeedupActivity screen = controller.get();
        TextView score = screen.findViewById(R.id.tv_speed_score);
        // The score is read before any boost, and the screen's text is awaited rather than
        // asserted because the screen may fill it only after asynchronous work.
        int before = CleanScoreCalculator.getInstance().getPenalizedScore();
        await(() -> String.valueOf(before).contentEquals(score.getText()));

        screen.findViewById(R.id.btn_speed_boost).performClick();
        TextView result = screen.findViewById(R.id.tv_speed_result);
        await(() -> result.getVisibility() == View.VISIBLE);
        // The pattern accepts any size token without spaces between the fixed words, so the
        // assertion does not depend on how much memory is reported as freed.
        assertTrue(result.getText().toString(), result.getText().toString().matches("已释放 \\S+ 内存"));
        // After the boost the shown score is the larger of the earlier penalized score and the
        // base score. For example, a penalized 85 with a base of 93 shows 93, while a penalized 95
        // stays 95.
        assertEquals(String.valueOf(Math.max(before, CleanScoreCalculator.getInstance().getBaseScore())), score.getText().toString());
        // what is left is the deep-clean checklist's, whose higher score comes back here
        screen.findViewById(R.id.tv_speed_hint).performClick();
        assertEquals(DeepCleanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The score event reaches the open screen through the shared event bus, and the next
        // assertion reads the text with no wait in between.
        EventBusHolder.getInstance().post(new ScoreEvent(100));
        assertEquals("100", score.getText().toString());
        TextView button = screen.findViewById(R.id.btn_speed_boost);
        assertEquals("完成", button.getText().toString());
        // Once the button reads done, clicking it finishes the screen and sets the static
        // SpeedupActivity.finished flag.
        button.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(SpeedupActivity.finished);

        // the apps were just stopped: within three minutes there is nothing more to free
        SpeedupActivity again = Robolectric.buildActivity(SpeedupActivity.class).setup().get();
        again.findViewById(R.id.btn_speed_boost).performClick();
        TextView second = again.findViewById(R.id.tv_speed_result);
        await(() -> second.getVisibility() == View.VISIBLE);
        assertEquals("手机已经很快了", second.getText().toString());
    }

    @Test
    public void scoreStaysWithinNinetyToAHundred() {
        CleanScoreCalculator calculator = CleanScoreCalculator.getInstance();
        // The base score starts between 90 and 97. Recording a clean finish and a WeChat clean
        // adds 7 in all, so a base of 93 becomes 100.
        int base = calculator.getBaseScore();
        assertTrue(base >= 90 && base <= 97);
        CleanSettings.recordCleanFinishTime();
        CleanSettings.recordWechatCleanTime();
        assertEquals(base + 7, calculator.getBaseScore());
        assertTrue(calculator.getBaseScore() <= 100);
    }

    @Test
    public void powerSavingStopsTheBackgroundApps() throws Exception {
        // the home row's tip: offered on battery, not while plugged in
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        assertTrue(FeatureCheck.isPowerSavingAvailable());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertFalse(FeatureCheck.isPowerSavingAvailable());
        // The battery is still reported as on AC here, yet the screen is opened directly and runs
        // its optimisation.
        PowerSavingActivity screen = Robolectric.buildActivity(PowerSavingActivity.class).setup().get();
        // The description is filled in asynchronously, so the wait is for non-empty text rather
        // than just the view.
        await(() -> screen.findViewById(R.id.tv_over_desc) != null
                && ((TextView) screen.findViewById(R.id.tv_over_desc)).getText().length() > 0);
        TextView desc = screen.findViewById(R.id.tv_over_desc);
        assertEquals("省电优化完成", ((TextView) screen.findViewById(R.id.tv_over_title)).getText().toString());
        // The expected number is every user app DownloadManager lists, less one when the app's own
        // package is among them.
        int apps = DownloadManager.getInstance().getUserApps().size() - (DownloadManager.getInstance().getUserApps().containsKey(app.getPackageName()) ? 1 : 0);
        assertEquals("已停止 " + apps + " 个后台应用，延长待机时间", desc.getText().toString());
        screen.finish();
        assertTrue(PowerSavingActivity.finished);
    }

    @Test
    public void protectionIsOfferedUntilTurnedOn() throws Exception {
        // isEnabled() is true while the title reports protection off. The click that shows it on
        // makes isEnabled() false, and the second click makes it true again.
        assertTrue(ProtectionState.isEnabled());
        ProtectionActivity screen = Robolectric.buildActivity(ProtectionActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.tv_over_title) != null);
        TextView title = screen.findViewById(R.id.tv_over_title);
        TextView button = screen.findViewById(R.id.btn_over_action);
        assertEquals("实时防护未开启", title.getText().toString());
        button.performClick();
        assertEquals("实时防护已开启", title.getText().toString());
        assertEquals("关闭防护", button.getText().toString());
        assertFalse(ProtectionState.isEnabled());
        button.performClick();
        assertTrue(ProtectionState.isEnabled());
    }
}
