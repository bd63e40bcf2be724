/*
 * Names each entry a MenuItem can stand for; MenuItem keeps one of these values as its menu field
 * and prints it as its id in toString.
 */
package org.ralvinor.ui.sidemenu;

public enum SideMenu {
    HOME,

    FISHERY,
    FORECAST_INSHORE,
    FORECAST_TIDAL,
    BLUE_HIGHWAY,
    TOWNSHIP_COASTAL,
    SEA_SURFACE_CONDITION,
    GLOBAL_CITY,
    LOGIN_SERVICE,
    WEATHER_RESERVATION,
    WEATHER_CHECK_IN,
    LATEST_CHECK_IN,
    CHECK_IN,

    UNIT_SETTING,
    TEMPERATURE_SETTING,
    WIND_SETTING,
    TIDAL_SETTING,
    TIME_FORMAT_SETTING,
    NOTIFICATION,
    APPWIDGET,
    ALARM,

    NEWS,
    HELP,
    LANGUAGE,
    ABOUT,

    DIVIDER1,
    DIVIDER2,
    DIVIDER3;
}
