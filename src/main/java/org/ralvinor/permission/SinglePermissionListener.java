/*
 * Adapts Dexter's single-permission callbacks to a PermissionHandler, passing the permission name,
 * the permanently-denied flag and the rationale token through unchanged.
 * PermissionManager.createSinglePermissionListener pairs it with a denial dialog.
 */
package org.ralvinor.permission;

import androidx.annotation.NonNull;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/*
 * Dexter Permission SingleListener 權限的監聽
 */
public class SinglePermissionListener implements PermissionListener {

    private final PermissionHandler handler;

    public SinglePermissionListener(@NonNull PermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        handler.onPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        handler.onPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        handler.onRationaleRequired(token);
    }
}
