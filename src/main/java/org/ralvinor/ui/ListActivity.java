/*
 * Shows a list of parcelable items passed in the launching intent and, depending on the integer
 * "type" extra, gives the RecyclerView a different adapter and click behaviour: opening a link,
 * returning a tapped point or preferred location as the activity result, switching the app
 * language, or drag-reordering a saved list. onCreate reads the extras first, so type and items
 * are set before setupRecyclerView runs, and the list is built only when an "items" extra exists.
 * Choosing a language can start two chained network calls, registerFcm and then finishFcmSetup,
 * which end by relaunching the main activity. In type 4 the options menu gets the reorder menu,
 * and its done action saves the new order under the "tag" extra.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.fcm.model.FcmResponse;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.model.HomeCurrent;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.helper.OnStartDragListener;
import org.ralvinor.ui.recyclerview.helper.SimpleItemTouchHelperCallback;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.LocaleManager;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

public class ListActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.title_text)
  TextView mTitleText;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.content_container)
  FrameLayout mContentContainer;

  /**
   * Reference to this activity, used inside the anonymous listeners and callbacks below, where
   * `this` would mean the listener object.
   */
  private Activity activity = this;
  /**
   * Defaults to 1 when the intent has no "type" extra. Values 1 to 6 each pick a branch in
   * setupRecyclerView; any other value leaves the list with no adapter.
   */
  private int type = 1;
  /**
   * Stays null unless the intent carries an "items" extra, and in that case setupRecyclerView is
   * never called.
   */
  private ArrayList<ListItem> items;
  /**
   * Assigned only in the type 4 branch. The drag listener is built before this field is set, but
   * it reads the field only when a drag starts, so it sees the attached helper.
   */
  private ItemTouchHelper itemTouchHelper;
  /**
   * Key under which the reordered list is saved by the done action; null when the intent has no
   * "tag" extra.
   */
  private String tag;

  /**
   * Passed to openWebPageWithShare when a link is opened in types 1 and 6; false unless the intent
   * sets "share".
   */
  private boolean share = false;

  /**
   * Sends the FCM setting to the signup call. The reply is parsed twice: first as a wrapper, then
   * its result string as an FcmResponse. Only when that response's data flag is true is the client
   * id stored and the follow-up update call made. Parse errors are caught and only printed.
   */
  void registerFcm(final Context context, final FcmSetting setting) {
    CWBService.signupFcm(context, setting, new HttpClient.HttpResponse() {
      @Override
      public void onError(String message) {
      }

      @Override
      public void onSuccess(String response) {
        try {
          FcmResponse.Response r2 = GsonMapper.fromJson(new Gson(), response, FcmResponse.Response.class);
          if (r2 != null && r2.getResult() != null) {
            FcmResponse r = GsonMapper.fromJson(new Gson(), r2.getResult(), FcmResponse.class);
            if (r != null && r.getData()) {
              // Stored under "fcm_client_id" before finishFcmSetup is called, so the client id is
              // saved even if the update call later fails.
              SecurePrefs.putValue(context, "fcm_client_id", r.getClientId());
              finishFcmSetup(context, setting);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Second step after a successful signup. It uses the same two-level parsing, and when the data
   * flag is true it updates the topic subscriptions from the setting and then relaunches the main
   * activity.
   */
  void finishFcmSetup(final Context context, final FcmSetting setting) {
    CWBService.updateFcm(context, setting, new HttpClient.HttpResponse() {
      @Override
      public void onError(String message) {
      }

      @Override
      public void onSuccess(String response) {
        try {
          FcmResponse.Response r2 = GsonMapper.fromJson(new Gson(), response, FcmResponse.Response.class);
          if (r2 != null && r2.getResult() != null) {
            FcmResponse r = GsonMapper.fromJson(new Gson(), r2.getResult(), FcmResponse.class);
            if (r.getData()) {
              setting.updateTopics(activity);
              IntentBuilder.relaunchMainActivity(activity);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Applies the shared list setup, then installs the adapter and click handling for the current
   * type. It relies on type and items having been read from the intent, which is why onCreate
   * calls it last.
   */
  void setupRecyclerView() {

    mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider_white));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
    // re-measuring itself.
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setNestedScrollingEnabled(false);

    switch (type) {
      case 1: {
        // Type 1: tapping a ListItem opens its link in a web page, with the share flag. Items
        // whose link is null or empty do nothing.
        mRecyclerView.setAdapter(new ItemAdapter(15, items, new ItemAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Parcelable item) {
            if (item instanceof ListItem) {
              ListItem listItem = (ListItem) item;
              if (!TextUtils.isEmpty(listItem.getLink())) {
                IntentBuilder.openWebPageWithShare(activity, listItem.getName(), listItem.getLink(), share);
              }
            }
          }
        }));
        break;
      }
      case 2: {
        // Type 2 on a tablet in landscape: adds the frame margin on the left, top and right (none
        // at the bottom) and centres the content horizontally.
        if (activity.getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(activity)) {
          int paddingInPx = getResources().getDimensionPixelSize(R.dimen.frame_margin);
          FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
          contentParams.setMargins(paddingInPx, paddingInPx, paddingInPx, 0);
          contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // Type 2 click: puts the tapped HomeCurrent.Point into a new result intent under "point",
        // returns RESULT_OK and closes. Taps on other item types are ignored.
        mRecyclerView.setAdapter(new ItemAdapter(12, items, new ItemAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Parcelable parcelable) {
            if (parcelable instanceof HomeCurrent.Point) {
              HomeCurrent.Point data = (HomeCurrent.Point) parcelable;
              Intent result = new Intent();
              result.putExtra("point", data);
              setResult(RESULT_OK, result);
              finish();
            }
          }
        }));
        break;
      }
      case 3: {
        // Type 3 on any tablet: masked background, frame margin on all four sides, and inner
        // padding. In landscape the padding comes from the dedicated frame dimensions; in portrait
        // it is sixteen_dp on every side.
        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
          mContentContainer.setBackgroundResource(R.color.colorBackgroundMask2);
          int paddingInPx = getResources().getDimensionPixelSize(R.dimen.frame_margin);

          FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
          contentParams.setMargins(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
          contentParams.gravity = Gravity.CENTER_HORIZONTAL;

          int horizontalPaddingDp = getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
          int topPaddingDp = ResourceMgr.isLandscape(activity) ? getResources().getDimensionPixelSize(R.dimen.frame_top_padding) : horizontalPaddingDp;
          int bottomPaddingDp = ResourceMgr.isLandscape(activity) ? getResources().getDimensionPixelSize(R.dimen.frame_bottom_padding) : horizontalPaddingDp;
          // Reassigned last because its portrait value, sixteen_dp, was needed above as the
          // fallback for the top and bottom padding.
          horizontalPaddingDp = ResourceMgr.isLandscape(activity) ? getResources().getDimensionPixelSize(R.dimen.frame_horizontal_padding) : horizontalPaddingDp;
          mContentContainer.setPadding(horizontalPaddingDp, topPaddingDp, horizontalPaddingDp, bottomPaddingDp);
        }
        mRecyclerView.setAdapter(new ItemAdapter(15, items, new ItemAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Parcelable item) {
            // The language change is only applied when the network is available. Otherwise a toast
            // is shown and the locale stays unchanged, because the FCM re-registration below needs
            // the network.
            if (Availability.isNetworkAvailable(activity)) {
              if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                int value = listItem.getValue();
                // Value 1 selects Traditional Chinese with FCM language "C", and value 2 selects
                // English with "E". Any other value does nothing.
                switch (value) {
                  case 1: {
                    LocaleManager.setLocale(activity, Locale.TRADITIONAL_CHINESE);
                    SecurePrefs.putValue(activity, "locale", 1);// 1 = TRADITIONAL_CHINESE
                    IntentBuilder.updateAppWidgets(activity);
                    // FCM is updated only when a registration id is stored. The saved setting is
                    // reused with its language changed; if none loads, a new one is built from the
                    // stored id.
                    if (SecurePrefs.hasValue(activity, "fcm_registration_id_v3")) {
                      FcmSetting setting = FcmSetting.loadFromPrefs(activity);
                      if (setting != null) {
                        setting.setLanguage("C");
                      } else {
                        String key = SecurePrefs.getPlainString(activity, "fcm_registration_id_v3");
                        setting = new FcmSetting(activity, key, "C");
                      }
                      registerFcm(activity, setting);
                    }
                    break;
                  }
                  case 2: {
                    LocaleManager.setLocale(activity, Locale.ENGLISH);
                    SecurePrefs.putValue(activity, "locale", 2);// 2 = ENGLISH
                    IntentBuilder.updateAppWidgets(activity);
                    if (SecurePrefs.hasValue(activity, "fcm_registration_id_v3")) {
                      FcmSetting setting = FcmSetting.loadFromPrefs(activity);
                      if (setting != null) {
                        setting.setLanguage("E");
                      } else {
                        String key = SecurePrefs.getPlainString(activity, "fcm_registration_id_v3");
                        setting = new FcmSetting(activity, key, "E");
                      }
                      registerFcm(activity, setting);
                    }
                    break;
                  }
                }
              }
            } else {
              Alert.showToast(activity, getString(R.string.alert_network_is_not_available_for_notification_setting));
            }
          }
        }));
        break;
      }
      case 4: {
        // Type 4: list with drag reordering. The adapter asks for a drag through the listener,
        // which hands the view holder to the ItemTouchHelper.
        ReorderSequenceAdapter adapter = new ReorderSequenceAdapter(items, new OnStartDragListener() {
          @Override
          public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
          }
        });
        mRecyclerView.setAdapter(adapter);
        // The helper wraps the adapter, so it must be created after the adapter exists, then
        // attached so drags move rows in this RecyclerView.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        break;
      }
      case 5: {
        // Type 5: tapping a PreferredLocation stores it with addLocation, then returns the
        // launching intent itself as the RESULT_OK result and closes.
        mRecyclerView.setAdapter(new ItemAdapter(16, items, new ItemAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Parcelable item) {
            if (item instanceof PreferredLocation) {
              Intent result = getIntent();
              PreferredLocation location = (PreferredLocation) item;
              PreferredLocation.addLocation(activity, location);
              setResult(RESULT_OK, result);
              finish();
            }
          }
        }));
        break;
      }
      case 6: {
        // Type 6 behaves like type 1, but on a tablet in landscape it uses the top margin and
        // horizontal padding dimensions for the margins, with no bottom margin.
        if (activity.getResources().getBoolean(R.bool.is_tablet) && ResourceMgr.isLandscape(activity)) {
          int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.frame_top_margin);
          int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.frame_horizontal_padding);
          FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
          contentParams.setMargins(paddingHorizontal, paddingTopBottom, paddingHorizontal, 0);
          contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        mRecyclerView.setAdapter(new ItemAdapter(15, items, new ItemAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Parcelable item) {
            if (item instanceof ListItem) {
              ListItem listItem = (ListItem) item;
              if (!TextUtils.isEmpty(listItem.getLink())) {
                IntentBuilder.openWebPageWithShare(activity, listItem.getName(), listItem.getLink(), share);
              }
            }
          }
        }));
        break;
      }
    }
  }

  /**
   * Binds the views before the toolbar is used. The toolbar's own title is hidden because the
   * title is shown in mTitleText from the "title" extra.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list);

    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("tag")) {
        tag = extras.getString("tag");
      }
      if (extras.containsKey("title")) {
        String titleText = extras.getString("title");
        mTitleText.setText(titleText);
      }
      if (extras.containsKey("type")) {
        type = extras.getInt("type");
      }
      if (extras.containsKey("share")) {
        share = extras.getBoolean("share");
      }
      // The adapter is set up only here, after the other extras are read, because
      // setupRecyclerView reads type.
      if (extras.containsKey("items")) {
        items = extras.getParcelableArrayList("items");
        setupRecyclerView();
      }
    }
  }

  /**
   * The done action walks the adapter's items in their current order and keeps the ListItem ones.
   * It saves them under tag only when at least one exists; an empty list closes without saving.
   * The cast assumes the type 4 adapter.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_done: {
        LinkedList<ListItem> ll = new LinkedList<>();
        ReorderSequenceAdapter sequenceAdapter = (ReorderSequenceAdapter) mRecyclerView.getAdapter();
        for (Parcelable o : sequenceAdapter.getItems()) {
          if (o instanceof ListItem) {
            ll.add((ListItem) o);
          }
        }
        if (ll.size() > 0) {
          ListItem.saveItems(activity, tag, ll);
        }

        finish();
        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  /**
   * The menu is cleared on every prepare so entries are not added twice. Only type 4 inflates the
   * reorder menu; every other type shows no items from here.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    menu.clear();

    switch (type) {
      case 4: {
        this.getMenuInflater().inflate(R.menu.reorder, menu);
        break;
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }
}
