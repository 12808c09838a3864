/*
 * Hashes the signing certificate of an installed package with SHA-1, and looks up MessageDigest
 * instances by algorithm name. Both return null instead of throwing when no result can be
 * produced.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {

    @Deprecated
    public static byte[] getAppSignatureSha1(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // A package that is not installed makes this throw NameNotFoundException to the caller.
        PackageInfo packageInfo =
                Wrappers.packageManager(context)
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo.signatures == null || packageInfo.signatures.length != 1) {
            // signature array should contain exactly 1 signature.
            return null;
        }

        MessageDigest digest = getMessageDigest("SHA1");
        if (digest == null) {
            // digest algorithm is missing.
            return null;
        }

        // The result is the 20-byte SHA-1 digest of the single certificate's encoded bytes.
        return digest.digest(packageInfo.signatures[0].toByteArray());
    }


    public static MessageDigest getMessageDigest(String algorithm) {
        // Tries getInstance twice, ignoring NoSuchAlgorithmException, and returns null if both
        // attempts give nothing.
        for (int i = 0; i < 2; ++i) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                if (digest != null) {
                    return digest;
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }

        return null;
    }
}
