/*
 * Replaces the archive stream's filename check in tests: the same outside-the-target rule is kept,
 * but the name returned is relative to the target directory.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Nordic's DFU library names each entry of a firmware ZIP by its canonical path less the leading
 * "/", which is the entry's own name in an Android app (whose working directory is "/"). A test
 * runs in the project's directory, so the names are taken relative to it, as the phone sees them.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class ShadowDfuArchiveInputStream {

    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        String canonical = new File(filename).getCanonicalPath();
        String dir = new File(intendedDir).getCanonicalPath();
        // A name that resolves outside the target directory is rejected.
        if (!canonical.startsWith(dir)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        // With the working directory /proj, filename "out/fw/app.bin" and target "out" give
        // /proj/out/fw/app.bin under /proj/out, and the result is "fw/app.bin".
        return new File(dir).toPath().relativize(new File(canonical).toPath()).toString();
    }
}
