package com.meltatec.sdk.bean;

/**
 * A server answer with no data (phone code sent, question submitted): OMBaseResult under its own name.
 */
public class OMCommonBean extends OMBaseResult {
}
