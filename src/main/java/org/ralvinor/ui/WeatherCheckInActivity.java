/*
 * Runs a weather check-in screen: after location loading completes it fetches current conditions
 * for the saved town or a chosen nearby point, then builds one CheckInState per style and shows
 * them as swipeable pages over a square camera preview. Pressing snap asks the camera fragment for
 * a picture, and its callback shows the photo in previewImage and captures previewFrame as a
 * bitmap. That bitmap is written next to the photo as check_in.jpg in the background, and then
 * WeatherCheckInPostActivity opens with the image path and a CheckInData built from the last
 * location and currentWeather. The camera, pager, tabs and buttons are inflated only in the first
 * layout pass, so those fields stay null until then. Nearby points are fetched once, cached, and
 * picked through ListActivity; the picked id reloads the weather and is reported to the service.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.camera.CameraCallback;
import org.ralvinor.camera.CameraFragment;
import org.ralvinor.camera.CameraInterface;
import org.ralvinor.model.CheckInData;
import org.ralvinor.model.CheckInState;
import org.ralvinor.model.HomeCurrent;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Unit;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.FragmentMgr;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IOUtils;
import org.ralvinor.util.TaskHandler;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class WeatherCheckInActivity extends LocationBaseActivity implements LocationBaseActivity.LocationStatusListener, View.OnClickListener {

    /**
     * Alias for this, so the anonymous callbacks below can pass the activity as a Context where
     * this would mean the callback.
     */
    private Activity activity=this;

    /**
     * Set only by the tablet branch of the orientation listener; while true, saveCheckIn turns the
     * captured bitmap by 270 degrees before writing it.
     */
    private boolean rotatedCapture = false;

    @BindView(R.id.camera)
    View mCameraFrame;

    /**
     * Assigned in the first global layout callback rather than by binding, because it lives in a
     * layout inflated there.
     */
    private ViewPager viewPager;

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.preview_control_frame)
    LinearLayout mPreviewControlFrame;

    /**
     * Created with cameraCallback once the square size is known; takePhoto calls into it only if
     * it implements CameraInterface.
     */
    private Fragment cameraFragment;
    private TabLayout tabLayout;

    private View previewFrame;
    private View pagerContainer;
    private ImageView previewImage;
    private HomeCurrent currentWeather;
    private CheckInState checkInState;
    /**
     * Enabled in onCreate and disabled in onDestroy.
     */
    private SimpleOrientationListener orientationListener;
    private View locationButton;
    private View cancelButton;

    /**
     * Cache of the last non-empty point list, so later taps on the location button reopen the
     * picker without another request.
     */
    private List<HomeCurrent.Point> nearbyPoints;
    /**
     * Non-null once the user has picked a point; from then on onLoadComplete stops reloading
     * weather for the saved town, so it cannot overwrite the picked point's weather.
     */
    private String selectedPoint;

    /**
     * Nothing is requested until the network check calls back, and a null or empty townId stops
     * there. On success the body is parsed twice: first into the HomeCurrent.Response envelope,
     * then its data into HomeCurrent. The result replaces currentWeather and the pages are
     * rebuilt. Malformed JSON is caught and printed, which leaves currentWeather and the pages as
     * they were.
     */
    void loadCurrentWeather(final String townId) {
        Availability.enforceNetworkDefault(activity,mProgressBar,new Availability.Callback() {
            @Override
            public void available() {
                if (!TextUtils.isEmpty(townId)) {
                    CWBService.fetchCurrent(activity, townId, new HttpClient.HttpResponse() {
                        @Override
                        public void onSuccess(String data) {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                Gson gson = new Gson();
                                HomeCurrent.Response response = GsonMapper.fromJson(gson, data, HomeCurrent.Response.class);
                                if (response != null) {
                                    if (response.getData() != null) {
                                        currentWeather = GsonMapper.fromJson(gson, response.getData(), HomeCurrent.class);
                                        setupCheckInPages();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * checkInState is cleared first, so it stays null whenever area or current data is missing.
     * The pages are then rebuilt only when both are present.
     */
    void setupCheckInPages() {
        if (!Availability.isActivityAlive(activity)) {
            return;
        }
        checkInState = null;
        if(currentWeather != null && currentWeather.getArea() != null && currentWeather.getCurrent() != null) {
            String time = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime());
            // The pair holds the display text in first and the unit text in second; both are cast
            // to String for the state.
            Pair temperateData = Unit.getTemperatureWithUnit(activity, currentWeather.getCurrent().getTemperature());
            checkInState = new CheckInState(time, (String) temperateData.first,
                    (String) temperateData.second, currentWeather.getCurrent().getWx(), currentWeather.getCurrent().getIcon());
            // Area names are split onto two lines at the comma, e.g. "A, B" becomes "A" and "B" on
            // separate lines.
            checkInState.setLocation(currentWeather.getArea().getName().replace(", ", "\n"));

            List<CheckInState> states = new ArrayList<>();
            // Each page gets its own clone of the base state, differing only in style, so changing
            // one page's style does not touch the others.
            for (int i = 0; i < CheckInState.styles.length; i++) {
                CheckInState state = checkInState.clone();
                state.setStyle(CheckInState.styles[i]);
                states.add(state);
            }

            CheckInStyleAdapter adapter = new CheckInStyleAdapter(activity, states);
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);
            // Listeners are cleared before one is added, so repeated calls, such as after picking
            // a point, leave a single tab-sync listener.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Do nothing
    }


    @Override
    public void onLocationUnavailable() {
        showGpsDialog();
    }

    /**
     * On success, weather for the saved town loads only if no point has been picked yet; with no
     * saved town, townId stays null and loadCurrentWeather does nothing. A failed load closes the
     * screen.
     */
    @Override
    public void onLoadComplete(boolean success) {
        if (success) {
            if (selectedPoint == null) {
                PreferredLocation preferredLocation = PreferredLocation.loadMyLocation(activity);
                String townId = null;
                if (preferredLocation != null && !TextUtils.isEmpty(preferredLocation.getTownId())) {
                    townId = preferredLocation.getTownId();
                }
                loadCurrentWeather(townId);
            }
        } else {
            finish();
        }
    }

    /**
     * Tells the service which point was chosen; the response body is ignored and only the progress
     * bar is hidden.
     */
    void notifyPointSelected(final String pointId) {
        Availability.enforceNetwork(activity, mProgressBar, "", new Availability.Callback() {
            @Override
            public void available() {
                CWBService.checkInDefault(activity, pointId, new HttpClient.HttpResponse() {
                    @Override
                    public void onSuccess(String json) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * The view is captured on the UI thread before the task starts; only the JPEG write runs in
     * the background. The output path swaps "preview.jpg" for "check_in.jpg", so ".../preview.jpg"
     * becomes ".../check_in.jpg", and a path without that text is left unchanged.
     */
    void saveCheckIn(final File file) {
        if (!Availability.isActivityAlive(activity)) {
            return;
        }
        Bitmap captureBitmap = IOUtils.captureView(previewFrame);
        final Bitmap finalBitmap = rotatedCapture ? IOUtils.rotateBitmap(captureBitmap, 270.0f) : captureBitmap;
        final String checkInPath = file.getPath().replace("preview.jpg", "check_in.jpg");
        new TaskHandler(activity, mProgressBar, new TaskHandler.Task() {
            @Override
            public void runInBackground() {
                if (finalBitmap != null) {
                    IOUtils.saveBitmapAsJpeg(finalBitmap, checkInPath);
                }
            }

            @Override
            public void onComplete() {
                try {
                    if (finalBitmap != null) {
                        finalBitmap.recycle();
                        if (new File(checkInPath).exists()) {
                            if (getLastLocation() != null && currentWeather != null) {
                                CheckInData data = new CheckInData();
                                data.setTownId(currentWeather.getArea().getId());
                                data.setLatitude(String.valueOf(getLastLocation().getLatitude()));
                                data.setLongitude(String.valueOf(getLastLocation().getLongitude()));
                                data.setDeviceType("android");
                                data.setTemperature(currentWeather.getCurrent().getTemperature());
                                data.setHumidity(currentWeather.getCurrent().getRh());
                                data.setPrecipitation(currentWeather.getCurrent().getRainGT());
                                // Reparses the seconds-precision time and prints it without
                                // seconds, so "HH:mm:ss" data becomes "HH:mm". A time string that
                                // does not match the pattern throws, and the outer catch then
                                // skips the post screen.
                                DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(currentWeather.getCurrent().getDateTime());
                                data.setDateTime(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").print(dateTime));

                                Intent intent = new Intent(activity, WeatherCheckInPostActivity.class);
                                intent.putExtra("extra_image", checkInPath);
                                intent.putExtra("extra_data", data);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Alert.showToast(activity, "CheckIn Error occur!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute((Void) null);
    }

    /**
     * Both a location and loaded weather are needed, because saveCheckIn needs them to build
     * CheckInData. Without them, a location permission request goes out instead of a photo. The
     * photo itself arrives later through cameraCallback.
     */
    void takePhoto() {
        if (getLastLocation() != null && currentWeather != null) {
            if (cameraFragment != null && cameraFragment instanceof CameraInterface) {
                CameraInterface fragment = (CameraInterface) cameraFragment;
                fragment.takePicture2();
            }
        } else {
            checkLocationPermission();
        }
    }

    /**
     * A cached list is shown directly. Otherwise both a saved town and a last location are
     * required before points are fetched by coordinates; a non-empty result is cached and shown,
     * while an empty one shows a toast.
     */
    void loadNearbyPoints() {
        if (nearbyPoints != null && nearbyPoints.size() != 0) {
            showNearbyPoints(nearbyPoints);
        } else {
            PreferredLocation preferredLocation = PreferredLocation.loadMyLocation(activity);
            String townId = "";
            if (preferredLocation != null) {
                townId = preferredLocation.getTownId();
            }
            final Location lastLocation = getLastLocation();
            if (lastLocation != null && !TextUtils.isEmpty(townId)) {
                final String currentTownId = townId;
                Availability.enforceNetwork(activity, mProgressBar, "", new Availability.Callback() {
                    @Override
                    public void available() {
                        CWBService.checkIn(activity, currentTownId, lastLocation.getLatitude(), lastLocation.getLongitude(), new HttpClient.HttpResponse() {
                            @Override
                            public void onSuccess(String json) {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                Gson gson = new Gson();
                                HomeCurrent.Response response = GsonMapper.fromJson(gson, json, HomeCurrent.Response.class);
                                if (response != null) {
                                    HomeCurrent homeCurrent = GsonMapper.fromJson(gson, response.getData(), HomeCurrent.class);
                                    if (homeCurrent != null && homeCurrent.getPoints() != null && homeCurrent.getPoints().size() > 0) {
                                        nearbyPoints = homeCurrent.getPoints();
                                        showNearbyPoints(homeCurrent.getPoints());
                                    } else {
                                        Alert.showToast(activity, getString(R.string.alert_no_available_nearby_point));
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without location or town, permission is requested and a temporary listener is
                // installed. It forwards load and unavailable events to this activity, and on the
                // first location change it retries.
                checkLocationPermission();
                setStatusListener(new LocationStatusListener() {
                    @Override
                    public void onLoadComplete(boolean success) {
                        WeatherCheckInActivity.this.onLoadComplete(success);
                    }

                    @Override
                    public void onLocationUnavailable() {
                        WeatherCheckInActivity.this.onLocationUnavailable();
                    }

                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        // This activity is restored as the listener before the retry, so later
                        // location changes reach its own no-op handler instead of retrying again.
                        setStatusListener(WeatherCheckInActivity.this, mProgressBar);
                        loadNearbyPoints();
                    }

                }, mProgressBar);
            }
        }
    }

    /**
     * Copied into an ArrayList because the parcelable list extra requires one. Request code 1 is
     * what onActivityResult checks for.
     */
    void showNearbyPoints(List<HomeCurrent.Point> points) {
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("title", getString(R.string.nearby_point));
        intent.putExtra("type", 2);
        intent.putParcelableArrayListExtra("items", new ArrayList<>(points));
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1 that carries a "point" extra is handled; any other
        // result is ignored.
        if (requestCode == 1 && RESULT_OK == resultCode) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("point")) {
                    HomeCurrent.Point point = (HomeCurrent.Point) data.getExtras().getParcelable("point");
                    loadCurrentWeather(point.getId());
                    notifyPointSelected(point.getId());
                    // Recorded after the reload is started; once set, it stops onLoadComplete from
                    // switching back to the saved town.
                    selectedPoint = point.getId();
                }
            }
        }
    }

    /**
     * Ignores a null or missing file. Otherwise it hides the live camera and tabs, shows the
     * decoded photo inside previewFrame, and then captures and saves the composed view.
     */
    CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onPhotoFileReady(File file) {
            if (file != null && file.exists()) {
                mCameraFrame.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                previewImage.setImageBitmap(bitmap);
                saveCheckIn(file);
            }
        }
    };

    /**
     * The buttons live in the control layout inflated during the first layout pass, which is where
     * this listener is attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                loadNearbyPoints();
                break;
            case R.id.btn_snap:
                takePhoto();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_check_in);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleText.setText(R.string.title_activity_weather_check_in);


        // Acts only on tablets. Rotation 1 returns the pager and the location and cancel buttons
        // to 0 degrees and clears rotatedCapture; rotation 2 turns them by 90 degrees and sets it.
        // Any other value leaves everything as it was.
        orientationListener = new SimpleOrientationListener(activity) {
            @Override
            public void onRotationChanged(int rotation) {
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    // on tablets, rotate the pager and buttons with the device
                    if (1 == rotation) {
                        if (pagerContainer != null) {
                            pagerContainer.setRotation(0);
                        }
                        if (locationButton != null) {
                            locationButton.setRotation(0);
                        }
                        if (cancelButton != null) {
                            cancelButton.setRotation(0);
                        }
                        rotatedCapture = false;
                    } else if (2 == rotation) {
                        if (pagerContainer != null) {
                            pagerContainer.setRotation(90);
                        }
                        if (locationButton != null) {
                            locationButton.setRotation(90);
                        }
                        if (cancelButton != null) {
                            cancelButton.setRotation(90);
                        }
                        rotatedCapture = true;
                    }
                }
            }
        };

        orientationListener.enable();


        // Without Play services nothing here registers for location results, so onLoadComplete is
        // not triggered from onCreate.
        if (CWBApp.isPlayServicesAvailable(activity)) {
            setStatusListener(this, mProgressBar);
            checkLocationPermission();
        }

        final View cameraFrame = findViewById(R.id.camera_frame);
        // Waits for layout so camera_frame has measured sizes. The listener removes itself first,
        // so the views are inflated only once.
        cameraFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cameraFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = cameraFrame.getMeasuredWidth();
                int height = cameraFrame.getMeasuredHeight();
                // The smaller side becomes the square preview size, e.g. a 1080x1500 frame gives
                // 1080.
                int desiredSize = width > height ? height : width;

                // add camera preview layout
                LayoutInflater inflater = LayoutInflater.from(activity);
                View camera = inflater.inflate(R.layout.frame_camera_preview, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(desiredSize, desiredSize);
                mPreviewControlFrame.addView(camera, params);
                ButterKnife.bind(camera);

                // add preview control layout
                View controlFrame = inflater.inflate(R.layout.frame_camera_control, null);
                // Same width as the preview; height 0 with weight 1 lets the controls take
                // whatever height the square leaves.
                params = new LinearLayout.LayoutParams(desiredSize, 0);
                params.weight = 1.0f;
                mPreviewControlFrame.addView(controlFrame, params);
                ButterKnife.bind(controlFrame);

                previewFrame = camera.findViewById(R.id.preview_frame);
                previewImage = camera.findViewById(R.id.preview_image);

                // On tablets the tabs sit in the camera layout, and the pager container is kept so
                // it can be rotated. On phones pagerContainer stays null, so the rotation code
                // skips it.
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    // tablet layout
                    pagerContainer = camera.findViewById(R.id.pager_container);
                    tabLayout = camera.findViewById(R.id.tabs);
                } else {
                    // telephone layout
                    tabLayout = controlFrame.findViewById(R.id.tabs);
                }
                viewPager = camera.findViewById(R.id.view_pager);

                locationButton = controlFrame.findViewById(R.id.btn_location);
                cancelButton = controlFrame.findViewById(R.id.btn_cancel);

                controlFrame.findViewById(R.id.btn_location).setOnClickListener(WeatherCheckInActivity.this);
                controlFrame.findViewById(R.id.btn_snap).setOnClickListener(WeatherCheckInActivity.this);
                controlFrame.findViewById(R.id.btn_cancel).setOnClickListener(WeatherCheckInActivity.this);

                // On recreation the restored camera fragment is replaced, so the new one carries
                // this activity's callback.
                cameraFragment = CameraFragment.newInstance(cameraCallback, desiredSize);
                FragmentMgr.replaceFragment(getSupportFragmentManager(), R.id.camera, cameraFragment);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops orientation callbacks once the activity is gone.
        orientationListener.disable();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Undoes what cameraCallback hid, so the live camera and style tabs show again when returning,
     * for example from the post screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (previewImage != null) {
            previewImage.setVisibility(View.GONE);
        }
        if (mCameraFrame != null) {
            mCameraFrame.setVisibility(View.VISIBLE);
        }

        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }

        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }
}
