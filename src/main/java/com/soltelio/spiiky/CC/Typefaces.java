/*
 * Caches each Typeface by its asset path, so every view asking for the same font shares one
 * instance instead of reloading it from assets.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(Context c, String assetPath) {
        // Locking makes the check and the insert one step, so two threads never both create the
        // same font.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                cache.put(assetPath,
                        (Typeface)Typeface.createFromAsset(c.getAssets(), assetPath));
            }
            return cache.get(assetPath);
        }
    }

}
