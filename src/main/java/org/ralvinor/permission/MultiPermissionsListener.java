/*
 * Adapts Dexter's multi-permission callbacks to a PermissionHandler. One checked report becomes
 * one handler call per permission, and the rationale token is passed through unchanged so the
 * handler decides whether to continue or cancel.
 */
package org.ralvinor.permission;

import androidx.annotation.NonNull;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/*
 * Dexter Permission MultiListener 權限的監聽
 */
public class MultiPermissionsListener implements MultiplePermissionsListener{

    private final PermissionHandler handler;

    public MultiPermissionsListener(@NonNull PermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        handler.onRationaleRequired(token);
    }

    /**
     * Granted permissions are reported first, then denied ones. Each denied entry also carries
     * whether the user chose not to be asked again.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        for (PermissionGrantedResponse response : multiplePermissionsReport.getGrantedPermissionResponses()) {
            handler.onPermissionGranted(response.getPermissionName());
        }

        for (PermissionDeniedResponse response : multiplePermissionsReport.getDeniedPermissionResponses()) {
            handler.onPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
    }
}
