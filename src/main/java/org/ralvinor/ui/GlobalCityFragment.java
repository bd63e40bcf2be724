package org.ralvinor.ui;

import org.ralvinor.CWBService;

/**
 * The world cities page, in the temperature unit the user chose.
 */
public class GlobalCityFragment extends WebViewFragment {

    public static GlobalCityFragment newInstance() {
        return new GlobalCityFragment();
    }

    @Override
    String getUrl() {
        return CWBService.getCityUrlWithUnit(getContext());
    }
}
