/*
 * Returns the name of the current process, read once from /proc/<pid>/cmdline and cached in static
 * fields for later calls.
 */
package app.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

public class ProcessName {
    @Nullable
    private static String cachedProcessName = null;
    private static int cachedPid = 0;

    public static String getProcessName() {
        if (cachedProcessName == null) {
            // A pid of 0 means it has not been looked up yet; the pid is cached alongside the
            // name.
            if (cachedPid == 0) {
                cachedPid = android.os.Process.myPid();
            }

            String procName = null;
            if (cachedPid > 0) {
                BufferedReader cmdlineReader = null;
                try {
                    String path = new StringBuilder(25).append("/proc/").append(cachedPid).append("/cmdline").toString();
                    // Disk reads are allowed under StrictMode only while opening the file, and the
                    // previous policy is restored even if opening throws.
                    StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
                    try {
                        cmdlineReader = new BufferedReader(new FileReader(path));
                    } finally {
                        StrictMode.setThreadPolicy(old);
                    }

                    procName = cmdlineReader.readLine();
                    Preconditions.checkNotNull(procName);
                    // trim strips leading and trailing characters up to U+0020, which includes a
                    // trailing NUL from cmdline.
                    procName = procName.trim();
                } catch (IOException ex) {
                    // cannot read process name
                } finally {
                    IOUtils.closeQuietly(cmdlineReader);
                }
            }
            // A failed read leaves null here, so the next call tries again.
            cachedProcessName = procName;
        }
        return cachedProcessName;
    }
}
