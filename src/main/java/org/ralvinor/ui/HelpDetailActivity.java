/*
 * Shows a step-by-step help guide: a swipeable pager of step images with a dot indicator and a
 * caption for the current step. onCreate reads the "title" and "type" extras sent by HelpActivity.
 * The type, stored in helpType, picks both the image set built by HelpPagerAdapter and the caption
 * array used by the page listener. setupPager must run after the views are bound and after
 * helpType is set, since the adapter and the listener both read it. Types 1, 2 and 3 select the
 * notification, notification setting and alarm guides.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.relex.circleindicator.CircleIndicator;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.util.ResourceMgr;

public class HelpDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.help_text)
    TextView mHelpText;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    CircleIndicator mIndicator;

    private Context context = this;
    /**
     * Stays 0 until the "type" extra is read, and any value outside 1 to 3 gives an empty pager
     * and no caption.
     */
    private int helpType;

    /**
     * Caption n is shown for page n, so each array needs an entry for every image of its guide: 4
     * for notifications, 4 for notification settings and 8 for alarms.
     */
    private String[] notificationSteps, alarmSteps, notificationSettingSteps;

    void setupPager() {
        notificationSteps = getResources().getStringArray(R.array.help_notification_steps);
        notificationSettingSteps = getResources().getStringArray(R.array.help_notification_setting_steps);
        alarmSteps = getResources().getStringArray(R.array.help_alarm_steps);

        // init adapter
        mViewPager.setAdapter(new HelpPagerAdapter(context, helpType));
        // The caption follows the page; for helpType 3, swiping to page 5 shows alarmSteps[5].
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (helpType) {
                    case 1:
                        mHelpText.setText(notificationSteps[position]);
                        break;
                    case 2:
                        mHelpText.setText(notificationSettingSteps[position]);
                        break;
                    case 3:
                        mHelpText.setText(alarmSteps[position]);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mIndicator.setViewPager(mViewPager);
        // The listener is added after setAdapter and reacts to later page changes, so the caption
        // for page 0 is set here directly.
        switch (helpType) {
            case 1:
                mHelpText.setText(notificationSteps[0]);
                break;
            case 2:
                mHelpText.setText(notificationSettingSteps[0]);
                break;
            case 3:
                mHelpText.setText(alarmSteps[0]);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle bundle = getIntent().getExtras();
        // Without extras the title and pager stay empty, and with only a title the pager is not
        // set up at all.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                mTitleText.setText(bundle.getString("title"));
            }
            if (bundle.containsKey("type")) {
                // helpType is assigned before setupPager because setupPager passes it to the
                // adapter and the listener reads it on each page change.
                helpType = bundle.getInt("type");
                setupPager();

            }
        }
    }

    /**
     * Builds the page views for one guide from a fixed table of image resources, chosen once in
     * the constructor by type, interface language and device class. It is static, so it holds no
     * implicit reference to the activity beyond the context passed in.
     */
    private static class HelpPagerAdapter extends PagerAdapter {
        /* notification images */
        public static int[] notificationImages = new int[]{
                R.mipmap.help_notification_step_1,
                R.mipmap.help_notification_step_2,
                R.mipmap.help_notification_step_3,
                R.mipmap.help_notification_step_4
        };

        public static int[] notificationEnImages = new int[]{
                R.mipmap.help_notification_en_step_1,
                R.mipmap.help_notification_en_step_2,
                R.mipmap.help_notification_en_step_3,
                R.mipmap.help_notification_en_step_4
        };

        public static int[] notificationSettingImages = new int[]{
                R.mipmap.help_notification_setting_step_1,
                R.mipmap.help_notification_setting_step_2,
                R.mipmap.help_notification_setting_step_3,
                R.mipmap.help_notification_setting_step_4
        };

        public static int[] notificationSettingEnImages = new int[]{
                R.mipmap.help_notification_setting_en_step_1,
                R.mipmap.help_notification_setting_en_step_2,
                R.mipmap.help_notification_setting_en_step_3,
                R.mipmap.help_notification_setting_en_step_4
        };

        /**
         * These tablet variants of the notification setting guide differ from the standard sets
         * only in the first image.
         */
        public static int[] notificationSettingLandscapeImages = new int[]{
                R.mipmap.help_notification_setting_step_1_landscape,
                R.mipmap.help_notification_setting_step_2,
                R.mipmap.help_notification_setting_step_3,
                R.mipmap.help_notification_setting_step_4
        };

        public static int[] notificationSettingEnLandscapeImages = new int[]{
                R.mipmap.help_notification_setting_en_step_1_landscape,
                R.mipmap.help_notification_setting_en_step_2,
                R.mipmap.help_notification_setting_en_step_3,
                R.mipmap.help_notification_setting_en_step_4
        };

        public static int[] alarmImages = new int[]{
                R.mipmap.help_alarm_step_1,
                R.mipmap.help_alarm_step_2,
                R.mipmap.help_alarm_step_3,
                R.mipmap.help_alarm_step_4,
                R.mipmap.help_alarm_step_5,
                R.mipmap.help_alarm_step_6,
                R.mipmap.help_alarm_step_7,
                R.mipmap.help_alarm_step_8
        };

        public static int[] alarmEnImages = new int[]{
                R.mipmap.help_alarm_en_step_1,
                R.mipmap.help_alarm_en_step_2,
                R.mipmap.help_alarm_en_step_3,
                R.mipmap.help_alarm_en_step_4,
                R.mipmap.help_alarm_en_step_5,
                R.mipmap.help_alarm_en_step_6,
                R.mipmap.help_alarm_en_step_7,
                R.mipmap.help_alarm_en_step_8
        };

        private Context context;
        private int type;
        /**
         * Stays null for a type outside 1 to 3, which getCount turns into zero pages.
         */
        private int[] images;

        public HelpPagerAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
            // Example: type 2 on a tablet with English as the language picks
            // notificationSettingEnLandscapeImages, while type 1 ignores the device class.
            switch (type) {
                case 1:
                    images = CWBApp.isEnglishLanguage(context) ?
                            notificationEnImages : notificationImages;
                    break;
                case 2:
                    if (ResourceMgr.isTablet(context)) {
                        images = CWBApp.isEnglishLanguage(context) ?
                                notificationSettingEnLandscapeImages : notificationSettingLandscapeImages;
                    } else {
                        images = CWBApp.isEnglishLanguage(context) ?
                                notificationSettingEnImages : notificationSettingImages;
                    }
                    break;
                case 3:
                    images = CWBApp.isEnglishLanguage(context) ?
                            alarmEnImages : alarmImages;
                    break;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so removing it undoes that
            // method's addView.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images != null ? images.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = null;
            // A position past the end of the image set gets no view, and null is returned.
            if (images != null && images.length > position) {
                rootView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.list_item_help, null);

                ImageView imageView = rootView.findViewById(R.id.image);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, images[position]));
                container.addView(rootView);
            }
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their view, since instantiateItem returns the view itself as
            // the page key.
            return view == object;
        }
    }
}
