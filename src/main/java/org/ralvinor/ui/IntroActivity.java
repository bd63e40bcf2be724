/*
 * Shows a swipeable series of intro images with a page indicator and a button that reads Skip, or
 * Done on the last page. onCreate binds the views, reads the optional boolean extra "from", builds
 * the pager and stores true under "app_intro" in SecurePrefs. The page listener keeps currentPage
 * up to date for the button's click handler. When the activity was opened with from=true and is
 * not on the last page, that handler shows an alert whose OK finishes the activity; otherwise it
 * finishes at once. The nested adapter picks one of four six-image arrays by orientation and
 * language.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.relex.circleindicator.CircleIndicator;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.util.Availability;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

public class IntroActivity extends BaseActivity {
  @BindView(R.id.view_pager)
  ViewPager mViewPager;

  @BindView(R.id.indicator)
  CircleIndicator mIndicator;

  @BindView(R.id.btn_skip)
  TextView mBtnSkip;

  private Activity activity = this;
  private MessageDialogFragment messageDialog;
  /**
   * Stays false unless the launching intent carries a "from" extra; only then can Skip show the
   * alert.
   */
  private boolean fromIntent = false;
  /**
   * Updated in onPageScrolled, not onPageSelected, so during a drag it holds the position that
   * callback reports.
   */
  private int currentPage = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);
    ButterKnife.bind(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey("from")) {
      this.fromIntent = extras.getBoolean("from");
    }
    setupViews();

    // Written as soon as the activity is created, so the flag is set even if the user leaves
    // before reaching the last page.
    SecurePrefs.putValue(activity, "app_intro", Boolean.TRUE);
  }

  void setupViews() {
    mViewPager.setAdapter(new IntroPagerAdapter(activity));
    mIndicator.setViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        // With six images, getCount() - 1 is 5, so only position 5 shows Done.
        if (mViewPager.getAdapter().getCount() - 1 == position) {
          mBtnSkip.setText("Done");
        } else {
          mBtnSkip.setText("Skip");
        }
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    mBtnSkip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // For example, with from=true and currentPage 2 of pages 0–5 the alert appears; on page 5,
        // or with from=false, the activity finishes directly.
        if (IntroActivity.this.fromIntent
            && mViewPager.getAdapter().getCount() - 1 != currentPage) {
          showIntroAlert();
        } else {
          activity.finish();
        }
      }
    });
  }

  void showIntroAlert() {
    // Does nothing if Availability reports the activity as not alive.
    if (Availability.isActivityAlive(activity)) {
      // Dismisses an earlier dialog that is still showing, so repeated taps never stack two
      // alerts.
      if (messageDialog != null && messageDialog.isShowing2()) {
        messageDialog.dismissAllowingStateLoss();
      }

      // Passes an empty first argument; the message and the button text come from string
      // resources.
      messageDialog =
          MessageDialogFragment.createMessage("", getString(R.string.intro_alert), getString(R.string.ok));
      messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.finish();
        }
      });

      messageDialog.show(getSupportFragmentManager(), "ALERT_DIALOG");
    }
  }

  private static class IntroPagerAdapter extends PagerAdapter {

    private Activity activity;

    public static int[] stepImages = new int[] {
        R.mipmap.help_app_step_1,
        R.mipmap.help_app_step_2,
        R.mipmap.help_app_step_3,
        R.mipmap.help_app_step_4,
        R.mipmap.help_app_step_5,
        R.mipmap.help_app_step_6,
    };

    public static int[] stepImagesEn = new int[] {
        R.mipmap.help_app_en_step_1,
        R.mipmap.help_app_en_step_2,
        R.mipmap.help_app_en_step_3,
        R.mipmap.help_app_en_step_4,
        R.mipmap.help_app_en_step_5,
        R.mipmap.help_app_en_step_6,
    };

    public static int[] stepImagesLandscape = new int[] {
        R.mipmap.help_app_step_1_landscape,
        R.mipmap.help_app_step_2_landscape,
        R.mipmap.help_app_step_3_landscape,
        R.mipmap.help_app_step_4_landscape,
        R.mipmap.help_app_step_5_landscape,
        R.mipmap.help_app_step_6_landscape,
    };

    public static int[] stepImagesEnLandscape = new int[] {
        R.mipmap.help_app_en_step_1_landscape,
        R.mipmap.help_app_en_step_2_landscape,
        R.mipmap.help_app_en_step_3_landscape,
        R.mipmap.help_app_en_step_4_landscape,
        R.mipmap.help_app_en_step_5_landscape,
        R.mipmap.help_app_en_step_6_landscape,
    };

    private int[] pageImages;

    public IntroPagerAdapter(Activity activity) {
      this.activity = activity;
      // Orientation is checked first, then language; for example, landscape with English gives
      // stepImagesEnLandscape. The choice is fixed when the adapter is constructed.
      this.pageImages = (ResourceMgr.isLandscape(activity) ?
          (CWBApp.isEnglishLanguage(activity) ? stepImagesEnLandscape : stepImagesLandscape) :
          (CWBApp.isEnglishLanguage(activity) ? stepImagesEn : stepImages));
    }

    @Override
    public int getCount() {
      return pageImages != null ? pageImages.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key, so an identity comparison matches
      // a view to its page.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View rootView = null;
      // An out-of-range position gets an empty View that is never added to the container.
      if (pageImages != null && pageImages.length > position) {
        // Inflated without a parent and then added explicitly, because instantiateItem is
        // responsible for putting the page into the container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.list_item_intro, null);

        rootView.setBackgroundResource(pageImages[position]);

        container.addView(rootView);
      } else {
        rootView = new View(container.getContext());
      }

      return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view added in instantiateItem; the cast relies on the object being the View it
      // returned.
      container.removeView((View) object);
    }
  }
}
