/*
 * Maps the mix-tank models (mixing orders, mix sheets, spray logs and their products) to rows in
 * the local "MixTank_DB" SQLite database and back, and adds two lookups in a separate weather
 * database. Each method fetches the shared DatabaseManager for that database name on every call,
 * so the class holds no connection of its own. Writes turn a model into ContentValues through one
 * private builder per table, and reads turn cursor rows back into models through matching private
 * readers. Deletion takes two forms: permanent removal, with child map rows removed before their
 * parent, and a soft delete that sets IsLocalDelete and IsSync so the listing queries, which
 * filter on IsDelete=0 and IsLocalDelete=0, stop showing the row. Rows keep a server ID beside the
 * local row ID, and several methods match on either key or copy a parent's server ID into its
 * children.
 */
package com.ralsavik.precisionlabs.mixtank.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductRates;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton obtained through getSharedInstance, since the constructor is private.
 */
public class SqliteDataManager
{
    /**
     * Created lazily on the first getSharedInstance call and reused for the life of the process.
     */
    private static SqliteDataManager instance = null;
    /**
     * Takes a Context but keeps nothing from it; every method receives its own Context instead.
     */
    private SqliteDataManager(Context context)
    {
    }
    public static SqliteDataManager getSharedInstance(Context context)
    {
        // Only the first call builds the instance; the Context passed on later calls is not used
        // here.
        if(instance == null)
        {
            instance = new SqliteDataManager(context);
        }
        return  instance;
    }

    // -------------------------------------------------------- Insert and update MixSheet

    public long insertMixSheet(Context context, MixSheetModel mixSheetData,int isDelete)
    {
        // isDelete comes from the caller rather than the model, so it overrides
        // mixSheetData.isDeleted for this row.
        ContentValues contentValues = getContentValuesOfMixSheetData(context, mixSheetData, isDelete);
        // Returns the new row ID as reported by DatabaseManager; the model's mixSheetID is not
        // updated, so a caller that needs the local ID must take it from this return value.
        long insertedRowID = DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixSheet",
                contentValues);
        return insertedRowID;
    }
    // -------------------------------------------------------- Insert and update Mixing order
    public int updateMixingOrder(Context context,MixingOrderModel mixingOrder)
    {
        ContentValues cv = getContentValueForMixingOrder(mixingOrder);

        // recipeID holds the local MixingOrderID row key (set by insertMixingOrder or read back by
        // getMixingOrderFromCursor), so this update is matched on the local key, not the server
        // one.
        int mixingOrderID = mixingOrder.recipeID; // Mixing order ID

        // Every column built by getContentValueForMixingOrder is overwritten, including the server
        // ID and all three flags, so the model must be fully populated; products and map rows are
        // not touched.
        int updatedRowId = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixingOrder",
                        cv,
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});

        return updatedRowId;
    }
    public int updateMixingOrderByServerID(Context context,MixingOrderModel mixingOrder)
    {
        // Same column set as updateMixingOrder, but rows are matched on the server ID, so a row
        // can be updated when only its server ID is known; the result is the number of rows
        // changed, 0 when no local row carries that server ID.
        ContentValues cv = getContentValueForMixingOrder(mixingOrder);

        int updatedRowId = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixingOrder",
                        cv,
                        DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName() + "=?",
                        new String[]{mixingOrder.serverID + ""});

        return updatedRowId;
    }
    public void updateMixingPrecautions(Context context,int mixingOrderID,int precautionCount)
    {
        ContentValues cv = new ContentValues();
        // Only the precaution count changes; the IsDelete=0 condition leaves soft-deleted orders
        // as they are, so the call changes nothing for them.
        cv.put(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName(),precautionCount);
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixingOrder",
                        cv,
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=? AND " +
                        DatabaseConsts.MixingOrderFields.IsDelete.getFieldName() + "=?",
                        new String[]{mixingOrderID + "", "0"});

    }
    public void deleteMixingOrder(Context context,int mixingOrderID) {

        // An order still referenced by any mix sheet or spray log is only flagged, so those rows
        // keep a valid MixingOrderId; an order with no references is removed outright along with
        // its product map rows.
        if (doesMixSheetExistForMixingOrder(context, mixingOrderID) || doesSprayLogExistForMixingOrder(context, mixingOrderID))
        {
            // Local deletion will be performed if either mix sheet or SprayLog exists
            ContentValues cv = new ContentValues();
            // Setting IsLocalDelete and IsDelete hides the order from getAllMixingOrders, which
            // requires both to be 0; IsSync is set to 1, so getDatabaseSyncingState does not count
            // this row as pending.
            cv.put(DatabaseConsts.MixingOrderFields.IsLocalDelete.getFieldName(), 1);
            cv.put(DatabaseConsts.MixingOrderFields.IsDelete.getFieldName(), 1);
            cv.put(DatabaseConsts.MixingOrderFields.IsSync.getFieldName(), 1);

            DatabaseManager.getSharedInstance(context, "MixTank_DB")
                    .updateData("MixingOrder",
                            cv,
                            DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                            new String[]{mixingOrderID + ""});
        }
        else
        {
            // Permanent deletion of the mix order will be performed if both mix sheet and SprayLog don't exist
            permanentlyDeleteMixingOrder(context,mixingOrderID);
        }

    }
    /**
     * Map rows are deleted before the order so no MixingOrderProductMap row is left pointing at a
     * missing order. The map table is filtered with the MixingOrder field name, so both tables
     * must share that column name. Product rows themselves are kept.
     */
    private void permanentlyDeleteMixingOrder(Context context,int mixingOrderID)
    {
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixingOrderProductMap",
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});

        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixingOrder",
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});
    }
    /**
     * Removes the sheet's product map rows first, then the sheet itself; spray logs pointing at
     * the sheet are handled separately by updateSprayLogIfAttached.
     */
    private void permanentlyDeleteMixSheet(Context context,int mixSheetID)
    {
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .deleteData("MixSheetProductMap",
                DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                new String[]{mixSheetID + ""});

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .deleteData("MixSheet",
                DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                new String[]{mixSheetID + ""});
    }
    /**
     * Soft-deletes a mixing order together with its product map rows and every mix sheet and spray
     * log that references it. MixSheet field names are used for all four tables, so each must have
     * IsLocalDelete, and all but the map table IsSync, under those same names.
     */
    public void setLocalDeleteFlagForMixData(Context context,int mixingOrderID,int isSync)
    {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName(),1);

        // set local delete flag of mixingorderproductmap
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixingOrderProductMap",
                        cv,
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID+""});

        // IsSync is added only after the map-table update, so MixingOrderProductMap receives
        // IsLocalDelete alone while the order, its mix sheets and its spray logs get both flags;
        // moving this line up would write IsSync into the map table too.
        cv.put(DatabaseConsts.MixSheetFields.IsSync.getFieldName(), isSync);

        // set local delete flag and sync flag of mixing order
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixingOrder",
                        cv,
                        DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});

        // set local delete flag and sync flag mix sheet
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheet",
                        cv,
                        DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});

        // set local delete flag and sync flag spray log
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cv,
                        DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""});

    }
    /**
     * Soft-deletes one mix sheet and its product map rows, keyed by mixSheetModel.mixSheetID;
     * spray logs linked to the sheet are left unchanged.
     */
    public void setLocalDeleteFlagForMixSheet(Context context,MixSheetModel mixSheetModel, int isSync)
    {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName(),1);
        cv.put(DatabaseConsts.MixSheetFields.IsSync.getFieldName(), isSync);

        // set local delete flag and sync flag mix sheet
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheet",
                        cv,
                        DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                        new String[]{mixSheetModel.mixSheetID + ""});

        // set local delete flag of mixsheetproductmap
        cv.remove(DatabaseConsts.MixSheetFields.IsSync.getFieldName());
        // IsSync was removed from the shared values just above, so the map rows receive only
        // IsLocalDelete=1; this mirrors setLocalDeleteFlagForMixData, where IsSync is added only
        // after the map update.
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheetProductMap",
                        cv,
                        DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                        new String[]{mixSheetModel.mixSheetID+""});

    }
    /**
     * Flags a single spray log by its local ID; unlike the mix sheet variant there are no child
     * rows to flag.
     */
    public void setLocalDeleteFlagForSprayLog(Context context,SprayLogModel log, int isSync)
    {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName(),1);
        cv.put(DatabaseConsts.MixSheetFields.IsSync.getFieldName(), isSync);

        // set local delete flag and sync flag spray log
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cv,
                        DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                        new String[]{log.sprayLogID + ""});

    }
    /**
     * Looks the sheet up by server ID to learn its local ID, which both the delete and the detach
     * step are keyed on; an unknown server ID returns without any change.
     */
    public void deleteMixSheetByServerID(Context context, int mixSheetServerID)
    {
        MixSheetModel mixSheetModel = getMixSheetDataByServerID(context, mixSheetServerID);
        if(mixSheetModel == null)
            return;

        permanentlyDeleteMixSheet(context, mixSheetModel.mixSheetID);

        // Runs after the hard delete, so any spray log that still names this sheet is detached
        // rather than left pointing at a removed row.
        updateSprayLogIfAttached(context, mixSheetModel.mixSheetID, false);

    }

    /**
     * A null sheet is a no-op; otherwise this performs the same hard delete and spray-log detach
     * as deleteMixSheet.
     */
    public void deleteMixSheetByID(Context context, MixSheetModel mixSheet, boolean bDelOnServer)
    {
        if(mixSheet == null )
            return;

        permanentlyDeleteMixSheet(context, mixSheet.mixSheetID);

        updateSprayLogIfAttached(context, mixSheet.mixSheetID, bDelOnServer);
    }

    public void deleteMixSheet(Context context,MixSheetModel mixSheet)
    {

        // mixSheet must not be null here; unlike deleteMixSheetByID there is no null check, so a
        // null argument throws a NullPointerException.
        int mixSheetID = mixSheet.mixSheetID;

        permanentlyDeleteMixSheet(context, mixSheetID);
        updateSprayLogIfAttached(context, mixSheetID,false);

    }

    /**
     * Detaches spray logs from a deleted mix sheet by setting their MixSheetId to 0 rather than
     * deleting them, so each log survives its sheet. Every log matching the sheet ID is updated,
     * not just the first; MixSheetServerId on those logs is left as stored.
     */
    private void updateSprayLogIfAttached(Context context,int mixSheetID, boolean bDelete) {

        boolean isExist = doesSprayLogExistForMixSheet(context,mixSheetID);
        if(isExist)
        {

            ContentValues cv = new ContentValues();
            // 0 serves as the value for "no mix sheet", which is why the update below matches on
            // the old ID and writes 0 in its place.
            cv.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(), 0);

            DatabaseManager.getSharedInstance(context, "MixTank_DB")
                    .updateData("SprayLog",
                            cv,
                            DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?",
                            new String[]{"" + mixSheetID});
        }
    }

    /**
     * Hard delete keyed on the server ID, bracketed by start and stop debug log entries; there is
     * no existence check, so an unknown ID simply deletes nothing.
     */
    public void deleteSprayLogByServerId(Context context,int sprayLogServerID)
    {
        LHTLogger.instance().debug("Morgan","SqliteDataManager","deleteSprayLogByServerId","sprayLogServerID: " + sprayLogServerID," Start SprayLog Deleting",true);
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .deleteData("SprayLog",
                DatabaseConsts.SprayLogFields.ServerId.getFieldName() + "=?",
                new String[]{sprayLogServerID + ""});
        LHTLogger.instance().debug("Morgan","SqliteDataManager","deleteSprayLogByServerId","sprayLogServerID: " + sprayLogServerID," Stop SprayLog Deleted",true);
    }
    /**
     * Returns the row count reported by deleteData, 0 when no row has that local ID.
     */
    public int deleteSprayLogById(Context context,int sprayLogID, boolean bDelete)
    {
        LHTLogger.instance().debug("Morgan","SqliteDataManager","deleteSprayLogById","SprayLogID: " + sprayLogID," Start SprayLog Deleting",true);
        int deletedRow = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .deleteData("SprayLog",
                DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                new String[]{sprayLogID + ""});

        LHTLogger.instance().debug("Morgan","SqliteDataManager","deleteSprayLogById","SprayLogID: " + sprayLogID," Stop SprayLog Deleted",true);
        return deletedRow;
    }
    /**
     * Hard delete by the model's local ID, with no logging and no return value; mix sheets that
     * name this log are not updated.
     */
    public void deleteSprayLog(Context context,SprayLogModel sprayLog)
    {
        int sprayLogID = sprayLog.sprayLogID;
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .deleteData("SprayLog",
                        DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                        new String[]{sprayLogID + ""});
    }
    /**
     * The limit of "1" stops the query at the first match, so getCount is 0 or 1 and the result is
     * a pure existence check.
     */
    private boolean doesMixSheetExistForMixingOrder(Context context, int mixingOrderID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheet",
                DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{"" + mixingOrderID},"1");
        boolean isExist = (cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isExist;
    }
    /**
     * Also limited to one row; paired with the mix sheet check to choose between soft and hard
     * delete in deleteMixingOrder.
     */
    private boolean doesSprayLogExistForMixingOrder(Context context, int mixingOrderID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog",
                DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{"" + mixingOrderID},"1");
        boolean isExist = (cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isExist;
    }
    /**
     * Shared by updateSprayLogIfAttached and the public isSprayLogExistWithMixSheetId; limit 1
     * keeps the count at 0 or 1.
     */
    private boolean doesSprayLogExistForMixSheet(Context context, int mixSheetID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog",
                DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?",
                        new String[]{"" + mixSheetID},"1");
        boolean isExist = (cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isExist;
    }
    /**
     * Builds the full MixSheet column set used by insert and both update paths. The local
     * MixSheetId is left out, so inserts let the database assign it and updates never change it.
     * The model field sprayLogID is written to the SprayLogServerId column, and
     * prepareMixSheetDataFromCursor reads it back the same way.
     */
    private ContentValues getContentValuesOfMixSheetData(Context context,MixSheetModel mixSheetData,int isDelete)
    {
        ContentValues cv = new ContentValues();

        cv.put(DatabaseConsts.MixSheetFields.MixSheetName.getFieldName(), mixSheetData.mixSheetName);
        cv.put(DatabaseConsts.MixSheetFields.ServerId.getFieldName(), mixSheetData.serverID);
        cv.put(DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName(), mixSheetData.mixingOrderID);
        cv.put(DatabaseConsts.MixSheetFields.SprayLogServerId.getFieldName(), mixSheetData.sprayLogID);
        cv.put(DatabaseConsts.MixSheetFields.MixingOrderServerId.getFieldName(), mixSheetData.mixingOrderServerID);

        cv.put(DatabaseConsts.MixSheetFields.FieldSize.getFieldName(), mixSheetData.fieldSize);
        cv.put(DatabaseConsts.MixSheetFields.FieldSizeUnit.getFieldName(), mixSheetData.fieldSizeUnit);

        cv.put(DatabaseConsts.MixSheetFields.SprayVolume.getFieldName(), mixSheetData.sprayVolume);
        cv.put(DatabaseConsts.MixSheetFields.SprayVolumeUnit.getFieldName(), mixSheetData.sprayVolumeUnit);

        cv.put(DatabaseConsts.MixSheetFields.TankSize.getFieldName(), mixSheetData.tankSize);
        cv.put(DatabaseConsts.MixSheetFields.TankSizeUnit.getFieldName(), mixSheetData.tankSizeUnit);

        cv.put(DatabaseConsts.MixSheetFields.Nozzle.getFieldName(), mixSheetData.nozzle);
        // The date goes through SharedMethod.getDateAndTimeForDatabaseEntry, and the ORDER BY in
        // getMixSheetData slices the resulting text by character position, so the two must stay in
        // step.
        cv.put(DatabaseConsts.MixSheetFields.CreatedDate.getFieldName(), SharedMethod.getDateAndTimeForDatabaseEntry(mixSheetData.mixSheetCreatedDate));
        // IsDelete comes from the parameter, while IsLocalDelete and IsSync come from the model.
        cv.put(DatabaseConsts.MixSheetFields.IsDelete.getFieldName(), isDelete);
        cv.put(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName(), mixSheetData.isLocalDeleted);
        cv.put(DatabaseConsts.MixSheetFields.IsSync.getFieldName(), mixSheetData.isSync);

        return  cv;
    }
    // -------------------------------------------------------- Insert and update Mixing order
    public int insertMixingOrder(Context context, MixingOrderModel mixingOrder)
    {
        ContentValues cv = getContentValueForMixingOrder(mixingOrder);

        long insertedRowId = DatabaseManager.getSharedInstance(context,"MixTank_DB").insertData("MixingOrder",
                cv);

        // The new row ID is stored as recipeID before the products are inserted, because
        // insertMixingOrderProducts writes recipeID into every map row; reversing these two steps
        // would link the products to the model's previous ID. The long is narrowed to int, which
        // is exact while row IDs stay within int range.
        mixingOrder.recipeID = (int) insertedRowId;

        insertMixingOrderProducts(context, mixingOrder);

        return (int) insertedRowId;
    }
    /**
     * Shared by insert and both updates; the local MixingOrderID is left out, so the database
     * assigns it on insert and updates keep it.
     */
    private ContentValues getContentValueForMixingOrder(MixingOrderModel mixingOrder)
    {
        String mixCreatedDate = SharedMethod.getDateAndTimeForDatabaseEntry(mixingOrder.mixCreatedDate);
        ContentValues cv = new ContentValues();
        cv.put(DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName(), mixingOrder.serverID);
        cv.put(DatabaseConsts.MixingOrderFields.MixingOrderName.getFieldName(), mixingOrder.recipeName);
        cv.put(DatabaseConsts.MixingOrderFields.CreatedDate.getFieldName(), mixCreatedDate);
        cv.put(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName(), mixingOrder.precautionCount);
        cv.put(DatabaseConsts.MixingOrderFields.IsDelete.getFieldName(), mixingOrder.isDeleted);
        cv.put(DatabaseConsts.MixingOrderFields.IsLocalDelete.getFieldName(), mixingOrder.isLocalDeleted);
        cv.put(DatabaseConsts.MixingOrderFields.IsSync.getFieldName(), mixingOrder.isSync);
        return cv;
    }
    /**
     * For each selected product, inserts a Product row and then a MixingOrderProductMap row
     * pairing the order's recipeID with the product's ID. A null list inserts nothing and an empty
     * list loops zero times.
     */
    private void insertMixingOrderProducts(Context context, MixingOrderModel mixingOrder)
    {
        ArrayList<ProductData> productsList = mixingOrder.selectedProductArray;
        if(productsList == null)
            return;

        for(int i = 0; i < productsList.size(); i++)
        {
            ProductData productData = productsList.get( i );

            ContentValues cv = new ContentValues();
            cv.put(DatabaseConsts.ProductFields.ProductId.getFieldName(),productData.productID);
            cv.put(DatabaseConsts.ProductFields.ProductName.getFieldName(),productData.productName);
            cv.put(DatabaseConsts.ProductFields.ServerId.getFieldName(),productData.serverID);
            cv.put(DatabaseConsts.ProductFields.FormulationOrder.getFieldName(),productData.formulationOrder);

            // set product category

            if(productData.subCategory != null)
            {
                // A sub-category's name, when present, is stored as the category; otherwise the
                // product's own categoryName is used. Either way a single CategoryName column
                // holds the result, and fillProductDetailsFromCursor reads it back into
                // categoryName.
                cv.put(DatabaseConsts.ProductFields.CategoryName.getFieldName(),productData.subCategory.subCategoryName);
            }
            else
            {
                cv.put(DatabaseConsts.ProductFields.CategoryName.getFieldName(),productData.categoryName);
            }

            // ContentValues for mapping table
            ContentValues cvForMap = new ContentValues();
            // The map row reuses the recipeID set in insertMixingOrder; within each loop pass the
            // product row is written first and its map row right after.
            cvForMap.put(DatabaseConsts.MixingOrderProductMap.MixingOrderId.getFieldName(),mixingOrder.recipeID);
            cvForMap.put(DatabaseConsts.MixingOrderProductMap.ProductId.getFieldName(),productData.productID);

            // Insert product
            DatabaseManager.getSharedInstance(context,"MixTank_DB").insertDataOrThrow("Product",cv);
            // Insert entry in mapping table
            DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixingOrderProductMap", cvForMap);
        }

    }
    // --------------------------------------------------- Loading/Getting mix sheet data

    public ArrayList<MixSheetModel> getMixSheetData(Context context)
    {
        ArrayList<MixSheetModel> mixSheetData = new ArrayList<>();

        // Newest first. CreatedDate is 12-hour text ("yyyy MM dd - hh:mm a"), so it is ordered by
        // day, then AM/PM, then hour (12 counts as 0), then minute.
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheet",DatabaseConsts.MixSheetFields.IsDelete.getFieldName() + "=? AND " + DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName() + "=?",
                        new String[]{"0","0"},"substr(CreatedDate,1,10) DESC, substr(CreatedDate,20) DESC, substr(CreatedDate,14,2) % 12 DESC, substr(CreatedDate,17,2) DESC, MixSheetId DESC",null);
        // An empty result gives back the empty list, never null, unlike several product and spray
        // log getters further down that return null.
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return mixSheetData;
        }

        // Each row becomes a model through prepareMixSheetDataFromCursor; products are not loaded
        // here and must be fetched per sheet with getAllProductByMixSheetId or
        // getMixSheetProducts.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            MixSheetModel mixSheetModel = prepareMixSheetDataFromCursor( cursor);
            mixSheetData.add( mixSheetModel );

            cursor.moveToNext();
        }
        cursor.close();

        return mixSheetData;

    }

    // get mix recipe name
    public String getMixRecipeNameWithId(Context context,int mixingOrderID)
    {
        // Returns the empty string when no order has this local ID, whereas getMixSheetNameByID
        // falls back to "N/A" in the same case.
        String mixName = "";
        MixingOrderModel mixingOrderModel = getMixingOrderByID(context, mixingOrderID);
        if(mixingOrderModel != null)
            mixName       = mixingOrderModel.recipeName;

        return mixName;
    }

    /**
     * Loads one order by local ID and attaches its products. selectedProductArray ends up null
     * when the order has no map rows, because getAllProductByMixingOrderID returns null rather
     * than an empty list. No delete flag is checked, so soft-deleted orders are returned too.
     */
    public MixingOrderModel getMixingOrderByID(Context context,int mixingOrderID)
    {
        MixingOrderModel mixingOrderModel = null;

        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixingOrder",DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""},"1");
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return mixingOrderModel;
        }

        cursor.moveToFirst();
        mixingOrderModel = getMixingOrderFromCursor(cursor);
        mixingOrderModel.selectedProductArray = getAllProductByMixingOrderID(context, mixingOrderID);
        cursor.close();

        return mixingOrderModel;

    }

    /**
     * Same as getMixingOrderByID but matched on the server ID; the product lookup then uses the
     * local recipeID read from the row, because the map table is keyed by local order IDs.
     */
    public MixingOrderModel getMixingOrderByServerID(Context context,int mixingOrderServerID)
    {
        MixingOrderModel mixingOrderModel = null;

        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixingOrder",DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName() + "=?",
                        new String[]{mixingOrderServerID + ""},"1");
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return mixingOrderModel;
        }

        cursor.moveToFirst();
        mixingOrderModel = getMixingOrderFromCursor(cursor);
        mixingOrderModel.selectedProductArray = getAllProductByMixingOrderID(context, mixingOrderModel.recipeID);
        cursor.close();

        return mixingOrderModel;

    }

    /**
     * Lists orders with both delete flags at 0, newest first, using the same character-position
     * ordering as getMixSheetData on MixingOrder.CreatedDate. Example: within one day a 12:10 AM
     * order has hour 12 % 12 = 0 and sorts after a 01:05 AM one, and any PM order sorts ahead of
     * every AM order because "PM" is greater than "AM" as text. Ties fall back to MixingOrderID,
     * so of two orders saved in the same minute the one inserted later comes first.
     */
    public ArrayList<MixingOrderModel> getAllMixingOrders(Context context)
    {
        ArrayList<MixingOrderModel> mixingOrdersList = new ArrayList<>();

        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixingOrder",DatabaseConsts.MixingOrderFields.IsDelete.getFieldName() + "=? AND " + DatabaseConsts.MixingOrderFields.IsLocalDelete.getFieldName() + "=?",
                        new String[]{"0","0"},"substr(CreatedDate,1,10) DESC, substr(CreatedDate,20) DESC, substr(CreatedDate,14,2) % 12 DESC, substr(CreatedDate,17,2) DESC, MixingOrderID DESC",null);
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return mixingOrdersList;
        }

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            // Orders in this list carry no products; selectedProductArray is not filled here,
            // unlike in getMixingOrderByID.
            MixingOrderModel mixingOrderModel = getMixingOrderFromCursor(cursor);
            mixingOrdersList.add(mixingOrderModel);

            cursor.moveToNext();
        }
        cursor.close();

        return mixingOrdersList;

    }

    /**
     * Fills name, server ID, formulation order and category from the Product table for each entry,
     * one query per product; products must not be null. If some product ID has no Product row, the
     * method returns at that point, so that entry and every one after it keep only the data they
     * came in with.
     */
    private void fillProductDetailsInArray(Context context, ArrayList<ProductData> products)
    {
        for(int i = 0; i < products.size(); i++)
        {
            ProductData productData = products.get(i);

            Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                    .getData("Product",DatabaseConsts.ProductFields.ProductId.getFieldName() + "=?",
                            new String[]{productData.productID + ""},null);
            if(cursor.getCount() <= 0)
            {
                cursor.close();
                return;
            }

            cursor.moveToFirst();
            fillProductDetailsFromCursor(productData, cursor);

            cursor.close();

        }
    }

    /**
     * Writes into the given object rather than creating one, so fields set elsewhere, such as
     * rates or EPA values, are kept. Columns are found by name, so the cursor must contain all
     * four.
     */
    private void fillProductDetailsFromCursor(ProductData productDetails, Cursor cursor)
    {
        productDetails.productName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.ProductFields.ProductName.getFieldName()));
        productDetails.serverID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.ProductFields.ServerId.getFieldName()));
        productDetails.formulationOrder = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.ProductFields.FormulationOrder.getFieldName()));
        productDetails.categoryName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.ProductFields.CategoryName.getFieldName()));

    }

    /**
     * Reads the rate columns of a MixSheetProductMap row; used by getMixSheetProducts, while
     * getAllProductByMixSheetId builds the same object inline.
     */
    private ProductRates getProductRatesFromCursor(Cursor cursor)
    {
        ProductRates productRates = new ProductRates();
        productRates.quantity = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Quantity.getFieldName()));
        productRates.unit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Unit.getFieldName()));
        productRates.areaVolume = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName()));

        return productRates;
    }

    /**
     * Reverses getContentValueForMixingOrder and adds the local MixingOrderID as recipeID. The
     * stored date text goes through SharedMethod.getFormattedDate, so mixCreatedDate holds that
     * helper's output rather than the raw column text. Products are not read here.
     */
    private MixingOrderModel getMixingOrderFromCursor(Cursor cursor)
    {
        MixingOrderModel mixingOrderModel = new MixingOrderModel();
        String mixDate = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.CreatedDate.getFieldName()));
        mixingOrderModel.recipeID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName()));
        mixingOrderModel.serverID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName()));
        mixingOrderModel.recipeName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderName.getFieldName()));
        mixingOrderModel.precautionCount = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName()));
        mixingOrderModel.mixCreatedDate = SharedMethod.getFormattedDate(mixDate);
        mixingOrderModel.isLocalDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.IsLocalDelete.getFieldName()));
        mixingOrderModel.isDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.IsDelete.getFieldName()));
        mixingOrderModel.isSync = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.IsSync.getFieldName()));

        return mixingOrderModel;
    }

    /**
     * Upserts each product's MixSheetProductMap row keyed by the pair mixSheetID and productID: a
     * count of 0 inserts, otherwise the existing row is overwritten. A null or empty list does
     * nothing, and products with null rates are skipped by both branches because their
     * ContentValues come back null. Rows for products no longer in the list are not removed.
     */
    public void saveMixSheetProducts(Context context, List<ProductData> productDetailsArray, int mixSheetID,int isSync)
    {
        if(productDetailsArray == null || productDetailsArray.size() == 0)
            return;

        for (int i = 0; i < productDetailsArray.size(); i++)
        {
            // getMixSheetProductMapCount queries with a limit of 1, so count is 0 or 1; the branch
            // only needs to know whether the row exists.
            int count = getMixSheetProductMapCount(context,productDetailsArray.get(i).productID,mixSheetID);

            if(count <= 0)
            {
                insertMixSheetProductInDatabase(context, productDetailsArray.get( i ), mixSheetID, isSync);
            }
            else
            {
                updateMixSheetProductInDatabase(context, productDetailsArray.get( i ), mixSheetID, isSync);
            }

        }
    }

    /**
     * Matches on both MixSheetId and ProductId, so only this product's row on this sheet changes.
     */
    private void updateMixSheetProductInDatabase(Context context, ProductData productDetails,int mixSheetID,int isSync)
    {
        ContentValues cv = getMixSheetProductContentValues(productDetails,mixSheetID);

        // A null result means the product or its rates are missing; the stored row is then left
        // unchanged.
        if(cv == null)
            return;

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheetProductMap",
                        cv,
                        DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + "=? AND " +
                        DatabaseConsts.MixSheetProductMap.ProductId.getFieldName() + "=?",
                        new String[]{mixSheetID+"",productDetails.productID + ""});
    }
    private void insertMixSheetProductInDatabase(Context context,ProductData productDetails,int mixSheetID,int isSync)
    {
        ContentValues cv = getMixSheetProductContentValues(productDetails,mixSheetID);

        if(cv == null)
            return;

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .insertData("MixSheetProductMap",cv);

    }
    /**
     * Returns null when the product or its rates are missing, which both callers treat as "skip".
     * epa_reg is preferred over epaReg when non-null; getAllProductByMixSheetId fills both from
     * the same EpaReg column, so a row read there and saved back keeps its value. The IsDelete and
     * IsLocalDelete columns are not part of these values.
     */
    private ContentValues getMixSheetProductContentValues(ProductData productDetails, int mixSheetID)
    {
        if(productDetails == null || productDetails.rates == null)
            return null;

        ContentValues cv = new ContentValues();

        cv.put(DatabaseConsts.MixSheetProductMap.ProductId.getFieldName(), productDetails.productID);
        cv.put(DatabaseConsts.MixSheetProductMap.Quantity.getFieldName(),productDetails.rates.quantity);
        cv.put(DatabaseConsts.MixSheetProductMap.Unit.getFieldName(),productDetails.rates.unit);
        cv.put(DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName(),productDetails.rates.areaVolume);

        if(productDetails.epa_reg != null)
            cv.put(DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName(),productDetails.epa_reg);
        else
            cv.put(DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName(),productDetails.epaReg);

        cv.put(DatabaseConsts.MixSheetProductMap.Rei.getFieldName(),productDetails.rei);
        cv.put(DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName(),mixSheetID);

        return cv;
    }
    /**
     * Overwrites every column from getContentValuesOfMixSheetData on the row with the model's
     * local mixSheetID; isDelete comes from the caller and overrides the model's own flag.
     */
    public void updateMixSheetDataInDatabase(Context context,MixSheetModel mixingDetails,int isDelete)
    {
        ContentValues cvMixSheet = getContentValuesOfMixSheetData(context,mixingDetails,isDelete);

        // updating mix sheet record
        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheet",
                        cvMixSheet,
                        DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                        new String[]{ mixingDetails.mixSheetID + "" });
    }
    /**
     * Server-keyed version that takes IsDelete from the model itself; returns the number of rows
     * changed, 0 when no local sheet has that server ID.
     */
    public int updateMixSheetDataByServerID(Context context,MixSheetModel mixingDetails)
    {
        ContentValues cvMixSheet = getContentValuesOfMixSheetData(context,mixingDetails,mixingDetails.isDeleted);

        // updating mix sheet record
        int updatedRow = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheet",
                        cvMixSheet,
                        DatabaseConsts.MixSheetFields.ServerId.getFieldName() + "=?",
                        new String[]{ mixingDetails.serverID + "" });
        return updatedRow;
    }
    /**
     * Copies a mixing order's server ID into every mix sheet that points at the order's local ID,
     * so those sheets carry the order's server ID too. Returns the count of sheets updated.
     */
    public int updateMixSheetMixOrderServerID(Context context,MixingOrderModel mixingOrder)
    {
        ContentValues cvMixSheet = new ContentValues();
        cvMixSheet.put(DatabaseConsts.MixSheetFields.MixingOrderServerId.getFieldName(), mixingOrder.serverID);

        // updating mix sheet record
        int updatedRow = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("MixSheet",
                        cvMixSheet,
                        DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{ mixingOrder.recipeID + "" });
        return updatedRow;
    }
    // -------------------------------------------------------------------- SprayLog
    public int insertSprayLog(Context context,SprayLogModel sprayLog)
    {
        // Returns the new local SprayLogId narrowed to int; the model's sprayLogID is not set, so
        // callers must take the ID from this return value.
        ContentValues cv = getContentValueForSprayLog(sprayLog);

        long insertedRowId = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .insertData("SprayLog",
                        cv);
        return (int) insertedRowId;
    }

    /**
     * Same propagation as updateMixSheetMixOrderServerID, applied to spray logs linked by local
     * MixingOrderId; returns the count updated.
     */
    public int updateSprayLogMixOrderServerID(Context context,MixingOrderModel mixingOrder)
    {
        ContentValues cvSprayLog = new ContentValues();
        cvSprayLog.put(DatabaseConsts.SprayLogFields.MixingOrderServerId.getFieldName(), mixingOrder.serverID);

        // updating spray log record
        int updatedRow = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cvSprayLog,
                        DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{ mixingOrder.recipeID + "" });
        return updatedRow;
    }
    /**
     * Full overwrite of the row with the model's local sprayLogID, using every column from
     * getContentValueForSprayLog.
     */
    public void updateSprayLog(Context context,SprayLogModel sprayLog)
    {
        ContentValues cv = getContentValueForSprayLog(sprayLog);

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cv,
                        DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                        new String[]{sprayLog.sprayLogID + ""});
    }

    /**
     * Full overwrite matched on serverID; nothing is returned, so a server ID with no local row
     * goes unnoticed by the caller.
     */
    public void updateSprayLogByServerID(Context context,SprayLogModel sprayLog)
    {
        ContentValues cv = getContentValueForSprayLog(sprayLog);

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cv,
                        DatabaseConsts.SprayLogFields.ServerId.getFieldName() + "=?",
                        new String[]{sprayLog.serverID + ""});
    }
    /**
     * Builds the SprayLog column set for insert and both updates. The local SprayLogId is left
     * out, and so is IsLocalDelete, so updates through these values keep the stored soft-delete
     * flag. The model's locationName is written to the SprayLogName column.
     */
    private ContentValues getContentValueForSprayLog(SprayLogModel sprayLog)
    {
        ContentValues cv = new ContentValues();

        cv.put(DatabaseConsts.SprayLogFields.SprayLogName.getFieldName(),sprayLog.locationName);
        // The created date uses KK, the 0-11 hour, so 12:15 PM is stored as "00:15 PM"; the
        // ordering in getAllSprayLogs then treats it correctly because "00" % 12 and "12" % 12 are
        // both 0. Start, stop and last-start times use a separate day-first pattern with seconds
        // that getSprayLogFromCursor parses back with the same string.
        cv.put(DatabaseConsts.SprayLogFields.SprayLogCreatedDate.getFieldName(),Utility.convertDateObjectInFormat(sprayLog.dateObject, "yyyy MM dd - KK:mm a"));
        cv.put(DatabaseConsts.SprayLogFields.StartTime.getFieldName(),Utility.convertDateObjectInFormat(sprayLog.startTimeObject, "dd-MM-yyyy hh:mm:ss a"));
        cv.put(DatabaseConsts.SprayLogFields.StopTime.getFieldName(),Utility.convertDateObjectInFormat(sprayLog.stopTimeObject, "dd-MM-yyyy hh:mm:ss a"));
        cv.put(DatabaseConsts.SprayLogFields.LastStartTime.getFieldName(),Utility.convertDateObjectInFormat(sprayLog.lastStartTimeObject, "dd-MM-yyyy hh:mm:ss a"));
        cv.put(DatabaseConsts.SprayLogFields.Intervals.getFieldName(), sprayLog.sprayInterval);
        cv.put(DatabaseConsts.SprayLogFields.Duration.getFieldName(),sprayLog.duration);
        cv.put(DatabaseConsts.SprayLogFields.Latitude.getFieldName(),sprayLog.latitude);
        cv.put(DatabaseConsts.SprayLogFields.Longitude.getFieldName(),sprayLog.longitude);

        cv.put(DatabaseConsts.SprayLogFields.WindDirection.getFieldName(),sprayLog.windDirection);
        cv.put(DatabaseConsts.SprayLogFields.WindSpeed.getFieldName(),sprayLog.windSpeed);
        cv.put(DatabaseConsts.SprayLogFields.Temperature.getFieldName(),sprayLog.temperature);
        cv.put(DatabaseConsts.SprayLogFields.Condition.getFieldName(),sprayLog.condition);
        cv.put(DatabaseConsts.SprayLogFields.Notes.getFieldName(),sprayLog.notes);

        cv.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(),sprayLog.mixSheetID);
        cv.put(DatabaseConsts.SprayLogFields.MixSheetServerId.getFieldName(),sprayLog.mixSheetServerID);
        cv.put(DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName(),sprayLog.mixingOrderID);
        cv.put(DatabaseConsts.SprayLogFields.MixingOrderServerId.getFieldName(),sprayLog.mixingOrderServerID);
        cv.put(DatabaseConsts.SprayLogFields.ServerId.getFieldName(),sprayLog.serverID);

        cv.put(DatabaseConsts.SprayLogFields.IsDelete.getFieldName(),sprayLog.isDeleted);
        cv.put(DatabaseConsts.SprayLogFields.IsSync.getFieldName(),sprayLog.isSync);
        return cv;
    }
    // -------------------------------------------------------- Find Mixsheet is exist w.r.t spraylog
    public boolean isSprayLogExistWithMixSheetId(Context context,int mixSheetID)
    {
        // Public wrapper over the private existence check, which stops at the first matching log.
        return doesSprayLogExistForMixSheet(context,mixSheetID);

    }
    /**
     * No limit or ORDER BY is given, so when several logs share the sheet, the one returned is
     * whichever SQLite yields first; null when none match.
     */
    public SprayLogModel getSprayLogWithMixSheetId(Context context,int mixSheetID)
    {
        SprayLogModel sprayLog = null;
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog", DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?",
                        new String[]{"" + mixSheetID}, null);
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return  sprayLog;
        }

        cursor.moveToFirst();

        sprayLog = getSprayLogFromCursor(cursor);

        cursor.close();
        return sprayLog;
    }
    /**
     * Reverses getContentValueForSprayLog and also reads the local SprayLogId and IsLocalDelete.
     * Columns are found by name, so the cursor must come from a query over the whole SprayLog
     * table.
     */
    private SprayLogModel getSprayLogFromCursor(Cursor cursor)
    {
        SprayLogModel sprayLog = new SprayLogModel();

        sprayLog.sprayLogID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogId.getFieldName()));
        sprayLog.locationName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogName.getFieldName()));
        String sprayCreatedDate = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogCreatedDate.getFieldName()));
        // The stored created-date text is first passed through SharedMethod.getFormattedDate and
        // only then parsed with "MMM dd, yyyy - hh:mm a", so dateObject is correct only when that
        // helper's output follows this pattern.
        sprayCreatedDate = SharedMethod.getFormattedDate(sprayCreatedDate);
        sprayLog.dateObject = Utility.convertFormattedStringInDate(sprayCreatedDate, "MMM dd, yyyy - hh:mm a");

        String startTime = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.StartTime.getFieldName()));
        // This pattern is the one used when writing the three time columns, so these values
        // round-trip at one-second precision.
        sprayLog.startTimeObject = Utility.convertFormattedStringInDate(startTime, "dd-MM-yyyy hh:mm:ss a");

        String stopTime = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.StopTime.getFieldName()));
        sprayLog.stopTimeObject = Utility.convertFormattedStringInDate(stopTime, "dd-MM-yyyy hh:mm:ss a");
        String lastStartTime = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.LastStartTime.getFieldName()));
        sprayLog.lastStartTimeObject = Utility.convertFormattedStringInDate(lastStartTime, "dd-MM-yyyy hh:mm:ss a");

        sprayLog.sprayInterval = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Intervals.getFieldName()));
        sprayLog.duration = cursor.getLong(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Duration.getFieldName()));
        sprayLog.latitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Latitude.getFieldName()));
        sprayLog.longitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Longitude.getFieldName()));

        sprayLog.windSpeed = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.WindSpeed.getFieldName()));
        sprayLog.windDirection = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.WindDirection.getFieldName()));
        sprayLog.temperature = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Temperature.getFieldName()));
        sprayLog.condition = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Condition.getFieldName()));
        sprayLog.notes = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Notes.getFieldName()));

        sprayLog.mixSheetID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName()));
        sprayLog.mixSheetServerID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixSheetServerId.getFieldName()));
        sprayLog.mixingOrderID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName()));
        sprayLog.mixingOrderServerID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixingOrderServerId.getFieldName()));
        sprayLog.serverID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.ServerId.getFieldName()));

        sprayLog.isLocalDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.IsLocalDelete.getFieldName()));
        sprayLog.isDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.IsDelete.getFieldName()));
        sprayLog.isSync = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.IsSync.getFieldName()));

        return sprayLog;
    }
    // --------------------------------------------------- Loading/Getting SprayLog data
    public ArrayList<SprayLogModel> getAllSprayLogs(Context context)
    {
        // Lists spray logs with both delete flags at 0, oldest first, since unlike the mix sheet
        // and order lists this ORDER BY has no DESC. Positions assume the "yyyy MM dd - KK:mm a"
        // text: characters 1-10 hold the day, 14-15 the hour, 17-18 the minute, and 20 onward the
        // AM/PM marker. Example: on one day "00:40 AM" sorts before "11:20 AM", and both sort
        // before "00:05 PM".
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog", DatabaseConsts.SprayLogFields.IsDelete.getFieldName() + "=? AND " + DatabaseConsts.SprayLogFields.IsLocalDelete.getFieldName() + "=?",
                        new String[]{"0","0"}, "substr(SprayLogCreatedDate,1,10), substr(SprayLogCreatedDate,20), substr(SprayLogCreatedDate,14,2) % 12, substr(SprayLogCreatedDate,17,2), SprayLogId",null);
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            // Returns null, not an empty list, when there are no rows, so callers must check for
            // null.
            return  null;
        }
        cursor.moveToFirst();
        ArrayList<SprayLogModel> allSprayLogModel = new ArrayList<>();
        while (!cursor.isAfterLast())
        {
            SprayLogModel sprayLog = getSprayLogFromCursor(cursor);
            allSprayLogModel.add(sprayLog);

            cursor.moveToNext();
        }
        cursor.close();
        return allSprayLogModel;
    }

    /**
     * Single-row lookup by local ID: limit 1, first row or null; delete flags are not checked.
     */
    public SprayLogModel getSprayLogByID(Context context,int sprayID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog",DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                        new String[]{"" + sprayID},"1");
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        SprayLogModel sprayLogModel = getSprayLogFromCursor(cursor);
        cursor.close();
        return sprayLogModel;
    }
    public SprayLogModel getSprayLogByServerID(Context context,int sprayServerID)
    {
        // Same shape keyed on the server ID, returning null when no log carries it.
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog",DatabaseConsts.SprayLogFields.ServerId.getFieldName() + "=?",
                        new String[]{"" + sprayServerID},"1");
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        SprayLogModel sprayLogModel = getSprayLogFromCursor(cursor);
        cursor.close();
        return sprayLogModel;
    }

    /**
     * Matches on MixingOrderServerId and returns the first match or null.
     */
    public SprayLogModel getSprayLogByMixingOrderServerID(Context context,int mixingOrderServerID)
    {
        // Soft-deleted logs are not filtered out here, as in the other single-row lookups.
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("SprayLog",DatabaseConsts.SprayLogFields.MixingOrderServerId.getFieldName() + "=?",
                        new String[]{"" + mixingOrderServerID},"1");
        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        SprayLogModel sprayLogModel = getSprayLogFromCursor(cursor);
        cursor.close();
        return sprayLogModel;

    }

    /**
     * Reads the product IDs mapped to a local mixing order, then fills each one from the Product
     * table via fillProductDetailsInArray. Returns null, not an empty list, when the order has no
     * map rows. The map table is filtered with the MixingOrder field name and read with the
     * Product field name, so its two columns must share those names.
     */
    public  ArrayList<ProductData> getAllProductByMixingOrderID(Context context,int mixingOrderID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixingOrderProductMap", DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?",
                        new String[]{mixingOrderID + ""},null);
        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        ArrayList<ProductData> productArray = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            ProductData productData = new ProductData();
            productData.productID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.ProductFields.ProductId.getFieldName()));

            productArray.add(productData);

            cursor.moveToNext();
        }
        cursor.close();
        fillProductDetailsInArray(context, productArray);
        return productArray;
    }

    public  ArrayList<ProductData> getAllProductByMixSheetId(Context context,int mixSheetId)
    {

       // Both tables have an IsDelete column, so each is given its own alias and the map's value
       // is read back as MixSheetProductMapIsDelete. ProductId is selected only from the product
       // side, so reading it by plain name is unambiguous.
       String columns = "product." + DatabaseConsts.ProductFields.ProductId.getFieldName() + ", "
                + "product." + DatabaseConsts.ProductFields.ProductName.getFieldName() + ", "
                + "product." + DatabaseConsts.ProductFields.CategoryName.getFieldName() + ", "
                + "product." + DatabaseConsts.ProductFields.IsDelete.getFieldName() + " as ProductIsDelete, "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.Quantity.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.Unit.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.Rei.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.IsLocalDelete.getFieldName() + ", "
                + "MSPM." + DatabaseConsts.MixSheetProductMap.IsDelete.getFieldName() + " as MixSheetProductMapIsDelete";

        StringBuilder determineProductSQLBuilder = new StringBuilder();
        determineProductSQLBuilder.append("SELECT " + columns);
        determineProductSQLBuilder.append(" FROM Product product");
        // The inner join drops any map row whose product has no Product row, so such products are
        // missing from the result instead of being returned with empty details.
        determineProductSQLBuilder.append(" INNER JOIN MixSheetProductMap MSPM ON MSPM." + DatabaseConsts.MixSheetProductMap.ProductId.getFieldName() + " = product." + DatabaseConsts.ProductFields.ProductId.getFieldName());
        determineProductSQLBuilder.append(" WHERE MSPM." + DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + "=?" );

        String sql = determineProductSQLBuilder.toString();
        SQLiteDatabase db = DatabaseManager.getSharedInstance(context,"MixTank_DB").getDatabaseInstance();

        // The mix sheet ID is bound as a query argument rather than concatenated into the SQL.
        Cursor cursor =  db.rawQuery(sql,new String[]{String.valueOf(mixSheetId)});

        // Returns null when the sheet has no joined products.
        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }

        ArrayList<ProductData> products = new ArrayList<>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            ProductData productData = new ProductData();
            productData.productID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.ProductFields.ProductId.getFieldName()));
            productData.productName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.ProductFields.ProductName.getFieldName()));
            productData.categoryName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.ProductFields.CategoryName.getFieldName()));
            // Both EPA fields receive the same column value, which matches the epa_reg-first
            // choice in getMixSheetProductContentValues when the product is saved again.
            productData.epa_reg = cursor.getString( cursor.getColumnIndex( DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName() ) );
            productData.epaReg = cursor.getString( cursor.getColumnIndex( DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName() ) );
            productData.rei = cursor.getString( cursor.getColumnIndex( DatabaseConsts.MixSheetProductMap.Rei.getFieldName() ) );
            productData.isDeleted = cursor.getInt(cursor.getColumnIndex("MixSheetProductMapIsDelete"));
            // product rates
            ProductRates productRates = new ProductRates();
            productRates.quantity = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Quantity.getFieldName()));
            productRates.unit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Unit.getFieldName()));
            productRates.areaVolume = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName()));

            productData.rates = productRates;

            products.add(productData);

            cursor.moveToNext();
        }

        cursor.close();

        return products;
    }


    /**
     * Single-row lookup by local ID, null when absent; delete flags are not checked, so
     * soft-deleted sheets are returned too.
     */
    public MixSheetModel getMixSheetDataByID(Context context, int mixSheetID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheet",DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?",
                        new String[]{"" + mixSheetID},"1");
        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        MixSheetModel mixSheetModel = prepareMixSheetDataFromCursor(cursor);

        cursor.close();
        return mixSheetModel;
    }
    /**
     * Same lookup keyed on the server ID; deleteMixSheetByServerID uses it to find the local ID it
     * deletes by.
     */
    public MixSheetModel getMixSheetDataByServerID(Context context, int mixSheetServerID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheet",DatabaseConsts.MixSheetFields.ServerId.getFieldName() + "=?",
                        new String[]{"" + mixSheetServerID},"1");
        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        MixSheetModel mixSheetModel = prepareMixSheetDataFromCursor(cursor);

        cursor.close();
        return mixSheetModel;
    }

    /**
     * Reverses getContentValuesOfMixSheetData and adds the local MixSheetId. The SprayLogServerId
     * column is read into sprayLogID, the same pairing the writer uses. CreatedDate passes through
     * SharedMethod.getFormattedDate, so mixSheetCreatedDate holds that helper's output, not the
     * stored text.
     */
    private MixSheetModel prepareMixSheetDataFromCursor(Cursor cursor)
    {
        MixSheetModel mixSheetModel = new MixSheetModel();
        mixSheetModel.mixingOrderID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName()));
        mixSheetModel.mixingOrderServerID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixingOrderServerId.getFieldName()));
        mixSheetModel.sprayLogID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.SprayLogServerId.getFieldName()));
        mixSheetModel.mixSheetID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixSheetId.getFieldName()));
        mixSheetModel.isLocalDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName()));
        mixSheetModel.serverID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.ServerId.getFieldName()));
        mixSheetModel.mixSheetName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixSheetName.getFieldName()));
        mixSheetModel.fieldSize = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.FieldSize.getFieldName()));
        mixSheetModel.fieldSizeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.FieldSizeUnit.getFieldName()));

        mixSheetModel.sprayVolume = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.SprayVolume.getFieldName()));
        mixSheetModel.sprayVolumeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.SprayVolumeUnit.getFieldName()));
        mixSheetModel.tankSize = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.TankSize.getFieldName()));
        mixSheetModel.nozzle = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.Nozzle.getFieldName()));
        String mixSheetCreatedDate = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.CreatedDate.getFieldName()));
        mixSheetModel.mixSheetCreatedDate = SharedMethod.getFormattedDate(mixSheetCreatedDate);
        mixSheetModel.tankSizeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.TankSizeUnit.getFieldName()));
        mixSheetModel.isLocalDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.IsLocalDelete.getFieldName()));
        mixSheetModel.isDeleted = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.IsDelete.getFieldName()));
        mixSheetModel.isSync = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.IsSync.getFieldName()));

        return mixSheetModel;

    }

    /**
     * Unlike getAllProductByMixSheetId, this reads map rows first and then fills details with one
     * Product query per row, so a map row whose product is missing is still returned with its map
     * data. Returns null when the sheet has no map rows.
     */
    public ArrayList<ProductData> getMixSheetProducts(Context context, int mixSheetID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheetProductMap", DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + "=?",
                        new String[]{mixSheetID + ""},null);
        if(cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }
        ArrayList<ProductData> productArray = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            ProductData productData = new ProductData();
            productData.productID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.ProductId.getFieldName()));
            productData.epaReg = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.EpaReg.getFieldName()));
            productData.rei = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Rei.getFieldName()));
            // product rates
            ProductRates productRates = getProductRatesFromCursor( cursor );

            productData.rates = productRates;
            productArray.add(productData);

            cursor.moveToNext();
        }
        cursor.close();
        fillProductDetailsInArray(context, productArray);
        return productArray;
    }

    /**
     * With the limit of 1 the result is 0 or 1 however many matching rows exist;
     * saveMixSheetProducts uses it only as an existence test.
     */
    public int getMixSheetProductMapCount(Context context, int productID, int mixSheetID)
    {
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData("MixSheetProductMap", DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + "=? AND " +DatabaseConsts.MixSheetProductMap.ProductId.getFieldName() + "=?",
                        new String[]{mixSheetID + "",productID + ""},"1");
        int countDetails = cursor.getCount();

        cursor.close();
        return countDetails;
    }

    /**
     * Falls back to "N/A" when no sheet has the ID; a sheet that exists with a null name returns
     * null.
     */
    public String getMixSheetNameByID(Context context, int mixSheetID)
    {
        String mixSheetName = "N/A";
        MixSheetModel mixSheetModel = getMixSheetDataByID( context, mixSheetID );
        if(mixSheetModel != null)
        {
            mixSheetName = mixSheetModel.mixSheetName;
        }
        return mixSheetName;
    }

    /**
     * Links a spray log to a mix sheet by both its local and server IDs, and copies the sheet's
     * isSync onto the log, so an unsynced sheet marks the log as unsynced as well. mixSheetModel
     * must already hold its local mixSheetID.
     */
    public void updateMixSheetIDInSprayLog(Context context,MixSheetModel mixSheetModel,int spraylogID)
    {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(),mixSheetModel.mixSheetID);
        cv.put(DatabaseConsts.SprayLogFields.MixSheetServerId.getFieldName(),mixSheetModel.serverID);
        cv.put(DatabaseConsts.SprayLogFields.IsSync.getFieldName(),mixSheetModel.isSync);

        DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .updateData("SprayLog",
                        cv,
                        DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?",
                        new String[]{spraylogID+""});
    }

    /**
     * Hard-deletes every spray log of a local mixing order; mix sheets and the order itself need
     * their own calls.
     */
    public void deleteAllSprayLogsWithMixingOrderId(Context context, int mixingOrderId)
    {
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("SprayLog",
                        DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{mixingOrderId + ""});

    }

    /**
     * Hard-deletes every mix sheet of a local mixing order; MixSheetProductMap rows for those
     * sheets are not removed by this call.
     */
    public void deleteAllMixSheetsWithMixingOrderId(Context context, int mixingOrderId)
    {
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixSheet",
                        DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?",
                        new String[]{mixingOrderId + ""});
    }

    /**
     * Looks up, in the separate weather database, the abbreviation whose inclusive range holds the
     * given degrees. Example: for "90", a row with LowerRange 80 and UpperRange 100 would match.
     * If ranges overlap, the first row returned wins; if none covers the value, the empty string
     * is returned.
     */
    public String getWindDirectionStringForDirectionValue(Context context,String windDegrees)
    {
        Cursor cursor = WeatherDBManager.getSharedInstance(context,"weather_db")
                .getData("wind_direction",
                        DatabaseConsts.WINDDIRECTIONFIELDS.LowerRange.getFieldName() + "<=? AND " + DatabaseConsts.WINDDIRECTIONFIELDS.UpperRange.getFieldName() + ">=?",
                        new String[]{ windDegrees, windDegrees }, null, null);

        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return "";
        }

        cursor.moveToFirst();

        String windDirection = cursor.getString( cursor.getColumnIndex(DatabaseConsts.WINDDIRECTIONFIELDS.WindAbbreviation.getFieldName()));
        cursor.close();
        return windDirection;

    }

    /**
     * Maps a weather icon code to its description by exact match; an unknown code yields the empty
     * string.
     */
    public String getWeatherConditionForCode(Context context, String iconStringCode)
    {
        Cursor cursor = WeatherDBManager.getSharedInstance(context,"weather_db")
                .getData("weather_condition",
                        DatabaseConsts.WEATHERCONDITIONFIELDS.IconCode.getFieldName() + "=?",
                        new String[]{ iconStringCode }, null, null);

        if(cursor.getCount() <= 0)
        {
            cursor.close();
            return  "";
        }

        cursor.moveToFirst();

        String weatherDescription = cursor.getString( cursor.getColumnIndex( DatabaseConsts.WEATHERCONDITIONFIELDS.IconDescription.getFieldName() ) );

        cursor.close();
        return weatherDescription;
    }

    /**
     * Empties all six MixTank tables but keeps the database file and its schema; the null
     * selection and arguments mean each delete applies to every row.
     */
    public void deleteAllServerData(Context context)
    {
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixSheet", null,null);
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("SprayLog", null,null);
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("Product", null,null);
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixSheetProductMap", null,null);
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixingOrder", null,null);
        DatabaseManager.getSharedInstance(context, "MixTank_DB")
                .deleteData("MixingOrderProductMap", null,null);

    }

    /**
     * Removes the whole database file; Context.deleteDatabase returns true only if the file was
     * deleted.
     */
    public boolean deleteMixTankDatabase(Context context) {
        return context.deleteDatabase("MixTank_DB");
    }

    /**
     * Removes both database files, ignoring each call's result.
     */
    public void deleteAllDatabase(Context context)
    {
        context.deleteDatabase("MixTank_DB");
        context.deleteDatabase("weather_db");

    }

    /**
     * Returns true when any row in MixingOrder, MixSheet or SprayLog has IsSync=0, checking the
     * tables in that order and stopping at the first with pending rows. Soft-deleted rows count
     * too, since no delete flag is filtered. Example: zero unsynced orders and two unsynced sheets
     * gives true after the second query, without querying SprayLog.
     */
    public boolean getDatabaseSyncingState(Context context){
        int count;

        count = getTableSyncingState(context, "MixingOrder");
        Log.d("SYNC_TEST","MixingOrder: "+count);
        if(count>0)
            return true;
        count = getTableSyncingState(context, "MixSheet");
        Log.d("SYNC_TEST","MixingOrder: "+count);
        if(count>0)
            return true;
        count = getTableSyncingState(context, "SprayLog");
        Log.d("SYNC_TEST","MixingOrder: "+count);
        if(count>0)
            return true;
        return false;
    }
    /**
     * Counts rows with IsSync = 0 in the named table. The column name comes from MixingOrderFields
     * for every table, so each table must name its sync column the same way. No limit is passed,
     * so the full count is returned.
     */
    private int getTableSyncingState(Context context, String tableName){
        String whereClause = DatabaseConsts.MixingOrderFields.IsSync.getFieldName() + "=? ";
        String[] whereArgs = {String.valueOf(0)};
        Cursor cursor = DatabaseManager.getSharedInstance(context,"MixTank_DB")
                .getData(tableName, whereClause, whereArgs,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
