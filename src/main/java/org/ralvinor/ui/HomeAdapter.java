/*
 * Supplies three home pages to a ViewPager, with tab titles taken from the array passed in.
 * getItem creates a tablet or phone fragment for the location and caches it per position.
 * instantiateItem also records the fragment the superclass hands back, which can be one restored
 * from saved state, so the cache matches what is shown. setPrimaryItem logs an analytics event
 * when the shown page changes.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.ralvinor.R;
import org.ralvinor.util.FirebaseAnalyticsHelper;

public class HomeAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Holds one slot per title; positions 0 to 2 are filled, and getItem returns null for any
     * other position.
     */
    private Fragment[] fragments;
    private String location;
    private String[] titles;
    /**
     * Starts at -1 so that the first page shown is logged.
     */
    private int primaryPosition = -1;

    public HomeAdapter(Context context, FragmentManager fm, String location, String[] titles) {
        super(fm);
        this.context = context;
        this.location = location;
        this.titles = titles;
        this.fragments = new Fragment[titles.length];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is, and a new one is created only when the slot is
        // empty.
        Fragment fragment = fragments[position];
        switch (position) {
            case 0:
                // Selection is logged from setPrimaryItem when the page becomes the shown page.
                if (fragment == null) {
                    if (context.getResources().getBoolean(R.bool.is_tablet)) {
                        fragment = TabletHomeCurrentFragment.newInstance(location);
                    } else {
                        fragment = HomeCurrentFragment.newInstance(location);
                    }
                    fragments[position] = fragment;
                }
                return fragment;
            case 1:
                if (fragment == null) {
                    if (context.getResources().getBoolean(R.bool.is_tablet)) {
                        fragment = TabletHomeForecastFragment.newInstance(location);
                    } else {
                        fragment = HomeForecastFragment.newInstance(location);
                    }
                    fragments[position] = fragment;
                }
                return fragment;
            case 2:
                if (fragment == null) {
                    if (context.getResources().getBoolean(R.bool.is_tablet)) {
                        fragment = TabletHomeObserveFragment.newInstance(location);
                    } else {
                        fragment = HomeObserveFragment.newInstance(location);
                    }
                    fragments[position] = fragment;
                }
                return fragment;
        }

        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this again for the same page, so only a change is logged; calls for
        // pages 0, 0, 1 log two events.
        if (position != primaryPosition) {
            primaryPosition = position;
            switch (position) {
                case 0:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_now);
                    break;
                case 1:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_forecast);
                    break;
                case 2:
                    FirebaseAnalyticsHelper.logSelectContentById(R.string.screen2_observation);
                    break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore the superclass can return a fragment that the FragmentManager
        // rebuilt without calling getItem, so storing it here keeps the cache pointing at the live
        // fragment.
        Object object = super.instantiateItem(container, position);
        fragments[position] = (Fragment) object;
        return object;
    }
}
