package com.meltatec.omgbase.utils.compress;

import java.io.File;

/**
 * Called on the main thread.
 */
public interface OnNewCompressListener {
    void onStart();

    void onSuccess(String source, File compressFile);

    void onError(String source, Throwable e);
}
