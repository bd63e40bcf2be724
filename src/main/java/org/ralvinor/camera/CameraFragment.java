/*
 * Shows a live camera preview on a SurfaceView and takes photos on request. Each photo is cropped
 * to a square, rotated, scaled to a set size and saved as a JPEG, and the file is then reported to
 * a callback. The preview opens through a CameraManager, either from surfaceCreated or, when the
 * surface survived a pause, directly from onResume; the surfaceReady flag picks the path. onPause
 * stops the preview and closes the driver. takePicture2 starts a capture whose bytes reach
 * pictureCallback, which passes them to a background task whose result returns to the callback on
 * the main thread.
 */
package org.ralvinor.camera;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.zxing.client.android.FinishListener;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.File;
import java.io.IOException;

import org.ralvinor.R;
import org.ralvinor.ui.BaseFragment;
import org.ralvinor.util.IOUtils;

public class CameraFragment extends BaseFragment implements SurfaceHolder.Callback, CameraInterface {

    private CameraManager cameraManager;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume, onPause, takePicture2 and the
     * tap handler all branch on it.
     */
    private boolean surfaceReady;
    /**
     * Becomes true once updateSurfaceLayout has changed the view's size, so later surfaceChanged
     * calls leave the layout alone.
     */
    private boolean layoutApplied;
    /**
     * Preview size returned by openDriver; it stays null until the camera opens, which keeps
     * surfaceChanged from resizing too early.
     */
    private Point previewSize;
    private CameraCallback callback;

    /**
     * Edge length in pixels of the square photo written to disk; updateSurfaceLayout also uses it
     * as a minimum for the preview's shorter side.
     */
    private int targetSize;

    @BindView(R.id.surface)
    SurfaceView mSurfaceView;

    /** Take picture */
    @SuppressLint("deprecated")
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            // A capture that finishes after onPause has closed the driver is discarded.
            if (cameraManager != null && cameraManager.isOpen()) {
                // Each capture overwrites the same file in the app's external files directory.
                final File _file = new File(getActivity().getExternalFilesDir(null), "preview.jpg");

                new AsyncTask<byte[], Void, Boolean>() {
                    float rotation = 0f;
                    Matrix matrix = new Matrix();
                    // These two values are read when the task object is built, before execute, not
                    // on the background thread.
                    final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    final Camera.Size pictureSize = camera.getParameters().getPictureSize();

                    // Builds the matrix used during the crop. If the reported facing is front, it
                    // mirrors horizontally and rotates by the sensor orientation. Otherwise it
                    // rotates 90 degrees in portrait and not at all in landscape.
                    void applyCameraRotation() {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            matrix.preScale(-1, 1);
                            rotation = cameraInfo.orientation;
                        } else {
                            float rot = 0;
                            if (portrait) {
                                rot = 90;
                            }
                            rotation = rot;
                        }
                        if (rotation != 0) {
                            matrix.postRotate(rotation);
                        }
                    }

                    @Override
                    protected Boolean doInBackground(byte[][] bytes) {
                        final byte[] bData = bytes[0];
                        if (bData != null) {
                            Bitmap bitmap = null;
                            Bitmap bmp = null;
                            Bitmap nbmp = null;
                            try {
                                int width = pictureSize.width;
                                int height = pictureSize.height;
                                // sz is the shorter side, so the crop below is the largest square
                                // anchored at the top-left corner; for a 4000x3000 picture, sz is
                                // 3000.
                                int sz = width > height ? height : width;
                                final BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                bmp = BitmapFactory.decodeByteArray(bData, 0, bData.length, opt);
                                applyCameraRotation();
                                // The matrix is applied while cropping, so rotation and mirroring
                                // act on the sz by sz square, with filtering on.
                                nbmp = Bitmap.createBitmap(bmp, 0, 0, sz, sz, matrix, true);
                                if (bmp != null) {
                                    bmp.recycle();
                                    bmp = null;
                                }
                                // Scaling to targetSize on both sides keeps the image square; with
                                // sz 3000 and targetSize 512, each output pixel covers about 5.9
                                // source pixels per side.
                                bitmap = Bitmap.createScaledBitmap(nbmp, targetSize, targetSize, true);
                                if (nbmp != null) {
                                    nbmp.recycle();
                                    nbmp = null;
                                }
                                // The save's boolean becomes the task result, and the finally
                                // block still recycles every bitmap it holds, including the one
                                // just passed to the save.
                                return IOUtils.saveBitmapAsJpeg(bitmap, _file.getPath());
                            } catch (OutOfMemoryError e) {
                                // An OutOfMemoryError is printed, and the method then returns
                                // false, so the callback is not invoked.
                                e.printStackTrace();
                            }finally {
                                if (bmp != null) {
                                    bmp.recycle();
                                    bmp = null;
                                }
                                if (nbmp != null) {
                                    nbmp.recycle();
                                    nbmp = null;
                                }
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                                System.gc();
                            }
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        // Runs on the main thread and notifies only when a callback is set and the
                        // save reported success.
                        if (callback != null && aBoolean) {
                            callback.onPhotoFileReady(_file);
                        }
                        super.onPostExecute(aBoolean);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.execute(data);
            }
        }
    };

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.ok, new FinishListener(getActivity()));
        builder.setOnCancelListener(new FinishListener(getActivity()));
        builder.show();
    }

    /**
     * Compute the screen orientation that keeps the current
     * display rotation and configuration orientation.
     */
    private int computeScreenOrientation() {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // In landscape, rotation 0 or 90 gives LANDSCAPE and any other gives REVERSE_LANDSCAPE;
        // otherwise rotation 0 or 270 gives PORTRAIT and the rest REVERSE_PORTRAIT.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            default:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
        }
        return orientation;
    }

    /**
     * Begins the display of preview frames from the camera
     * on the given SurfaceView.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        // Calling without a holder is treated as a programming error, so it throws rather than
        // returning quietly.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Skipped when the camera is already open, so a repeated call does not open the driver
        // twice; any IOException or RuntimeException while opening or starting shows the error
        // dialog, whose OK and cancel both use FinishListener.
        if (!cameraManager.isOpen()) {
            try {
                // The returned Point is kept for surfaceChanged, which needs it to size the view.
                previewSize = cameraManager.openDriver(surfaceHolder);
                cameraManager.startPreview();
            } catch (IOException | RuntimeException e) {
                // The camera could not be opened
                showCameraErrorDialog();
            }
        }
    }

    /**
     * Creates a fragment that scales the captured photo to the given size
     * and hands the saved file to the callback.
     */
    public static CameraFragment newInstance(CameraCallback callback, int targetSize) {
        // The callback and targetSize are kept only in fields, not in the empty argument bundle.
        CameraFragment f = new CameraFragment();
        f.setArguments(new Bundle());
        f.setCallback(callback);
        f.setTargetSize(targetSize);
        return f;
    }

    @Override
    public boolean takePicture2() {
        if (surfaceReady && cameraManager != null) {
            // Autofocus is stopped before the shot, and a RuntimeException from takePicture is
            // printed and swallowed; this method returns false in every case, and the photo
            // arrives later through pictureCallback.
            cameraManager.stopAutoFocus();
            try {
                cameraManager.getCamera().takePicture(null, null, pictureCallback);
            }catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fill the screen while maintaining the camera aspect ratio.
     */
    protected boolean updateSurfaceLayout(Point p, boolean portrait, int finalWidth, int finalHeight) {
        // Example: preview 1920x1080 in portrait with a 1080x2000 surface gives sw 1920 and sh
        // 1080, heightFactor 2000/1920 = 1.04 and widthFactor 1080/1080 = 1.
        float sw = portrait ? p.x : p.y;
        float sh = portrait ? p.y : p.x;
        float heightFactor = finalHeight / sw;
        float widthFactor = finalWidth / sh;
        // The smaller factor wins so that the scaled preview fits within both surface dimensions;
        // in the example it is 1, giving 1080 by 1920.
        float factor = heightFactor < widthFactor ? heightFactor : widthFactor;

        final ViewGroup.LayoutParams layout = mSurfaceView.getLayoutParams();
        final int newHeight = (int) (sw * factor);
        final int newWidth = (int) (sh * factor);

        boolean ret = false;
        // A new layout is applied only when the size changes, and the return value tells
        // surfaceChanged whether one was applied.
        if (newWidth != mSurfaceView.getWidth() || newHeight != mSurfaceView.getHeight()) {
            // If the shorter side would fall below targetSize, it is raised to targetSize and the
            // longer side is scaled by the same ratio; width 1080, height 1920 and targetSize 1200
            // give 1200 by 2133.
            if (newHeight > newWidth && targetSize > newWidth) {
                layout.width = targetSize;
                layout.height = newHeight * targetSize / newWidth;
            } else if (newWidth > newHeight && targetSize > newHeight) {
                layout.height = targetSize;
                layout.width = newWidth * targetSize / newHeight;
            } else {
                layout.width = newWidth;
                layout.height = newHeight;
            }
            mSurfaceView.setLayoutParams(layout);
            ret = true;
        }
        return ret;
    }

    public boolean isPortrait() {
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview restarts autofocus, but only when stopAutoFocus reports
                // true.
                if (surfaceReady && cameraManager != null && cameraManager.stopAutoFocus()) {
                    cameraManager.startAutoFocus();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting false makes the first onResume install the holder callback and wait for
        // surfaceCreated.
        surfaceReady = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onPause() {
        // Releasing the camera here lets the next onResume reopen it through startPreview.
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        // While the surface still exists, the holder callback stays installed, because onResume
        // then opens the camera directly and surfaceDestroyed must still be able to clear
        // surfaceReady.
        if (!surfaceReady) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraManager == null) {
            // Created once with the application context and reused across later resumes.
            cameraManager = new CameraManager(getActivity().getApplicationContext());
        }
        // Requesting the current orientation as a fixed value stops the activity from rotating
        // while the camera is in use.
        getActivity().setRequestedOrientation(computeScreenOrientation());
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            startPreview(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Resizing is retried on each surface change until it takes effect once, and it needs the
        // preview size from an open camera.
        if (!layoutApplied && previewSize != null) {
            layoutApplied = updateSurfaceLayout(previewSize, isPortrait(), width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from starting the preview twice.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag makes the next onResume install the holder callback and wait for a
        // new surface.
        surfaceReady = false;
    }
}
