/*
 * Shows a dialog that cannot be cancelled, with one labelled spinner per Option, writes each
 * spinner choice back into its Option, and passes the option array to a listener when the confirm
 * button is pressed. newInstance packs the title, button texts and options into the argument
 * Bundle. onCreateDialog reads them back under the same keys, builds the rows and buttons, and
 * keeps the option array in the items field so the confirm handler can forward it. Option carries
 * its name, choices and chosen value through a Parcel in a fixed field order.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;

public class OptionSelectorDialogFragment extends DialogFragment {
    /**
     * Run after the negative button has dismissed the dialog, and given that button's view; it is
     * skipped while null.
     */
    private View.OnClickListener cancelListener;
    /**
     * Read only when the confirm button is clicked, so it can be set at any time before then;
     * while null, confirm only dismisses.
     */
    private OnOptionSelectedListener optionSelectedListener;
    /**
     * Filled from the "items" argument in onCreateDialog and forwarded as is by the confirm
     * handler; it stays null when the arguments hold no items.
     */
    private Parcelable[] items;

    /**
     * 產生 OptionSelectorDialogFragment 必備的所有參數
     *
     * @param title          對話框標題
     * @param confirmMessage 對話框確認按鈕文字
     * @param cancelMessage  對話框取消按鈕文字，若為 NULL 會採預設文字 「取消」
     * @param options        欲呈現的選項內容
     *
     * @return OptionSelectorDialogFragment
     */
    public static OptionSelectorDialogFragment newInstance(CharSequence title, CharSequence confirmMessage
            , CharSequence cancelMessage, Option... options) {
        OptionSelectorDialogFragment f = new OptionSelectorDialogFragment();

        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        // Options are stored as a Parcelable array; onCreateDialog reads them back under the same
        // key and skips any element that is not an Option.
        args.putParcelableArray("items", options);
        args.putCharSequence("confirm_message", confirmMessage);
        // A null cancel message is still stored, so the key exists and onCreateDialog falls back
        // to R.string.cancel for the negative button text.
        args.putCharSequence("cancel_message", cancelMessage);

        f.setArguments(args);
        return f;
    }

    void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        optionSelectedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every section is optional and is added only when its key is present; "message" is
        // honoured too, though newInstance never writes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (getArguments() != null) {
            if (getArguments().containsKey("title"))
                builder.setTitle(getArguments().getCharSequence("title"));
            if (getArguments().containsKey("message"))
                builder.setMessage(getArguments().getString("message"));
            if (getArguments().containsKey("items")) {
                items = getArguments().getParcelableArray("items");
                // Rows are stacked vertically, one inflated selector_item per Option, in array
                // order.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                for (Parcelable item : items) {
                    if (item instanceof Option) {
                        final Option option = (Option) item;
                        // Inflated with no parent, so the root's layout attributes take effect
                        // only once addView attaches the row.
                        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.selector_item, null, false);
                        TextView nameText = layout.findViewById(R.id.name_text);
                        Spinner spinner = layout.findViewById(R.id.selector);
                        nameText.setText(option.getName());
                        // Both getOptions() and the options field are dereferenced here, so each
                        // Option needs a non-null choice list before the dialog is built.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, option.getOptions().toArray(new String[option.options.size()])) {
                            // The collapsed spinner and every dropdown row are centred; the
                            // TextView casts rely on the standard spinner item layouts being
                            // single TextViews.
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                ((TextView) view).setGravity(Gravity.CENTER);
                                return view;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                ((TextView) view).setGravity(Gravity.CENTER);
                                return view;
                            }
                        };

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String value = parent.getAdapter().getItem(position).toString();
                                // Writes the chosen text into the same Option object held in
                                // items, so the confirm handler forwards the latest choices
                                // without reading the spinners again.
                                option.setSelectedOption(value);
                            }

                            // An empty selection keeps the previously stored choice.
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        linearLayout.addView(layout);
                    }
                }
                builder.setView(linearLayout);
            }

            if (getArguments().containsKey("confirm_message"))
                builder.setPositiveButton(getArguments().getCharSequence("confirm_message").toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then reports the items array with every selectedOption
                        // that the spinners have set, or null when there were no items.
                        dismiss();
                        if (optionSelectedListener != null) optionSelectedListener.onOptionsSelected(items);
                    }
                });

            // A present key with a null value selects the default text; for example
            // newInstance(title, "OK", null, options) gives a negative button reading
            // R.string.cancel.
            if (getArguments().containsKey("cancel_message"))
                builder.setNegativeButton(getArguments().get("cancel_message") != null
                        ? getArguments().getCharSequence("cancel_message").toString()
                        : getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // which is the negative button id here, so getButton returns the cancel
                        // button view handed to the listener.
                        if (cancelListener != null)
                            cancelListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        }

        final AlertDialog alertDialog = builder.create();
        // Together these block both the back key and taps outside, leaving the two buttons as the
        // only way to close the dialog.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Receives the option array once confirm is pressed.
     */
    public interface OnOptionSelectedListener {
        void onOptionsSelected(Parcelable... selectedOptions);
    }

    /**
     * A named list of choices plus the chosen one; instances travel through the fragment arguments
     * as Parcelables.
     */
    public static class Option implements Parcelable {
        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
        private String name;
        private List<String> options;
        private String selectedOption;

        /**
         * Leaves every field null; options must be set before the dialog is built, since
         * onCreateDialog dereferences it.
         */
        public Option() {
        }

        public String getName() {
            return name;
        }

        public List<String> getOptions() {
            return options;
        }

        public String getSelectedOption() {
            return selectedOption;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);

            // The byte records whether a list follows: 0 for a null options, 1 for a written list.
            if (options == null)
                dest.writeByte((byte) 0);
            else {
                dest.writeByte((byte) 1);
                dest.writeList(options);
            }

            dest.writeString(selectedOption);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setSelectedOption(String selectedOption) {
            this.selectedOption = selectedOption;
        }

        @Override
        public String toString() {
            return "Option{" +
                    "name='" + name + '\'' +
                    ", options=" + options +
                    ", selectedOption='" + selectedOption + '\'' +
                    '}';
        }

        /**
         * Reverses writeToParcel step by step; a presence byte of 1 reads the list, and any other
         * value leaves options null.
         */
        protected Option(Parcel in) {
            name = in.readString();

            if (in.readByte() == 1) {
                options = new ArrayList<>();
                // Fills a new ArrayList from the written list, resolving elements with the String
                // class loader.
                in.readList(options, String.class.getClassLoader());
            } else
                options = null;

            selectedOption = in.readString();
        }

    }
}
