/*
 * Static helpers that build Dexter listeners, start permission checks and show feedback. A
 * create...Listener call wraps the caller's PermissionHandler together with Dexter's denial dialog
 * in a composite listener. That listener is then passed to requestPermission or
 * requestPermissions, and Dexter notifies both parts, so the handler sees every result while the
 * stock dialog appears on denial. The toast and rationale-dialog helpers take the values that the
 * handler callbacks receive.
 */
package org.ralvinor.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import org.ralvinor.R;

/*
 * Dexter Permission Manager 集中權限的執行
 */
public class PermissionManager {

    /**
     * allowPermission is passed to the dialog as its icon, so it must be a drawable resource id.
     * The dialog appears when any requested permission is denied, in addition to the handler's
     * calls for each permission.
     */
    public static MultiplePermissionsListener createMultiPermissionsListener(Context context, int allowPermission,
                                                                             PermissionHandler handler) {
        MultiPermissionsListener allPermissionsListener = new MultiPermissionsListener(handler);
        MultiplePermissionsListener dialogMultiplePermissionsListener =
                DialogOnAnyDeniedMultiplePermissionsListener.Builder
                        .withContext(context)
                        .withTitle(R.string.permission_denied_dialog_title)
                        .withMessage(R.string.permission_denied_dialog_feedback)
                        .withButtonText(R.string.ok)
                        .withIcon(allowPermission)
                        .build();

        return new CompositeMultiplePermissionsListener(allPermissionsListener, dialogMultiplePermissionsListener);
    }

    /**
     * Single-permission counterpart of createMultiPermissionsListener, with the same dialog texts
     * and icon; the composite forwards every callback to both listeners.
     */
    public static PermissionListener createSinglePermissionListener(Context context, int allowPermission, PermissionHandler handler) {

        SinglePermissionListener singlePermissionListener = new SinglePermissionListener(handler);
        PermissionListener dialogPermissionListener =
                DialogOnDeniedPermissionListener.Builder.withContext(context)
                        .withTitle(R.string.permission_denied_dialog_title)
                        .withMessage(R.string.permission_denied_dialog_feedback)
                        .withButtonText(R.string.ok)
                        .withIcon(allowPermission)
                        .build();


        return new CompositePermissionListener(singlePermissionListener, dialogPermissionListener);
    }

    public static void requestPermission(Context context, PermissionListener permissionListener, String permission) {
        // Dexter is given the application context. check() only starts the request, and results
        // arrive later through the listener.
        Dexter.withContext(context.getApplicationContext())
                .withPermission(permission)
                .withListener(permissionListener)
                .check();
    }

    public static void requestPermissions(Context context, MultiplePermissionsListener multiplePermissionsListener, String[] permissions) {
        Dexter.withContext(context.getApplicationContext())
                .withPermissions(permissions)
                .withListener(multiplePermissionsListener)
                .check();
    }

    /**
     * checkSelfPermission only reports the current state and never prompts the user.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    public static boolean arePermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a toast built on a custom TextView in the denied colour. The text is the raw
     * permission string, a space, then one of two messages chosen by isPermanentlyDenied, for
     * example "android.permission.CAMERA " followed by the permanently-denied text.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void showPermanentDeniedFeedback(Context context, String permission, boolean isPermanentlyDenied) {
        final TextView textView = new TextView(context);
        textView.setText(isPermanentlyDenied ?
                permission + " " + context.getString(R.string.permission_permanently_denied_feedback) :
                permission + " " + context.getString(R.string.permission_denied_feedback));
        textView.setTextColor(ContextCompat.getColor(context, R.color.permission_denied));
        final Toast toast = new Toast(context);
        toast.setView(textView);
        toast.show();
    }

    /**
     * Same custom-view toast as the denied case, but with the granted message and colour.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void showGrantedFeedback(Context context, String permission) {
        final TextView textView = new TextView(context);
        textView.setText(permission + " " + context.getString(R.string.permission_granted_feedback));
        textView.setTextColor(ContextCompat.getColor(context, R.color.permission_granted));
        final Toast toast = new Toast(context);
        toast.setView(textView);
        toast.show();
    }

    /**
     * Builds the dialog and shows it at once, returning it already visible. Cancel and OK each
     * dismiss the dialog, then cancel or continue the Dexter request through the token. Closing it
     * any other way, such as a back press, goes through onDismiss, which cancels the request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static AlertDialog createRationaleDialog(@NonNull final Context context, final PermissionToken token) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }
}
