/*
 * A dialog fragment with one layout whose parts are shown or hidden depending on which argument
 * keys a factory method set: title, message, a list of items, up to two option inputs, and confirm
 * and cancel buttons. onCreateDialog reads the arguments, builds the Dialog and connects the
 * buttons and list to the listener fields, which callers set after creating the fragment. The
 * confirm button runs the option check first and may keep the dialog open, while cancel and item
 * clicks always dismiss it. onStart then sizes the window relative to the screen width.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.ralvinor.R;
import org.ralvinor.model.Unit;
import org.ralvinor.util.Alert;
import org.ralvinor.util.FragmentMgr;
import org.ralvinor.util.UiHelper;

public class MessageDialogFragment extends DialogFragment {
    /**
     * The listeners live only in fields and not in the arguments, so a fragment rebuilt from saved
     * state starts with all of them null.
     */
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnOptionInputtedListener optionInputtedListener;

    public interface OnItemClickListener {
        void onItemClick2(String item);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    public interface OnOptionInputtedListener {
        /**
         * Receives the two trimmed option texts, and only when both are non-empty.
         */
        void onOptionInputted(String... options);
    }

    /**
     * Always stores confirm_message, but onCreateDialog hides the confirm button when that text is
     * empty; no cancel key is set, so the cancel button is hidden.
     */
    public static MessageDialogFragment createMessage(CharSequence title, CharSequence message, CharSequence confirmMessage) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        args.putCharSequence("confirm_message", confirmMessage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only while a dialog exists and is on screen; before onCreateDialog, or after the dialog
     * is gone, getDialog returns null and this is false.
     */
    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * confirm_message is left out when empty, which hides the confirm button and the spacer and
     * leaves cancel as the only button.
     */
    public static MessageDialogFragment createMessageWithCancel(CharSequence title, CharSequence message, CharSequence confirmMessage, CharSequence cancelMessage) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        if (!TextUtils.isEmpty(confirmMessage)) {
            args.putCharSequence("confirm_message", confirmMessage);
        }
        args.putCharSequence("cancel_message", cancelMessage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty confirm or cancel texts are left out, so the list can be shown with zero, one or two
     * buttons.
     */
    public static MessageDialogFragment createItemsDialog(CharSequence title, CharSequence confirmMessage, CharSequence cancelMessage, CharSequence[] items) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequenceArray("items", items);
        if (!TextUtils.isEmpty(confirmMessage)) {
            args.putCharSequence("confirm_message", confirmMessage);
        }
        if (!TextUtils.isEmpty(cancelMessage)) {
            args.putCharSequence("cancel_message", cancelMessage);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no button keys, so only the title and the list are shown, and choosing an item or
     * touching outside closes the dialog.
     */
    public static MessageDialogFragment createListDialog(CharSequence title, CharSequence[] items) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequenceArray("items", items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The option titles come from options; with fewer than two, the second input stays in its
     * layout default state.
     */
    public static MessageDialogFragment createOptionDialog(CharSequence title, CharSequence confirmMessage, CharSequence cancelMessage, CharSequence optionAlertMessage, CharSequence[] options) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("option_alert_message", optionAlertMessage);
        args.putCharSequenceArray("options", options);
        args.putCharSequence("confirm_message", confirmMessage);
        args.putCharSequence("cancel_message", cancelMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is built directly on the NoBorderDialog style rather than through a builder,
        // so every part of fragment_message_dialog is configured by hand below.
        final Dialog dialog = new Dialog(getContext(), R.style.NoBorderDialog);
        dialog.requestWindowFeature(1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_dialog, null, false);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView messageText = (TextView) view.findViewById(R.id.message_text);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        final TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        final TextView confirmButton = (TextView) view.findViewById(R.id.btn_ok);
        View buttonSpacer = view.findViewById(R.id.btn_spacer);
        View option1Container = view.findViewById(R.id.option1_container);
        View option2Container = view.findViewById(R.id.option2_container);
        TextView optionTitle1 = (TextView) view.findViewById(R.id.option_title_text1);
        TextView optionTitle2 = (TextView) view.findViewById(R.id.option_title_text2);
        final EditText optionText1 = (EditText) view.findViewById(R.id.option_text1);
        final EditText optionText2 = (EditText) view.findViewById(R.id.option_text2);
        // Cancel dismisses before calling its listener, so the listener runs with the dialog
        // already closing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (MessageDialogFragment.this.cancelClickListener != null) {
                    MessageDialogFragment.this.cancelClickListener.onClick(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no option listener set, confirm skips the check and always dismisses.
                if (MessageDialogFragment.this.optionInputtedListener != null) {
                    String optionAlertMessage = MessageDialogFragment.this.getArguments().getString("option_alert_message");
                    String option1 = optionText1.getText().toString().trim();
                    String option2 = optionText2.getText().toString().trim();
                    // Both options are required; otherwise the dialog stays open
                    if (TextUtils.isEmpty(option1) || TextUtils.isEmpty(option2)) {
                        if (!TextUtils.isEmpty(optionAlertMessage)) {
                            Alert.showToast(MessageDialogFragment.this.getContext(), optionAlertMessage);
                        }
                        return;
                    }
                    MessageDialogFragment.this.optionInputtedListener.onOptionInputted(option1, option2);
                }
                // After a valid option input, the option listener runs first, then the dialog is
                // dismissed, then the confirm listener is called.
                dialog.dismiss();
                if (MessageDialogFragment.this.confirmClickListener != null) {
                    MessageDialogFragment.this.confirmClickListener.onClick(v);
                }
            }
        });
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                titleText.setText(getArguments().getCharSequence("title"));
            }
            if (getArguments().containsKey("message")) {
                messageText.setText(UiHelper.formatText(getArguments().getString("message")));
            }
            // The list is hidden when the key is absent or the array is empty.
            if (!getArguments().containsKey("items") || getArguments().getCharSequenceArray("items").length <= 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, getArguments().getCharSequenceArray("items")));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // dismissAllowingStateLoss lets the list close even after state has been
                        // saved; both item listeners may then fire, each given the item's text.
                        dismissAllowingStateLoss();
                        if (MessageDialogFragment.this.itemClickListener != null) {
                            listView.setSelection(position);
                            MessageDialogFragment.this.itemClickListener.onItemClick2(listView.getAdapter().getItem(position).toString());
                        }
                        if (MessageDialogFragment.this.itemSelectedListener != null) {
                            listView.setSelection(position);
                            MessageDialogFragment.this.itemSelectedListener.onItemSelected(position, listView.getAdapter().getItem(position).toString());
                        }
                    }
                });
                listView.setVisibility(View.VISIBLE);
            }

            if (getArguments().containsKey("options") && getArguments().getCharSequenceArray("options").length > 0) {
                CharSequence[] options = getArguments().getCharSequenceArray("options");
                optionTitle1.setText(options[0]);
                option1Container.setVisibility(View.VISIBLE);
                if (options.length > 1) {
                    optionTitle2.setText(options[1]);
                    option2Container.setVisibility(View.VISIBLE);
                }
            } else {
                option1Container.setVisibility(View.GONE);
                option2Container.setVisibility(View.GONE);
            }
            // The button label and its visibility come from the same key; a null or empty text
            // hides the button.
            if (!TextUtils.isEmpty(getArguments().getCharSequence("confirm_message"))) {
                confirmButton.setText(getArguments().getCharSequence("confirm_message").toString());
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getArguments().getCharSequence("cancel_message"))) {
                cancelButton.setText(getArguments().getCharSequence("cancel_message").toString());
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
        // The spacer is only shown when both buttons are visible
        int i = (getArguments() == null || TextUtils.isEmpty(getArguments().getCharSequence("confirm_message")) || TextUtils.isEmpty(getArguments().getCharSequence("cancel_message"))) ? View.GONE : View.VISIBLE;
        buttonSpacer.setVisibility(i);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Puts a fixed key and value pair into outState before the superclass saves its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is 88% of the screen width, cut to an int; a 1080 px wide screen gives 950 px,
        // because 950.4 is truncated. This runs in onStart, when the dialog already exists.
        this.getDialog().getWindow().setLayout((int) (Unit.getScreenSize(this.getContext()).x * 0.88F), -2);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnOptionInputtedListener(OnOptionInputtedListener optionInputtedListener) {
        this.optionInputtedListener = optionInputtedListener;
    }

    public void setOnConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void addTo(FragmentManager manager, String tag) {
        // Adding is delegated to FragmentMgr under the given tag rather than to
        // DialogFragment.show.
        FragmentMgr.addFragment(manager, this, tag);
    }
}
