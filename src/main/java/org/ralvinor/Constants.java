/*
 * Holds shared constants: preference key names used with SecurePrefs, and a JavaScript snippet
 * that measures page height. Keys are looked up by their position in prefKeys; CWBService reads
 * index 0 ("locale") and index 7 ("temperature_unit").
 */
package org.ralvinor;

public class Constants {

    /**
     * Callers refer to keys by array index, so inserting, removing or reordering entries changes
     * which key an existing index returns.
     */
    public static final String[] prefKeys = {
            "locale", "all_county", "preferred_location", "my_location", "selected_location",
            "last_earthquake_id", "last_earthquake_time", "temperature_unit", "wind_unit", "tidal_unit",
            "last_inshore_location", "last_tidal_location", "last_blue_highway_location", "preferred_forecast_order",
            "preferred_observation_order", "appwidget_location", "appwidget_update_interval",
            "appwidget_auto_update", "appwidget_transparency", "appwidget_forecast",
            "gcm_setting", "fcm_setting", "fcm_order", "alarm_setting",
            "alarm_location", "alarm_enabled", "last_update_time", "current_rect",
            "skip_version", "fcm_registration_id", "fcm_registration_id_v2", "fcm_registration_id_v3", "fcm_client_id",
            "use_statement_agreed", "app_intro", "pref_version", "web_page",
            "web_page_en", "V8_Temp_Unit", "V8_Wind_Unit", "cwbwifi", "time_system",
            "last_login_method", "last_login_data_v2", "forecast_chart_temperature",
            "forecast_chart_body_temperature", "last_appwidget_data",
            "last_notification_record", "last_watershed_data_time", "shortcut_intro",
            "overlay_warning"
    };
    /**
     * The script is an immediately invoked function that walks the DOM from the children of
     * document.documentElement. For each node whose scrollHeight and clientHeight are both
     * non-zero, it keeps the larger of the two if that exceeds the running maximum, then recurses
     * into the node's children. It returns that maximum, or 0 if no node has both heights
     * non-zero.
     */
    public static String pageHeightScript =
            "(function() {" +
                    "var pageHeight = 0;" +
                    "function findHighestNode(nodesList) { for (var i = nodesList.length - 1; i >= 0; i--) {" +
                    "if (nodesList[i].scrollHeight && nodesList[i].clientHeight) {" +
                    "var elHeight = Math.max(nodesList[i].scrollHeight, nodesList[i].clientHeight);" +
                    "pageHeight = Math.max(elHeight, pageHeight);" +
                    "}" +
                    "if (nodesList[i].childNodes.length) findHighestNode(nodesList[i].childNodes);" +
                    "}" +
                    "}" +
                    "findHighestNode(document.documentElement.childNodes);" +
                    " return pageHeight;" +
                    "})()";
}
