/*
 * Robolectric check that application startup has done its work. The test verifies that
 * MyApplication.context is the running application and that xUtils is initialised. It also checks
 * that the splash and update folders exist and that SYSTEM_ZIP points under the SD card path.
 */
package com.eldero.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.product.application.MyApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** Job 1: the manifest's application prepares context, xutils and the cache folders. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationPreparesContextXutilsAndFolders() {
        // assertSame checks identity: the static context must be the very application instance
        // Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.context);
        assertNotNull(x.app());
        assertTrue(new File(Constant.SYSTEM_SPLASHPATH).isDirectory());
        assertTrue(new File(Constant.APP_UPDATEPATH).isDirectory());
        assertTrue(MyApplication.SYSTEM_ZIP.startsWith(Constant.SYSTEM_SDCARDPATH));
    }
}
