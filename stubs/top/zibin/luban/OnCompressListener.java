// Stand-in for Luban (top.zibin.luban, image compression library): callback of a compression job.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread. */
public interface OnCompressListener {

    void onStart();

    /** @param file the compressed file, or the source file when it was below the ignore size */
    void onSuccess(File file);

    void onError(Throwable e);
}
