/*
 * Exercises DatabaseManager's shared instance on the database named MixTank_DB. It installs the
 * copy the app ships, runs insert, query, update and delete on the Product table, and starts a
 * transaction that is never marked successful. A reopening must then find the installed file and
 * keep the committed rows. The expected lists follow from each of those steps in turn.
 */
package com.ralsavik.database_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test begins with no held DatabaseManager instance, so the first getSharedInstance
        // call behaves as at app start.
        AppTestSupport.dropInstances(DatabaseManager.class);
    }

    private static ContentValues product(int id, String name, String category) {
        ContentValues values = new ContentValues();
        values.put("ProductId", id);
        values.put("ProductName", name);
        values.put("CategoryName", category);
        return values;
    }

    /**
     * Reads ProductName from every row, then closes the cursor. A cursor passed here cannot be
     * read again.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("ProductName")));
        }
        cursor.close();
        return names;
    }

    @Test
    public void copiesTheShippedDatabaseOnceAndQueriesIt() throws Exception {
        DatabaseManager database = DatabaseManager.getSharedInstance(context, "MixTank_DB");
        // True means the file was copied on this first run.
        assertTrue(database.copyDataBase(context, "MixTank_DB", ""));

        database.insertData("Product", product(1, "Glyphosate", "Herbicide"));
        database.insertData("Product", product(2, "Atrazine", "Herbicide"));
        database.insertData("Product", product(3, "Bifenthrin", "Insecticide"));
        assertEquals(Arrays.asList("Atrazine", "Glyphosate"),
                names(database.getData("Product", "CategoryName = ?", new String[]{"Herbicide"}, "ProductName", null)));
        // Both the update and the delete return the number of rows they changed, which is one
        // each.
        assertEquals(1, database.updateData("Product", product(3, "Bifenthrin 2EC", "Insecticide"),
                "ProductId = ?", new String[]{"3"}));
        assertEquals(1, database.deleteData("Product", "ProductId = ?", new String[]{"1"}));

        // A transaction that is not marked successful leaves nothing behind.
        database.startTransaction();
        database.insertData("Product", product(4, "Dicamba", "Herbicide"));
        // The transaction ends without being marked successful, so the Dicamba row does not appear
        // in the final list.
        database.stopTransaction();

        // The next start finds the installed file and keeps its rows.
        AppTestSupport.dropInstances(DatabaseManager.class);
        DatabaseManager reopened = DatabaseManager.getSharedInstance(context, "MixTank_DB");
        // False means the installed file was found and nothing was copied.
        assertFalse(reopened.copyDataBase(context, "MixTank_DB", ""));
        // Product 1 was deleted, product 3 renamed and product 4 rolled back, which leaves
        // Atrazine and Bifenthrin 2EC.
        assertEquals(Arrays.asList("Atrazine", "Bifenthrin 2EC"), names(reopened.getDataForRawQuery(
                "SELECT ProductName FROM Product ORDER BY ProductName", null)));
    }
}
