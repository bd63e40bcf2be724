/*
 * Shows a non-cancelable alert dialog with spinners for picking a county and, in COUNTY_TOWN mode,
 * a town within it. The spinners are filled from the app-wide county list and towns-by-county map.
 * newInstance stores the title and button texts in the arguments, and onCreateDialog reads them to
 * build the dialog. Picking a county rebuilds the town spinner through populateTownSpinner, and
 * the spinner listeners keep selectedCounty and selectedTown current by looking up the shown name
 * in countyByName and townByName. The confirm button dismisses the dialog and hands those two
 * fields to whichever listeners were set beforehand.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.County;
import org.ralvinor.model.Town;

public class CountyTownSelectorDialogFragment extends DialogFragment {
    /**
     * Maps each displayed county name, English or local, back to its County. If two counties share
     * a name, both rows appear in the spinner, but both resolve to the one added last.
     */
    private Map<String, County> countyByName = new LinkedHashMap<String, County>();
    /**
     * Holds display names only for the currently chosen county's towns; it is cleared and refilled
     * on every county change.
     */
    private Map<String, Town> townByName = new HashMap<String, Town>();
    private List<County> counties;
    private Spinner countySpinner;
    private Spinner townSpinner;
    private OnCountyTownSelectedListener countyTownListener;
    private OnTownSelectedListener townListener;
    /**
     * Set only by the spinner listeners, so these stay null until a spinner reports a selection;
     * selectedTown is also reset to null for a county with no towns.
     */
    private County selectedCounty;
    private Town selectedTown;

    /**
     * Decides which spinners onCreateDialog builds: COUNTY_TOWN adds a county and a town spinner,
     * COUNTY adds only the county spinner.
     */
    private Mode mode = Mode.COUNTY_TOWN;

    /**
     * Set this before confirm is pressed; if the town listener is also set, both are called, this
     * one first.
     */
    public void setOnCountyTownSelectedListener(OnCountyTownSelectedListener listener) {
        this.countyTownListener = listener;
    }

    public void setOnTownSelectedListener(OnTownSelectedListener listener) {
        this.townListener = listener;
    }

    private View.OnClickListener cancelListener;

    /**
     * Every key is put even when its value is null, so the containsKey checks in onCreateDialog
     * pass for dialogs built here.
     */
    public static CountyTownSelectorDialogFragment newInstance(CharSequence title, CharSequence confirmMsg, CharSequence cancelMsg) {
        CountyTownSelectorDialogFragment f = new CountyTownSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("confirm_message", confirmMsg);
        args.putCharSequence("cancel_message", cancelMsg);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        if (getArguments() != null) {

            if (getArguments().containsKey("title"))
                alertDialogBuilder.setTitle(getArguments().getCharSequence("title"));
            if (getArguments().containsKey("message"))
                alertDialogBuilder.setMessage(getArguments().getString("message"));
            // The loop below works over a copy of this shared list taken into source.
            counties = CWBApp.countyList;

            LinearLayout mainLayout = new LinearLayout(getActivity());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            final boolean isEnglishLang = CWBApp.isEnglishLanguage(getContext());
            List<String> lst = new ArrayList<String>();
            List<County> source = new ArrayList<County>(counties);

            // Builds the spinner labels in list order and the name lookup in one pass, choosing
            // the English or local name by app language.
            for (County county : source) {
                String name = isEnglishLang ? county.getNameEn() : county.getName();
                lst.add(name);
                countyByName.put(name, county);
            }

            // Centers the text of the closed spinner and its drop-down rows; the casts rely on the
            // stock spinner layouts having a TextView as their root.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lst.toArray(new String[lst.size()])) {

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) v;
                    tv.setGravity(Gravity.CENTER);
                    return v;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v;
                    tv.setGravity(Gravity.CENTER);
                    return v;
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Each spinner lives in its own inflated selector_item row with the label cleared;
            // countySpinner stays null when the mode skips it, which the null check below relies
            // on.
            if (mode == Mode.COUNTY_TOWN || mode == Mode.COUNTY) {
                LayoutInflater li = LayoutInflater.from(getActivity());
                View selectorView = li.inflate(R.layout.selector_item, null, false);
                mainLayout.addView(selectorView);

                TextView row_text = (TextView) selectorView.findViewById(R.id.name_text);
                countySpinner = (Spinner) selectorView.findViewById(R.id.selector);
                row_text.setText("");
            }

            if (mode == Mode.COUNTY_TOWN) {
                LayoutInflater li = LayoutInflater.from(getActivity());
                View selectorView = li.inflate(R.layout.selector_item, null, false);
                mainLayout.addView(selectorView);
                TextView row_text = (TextView) selectorView.findViewById(R.id.name_text);
                townSpinner = (Spinner) selectorView.findViewById(R.id.selector);
                row_text.setText("");
            }

            alertDialogBuilder.setView(mainLayout);

            if (countySpinner != null) {

                countySpinner.setAdapter(adapter);
                // Spinner also reports its initial selection once laid out, so the first county,
                // and through it the first town list, is chosen without user input.
                countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String countyName = adapterView.getAdapter().getItem(i).toString();
                        selectedCounty = countyByName.get(countyName);
                        if (mode == Mode.COUNTY_TOWN) {
                            townByName.clear();
                            // Towns are keyed by county id; for example, a county whose id maps to
                            // two towns fills townByName with two entries and the town spinner
                            // with two names.
                            if (CWBApp.townsByCounty.containsKey(countyByName.get(countyName).getId())) {
                                List<Town> towns = CWBApp.townsByCounty.get(countyByName.get(countyName).getId());
                                List<String> townNames = new ArrayList<>();
                                for (Town town : towns) {
                                    String name = isEnglishLang ? town.getNameEN() : town.getName();
                                    townNames.add(name);
                                    townByName.put(name, town);
                                }
                                populateTownSpinner(townSpinner, townNames);
                            } else {
                                // An empty town spinner reports no item, so selectedTown is
                                // cleared here so that the previous county's town is not kept.
                                selectedTown = null;
                                populateTownSpinner(townSpinner, new ArrayList<String>());
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

            if (getArguments().containsKey("confirm_message")) {
                alertDialogBuilder.setPositiveButton(getArguments().getCharSequence("confirm_message").toString(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Dismisses first, then passes the current picks; in COUNTY mode
                        // selectedTown stays null.
                        CountyTownSelectorDialogFragment.this.dismiss();

                        if (countyTownListener != null) {
                            countyTownListener.onCountyTownSelected(selectedCounty, selectedTown);
                        }
                        if (townListener != null) {
                            townListener.onTownSelected(selectedTown);
                        }
                    }
                });
            }
            if (getArguments().containsKey("cancel_message")) {
                // A null cancel text falls back to the app's cancel string.
                alertDialogBuilder.setNegativeButton((getArguments().get("cancel_message") != null) ? getArguments().getCharSequence("cancel_message").toString() : getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CountyTownSelectorDialogFragment.this.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(((AlertDialog) dialog).getButton(id));
                        }
                    }
                });
            }

        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Both the fragment and the dialog are made non-cancelable, so back presses and outside
        // touches do nothing and only the buttons close it.
        setCancelable(false);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Returns false before the dialog is created and after it is dismissed.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Replaces the spinner's adapter and listener on each county change; it is called only in
     * COUNTY_TOWN mode, where townSpinner has been created.
     */
    void populateTownSpinner(Spinner spinner, List<String> townNames) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, townNames.toArray(new String[townNames.size()])) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER);
                return v;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String townName = adapterView.getAdapter().getItem(i).toString();
                // The lookup finds only towns of the currently chosen county, since townByName
                // holds nothing else.
                selectedTown = townByName.get(townName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    public interface OnCountyTownSelectedListener {
        void onCountyTownSelected(County county, Town town);
    }

    public interface OnTownSelectedListener {
        void onTownSelected(Town town);
    }

    public interface OnCountySelectedListener {
    }

    public enum Mode {
        COUNTY_TOWN,
        COUNTY
    }
}
