/*
 * Shows a screen listing weather-icon entries. onCreate inflates the layout and binds the views
 * through ButterKnife. It sets up the toolbar as the action bar with an up arrow, and puts the
 * title in a separate text view instead of the bar's own title. It then calls loadWeatherIcons,
 * which pairs two string arrays by index into ListItem name/content entries and hands them to an
 * ItemAdapter on a vertically scrolling RecyclerView.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.SpacesItemDecoration;

public class WeatherIconActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_icon);

        // Binding must follow setContentView, because the views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);

        // setSupportActionBar has to run first, or getSupportActionBar below returns null and the
        // next two calls fail.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitleText.setText(R.string.title_activity_weather_icon);

        loadWeatherIcons();
    }

    /**
     * Builds the list data and configures the RecyclerView; it is called once, from onCreate.
     */
    void loadWeatherIcons() {
        List<ListItem> mData = new ArrayList<ListItem>();

        // The two arrays are matched by position: entry k of names pairs with entry k of contents.
        // contents must therefore hold at least as many entries as names, and any extra contents
        // entries are ignored.
        String[] names = getResources().getStringArray(R.array.help_weather_icon_text);
        String[] contents = getResources().getStringArray(R.array.help_weather_icon_pattern);

        int i = 0;

        for (String name : names) {
            ListItem item = new ListItem();
            item.setName(name);
            item.setContent(contents[i]);
            mData.add(item);
            i++;
        }

        // The spacing comes from the eight_dp dimension, converted to whole pixels for the current
        // screen density.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.eight_dp)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

        final ItemAdapter itemAdapter = new ItemAdapter(14, mData);
        mRecyclerView.setAdapter(itemAdapter);
    }
}
