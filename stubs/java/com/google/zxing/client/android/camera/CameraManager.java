// Stand-in for the CameraManager of zxing's sample app, in the modified form camera/CameraFragment
// uses (no artifact holds it). The camera device is not rebuilt: the manager opens
// android.hardware.Camera (Robolectric's shadow under tests) for its parameters and keeps the
// open and preview state; a picture is a placeholder frame, a solid-colour JPEG of the camera's
// picture size.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CameraManager {

    private final Device device = new Device();
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera onto holder; returns its preview size. */
    public synchronized Point openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null)
                throw new IOException("no back-facing camera");
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Nothing focuses on the placeholder frame: returns whether the preview runs. */
    public synchronized boolean stopAutoFocus() {
        return previewing;
    }

    public synchronized void startAutoFocus() {
    }

    public Device getCamera() {
        return device;
    }

    public final class Device {

        /** No shutter and no raw data: jpeg gets the placeholder frame at once. */
        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = camera.getParameters().getPictureSize();
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            frame.recycle();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
