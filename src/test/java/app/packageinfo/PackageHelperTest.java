/*
 * Checks PackageHelper and InstantAppChecker against the test app's own package: the app's uid
 * owns the package name, the next uid does not, package info comes back for it, and the app is not
 * an instant app.
 */
package app.packageinfo;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {

    @Test
    public void tellsWhetherAPackageBelongsToAUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageHelper helper = new PackageHelper(app);

        assertTrue(helper.isPackageOfUid(Process.myUid(), app.getPackageName()));
        // myUid() + 1 is a uid other than the app's, so a check on the package name alone would
        // fail here.
        assertFalse(helper.isPackageOfUid(Process.myUid() + 1, app.getPackageName()));
        assertEquals(app.getPackageName(), helper.getPackageInfo(app.getPackageName(), 0).packageName);
        assertFalse(InstantAppChecker.isInstantApp(app));
    }
}
