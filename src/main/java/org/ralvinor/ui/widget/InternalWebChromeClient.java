/*
 * Replaces a WebView's JavaScript alert and confirm dialogs with native AlertDialogs, and shows a
 * progress view while a page loads. Each dialog must settle the JsResult it receives, by
 * confirming or cancelling, because the page's script waits on it. Returning true from the
 * callbacks tells WebView that the app handles the dialog itself. The stored context is used to
 * build the dialogs and their button labels.
 */
package org.ralvinor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.ralvinor.R;

public class InternalWebChromeClient extends WebChromeClient {

    private Context context;
    private View progressView;

    public InternalWebChromeClient(Context context, View progressView) {
        this.context = context;
        this.progressView = progressView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        showAlert(message, result);

        // Returning true means WebView shows no dialog of its own and waits until result is
        // settled.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        showConfirm(message, result);

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (null != progressView) {
            // The view shows while loading and hides at completion: at 60 it is visible, at 100 it
            // is gone. progressView may be null.
            progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    void showAlert(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Dismissing the dialog with back or an outside touch cancels the result, so the script
        // does not wait forever.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming releases the script waiting on alert.
                        result.confirm();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    void showConfirm(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        // OK confirms, so the page's confirm call returns true; Cancel and dismissal both cancel,
        // so it returns false.
        builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
