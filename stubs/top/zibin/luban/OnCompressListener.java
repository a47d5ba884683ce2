/*
 * Stand-in for Luban, which no registry serves: what a compression reports, on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** The compressed picture (or the original one when it needed no compression). */
    void onSuccess(File file);

    void onError(Throwable e);
}
