/*
 * Checks that PackageNameFactory provides the context's package name and throws when the context
 * has none.
 */
package app.transport;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageNameFactoryTest {

    @Test
    public void providesThePackageNameOfTheContextAndRefusesNull() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), PackageNameFactory.create(() -> app).get());

        // A context whose package name is null, to reach the null check.
        Context noName = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return null;
            }
        };
        NullPointerException ex = assertThrows(NullPointerException.class,
                () -> PackageNameFactory.create(() -> noName).get());
        // This is the message Dagger's generated factories use when a @Provides method that is not
        // marked @Nullable returns null.
        assertEquals("Cannot return null from a non-@Nullable @Provides method", ex.getMessage());
    }
}
