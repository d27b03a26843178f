package com.meltatec.omgbase.base;

/**
 * Marker of a callback that a module service reports through.
 */
public interface ICallback {
}
