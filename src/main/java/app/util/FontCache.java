/*
 * Loads typefaces from app assets at most once per asset path and shares them process-wide; lookup
 * and creation both run under a lock on the cache map, so concurrent callers for one path get the
 * same instance.
 */
package app.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FontCache {

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();
    private static final Map<String, Integer> fallbackCache = new HashMap<String, Integer>();

    public static Typeface loadTypeface(AssetManager assetManager, String assetPath) {
        synchronized (cache) {
            Typeface typeface;
            try {
                if (!cache.containsKey(assetPath)) {
                    typeface = Typeface.createFromAsset(assetManager, assetPath);
                    cache.put(assetPath, typeface);
                } else {
                    typeface = cache.get(assetPath);
                }
                return typeface;
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from "
                        + assetPath + ". Make sure you have passed in the correct path " +
                        "and file name.", e);
                // Null is cached on failure: containsKey then holds, so later calls for this path
                // return null at once without retrying or logging again.
                cache.put(assetPath, null);
                return null;
            }
        }

    }

}
