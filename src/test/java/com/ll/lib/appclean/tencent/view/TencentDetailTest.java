/*
 * Opens a category's detail screen from TencentCleanActivity and exercises picture preview, export
 * and delete. The detail's result is then handed back to the clean screen, which updates the
 * category size. The test reuses TencentCleanTest's storage reset, account path and helpers. It
 * works through child 1 of the ExpandableListView, whose fl0–fl2 and cb_status0–cb_status2 views
 * line up with the group's first three FileItems. Exported copies land in WeChatfile_export under
 * StoragePaths.ROOT.
 */
package com.ll.lib.appclean.tencent.view;

import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.await;
import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.find;
import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.write;
import static com.ll.lib.appclean.tencent.view.TencentCleanTest.ACCOUNT;
import static com.ll.lib.appclean.tencent.view.TencentCleanTest.adapter;
import static com.ll.lib.appclean.tencent.view.TencentCleanTest.open;
import static com.ll.lib.appclean.tencent.view.TencentCleanTest.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.core.FileItem;
import com.app.core.SettingsStore;
import com.app.core.StoragePaths;
import com.app.core.WechatJunkAdapter;
import com.ll.lib.appclean.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A category's detail: export copies the chosen file, delete removes only the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class TencentDetailTest {
    @Before
    public void emptyStorage() throws IOException {
        // emptyStorage is an instance method, so a throwaway TencentCleanTest is built to run the
        // same reset.
        new TencentCleanTest().emptyStorage();
    }

    @Test
    public void exportOneDeleteTwoAndTheListFollows() throws Exception {
        write(ACCOUNT + "/image2/ab/a.jpg", 1000);
        write(ACCOUNT + "/image2/ab/b.jpg", 2000);
        write(ACCOUNT + "/image2/ab/c.jpg", 3000);
        TencentCleanActivity screen = open("clean_wechat");
        ((View) find(screen.findViewById(R.id.rv_content), "聊天图片").getParent().getParent()).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TencentCleanActivity.requestCode, started.requestCode);

        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, started.intent).setup()
                .windowFocusChanged(true).get();
        // The looper is idled so the list has bound its rows before child views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = detail.findViewById(R.id.elv);
        View row = list.getChildAt(1);
        // The files are taken from the adapter, not rebuilt from names, so a, b and c follow the
        // order the tiles show them in.
        List<FileItem> tiles = ((WechatJunkAdapter) ((ExpandableListView) list).getExpandableListAdapter()).getGroup(0).getItems();
        File a = new File(tiles.get(0).path);
        File b = new File(tiles.get(1).path);
        File c = new File(tiles.get(2).path);
        View delete = detail.findViewById(R.id.btn_bottom_delete);
        // With nothing selected the delete button starts disabled.
        assertFalse(delete.isEnabled());

        // Tapping a tile, rather than its checkbox, opens PicDetailActivity with the file's path
        // in extra_path.
        row.findViewById(R.id.fl0).performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(a.getPath(), picture.getStringExtra("extra_path"));
        PicDetailActivity full = Robolectric.buildActivity(PicDetailActivity.class, picture).setup().get();
        assertEquals(a.getName(), ((TextView) full.findViewById(R.id.tv_title)).getText().toString());

        // Only a is selected. Export stores the WECHAT_TIP_KEY flag and shows a confirm dialog
        // whose right button starts the copy.
        row.findViewById(R.id.cb_status0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_export).performClick();
        assertTrue(SettingsStore.instance.getBoolean(TencentDetailActivity.WECHAT_TIP_KEY, false));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        File copy = new File(StoragePaths.ROOT + "/WeChatfile_export/" + a.getName());
        // The copy runs asynchronously, so the wait lasts until the copy has a's full length and
        // the result dialog has its text.
        await(() -> copy.length() == a.length() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_current) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("已导出 1 个文件到", ((TextView) result.findViewById(R.id.tv_current)).getText().toString());
        result.findViewById(R.id.btn_dialog_single).performClick();
        // Export copies and does not remove the source.
        assertTrue(a.exists());

        row = list.getChildAt(1);
        // a is still selected from the export, so this click clears it, and the next two select b
        // and c. That gives a count of 2 and leaves a on disk.
        row.findViewById(R.id.cb_status0).performClick();
        row.findViewById(R.id.cb_status1).performClick();
        row.findViewById(R.id.cb_status2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除(2)", ((TextView) delete).getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertFalse(c.exists());
        assertTrue(copy.exists());

        // The detail's RESULT_OK intent is passed back to the clean screen. The picture row's size
        // then drops from 6000 to 1000, a's length.
        Intent data = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.length(), size(adapter(screen), "聊天图片"));
    }

    @Test
    public void exportKeepsBothPicturesOfTheSameName() throws Exception {
        // Two files named a.jpg in different folders: the export folder ends up with two entries,
        // so one copy does not overwrite the other.
        write(ACCOUNT + "/image2/ab/a.jpg", 1000);
        write(ACCOUNT + "/image2/cd/a.jpg", 2000);
        TencentCleanActivity screen = open("clean_wechat");
        ((View) find(screen.findViewById(R.id.rv_content), "聊天图片").getParent().getParent()).performClick();
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ViewGroup) detail.findViewById(R.id.elv)).getChildAt(1);
        row.findViewById(R.id.cb_status0).performClick();
        row.findViewById(R.id.cb_status1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_export).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_double_right).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_current) != null);

        String[] copies = new File(StoragePaths.ROOT + "/WeChatfile_export").list();
        assertEquals(2, copies.length);
    }
}
