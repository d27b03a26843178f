/*
 * Checks OMLog's two outputs. With init(true, true), each call appears in logcat, captured by
 * ShadowLog, with its level and tag, and is also queued as timestamped lines in MLogMessageQueue.
 * After init(false, false), neither output gets the line. mine filters the captured logcat items
 * by message prefix, and drain reads the queue chunk by chunk until getLogInfo returns null.
 */
package com.meltatec.omgbase.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OMLogTest {

    @Test
    public void logsToLogcatAndRemoteQueueOnceEnabled() {
        OMLog.init(true, true);
        MLogMessageQueue queue = MLogMessageQueue.getInstance();
        // Empties whatever earlier logging left in the queue, so drain later sees only this test's
        // lines.
        while (queue.getLogInfo() != null) { }
        ShadowLog.clear();

        OMLog.log("progress 100%");
        OMLog.gameLog("level up");
        // The throwable's class and message are added to the logcat message, as the contains check
        // on the third item shows.
        OMLog.error("[ACE-HTTP]", "request failed", new IllegalStateException("boom"));
        LogUtil.debug("no arguments");

        // other tests' threads may log in between: only this test's lines count
        List<ShadowLog.LogItem> logs = mine("progress 100%", "level up", "request failed", "no arguments");
        assertEquals(4, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("[ACE-SDK]", logs.get(0).tag);
        assertEquals("progress 100%", logs.get(0).msg);
        assertEquals("[ACE-GAME]", logs.get(1).tag);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertEquals("[ACE-HTTP]", logs.get(2).tag);
        assertTrue(logs.get(2).msg.contains("IllegalStateException: boom"));
        assertEquals(Log.DEBUG, logs.get(3).type);

        String remote = drain(queue);
        // Each queued line has a timestamp with milliseconds, a level letter, the bracketed tag
        // and the message. The log and gameLog lines each end with a newline and a space-prefixed
        // break tag, and anything may follow the error line.
        assertTrue(remote, remote.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} D/\\[ACE-SDK\\]: progress 100%\n </br>"
                + ".* I/\\[ACE-GAME\\]: level up\n </br>.* E/\\[ACE-HTTP\\]: request failed\n.*"));

        OMLog.init(false, false);
        ShadowLog.clear();
        OMLog.log("silent");
        // Once logging is off, the call leaves nothing in logcat or in the queue.
        assertTrue(mine("silent").isEmpty());
        assertFalse(drain(queue).contains("silent"));
    }

    private static List<ShadowLog.LogItem> mine(String... prefixes) {
        List<ShadowLog.LogItem> mine = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String prefix : prefixes) {
                // An item is added once for each prefix it starts with; none of the prefixes used
                // here overlap, so each line counts at most once.
                if (item.msg != null && item.msg.startsWith(prefix)) mine.add(item);
            }
        }
        return mine;
    }

    private static String drain(MLogMessageQueue queue) {
        StringBuilder all = new StringBuilder();
        for (String part = queue.getLogInfo(); part != null; part = queue.getLogInfo()) all.append(part);
        return all.toString();
    }
}
