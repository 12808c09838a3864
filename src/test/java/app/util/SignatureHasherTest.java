/*
 * Checks SignatureHasher.getAppSignatureSha1 against packages registered with Robolectric's
 * package manager. A package with exactly one signature yields the SHA-1 digest of that
 * signature's bytes, and a package with two yields null.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureHasherTest {

    @Test
    public void signatureHashIsSha1OfTheOnlySignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Signature built from a hex string holds the bytes it encodes, here 10 and 11, which
        // are the same bytes digested in the expected value below.
        install(app, "signed.once", new Signature("0a0b"));
        install(app, "signed.twice", new Signature("0a0b"), new Signature("0c0d"));

        assertArrayEquals(MessageDigest.getInstance("SHA1").digest(new byte[] {10, 11}),
                SignatureHasher.getAppSignatureSha1(app, "signed.once"));
        assertNull(SignatureHasher.getAppSignatureSha1(app, "signed.twice"));
    }

    private static void install(Application app, String name, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = signatures;
        // Registering the PackageInfo with the shadow package manager lets lookups by package name
        // find these signatures.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
