package com.meltatec.sdk.config;

/**
 * SdkConfig under the name some callers use: SdkConfigManager.getInstance() is SdkConfig.getInstance().
 */
public class SdkConfigManager extends SdkConfig {
}
