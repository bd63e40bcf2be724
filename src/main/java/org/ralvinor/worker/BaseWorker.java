/*
 * Common base for the app's workers. Its doWork fails by default, so subclasses override it. Its
 * getForegroundInfoAsync supplies the notification that WorkManager shows when work runs in the
 * foreground, such as expedited work on older Android versions. The notification title and text
 * follow the locale, English or Chinese, and every worker uses notification id 1.
 */
package org.ralvinor.worker;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import org.ralvinor.R;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;

public class BaseWorker extends Worker {
    /**
     * Kept from the constructor so the foreground-info callback can read string resources and
     * build the notification.
     */
    private Context context;

    public BaseWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        context = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Returning failure here means a subclass that does not override doWork never reports
        // success.
        return Result.failure();
    }

    //設定前景服務通知
    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ForegroundInfo>() {

            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<ForegroundInfo> completer) throws Exception {
                // Below Android O the future is completed with an IllegalStateException, so no
                // foreground info is offered there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String title;
                    if (ResourceMgr.isNotChineseLocale()) {
                        title = "Background Services (widget, positioning, etc.)";
                    } else {
                        title = "其他背景服務(小工具、定位等)";
                    }
                    String text;
                    if (ResourceMgr.isNotChineseLocale()) {
                        text = context.getString(R.string.app_name) + " Background Services (widget, positioning, etc.)...";
                    } else {
                        text = context.getString(R.string.app_name) + "背景服務(定位、桌面小工具等)運作中...";
                    }

                    Notification notification = IntentBuilder.buildNotification(context, 1, title, text);

                    // Android Q and later: specify a foreground service type
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        completer.set(new ForegroundInfo(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
                    } else {
                        completer.set(new ForegroundInfo(1, notification));
                    }
                } else {
                    completer.setException(new IllegalStateException("Foreground info is not provided below Android O"));
                }
                // The returned object only labels the future for debugging; the actual result was
                // already delivered through completer.set or setException above.
                return completer;
            }
        });
    }
}
