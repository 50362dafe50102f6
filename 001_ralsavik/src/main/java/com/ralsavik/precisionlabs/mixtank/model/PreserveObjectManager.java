/*
 * Wraps PreservedObject with one string key for each kind of object. Each call opens a new store
 * handle in parcel mode, reads the Parcels stored under a key, and turns them into app objects
 * through the matching CREATOR. Removal either clears a whole key or removes one entry by the
 * store's 1-based position. No handle or cache is kept between calls, so each read sees the store
 * as it is at that moment.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavik.preservedobject.PreservedObject;

/**
 * Static access to the app's objects in the preserved-object store (stored as Parcels, one key
 * per kind). The store lives in the database DatabaseManager holds, so it is usable once
 * SplashScreen has copied and opened MixTank_DB. Getters return null when nothing is stored.
 */
public class PreserveObjectManager {

    private static final String SPRAY_LOG_KEY = "SprayLogData";
    private static final String MIXING_ORDER_KEY = "MixingOrderData";
    private static final String MIXING_ORDER_PRECAUTION_KEY = "MixingOrderPrecaution";
    private static final String FAVORITE_PRODUCT_KEY = "FavoriteProduct";

    private static PreservedObject getPreservedObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        // getObjectsForKey casts every stored item to Parcel, so each handle is switched to parcel
        // mode before it is used.
        preservedObject.isParceable = true;
        return preservedObject;
    }

    /**
     * Objects of one key in insertion order, or null when the key holds none.
     */
    private static <T> T[] getObjectsForKey(Context context, String key, Parcelable.Creator<T> creator) {
        Object[] objects = getPreservedObject(context).getDataForKey(key);
        if (objects == null) {
            return null;
        }
        // Java cannot create a generic T[] directly, so the Creator builds an array of the
        // concrete type.
        T[] result = creator.newArray(objects.length);
        for (int i = 0; i < objects.length; i++) {
            Parcel parcel = (Parcel) objects[i];
            result[i] = creator.createFromParcel(parcel);
            // Each Parcel is recycled as soon as its object is built, because the CREATORs copy
            // the values out. The Parcel must not be read again after this.
            parcel.recycle();
        }
        return result;
    }

    public static SprayLogData[] getSprayLogFromPreserveObject(Context context) {
        return getObjectsForKey(context, SPRAY_LOG_KEY, SprayLogData.CREATOR);
    }

    public static void removeSprayLogFromPreserveObject(Context context, int sprayLogID) {
        SprayLogData[] sprayLogs = getSprayLogFromPreserveObject(context);
        // The search stops at the first matching id; if ids repeat, only the first match is
        // removed.
        for (int i = 0; i < sprayLogs.length; i++) {
            if (sprayLogs[i].sprayLogID == sprayLogID) {
                // The store's index is 1-based, in the same order as getDataForKey.
                getPreservedObject(context).removeObjectForKeyAtIndex(SPRAY_LOG_KEY, i + 1);
                return;
            }
        }
    }

    public static MixingOrderData[] getMixingOrderFromPreserveObject(Context context) {
        return getObjectsForKey(context, MIXING_ORDER_KEY, MixingOrderData.CREATOR);
    }

    public static void removeAllMixingOrderFromPreserveObject(Context context) {
        // This drops every order under the key in one call, not one at a time.
        getPreservedObject(context).removeAllObjectsForKey(MIXING_ORDER_KEY);
    }

    public static MixingOrderPrecaution getMixingOrderPrecautionFromRecipeID(Context context, int recipeID) {
        // Returns the first precaution whose recipeID matches. For example, with stored recipes 3
        // and 7, asking for 5 returns null, just as it does when nothing is stored.
        MixingOrderPrecaution[] precautions = getObjectsForKey(context, MIXING_ORDER_PRECAUTION_KEY, MixingOrderPrecaution.CREATOR);
        if (precautions == null) {
            return null;
        }
        for (MixingOrderPrecaution precaution : precautions) {
            if (precaution.recipeID == recipeID) {
                return precaution;
            }
        }
        return null;
    }

    public static FavoriteProduct getAllFavoriteProducts(Context context) {
        FavoriteProduct[] favoriteProducts = getObjectsForKey(context, FAVORITE_PRODUCT_KEY, FavoriteProduct.CREATOR);
        // Only element 0 is used, because the whole favourites list is held in one
        // FavoriteProduct.
        return favoriteProducts == null ? null : favoriteProducts[0];
    }

    public static void removeFavoriteProduct(Context context) {
        getPreservedObject(context).removeAllObjectsForKey(FAVORITE_PRODUCT_KEY);
    }

    public static void addFavoriteProduct(Context context, FavoriteProduct favoriteProduct) {
        getPreservedObject(context).addObjectForKey(favoriteProduct.getParcel(), FAVORITE_PRODUCT_KEY);
    }
}
