/*
 * Shows a borderless dialog offering Facebook or Google sign-in and reports the choice to a
 * registered listener as 1 or 2, the same codes LoginActivity uses. Callers create it with
 * newInstance, set the listener, and then show it through showDialog, which adds it via
 * FragmentMgr. Tapping either button or the background dismisses it.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.ralvinor.R;
import org.ralvinor.util.FragmentMgr;

public class LoginMethodSelectorDialogFragment extends DialogFragment {

    /**
     * May be null, in which case the button handlers only dismiss the dialog.
     */
    private OnMethodSelectedListener listener;

    public static LoginMethodSelectorDialogFragment newInstance() {
        LoginMethodSelectorDialogFragment fragment = new LoginMethodSelectorDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false until onCreateDialog has built the dialog, because getDialog() is null before
     * that.
     */
    public boolean isDialogShowing() {
        return (getDialog() != null && getDialog().isShowing());
    }

    public void setOnMethodSelectedListener(OnMethodSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        FragmentMgr.addFragmentWithFade(fragmentManager, this, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NoBorderDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_method_selector_dialog, null, false);
        // A click on the root view outside the buttons closes the dialog, in addition to the
        // back-key and outside-touch cancelling enabled below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Facebook
        view.findViewById(R.id.btn_facebook_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is notified before dismiss is called.
                    listener.onMethodSelected(1);
                }
                dismiss();
            }
        });

        // Google
        view.findViewById(R.id.btn_google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMethodSelected(2);
                }
                dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The window is taken after setContentView; it is laid out full width and only as tall as
        // its content.
        final Window window = dialog.getWindow();
        //set layout
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //keep the window unfocusable until it is shown
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //make it focusable again once shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The extra entry is written before super runs, so the saved bundle always holds at least
        // this one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public interface OnMethodSelectedListener {
        void onMethodSelected(int method);
    }

}
