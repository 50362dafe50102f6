/*
 * Robolectric tests of PreservedObject, a store that keeps several values under one key and reads
 * them back by a 1-based index. Dropping the DatabaseManager instances between writes and reads
 * acts as an app restart, so the values must come from the database and not from memory. A second
 * test starts the demo activity twice and counts the Product parcels it leaves behind.
 */
package com.ralsavik.preservedobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.preservedobject.activity.Test;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreservedObjectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Drops DatabaseManager instances left by earlier tests, so this test's store opens its
        // database afresh.
        AppTestSupport.dropInstances(DatabaseManager.class);
    }

    @org.junit.Test
    public void keepsObjectsAcrossInstances() throws Exception {
        PreservedObject store = new PreservedObject(context);
        store.addObjectForKey(new ArrayList<>(Arrays.asList("Glyphosate", "Atrazine")), "favourites");
        Thread.sleep(5);
        store.addObjectForKey(new ArrayList<>(Arrays.asList("Dicamba")), "favourites");
        store.addObjectForKey("Gallons", "unit");

        // A new start of the app reads what the last one stored.
        AppTestSupport.dropInstances(DatabaseManager.class);
        PreservedObject reopened = new PreservedObject(context);
        // Index 1 is the first value stored under the key: the Glyphosate and Atrazine list, not
        // the Dicamba one added after the pause.
        assertEquals(Arrays.asList("Glyphosate", "Atrazine"), reopened.getObjectForKeyAtIndex("favourites", 1));
        reopened.updateObjectForKeyAtIndex(new ArrayList<>(Arrays.asList("Dicamba", "2,4-D")), "favourites", 2);
        reopened.removeObjectForKeyAtIndex("favourites", 1);
        // Trace: index 2 becomes the Dicamba and 2,4-D list, then index 1 is removed, so
        // "favourites" holds exactly that one list.
        assertEquals(Arrays.asList((Object) Arrays.asList("Dicamba", "2,4-D")), Arrays.asList(reopened.getDataForKey("favourites")));
        assertEquals("Gallons", reopened.getObjectForKeyAtIndex("unit", 1));
        reopened.removeAllObjectsForKey("unit");
        // A key with nothing left under it gives null, not an empty array.
        assertNull(reopened.getDataForKey("unit"));
    }

    @org.junit.Test
    public void demoStoresFiveProductsAsParcelsOnEachStart() throws Exception {
        Test demo = AppTestSupport.start(Test.class);
        assertFalse(demo.findViewById(R.id.button).isShown() || demo.findViewById(R.id.button1).isShown());
        assertEquals(5, ShadowLog.getLogsForTag("Test").size());
        assertTrue(ShadowLog.getLogsForTag("Test").get(4).msg.endsWith(" : subcategory2"));

        AppTestSupport.dropInstances(DatabaseManager.class);
        AppTestSupport.start(Test.class);
        PreservedObject store = new PreservedObject(context);
        // Entries are read back as parcels only with this flag set; two starts of five products
        // each make ten.
        store.isParceable = true;
        assertEquals(10, store.getDataForKey("Product").length);
    }
}
