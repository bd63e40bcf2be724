/*
 * Drives the weather check-in flow on the Robolectric host. The location comes from the
 * LocationTest shadows, the camera shadow supplies a back camera, and posts reach the shared stub
 * server, whose stored check-ins the tests read back. The first test opens check-in from the side
 * menu, picks a nearby point, snaps and posts twice, and then checks exactly what the server
 * received. The second test checks what stops a post before it is sent: camera permission, a
 * chosen weather icon and a login.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.ralvinor.camera.CameraFragment;
import org.ralvinor.model.CheckInData;
import org.ralvinor.stub.StubServer;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WeatherCheckInPostActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Weather check-in (J11). The fix comes from the host as in LocationTest; the camera stand-in
 * gives the frame once the test reports the preview surface ready.
 */
@Config(shadows = {LocationTest.PlayServices.class, LocationTest.FusedHost.class})
public class CheckInTest extends AppTest {

    // Runs after AppTest's host setup. It grants location and camera, and registers a back camera
    // at index 0 so the camera fragment can open one. It also places the host location and stores
    // the statement agreement, so MainActivity starts without the consent screen.
    @Before
    public void device() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LocationTest.fixAt(app, 25.0264, 121.5434, 0);
        SecurePrefs.putValue(app, "use_statement_agreed", true);
    }

    // Finds the dialog fragment by its tag and clicks a button in its dialog view, with no null
    // check, so the dialog must be showing. Settling afterwards lets the work started by the click
    // finish before the test looks.
    private static void tapDialog(FragmentActivity activity, String tag, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(button).performClick();
        Waiter.settle(activity);
    }

    /**
     * Snaps on the check-in screen and returns the post screen it opens.
     */
    private static WeatherCheckInPostActivity snap(Activity checkIn) {
        Screens.click(checkIn, R.id.btn_snap);
        // The post screen is started only after the picture is taken asynchronously, so the loop
        // keeps settling until a start is queued. Peeking leaves the intent queued for
        // Screens.next to take.
        Waiter.until(() -> {
            Waiter.settle(checkIn);
            return shadowOf(checkIn).peekNextStartedActivity() != null;
        });
        return (WeatherCheckInPostActivity) Screens.next(checkIn);
    }

    // Chooses a weather icon, types the message, presses share and confirms the share dialog,
    // which sends the post to the server.
    private static void post(WeatherCheckInPostActivity post, int icon, String message) {
        Screens.click(post, icon);
        ((EditText) post.findViewById(R.id.message_text)).setText(message);
        Screens.click(post, R.id.btn_share);
        tapDialog(post, "SHARE_DIALOG", R.id.btn_ok);
    }

    @Test
    public void checkInPicksNearbyPointSnapsAndPostsTwice() {
        // A stored login method and address let the post skip the login-method dialog that the
        // second test meets.
        SecurePrefs.putValue(app, "last_login_method", 2);
        SecurePrefs.putValue(app, "last_login_data_v2", "alice@example.com");
        // The server is static and keeps check-ins from earlier tests, so only the ones added
        // after this count are checked below.
        int before = server.checkIns().size();
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "WEATHER_CHECK_IN/CHECK_IN");
        FragmentActivity checkIn = (FragmentActivity) Screens.next(main);
        CameraFragment camera = (CameraFragment) checkIn.getSupportFragmentManager().findFragmentById(R.id.camera);
        // The host never creates the preview surface, so the test calls surfaceCreated itself;
        // without this there is no frame to snap.
        camera.surfaceCreated(((SurfaceView) checkIn.findViewById(R.id.surface)).getHolder());
        Waiter.settle(checkIn);
        assertNotNull(((ViewPager) checkIn.findViewById(R.id.view_pager)).getAdapter());

        // Nearby points of the fix's town; the pick's weather replaces the town's.
        Screens.click(checkIn, R.id.btn_location);
        Activity points = Screens.next(checkIn);
        assertEquals(2, points.getIntent().getIntExtra("type", 0));
        RecyclerView list = points.findViewById(R.id.recycler_view);
        // Tapping row 1 sets a result on the points screen, and receiveResult hands that result
        // back to the check-in screen the way the system would after the screen closes.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(checkIn).receiveResult(points.getIntent(), shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        Waiter.settle(checkIn);

        WeatherCheckInPostActivity post = snap(checkIn);
        String image = post.getIntent().getStringExtra("extra_image");
        // The snapshot is written as check_in.jpg and must exist on disk, because its file name is
        // what the server records for the upload.
        assertTrue(image.endsWith("check_in.jpg") && new File(image).exists());
        post(post, R.id.btn_3, "Clouds over the park");
        // Uploaded: the result dialog offers sharing the image or the result page.
        tapDialog(post, "SEE_SHARE_RESULT_DIALOG", R.id.btn_ok);
        // OK in the result dialog shares through a chooser. Pressing share again on a post already
        // sent only shows the already-shared toast.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(post).getNextStartedActivity().getAction());
        Screens.click(post, R.id.btn_share);
        assertEquals(app.getString(R.string.already_shared), ShadowToast.getTextOfLatestToast());

        post = snap(checkIn);
        // Icon btn_1 is sent as weather "01". The empty message is replaced by the dummy share
        // message, as the second stored check-in shows.
        post(post, R.id.btn_1, "");
        // Cancel opens the latest check-in page instead of sharing.
        tapDialog(post, "SEE_SHARE_RESULT_DIALOG", R.id.btn_cancel);
        assertTrue(shadowOf(post).getNextStartedActivity().getDataString().endsWith("/page/checkin/latest"));

        // Taking the sublist from the earlier count keeps only this test's two posts, in upload
        // order, so index 0 is the first post with icon btn_3, sent as weather "06".
        List<StubServer.CheckIn> held = server.checkIns().subList(before, server.checkIns().size());
        assertEquals(2, held.size());
        assertEquals("06", held.get(0).message.get("weather"));
        assertEquals("Clouds over the park", held.get(0).message.get("description"));
        assertEquals("alice@example.com", held.get(0).message.get("email"));
        assertEquals("P001", held.get(0).message.get("townid"));
        assertEquals("check_in.jpg", held.get(0).fileName);
        assertEquals("01", held.get(1).message.get("weather"));
        assertEquals(app.getString(R.string.dummy_share_message), held.get(1).message.get("description"));

        // The side menu's latest-check-in row opens the same page directly from home.
        Screens.menu(main, "WEATHER_CHECK_IN/LATEST_CHECK_IN");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/page/checkin/latest"));
    }

    @Test
    public void postNeedsIconThenLoginAndCheckInNeedsCamera() {
        // With the camera denied, the check-in row starts Dexter's permission activity instead of
        // the camera screen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "WEATHER_CHECK_IN/CHECK_IN");
        assertEquals(DexterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        int before = server.checkIns().size();
        // Starts the post screen directly with an image path and an empty CheckInData, so the
        // permission check and the camera are both bypassed.
        Intent intent = new Intent(app, WeatherCheckInPostActivity.class)
                .putExtra("extra_image", new File(app.getExternalFilesDir(null), "check_in.jpg").getPath())
                .putExtra("extra_data", new CheckInData());
        WeatherCheckInPostActivity post = Screens.start(intent);
        Screens.click(post, R.id.btn_share);
        // Share with no icon selected only shows a toast and sends nothing.
        assertEquals(app.getString(R.string.alert_select_weather_icon), ShadowToast.getTextOfLatestToast());
        Screens.click(post, R.id.btn_4);
        Screens.click(post, R.id.btn_share);
        // No stored login: the method selector, then the Facebook SDK's sign-in, which does not
        // complete on this host.
        tapDialog(post, "LOGIN_METHOD_DIALOG", R.id.btn_facebook_login);
        // The sign-in activity is started but never completes on this host, so no upload happens
        // and the server count stays where it was.
        assertEquals(FacebookActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, server.checkIns().size());
    }
}
