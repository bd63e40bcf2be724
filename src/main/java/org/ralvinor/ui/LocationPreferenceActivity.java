/*
 * Lets the user keep an ordered list of preferred locations, shown after a relocate row, and pick
 * one of them as the location the main screen uses. Locations are added three ways: through a
 * bottom sheet with a county picker and a town picker, through the recreation screen, or through a
 * text search. The search runs as a background task over recreation points and every county/town
 * pair, then opens a result list. The recreation screen and the result list return through
 * onActivityResult with request codes 1 and 2, and refreshList then rebuilds the adapter from
 * stored preferences. Tapping a row stores or clears the selected location, and a manual
 * latitude/longitude dialog sets the device location; both then relaunch the main screen.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Recreation;
import org.ralvinor.model.Town;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.helper.OnStartDragListener;
import org.ralvinor.ui.recyclerview.helper.SimpleItemTouchHelperCallback;
import org.ralvinor.ui.widget.CWBPicker;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.TaskHandler;
import org.ralvinor.util.UiHelper;
import org.ralvinor.util.ValueParser;

/**
 * 設定偏好地點Activity
 */
public class LocationPreferenceActivity extends LocationBaseActivity implements LocationBaseActivity.LocationStatusListener, ReorderLocationAdapter.OnItemClickListener, ReorderLocationAdapter.OnItemRemoveListener, OnStartDragListener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.title_text)
  TextView mTitleText;
  @BindView(R.id.progress)
  View mProgressBar;
  @BindView(R.id.bottom_sheet)
  View mBottomSheet;
  @BindView(R.id.picker1)
  CWBPicker mPicker1;
  @BindView(R.id.picker2)
  CWBPicker mPicker2;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.btn_edit)
  TextView mBtnEdit;
  @BindView(R.id.search_text)
  EditText mSearchView;
  @BindView(R.id.btn_search)
  View mBtnSearch;

  /**
   * Reference to this activity, used as the Context inside anonymous tasks and listeners where
   * this would mean the inner object.
   */
  private Activity activity = this;
  private BottomSheetBehavior bottomSheetBehavior;
  private ItemTouchHelper itemTouchHelper;
  private MessageDialogFragment messageDialog;

  /**
   * Keyed by the displayed county name, English or local depending on language. The county picker
   * shows these keys, and select() turns the chosen label back into a County.
   */
  private Map<String, County> countyMap;
  /**
   * Keyed by displayed town name, holding only the towns of the county currently shown in the
   * second picker.
   */
  private Map<String, Town> townMap;
  /**
   * Recreation points gathered during a search, keyed by displayed name so that a name seen twice
   * keeps its first point.
   */
  private Map<String, Recreation.Point> recreationPointMap;
  /**
   * Search matches keyed by town id; insertion order becomes the order of the result list.
   */
  private Map<String, PreferredLocation> preferredLocationMap;

  /**
   * LinkedHashMap keeps insertion order for the county picker labels and the search results.
   */
  public LocationPreferenceActivity() {
    this.countyMap = new LinkedHashMap<>();
    this.townMap = new HashMap<>();
    this.recreationPointMap = new HashMap<>();
    this.preferredLocationMap = new LinkedHashMap<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_preference);
    ButterKnife.bind(this);

    // Setup toolbar.
    setSupportActionBar(mToolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    mTitleText.setText(R.string.title_activity_location_preference);

    // Location status callbacks are only requested when Play services are available.
    if (CWBApp.isPlayServicesAvailable(activity)) {
      setStatusListener(this, mProgressBar);
    }

    // Views are configured first, so the adapter set by refreshList lands on a recycler view that
    // already has its layout manager and decoration.
    initViews();
    refreshList();
  }


  /**
   * With no stored locations the label is just reset to Edit and the adapter is left alone.
   * Otherwise the adapter's edit mode is flipped. Leaving edit mode (Done) writes the current row
   * order back through savePreferredLocations.
   */
  @OnClick(R.id.btn_edit)
  void toggleEditMode() {
    if (mRecyclerView != null) {
      List<PreferredLocation> preferredList = PreferredLocation.loadPreferredList(activity);
      if (preferredList.size() == 0) {
        mBtnEdit.setText(R.string.edit);
      } else if (preferredList.size() > 0) {
        boolean isEditMode = ((ReorderLocationAdapter) mRecyclerView.getAdapter()).toggleEditMode();
        mBtnEdit.setText(isEditMode ? R.string.done : R.string.edit);
        if (!isEditMode) {
          savePreferredLocations();
        }
      }
    }
  }

  @OnClick(R.id.btn_search)
  void search() {
    UiHelper.hideKeyboard(mSearchView);

    String name = mSearchView.getText().toString().trim();
    if (name.length() > 0) {
      runSearch(name);
    }
  }

  /**
   * The text becomes a case-insensitive regular expression matched with find(), so it can hit
   * anywhere in a name; for example "tai" matches "Taipei". The search button stays disabled until
   * onComplete, so searches cannot overlap, and the field is emptied at the start.
   */
  void runSearch(String searchText) {
    // Use the traditional form of "台".
    final String text = searchText.replace("台", "臺");
    mBtnSearch.setEnabled(false);
    mSearchView.clearFocus();
    mSearchView.setText("");
    final Pattern pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);

    // Both maps are cleared so that results from an earlier search do not carry over.
    TaskHandler.Task task = new TaskHandler.Task() {
      @Override
      public void runInBackground() {
        recreationPointMap.clear();
        preferredLocationMap.clear();

        // Query recreation data
        if (CWBApp.countyList.size() == 0 || CWBApp.townsByCounty.size() == 0) {
          ResourceMgr.loadCounties(activity);
        }
        try {
          // Load recreation.
          for (String code : Recreation.typeCodes) {
            Pair<String, String> responses = CWBService.getRecreation(activity, code);
            final Gson gson = new Gson();

            List<Recreation.Point> recreationPoints = new ArrayList<>();
            // A reply is used only when its first element is empty and its second is non-null. The
            // body is parsed twice: first the outer Response, then its data string into a
            // Recreation.
            if (responses != null && TextUtils.isEmpty(responses.first) && responses.second != null) {
              Recreation.Response response = GsonMapper.fromJson(gson, responses.second, Recreation.Response.class);

              if (response != null && response.getData() != null) {
                Recreation recreation = GsonMapper.fromJson(gson, response.getData(), Recreation.class);
                if (recreation != null && recreation.getPoints() != null) {
                  recreationPoints.addAll(recreation.getPoints());
                }
              }
            }

            for (Recreation.Point point : recreationPoints) {
              String name = CWBApp.isEnglishLanguage(activity) ? point.getNameEN() : point.getName();
              // The first point with a given displayed name wins, across every type code and
              // level.
              if (!recreationPointMap.containsKey(name)) {
                recreationPointMap.put(name, point);
              }
            }
          }
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }

        // Load recreation by town.
        final int[] levels = Recreation.levels;
        try {
          for (int level : levels) {
            Pair<String, String> responses = CWBService.getRecreationByTown(activity, level);
            Gson gson = new Gson();

            List<Recreation.Point> recreationPoints = new ArrayList<>();
            if (responses != null && TextUtils.isEmpty(responses.first) && responses.second != null) {
              Recreation.Response response = GsonMapper.fromJson(gson, responses.second, Recreation.Response.class);

              if (response != null && response.getData() != null) {
                Recreation recreation = GsonMapper.fromJson(gson, response.getData(), Recreation.class);
                if (recreation != null && recreation.getPoints() != null) {
                  recreationPoints.addAll(recreation.getPoints());
                }
              }
            }

            for (Recreation.Point point : recreationPoints) {
              String name = CWBApp.isEnglishLanguage(activity) ? point.getNameEN() : point.getName();
              if (!recreationPointMap.containsKey(name)) {
                recreationPointMap.put(name, point);
              }
            }
          }
          // Towns are only matched when both caches are filled; the county load above may still
          // have left them empty.
          if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
            for (County county : CWBApp.countyList) {
              for (Town town : CWBApp.townsByCounty.get(county.getId())) {
                PreferredLocation preferredLocation = new PreferredLocation(county, town);
                String name = CWBApp.isEnglishLanguage(activity) ? preferredLocation.getNameEN() : preferredLocation.getDisplayName();

                if (pattern.matcher(name).find()) {
                  // Towns are added before recreation points, so if a point has the same town id
                  // as a matched town, the town entry is kept.
                  if (!preferredLocationMap.containsKey(preferredLocation.getTownId())) {
                    preferredLocationMap.put(preferredLocation.getTownId(), preferredLocation);
                  }
                }
              }
            }
          }
          for (Recreation.Point point : recreationPointMap.values()) {
            PreferredLocation preferredLocation = new PreferredLocation(point);
            String name = CWBApp.isEnglishLanguage(activity) ? preferredLocation.getNameEN() : preferredLocation.getDisplayName();
            if (pattern.matcher(name).find()) {
              if (!preferredLocationMap.containsKey(preferredLocation.getTownId())) {
                preferredLocationMap.put(preferredLocation.getTownId(), preferredLocation);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onComplete() {
        // Results open ListActivity as type 5 under request code 2; an OK result there refreshes
        // this list through onActivityResult. The search button is re-enabled in both branches.
        if (preferredLocationMap.size() > 0) {
          Intent intent = new Intent(activity, ListActivity.class);
          intent.putExtra("title", getString(R.string.search_result));
          intent.putExtra("type", 5);
          List<PreferredLocation> list = new ArrayList<>(preferredLocationMap.values());
          intent.putParcelableArrayListExtra("items", new ArrayList<Parcelable>(list));
          startActivityForResult(intent, 2);
        } else {
          Alert.showToast(activity, getString(R.string.no_result));
        }
        mBtnSearch.setEnabled(true);
      }
    };
    new TaskHandler(activity, mProgressBar, false, new TaskHandler.Task[]{task}).execute((Void) null);
  }

  @OnClick({R.id.btn_cancel})
  void cancel() {
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
  }

  /**
   * The sheet is collapsed before anything else, so it closes even when a picker is empty. The
   * labels at the current picker indices are mapped back through the maps. For example, displayed
   * values [A, B, C] with value 2 give the key C.
   */
  @OnClick(R.id.btn_select)
  void select() {
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    if (mPicker1.getDisplayedValues().length <= 0 || mPicker2.getDisplayedValues().length <= 0) {
      return;
    }

    String countyKey = mPicker1.getDisplayedValues()[mPicker1.getValue()];
    String townKTey = mPicker2.getDisplayedValues()[mPicker2.getValue()];
    County selectedCounty = countyMap.get(countyKey);
    Town selectedTown = townMap.get(townKTey);

    PreferredLocation location = new PreferredLocation(selectedCounty, selectedTown);
    PreferredLocation.addLocation(activity, location);
    refreshList();
  }

  @OnClick(R.id.btn_select_county_and_town)
  void showSelectCountyTownDialog() {
    // When data is cached, the picker is set up at once. Otherwise counties load first. If
    // loading yields nothing, the sheet simply stays hidden.
    if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
      setupCountyPicker();
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    } else {
      TaskHandler.Task task = new TaskHandler.Task() {
        @Override
        public void runInBackground() {
          ResourceMgr.loadCounties(activity);
        }

        @Override
        public void onComplete() {
          if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
            setupCountyPicker();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
          }
        }
      };
      new TaskHandler(activity, mProgressBar, false, new TaskHandler.Task[]{task}).execute((Void) null);
    }
  }

  /**
   * Request code 1 is handled in onActivityResult.
   */
  @OnClick(R.id.btn_select_recreation)
  void showSelectRecreationDialog() {
    Intent intent = new Intent(activity, RecreationActivity.class);
    this.startActivityForResult(intent, 1);
  }

  /**
   * Only an OK result with code 1 (recreation screen) or code 2 (search results) rebuilds the
   * list; cancelled returns change nothing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 1 ||
              requestCode == 2) {
        refreshList();
      }
    }
  }

  /**
   * Location updates need no action here; the list is rebuilt when onLoadComplete is reported.
   */
  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onLocationUnavailable() {
    showGpsDialog();
  }

  /**
   * The list is rebuilt whether loading succeeded or not, so the header follows whatever
   * loadMyLocation now returns.
   */
  @Override
  public void onLoadComplete(boolean isSuccess) {
    refreshList();
  }

  /**
   * The row's content string decides the action. "request_location" drops the current device
   * location and asks for permission. "request_manual_location" opens the coordinate dialog. An
   * editable row is looked up by town id and saved as the selected location. A non-editable row
   * clears the selection. The last two cases relaunch the main screen, even when no stored
   * location matched.
   */
  @Override
  public void onItemClick(Parcelable parcel) {
    if ((parcel instanceof ListItem)) {
      ListItem item = (ListItem) parcel;
      if ("request_location".equals(item.getContent())) {
        CWBApp.deviceLocation = null;
        if (CWBApp.isPlayServicesAvailable(activity)) {
          checkLocationPermission();
        }
      } else if ("request_manual_location".equals(item.getContent())) {
        showManualLocationDialog();
      } else {
        if (item.isEditable()) {
          List<PreferredLocation> locations = PreferredLocation.loadPreferredList(activity);
          for (PreferredLocation location : locations) {
            String id = location.getTownId();
            if (id.equals(item.getContent())) {
              PreferredLocation.saveSelectedLocation(activity, location);
              break;
            }
          }
        } else {
          // Clear location.
          CWBApp.deviceLocation = null;
          PreferredLocation.clearSelectedLocation(activity);
        }
        IntentBuilder.relaunchMainActivityClearTask(activity);
      }
    }
  }

  /**
   * The stored location is removed only when the adapter reports it removed the row. It is rebuilt
   * from the row's content (the town id) and its name.
   */
  @Override
  public void onItemRemove(Parcelable parcel) {
    if ((parcel instanceof ListItem)) {
      ListItem item = (ListItem) parcel;
      ReorderLocationAdapter adapter = (ReorderLocationAdapter) mRecyclerView.getAdapter();
      if (adapter.removeItem(item)) {
        PreferredLocation.removeLocation(activity, new PreferredLocation(item.getContent(), item.getName()));
      }
    }
  }

  /**
   * Uses the helper made by the latest refreshList, which replaces the helper on each rebuild.
   */
  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    itemTouchHelper.startDrag(viewHolder);
  }

  void initViews() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
    mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard search action runs the same path as the search button and consumes the
        // event; other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          LocationPreferenceActivity.this.search();
          return true;
        }
        return false;
      }
    });

    // Rejects a whole inserted chunk if any of its characters is in the filter's set.
    mSearchView.setFilters(new InputFilter[]{new SpecialCharacterFilter()});

    mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider_white));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Setup bottom sheet.
    bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
    // A peek height of 0 makes the collapsed state hide the sheet entirely, so only the
    // county/town button opens it.
    bottomSheetBehavior.setPeekHeight(0);
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Keep the collapsed sheet fully out of view.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setPeekHeight(0);
        }
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
      }
    });
  }

  /**
   * Setup county number picker.
   */
  void setupCountyPicker() {
    // countyMap is filled from the loaded counties each time the sheet opens.
    for (County county: CWBApp.countyList) {
      String key = CWBApp.isEnglishLanguage(activity) ? county.getNameEn() : county.getName();
      countyMap.put(key, county);
    }
    List<String> keyList = new ArrayList<>(countyMap.keySet());
    String defaultKey = keyList.size() > 0 ? keyList.get(0) : "";
    String[] list = keyList.toArray(new String[keyList.size()]);

    mPicker1.setSaveFromParentEnabled(false);
    mPicker1.setSaveEnabled(true);
    // Clear displayed values before changing the range.
    mPicker1.setDisplayedValues(null);
    mPicker1.setMinValue(0);
    // The maximum is the last valid index; for example, 22 counties give the range 0..21. An empty
    // list still gets 0 as its maximum.
    mPicker1.setMaxValue((list.length > 0) ? list.length - 1 : 0);
    mPicker1.setWrapSelectorWheel(false);
    mPicker1.setDisplayedValues(list);
    mPicker1.setValue(0);
    mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        picker.clearFocus();
        // newVal can index the labels directly because the minimum value is 0.
        String countyName = picker.getDisplayedValues()[newVal];
        County selectedCounty = countyMap.get(countyName);
        populateTownPicker(selectedCounty);
      }
    });

    // The town picker first shows the towns of the first county, matching the county picker's
    // value of 0.
    County defCounty = countyMap.get(defaultKey);
    populateTownPicker(defCounty);
  }

  /**
   * Populate town number picker.
   *
   * @param selectedCounty Selected county.
   */
  void populateTownPicker(@NonNull County selectedCounty) {
    // Cleared so that select() can only resolve towns of the county now shown. A county missing
    // from townsByCounty leaves an empty town picker, and select() then returns early.
    townMap.clear();
    if (CWBApp.townsByCounty.containsKey(selectedCounty.getId())) {
      for (Town town: CWBApp.townsByCounty.get(selectedCounty.getId())) {
        String key = CWBApp.isEnglishLanguage(activity) ? town.getNameEN() : town.getName();
        townMap.put(key, town);
      }
    }

    List<String> keyList = new ArrayList<>(townMap.keySet());
    String[] list = keyList.toArray(new String[keyList.size()]);

    mPicker2.setSaveFromParentEnabled(false);
    mPicker2.setSaveEnabled(true);
    mPicker2.setDisplayedValues(null);
    mPicker2.setMinValue(0);
    mPicker2.setMaxValue((list.length > 0) ? list.length - 1 : 0);
    mPicker2.setWrapSelectorWheel(false);
    mPicker2.setDisplayedValues(list);
    mPicker2.setValue(0);
    mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        picker.clearFocus();
      }
    });
  }

  /**
   * Rewrites storage in the adapter's current order. The stored list is read before it is cleared,
   * because those objects are the ones re-added. Rows named relocate or manual locate are skipped.
   * A row is re-added only when its content equals a stored town id, so rows with no stored match
   * are dropped.
   */
  public void savePreferredLocations() {
    List<PreferredLocation> result = PreferredLocation.loadPreferredList(activity);
    PreferredLocation.clearPreferredList(activity);

    List<? extends Parcelable> list = ((ReorderLocationAdapter) mRecyclerView.getAdapter()).getItems();
    for (Parcelable parcelable: list) {
      if ((parcelable instanceof ListItem)) {
        ListItem item = (ListItem) parcelable;
        if (!getString(R.string.relocate).equals(item.getName()) &&
                !getString(R.string.manual_locate).equals(item.getName())) {
          for (PreferredLocation location: result) {
            if (location.getTownId().equals(item.getContent())) {
              PreferredLocation.addLocation(activity, location);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Show input dialog for manual location.
   */
  void showManualLocationDialog() {
    // Any dialog still showing is dismissed first, so only one coordinate dialog is open at a
    // time.
    if (Availability.isActivityAlive(activity)) {
      // Dismiss active alert dialog.
      if (messageDialog != null && messageDialog.isShowing2()) {
        messageDialog.dismissAllowingStateLoss();
      }
      messageDialog = MessageDialogFragment.createOptionDialog(
              getString(R.string.manual_location_title),
              getString(R.string.ok),
              getString(R.string.cancel),
              getString(R.string.alert_manual_location_empty_message),
              new CharSequence[]{
                      getString(R.string.latitude),
                      getString(R.string.longitude)
              });
      // We listen to dialog result in callback.
      messageDialog.setOnOptionInputtedListener(new MessageDialogFragment.OnOptionInputtedListener() {
        @Override
        public void onOptionInputted(String... values) {
          double lat = ValueParser.parseDouble(values[0]);
          double lon = ValueParser.parseDouble(values[1]);
          // The negated range test also rejects NaN, because every comparison with NaN is false.
          // For example, a latitude of 95 or a longitude of -181 only shows the error toast.
          if (!(lat >= -90D && lat <= 90D)) {
            Alert.showToast(activity, getString(R.string.alert_manual_location_error_message));
            return;
          }
          if (!(lon >= -180D && lon <= 180D)) {
            Alert.showToast(activity, getString(R.string.alert_manual_location_error_message));
            return;
          }
          // The typed position replaces the device location under the provider name "manual"
          // before the main screen is relaunched.
          Location location = new Location("manual");
          location.setLatitude(lat);
          location.setLongitude(lon);
          CWBApp.deviceLocation = location;
          IntentBuilder.relaunchMainActivityClearTask(activity);
        }
      });

      messageDialog.show(getSupportFragmentManager(), "LOCATION_DIALOG");
    }
  }

  /**
   * Populate location list.
   */
  void refreshList() {
    List<ListItem> items = new ArrayList<>();
    PreferredLocation location = PreferredLocation.loadMyLocation(activity);

    if (Availability.isLocationEnabled(activity) && location != null) {
      ListItem header = new ListItem(getString(R.string.relocate), R.mipmap.favorite_icon, 0, false);
      header.setContent(location.getTownId());
      header.setEditable(false);
      items.add(header);
    } else {
      ListItem header = new ListItem(getString(R.string.relocate), R.mipmap.favorite_icon, 0, false);
      header.setContent("request_location");
      header.setEditable(false);
      items.add(header);
    }

    List<PreferredLocation> preferredList = PreferredLocation.loadPreferredList(activity);
    for (PreferredLocation preferredLocation : preferredList) {
      String title = CWBApp.isEnglishLanguage(activity) ? preferredLocation.getNameEN() : preferredLocation.getDisplayName();
      ListItem content = new ListItem(title, -1, 0, false);
      content.setContent(preferredLocation.getTownId());
      items.add(content);
    }

    // Bind adapter to Recycler view.
    ReorderLocationAdapter adapter = new ReorderLocationAdapter(items, this, this, this);
    mRecyclerView.setAdapter(adapter);
    // The label is reset to Edit to go with the freshly built adapter.
    mBtnEdit.setText(R.string.edit);

    if (itemTouchHelper != null) {
      // The old helper is detached so that only one helper handles drags and swipes on the new
      // adapter.
      itemTouchHelper.attachToRecyclerView(null);
    }

    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);
  }

  /**
   * Returning "" drops the whole inserted text; returning null accepts it unchanged. For example,
   * typing "a" passes, while pasting "a.b" inserts nothing because of the dot.
   */
  public class SpecialCharacterFilter implements InputFilter {
    String specialCharacters = "’“<>[]{}/\\|!@#$%^&*()-_+=~`:;\'\"?.,";

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int start2, int end2) {
      for (int i = start; i < end; i++) {
        if(specialCharacters.contains(String.valueOf(charSequence.charAt(i)))){
          return "";
        }
      }
      return null;
    }
  }
}
