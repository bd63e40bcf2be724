/*
 * An AnimationDrawable that calls a listener when its last frame is selected. The copying
 * constructor takes the frames, durations and one-shot setting from another AnimationDrawable. The
 * finished flag is never reset, so the listener fires at most once per instance, even when the
 * animation loops or is restarted.
 */
package org.ralvinor.ui.widget;

import android.graphics.drawable.AnimationDrawable;

public class NotifyingAnimationDrawable extends AnimationDrawable {

    private OnAnimationFinishedListener listener;
    private boolean                     finished;

    public NotifyingAnimationDrawable() {
        finished = false;
    }

    public NotifyingAnimationDrawable(AnimationDrawable source) {
        finished = false;

        for (int i = 0; i < source.getNumberOfFrames(); i ++) {
            addFrame(source.getFrame(i), source.getDuration(i));
        }

        setOneShot(source.isOneShot());
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean selectDrawable(int idx) {
        boolean selected = super.selectDrawable(idx);

        // Notify the listener that the animation has finished
        if (idx != 0 && idx == getNumberOfFrames() - 1 && !finished) {
            finished = true;

            // finished is already true at this point, so if no listener is set yet, the
            // notification is not repeated later.
            if (null != listener) {
                listener.onAnimationFinished();
            }
        }

        return selected;
    }

    public interface OnAnimationFinishedListener {
        void onAnimationFinished();
    }
}
