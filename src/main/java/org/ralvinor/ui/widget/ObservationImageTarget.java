/*
 * A Picasso Target that reports the start of a load and its success to a Callback, and ignores
 * failures. The constructor stores the target as the image view's tag, which keeps it reachable
 * while Picasso holds targets only weakly.
 */
package org.ralvinor.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ObservationImageTarget implements Target {

    private ImageView imageView;
    private Callback  callback;

    public ObservationImageTarget(final ImageView imageView, Callback callback) {
        this.imageView = imageView;
        this.imageView.setTag(this);
        this.callback = callback;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (null != callback) {
            callback.onLoadStarted();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // do nothing
    }

    /**
     * The bitmap is not put into the image view here; only the callback is told that loading
     * succeeded.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (null != callback) {
            callback.onLoadSuccess();
        }
    }

    public interface Callback {
        void onLoadStarted();
        void onLoadSuccess();
    }
}
