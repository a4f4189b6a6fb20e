/*
 * Robolectric tests for platform helpers used across the app. They cover the fast-double-click
 * window measured on the main looper clock and FileUtil.copyFile naming and failures. They also
 * cover BitmapUtil.saveBitmapToSDCard output and failures, and the decode options from
 * ScreenOperationUtil.getBitmapBounds that shrink a large picture. Files go into a temporary
 * folder that JUnit removes after each test.
 */
package com.eldero.android.platform.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: the double-click window, saving/copying pictures, avatar size. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Moves the main looper's fake clock forward by the given milliseconds, which is the clock the
     * double-click check reads here.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void doubleClickWindowIsOneTo499Ms() {
        // The first call only sets the reference time; its result depends on earlier state and is
        // ignored.
        ScreenOperationUtil.isFastDoubleClick();
        advance(600);
        // 600 ms is outside the window, so this click is accepted and becomes the new reference.
        assertFalse(ScreenOperationUtil.isFastDoubleClick());
        // same click checked twice (interval 0) is not fast
        assertFalse(ScreenOperationUtil.isFastDoubleClick());
        advance(1);
        assertTrue(ScreenOperationUtil.isFastDoubleClick());
        advance(498);
        // 499 ms after the last accepted click: fast (fast clicks do not move the window)
        assertTrue(ScreenOperationUtil.isFastDoubleClick());
        advance(1);
        // 500 ms after the accepted click is outside the window, so this click is accepted. The
        // next click 499 ms later is fast again, which shows the window is 1 to 499 ms.
        assertFalse(ScreenOperationUtil.isFastDoubleClick());
        advance(499);
        assertTrue(ScreenOperationUtil.isFastDoubleClick());
    }

    @Test
    public void copyFileKeepsExtensionAndCreatesFolder() throws Exception {
        File src = tmp.newFile("splash1.png");
        byte[] data = {1, 2, 3, 4, 5};
        Files.write(src.toPath(), data);
        String dir = tmp.getRoot() + "/Pictures/jmportal/";

        // The copy keeps the source's .png extension on the given base name, and it creates the
        // missing Pictures/jmportal folders.
        assertTrue(FileUtil.copyFile(src, dir, "2026-01-01_10-00-00"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "2026-01-01_10-00-00.png").toPath()));
    }

    @Test
    public void copyFileFailsOnMissingSourceOrUnwritableFolder() throws Exception {
        File src = tmp.newFile("a.png");
        File plainFile = tmp.newFile("notADir");

        assertFalse(FileUtil.copyFile(new File(tmp.getRoot(), "missing.png"), tmp.getRoot() + "/out/", "x"));
        // A folder cannot be created under a regular file, so the copy must report false instead
        // of throwing.
        assertFalse(FileUtil.copyFile(src, plainFile.getPath() + "/sub/", "x"));
    }

    @Test
    public void saveBitmapWritesDecodableFileAndFailsOnBadInput() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        String dir = tmp.getRoot() + "/Pictures/jmportal/";
        File plainFile = tmp.newFile("notADir");

        // Saved as JPEG with a .jpg name, and decoding it back must give the original 20 px width.
        assertTrue(BitmapUtil.saveBitmapToSDCard(bitmap, dir, "pic"));
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "pic.jpg").getPath());
        assertEquals(20, saved.getWidth());

        assertFalse(BitmapUtil.saveBitmapToSDCard(null, dir, "none"));
        assertFalse(BitmapUtil.saveBitmapToSDCard(bitmap, plainFile.getPath() + "/sub/", "pic"));
    }

    @Test
    public void bitmapBoundsKeepLargePictureSmall() throws Exception {
        Bitmap big = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        assertTrue(BitmapUtil.saveBitmapToSDCard(big, tmp.getRoot().getPath(), "big"));
        String path = new File(tmp.getRoot(), "big.jpg").getPath();

        BitmapFactory.Options options = ScreenOperationUtil.getBitmapBounds(path);
        // The returned options must have inJustDecodeBounds false, so they can decode real pixels
        // and not just read the size.
        assertFalse(options.inJustDecodeBounds);
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // A 3000x2000 source ending between 100 and 400 px wide means the downscale factor lies
        // between 7.5 and 30.
        assertTrue(decoded.getWidth() <= 400 && decoded.getHeight() <= 400);
        assertTrue(decoded.getWidth() >= 100);
    }
}
