package com.meltatec.omgbase.utils.compress;

/**
 * Whether the image at the path should be compressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
