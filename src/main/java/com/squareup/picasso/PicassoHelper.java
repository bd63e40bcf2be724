package com.squareup.picasso;

public class PicassoHelper {

    /**
     * Empties picasso.cache with clear(); CWBApp calls this from onLowMemory.
     */
    public static void clearCache(final Picasso picasso) {
        picasso.cache.clear();
    }
}
