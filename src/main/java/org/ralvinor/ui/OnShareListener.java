/*
 * Callback that returns, for a given activity, the screen rectangle to share.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.graphics.Rect;

public interface OnShareListener {

  Rect getShareArea(Activity activity);

}
