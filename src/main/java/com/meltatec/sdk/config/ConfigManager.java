package com.meltatec.sdk.config;

/**
 * SdkConfig under the name some callers use: ConfigManager.getInstance() is SdkConfig.getInstance().
 */
public class ConfigManager extends SdkConfig {
}
