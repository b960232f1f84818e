/*
 * Checks each entry of the home clean tab. The tab is added to a plain FragmentActivity, and each
 * entry is found by its title text and clicked. The started intent must name the expected activity
 * class and carry the expected action, and the CPU entry is also checked for its extra.
 */
package com.ll.lib.appclean.fragment;

import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ll.lib.appclean.cpucool.CpuCoolActivity;
import com.ll.lib.appclean.cpucool.CpuCoolFragment;
import com.ll.lib.appclean.notifyclean.NotificationGuideActivity;
import com.ll.lib.appclean.power.PowerSavingActivity;
import com.ll.lib.appclean.protect.ProtectionActivity;
import com.ll.lib.appclean.scan.ScanningActivity;
import com.ll.lib.appclean.slidemenu.ClassifyActivity;
import com.ll.lib.appclean.speed.SpeedupActivity;
import com.ll.lib.appclean.tencent.view.TencentCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Each tile and row of the home clean tab opens its screen with the action or extra that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class CleanTabLinksTest {
    @Test
    public void tilesAndRowsOpenTheirScreens() {
        // a storage volume, for the tiles' all-files access check
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanFragment tab = new CleanFragment(null, 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Runs posted main-thread work so the tab's entries exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = tab.requireView();

        // A null action expects an intent with no action, because the helper compares the action
        // exactly.
        opens(root, "手机加速", SpeedupActivity.class, null);
        opens(root, "微信专清", TencentCleanActivity.class, "clean_wechat");
        opens(root, "视频清理", ClassifyActivity.class, ClassifyActivity.ACTION_SHOW_VIDEO_CLEAN);
        opens(root, "安装包管理", ClassifyActivity.class, ClassifyActivity.ACTION_SHOW_APK_FILES);
        opens(root, "图片清理", ScanningActivity.class, null);
        opens(root, "QQ专清", TencentCleanActivity.class, "clean_qq");
        opens(root, "实时防护", ProtectionActivity.class, null);
        assertTrue(opens(root, "CPU降温", CpuCoolActivity.class, null).hasExtra(CpuCoolFragment.CUT_DOWN_TEMP_KEY));
        opens(root, "超强省电", PowerSavingActivity.class, null);
        opens(root, "通知栏清理", NotificationGuideActivity.class, null);
    }

    private static Intent opens(View root, String title, Class<?> screen, String action) {
        View view = find(root, title);
        // The title text may not take clicks, so the search climbs to the first clickable
        // ancestor; a title that is not found leaves view null and fails here.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Each click is checked against the next queued intent in turn, and the title serves as
        // the assertion message to name the failing entry.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(title, screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, action, intent.getAction());
        return intent;
    }
}
