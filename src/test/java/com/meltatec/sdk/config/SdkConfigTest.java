package com.meltatec.sdk.config;

import static com.meltatec.sdk.open.CoreTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @After
    public void logout() {
        SdkConfig.getInstance().setLogin(false);
    }

    /** A user that a login saves, under any store name, is the logged-in current user everywhere. */
    @Test
    public void aSavedUserIsTheCurrentUserUnderEveryName() {
        OMUserBean guest = user("{\"user_id\":\"42\",\"nick_name\":\"p42\",\"user_token\":\"tk\",\"is_yk\":1}");

        ConfigManager.getInstance().setUser(guest);

        assertTrue(SdkConfig.getInstance().isLogin());
        assertTrue(SdkConfigManager.getInstance().isLoggedIn());
        assertSame(guest, SdkConfig.getInstance().getUserBean());
        assertSame(guest, ccif.cccatch().ccimport());
        OMUser current = SdkConfig.getInstance().getCurrentUser();
        assertEquals("42", current.getId());
        assertEquals("tk", current.getToken());
        assertEquals(0, current.getIsBind());
    }

    /** Logout and a failed login both end the login: the user is gone with it. */
    @Test
    public void endingTheLoginDropsTheUser() {
        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"7\"}"));
        ConfigManager.getInstance().setLoggingIn(false);
        assertFalse(ConfigManager.getInstance().isLoggedIn());
        assertNull(SdkConfig.getInstance().getCurrentUser());

        SdkConfig.getInstance().saveUser(user("{\"user_id\":\"8\"}"));
        SdkConfig.getInstance().setLoginRequired(false);
        assertEquals("8", SdkConfig.getInstance().getUser().getUser_id());
        SdkConfig.getInstance().setLogin(false);
        assertNull(SdkConfig.getInstance().getUserInfo());
    }
}
