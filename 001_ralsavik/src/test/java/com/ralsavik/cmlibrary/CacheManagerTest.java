/*
 * Checks that CacheManager stores byte values under text keys and that they outlive its singleton
 * instances. dropInstances clears the CacheManager and DatabaseHelper instances, before each test
 * and again mid-test, so getSharedInstance builds new ones over the same stored data.
 */
package com.ralsavik.cmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsavik.cmlibrary.database.DatabaseHelper;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without this, an instance left over from an earlier test would be returned.
        AppTestSupport.dropInstances(CacheManager.class, DatabaseHelper.class);
    }

    @Test
    public void keepsEntriesAcrossInstancesUntilDeleted() throws Exception {
        CacheManager cache = CacheManager.getSharedInstance(context);
        cache.setData("deals?region=North", bytes("edition 1"), "2024-05-01 10:00:00");
        // Writing the same key again replaces the first value, and the null update time reads back
        // as "" below.
        cache.setData("deals?region=North", bytes("edition 2"), null);
        cache.setData("news", bytes("headlines"), "2024-05-02 08:00:00");

        // A new start of the app opens the same cache table.
        AppTestSupport.dropInstances(CacheManager.class, DatabaseHelper.class);
        CacheManager reopened = CacheManager.getSharedInstance(context);
        assertNotSame(cache, reopened);
        // A key containing ? and = is stored and found as plain text.
        HashMap<String, Object> entry = reopened.getDataForKey("deals?region=North");
        assertEquals("edition 2", new String((byte[]) entry.get(CacheManager.VALUE), StandardCharsets.UTF_8));
        assertEquals("", entry.get(CacheManager.UPDATION_TIME));
        assertEquals("2024-05-02 08:00:00", reopened.getLastUpdateDateForKey("news"));

        // delete reports true for a key that existed, and emptyCache then removes all remaining
        // keys.
        assertTrue(reopened.deleteCacheDataForKey("deals?region=North"));
        assertNull(reopened.getDataForKey("deals?region=North"));
        assertTrue(reopened.doesDataExistForKey("news"));
        reopened.emptyCache();
        assertFalse(reopened.doesDataExistForKey("news"));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
