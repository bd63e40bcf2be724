/*
 * Shows a dialog with two spinners that cannot be dismissed by back or outside touches. The first
 * spinner lists the county-level items passed to newInstance, and choosing one fills the second
 * spinner with that item's towns or coasts. newInstance packs the title, button labels and items
 * into the arguments Bundle, and onCreateDialog reads them back to build an AlertDialog. The name
 * maps turn spinner labels back into model objects. selectedTown and selectedCoast hold the
 * current second-spinner choice until the confirm button passes them to whichever listeners are
 * set at click time.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.Coast;
import org.ralvinor.model.County;
import org.ralvinor.model.Town;
import org.ralvinor.model.TownCoastal;
import org.ralvinor.model.TownTide;
import org.ralvinor.util.ResourceMgr;

public class TownSelectorDialogFragment extends DialogFragment {
	/**
	 * Told about a cancel click after the dialog is dismissed, receiving the negative button view.
	 */
	private View.OnClickListener cancelClickListener;
	private OnCoastSelectedListener coastSelectedListener;
	private OnTownSelectedListener townSelectedListener;
	/**
	 * Items restored from the arguments; only TownTide, County and TownCoastal instances produce a
	 * label, and any other type is skipped.
	 */
	private List<Parcelable> items;
	/**
	 * Maps each first-spinner label (English or local name) to its item in list order; a repeated
	 * label keeps only the last item, though the label list shows it twice.
	 */
	private Map<String, Parcelable> itemsByName = new LinkedHashMap<>();
	/**
	 * Label-to-object lookups for the second spinner, cleared and refilled each time the first
	 * spinner's choice changes.
	 */
	private Map<String, Town> townsByName = new HashMap<>();
	private Map<String, Coast> coastsByName = new HashMap<>();
	/**
	 * Current second-spinner choice, reset to null on every first-spinner change; only the one
	 * matching the chosen item's kind is set later.
	 */
	private Town selectedTown;
	private Coast selectedCoast;

	public TownSelectorDialogFragment() {}

	/**
	 * Stores values under the keys onCreateDialog reads: title, items, confirm_message and
	 * cancel_message. The items are copied into an ArrayList because the Bundle method accepts
	 * only that type. A null cancel label is still stored, so the key exists and onCreateDialog
	 * falls back to the default cancel text.
	 */
	public static TownSelectorDialogFragment newInstance(CharSequence title, CharSequence confirmButtonLabel,
	                                                     CharSequence cancelButtonLabel, List<? extends Parcelable> items) {
		TownSelectorDialogFragment dialog = new TownSelectorDialogFragment();

		Bundle args = new Bundle();
		args.putCharSequence("title", title);
		args.putParcelableArrayList("items", new ArrayList<>(items));
		args.putCharSequence("confirm_message", confirmButtonLabel);
		args.putCharSequence("cancel_message", cancelButtonLabel);

		dialog.setArguments(args);
		return dialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (getArguments() != null) {
			if (getArguments().containsKey("title")) {
				builder.setTitle(getArguments().getCharSequence("title"));
			}

			if (getArguments().containsKey("message")) {
				builder.setMessage(getArguments().getString("message"));
			}

			// Decided once for the whole dialog, so every label on both spinners uses either the
			// English or the local name.
			final boolean english = CWBApp.isEnglishLanguage(getContext());

			if (getArguments().containsKey("items")) {
				// County data is loaded only when either shared cache is empty; the County branch
				// of the first listener reads CWBApp.townsByCounty by id.
				if (CWBApp.countyList.size() == 0 || CWBApp.townsByCounty.size() == 0) {
					ResourceMgr.loadCounties(getContext());
				}
				items = getArguments().getParcelableArrayList("items");
				LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.VERTICAL);

				// labels of counties and coasts
				List<String> countyNames = new ArrayList<>();
				for (Parcelable p : items) {
					// for TownTide arguments
					if (p instanceof TownTide) {
						TownTide t = (TownTide) p;
						final String name = english ? t.getCountyNameEn() : t.getCountyName();
						countyNames.add(name);
						itemsByName.put(name, t);
					}

					// for County arguments
					if (p instanceof County) {
						final County county = (County) p;
						String name = english ? county.getNameEn() : county.getName();
						countyNames.add(name);
						itemsByName.put(name, county);
					}

					// for TownCoastal arguments
					if (p instanceof TownCoastal) {
						final TownCoastal c = (TownCoastal) p;
						final String name = english ? c.getCountyNameEN() : c.getCountyName();
						countyNames.add(name);
						itemsByName.put(name, c);
					}

				}

				// Two copies of the same row layout are stacked vertically: the first holds the
				// county spinner, the second the town or coast spinner.
				View spinnerItem_1 =
						LayoutInflater.from(getActivity()).inflate(R.layout.selector_item, null, false);
				layout.addView(spinnerItem_1);

				View spinnerItem_2 =
						LayoutInflater.from(getActivity()).inflate(R.layout.selector_item, null, false);
				layout.addView(spinnerItem_2);

				builder.setView(layout);

				// 縣市選單
				TextView label_1 = (TextView) spinnerItem_1.findViewById(R.id.name_text);
				Spinner selector_1 = (Spinner) spinnerItem_1.findViewById(R.id.selector);

				// Both row labels are blanked, so only the spinners show.
				label_1.setText("");

				// 鄉鎮海岸線選單
				TextView label_2 = (TextView) spinnerItem_2.findViewById(R.id.name_text);
				Spinner selector_2 = (Spinner) spinnerItem_2.findViewById(R.id.selector);

				label_2.setText("");

				// create dropdown array
				ArrayAdapter<String> adapter_1 =
						new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
								                        countyNames.toArray(new String[countyNames.size()])) {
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
				adapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selector_1.setAdapter(adapter_1);
				// Android spinners report their initial selection once laid out, so the second
				// spinner is filled for the first county without user input.
				selector_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
						String name = spinner.getAdapter().getItem(position).toString();
						// Clears the previous choice first, so confirming right after a county
						// change reports null until the second spinner reports a selection.
						townsByName.clear();
						coastsByName.clear();
						selectedTown = null;
						selectedCoast = null;
						List<Town> townListByCurrentItem = new ArrayList<>();
						List<Coast> coastsByCurrentItem = new ArrayList<>();

						// Each item type supplies its second-level list differently: TownTide
						// carries its own towns, County looks its towns up in the shared cache by
						// id, and TownCoastal carries coasts.
						Parcelable item = itemsByName.get(name);
						if (item instanceof TownTide) {
							townListByCurrentItem.addAll(((TownTide) item).getTowns());
						}

						if (item instanceof County) {
							County c = (County) item;
							if (CWBApp.townsByCounty.containsKey(c.getId())) {
								townListByCurrentItem.addAll(CWBApp.townsByCounty.get(c.getId()));
							}
						}

						if (item instanceof TownCoastal) {
							TownCoastal tc = (TownCoastal) item;
							coastsByCurrentItem.addAll(tc.getCoasts());
						}

						// create dropdown array for selector 2
						List<String> townNames_2 = new ArrayList<>();
						for (Town t : townListByCurrentItem) {
							final String townName = english ? t.getNameEN() : t.getName();

							townNames_2.add(townName);
							townsByName.put(townName, t);
						}

						// If the item yields neither towns nor coasts, the second spinner keeps
						// its previous adapter and listener, while both selections stay null.
						if (townsByName.size() > 0) {
							setupTownSpinner(selector_2, townNames_2);
						}

						for (Coast coast : coastsByCurrentItem) {
							String coastName = english ? coast.getNameEn() : coast.getName();
							townNames_2.add(coastName);
							coastsByName.put(coastName, coast);
						}

						if (coastsByName.size() > 0) {
							setupCoastSpinner(selector_2, townNames_2);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}

			if (getArguments().containsKey("confirm_message")) {
				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses first, then hands each set listener its current choice; either
						// value may be null, for example when the chosen item had no towns.
						dismiss();
						if (townSelectedListener != null) {
							townSelectedListener.onTownSelected(selectedTown);
						}

						if (coastSelectedListener != null) {
							coastSelectedListener.onCoastSelected(selectedCoast);
						}
					}
				};
				builder.setPositiveButton(getArguments().getCharSequence("confirm_message").toString(), confirmListener);
			}
			if (getArguments().containsKey("cancel_message")) {
				String message = null;
				// newInstance always stores this key, so it is a null value, not a missing key,
				// that selects the default string resource.
				if (getArguments().get("cancel_message") != null) {
					message = getArguments().getCharSequence("cancel_message").toString();
				} else {
					message = getString(R.string.cancel);
				}
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						if (cancelClickListener != null) {
							cancelClickListener.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				};
				builder.setNegativeButton(message, cancelListener);
			}

		}

		AlertDialog alertDialog = builder.create();
		// Both the dialog and the fragment are made non-cancelable, so back presses and outside
		// touches are ignored and only the buttons close it.
		alertDialog.setCancelable(false);
		setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);

		return alertDialog;
	}

	public void setOnCoastSelectedListener(OnCoastSelectedListener coastSelectedListener) {
		this.coastSelectedListener = coastSelectedListener;
	}

	void setOnTownSelectedListener(OnTownSelectedListener townSelectedListener) {
		this.townSelectedListener = townSelectedListener;
	}

	/**
	 * Shows the given labels in the second spinner and maps each chosen label back through
	 * coastsByName; a label not in that map, such as a town label in the same list, yields null.
	 */
	void setupCoastSpinner(Spinner selector_2, List<String> townNames_2) {
		ArrayAdapter<String> adapter_2 =
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						                        townNames_2.toArray(new String[townNames_2.size()])) {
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
		adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selector_2.setAdapter(adapter_2);
		selector_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
				String name = spinner.getAdapter().getItem(position).toString();
				selectedCoast = coastsByName.get(name);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Shows town labels in the second spinner; each choice sets selectedTown by looking the label
	 * up in townsByName.
	 */
	void setupTownSpinner(Spinner selector_2, List<String> townNames_2) {
		ArrayAdapter<String> adapter_2 =
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						                        townNames_2.toArray(new String[townNames_2.size()])) {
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
		adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selector_2.setAdapter(adapter_2);
		selector_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
				String name = spinner.getAdapter().getItem(position).toString();
				selectedTown = townsByName.get(name);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Receives the chosen town on confirm, or null when none was chosen.
	 */
	public interface OnTownSelectedListener {
		void onTownSelected(Town town);
	}

	public interface OnCoastSelectedListener {
		void onCoastSelected(Coast coast);
	}

}
