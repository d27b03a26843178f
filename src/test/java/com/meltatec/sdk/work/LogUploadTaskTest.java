/*
 * Checks LogUploadTask with the SDK enabled and remote logging on. Entries queued through OMLog
 * are not uploaded until debug mode is on, then go up through user.uploadLog as one text. Uploads
 * are picked out by a per-run mark among those SdkEndpoints records.
 */
package com.meltatec.sdk.work;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.SdkConfig;

import java.util.Map;
import java.util.Optional;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTaskTest {

    @After
    public void reset() {
        // Turns logging, debug mode and the SDK back off so later tests start from them.
        OMLog.init(false, false);
        SdkConfig.getInstance().setDebugMode(false);
        SdkConfig.getInstance().setEnabled(false);
    }

    private static Optional<Map<String, String>> uploadOf(String mark) {
        return SdkEndpoints.uploads("user.uploadLog").stream().filter(p -> p.get("log").contains(mark)).findFirst();
    }

    /** In debug mode the queued remote log goes up as one HTML text: entries joined by "</br>" alone. */
    @Test
    public void theQueuedLogGoesUpInDebugModeOnly() throws Exception {
        StandInServer.start();
        SdkConfig.getInstance().setEnabled(true);
        OMLog.init(false, true);
        // Polls getLogInfo until it gives null before anything marked is logged.
        while (MLogMessageQueue.getInstance().getLogInfo() != null) { }
        String mark = "mark-" + System.nanoTime();

        OMLog.log(mark + " one");
        new LogUploadTask().run();
        Thread.sleep(300);
        // Outside debug mode nothing with the mark has gone up 300 ms later; the later upload
        // shows that this entry stayed queued.
        assertFalse(uploadOf(mark).isPresent());

        OMLog.log(mark + " two");
        SdkConfig.getInstance().setDebugMode(true);
        new LogUploadTask().run();

        waitFor(() -> uploadOf(mark).isPresent());
        String log = uploadOf(mark).get().get("log");
        assertFalse(log, log.contains("\n"));
        // Both entries, in order, each followed by "</br>", with the text ending on one.
        assertTrue(log, log.matches(".*" + mark + " one.*</br>.*" + mark + " two.*</br>"));
    }
}
