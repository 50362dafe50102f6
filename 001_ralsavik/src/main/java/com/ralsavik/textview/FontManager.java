/*
 * Caches Typeface objects loaded from the app's assets, keyed by asset path, behind one shared
 * instance. getTypeface loads a font from assets on its first request and returns the cached
 * object for later requests.
 */
package com.ralsavik.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontManager {
    private Context context;
    private HashMap<String, Typeface> availableTypeface;
    private static FontManager instance;
    private FontManager(Context context) {
        this.context = context;
        this.availableTypeface = new HashMap<>();
    }
    /**
     * Only the first caller's Context is kept; later calls return the existing instance and ignore
     * their context.
     */
    public synchronized static FontManager getInstance(Context context) {
        if(instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public Typeface getTypeface(String fontPath) {
        if(!availableTypeface.containsKey(fontPath)) {
            addTypeface(fontPath);
        }
        return availableTypeface.get(fontPath);
    }
    private void addTypeface(String fontPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        availableTypeface.put(fontPath, typeface);
    }

}
