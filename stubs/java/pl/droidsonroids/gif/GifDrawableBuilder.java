// Stand-in for android-gif-drawable's GifDrawableBuilder (see GifDrawable).
package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawableBuilder {

    private AssetFileDescriptor source;

    public GifDrawableBuilder from(AssetFileDescriptor source) {
        this.source = source;
        return this;
    }

    public GifDrawable build() throws IOException {
        try (InputStream in = source.createInputStream()) {
            // Any image format BitmapFactory can read passes here, whereas the library accepts
            // only GIF data.
            Bitmap frame = BitmapFactory.decodeStream(in);
            if (frame == null) {
                throw new IOException("not a GIF");
            }
            return new GifDrawable(frame);
        }
    }
}
