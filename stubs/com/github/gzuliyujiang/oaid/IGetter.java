package com.github.gzuliyujiang.oaid;

/**
 * Stand-in for Android_CN_OAID's IGetter: receives the OAID or the reason there is none. Called
 * members only.
 */
public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
