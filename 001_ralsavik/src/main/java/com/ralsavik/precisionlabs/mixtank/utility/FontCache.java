/*
 * Loads typefaces from the app's assets and keeps each one in a static table keyed by asset path,
 * so every later request for that path reuses the same Typeface.
 */
package com.ralsavik.precisionlabs.mixtank.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                Log.e("excep",""+e.getMessage());
                // A failed load returns null and is not cached.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

}
