/*
 * Refreshes home-screen widgets. It picks a saved location (the auto-update one or a
 * widget-specific one, falling back to the current one), fetches widget data for that town ID
 * through CWBService, and reports success only if the response parses into a non-null data payload
 * and the widgets are updated. Every other path, including malformed JSON, ends in
 * Result.failure().
 */
package org.ralvinor.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.ralvinor.CWBService;
import org.ralvinor.model.AppWidget;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;

public class AppWidgetUpdateWorker extends BaseWorker {
    private Context context;
    public AppWidgetUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            PreferredLocation preferredLoc = null;

            // Auto-update defaults to on when the preference was never stored; only an explicit
            // saved value turns it off.
            boolean autoupdate = true;

            if (SecurePrefs.hasValue(context, "appwidget_auto_update")) {
                autoupdate = SecurePrefs.getBooleanValue(context, "appwidget_auto_update");
            }

            //有儲存自動地點更新
            if (autoupdate) {
                preferredLoc = PreferredLocation.loadMyLocation(context);
            } else {
                preferredLoc = PreferredLocation.loadAppWidgetLocation(context);
            }

            // Either loader can return null, for example when nothing was saved, so the current
            // location serves as the last fallback.
            if (preferredLoc == null) {
                preferredLoc = PreferredLocation.loadCurrent(context);
            }

            String townId = preferredLoc.getTownId();
            Pair<String, String> result = CWBService.getAppWidget(context, townId);

            // The result is used only when its first element is empty and its second, the JSON
            // body, is present; any other combination falls through to failure.
            if (result != null && TextUtils.isEmpty(result.first) && result.second != null) {
                Gson gson = new Gson();


                AppWidget.Response appwidgetResponse = GsonMapper.fromJson(gson, result.second, AppWidget.Response.class);
                if (appwidgetResponse != null && appwidgetResponse.getData() != null) {
                    AppWidget appwidgetData = GsonMapper.fromJson(gson, appwidgetResponse.getData(), AppWidget.class);
                    //update UI
                    IntentBuilder.updateAppWidgets(getApplicationContext());
                    return Result.success();
                }
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return Result.failure();
    }
}
