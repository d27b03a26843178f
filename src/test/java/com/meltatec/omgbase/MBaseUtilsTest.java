package com.meltatec.omgbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MBaseUtilsTest {

    @Test
    public void requestBodyWireFormIsBase64AndBack() {
        for (String body : new String[]{"{\"game_id\":\"1001\",\"name\":\"玩家\"}", "a", "ab", ""}) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String wire = MBaseUtils.decodeBytes(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), wire);
            assertEquals(wire, MBaseUtils.decodeByteText(bytes));
            assertEquals(body, MBaseUtils.encodeString(wire));
            assertEquals(body, MBaseUtils.encodeStringBytes(wire));
        }
        // text that is not Base64 is refused, and the wrapper turns that into ""
        for (String bad : new String[]{"abc", "ab=c", "a=bc", "ab==cd==", "ab c"}) {
            assertEquals(bad, "", MBaseUtils.encodeString(bad));
        }
        assertTrue(MBaseUtils.checkDevice(RuntimeEnvironment.getApplication()));
    }
}
