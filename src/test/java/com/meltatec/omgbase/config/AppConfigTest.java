package com.meltatec.omgbase.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void savedValuesWinOverTheShippedFileAndMissingKeysGiveDefaults() {
        assertEquals("com.garnonor.mergefantasy.MainActivity", AppConfig.readStringConfig("appHomeActivity"));
        assertEquals("http://127.0.0.1:18765/", AppConfig.readStringConfig("sdkHost"));
        assertEquals("", AppConfig.readStringConfig("noSuchKey"));
        assertEquals("d", AppConfig.readStringConfig("noSuchKey", "d"));
        assertTrue(AppConfig.readBooleanConfig("noSuchKey", true));
        assertFalse(AppConfig.readBooleanConfig("x_upload_event", true));

        AppConfig.saveSdkConfig("x_upload_event", "true");
        AppConfig.saveSdkConfig("x_url", "");
        assertTrue(AppConfig.readBooleanConfig("x_upload_event"));
        assertEquals("", AppConfig.readStringConfig("x_url"));
    }
}
