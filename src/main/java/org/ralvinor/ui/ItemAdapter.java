/*
 * Binds one list of Parcelable models to RecyclerView rows; the single view type given to the
 * constructor picks the row layout and the nested ViewHolder for every row. onBindViewHolder casts
 * each item to the model that type expects and passes it, with the listener or callback supplied
 * at construction or through setters, to that holder's bind method. Selection flags live on the
 * models themselves (ListItem, Order.OrderGroup, Order.OrderName); the select methods change them
 * first, then hand notify calls to HandlerMgr.runOnMainThread. Notification group rows nest a
 * second ItemAdapter of type 31 whose checks report back to the outer adapter, and select-all
 * checkboxes post their work on the RecyclerView given to setRecyclerView.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.BlueHighWayInfo;
import org.ralvinor.model.Forecast3Hour;
import org.ralvinor.model.Forecast7Day;
import org.ralvinor.model.HomeCurrent;
import org.ralvinor.model.InshoreDetail;
import org.ralvinor.model.Marine3HourForecast;
import org.ralvinor.model.News;
import org.ralvinor.model.ObservationDetail;
import org.ralvinor.model.Order;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.TidalDetail;
import org.ralvinor.model.TideData;
import org.ralvinor.model.TownCoastalInfo;
import org.ralvinor.model.Unit;
import org.ralvinor.model.Warning;
import org.ralvinor.model.WebPage;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.HandlerMgr;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.TextFormat;
import org.ralvinor.util.UiHelper;
import org.ralvinor.util.ValueParser;
import org.ralvinor.util.ValueUtils;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The one view type reported for every row by getItemViewType; it selects the layout in
   * onCreateViewHolder and the bind path in onBindViewHolder, so one adapter never mixes row
   * kinds.
   */
  private int viewType;
  /**
   * Backing list held by reference: the adapter reads and changes selection flags on these objects
   * in place and keeps no copy of its own. A null list makes getItemCount report zero and getItem
   * return null, while the selection methods iterate it directly and so need it non-null.
   */
  private List<? extends Parcelable> items;
  /**
   * Handed to notification holders in bindNotificationGroup and bindNotificationName; their
   * select-all checkboxes call post on it, so it has to be set through setRecyclerView before
   * those rows are toggled.
   */
  private RecyclerView recyclerView;

  /**
   * Set only by the constructor taking an OnItemClickListener; passed to every holder whose bind
   * takes one, and each of those holders skips the call when it is null.
   */
  private OnItemClickListener clickListener;
  /**
   * Handed to notification rows of types 30, 31 and 32; no constructor sets it, only
   * setOnItemSelectedListener.
   */
  private OnItemSelectedListener selectedListener;
  /**
   * Set only by the constructor taking an OnItemCallback and used by mute-period rows (type 33),
   * which pass it their content TextView on click.
   */
  private OnItemCallback callback;

  /**
   * Returns a new ArrayList holding the same element references, so reordering or removing in the
   * copy leaves the adapter's list alone while selection changes on the elements stay shared. The
   * element type is an unchecked cast chosen by the caller, and items must be non-null because the
   * ArrayList copy constructor throws NullPointerException on null.
   */
  public <T extends Parcelable> List<T> copyItems() {
    return new ArrayList<T>((List<T>) items);
  }

  /**
   * Null-tolerant lookup used by onBindViewHolder; a null list yields null, while an index outside
   * a non-null list still throws from List.get.
   */
  private Parcelable getItem(int position) {
    if (this.items != null) {
      return items.get(position);
    }
    return null;
  }

  /**
   * Collects rows that count as selected: a ListItem by its own flag, a non-group Order.OrderGroup
   * by its own flag, and a group Order.OrderGroup when at least one child's OrderName is selected.
   * The result is a fresh list, and setItemSelected and refreshGroupSelection compare its size
   * with items.size() - 1 to decide the select-all row's state.
   */
  public List<Parcelable> getSelectedItems() {
    List<Parcelable> selectedItems = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof ListItem && ((ListItem) items.get(i)).isSelected()) {
        selectedItems.add(items.get(i));
      }
      if (items.get(i) instanceof Order.OrderGroup) {

        Order.OrderGroup orderGroup = (Order.OrderGroup) items.get(i);

        // A group row's own flag is ignored here; any one selected child name is enough to add the
        // group, and it is added once. Example: children A, B and C with only B's name selected
        // set isSelect to true and the group appears a single time.
        if (orderGroup.isGroup()) {
          boolean isSelect = false;
          for (Order.OrderGroup item : orderGroup.getGroups()) {
            if (item.getName().isSelected()) {
              isSelect = true;
            }
          }
          if (isSelect) {
            selectedItems.add(orderGroup);
          }
        } else {
          if (orderGroup.isSelected()) {
            selectedItems.add(orderGroup);
          }
        }

      }
    }
    return selectedItems;
  }

  /**
   * Marks rows selected in place and then schedules one full refresh. ListItem rows and non-group
   * OrderGroup rows get their own flag set; group rows go through the child rule below and their
   * own flag is left as it was.
   */
  public void selectAll() {
    for (Parcelable item : items) {
      if (item instanceof ListItem) {
        ((ListItem) item).setSelected(true);
      }

      if (item instanceof Order.OrderGroup) {
        Order.OrderGroup orderGroup = (Order.OrderGroup) item;

        if (orderGroup.isGroup()) {
          // j counts children whose name is already selected; i tracks the index in the second
          // pass so only index size - 1 is set. Example: three unselected children give j = 0,
          // then indices 0 and 1 are cleared and index 2 is selected; if any child was already
          // selected, no child changes.
          int size = orderGroup.getGroups().size();
          int i = 0;
          int j = 0;
          for (Order.OrderGroup item2 : orderGroup.getGroups()) {
            if (item2.getName().isSelected()) {
              j++;
            }
          }
          // With no child selected yet, only the last child becomes selected.
          if (j == 0) {
            for (Order.OrderGroup item2 : orderGroup.getGroups()) {
              if (i == size - 1) {
                item2.getName().setSelected(true);
              } else {
                item2.getName().setSelected(false);
              }
              i++;
            }
          }

        } else {
          orderGroup.setSelected(true);
        }


      }
    }
    // Every flag is already updated synchronously; only the notifyDataSetChanged call goes through
    // HandlerMgr.runOnMainThread, after which each visible row rebinds from the new flags.
    HandlerMgr.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }

  /**
   * Clears selection on every row kind the adapter binds, then schedules one full refresh. Unlike
   * selectAll it also handles plain Order.OrderName rows, which is what a nested type-31 adapter
   * holds.
   */
  public void deselectAll() {
    for (Parcelable item : items) {
      if (item instanceof ListItem) {
        ((ListItem) item).setSelected(false);
      }

      if (item instanceof Order.OrderGroup) {
        Order.OrderGroup orderGroup = (Order.OrderGroup) item;

        // Both child flags are cleared, matching setItemSelected, which sets both;
        // getSelectedItems reads only the OrderName one.
        if (orderGroup.isGroup()) {
          for (Order.OrderGroup item2 : orderGroup.getGroups()) {
            item2.setSelected(false);
            item2.getName().setSelected(false);
          }
          orderGroup.setSelected(false);
        } else {
          orderGroup.setSelected(false);
        }
      }

      if (item instanceof Order.OrderName) {
        ((Order.OrderName) item).setSelected(false);
      }
    }
    HandlerMgr.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }

  // Single choice: every other selected entry is cleared before the given one is set.
  public void selectItem(final int position, boolean selected, Parcelable parcelable) {
    // Every element of items is cast to Order.OrderName in this loop, so this branch needs a list
    // holding only that type; a mixed list throws ClassCastException.
    if (parcelable instanceof Order.OrderName) {
      final Order.OrderName orderName = (Order.OrderName) parcelable;
      for (Parcelable temp : items) {
        Order.OrderName item = (Order.OrderName) temp;
        // Entries are told apart by equals on getName(), so another entry with an equal name
        // counts as the same one and is left as it is. Each cleared entry's position is found
        // again with indexOf, which also goes through equals.
        if (!orderName.getName().equals(item.getName()) && item.isSelected()) {
          item.setSelected(false);
          final int pos = items.indexOf(item);
          HandlerMgr.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              notifyItemChanged(pos);
            }
          });
        }
      }

      // The chosen entry is set last, after the others are cleared, and its row is refreshed at
      // the caller's position rather than one looked up in the list; passing selected = false
      // clears the chosen entry as well.
      orderName.setSelected(selected);
      HandlerMgr.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyItemChanged(position);
        }
      });
    } else if (parcelable instanceof Order.OrderGroup) {

      // Same single-choice pass for group rows, comparing the getName() values, which are
      // OrderName objects, and needing every element to be an Order.OrderGroup.
      final Order.OrderGroup orderGroup = (Order.OrderGroup) parcelable;

      for (Parcelable temp : items) {
        Order.OrderGroup item = (Order.OrderGroup) temp;
        if (!orderGroup.getName().equals(item.getName()) && item.isSelected()) {
          item.setSelected(false);
          final int pos = items.indexOf(item);
          HandlerMgr.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              notifyItemChanged(pos);
            }
          });
        }
      }

      orderGroup.setSelected(selected);
      HandlerMgr.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyItemChanged(position);
        }
      });
    }
  }

  /**
   * Applies a checkbox change at position and keeps the select-all row in step with the rest. The
   * list is expected to hold that select-all row first, since its state is written through
   * items.get(0). mContext only supplies the strings used to recognise it by name.
   */
  public void setItemSelected(Context mContext, int position, boolean isChecked) {

    if (items.get(position) instanceof ListItem) {
      ListItem item = (ListItem) items.get(position);
      item.setSelected(isChecked);
      // The toggled row counts as the select-all row when its name equals any of the four
      // select_all string resources; toggling it cascades to selectAll or deselectAll before the
      // counting below runs.
      if ((mContext.getString(R.string.select_all).equals(item.getName()))
          || (mContext.getString(R.string.select_all_EN).equals(item.getName()))
          || (mContext.getString(R.string.select_all_county).equals(item.getName()))
          || (mContext.getString(R.string.select_all_county_EN).equals(item.getName()))) {
        if (isChecked) {
          selectAll();
        } else {
          deselectAll();
        }
      }

      // Snapshot taken after the flag change and any cascade, so the count already includes the
      // row just toggled.
      List<Parcelable> itemsSelected = new ArrayList<>(getSelectedItems());
      // Checking the last remaining row turns the select-all row on. Example with five rows where
      // row 0 is select-all and rows 1 to 3 are checked: checking row 4 gives four selected rows,
      // which equals 5 - 1, so row 0 is set and refreshed.
      if (isChecked && itemsSelected.size() == (items.size() - 1)) {
        ((ListItem) items.get(0)).setSelected(true);
        HandlerMgr.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            notifyItemChanged(0);
          }
        });
      }

      // Unchecking a row while everything was selected turns the select-all row off. Example with
      // all five rows selected: unchecking row 3 leaves rows 0, 1, 2 and 4, again four, equal to 5
      // - 1, so row 0 is cleared and refreshed.
      if (!isChecked && itemsSelected.size() == (items.size() - 1)) {
        ((ListItem) items.get(0)).setSelected(false);
        HandlerMgr.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            notifyItemChanged(0);
          }
        });

      }

    }

    // OrderGroup rows follow the same size rule through refreshGroupSelection, which casts index 0
    // to Order.OrderGroup instead of ListItem.
    if (items.get(position) instanceof Order.OrderGroup) {
      Order.OrderGroup orderGroup = (Order.OrderGroup) items.get(position);

      if (orderGroup.isGroup()) {
        orderGroup.getGroups().get(position).setSelected(isChecked);
        orderGroup.getGroups().get(position).getName().setSelected(isChecked);
      } else {
        orderGroup.setSelected(isChecked);
      }

      // Runs after the flags change so the count reflects this toggle.
      refreshGroupSelection(position, isChecked);
    }
  }

  /**
   * Shared by setItemSelected and by the nested child adapters built in bindGroup, whose listener
   * calls this on the outer adapter. It applies the size - 1 rule to the outer list, which has to
   * start with an Order.OrderGroup select-all row.
   */
  void refreshGroupSelection(int position, boolean isChecked) {
    List<Parcelable> itemsSelected = new ArrayList<>(getSelectedItems());
    if (isChecked && itemsSelected.size() == (items.size() - 1)) {
      ((Order.OrderGroup) items.get(0)).setSelected(true);
      HandlerMgr.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyItemChanged(0);
        }
      });
    }

    if (!isChecked && itemsSelected.size() == (items.size() - 1)) {
      ((Order.OrderGroup) items.get(0)).setSelected(false);
      HandlerMgr.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyItemChanged(0);
        }
      });

    }
  }

  /**
   * Swaps the list reference only; no notify call is made, so the caller has to trigger a refresh
   * for rows to change. The selection methods act on the new list from then on.
   */
  public void setItems(List<? extends Parcelable> items) {
    this.items = items;
  }

  /**
   * Needed by the notification view types 30, 31 and 32, since no constructor sets a selection
   * listener.
   */
  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.selectedListener = listener;
  }

  /**
   * Used only as the View on which notification holders post selectAll and deselectAll; bindGroup
   * passes the nested RecyclerView here for child adapters.
   */
  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  /**
   * For rows that report actions together with a view, such as the type-33 mute-period rows;
   * clickListener stays null.
   */
  public ItemAdapter(int viewType, List<? extends Parcelable> items, OnItemCallback callback) {
    this.viewType = viewType;
    this.items = items;
    this.callback = callback;
  }

  /**
   * For plain tap rows; the one listener is shared by every holder bound through a click-listener
   * bind method.
   */
  public ItemAdapter(int viewType, List<? extends Parcelable> items, OnItemClickListener listener) {
    this.viewType = viewType;
    this.items = items;
    this.clickListener = listener;
  }

  /**
   * No listeners at all; bindGroup uses this for nested child lists and then adds a selection
   * listener through the setter.
   */
  public ItemAdapter(int viewType, List<? extends Parcelable> items) {
    this.viewType = viewType;
    this.items = items;
  }

  /**
   * Returns the constructor's type for each valid position and -1 for an out-of-range position or
   * an empty list; onBindViewHolder's default case ignores -1.
   */
  @Override
  public int getItemViewType(int position) {
    int count = getItemCount();
    if (position >= count || count <= 0) {
      return -1;
    }
    return viewType;
  }

  /**
   * A null list counts as empty rather than throwing.
   */
  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each type pairs a holder class with a phone or tablet layout, and several holders serve two
    // layouts, e.g. 7 and 18 both use ObservationDetailViewHolder and 1 and 20 both use
    // WarningViewHolder, so every non-optional view id a holder binds has to exist in each layout
    // it is used with.
    switch (viewType) {
      case 1:
        return new WarningViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_warning, parent, false));
      case 2:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_life_weather, parent, false));
      case 3:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_life_weather_detail, parent, false));
      case 4:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_analysis_forecast, parent, false));
      case 5:
        return new ForecastThreeHourViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_forecast_three_hour, parent, false));
      case 6:
        return new ForecastOneWeekViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_forecast_one_week, parent, false));
      case 7:
        return new ObservationDetailViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_observation_detail, parent, false));
      case 8:
        return new InshoreDetailViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_inshore, parent, false));
      case 9:
        return new ObservationBlueHighwayViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_blue_highway, parent, false));
      case 10:
        return new ForecastBlueHighwayViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_forecast_blue_highway, parent, false));
      case 11:
        // Types 11, 12, 15 and 16 inflate the same common layout but bind different models through
        // different holders.
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_common, parent, false));
      case 12:
        return new NearbyPointViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_common, parent, false));
      case 13:
        return new NewsViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_news, parent, false));
      case 14:
        return new WeatherIconViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_weather_icon, parent, false));
      case 15:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_common, parent, false));
      case 16:
        return new SearchResultItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_common, parent, false));
      case 17:
        return new TabletForecastThreeHourViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_forecast_three_hour, parent, false));
      case 18:
        return new ObservationDetailViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_observation_detail, parent, false));
      case 19:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_life_weather_detail, parent, false));
      case 20:
        return new WarningViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_warning, parent, false));
      case 21:
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_common2, parent, false));
      case 22:
        return new RecreationItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_recreation, parent, false));
      case 23:
        return new ForecastOneWeekViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_forecast_one_week, parent, false));
      case 24:
        return new ForecastBlueHighwayViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_forecast_blue_highway, parent, false));
      case 25:
        return new ObservationBlueHighwayViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_blue_highway, parent, false));
      case 26:
        return new InshoreDetailViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_inshore, parent, false));
      case 27:
        return new ForecastTownCoastalThreeHourViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_forecast_town_coastal_three_hour, parent, false));
      case 28:
        return new ForecastTownCoastalThreeHourViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_forecast_town_coastal_three_hour, parent, false));
      case 29:
        return new MarineThreeHourForecastViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_marine_three_hour_forecast, parent, false));
      // 30 and 32 share the group layout but bind differently: 30 binds a ListItem checkbox row
      // and 32 binds an Order.OrderGroup that may nest a child list.
      case 30:
      case 32:
        return new NotificationItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_notification_group, parent, false));
      case 31:
        return new NotificationItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_notification, parent, false));
      case 33:
        return new NotificationItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_notification_mute_period, parent, false));
      case 34:
        return new CardItemViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_card, parent, false));
      case 35:
        return new ForecastTownCoastalViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_forecast_town_coastal, parent, false));
      case 36:
        return new ForecastTownCoastalViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_tablet_forecast_town_coastal, parent, false));
      // Unknown types, including -1, get no holder.
      default:
        return null;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type is read again per position instead of from the holder, and each case casts getItem
    // to the model that type expects; a list holding another model throws ClassCastException here.
    int viewType = getItemViewType(position);
    switch (viewType) {
      case 1:
      case 20: {
        bindWarning((Warning) getItem(position), (WarningViewHolder) holder);
        break;
      }
      case 2:
      case 3:
      case 4:
      case 11:
      case 15:
      case 19:
      case 21: {
        bindListItem((ListItem) getItem(position), (ListItemViewHolder) holder);
        break;
      }
      case 5: {
        bindForecastThreeHour((Forecast3Hour.Forecast) getItem(position),
            (ForecastThreeHourViewHolder) holder);
        break;
      }
      case 6:
      case 23: {
        bindForecastOneWeek((Forecast7Day.ForecastPack) getItem(position),
            (ForecastOneWeekViewHolder) holder);
        break;
      }
      case 7:
      case 18: {
        bindObservationDetail((ObservationDetail.StationDetail) getItem(position),
            (ObservationDetailViewHolder) holder);
        break;
      }
      case 8: {
        bindInshoreDetail(false, (InshoreDetail.Tide) getItem(position),
            (InshoreDetailViewHolder) holder);
        break;
      }
      case 9:
      case 25: {
        // The last row is flagged so its holder can hide the bottom divider with id line.
        boolean isLastPosition = false;
        if (this.getItemCount() - 1 == position) {
          isLastPosition = true;
        }
        bindObservationBlueHighway(isLastPosition, (BlueHighWayInfo.Observation) getItem(position),
            (ObservationBlueHighwayViewHolder) holder);
        break;
      }
      case 10:
      case 24: {
        boolean isLastPosition = false;
        if (this.getItemCount() - 1 == position) {
          isLastPosition = true;
        }
        bindForecastBlueHighway(isLastPosition, (BlueHighWayInfo.Forecast) getItem(position),
            (ForecastBlueHighwayViewHolder) holder);
        break;
      }

      case 12: {
        bindNearbyPoint((HomeCurrent.Point) getItem(position), (NearbyPointViewHolder) holder);
        break;
      }
      case 13: {
        bindNews((News) getItem(position), (NewsViewHolder) holder);
        break;
      }
      case 14: {
        bindWeatherIcon((ListItem) getItem(position), (WeatherIconViewHolder) holder);
        break;
      }
      case 16: {
        bindSearchResultItem((PreferredLocation) getItem(position),
            (SearchResultItemViewHolder) holder);
        break;
      }
      case 17: {
        bindTabletForecastThreeHour((Forecast3Hour.Forecast) getItem(position), position,
            (TabletForecastThreeHourViewHolder) holder);
        break;
      }
      case 22: {
        bindRecreationItem((ListItem) getItem(position), (RecreationItemViewHolder) holder);
        break;
      }
      case 26: {
        bindInshoreDetail(true, (InshoreDetail.Tide) getItem(position),
            (InshoreDetailViewHolder) holder);
        break;
      }
      case 27:
      case 28: {
        boolean isLastPosition = false;
        if (this.getItemCount() - 1 == position) {
          isLastPosition = true;
        }
        bindForecastTownCoastalThreeHour(isLastPosition,
            (TownCoastalInfo.Forecast) getItem(position),
            (ForecastTownCoastalThreeHourViewHolder) holder);
        break;
      }
      case 29: {
        boolean isLastPosition = false;
        if (this.getItemCount() - 1 == position) {
          isLastPosition = true;
        }
        bindMarineThreeHourForecast(isLastPosition, (Marine3HourForecast.Forecast) getItem(position),
            (MarineThreeHourForecastViewHolder) holder);
        break;
      }
      // Types 30 and 33 compute the last-row flag inline for the divider; 31 and 32 pass their
      // position so selection callbacks can report it.
      case 30: {
        bindNotificationItem((ListItem) getItem(position), position,
            (this.getItemCount() - 1 == position), (NotificationItemViewHolder) holder);
        break;
      }
      case 31: {
        bindNotificationName((Order.OrderName) getItem(position), position,
            (NotificationItemViewHolder) holder);
        break;
      }
      case 32: {
        bindNotificationGroup((Order.OrderGroup) getItem(position), position,
            (NotificationItemViewHolder) holder);
        break;
      }
      case 33: {
        bindNotificationMutePeriod((ListItem) getItem(position), position,
            (this.getItemCount() - 1 == position), (NotificationItemViewHolder) holder);
        break;
      }
      case 34: {
        bindCardItem((WebPage) getItem(position), (CardItemViewHolder) holder);
        break;
      }
      case 35:
      case 36: {
        boolean isLastPosition = false;
        if (this.getItemCount() - 1 == position) {
          isLastPosition = true;
        }
        bindForecastTownCoastal(isLastPosition, (TidalDetail.Tide) getItem(position),
            (ForecastTownCoastalViewHolder) holder);
        break;
      }
      default: {
        break;
      }
    }
  }

  void bindCardItem(WebPage item, CardItemViewHolder holder) {
    holder.bind(item, clickListener);
  }

  /**
   * Group rows get this adapter and its RecyclerView so their select-all checkbox can call
   * selectAll or deselectAll, and so nested child adapters can call refreshGroupSelection here.
   */
  void bindNotificationGroup(Order.OrderGroup item, int position, NotificationItemViewHolder holder) {
    holder.bindGroup(recyclerView, this, item, position, selectedListener);
  }

  void bindNotificationName(Order.OrderName item, int position, NotificationItemViewHolder holder) {
    holder.bindName(recyclerView, this, item, position, selectedListener);
  }

  /**
   * Mute-period rows report taps through callback, not clickListener.
   */
  void bindNotificationMutePeriod(ListItem item, int position, boolean isLastPosition,
                                  NotificationItemViewHolder holder) {
    holder.bindClickable(item, position, isLastPosition, callback);
  }

  void bindNotificationItem(ListItem item, int position, boolean isLastPosition,
                            NotificationItemViewHolder holder) {
    holder.bindCheckable(item, position, isLastPosition, selectedListener);
  }

  void bindWarning(Warning item, WarningViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindTabletForecastThreeHour(Forecast3Hour.Forecast item, int position,
                                   TabletForecastThreeHourViewHolder holder) {
    holder.bind(item, position, clickListener);
  }

  void bindForecastThreeHour(Forecast3Hour.Forecast item, ForecastThreeHourViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindForecastOneWeek(Forecast7Day.ForecastPack itemPacks, ForecastOneWeekViewHolder holder) {
    holder.bind(itemPacks);
  }

  void bindObservationDetail(ObservationDetail.StationDetail item, ObservationDetailViewHolder holder) {
    holder.bind(item);
  }

  /**
   * isTablet only chooses which detail-row layout the holder inflates.
   */
  void bindInshoreDetail(boolean isTablet, InshoreDetail.Tide item, InshoreDetailViewHolder holder) {
    holder.bind(isTablet, item);
  }

  void bindObservationBlueHighway(boolean isLastPosition, BlueHighWayInfo.Observation item,
                                  ObservationBlueHighwayViewHolder holder) {
    holder.bind(isLastPosition, item);
  }

  void bindForecastBlueHighway(boolean isLastPosition, BlueHighWayInfo.Forecast item,
                               ForecastBlueHighwayViewHolder holder) {
    holder.bind(isLastPosition, item);
  }

  void bindForecastTownCoastal(boolean isLastPosition, TidalDetail.Tide item,
                               ForecastTownCoastalViewHolder holder) {
    holder.bind(isLastPosition, item);
  }

  /**
   * No remove listener is passed, so ListItemViewHolder receives null for it.
   */
  void bindListItem(ListItem item, ListItemViewHolder holder) {
    holder.bind(item, clickListener, null);
  }

  void bindNearbyPoint(HomeCurrent.Point item, NearbyPointViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindNews(News item, NewsViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindWeatherIcon(ListItem item, WeatherIconViewHolder holder) {
    holder.bind(item);
  }

  void bindSearchResultItem(PreferredLocation item, SearchResultItemViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindRecreationItem(ListItem item, RecreationItemViewHolder holder) {
    holder.bind(item, clickListener);
  }

  void bindForecastTownCoastalThreeHour(boolean isLastPosition, TownCoastalInfo.Forecast item,
                                        ForecastTownCoastalThreeHourViewHolder holder) {
    holder.bind(isLastPosition, item);
  }

  void bindMarineThreeHourForecast(boolean isLastPosition, Marine3HourForecast.Forecast item,
                                   MarineThreeHourForecastViewHolder holder) {
    holder.bind(isLastPosition, item);
  }

  /**
   * Fills one three-hour forecast row in the tablet layout, which adds a title strip shown only
   * above the first row and a separate wind direction ImageView.
   */
  public static class TabletForecastThreeHourViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.temperature_text)
    TextView mTemperatureText;
    @BindView(R.id.rain_drop_text)
    TextView mRainDropText;
    @BindView(R.id.weather_text)
    TextView mWeatherText;
    @BindView(R.id.wind_text)
    TextView mWindText;
    @BindView(R.id.body_temperature_text)
    TextView mBodyTemperatureText;
    @BindView(R.id.humidity_text)
    TextView mHumidityText;
    @BindView(R.id.weather_image)
    ImageView mWeatherImage;
    @BindView(R.id.wind_image)
    ImageView mWindImage;
    @BindView(R.id.title_container)
    View mTitleContainer;

    public TabletForecastThreeHourViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(Forecast3Hour.Forecast forecastItem, int position,
                     OnItemClickListener listener) {
      // Only position 0 shows the title container, so the header appears once at the top of the
      // list.
      mTitleContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
      // A non-empty weekday is wrapped in parentheses and appended to the date with no space, e.g.
      // date 03/15 and weekday Fri show as 03/15(Fri); with no weekday the date stands alone.
      String weekday = "";
      if (!ValueUtils.isEmptyValue(forecastItem.getWeekday())) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(forecastItem.getWeekday());
        sb.append(")");
        weekday = sb.toString();
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getDate())) {
        mDateText.setText(forecastItem.getDate() + weekday);
        mDateText.setVisibility(View.VISIBLE);
      } else {
        mDateText.setVisibility(View.GONE);
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getHour())) {
        // When the item yields a DateTime, the hour is reformatted by Unit.formatHour from its
        // hour of day; otherwise the raw hour text is shown. The text colour tells one-hour
        // entries from three-hour ones.
        if (forecastItem.toDateTime() != null) {
          mTimeText.setText(Unit.formatHour(context, forecastItem.toDateTime().getHourOfDay()));
        } else {
          mTimeText.setText(forecastItem.getHour());
        }
        mTimeText.setTextColor(ContextCompat
            .getColor(context,
                forecastItem.isOneHour() ? R.color.colorOneHour : R.color.colorThreeHour));
        mTimeText.setVisibility(View.VISIBLE);
      } else {
        mTimeText.setVisibility(View.GONE);
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getWx())) {
        mWeatherText.setText(forecastItem.getWx());
        mWeatherText.setVisibility(View.VISIBLE);
      } else {
        mWeatherText.setVisibility(View.GONE);
      }

      // An empty value is written through unchanged instead of hiding the view. A present value
      // gets the number and unit from Unit.getTemperatureWithUnit joined with no space.
      if (!ValueUtils.isEmptyValue(forecastItem.getTemperature())) {
        Pair<String, String> pair =
            Unit.getTemperatureWithUnit(context, forecastItem.getTemperature());
        mTemperatureText.setText(pair.first + pair.second);
      } else {
        mTemperatureText.setText(forecastItem.getTemperature());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getAt())) {
        Pair<String, String> pair =
            Unit.getTemperatureWithUnit(context, forecastItem.getAt());
        mBodyTemperatureText.setText(pair.first + pair.second);
      } else {
        mBodyTemperatureText.setText(forecastItem.getAt());
      }

      // Probability and humidity get a percent sign only when present, e.g. 30 becomes 30%.
      if (!ValueUtils.isEmptyValue(forecastItem.getPop())) {
        mRainDropText.setText(forecastItem.getPop() + "%");
      } else {
        mRainDropText.setText(forecastItem.getPop());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getRh())) {
        mHumidityText.setText(forecastItem.getRh() + "%");
      } else {
        mHumidityText.setText(forecastItem.getRh());
      }

      // Wind is shown only when direction, Bf level and wind value are all present; otherwise the
      // text is hidden and the direction image is not touched.
      if (!ValueUtils.isEmptyValue(forecastItem.getWindDirE())
          && !ValueUtils.isEmptyValue(forecastItem.getWindBf())
          && !ValueUtils.isEmptyValue(forecastItem.getWind())) {
        // The icon id comes from the direction text lower-cased, and the text reads direction, a
        // space, then value and unit.
        int resId =
            ResourceMgr.getWindIconId(context, forecastItem.getWindDirE().toLowerCase());

        Pair<String, String> pair =
            Unit.getWindValueWithUnit(context, forecastItem.getWind(),
                forecastItem.getWindBf(), forecastItem.getWindKPH());
        mWindText
            .setText(forecastItem.getWindDirE() + " " + pair.first + pair.second);
        mWindImage.setImageResource(resId);
        mWindText.setVisibility(View.VISIBLE);

      } else {
        mWindText.setVisibility(View.GONE);
      }

      // Day or night starts from the current time and is replaced by the forecast hour's time when
      // one is given. That hour has to match HH:mm, because Joda's parseDateTime throws
      // IllegalArgumentException on other text.
      boolean isDayTime = ResourceMgr.isDaytime();
      if (!TextUtils.isEmpty(forecastItem.getHour())) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        DateTime dateTime = formatter.parseDateTime(forecastItem.getHour());
        isDayTime = ResourceMgr.isDaytimeAt(dateTime);
      }

      // A non-positive resource id means no icon, and the image is then left unchanged. The id is
      // looked up twice, once for the check and once for the load.
      if (ResourceMgr.getWeatherIconByDaytime(context, isDayTime, forecastItem.getIcon()) > 0) {
        Picasso.with(context)
            .load(ResourceMgr.getWeatherIconByDaytime(context, isDayTime, forecastItem.getIcon()))
            .into(mWeatherImage);
      }

      // The listener is registered again on each bind so a recycled row reports the item it now
      // shows.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(forecastItem);
          }
        }
      });
    }
  }

  /**
   * Phone version of the three-hour row: same data as the tablet holder, but with text labels, the
   * wind icon drawn inside the wind text, and no per-position header.
   */
  public static class ForecastThreeHourViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.temperature_text)
    TextView mTemperatureText;
    @BindView(R.id.rain_drop_text)
    TextView mRainDropText;
    @BindView(R.id.weather_text)
    TextView mWeatherText;
    @BindView(R.id.wind_text)
    TextView mWindText;
    @BindView(R.id.body_temperature_text)
    TextView mBodyTemperatureText;
    @BindView(R.id.humidity_text)
    TextView mHumidityText;
    @BindView(R.id.weather_image)
    ImageView mWeatherImage;

    public ForecastThreeHourViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(Forecast3Hour.Forecast forecastItem, OnItemClickListener listener) {
      String weekday = "";
      if (!ValueUtils.isEmptyValue(forecastItem.getWeekday())) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(forecastItem.getWeekday());
        sb.append(")");
        weekday = sb.toString();
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getDate())) {
        mDateText.setText(forecastItem.getDate() + weekday);
        mDateText.setVisibility(View.VISIBLE);
      } else {
        mDateText.setVisibility(View.GONE);
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getHour())) {
        if (forecastItem.toDateTime() != null) {
          mTimeText.setText(Unit.formatHour(context, forecastItem.toDateTime().getHourOfDay()));
        } else {
          mTimeText.setText(forecastItem.getHour());
        }
        mTimeText.setTextColor(ContextCompat
            .getColor(context,
                forecastItem.isOneHour() ? R.color.colorOneHour : R.color.colorThreeHour));
        mTimeText.setVisibility(View.VISIBLE);
      } else {
        mTimeText.setVisibility(View.GONE);
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getWx())) {
        mWeatherText.setText(forecastItem.getWx());
        mWeatherText.setVisibility(View.VISIBLE);
      } else {
        mWeatherText.setVisibility(View.GONE);
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getTemperature())) {
        Pair<String, String> pair =
            Unit.getTemperatureWithUnit(context, forecastItem.getTemperature());
        mTemperatureText.setText(pair.first + pair.second);
      } else {
        mTemperatureText.setText(forecastItem.getTemperature());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getAt())) {
        Pair<String, String> pair =
            Unit.getTemperatureWithUnit(context, forecastItem.getAt());
        // Phone rows prefix body temperature with the body_temperature label and a space.
        mBodyTemperatureText
            .setText(context.getString(R.string.body_temperature) + " " + pair.first + pair.second);
      } else {
        mBodyTemperatureText.setText(forecastItem.getAt());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getPop())) {
        // The rainfall_probability pattern is filled by TextFormat.formatString with the value
        // plus a percent sign, e.g. 30 enters the pattern as 30%.
        mRainDropText.setText(TextFormat.formatString(context, R.string.rainfall_probability, forecastItem.getPop() + "%"));
      } else {
        mRainDropText.setText(forecastItem.getPop());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getRh())) {
        // Humidity reads as the relative_humidity label, a space, then the value with a percent
        // sign.
        mHumidityText.setText(context.getString(R.string.relative_humidity) + " " +
            forecastItem.getRh() + "%");
      } else {
        mHumidityText.setText(forecastItem.getRh());
      }

      if (!ValueUtils.isEmptyValue(forecastItem.getWindDirE())
          && !ValueUtils.isEmptyValue(forecastItem.getWindBf())
          && !ValueUtils.isEmptyValue(forecastItem.getWind())) {
        int resId =
            ResourceMgr.getWindIconId(context, forecastItem.getWindDirE().toLowerCase());

        Pair<String, String> pair =
            Unit.getWindValueWithUnit(context, forecastItem.getWind(),
                forecastItem.getWindBf(), forecastItem.getWindKPH());
        mWindText
            .setText(forecastItem.getWindDirE() + " " + pair.first + pair.second);
        // The wind icon is set as the left compound drawable, so icon and text share one view.
        mWindText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mWindText.setVisibility(View.VISIBLE);

      } else {
        mWindText.setVisibility(View.GONE);
      }

      boolean isDayTime = ResourceMgr.isDaytime();
      if (!TextUtils.isEmpty(forecastItem.getHour())) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        DateTime dateTime = formatter.parseDateTime(forecastItem.getHour());
        isDayTime = ResourceMgr.isDaytimeAt(dateTime);
      }

      if (ResourceMgr.getWeatherIconByDaytime(context, isDayTime, forecastItem.getIcon()) > 0) {
        Picasso.with(context)
            .load(ResourceMgr.getWeatherIconByDaytime(context, isDayTime, forecastItem.getIcon()))
            .into(mWeatherImage);
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(forecastItem);
          }
        }
      });
    }
  }

  /**
   * Fills one row with up to three forecasts from a Forecast7Day.ForecastPack, writing the n-th
   * entry into the n-th view of each bound array.
   */
  public static class ForecastOneWeekViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindViews({R.id.time_text, R.id.time2_text, R.id.time3_text})
    TextView[] mTimeText;
    @BindViews({R.id.date_text, R.id.date2_text, R.id.date3_text})
    TextView[] mDateText;
    @BindViews({R.id.temperature_text, R.id.temperature2_text, R.id.temperature3_text})
    TextView[] mTemperatureText;
    @BindViews({R.id.rain_drop_text, R.id.rain_drop2_text, R.id.rain_drop3_text})
    TextView[] mRainDropText;
    @BindViews({R.id.weather_text, R.id.weather2_text, R.id.weather3_text})
    TextView[] mWeatherText;
    @BindViews({R.id.wind_text, R.id.wind2_text, R.id.wind3_text})
    TextView[] mWindText;
    @BindViews({R.id.uv_index_text, R.id.uv_index2_text, R.id.uv_index3_text})
    TextView[] mUvIndexText;
    @BindViews({R.id.body_temperature_text, R.id.body_temperature2_text, R.id.body_temperature3_text})
    TextView[] mBodyTemperatureText;
    @BindViews({R.id.humidity_text, R.id.humidity2_text, R.id.humidity3_text})
    TextView[] mHumidityText;
    @BindViews({R.id.weather_image, R.id.weather2_image, R.id.weather3_image})
    ImageView[] mWeatherImage;

    public ForecastOneWeekViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(Forecast7Day.ForecastPack pack) {
      // Sections 2 and 3 are shown only when the pack has at least two or three entries; section 1
      // is not touched. Each array holds three views, so a pack with more than three entries
      // throws ArrayIndexOutOfBoundsException.
      itemView.findViewById(R.id.section2)
          .setVisibility((pack.getPacks().size() < 2) ? View.GONE : View.VISIBLE);
      itemView.findViewById(R.id.section3)
          .setVisibility((pack.getPacks().size() < 3) ? View.GONE : View.VISIBLE);
      int index = 0;
      for (Forecast7Day.Forecast item : pack.getPacks()) {
        String weekday = "";
        if (!TextUtils.isEmpty(item.getWeekday())) {
          // English shows the weekday bare, other languages in parentheses; it is then joined to
          // the date with a space, or shown alone when the date is empty.
          if (CWBApp.isEnglishLanguage(context)) {
            weekday = item.getWeekday();
          } else {
            weekday = "(" + item.getWeekday() + ")";
          }
        }

        if (!ValueUtils.isEmptyValue(item.getDate())) {
          mDateText[index].setText(item.getDate() + " " + weekday);
        } else {
          mDateText[index].setText(weekday);
        }

        // getDn goes into the time text; the same value later chooses between day and night icons
        // through ResourceMgr.isDayTimeText.
        if (!ValueUtils.isEmptyValue(item.getDn())) {
          mTimeText[index].setText(item.getDn());
          mTimeText[index].setVisibility(View.VISIBLE);
        } else {
          mTimeText[index].setVisibility(View.GONE);
        }

        if (!ValueUtils.isEmptyValue(item.getWx())) {
          mWeatherText[index].setText(item.getWx());
          mWeatherText[index].setVisibility(View.VISIBLE);
        } else {
          mWeatherText[index].setVisibility(View.GONE);
        }

        // Both ends are needed. The text is the min from Unit.formatTemperatureText, then " / ",
        // then the max value and unit from getTemperatureWithUnit; for min 18 and max 25 that is
        // formatted 18, " / ", 25 and one unit after the pair.
        if (!ValueUtils.isEmptyValue(item.getMaxT())
                && !ValueUtils.isEmptyValue(item.getMinT())) {
          Pair<String, String> pair =
                  Unit.getTemperatureWithUnit(context, item.getMaxT());
          String temperature = Unit.formatTemperatureText(context, item.getMinT()) + " / " + pair.first;
          String unit = pair.second;
          mTemperatureText[index].setText(temperature + unit);
          mTemperatureText[index].setVisibility(View.VISIBLE);
        } else {
          mTemperatureText[index].setVisibility(View.GONE);
        }

        // Same min / max layout for body temperature, prefixed with the body_temperature label and
        // a space.
        if (!ValueUtils.isEmptyValue(item.getMaxAt())
            && !ValueUtils.isEmptyValue(item.getMinAt())) {
          Pair<String, String> pair =
              Unit.getTemperatureWithUnit(context, item.getMaxAt());
          String temperature = Unit.formatTemperatureText(context, item.getMinAt()) + " / " + pair.first;
          String unit = pair.second;
          mBodyTemperatureText[index]
              .setText(context.getString(R.string.body_temperature) + " " + temperature + unit);
          mBodyTemperatureText[index].setVisibility(View.VISIBLE);
        } else {
          mBodyTemperatureText[index].setVisibility(View.GONE);
        }

        if (!ValueUtils.isEmptyValue(item.getPop())) {
          mRainDropText[index].setText(TextFormat.formatString(context, R.string.rainfall_probability, item.getPop() + "%"));
          mRainDropText[index].setVisibility(View.VISIBLE);
        } else {
          mRainDropText[index].setVisibility(View.GONE);
        }

        // The label is always shown; an empty value leaves just the label, a space and that value,
        // with no percent sign.
        if (!ValueUtils.isEmptyValue(item.getRh())) {
          mHumidityText[index].setText(context.getString(R.string.relative_humidity) + " " + item.getRh() + "%");
        } else {
          mHumidityText[index].setText(context.getString(R.string.relative_humidity) + " " + item.getRh());
        }

        // The UV text is formatted even for an empty value, and visibility alone decides whether
        // it appears.
        mUvIndexText[index].setText(TextFormat.formatString(context, R.string.uv_index, item.getUvi()));
        mUvIndexText[index].setVisibility(
            ValueUtils.isEmptyValue(item.getUvi()) ? View.GONE : View.VISIBLE);

        if (!ValueUtils.isEmptyValue(item.getWindDirE())
            && !ValueUtils.isEmptyValue(item.getWindBf())
            && !ValueUtils.isEmptyValue(item.getWind())) {
          int resId = ResourceMgr.getWindIconId(context, item.getWindDirE().toLowerCase());

          Pair<String, String> pair =
              Unit.getWindValueWithUnit(context, item.getWind(),
                  item.getWindBf(), item.getWindKph());
          mWindText[index].setText(item.getWindDirE() + " " + pair.first + pair.second);
          mWindText[index].setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
          mWindText[index].setVisibility(View.VISIBLE);

        } else {
          mWindText[index].setVisibility(View.GONE);
        }

        // Unlike the three-hour rows, a missing icon hides the image rather than leaving it as it
        // was.
        if (ResourceMgr
            .getWeatherIconByDaytime(context, ResourceMgr.isDayTimeText(context, item.getDn()),
                item.getIcon()) > 0) {
          Picasso.with(context).load(ResourceMgr
              .getWeatherIconByDaytime(context, ResourceMgr.isDayTimeText(context, item.getDn()),
                  item.getIcon())).into(mWeatherImage[index]);
          mWeatherImage[index].setVisibility(View.VISIBLE);
        } else {
          mWeatherImage[index].setVisibility(View.GONE);
        }
        // index advances once per forecast so the next entry fills the next section.
        index++;
      }
    }
  }

  /**
   * Fills one three-hour town coastal forecast row, colouring every filled text by the item's
   * severity and drawing wave, wind and current direction icons.
   */
  public static class ForecastTownCoastalThreeHourViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.wind_level_text)
    TextView mWindLevelText;

    @BindView(R.id.wave_height_text)
    TextView mWaveHeightText;
    @BindView(R.id.wind_speed_text)
    TextView mWindSpeedText;
    @BindView(R.id.wind_ks_text)
    TextView mWindKsText;
    @BindView(R.id.wind_kph_text)
    TextView mWindKphText;
    @BindView(R.id.current_speed_text)
    TextView mCurrentSpeedText;
    @BindView(R.id.current_ks_text)
    TextView mCurrentKsText;
    @BindView(R.id.current_kph_text)
    TextView mCurrentKphText;
    @BindView(R.id.wave_period_text)
    TextView mWindPeriodText;

    @BindView(R.id.weather_image)
    ImageView mWeatherImage;
    @BindView(R.id.wave_dir_image)
    ImageView mWaveDirImage;
    @BindView(R.id.wind_dir_image)
    ImageView mWindDirImage;

    @BindView(R.id.current_dir_image)
    ImageView mCurrentDirImage;

    public ForecastTownCoastalThreeHourViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(boolean isLastPosition, TownCoastalInfo.Forecast forecastItem) {
      if (forecastItem != null) {
        // -1 as an ARGB int is opaque white, the same value as Color.WHITE, so rows with no
        // severity or an unmapped level draw white text.
        int levelColor = -1;
        if (!TextUtils.isEmpty(forecastItem.getSevere())) {
          levelColor = getLevelColor(ValueParser.parseInt(forecastItem.getSevere()));
        }

        if (!TextUtils.isEmpty(forecastItem.getHour())) {
          // Unit.formatHourAmPm returns a pair; a non-empty second part is joined straight onto
          // the first, and an empty one sends both parts through the blue_highway_hour_pattern
          // string instead. The severity colour is applied only when an hour exists.
          Pair<String, String> pair = Unit
              .formatHourAmPm(context, ValueParser.parseInt(forecastItem.getHour()), false);
          if (!TextUtils.isEmpty(pair.second)) {
            mTimeText.setText(String.format("%s%s", pair.first, pair.second));
          } else {
            String subTitle = TextFormat.formatString(context, R.string.blue_highway_hour_pattern,
                pair.first, pair.second);
            mTimeText.setText(subTitle);
          }
          mTimeText.setTextColor(levelColor);
        } else {
          mTimeText.setText("");
        }

        // Each text is written and coloured only when its value is non-empty; an empty value
        // leaves the view's text and colour as they were.
        if (!TextUtils.isEmpty(forecastItem.getWaveHeight())) {
          mWaveHeightText.setText(forecastItem.getWaveHeight());
          mWaveHeightText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindLevel())) {
          mWindLevelText.setText(forecastItem.getWindLevel());
          mWindLevelText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindSpeed())) {
          mWindSpeedText.setText(forecastItem.getWindSpeed());
          mWindSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindKs())) {
          mWindKsText.setText(forecastItem.getWindKs());
          mWindKsText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindKph())) {
          mWindKphText.setText(forecastItem.getWindKph());
          mWindKphText.setTextColor(levelColor);
        }

        // The hour is parsed with the HH pattern to pick day or night; without an hour the current
        // time decides. Text that does not match makes Joda's parseDateTime throw
        // IllegalArgumentException.
        DateTime dateTime = null;
        if (!TextUtils.isEmpty(forecastItem.getHour())) {
          DateTimeFormatter formatter = DateTimeFormat.forPattern("HH");
          dateTime = formatter.parseDateTime(forecastItem.getHour());
        }

        boolean isDayTime;
        if (dateTime != null) {
          isDayTime = ResourceMgr.isDaytimeAt(dateTime);
        } else {
          isDayTime = ResourceMgr.isDaytime();
        }

        // The weather image is cleared with a null bitmap when no icon applies, as are the three
        // direction images below, so a recycled row does not show the previous item's icon.
        if (!TextUtils.isEmpty(forecastItem.getIcon())
                && ResourceMgr.getWeatherIconByDaytime(
                        context, isDayTime, forecastItem.getIcon())
                > 0) {
          Picasso.with(context)
                  .load(ResourceMgr.getWeatherIconByDaytime(
                          context, isDayTime, forecastItem.getIcon()))
                  .into(mWeatherImage);
        } else {
          mWeatherImage.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentSpeed())) {
          mCurrentSpeedText.setText(forecastItem.getCurrentSpeed());
          mCurrentSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentKs())) {
          mCurrentKsText.setText(forecastItem.getCurrentKs());
          mCurrentKsText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentKph())) {
          mCurrentKphText.setText(forecastItem.getCurrentKph());
          mCurrentKphText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWavePeriod())) {
          mWindPeriodText.setText(forecastItem.getWavePeriod());
          mWindPeriodText.setTextColor(levelColor);
        }

        // ResourceMgr.getBlueIconId maps a direction value to a drawable id; a non-positive id
        // counts as no icon.
        if (!TextUtils.isEmpty(forecastItem.getWaveDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()))
              .into(mWaveDirImage);
        } else {
          mWaveDirImage.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getWindDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getWindDir()))
              .into(mWindDirImage);
        } else {
          mWindDirImage.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()))
              .into(mCurrentDirImage);
        } else {
          mCurrentDirImage.setImageBitmap(null);
        }

        // The divider with id line is hidden under the last row only.
        itemView.findViewById(R.id.line).setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      }
    }

    /**
     * Maps severity 1 to Color.YELLOW and 2 to the colour parsed from #FF7F00; any other level
     * gives -1, opaque white.
     */
    int getLevelColor(int level) {
      switch (level) {
        case 1:
          return Color.YELLOW;
        case 2:
          return Color.parseColor("#FF7F00");
        default:
          return -1;
      }
    }
  }

  /**
   * Fills one observed-conditions row with the same severity colouring scheme as the forecast
   * rows, but with colours taken from resources.
   */
  public static class ObservationBlueHighwayViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.wind_level_text)
    TextView mWindLevelText;
    @BindView(R.id.wave_height_text)
    TextView mWaveHeightText;
    @BindView(R.id.wind_speed_text)
    TextView mWindSpeedText;
    @BindView(R.id.speed_text)
    TextView mSpeedText;
    @BindView(R.id.weather_text)
    TextView mWeatherText;
    @BindView(R.id.wave_period_text)
    TextView mWavePeriodText;
    @BindView(R.id.dir_image)
    ImageView mDirImage;
    @BindView(R.id.wind_dir_image)
    ImageView mWindDirImage;
    @BindView(R.id.wave_dir_image)
    ImageView mWaveDirImage;

    public ObservationBlueHighwayViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(boolean isLastPosition, BlueHighWayInfo.Observation observationItem) {
      if (observationItem != null) {
        // Default -1 is opaque white as an ARGB int; getLevelColor below replaces it for levels 1
        // and 2.
        int levelColor = -1;
        if (!TextUtils.isEmpty(observationItem.getSevere())) {
          levelColor = getLevelColor(ValueParser.parseInt(observationItem.getSevere()));
        }

        // getDateTime is parsed with ValueParser.parseInt and passed to Unit.formatHourAmPm, then
        // follows the same two-branch formatting as the forecast rows.
        if (!TextUtils.isEmpty(observationItem.getDateTime())) {
          Pair<String, String> pair = Unit
              .formatHourAmPm(context, ValueParser.parseInt(observationItem.getDateTime()), false);
          if (!TextUtils.isEmpty(pair.second)) {
            mTimeText.setText(String.format("%s%s", pair.first, pair.second));
          } else {
            String subTitle = TextFormat.formatString(context, R.string.blue_highway_hour_pattern,
                pair.first, pair.second);
            mTimeText.setText(subTitle);
          }
          mTimeText.setTextColor(levelColor);
        } else {
          mTimeText.setText("");
        }

        if (!TextUtils.isEmpty(observationItem.getWaveHeight())) {
          mWaveHeightText.setText(observationItem.getWaveHeight());
          mWaveHeightText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(observationItem.getCurrentSpeed())) {
          mSpeedText.setText(observationItem.getCurrentSpeed());
          mSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(observationItem.getWindLevel())) {
          mWindLevelText.setText(observationItem.getWindLevel());
          mWindLevelText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(observationItem.getWindSpeed())) {
          mWindSpeedText.setText(observationItem.getWindSpeed());
          mWindSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(observationItem.getWeather())) {
          mWeatherText.setText(observationItem.getWeather());
          mWeatherText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(observationItem.getWavePeriod())) {
          mWavePeriodText.setText(observationItem.getWavePeriod());
          mWavePeriodText.setTextColor(levelColor);
        }

        // Direction images are loaded only when an icon id exists and are not cleared otherwise.
        if (!TextUtils.isEmpty(observationItem.getWaveDir())
            && ResourceMgr.getBlueIconId(context, observationItem.getWaveDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, observationItem.getWaveDir()))
              .into(mWaveDirImage);
        }

        if (!TextUtils.isEmpty(observationItem.getCurrentDir())
            && ResourceMgr.getBlueIconId(context, observationItem.getCurrentDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, observationItem.getCurrentDir()))
              .into(mDirImage);
        }

        if (!TextUtils.isEmpty(observationItem.getWindDir())
            && ResourceMgr.getBlueIconId(context, observationItem.getWindDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, observationItem.getWindDir()))
              .into(mWindDirImage);
        }

        itemView.findViewById(R.id.line).setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      }
    }

    /**
     * Levels 1 and 2 map to the colorBlueHighwayMedium and colorBlueHighwayHigh resources read
     * through ContextCompat; other levels give -1.
     */
    int getLevelColor(int level) {
      switch (level) {
        case 1:
          return ContextCompat.getColor(context, R.color.colorBlueHighwayMedium);
        case 2:
          return ContextCompat.getColor(context, R.color.colorBlueHighwayHigh);
        default:
          return -1;
      }
    }
  }

  /**
   * Fills one marine three-hour row; unlike the other marine rows it applies no severity colour.
   */
  public static class MarineThreeHourForecastViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.wave_height_text)
    TextView mWaveHeightText;
    @BindView(R.id.wave_period_text)
    TextView mWavePeriodText;
    @BindView(R.id.current_speed_text)
    TextView mCurrentSpeedText;

    @BindView(R.id.wave_dir_image)
    ImageView mWaveDirImage;
    @BindView(R.id.current_dir_image)
    ImageView mCurrentDirImage;

    public MarineThreeHourForecastViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    /**
     * A null item leaves the row as previously bound, divider included.
     */
    public void bind(boolean isLastPosition, Marine3HourForecast.Forecast forecastItem) {
      if (forecastItem != null) {

        if (!TextUtils.isEmpty(forecastItem.getHour())) {
          Pair<String, String> pair = Unit
              .formatHourAmPm(context, ValueParser.parseInt(forecastItem.getHour()), false);
          if (!TextUtils.isEmpty(pair.second)) {
            mTimeText.setText(String.format("%s%s", pair.first, pair.second));
          } else {
            String subTitle = TextFormat.formatString(context, R.string.blue_highway_hour_pattern,
                pair.first, pair.second);
            mTimeText.setText(subTitle);
          }
        } else {
          mTimeText.setText("");
        }

        if (!TextUtils.isEmpty(forecastItem.getWavePeriod())) {
          mWavePeriodText.setText(forecastItem.getWavePeriod());
        }

        if (!TextUtils.isEmpty(forecastItem.getWaveHeight())) {
          mWaveHeightText.setText(forecastItem.getWaveHeight());
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentSpeed())) {
          mCurrentSpeedText.setText(forecastItem.getCurrentSpeed());
        }

        if (!TextUtils.isEmpty(forecastItem.getWaveDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()))
              .into(mWaveDirImage);
        } else {
          mWaveDirImage.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()))
              .into(mCurrentDirImage);
        } else {
          mCurrentDirImage.setImageBitmap(null);
        }

        itemView.findViewById(R.id.line).setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      }
    }
  }

  /**
   * Fills one day of a tidal table: a date header and one inflated row per tide entry.
   */
  public static class ForecastTownCoastalViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.weekday_text)
    TextView mWeekdayText;
    @BindView(R.id.lunar_date_text)
    TextView mLunarDateText;

    @BindView(R.id.station_text)
    TextView mStationText;
    @BindView(R.id.unit_text)
    TextView mUnitText;
    @BindView(R.id.tidal_text)
    TextView mTidalText;
    @BindView(R.id.detail_container)
    LinearLayout mDetailContainer;

    public ForecastTownCoastalViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(boolean isLastPosition, TidalDetail.Tide item) {
      // The unit label is set before the null check, so it appears even for a null item.
      mUnitText.setText(Unit.getTidalUnitLabel(context));
      if (item == null) {
        return;
      }

      // Each header field needs a non-null date object and a non-empty value and is hidden
      // otherwise, so no text from a recycled row stays visible in these views.
      if (item.getDate() != null && !TextUtils.isEmpty(item.getDate().getTidal())) {
        mTidalText.setText(TextFormat.formatString(context, R.string.tidal_range, item.getDate().getTidal()));
        mTidalText.setVisibility(View.VISIBLE);
      } else {
        mTidalText.setVisibility(View.GONE);
      }

      if (item.getDate() != null && !TextUtils.isEmpty(item.getDate().getFcstDate())) {
        mDateText.setText(item.getDate().getFcstDate());
        mDateText.setVisibility(View.VISIBLE);
      } else {
        mDateText.setVisibility(View.GONE);
      }

      if (item.getDate() != null && !TextUtils.isEmpty(item.getDate().getWeek())) {
        mWeekdayText.setText(item.getDate().getWeek());
        mWeekdayText.setVisibility(View.VISIBLE);
      } else {
        mWeekdayText.setVisibility(View.GONE);
      }

      if (item.getDate() != null && !TextUtils.isEmpty(item.getDate().getMoonDate())) {
        // The lunar date is prefixed by the lunar_calendar label and a space.
        mLunarDateText
            .setText(context.getString(R.string.lunar_calendar) + " " + item.getDate().getMoonDate());
        mLunarDateText.setVisibility(View.VISIBLE);
      } else {
        mLunarDateText.setVisibility(View.GONE);
      }

      // Rows are rebuilt on every bind: existing row views are removed when the new item has data,
      // then one view is inflated per TideData.
      if (item.getData() != null) {
        mDetailContainer.removeAllViews();
        int index = 0;
        for (TideData data : item.getData()) {
          // Inflating with a null parent means the row root's layout_ attributes are not applied;
          // addView then gives it the container's default layout params.
          View view =
                  LayoutInflater.from(context)
                          .inflate(R.layout.list_item_page_tidal_detail, null);
          // Alternate row background
          view.setBackgroundColor(
                  index % 2 == 0
                          ? ContextCompat.getColor(context, android.R.color.transparent)
                          : ContextCompat.getColor(context, R.color.colorBackgroundMask));
          mDetailContainer.addView(view);

          // These locals shadow the holder fields of the same name, so inside the loop mUnitText
          // is the row's own view, not the header unit label.
          TextView mTimeText = view.findViewById(R.id.time_text);
          TextView mUnitText = view.findViewById(R.id.unit_text);
          ImageView mImage = view.findViewById(R.id.image);

          // A parsed time is formatted by Unit.formatTime from hour and minute; otherwise the raw
          // time text is shown.
          AbstractDateTime dateTime = data.toDateTime();
          if (dateTime != null) {
            mTimeText.setText(
                    Unit.formatTime(context, dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));
          } else {
            mTimeText.setText(data.getTime());
          }

          mUnitText.setText(Unit.getTideDataValue(context, data));
          // The icon depends on whether the style equals the full_tide string: forecast_tidal_f
          // for a match, forecast_tidal_d otherwise.
          mImage.setImageResource(context.getString(R.string.full_tide).equals(data.getStyle())
                  ? R.mipmap.forecast_tidal_f
                  : R.mipmap.forecast_tidal_d);

          index++;
        }
      }
    }
  }

  /**
   * Fills one route-section forecast row: a section label taken from the sub id, a time,
   * severity-coloured values and direction icons.
   */
  public static class ForecastBlueHighwayViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    @BindView(R.id.line_text)
    TextView mLineText;
    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.wind_level_text)
    TextView mWindLevelText;
    @BindView(R.id.wave_height_text)
    TextView mWaveHeightText;
    @BindView(R.id.wind_speed_text)
    TextView mWindSpeedText;
    @BindView(R.id.current_speed_text)
    TextView mCurrentSpeedText;
    @BindView(R.id.weather_text)
    TextView mWeatherText;
    @BindView(R.id.wave_period_text)
    TextView mWindPeriodText;

    @BindView(R.id.wave_dir_image)
    ImageView mWaveDirImage;
    @BindView(R.id.wind_dir_image)
    ImageView mWindDirImage;
    @BindView(R.id.current_dir_image)
    ImageView mCurrentDirImage;

    public ForecastBlueHighwayViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(boolean isLastPosition, BlueHighWayInfo.Forecast forecastItem) {
      if (forecastItem != null) {
        int levelColor = -1;
        if (!TextUtils.isEmpty(forecastItem.getSevere())) {
          levelColor = getLevelColor(ValueParser.parseInt(forecastItem.getSevere()));
        }
        // Every run of digits in the sub id is parsed in turn and each rewrites the label, so the
        // last run wins. Example: a sub id of A12-3 matches 12 and then 3, leaving the
        // blue_highway_section string followed by 3.
        if (!TextUtils.isEmpty(forecastItem.getSubId())) {
          int lineNumber;
          try {
            String number = forecastItem.getSubId();
            Matcher m = Pattern.compile("\\d+").matcher(number);
            while (m.find()) {
              lineNumber = ValueParser.parseInt(m.group());
              Resources resources = context.getResources();
              String sb = resources.getString(R.string.blue_highway_section) +
                      String.valueOf(lineNumber);
              mLineText.setText(sb);
              mLineText.setTextColor(levelColor);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // parseDateTime2 only gates the time; the shown hour comes from getHour. A null result
        // clears the time text.
        DateTime dateTime = forecastItem.parseDateTime2();
        if (dateTime != null) {
          Pair<String, String> pair = Unit
              .formatHourAmPm(context, forecastItem.getHour(), false);
          if (!TextUtils.isEmpty(pair.second)) {
            mTimeText.setText(String.format("%s%s", pair.first, pair.second));
          } else {
            String subTitle = TextFormat.formatString(context, R.string.blue_highway_hour_pattern,
                pair.first, pair.second);
            mTimeText.setText(subTitle);
          }
          mTimeText.setTextColor(levelColor);
        } else {
          mTimeText.setText("");
        }

        if (!TextUtils.isEmpty(forecastItem.getWaveHeight())) {
          mWaveHeightText.setText(forecastItem.getWaveHeight());
          mWaveHeightText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindLevel())) {
          mWindLevelText.setText(forecastItem.getWindLevel());
          mWindLevelText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindSpeed())) {
          mWindSpeedText.setText(forecastItem.getWindSpeed());
          mWindSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWeather())) {
          mWeatherText.setText(forecastItem.getWeather());
          mWeatherText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentSpeed())) {
          mCurrentSpeedText.setText(forecastItem.getCurrentSpeed());
          mCurrentSpeedText.setTextColor(levelColor);
        }

        if (!TextUtils.isEmpty(forecastItem.getWavePeriod())) {
          mWindPeriodText.setText(forecastItem.getWavePeriod());
          mWindPeriodText.setTextColor(levelColor);
        }

        // Direction icons here are loaded when an id exists and are not cleared otherwise.
        if (!TextUtils.isEmpty(forecastItem.getWaveDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getWaveDir()))
              .into(mWaveDirImage);
        }

        if (!TextUtils.isEmpty(forecastItem.getWindDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getWindDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getWindDir()))
              .into(mWindDirImage);
        }

        if (!TextUtils.isEmpty(forecastItem.getCurrentDir())
            && ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()) > 0) {
          Picasso.with(context)
              .load(ResourceMgr.getBlueIconId(context, forecastItem.getCurrentDir()))
              .into(mCurrentDirImage);
        }

        itemView.findViewById(R.id.line).setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      }
    }

    /**
     * Same mapping as the coastal three-hour holder: 1 is Color.YELLOW, 2 is #FF7F00, others -1.
     */
    int getLevelColor(int level) {
      switch (level) {
        case 1:
          return Color.YELLOW;
        case 2:
          return Color.parseColor("#FF7F00");
        default:
          return -1;
      }
    }
  }

  /**
   * Fills one station observation row, deciding per field with ValueUtils.isBlankObservation
   * whether to add units or show the raw value.
   */
  public static class ObservationDetailViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.gust_text)
    TextView mGustText;
    @BindView(R.id.sunshine_text)
    TextView mSunshineText;
    @BindView(R.id.temperature_text)
    TextView mTemperatureText;
    @BindView(R.id.sunshine_unit_text)
    TextView mSunshineUnitText;
    @BindView(R.id.rainfall_text)
    TextView mRainFallText;
    @BindView(R.id.wind_dir_text)
    TextView mWindDirText;
    @BindView(R.id.weather_text)
    TextView mWeatherText;
    @BindView(R.id.visibility_text)
    TextView mVisibilityText;
    @BindView(R.id.wind_scale_text)
    TextView mWindScaleText;
    @BindView(R.id.humidity_text)
    TextView mHumidityText;
    @BindView(R.id.gust_unit_text)
    TextView mGustUnitText;
    @BindView(R.id.wind_scale_unit_text)
    TextView mWindScaleUnitText;
    @BindView(R.id.pressure_text)
    TextView mPressureText;

    public ObservationDetailViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(ObservationDetail.StationDetail item) {
      if (item != null) {
        AbstractDateTime dateTime = null;
        // A non-blank obs time needs a non-null DateTime from getObsDateTime, which is printed as
        // MM/dd and as a time through Unit.formatTime; a blank one clears both texts.
        if (!ValueUtils.isBlankObservation(context, item.getObsTime())) {
          dateTime = item.getObsDateTime();
          mDateText.setText(DateTimeFormat.forPattern("MM/dd").print(dateTime));
          mTimeText.setText(Unit.formatTime(context, dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));
        } else {
          mDateText.setText("");
          mTimeText.setText("");
        }

        if (!ValueUtils.isBlankObservation(context, item.getWx())) {
          mWeatherText.setText(item.getWx());
        } else {
          mWeatherText.setText("");
        }

        // Wind direction is written raw, with no blank check.
        mWindDirText.setText(item.getWindDir());

        if (!ValueUtils.isBlankObservation(context, item.getVisibility())) {
          mVisibilityText.setText(item.getVisibility() + context.getString(R.string.km));
        } else {
          mVisibilityText.setText(item.getVisibility());
        }

        // Value and unit go into separate views; a blank value is shown raw and the unit view is
        // emptied and hidden.
        if (!ValueUtils.isBlankObservation(context, item.getWind())) {
          Pair<String, String> pair =
              Unit.getWindValueWithUnit(context, item.getWind(), item.getWindScale(), item.getWindKPH());
          mWindScaleText.setText(pair.first);
          mWindScaleUnitText.setText(pair.second);
          mWindScaleUnitText.setVisibility(View.VISIBLE);
        } else {
          mWindScaleText.setText(item.getWind());
          mWindScaleUnitText.setText("");
          mWindScaleUnitText.setVisibility(View.GONE);
        }

        if (!ValueUtils.isBlankObservation(context, item.getHumidity())) {
          mHumidityText.setText(item.getHumidity() + "%");
        } else {
          mHumidityText.setText(item.getHumidity());
        }

        // Gust uses the same split as wind, drawing its scale and KPH values from the gust fields.
        if (!ValueUtils.isBlankObservation(context, item.getGust())) {
          Pair<String, String> pair =
                  Unit.getWindValueWithUnit(context, item.getGust(), item.getGustScale(), item.getGustKPH());
          mGustText.setText(pair.first);
          mGustUnitText.setText(pair.second);
          mGustUnitText.setVisibility(View.VISIBLE);
        } else {
          mGustText.setText(item.getGust());
          mGustUnitText.setText("");
          mGustUnitText.setVisibility(View.GONE);
        }

        if (!ValueUtils.isBlankObservation(context, item.getTemperature())) {
          Pair<String, String> pair =
              Unit.getTemperatureWithUnit(context, item.getTemperature());
          mTemperatureText.setText(pair.first + pair.second);
        } else {
          mTemperatureText.setText(item.getTemperature());
        }

        if (!ValueUtils.isBlankObservation(context, item.getPressure())) {
          mPressureText.setText(TextFormat.formatString(context,R.string.HPa_pattern, item.getPressure()));
        } else {
          mPressureText.setText(item.getPressure());
        }

        // Rainfall first checks for a trace amount, which shows the trace_of_prec string instead
        // of a millimeter value.
        if (!ValueUtils.isBlankObservation(context, item.getRainDay())) {
          if (ValueUtils.isTraceOfPrecipitation(context, item.getRainDay())) {
            mRainFallText.setText(R.string.trace_of_prec);
          } else {
            mRainFallText.setText(TextFormat.formatString(context, R.string.millimeter, item.getRainDay()));
          }
        } else {
          mRainFallText.setText(item.getRainDay());
        }

        // Sunshine text is written either way; only the separate unit view depends on the blank
        // check.
        if (!ValueUtils.isBlankObservation(context, item.getSunshine())) {
          mSunshineText.setText(item.getSunshine());
          mSunshineUnitText.setVisibility(View.VISIBLE);
        } else {
          mSunshineText.setText(item.getSunshine());
          mSunshineUnitText.setVisibility(View.GONE);
        }

      }
    }
  }

  /**
   * Fills one inshore tide block: area name, tidal range and a rebuilt list of tide state rows.
   */
  public static class InshoreDetailViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    @BindView(R.id.station_text)
    TextView mStationText;
    @BindView(R.id.unit_text)
    AppCompatTextView mUnitText;
    @BindView(R.id.tidal_text)
    TextView mTidalText;
    @BindView(R.id.detail_container)
    LinearLayout mDetailContainer;

    public InshoreDetailViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    /**
     * A null item returns before anything is set, so the row keeps its earlier content.
     */
    public void bind(boolean isTablet, InshoreDetail.Tide item) {
      if (item == null) {
        return;
      }

      if (item.getInfo() != null && !TextUtils.isEmpty(item.getInfo().getArea())) {
        mStationText.setText(item.getInfo().getArea());
        mStationText.setVisibility(View.VISIBLE);
      } else {
        mStationText.setVisibility(View.GONE);
      }

      if (item.getInfo() != null && !TextUtils.isEmpty(item.getInfo().getTidal())) {
        mTidalText.setText(TextFormat.formatString(context, R.string.tidal_range, item.getInfo().getTidal()));
        mTidalText.setVisibility(View.VISIBLE);
      } else {
        mTidalText.setVisibility(View.GONE);
      }

      mUnitText.setText(Unit.getTidalUnitLabel(context));

      // The container is cleared on every bind, even when the new item has no states.
      mDetailContainer.removeAllViews();
      if (item.getStates() != null) {
        int index = 0;
        for (InshoreDetail.Tide.State state : item.getStates()) {
          // parseTime is read before inflating; a null result falls back to the raw time text
          // below.
          AbstractDateTime dateTime = state.parseTime();
          // The tablet flag only swaps the row layout; both layouts have to supply time_text,
          // unit_text and image, which are used without null checks.
          int layoutId = R.layout.list_item_inshore_detail;
          if (isTablet) {
            layoutId = R.layout.list_item_tablet_inshore_detail;
          }

          View view = LayoutInflater.from(context).inflate(layoutId, null);
          // Alternate row background
          view.setBackgroundColor(
              index % 2 == 0 ? ContextCompat.getColor(context, android.R.color.transparent)
                  : ContextCompat.getColor(context, R.color.colorBackgroundMask));
          mDetailContainer.addView(view);

          TextView mTimeText = view.findViewById(R.id.time_text);
          TextView mUnitText = view.findViewById(R.id.unit_text);
          ImageView mImage = view.findViewById(R.id.image);

          if (dateTime != null) {
            mTimeText.setText(
                Unit.formatTime(context, dateTime.getHourOfDay(), dateTime.getMinuteOfHour()));
          } else {
            mTimeText.setText(state.getTime());
          }

          // Unit.getInshoreTideValue formats the value from the whole state, and the icon follows
          // the same full_tide style test as the tidal table.
          mUnitText.setText(Unit.getInshoreTideValue(context, state));
          mImage.setImageResource(context.getString(R.string.full_tide).equals(state.getStyle())
              ? R.mipmap.forecast_tidal_f : R.mipmap.forecast_tidal_d);

          index++;
        }
      }
    }
  }

  /**
   * Shared by the plain list types; the views marked Nullable may be missing from some of those
   * layouts, in which case ButterKnife leaves them null.
   */
  public static class ListItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.content)
    @Nullable
    TextView mContentView;
    @BindView(R.id.btn_remove)
    @Nullable
    TextView mBtnRemove;
    @BindView(R.id.indicator)
    @Nullable
    ImageView mIndicatorView;

    public ListItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(ListItem item, OnItemClickListener listener, OnItemRemoveListener removeListener) {
      mTitleView.setText(item.getName());
      // Content is written only when non-empty, so an empty value leaves whatever text the view
      // already had.
      if (mContentView != null) {
        if (!TextUtils.isEmpty(item.getContent())) {
          mContentView.setText(item.getContent());
        }
      }

      // A positive icon resource is loaded through Picasso; zero or less hides the image.
      if (item.getIcon() > 0) {
        Picasso.with(context).load(item.getIcon()).into(mImageView);
        mImageView.setVisibility(View.VISIBLE);
      } else {
        mImageView.setVisibility(View.GONE);
      }

      if (mBtnRemove != null) {
        // The remove button shows only when the item is both editable and in edit mode.
        mBtnRemove.setVisibility(item.isEditable()
            && item.isEdit() ? View.VISIBLE : View.GONE);
        mBtnRemove.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
      }

      if (mIndicatorView != null) {
        mIndicatorView.setVisibility(item.isShowIndicator() ? View.VISIBLE : View.GONE);
      }

      // Taps report the ListItem itself; a null listener makes the row inert.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * Shows one location name per row, through getNameEN when CWBApp.isEnglishLanguage is true and
   * getDisplayName otherwise.
   */
  public static class SearchResultItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.title)
    TextView mTitleView;

    public SearchResultItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(PreferredLocation item, OnItemClickListener listener) {
      String location;
      if (CWBApp.isEnglishLanguage(context)) {
        location = item.getNameEN();
      } else {
        location = item.getDisplayName();
      }
      mTitleView.setText(location);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * Image-only row; the icon resource decides both the picture and whether the image is visible.
   */
  public static class RecreationItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.image)
    ImageView mImageView;

    public RecreationItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(ListItem item, OnItemClickListener listener) {
      if (item.getIcon() > 0) {
        Picasso.with(context).load(item.getIcon()).into(mImageView);
        mImageView.setVisibility(View.VISIBLE);
      } else {
        mImageView.setVisibility(View.GONE);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * Shows one nearby point as text next to a fixed checkin_choose icon.
   */
  public static class NearbyPointViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.image)
    ImageView mImageView;

    public NearbyPointViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(HomeCurrent.Point item, OnItemClickListener listener) {
      // Builds the title from type, full name and distance, skipping empty parts. Example: type T,
      // full name N and distance D give T, a space, N, a line break, the
      // nearby_point_distance_prefix string, a space and D.
      StringBuilder sb = new StringBuilder();
      if (!TextUtils.isEmpty(item.getType())) {
        sb.append(item.getType());
        sb.append(" ");
      }
      if (!TextUtils.isEmpty(item.getFullName())) {
        sb.append(item.getFullName());
      }
      if (!TextUtils.isEmpty(item.getDistance())) {
        sb.append("\n");
        sb.append(context.getString(R.string.nearby_point_distance_prefix));
        sb.append(" ");
        sb.append(item.getDistance());
      }

      mTitleView.setText(sb.toString());

      Picasso.with(context).load(R.mipmap.checkin_choose).into(mImageView);
      mImageView.setVisibility(View.VISIBLE);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * Shows one news title and date, coloured by whether the item has a link.
   */
  public static class NewsViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.date)
    TextView mDateText;

    public NewsViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      context = itemView.getContext();
    }

    public void bind(final News item, final OnItemClickListener listener) {
      // The title is passed through UiHelper.toPlainText before display.
      mTitleView.setText(UiHelper.toPlainText(item.getTitle()));
      // getDate is shown only when getTitleEN is non-null and the time system index is 0; every
      // other case shows getDateEN.
      if (item.getTitleEN() != null && Unit.getTimeSystemIndex(context) == 0) {
        mDateText.setText(item.getDate());
      } else {
        mDateText.setText(item.getDateEN());
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
      // Title and date are yellow for items with a link and white otherwise.
      mTitleView.setTextColor(!TextUtils.isEmpty(item.getLink())
          ? Color.YELLOW : Color.WHITE);
      mDateText.setTextColor(!TextUtils.isEmpty(item.getLink())
          ? Color.YELLOW : Color.WHITE);
    }
  }

  /**
   * Shows a weather description with its day and night icons side by side.
   */
  public static class WeatherIconViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.weather_text)
    TextView mTextView;
    @BindView(R.id.weather_image1)
    ImageView mImageView1;
    @BindView(R.id.weather_image2)
    ImageView mImageView2;

    public WeatherIconViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(ListItem item) {

      mTextView.setText(item.getName());

      // item.getContent serves as the icon code; the first image gets the daytime icon (true) and
      // the second the night icon (false).
      Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context,
          true, item.getContent())).into(mImageView1);
      Picasso.with(context).load(ResourceMgr.getWeatherIconByDaytime(context,
          false, item.getContent())).into(mImageView2);
    }
  }

  /**
   * Shows a web page card: an update time and an image fetched from a fixed host.
   */
  public static class CardItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.text)
    TextView mTextView;
    @BindView(R.id.image)
    ImageView mImageView;

    public CardItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(WebPage item, OnItemClickListener listener) {

      // An empty update time hides the text with INVISIBLE, so the view keeps its space and the
      // card layout does not shift.
      boolean isEmptyText = TextUtils.isEmpty(item.formatUpdateTime(context));
      mTextView.setText(!isEmptyText ? item.formatUpdateTime(context) : "");
      mTextView.setVisibility(!isEmptyText ? View.VISIBLE : View.INVISIBLE);

      if (!TextUtils.isEmpty(item.getImage())) {
        // getImage is expected to be a path relative to the fixed host prefix; an empty path hides
        // the image.
        String imageUrl = "https://www.cwa.gov.tw" + item.getImage();
        Picasso.with(context).load(imageUrl).into(mImageView);
        mImageView.setVisibility(View.VISIBLE);
      } else {
        mImageView.setVisibility(View.GONE);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * Shows one warning title with a formatted date and time.
   */
  public static class WarningViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.date_time_text)
    TextView mDateTimeText;

    public WarningViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    public void bind(Warning item, OnItemClickListener listener) {
      // Starts from the raw getDataTime text; a parsed DateTime replaces it with yyyy/MM/dd, a
      // space and the time from Unit.formatTime.
      String formatDateTimeText = item.getDataTime();
      AbstractDateTime dateTime = item.getDateTime();
      if (dateTime != null) {
        String timeText =
            Unit.formatTime(context, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy/MM/dd");
        formatDateTimeText = formatter.print(dateTime) + " " + timeText;
      }

      mTitleText.setText(item.getTitle());
      mDateTimeText.setText(formatDateTimeText);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item);
          }
        }
      });
    }
  }

  /**
   * One holder class for all four notification types; the bind method that runs decides whether
   * the row is a group, a child name, a checkbox item or a clickable item.
   */
  public static class NotificationItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.title)
    TextView mTitleView;
    /**
     * The Nullable views exist only in some notification layouts; each bind method uses the ones
     * its layout has to provide, such as mDivider and mCheckbox, without null checks.
     */
    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView mRecyclerView;
    @BindView(R.id.content)
    @Nullable
    TextView mContentView;
    @Nullable
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    @BindView(R.id.divider)
    @Nullable
    View mDivider;

    public NotificationItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = itemView.getContext();
    }

    /**
     * Binds a group row: a group shows its children in a nested list, a plain entry shows a
     * checkbox. The title uses the English name when CWBApp.isEnglishLanguage is true.
     */
    void bindGroup(
        RecyclerView recyclerView,
        ItemAdapter adapter,
        Order.OrderGroup item,
        int position,
        OnItemSelectedListener selectedListener) {
      String title = CWBApp.isEnglishLanguage(context) ?
          item.getName().getNameEN() : item.getName().getName();
      mTitleView.setText(title);
      mDivider.setVisibility(View.GONE);

      // Each bind builds a fresh layout manager, animator and nested adapter, so the child list
      // reflects the current item; nested scrolling is turned off for the inner list.
      if (item.isGroup()) {
        mCheckbox.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

        // The nested adapter receives the child OrderName objects themselves, so checks in the
        // child list change the same objects getSelectedItems reads on the outer adapter.
        List<Order.OrderName> groups = new ArrayList<>();
        for (Order.OrderGroup group : item.getGroups()) {
          groups.add(group.getName());
        }

        // Child toggles are forwarded to the outer adapter's refreshGroupSelection so its
        // select-all row can follow them.
        ItemAdapter.OnItemSelectedListener listener = new ItemAdapter.OnItemSelectedListener() {
          @Override
          public void onItemSelected(int position, boolean isChecked, Parcelable parcelable) {
            adapter.refreshGroupSelection(position, isChecked);
          }
        };

        // Children are listed in a nested adapter of single order names.
        ItemAdapter nestedAdapter = new ItemAdapter(31, groups);
        nestedAdapter.setOnItemSelectedListener(listener);
        nestedAdapter.setRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(nestedAdapter);
      } else {
        mCheckbox.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // The old listener is removed before setChecked so restoring the saved state on a recycled
        // row does not fire a callback for the previous item.
        mCheckbox.setOnCheckedChangeListener(null);
        mCheckbox.setChecked(item.isSelected());
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final Order.OrderGroup orderGroup = item;
            // The select-all entry is recognised by the select_all string alone. Its work is
            // posted to the RecyclerView so selectAll or deselectAll runs after the current
            // checkbox callback rather than inside it.
            if (context.getString(R.string.select_all).equals(orderGroup.getName().getName())) {
              if (isChecked) {
                recyclerView.post(new Runnable() {
                  @Override
                  public void run() {
                    adapter.selectAll();
                  }
                });
              } else {
                recyclerView.post(new Runnable() {
                  @Override
                  public void run() {
                    adapter.deselectAll();
                  }
                });
              }
            } else {
              // Other entries report their position, new state and the group item to
              // selectedListener, if one is set.
              if (selectedListener != null) {
                selectedListener.onItemSelected(position, isChecked, item);
              }
            }
          }
        });
      }
    }

    /**
     * Binds one child OrderName row with the same checkbox handling as a plain group entry, except
     * that other toggles go through a new NotificationCheckListener.
     */
    void bindName(
        RecyclerView recyclerView,
        ItemAdapter adapter, Order.OrderName item, int position, OnItemSelectedListener selectedListener) {
      String title = CWBApp.isEnglishLanguage(context) ?
          item.getNameEN() : item.getName();
      mTitleView.setText(title);
      mDivider.setVisibility(View.GONE);
      mCheckbox.setOnCheckedChangeListener(null);
      mCheckbox.setChecked(item.isSelected());
      mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          final Order.OrderName orderName = item;
          if (context.getString(R.string.select_all).equals(orderName.getName())) {
            if (isChecked) {
              recyclerView.post(new Runnable() {
                @Override
                public void run() {
                  adapter.selectAll();
                }
              });
            } else {
              recyclerView.post(new Runnable() {
                @Override
                public void run() {
                  adapter.deselectAll();
                }
              });
            }
          } else {
            // A NotificationCheckListener is built for each change from this holder, the
            // RecyclerView, the adapter, position, item and listener, and its onCheckedChanged is
            // called at once with the same arguments.
            new NotificationCheckListener(NotificationItemViewHolder.this, recyclerView, adapter, position, item,
                selectedListener).onCheckedChanged(buttonView, isChecked);
          }
        }
      });
    }

    /**
     * Binds a plain checkbox row; the divider is hidden under the last row, and changes go
     * straight to the listener with the ListItem.
     */
    void bindCheckable(ListItem item, int position, boolean isLastPosition, OnItemSelectedListener listener) {
      mTitleView.setText(item.getName());
      mDivider.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      mCheckbox.setOnCheckedChangeListener(null);
      mCheckbox.setChecked(item.isSelected());
      mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (listener != null) {
            listener.onItemSelected(position, isChecked, item);
          }
        }
      });
    }

    /**
     * Binds a clickable row showing name and content; the content view has to exist in this layout
     * because it is set without a null check.
     */
    void bindClickable(ListItem item, int position, boolean isLastPosition, OnItemCallback callback) {
      mTitleView.setText(item.getName());
      mContentView.setText(!TextUtils.isEmpty(item.getContent()) ? item.getContent() : "");
      mDivider.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (callback != null) {
            // The content TextView is passed with the item, giving the callback the view that
            // displays this row's content.
            callback.onItemAction(mContentView, item);
          }
        }
      });
    }
  }

  /**
   * Receives the tapped model; holders call it with the item they were bound to.
   */
  public interface OnItemClickListener {
    void onItemClick(Parcelable parcelable);
  }

  /**
   * Receives a checkbox change with the row position, the new checked state and the model.
   */
  public interface OnItemSelectedListener {
    void onItemSelected(int position, boolean isChecked, Parcelable parcelable);
  }

  /**
   * Receives an action together with a view from the row, which for mute-period rows is the
   * content text.
   */
  public interface OnItemCallback {
    void onItemAction(View view, Parcelable parcelable);
  }

  public interface OnItemRemoveListener {
  }
}
