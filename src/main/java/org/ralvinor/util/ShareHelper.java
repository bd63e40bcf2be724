/*
 * Captures views as bitmaps on the calling thread, writes them as one JPEG in the app's external
 * files directory on a TaskHandler worker, then hands the file to IntentBuilder for sharing. The
 * tasks skip the network check. Sharing happens only if the file exists afterwards, so a failed
 * capture or save ends quietly. Both capture paths write the same screenshot.jpg, so each share
 * replaces the previous file.
 */
package org.ralvinor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.facebook.testing.screenshot.Screenshot;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ShareHelper {
    /**
     * The result is as wide as the widest bitmap and as tall as all of them together. A 1080x500
     * bitmap over a 720x300 one gives 1080x800, with the second drawn at left 180, top 500.
     */
    private static Bitmap stackBitmaps(List<Bitmap> bitmaps) {
        int totalWidth = 0;
        int totalHeight = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            totalWidth = Math.max(totalWidth, bitmaps.get(i).getWidth());
            totalHeight += bitmaps.get(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The white fill shows in the side margins left by narrower bitmaps.
        can.drawPaint(paint);

        int curHeight = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            // Each bitmap is centred horizontally and placed directly below the previous one.
            int leftOffset = (totalWidth - bitmaps.get(i).getWidth()) / 2;
            can.drawBitmap(bitmaps.get(i), leftOffset, curHeight, null);
            curHeight += bitmaps.get(i).getHeight();
        }

        return bitmap;
    }

    public static void shareScreenshot(final Activity activity, View root, int width, int height) {
        final File screenshotFile = new File(activity.getExternalFilesDir(null),
                "screenshot.jpg");

        Bitmap bm = null;
        try {
            bm = IOUtils.captureViewOfSize(root, width, height);
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }

        final Bitmap finalBm = bm;

        TaskHandler taskHandler = new TaskHandler(activity, null, false, new TaskHandler.Task() {
            @Override
            public void runInBackground() {
                try {
                    IOUtils.saveBitmapAsJpeg(finalBm, screenshotFile.getPath());
                    if (finalBm != null) {
                        // The capture is recycled once saved, so it must not be used afterwards.
                        finalBm.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                if(screenshotFile.exists())
                    IntentBuilder.shareFiles(activity, "https://www.cwa.gov.tw", screenshotFile);
            }
        });
        taskHandler.execute(new Void[]{null});
    }

    public static void shareFile(Activity activity, String filePath) {
        File file = new File(filePath);
        if(file.exists()) {
            IntentBuilder.shareFiles(activity, "https://www.cwa.gov.tw", file);
        }
    }

    /**
     * Each view becomes one slice of a single stacked JPEG, overwriting the same screenshot.jpg.
     * WebViews go through IOUtils.captureView, other views through Screenshot.snap.
     */
    public static void shareViews(final Activity activity, View... views) {
        final File screenshotFile = new File(activity.getExternalFilesDir(null),
                "screenshot.jpg");

        // Slots keep the order of views; a slot stays null when its capture runs out of memory.
        final Bitmap[] bitmaps = new Bitmap[views.length];

        int i = 0;
        for (View t:views) {
            Bitmap tmp = null;
            try {
                if(t instanceof WebView) {
                    tmp = IOUtils.captureView(t);
                }else
                    tmp = Screenshot.snap(t).getBitmap();

                bitmaps[i] = tmp;

            }catch (OutOfMemoryError error){
                if(tmp != null)
                    tmp.recycle();

                error.printStackTrace();
            }
            i++;
        }

        TaskHandler taskHandler = new TaskHandler(activity, null, false, new TaskHandler.Task() {
            @Override
            public void runInBackground() {
                try {
                    // Deleting first means a failed stack or save leaves no file, so onComplete
                    // does not share an image from an earlier call.
                    screenshotFile.delete();
                    // A null slot makes stackBitmaps throw; the catch below absorbs it and nothing
                    // is written.
                    Bitmap stackedBm = ShareHelper.stackBitmaps(Arrays.asList(bitmaps));

                    if (stackedBm != null) {
                        IOUtils.saveBitmapAsJpeg(stackedBm, screenshotFile.getPath());
                        stackedBm.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                if(screenshotFile.exists())
                    IntentBuilder.shareFiles(activity, "https://www.cwa.gov.tw", screenshotFile);
            }
        });
        taskHandler.execute(new Void[]{null});
    }

}
