/*
 * Callback contract shared by the single and multi Dexter listeners: a grant or denial for each
 * permission, plus a token to resume or cancel the request after a rationale.
 */
package org.ralvinor.permission;

import android.annotation.TargetApi;
import android.os.Build;

import com.karumi.dexter.PermissionToken;

/*
 * Dexter Permission Handler 權限的處理
 */
public interface PermissionHandler {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void onPermissionDenied(String permission, boolean isPermanentlyDenied);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void onPermissionGranted(String permission);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void onRationaleRequired(PermissionToken token);
}
