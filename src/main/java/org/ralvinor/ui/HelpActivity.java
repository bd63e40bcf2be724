/*
 * Builds the help menu screen from two lists of entries and sends each tap to a destination
 * screen. onCreate binds the views and sets up the toolbar, then calls setupHelpLists.
 * setupHelpLists fills each RecyclerView with ListItem entries that carry an integer value, and
 * gives each adapter a click callback. The first list passes its value straight to openHelpDetail
 * as the help type. The second list opens two other screens for values 1 and 2 and sends value 3
 * to openHelpDetail, which logs an analytics event and starts HelpDetailActivity with "title" and
 * "type" extras.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.ui.recyclerview.GridItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.MarginDecoration;
import org.ralvinor.util.FirebaseAnalyticsHelper;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.recycler_view1)
    RecyclerView mRecyclerView1;
    @BindView(R.id.recycler_view2)
    RecyclerView mRecyclerView2;

    /**
     * Holds this activity as the Context for intents, layout managers and resource lookups made
     * inside the click lambdas.
     */
    private Activity activity = this;

    /**
     * Opens the step-by-step help screen, and the extras keys "title" and "type" must match the
     * keys HelpDetailActivity reads. Example: the second list's entry with value 3 arrives here
     * with type 3, logs screen2_help_alarm, and opens the detail screen with type 3.
     */
    void openHelpDetail(String title, int type) {
        // Types 1 to 3 each log their own event, and any other type logs nothing but still opens
        // the detail screen.
        switch (type) {
            case 1:
                FirebaseAnalyticsHelper
                        .logSelectContentById(R.string.screen2_help_notification);
                break;
            case 2:
                FirebaseAnalyticsHelper
                        .logSelectContentById(R.string.screen2_help_notification_setting);
                break;
            case 3:
                FirebaseAnalyticsHelper
                        .logSelectContentById(R.string.screen2_help_alarm);
                break;
        }
        Intent intent = new Intent(activity, HelpDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set; the @BindView fields are null before this.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is hidden and mTitleText shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleText.setText(R.string.title_activity_help);
        setupHelpLists();
    }

    void setupHelpLists() {
        // The is_tablet boolean resource chooses a two-column grid on tablets and a single-column
        // list otherwise, for both lists.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        List<ListItem> itemList = new ArrayList<>();
        itemList.add(new ListItem(getString(R.string.help_type1_item1), 1));
        itemList.add(new ListItem(getString(R.string.help_type1_item2), 2));

        if (isTablet) {
            // The column count 2 given to the decoration matches the span count of the
            // GridLayoutManager below, so change both together.
            mRecyclerView1.addItemDecoration(
                    new GridItemDecoration(
                            activity.getResources().getDimensionPixelSize(R.dimen.sixteen_dp),
                            2));
            mRecyclerView1.setLayoutManager(
                    new GridLayoutManager(activity, 2));
        } else {
            mRecyclerView1.addItemDecoration(new MarginDecoration());
            mRecyclerView1.setLayoutManager(new LinearLayoutManager(activity));
        }
        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView1.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView1.setNestedScrollingEnabled(false);

        // item view type: 21 for the tablet grid, 15 for the phone list
        mRecyclerView1.setAdapter(new ItemAdapter(
                isTablet ? 21 : 15,
                itemList,
                fromWhere -> {
                    // The callback receives an Object, and anything other than a ListItem is
                    // ignored.
                    if (fromWhere instanceof ListItem) {
                        ListItem item = (ListItem) fromWhere;
                        // The item's value becomes the help type, so the first entry opens type 1
                        // and the second opens type 2.
                        openHelpDetail(item.getName(), item.getValue());
                    }
                }));

        // These values are keys for the switch below rather than help types, except that 3 is
        // passed on as help type 3.
        List<ListItem> itemList2 = new ArrayList<>();
        itemList2.add(new ListItem(getString(R.string.help_type2_item1), 1));
        itemList2.add(new ListItem(getString(R.string.help_type2_item2), 2));
        itemList2.add(new ListItem(getString(R.string.help_type2_item3), 3));

        if (isTablet) {
            mRecyclerView2.addItemDecoration(
                    new GridItemDecoration(
                            activity.getResources().getDimensionPixelSize(R.dimen.sixteen_dp),
                            2));
            mRecyclerView2.setLayoutManager(
                    new GridLayoutManager(activity, 2));
        } else {
            mRecyclerView2.addItemDecoration(new MarginDecoration());
            mRecyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        }
        mRecyclerView2.setHasFixedSize(true);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setNestedScrollingEnabled(false);

        mRecyclerView2.setAdapter(new ItemAdapter(
                isTablet ? 21 : 15,
                itemList2,
                fromWhere -> {
                    if (fromWhere instanceof ListItem) {
                        ListItem item = (ListItem) fromWhere;
                        // Values 1 and 2 log their event and open a separate screen without
                        // extras, while value 3 goes through openHelpDetail, which does its own
                        // logging.
                        switch (item.getValue()) {
                            case 1:
                                FirebaseAnalyticsHelper
                                        .logSelectContentById(R.string.screen2_help_weather_icon);
                                startActivity(new Intent(activity, WeatherIconActivity.class));
                                break;
                            case 2:
                                FirebaseAnalyticsHelper
                                        .logSelectContentById(R.string.screen2_help_app);
                                startActivity(new Intent(activity, IntroActivity.class));
                                break;
                            case 3:
                                openHelpDetail(item.getName(), item.getValue());
                                break;
                        }
                    }
                }));
    }
}
