/*
 * Shows a dialog that cannot be cancelled and holds two stacked spinners. The first lists the
 * counties passed in the arguments and the second lists the stations of the county picked in the
 * first. Labels are English or local names, depending on CWBApp.isEnglishLanguage. Each label also
 * serves as the key in countyByName or stationByName, which map a picked row back to its object.
 * Picking a county refills the second spinner through populateSpinner, whose listener records
 * selectedStation, and the confirm button hands that station to the registered
 * OnStationSelectedListener. All inputs travel in the arguments bundle that newInstance fills and
 * onCreateDialog reads.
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
import org.ralvinor.model.Station;

/**
 * Simple dialog fragment
 */
public class StationSelectorDialogFragment extends DialogFragment {

    /**
     * Maps each county label to its county, in the order of the argument list; a later county with
     * the same label replaces the earlier entry.
     */
    private Map<String, Station.County> countyByName = new LinkedHashMap<>();

    /**
     * Maps station labels to stations; the county listener fills it before each populateSpinner
     * call, and it keeps entries from counties picked earlier.
     */
    private Map<String, Station> stationByName = new HashMap<>();

    /**
     * Station last picked in the second spinner; it stays null until that spinner reports a
     * selection and is passed on as is, so the listener can receive null.
     */
    private Station selectedStation;

    private List<Station.County> counties;

    /**
     * Held only in this field, not in the arguments bundle; while it is null, confirming skips the
     * callback.
     */
    private OnStationSelectedListener stationSelectedListener;

    /**
     * If non-null, it is called with the negative button view after the cancel button dismisses
     * the dialog.
     */
    private View.OnClickListener cancelListener;

    void setStationSelectedListener(OnStationSelectedListener listener) {this.stationSelectedListener = listener;}

    /**
     * Stores every input under the keys that onCreateDialog checks; items is copied into an
     * ArrayList because putParcelableArrayList takes that type, which also requires Station.County
     * to be Parcelable.
     */
    public static StationSelectorDialogFragment newInstance(CharSequence title, CharSequence confirmMessage, CharSequence cancelMessage, List<Station.County> items) {
        StationSelectorDialogFragment dialogFragment = new StationSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putParcelableArrayList("items", new ArrayList<>(items));
        args.putCharSequence("confirm_message", confirmMessage);
        args.putCharSequence("cancel_message", cancelMessage);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Puts the given labels into the station spinner and wires its selection to selectedStation;
     * it runs on every county pick, replacing the spinner's previous adapter and listener.
     */
    void populateSpinner(final Spinner spinner, final List<String> items) {
        // The labels are copied into an array, so later changes to items do not reach the spinner.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items.toArray(new String[items.size()])) {

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return setViewTextAlign(view, Gravity.CENTER);
            }

            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                return setViewTextAlign(view, Gravity.CENTER);
            }

            // The direct cast relies on the root of the platform spinner layouts used here being a
            // TextView; a layout with any other root would throw ClassCastException.
            private View setViewTextAlign(View view, int alignment) {
                TextView tv = (TextView) view;
                tv.setGravity(alignment);
                return view;
            }

        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the station by its shown label, so it finds one only if that label was
                // put in stationByName beforehand, as the county listener does.
                String itemValue = parent.getAdapter().getItem(position).toString();
                selectedStation = stationByName.get(itemValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No thing to do.
            }
        });
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Without arguments, the dialog gets no title, no spinners and no buttons.
        if (getArguments() != null) {

            if (getArguments().containsKey("title")) {
                builder.setTitle(getArguments().getCharSequence("title"));
            }

            if (getArguments().containsKey("message")) {
                builder.setMessage(getArguments().getString("message"));
            }

            if (getArguments().containsKey("items")) {
                counties = getArguments().getParcelableArrayList("items");

                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                List<String> arrayList = new ArrayList<>();

                for ( Station.County county : counties ) {
                    // The same label becomes both the spinner row and the countyByName key, so a
                    // picked row always resolves to its county.
                    String cityName = CWBApp.isEnglishLanguage(getContext()) ? county.getNameEN() : county.getName();
                    arrayList.add(cityName);
                    countyByName.put(cityName, county);
                }

                // Each selector_item row holds a name_text label and a selector spinner; eu
                // becomes the county row and away the station row, stacked top to bottom in that
                // order.
                View eu = LayoutInflater.from(getActivity()).inflate(R.layout.selector_item,null, false);
                linearLayout.addView(eu);

                View away = LayoutInflater.from(getActivity()).inflate(R.layout.selector_item,null, false);
                linearLayout.addView(away);

                builder.setView(linearLayout);

                TextView nameTextEu = eu.findViewById( R.id.name_text );
                final Spinner europe = eu.findViewById( R.id.selector );
                nameTextEu.setText("");

                TextView nameTextAway = away.findViewById( R.id.name_text );
                final Spinner active = away.findViewById( R.id.selector );
                nameTextAway.setText("");
                // Same centred adapter as in populateSpinner, built here for the county labels.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayList.toArray(new String[arrayList.size()])) {

                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        return setViewTextAlign(view, Gravity.CENTER);
                    }

                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        return setViewTextAlign(view, Gravity.CENTER);
                    }

                    private View setViewTextAlign(View view, int alignment) {
                        TextView tv = (TextView) view;
                        tv.setGravity(alignment);
                        return view;
                    }
                };
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                europe.setAdapter(arrayAdapter);
                // Picking a county rebuilds the station labels in that county's order and passes
                // them to populateSpinner, which fills active.
                europe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String cityName = parent.getAdapter().getItem(position).toString();
                        Station.County county = countyByName.get(cityName);
                        List<Station> stations = county.getStations();
                        List<String> stationList = new ArrayList<>();
                        for ( Station station : stations ) {
                            // Uses the same language rule as the county labels, so the station
                            // labels and the stationByName keys match.
                            String stationName = CWBApp.isEnglishLanguage(getContext()) ? station.getNameEN() : station.getName();
                            stationList.add(stationName);
                            stationByName.put(stationName, station);
                        }
                        populateSpinner(active, stationList);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // No thing to do.
                    }
                });
            }

            if (getArguments().containsKey("confirm_message")) {
                // Dismisses first and then reports whatever selectedStation holds at the time of
                // the click.
                builder.setPositiveButton(getArguments().getCharSequence("confirm_message").toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        if ( stationSelectedListener != null ) {
                            stationSelectedListener.onStationSelected(selectedStation);
                        }
                    }
                });
            }

            if (getArguments().containsKey("cancel_message")) {
                // If the key is present but its value is null, the R.string.cancel text is used
                // instead.
                builder.setNegativeButton((getArguments().get("cancel_message") != null) ? getArguments().getCharSequence("cancel_message").toString() :
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        if (cancelListener != null)
                            cancelListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
            }
        }

        // Both the dialog and the fragment are made non-cancelable, and touches outside are
        // ignored, so neither back press nor outside taps close it; only its buttons do.
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Receives the confirmed station, which is null if no station row was ever selected.
     */
    public interface OnStationSelectedListener {
        void onStationSelected(Station location);
    }
}
