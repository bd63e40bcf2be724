/*
 * Shows a list of options for one notification setting and hands the user's choice back to the
 * caller when Back is pressed. A caller builds the launch Intent with createIntent or one of its
 * typed wrappers, which pack a title, a mode number and a list of parcelable items. onCreate reads
 * these back, and setupRecyclerView picks an adapter by mode: modes 1, 2 and 4 use an ItemAdapter
 * of order groups, mode 3 uses a NotificationAdapter of list items, and mode 5 uses an ItemAdapter
 * whose rows open a time picker. onBackPressed checks the selection for the mode and puts it under
 * the "selection" extra; in modes 1 to 4 an invalid selection keeps the screen open.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.Order;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.CalendarHelper;

public class NotificationOptionActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context without
     * qualifying the outer this.
     */
    private Activity activity = this;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.content_container)
    FrameLayout mContentContainer;

    /**
     * Set only in mode 3; onBackPressed runs the county checks only when this is non-null.
     */
    private NotificationAdapter notificationAdapter;

    /**
     * Set in modes 1, 2, 4 and 5 and left null in mode 3, so onBackPressed skips the group and
     * time checks there.
     */
    private ItemAdapter itemAdapter;

    /**
     * Read from the "items" extra and passed to whichever adapter setupRecyclerView creates.
     */
    private ArrayList<Parcelable> items;

    /**
     * Selection mode; decides which adapter is shown and how the result is built.
     */
    private int type = 3;

    /**
     * Packs title, mode and items under the keys onCreate reads back. The mode picks both the
     * adapter and the back-press check, so it should be 1 to 5; any other value leaves the list
     * without an adapter, and Back then closes the screen without setting a result of its own.
     */
    public static Intent createIntent(Context context, String title, int type, ArrayList<? extends Parcelable> items) {
        Intent iNotificationOption = new Intent(context, NotificationOptionActivity.class);
        Bundle b = new Bundle();

        b.putString("title", title);
        b.putInt("type", type);
        b.putParcelableArrayList("items", items);

        iNotificationOption.putExtras(b);
        return iNotificationOption;
    }

    /**
     * Each typed wrapper only fixes the mode number handed to createIntent.
     */
    public static Intent createIntentType3(Context context, String title, ArrayList<? extends Parcelable> items) {
        return createIntent(context, title, 3, items);
    }

    public static Intent createIntentType5(Context context, String title, ArrayList<? extends Parcelable> items) {
        return createIntent(context, title, 5, items);
    }

    public static Intent createIntentType1(Context context, String title, ArrayList<? extends Parcelable> items) {
        return createIntent(context, title, 1, items);
    }

    public static Intent createIntentType2(Context context, String title, ArrayList<? extends Parcelable> items) {
        return createIntent(context, title, 2, items);
    }

    public static Intent createIntentType4(Context context, String title, ArrayList<? extends Parcelable> items) {
        return createIntent(context, title, 4, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_option);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every extra is optional: without a title the title view is left unchanged, without a
        // type the default 3 stays, and without items no adapter is set, so both adapters stay
        // null and Back just finishes.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                String title = b.getString("title");
                mTitleText.setText(title);
            }

            // The mode is read before the items so setupRecyclerView below switches on the
            // caller's mode, not the default.
            if (b.containsKey("type")) {
                type = b.getInt("type");
            }

            if (b.containsKey("items")) {
                items = b.getParcelableArrayList("items");
                setupRecyclerView();
            }
        }
    }

    /**
     * Opens a time picker only while the activity is alive. When a time is set, it is written as
     * zero-padded HH:MM into both the row's text view and the item's content, which onBackPressed
     * reads in mode 5. The type argument is the item's value, not the screen mode; only values 1
     * and 2 store the time, and any other value drops it.
     */
    void showTimePicker(TextView textView, ListItem listItem, int type) {
        if (Availability.isActivityAlive(activity)) {
            CalendarHelper.showTimePicker(activity, new CalendarHelper.OnTimeSetCallback() {
                @Override
                public void onTimeSet(int hour, int minute) {
                    // For example, hour 7 and minute 5 become "07:05".
                    String time = String.format("%02d:%02d", hour, minute);
                    switch (type) {
                        case 1: {
                            textView.setText(time);
                            listItem.setContent(time);
                            break;
                        }
                        case 2: {
                            textView.setText(time);
                            listItem.setContent(time);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * The switch below mirrors the modes handled in onBackPressed, so a new mode needs a case in
     * both places.
     */
    void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

        switch (type) {
            case 1:
            case 2: {
                itemAdapter = new ItemAdapter(32, items);
                itemAdapter.setOnItemSelectedListener(new ItemAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final int position, final boolean selected, final Parcelable item) {
                        // The selection change is posted to the list's queue, so it runs after the
                        // current selection callback has returned rather than inside it.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                itemAdapter.setItemSelected(activity, position, selected);
                            }
                        });
                    }
                });
                // The adapter is given the list itself here and in mode 4, but not in mode 5.
                itemAdapter.setRecyclerView(mRecyclerView);
                mRecyclerView.setAdapter(itemAdapter);
                break;
            }
            case 3: {
                notificationAdapter = new NotificationAdapter(1, items);
                notificationAdapter.setOnItemSelectedListener(new NotificationAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final int position, final boolean selected, final Parcelable item) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                notificationAdapter.setItemChecked(activity, position, selected);
                            }
                        });
                    }
                });
                mRecyclerView.setAdapter(notificationAdapter);
                break;
            }
            case 4: {
                itemAdapter = new ItemAdapter(32, items);
                itemAdapter.setOnItemSelectedListener(new ItemAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final int position, final boolean selected, final Parcelable item) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                itemAdapter.setItemSelected(activity, position, selected);
                            }
                        });
                    }
                });
                itemAdapter.setRecyclerView(mRecyclerView);
                mRecyclerView.setAdapter(itemAdapter);
                break;
            }
            case 5: {
                // Mode 5 rows report an action instead of a selection. The clicked view is cast to
                // TextView, so the view sent with the action must be one.
                itemAdapter = new ItemAdapter(33, items, new ItemAdapter.OnItemCallback() {
                    @Override
                    public void onItemAction(View view, Parcelable item) {
                        if (item instanceof ListItem) {
                            ListItem listItem = (ListItem) item;
                            // The item's own value is passed as the picker type, so it decides
                            // whether a picked time is stored at all.
                            showTimePicker((TextView) view, listItem, listItem.getValue());
                        }
                    }
                });
                mRecyclerView.setAdapter(itemAdapter);
                break;
            }
        }
    }

    /**
     * Checks and returns the selection before finishing. A failing check shows a toast and returns
     * before super.onBackPressed, so the screen stays open. A passing check sets RESULT_OK with a
     * "selection" list. Mode 5 instead sets RESULT_CANCELED and closes when its check fails.
     */
    @Override
    public void onBackPressed() {
        if (itemAdapter != null) {
            switch (type) {
                case 4:
                case 1: {
                    // Keeps a select-all group as it is, the checked children of each nested
                    // group, and any plain group that has a warn id; selected groups that match
                    // none of these are dropped.
                    List<Order.OrderGroup> selItems = new ArrayList<>();
                    int groupCount = 0;
                    int groupSelCount = 0;
                    // groupSelCount and groupCount are running totals compared after each nested
                    // group. For example, children checked 1 then 2 give 1==1 and then 3==2, so
                    // the flag turns false and stays false.
                    boolean oneChildEach = true;
                    for (Parcelable item : itemAdapter.getSelectedItems()) {
                        if (item instanceof Order.OrderGroup) {
                            Order.OrderGroup group = (Order.OrderGroup) item;
                            if (getString(R.string.select_all).equals(group.getName().getName())) {
                                selItems.add(group);
                            } else {
                                if (group.isGroup()) {
                                    for (Order.OrderGroup g : group.getGroups()) {
                                        if (g.getName().isSelected()) {
                                            // Marks the child itself as selected, so the child
                                            // sent back in the result carries the flag.
                                            g.setSelected(true);
                                            selItems.add(g);
                                            ++groupSelCount;
                                        }
                                    }
                                    ++groupCount;
                                    oneChildEach &= groupSelCount == groupCount;
                                } else if (group.hasWarnId()) {
                                    selItems.add(group);
                                }
                            }
                        }
                    }

                    // An empty list covers both cases: nothing was ticked, or every ticked row was
                    // filtered out above. The toast names what to pick by using the screen title.
                    if (selItems.size() == 0) {
                        String pre = CWBApp.isEnglishLanguage(activity) ? "Please select " : "請選擇";
                        Alert.showToast(activity, pre + mTitleText.getText().toString());
                        return;
                    }

                    // This is checked per group. Every group must have exactly one checked child,
                    // so matching totals across groups alone do not pass.
                    if (!oneChildEach) {
                        String msg = CWBApp.isEnglishLanguage(activity)
                                ? "Please select only one child option" : "請只選擇一個子項目";
                        Alert.showToast(activity, msg);
                        return;
                    }

                    Intent ret = new Intent();
                    // Wrapped in an ArrayList because the declared List type has no putExtra
                    // overload, while ArrayList is accepted as a Serializable.
                    ret.putExtra("selection", new ArrayList<>(selItems));
                    setResult(Activity.RESULT_OK, ret);
                    break;
                }
                case 2: {
                    // Mode 2 runs the same collection and the same two checks as modes 1 and 4.
                    List<Order.OrderGroup> selItems = new ArrayList<>();
                    int groupCount = 0;
                    int groupSelCount = 0;
                    boolean oneChildEach = true;
                    for (Parcelable item : itemAdapter.getSelectedItems()) {
                        if (item instanceof Order.OrderGroup) {
                            Order.OrderGroup group = (Order.OrderGroup) item;
                            if (getString(R.string.select_all).equals(group.getName().getName())) {
                                selItems.add(group);
                            } else {
                                if (group.isGroup()) {
                                    for (Order.OrderGroup g : group.getGroups()) {
                                        if (g.getName().isSelected()) {
                                            g.setSelected(true);
                                            selItems.add(g);
                                            ++groupSelCount;
                                        }
                                    }

                                    ++groupCount;
                                    oneChildEach &= groupSelCount == groupCount;
                                } else if (group.hasWarnId()) {
                                    selItems.add(group);
                                }
                            }
                        }
                    }

                    if (selItems.size() == 0) {
                        String pre = CWBApp.isEnglishLanguage(activity) ? "Please select " : "請選擇";
                        Alert.showToast(activity, pre + mTitleText.getText().toString());
                        return;
                    }

                    if (!oneChildEach) {
                        String msg = CWBApp.isEnglishLanguage(activity)
                                ? "Please select only one child option" : "請只選擇一個子項目";
                        Alert.showToast(activity, msg);
                        return;
                    }

                    Intent ret = new Intent();
                    ret.putExtra("selection", new ArrayList<>(selItems));
                    setResult(Activity.RESULT_OK, ret);
                    break;
                }
                case 5: {
                    // Keeps only the rows whose content holds a picked time. Exactly two such rows
                    // give RESULT_OK; for example, one picked time gives one check, a cancel
                    // result, and the screen still closes.
                    List<ListItem> selItems = new ArrayList<>(itemAdapter.copyItems());
                    List<ListItem> checks = new ArrayList<>();
                    for (ListItem item : selItems) {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            checks.add(item);
                        }
                    }
                    if (checks.size() == 2) {
                        Intent ret = new Intent();
                        ret.putExtra("selection", new ArrayList<>(checks));
                        setResult(Activity.RESULT_OK, ret);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    break;
                }
            }
        }

        if (notificationAdapter != null) {
            switch (type) {
                case 3: {
                    // The adapter's selection is read through a raw List and copied as ListItem,
                    // so its elements must be ListItem for the loop below.
                    List<ListItem> selItems = new ArrayList<>((List) notificationAdapter.getSelectedItems());
                    boolean hasAllItem = false;
                    ListItem allItem = null;
                    for (ListItem item : selItems) {
                        // A select-all entry is found by its name in either the local or the
                        // English string, so the check works in both languages.
                        if (getString(R.string.select_all_county).equals(item.getName()) ||
                                getString(R.string.select_all_county_EN).equals(item.getName())) {
                            allItem = item;
                            hasAllItem = true;
                            break;
                        }
                    }

                    // Without select-all the count must be 1 to 3. For example, four counties show
                    // the at-most-three toast and keep the screen open.
                    if (!hasAllItem) {
                        if (selItems.size() < 1 || selItems.size() > 3) {
                            String msg = "";
                            if (selItems.size() == 0) {
                                msg = CWBApp.isEnglishLanguage(activity)
                                        ? "Please select at least one city or county" : "請至少選擇1個縣市";
                                Alert.showToast(activity, msg);
                            } else if (selItems.size() > 3) {
                                msg = CWBApp.isEnglishLanguage(activity)
                                        ? "Please select at most three cities or counties or select all"
                                        : "至多選擇3個縣市或全選";
                                Alert.showToast(activity, msg);
                            }
                            return;
                        }

                        Intent ret = new Intent();
                        ret.putExtra("selection", new ArrayList<>(selItems));
                        setResult(Activity.RESULT_OK, ret);
                    } else {
                        // With select-all, only that entry is returned, even when other counties
                        // are ticked as well.
                        Intent ret = new Intent();
                        ret.putExtra("selection",
                                new ArrayList<ListItem>(Arrays.asList(allItem)));
                        setResult(Activity.RESULT_OK, ret);
                    }
                    break;
                }
            }
        }

        // Reached once a mode has passed its checks or set its result, or when neither adapter
        // exists; this closes the activity.
        super.onBackPressed();
    }
}
