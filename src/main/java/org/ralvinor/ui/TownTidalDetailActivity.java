/*
 * Hosts a tide forecast fragment for one town, shows the fragment's resolved location as the
 * toolbar title, and offers a share action that screenshots the root view. onCreate adds the
 * fragment only on a fresh start with a town_id extra, and otherwise recovers it from the fragment
 * manager. Layout listeners that run once record the status bar, app bar and root heights, which
 * share combines to size the screenshot.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.ralvinor.R;
import org.ralvinor.util.Decorator;
import org.ralvinor.util.FragmentMgr;
import org.ralvinor.util.ShareHelper;

public class TownTidalDetailActivity extends BaseActivity {
	private Activity activity = this;

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.title_text)
	TextView mTitleText;
	@BindView(R.id.root_container)
	CoordinatorLayout mRootView;

	private ForecastTidalFragment tidalFragment;
	/**
	 * Pixel heights filled by the layout listeners; they stay 0 until the first layout pass.
	 */
	private int statusBarHeight;
	private int appBarHeight;
	private int rootHeight;

	void setupLayoutListeners() {
		final View titleContainer = findViewById(R.id.app_bar_container);
		titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				titleContainer.getMeasuredWidth();
				statusBarHeight = 0;
				// The platform status bar dimension is looked up by name; an id of 0 means none
				// was found, and the height stays 0.
				int mStatusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (mStatusBarHeightId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(mStatusBarHeightId);
				}
				appBarHeight = titleContainer.getMeasuredHeight();
				// Each listener removes itself so the heights are measured only once, after the
				// first layout.
				titleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rootHeight = mRootView.getMeasuredHeight();
				mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_town_tidal_detail);
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		setupLayoutListeners();

		Bundle args = getIntent().getExtras();
		// On recreation the fragment manager restores the fragment, so a second one is not added.
		if (args != null && args.containsKey("town_id") && (savedInstanceState == null)) {
			tidalFragment = ForecastTidalFragment.newInstanceForTown(args.getString("town_id"),
					titleCallback);
			FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.content, tidalFragment);
		} else if (savedInstanceState != null) {
			Object existing = getSupportFragmentManager().findFragmentById(R.id.content);
			if (existing instanceof ForecastTidalFragment) {
				tidalFragment = (ForecastTidalFragment) existing;
			}
		}
	}

	ForecastTidalFragment.Callback titleCallback = new ForecastTidalFragment.Callback() {
		@Override
		public void onLocationResolved(String location) {
			mTitleText.setText(location);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_share:
				share();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating leaves a single share item each time the menu is prepared.
		menu.clear();
		getMenuInflater().inflate(R.menu.share, menu);
		MenuItem shareItem = menu.findItem(R.id.action_share);
		Decorator.tintMenuIcon(Color.WHITE, shareItem);

		return super.onPrepareOptionsMenu(menu);
	}

	void share() {
		Rect videoRect = tidalFragment.getShareArea(activity);

		// The screenshot height is the share area plus both bars, but never less than the root
		// height: an area of 1200 with bars of 72 and 168 gives 1440, raised to 1600 if the root
		// measures 1600.
		int height = videoRect.height() + statusBarHeight + appBarHeight;
		if (rootHeight > height) {
			height = rootHeight;
		}
		Rect rect = new Rect(0, 0, videoRect.width(), height);
		ShareHelper.shareScreenshot(activity, mRootView, rect.width(), rect.height());
	}

}
