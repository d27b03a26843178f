package com.meltatec.sdk.ui.person;

import com.telvonix.sdk.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.bean.OMUserBean;
import com.telvonix.sdk.framework.util.ResourcesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Shared by the screen tests: following the activities the program starts, taps by view id, server calls. */
public final class ScreenTestSupport {

    /** The next activity the program started, asserted to be of this class. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) sleep();
        }
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Started and shown, as Android does with the intent the program sent. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    public static void nothingStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static <V extends View> V view(Activity activity, String id) {
        V view = activity.findViewById(ResourcesUtil.getViewId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** A user's tap (the SDK ignores taps within 500 ms of the last one, so each test tap starts afresh). */
    public static void click(View view) {
        try {
            java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, String id) {
        click(view(activity, id));
    }

    /** A list's row, after the layout pass that creates it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return ((TextView) toast.getView().findViewById(ResourcesUtil.getViewId(toast.getView().getContext(), "tv_content")))
                .getText().toString();
    }

    /** One server call, waited for; a failure fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<OMHttpResponseCallback<T>> request) {
        Object[] answer = new Object[2];
        request.accept(new OMHttpResponseCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
                answer[1] = true;
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        TestSupport.waitFor(() -> answer[1] != null);
        return (T) answer[0];
    }

    /** A new guest of the SDK server, saved as the logged-in user. */
    public static OMUserBean guest() {
        OMLoginUserBean login = call(cb -> OMDataManager.getInstance().ykLogin(cb));
        SdkConfig.getInstance().saveUser(login.getData());
        return login.getData();
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
