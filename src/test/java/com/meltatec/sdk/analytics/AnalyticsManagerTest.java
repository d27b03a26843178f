package com.meltatec.sdk.analytics;

import static com.meltatec.sdk.open.CoreTestSupport.fake;
import static com.meltatec.sdk.open.CoreTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.helper.LoginTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private final List<List<Object>> adjust = new ArrayList<>();
    private final List<List<Object>> thinking = new ArrayList<>();
    private final IAdjustService adjustService = OMProvider.getInstance().getAdjustService();
    private final IThinkingDataService thinkingDataService = OMProvider.getInstance().getThinkingDataService();

    @After
    public void restoreModules() {
        OMProvider.getInstance().register("adjust_service", adjustService);
        OMProvider.getInstance().register("thinking_data_service", thinkingDataService);
        SdkConfig.getInstance().setLogin(false);
    }

    /** SDK events reach every registered module; JSON events, the login and the logout go to ThinkingData. */
    @Test
    public void eventsAreHandedOnToTheRegisteredModules() throws Exception {
        OMProvider.getInstance().register("adjust_service", fake(IAdjustService.class, adjust, Collections.emptyMap()));
        OMProvider.getInstance().register("thinking_data_service", fake(IThinkingDataService.class, thinking, Collections.emptyMap()));
        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"42\"}"));
        JSONObject properties = new JSONObject().put("level", 3);

        OMAnalyticsHelper.logByLoginFail("codenine", "failure", 150005);
        AnalyticsManager.getInstance().trackEvent("level_up", properties);
        LoginTracker.onLoginSuccess();
        AnalyticsManager.getInstance().onLogout();

        assertEquals(1, adjust.size());
        assertEquals("logEvent", adjust.get(0).get(0));
        Bundle params = (Bundle) adjust.get(0).get(2);
        assertEquals("codenine", params.getString("login_type"));
        assertEquals("150005", params.getString("code"));
        assertEquals(4, thinking.size());
        assertEquals(adjust.get(0).subList(1, 3), thinking.get(0).subList(1, 3));
        assertEquals("sendEvent", thinking.get(0).get(0));
        assertSame(properties, thinking.get(1).get(2));
        assertEquals(List.of("login", "42"), thinking.get(2));
        assertEquals(List.of("logout"), thinking.get(3));
    }

    /** Without modules nothing is handed on and nothing fails. */
    @Test
    public void absentModulesAreSkipped() {
        OMProvider.getInstance().remove("adjust_service");
        OMProvider.getInstance().remove("thinking_data_service");
        AnalyticsManager.getInstance().logSimpleEvent("open");
        OMAnalyticsHelper.logByAd("display_ads", "start", "u1", null, null, -1, null);
        AnalyticsManager.getInstance().onLogout();
    }
}
