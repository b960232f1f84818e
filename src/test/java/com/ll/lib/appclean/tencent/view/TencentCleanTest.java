/*
 * Builds WeChat and QQ folder trees on the shadow external storage and opens TencentCleanActivity
 * for the clean_wechat or clean_qq action. It checks the category rows, their sizes, the header
 * total, the cleaning of the safe-to-clean group and the empty state. emptyStorage points
 * Robolectric's external storage at StoragePaths.ROOT, wipes it and sets both scanners' cache
 * limits to 0. open waits until the scanner matching the action reports isFull, then idles the
 * main looper so the list is drawn. TencentDetailTest reuses emptyStorage, open, adapter, size and
 * ACCOUNT.
 */
package com.ll.lib.appclean.tencent.view;

import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.await;
import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.find;
import static com.ll.lib.appclean.dumpclean.main.JunkCleanFlowTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CacheScanner;
import com.app.core.CleanItem;
import com.app.core.CleanSettings;
import com.app.core.FlatListAdapter;
import com.app.core.StoragePaths;
import com.app.core.WechatScanner;
import com.ll.lib.appclean.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat/QQ clean: the categories a scan finds, cleaning the cache group, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class TencentCleanTest {
    /**
     * An account folder under tencent/MicroMsg. Most WeChat files the tests write go below it,
     * while WebNetFile sits beside it.
     */
    static final String ACCOUNT = "/tencent/MicroMsg/0123456789abcdef0123456789abcdef";

    /**
     * The scans resolve their folders against the storage root the app read once (StoragePaths);
     * each test gets an empty storage there.
     */
    @Before
    public void emptyStorage() throws IOException {
        File root = new File(StoragePaths.ROOT);
        // The scans resolve paths against StoragePaths.ROOT, so Robolectric's external storage is
        // pointed at that same folder and marked mounted.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files from an earlier test would change every size asserted below, so the whole tree,
        // root included, is removed first.
        delete(root);
        // Both scanners are singletons that outlive a single test, so their cache limits are set
        // before each test.
        WechatScanner.getInstance().setCacheLimit(0);
        CacheScanner.getInstance().setCacheLimit(0);
    }

    /**
     * Children are deleted before their folder because File.delete does not remove a non-empty
     * directory. listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void wechatScreenListsTheCategoriesAndCleansTheCacheGroup() throws Exception {
        // Expected sizes: sns 3072 plus WebNetFile 1024 make the 4KB junk group, and the
        // 10240-byte video makes the 10KB video row. The header's 16.5 is
        // (3072+1024+10240+2048+512)/1024 = 16896/1024, so the 999-byte .txt is left out.
        File sns = write(ACCOUNT + "/sns/s1", 3072);
        File web = write("/tencent/MicroMsg/WebNetFile/w", 1024);
        File pic = write(ACCOUNT + "/image2/ab/p1", 2048);
        write(ACCOUNT + "/video/v.mp4", 10240);
        write(ACCOUNT + "/video/v.txt", 999);
        write(ACCOUNT + "/voice2/x/m.amr", 512);

        TencentCleanActivity screen = open("clean_wechat");
        View list = screen.findViewById(R.id.rv_content);
        TextView group = find(list, "垃圾文件（可放心清理）");
        assertNotNull(group);
        assertEquals("4KB", ((TextView) ((View) group.getParent()).findViewById(R.id.tv_size)).getText().toString());
        assertEquals("10KB", sizeOf(list, "聊天视频"));
        assertEquals(2048, size(adapter(screen), "聊天图片"));
        assertEquals(512, size(adapter(screen), "语音消息"));
        // No received-files row exists in the WeChat list, so size returns -1.
        assertEquals(-1, size(adapter(screen), "接收的文件"));
        assertEquals("16.5", header(list));
        // the header's number, scaled down as the header collapses, is not cut off
        TextView number = ((ViewGroup) list).getChildAt(0).findViewById(R.id.tv_size);
        assertTrue(number.getHeight() >= number.getLineHeight());

        ((View) group.getParent()).performClick();
        await(() -> "已清理 4KB".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sns.exists());
        assertFalse(web.exists());
        // Only the junk group is cleaned, so the image under image2 survives.
        assertTrue(pic.exists());
        await(() -> "12.5".equals(header(list)));
        assertTrue(TencentCleanActivity.canFinish);
        assertTrue(CleanSettings.getWechatCleanTime() > 0);
    }

    @Test
    public void qqCategoriesComeFromTheirOwnFolders() throws Exception {
        // Each QQ category reads its own folder. The scan counts c.jpg but not c.gif, and the ptt
        // file under 123456789 but not the one under 1234, so each asserted size matches exactly
        // one file.
        write("/tencent/MobileQQ/diskcache/d", 1000);
        write("/tencent/MobileQQ/chatpic/c.jpg", 2000);
        write("/tencent/MobileQQ/chatpic/c.gif", 77);
        write("/tencent/MobileQQ/shortvideo/s.mp4", 3000);
        write("/tencent/MobileQQ/123456789/ptt/p.amr", 400);
        write("/tencent/MobileQQ/1234/ptt/short.amr", 88);
        write("/tencent/QQfile_recv/r.pdf", 500);
        write("/tencent/QQ_Images/q.png", 600);
        write("/Android/media/com.tencent.mobileqq/m.bin", 700);

        TencentCleanActivity screen = open("clean_qq");
        TencentRecyclerViewAdapter rows = adapter(screen);
        // The group's selected size is the diskcache file alone.
        assertEquals(1000, rows.getGroup().getSelectedSize());
        assertEquals(2000, size(rows, "聊天图片"));
        assertEquals(3000, size(rows, "聊天视频"));
        assertEquals(400, size(rows, "语音消息"));
        assertEquals(500, size(rows, "接收的文件"));
        assertEquals(600, size(rows, "保存的图片"));
        assertEquals(700, size(rows, "公共目录文件"));

        // voice opens without export, under QQ's voice tip; received files as a plain list
        TencentDetailActivity voice = Robolectric.buildActivity(TencentDetailActivity.class,
                new Intent("clean_qq").putExtra("wechat_position", 3)).setup().get();
        assertEquals(View.GONE, voice.findViewById(R.id.btn_export).getVisibility());
        assertEquals("QQ语音清理后将无法收听，请谨慎清理", ((TextView) voice.findViewById(R.id.vs_tip)).getText().toString());
        TencentDetailActivity received = Robolectric.buildActivity(TencentDetailActivity.class,
                new Intent("clean_qq").putExtra("wechat_position", 4)).setup().get();
        assertTrue(((ExpandableListView) received.findViewById(R.id.elv)).getExpandableListAdapter() instanceof FlatListAdapter);
    }

    @Test
    public void noChatFoldersShowTheEmptyState() throws Exception {
        // With storage emptied in setup no QQ folder exists, so the list is hidden and the empty
        // view shows its message.
        TencentCleanActivity screen = open("clean_qq");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_content).getVisibility());
        assertEquals("QQ很干净，没有可清理的文件",
                ((TextView) screen.findViewById(R.id.tv_show_content)).getText().toString());
    }

    /** Opens the screen for the action and waits for its scan to end. */
    static TencentCleanActivity open(String action) throws InterruptedException {
        ActivityController<TencentCleanActivity> controller = Robolectric.buildActivity(TencentCleanActivity.class,
                new Intent(action)).setup().windowFocusChanged(true);
        TencentCleanActivity screen = controller.get();
        // The scanner reporting isFull does not mean the list is drawn. Idling the main looper for
        // a second runs the posted and delayed UI work before rows are read.
        await(() -> scanDone(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static boolean scanDone(String action) {
        // clean_qq selects CacheScanner, and any other action selects WechatScanner.
        return "clean_qq".equals(action) ? CacheScanner.getInstance().isFull() : WechatScanner.getInstance().isFull();
    }

    static TencentRecyclerViewAdapter adapter(TencentCleanActivity screen) {
        return (TencentRecyclerViewAdapter) ((RecyclerView) screen.findViewById(R.id.rv_content)).getAdapter();
    }

    /** The size of the row with this name, -1 when the list has no such row. */
    static long size(TencentRecyclerViewAdapter rows, String name) {
        // Only content items are walked and entries that are not CleanItem are skipped. The first
        // row whose name matches gives the size.
        for (int i = 0; i < rows.getContentItemCount(); i++) {
            if (rows.getItem(i) instanceof CleanItem && name.equals(((CleanItem) rows.getItem(i)).getName())) {
                return ((CleanItem) rows.getItem(i)).getSize();
            }
        }
        return -1;
    }

    /** The size number in the list's header. */
    static String header(View list) {
        // While the list is scrolled to the top, child 0 of the RecyclerView is the header holding
        // the total.
        return ((TextView) ((ViewGroup) list).getChildAt(0).findViewById(R.id.tv_size)).getText().toString();
    }

    static String sizeOf(View list, String name) {
        TextView row = find(list, name);
        // A category's name view sits two levels below the row that holds tv_size, whereas the
        // group label's direct parent holds it. The method returns null when no shown row has the
        // text.
        return row == null ? null : ((TextView) ((View) row.getParent().getParent()).findViewById(R.id.tv_size)).getText().toString();
    }
}
