// Stand-in for AppUpdater's UtilsDisplay (served by no registry; package-private in the library):
// the "update available" dialog MainActivity shows.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.github.javiersantos.appupdater.enums.UpdateFrom;

import java.net.URL;

public class UtilsDisplay {

    /** Update opens url, dismiss closes the dialog, skip runs skipListener. */
    public static AlertDialog showUpdateAvailableDialog(final Context context, String title, String content,
                                                        String btnDismiss, String btnUpdate, String btnSkip,
                                                        UpdateFrom updateFrom, final URL url,
                                                        DialogInterface.OnClickListener skipListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btnUpdate, (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))))
                .setNegativeButton(btnDismiss, null)
                .setNeutralButton(btnSkip, skipListener)
                .create();
    }
}
