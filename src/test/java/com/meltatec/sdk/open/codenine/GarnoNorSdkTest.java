/*
 * Checks that GarnoNorSdk.init, after onCreate with a game activity, answers its callback with
 * onInitSuccess alone and keeps that activity as MeltatecGameSdk's game activity.
 */
package com.meltatec.sdk.open.codenine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarnoNorSdkTest {

    @Test
    public void initAnswersInitSuccessAfterTheChannelInit() {
        Application app = RuntimeEnvironment.getApplication();
        // The application lifecycle hooks are called by hand only when Robolectric's application
        // is a plain Application; otherwise they are left to that application's class.
        if (app.getClass() == Application.class) {
            // what GameApplication does, until it is the test application
            MeltatecSdKApi.attachBaseContext(app);
            MeltatecSdKApi.applicationOnCreate(app);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        GarnoNorSdk.onCreate(null, game);
        GarnoNorSdk.init(game, new GarnoNorCallback() {
            @Override
            public void onInitSuccess() {
                got.add("initSuccess");
            }

            @Override
            public void onInitFailed() {
                got.add("initFailed");
            }

            @Override
            public void loginSuccess(OMUser user) {
            }

            @Override
            public void logoutSuccess() {
            }

            @Override
            public void paySuccess(OMPayResult result) {
            }

            @Override
            public void payFail(String message) {
            }

            @Override
            public void payCancel(String message) {
            }
        });
        // Exactly one entry means that init succeeded once and onInitFailed never ran.
        assertEquals(List.of("initSuccess"), got);
        // The check uses assertSame, so the very activity passed to onCreate and init must be the
        // one held.
        assertSame(game, MeltatecGameSdk.getInstance().getGameActivity());
    }
}
