/*
 * Checks MUploadTokenWorker run through WorkManager. The Adjust and Jiguang modules registered in
 * OMProvider are built by fake, and user 42 is saved. The push token must reach
 * user.updatePushToken and the Adjust module and be stored as the device token. The Adjust ad id
 * must reach user.updateAdjustAdid with the user, Adjust token and app id. The modules registered
 * before the test are kept in fields and registered back afterwards.
 */
package com.meltatec.sdk.work;

import static com.meltatec.sdk.open.CoreTestSupport.fake;
import static com.meltatec.sdk.open.CoreTestSupport.user;
import static com.telvonix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.sdk.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MUploadTokenWorkerTest {
    /**
     * Calls made on the Adjust module, each recorded as the method name followed by its arguments,
     * as the setPushToken check reads them.
     */
    private final List<List<Object>> adjust = new ArrayList<>();
    /**
     * The modules registered before the test, put back in restoreModules.
     */
    private final IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
    private final IJiguangService jiguangService = OMProvider.getInstance().getJiguangService();

    @After
    public void restoreModules() {
        OMProvider.getInstance().register("adjust_service", adjustService);
        OMProvider.getInstance().register("jiguang_service", jiguangService);
        SdkConfig.getInstance().setLogin(false);
    }

    /** The Adjust ad id goes up for the logged-in user, the push token to the server, to Adjust and into the store. */
    @Test
    public void theTokensOfTheModulesReachTheServer() throws Exception {
        StandInServer.start();
        // Unique per run, and the ad id is derived from it, so uploads left by other runs don't
        // match; e.g. jg-123 gives ad id adid-jg-123.
        String pushToken = "jg-" + System.nanoTime();
        OMProvider.getInstance().register("adjust_service", fake(IAdjustService.class, adjust,
                Map.of("getAdjustAdId", "adid-" + pushToken, "getAdjustToken", "adj-token")));
        OMProvider.getInstance().register("jiguang_service", fake(IJiguangService.class, new ArrayList<>(),
                Map.of("getPushToken", pushToken)));
        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"42\"}"));

        // WorkManager.initialize throws when WorkManager is already initialized, so it is guarded
        // and done once.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(OneTimeWorkRequest.from(MUploadTokenWorker.class));

        // Both uploads happen in the worker's background run, so both are waited for.
        waitFor(() -> SdkEndpoints.uploads("user.updatePushToken").stream().anyMatch(p -> pushToken.equals(p.get("push_token")))
                && SdkEndpoints.uploads("user.updateAdjustAdid").stream().anyMatch(p -> ("adid-" + pushToken).equals(p.get("adid"))));
        Map<String, String> adid = SdkEndpoints.uploads("user.updateAdjustAdid").stream()
                .filter(p -> ("adid-" + pushToken).equals(p.get("adid"))).findFirst().get();
        assertEquals("42", adid.get("user_id"));
        assertEquals("adj-token", adid.get("adjust_token"));
        assertEquals("1001", adid.get("app_id"));
        assertTrue(adjust.contains(List.of("setPushToken", pushToken)));
        assertEquals(pushToken, SdkConfig.getInstance().getDeviceToken());
    }
}
