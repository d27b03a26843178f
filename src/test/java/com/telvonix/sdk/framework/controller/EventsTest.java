/*
 * Checks that the two event paths reach the server with their parameters: BIEventController's
 * posts land under the /custompoint/report key and EventController's pay event under user.log,
 * each read back from ChannelEndpoints after waitFor has polled the main looper until the report
 * shows up.
 */
package com.telvonix.sdk.framework.controller;

import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.telvonix.sdk.TestSupport;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.util.DeviceIdUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ChannelEndpoints;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void biAndEventPostsCarryTheirParameters() throws Exception {
        TestSupport.start();
        // A scene unique to this run lets waitFor tell the new report from any earlier one kept
        // under the same key.
        String scene = "s" + System.nanoTime();
        BIEventController.setParams(Collections.singletonMap("campaign", "spring"));
        BIEventController.postEvent("open_login", scene, "click");
        waitFor(() -> scene.equals(report("/custompoint/report").get("scene")));
        Map<String, String> bi = report("/custompoint/report");
        assertEquals("open_login", bi.get("event_name"));
        assertEquals("spring", bi.get("campaign"));
        // None of channel, game_id or track_id is passed to postEvent, so these check the fields
        // the SDK adds to the post itself.
        assertEquals("ace", bi.get("channel"));
        assertEquals("1001", bi.get("game_id"));
        assertEquals(DeviceIdUtil.getTrackId(), bi.get("track_id"));

        AceRoleParam role = new AceRoleParam();
        role.setRoleId("r1");
        role.setRoleLevel("3");
        EventController.postPayEvent(scene, role, "order9", "wechath5pay");
        waitFor(() -> scene.equals(report("user.log").get("event")));
        Map<String, String> log = report("user.log");
        assertEquals("event", log.get("type"));
        assertEquals("order9", log.get("ext1"));
        assertEquals("wechath5pay", log.get("ext2"));
        assertEquals("3", log.get("role_lev"));
    }

    /**
     * Returns an empty map while nothing has arrived for the key, so the waitFor lambdas can call
     * get without a null check.
     */
    private static Map<String, String> report(String key) {
        Map<String, String> report = ChannelEndpoints.lastReport(key);
        return report == null ? Collections.emptyMap() : report;
    }
}
