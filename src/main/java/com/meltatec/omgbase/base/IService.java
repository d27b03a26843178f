package com.meltatec.omgbase.base;

/**
 * Marker of a module service that OMProvider registers.
 */
public interface IService {
}
