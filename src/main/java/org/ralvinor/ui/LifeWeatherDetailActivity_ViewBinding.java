/*
 * Connects a LifeWeatherDetailActivity to its layout. The constructor finds each required view in
 * the given source, stores it on the activity's fields, and wires the others button to
 * showSelectOtherTownsPicker through a debouncing click listener. unbind reverses this once,
 * nulling the fields and removing the button's listener.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import org.ralvinor.R;

public class LifeWeatherDetailActivity_ViewBinding implements Unbinder {
    private LifeWeatherDetailActivity target;

    /**
     * Kept so that unbind can detach the click listener from the button.
     */
    private View othersButton;

    @UiThread
    public LifeWeatherDetailActivity_ViewBinding(final LifeWeatherDetailActivity target, View source) {
        this.target = target;

        // The findRequiredView variants throw if the id is absent, naming the field in the
        // message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mCurrentText = Utils.findRequiredViewAsType(source, R.id.current_text, "field 'mCurrentText'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootView'", CoordinatorLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_others, "method 'showSelectOtherTownsPicker'");
        othersButton = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not open two
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showSelectOtherTownsPicker();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeWeatherDetailActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleText = null;
        target.mProgressBar = null;
        target.mCurrentText = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mRootView = null;
        othersButton.setOnClickListener(null);
        othersButton = null;
    }
}
