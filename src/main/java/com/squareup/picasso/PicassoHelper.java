package com.squareup.picasso;

public class PicassoHelper {

    /**
     * Empties picasso.f with clear(); CWBApp calls this from onLowMemory.
     */
    public static void a(final Picasso picasso) {
        picasso.f.clear();
    }
}
