package com.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    public static class Record {
        long startTime;
        int callCount;
    }

    @Test
    public void sizesStepBy1024WithUnits() {
        assertArrayEquals(new String[]{"0", "B"}, SizeFormatter2.formatParts(0L));
        assertArrayEquals(new String[]{"1023", "B"}, SizeFormatter2.formatParts(1023L));
        assertArrayEquals(new String[]{"1.5", "KB"}, SizeFormatter2.formatParts(1536L));
        assertEquals("30MB", SizeFormatter2.format(30L * 1024 * 1024));
        assertEquals("2.25GB", SizeFormatter2.format(9L * 1024 * 1024 * 1024 / 4));
    }

    @Test
    public void storeKeepsEachTypeCallersPut() {
        SettingsStore s = SettingsStore.INSTANCE;
        s.put("l", 1800000L);
        s.put("i", 125);
        s.put("b", true);
        s.put("s", "a,b");
        Record r = new Record();
        r.startTime = 42L;
        r.callCount = 3;
        s.putObject("rec", r);
        s.putList("keys", Arrays.asList("chinaNet", "home"));

        assertEquals(1800000L, s.getLong("l", 0L));
        assertEquals(125, s.getInt("i", 0));
        assertTrue(s.getBoolean("b", false));
        assertEquals("a,b", s.getString("s", ""));
        Record back = s.getObject("rec", Record.class);
        assertEquals(42L, back.startTime);
        assertEquals(3, back.callCount);
        List<String> keys = s.getStringList("keys");
        assertEquals(Arrays.asList("chinaNet", "home"), keys);
        // a value of another type reads as the default; a missing object is null
        assertEquals(7, s.getInt("s", 7));
        assertNull(s.getObject("none", Record.class));
        s.remove("l");
        assertEquals(5L, s.getLong("l", 5L));
    }

    @Test
    public void privacyLinkCountsForPmTimesMinutes() {
        SettingsStore s = SettingsStore.INSTANCE;
        assertFalse(MainThreadRunner.isPrivacyLinkValid());
        s.put("privacy_link_status", true);
        s.put("privacy_link_stamp", SystemClock.elapsedRealtime());
        assertTrue(MainThreadRunner.isPrivacyLinkValid());
        s.put("privacy_link_stamp", SystemClock.elapsedRealtime() - 6 * 60_000L);
        assertFalse(MainThreadRunner.isPrivacyLinkValid());
        s.put("pm_times", 10);
        assertTrue(MainThreadRunner.isPrivacyLinkValid());
    }

    @Test
    public void deletingAFolderTakesItsWholeTree() throws Exception {
        File root = new File(AppContext.getContext().getCacheDir(), "junk");
        File deep = new File(root, "a/b");
        assertTrue(deep.mkdirs());
        assertTrue(new File(deep, "f.tmp").createNewFile());
        File keep = new File(AppContext.getContext().getCacheDir(), "keep.tmp");
        assertTrue(keep.createNewFile());

        FileDeleter.deleteFiles(Arrays.asList(root.getPath(), "", null));

        assertFalse(root.exists());
        assertTrue(keep.exists());
    }
}
