/*
 * Tests the share screen, which is built with a "path" extra naming a saved JPEG. Each share
 * button should start a chooser that wraps an ACTION_SEND carrying a content uri with a read
 * grant. A button for a package that is not installed shows a toast instead. Once the package is
 * installed, that button sends to it directly. Back opens the album, and an unreadable path is
 * reported with the import error. startScreen and next come from StartScreenTest.
 */
package com.bramerel.clubphoto.babyphotosuit;

import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.next;
import static com.bramerel.clubphoto.babyphotosuit.StartScreenTest.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.bramerel.clubphoto.babyphotosuit.Activity.AlbumActivity;
import com.bramerel.clubphoto.babyphotosuit.Activity.ShareActivity;
import com.bramerel.clubphoto.playApps.StartAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.util.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void buttonsSendTheImageOrAskToInstallAndBackOpensTheAlbum() throws Exception {
        // Opened first so that storage permissions are granted and the FileProvider roots are read
        // again for this test's folders.
        StartAppActivity start = startScreen();
        File saved = new File(StartAppActivity.saveFolder, "20240101_100000.jpeg");
        saved.getParentFile().mkdirs();
        // The 40 x 30 size is what sent reads back later: width 40 from the generic share, height
        // 30 from the targeted one.
        PermissionUtils.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            PermissionUtils.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(start, ShareActivity.class).putExtra("path", saved.getAbsolutePath())).setup().get();
        // Runs the work the screen posts while starting, before any button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        share.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(40, sent(share, send).getWidth());

        share.findViewById(R.id.imgwp).performClick();
        // The test's package manager has no such package, so the screen shows a toast instead of
        // sending.
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once this package is registered, its button targets it through setPackage on the send
        // intent.
        shadowOf(share.getPackageManager()).installPackage(instagram);
        share.findViewById(R.id.imginsta).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(30, sent(share, send).getHeight());

        share.onBackPressed();
        next(share, AlbumActivity.class);
        assertTrue(share.isFinishing());
    }

    @Test
    public void anUnreadableImageIsReportedInsteadOfShared() {
        StartAppActivity start = startScreen();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(start, ShareActivity.class).putExtra("path", StartAppActivity.saveFolder + "/missing.jpeg")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no file behind the path, this button shows the import error toast instead of
        // sharing.
        share.findViewById(R.id.imgfb).performClick();
        assertEquals(share.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    /** The image behind the shared content uri, read as the receiving app reads it. */
    private static Bitmap sent(ShareActivity share, Intent send) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content uri, not a file uri, so other apps read the image through the provider.
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        // Without the read grant the receiving app could not open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
