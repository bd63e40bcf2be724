/*
 * Shows a list of web page cards passed in through the launching Intent. createIntent stores the
 * list under the "items" extra, and onCreate binds the views and reads the list back. setupViews
 * then hands it to an ItemAdapter whose click handler opens a page's URL. Tapping an item that is
 * not a WebPage, or whose URL is empty, does nothing.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.ralvinor.R;
import org.ralvinor.model.Unit;
import org.ralvinor.model.WebPage;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.ui.recyclerview.SpacesItemDecoration;
import org.ralvinor.util.IntentBuilder;

public class CardActivity extends BaseActivity {
  /**
   * Kept so the anonymous click listener and the layout manager can refer to the activity.
   */
  private Activity activity = this;

  @BindView(R.id.content_container)
  LinearLayout mContentContainer;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.title_text)
  TextView mTitleText;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  /**
   * Stays null when the Intent has no extras or no "items" key, and is passed to the adapter as it
   * is.
   */
  private ArrayList<ListItem> items;

  public static Intent createIntent(Context context, ArrayList<WebPage> items) {
    Intent intent = new Intent(context, CardActivity.class);
    intent.putParcelableArrayListExtra("items", items);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_card);
    // Must follow setContentView, because binding looks the views up in the content just set.
    ButterKnife.bind(this);
    // Installing the toolbar first is what lets getSupportActionBar return an action bar on the
    // next lines. Its built-in title is hidden because mTitleText shows the title instead.
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("items")) {
        items = extras.getParcelableArrayList("items");
      }
    }
    setupViews();
  }

  void setupViews() {
    mTitleText.setText("圖卡聊天氣");

    mRecyclerView.addItemDecoration(new SpacesItemDecoration(Unit.dpToPx(16)));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setNestedScrollingEnabled(false);
    mRecyclerView.setAdapter(new ItemAdapter(34, items, new ItemAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(Parcelable item) {
        if (item instanceof WebPage) {
          WebPage webPage = (WebPage) item;
          // TextUtils.isEmpty treats null and an empty URL alike, so either one skips opening.
          if (!TextUtils.isEmpty(webPage.getUrl())) {
            IntentBuilder.openUri(activity, webPage.getUrl());
          }
        }
      }
    }));
  }
}
