/*
 * Tests the start screen and the screens around it. The shared startScreen helper grants storage
 * and camera permissions, clears the static app list and resets the FileProvider roots, and
 * ShareTest uses it too. next pops the next started intent and checks its target class. The tests
 * cover the splash delay, the back dialog's three buttons, and the two ways into the eraser:
 * taking a photo into a new file and picking one from the gallery.
 */
package com.bramerel.clubphoto.babyphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.EraserActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.SplashBeingActivity;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /** The start screen as the app opens it, with storage granted as the user would. */
    static StartAppActivity startScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // appList is static, so items from an earlier test would otherwise carry into this one.
        StartAppActivity.appList.clear();
        TestSupport.forgetFileProviderRoots();
        return Robolectric.buildActivity(StartAppActivity.class).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Each call pops one intent, so a second call sees the activity started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private StartAppActivity start;

    @Before
    public void setUp() {
        start = startScreen();
    }

    @Test
    public void splashOpensTheStartScreenAfterItsDelay() {
        SplashBeingActivity splash = Robolectric.buildActivity(SplashBeingActivity.class).setup().get();
        // At 1900 ms nothing is started yet; the next 100 ms crosses a 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(splash, StartAppActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rateOpensTheAlbum() {
        // The button with id rate leads to the album.
        start.findViewById(R.id.rate).performClick();
        next(start, AlbumActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsDismissRateOrLeave() {
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the dialog, the rate id only dismisses it.
        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());

        start.onBackPressed();
        // The buttons of the dialog from the first back press are clicked again; "no" opens the
        // store page for this package and leaves the screen open.
        dialog.findViewById(R.id.no).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + start.getPackageName()), store.getData());
        assertFalse(start.isFinishing());

        // "yes" sends the user to the home screen and finishes the start screen.
        dialog.findViewById(R.id.c_yes).performClick();
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(start.isFinishing());
    }

    @Test
    public void startButtonTakesAPhotoIntoOneFileAndOpensTheEraserOnIt() {
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        shadowOf(start.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed because implicit intents resolve only to activities whose
        // filter has it.
        shadowOf(start.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a device DCIM lies in external storage, where the provider's paths point.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        cameraDir.mkdirs();

        start.findViewById(R.id.c_playstart).performClick();
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri from the package's provider, not a file path.
        assertEquals(start.getPackageName() + ".provider", output.getAuthority());
        File[] photos = cameraDir.listFiles();
        // Exactly one file is made before the camera answers, and it is the one the eraser must
        // open.
        assertEquals(1, photos.length);

        // The start screen may be recreated while the camera app is in front.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(start, state);
        // The new instance is restored from the saved bundle, so the path of the photo file must
        // survive in that state.
        StartAppActivity recreated = Robolectric.buildActivity(StartAppActivity.class).setup(state).get();
        shadowOf(recreated).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent eraser = next(recreated, EraserActivity.class);
        // The result intent carries no data, so the eraser's uri comes from the restored path.
        assertEquals(photos[0].getAbsolutePath(), eraser.getData().getPath());
    }

    @Test
    public void createButtonPicksAPhotoAndOpensTheEraserOnIt() {
        start.findViewById(R.id.c_playcreation).performClick();
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        // 907 is the request code for picking, and 1 is the one for the camera.
        assertEquals(907, request.requestCode);
        // The request is a chooser wrapping an ACTION_PICK for any image type.
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(start).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked uri is passed to the eraser unchanged.
        assertEquals(picked, next(start, EraserActivity.class).getData());
    }
}
